/*
 * Holds a calendar date and time both as a second count (the ntp field) and as separate year,
 * month, day, hour, minute and second fields. ToNTP and DateToNTP turn the fields into a count,
 * and FromNTP and FixMonthDay turn a count back into fields; FromNTP treats a count of 0 as the
 * start of NTP_EPOCH_YEAR. Constructors fill an instance from a JVM Date or Calendar, a count, a
 * pattern-parsed string or a nanoxml blob. refresh derives ntp from the fields and then rewrites
 * the fields from it, while update works from ntp alone. Every text method builds a Calendar with
 * getDateTime and formats it with a shared static SimpleDateFormat chosen by the process-wide
 * military flag.
 */
package com.telrenix.common.datetime;

import com.nanoxml.XMLElement;
import com.telrenix.resources.errormessages.Errors;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class DateTime
{
	public final static int NTP_EPOCH_YEAR		= 1900;
	public final static int NTP_EPOCH			= 15020;

	/**
	 * Seconds since midnight that bound the morning and evening halves used by isInMorning and
	 * isInEvening.
	 */
	public static long TIME_12_00_AM			= 0;
	public static long TIME_11_59_59_AM		= 43199;
	public static long TIME_12_00_PM			= 43200;
	public static long TIME_11_59_59_PM		= 86399;
	public final static long SEC_IN_DAY				= 60 * 60 * 24;


	public final static int YEAR_STARTS_WITH_DAY = 1;
	public final static int DST_OFFSET = (60 * 60);
	private static boolean isMilitary = false;
	public final static String UD_YEAR_FORMAT                                = "yyyy";
	public final static String UD_TIME_FORMAT                                = "hh:mm a";
	public final static String UD_MILITARY_TIME_FORMAT                       = "HH:mm";
	public final static String UD_LONG_TIME_FORMAT                           = "hh:mm:ss a";
	public final static String UD_MILITARY_LONG_TIME_FORMAT                  = "HH:mm:ss";
	public final static String UD_DATE_FORMAT                                = "MM/dd/yyyy";
	public final static String UD_INTERNATIONAL_DATE_FORMAT                  = "yyyy/MM/dd";
	public final static String UD_SHORT_DATE_FORMAT                          = "M/d/yy";
	public final static String UD_SHORT_DATE_TIME_FORMAT                     = "M/d/yy hh:mm a";
	public final static String UD_MILITARY_SHORT_DATE_TIME_FORMAT            = "M/d/yy HH:mm";
	public final static String UD_LONG_DATE_TIME_FORMAT                      = "E MM/dd/yyyy hh:mm:ss a";
	public final static String UD_MILITARY_LONG_DATE_TIME_FORMAT             = "E MM/dd/yyyy HH:mm:ss";
	public final static String UD_INTERNATIONAL_LONG_DATE_TIME_FORMAT        = "E yyyy/MM/dd hh:mm:ss a";
	public final static String UD_MILITARY_INTERNATIONAL_LONG_DATE_TIME_FORMAT = "E yyyy/MM/dd HH:mm:ss";
	public final static String UD_ISY_DEFAULT_DATE_TIME_FORMAT               = "yyyyMMdd hh:mm:ss";
	public final static String UD_ISY_DEFAULT_FORMAT_MILITARY                = "yyyy/MM/dd HH:mm:ss";
	public final static String UD_ISY_DEFAULT_FORMAT_AMPM                    = "yyyy/MM/dd hh:mm:ss a";
	/**
	 * Passed as the mi argument to setMilitaryHour so the hour is taken as 24-hour; IS_AM and
	 * IS_PM select the 12-hour halves instead.
	 */
	public static final short MILITARY_TIME_FORMAT							= (short)0x1a ;

	public static final short IS_AM = 0x00;
	public static final short IS_PM = 0x01;

	/**
	 * Values of type, which choose how refresh builds ntp from the fields.
	 */
	public final static short DATE_ONLY = 0x01;
	public final static short TIME_ONLY = 0x02;
	public final static short DATE_AND_TIME = 0x03;

	/**
	 * Second count kept in step with the fields by refresh and update; compareTo orders instances
	 * by this alone.
	 */
	public long ntp;

	// time zone, either rule or offset
	//Use either this
	public double tmzOffset = 0;
	private boolean isDST = false;

	public int month = 0;
	public int day = 0;
	public int year = 0;

	/**
	 * One-based day of the year once FromNTP returns; FixMonthDay reads it while it is still
	 * zero-based.
	 */
	public int day_of_year = 0;
	public int hour = 0;
	public int min = 0;
	public int sec = 0;
	public int dow= 0;

	public double latitude;
	public double longitude;

	public short type = DATE_AND_TIME;

	/**
	 * Sunrise, sunset, latitude and longitude are only filled from an XML blob by update(String).
	 */
	public long sunrise_ntp;
	public long sunset_ntp;

	//Or this
	public String dstRuleId = null;

	public String tzId = null;

	/**
	 * Days before month m in a non-leap year, indexed by month number 1..12; index 13 holds the
	 * year length so the search in FixMonthDay can look one month ahead.
	 */
	public static final int[] monthdays = { 0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };


	private static final SimpleDateFormat datetimeFormatter = new SimpleDateFormat(UD_LONG_DATE_TIME_FORMAT);

	private static final SimpleDateFormat datetimeMFormatter = new SimpleDateFormat(UD_MILITARY_LONG_DATE_TIME_FORMAT);

	private static final SimpleDateFormat timeFormatter = new SimpleDateFormat(UD_TIME_FORMAT);
	private static final SimpleDateFormat timeMFormatter = new SimpleDateFormat(UD_MILITARY_TIME_FORMAT);
	private static final SimpleDateFormat longTimeFormatter = new SimpleDateFormat(UD_LONG_TIME_FORMAT);
	private static final SimpleDateFormat longMTimeFormatter = new SimpleDateFormat(UD_MILITARY_LONG_TIME_FORMAT);
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(UD_DATE_FORMAT);

	private static final SimpleDateFormat shortDatetimeFormatter = new SimpleDateFormat(UD_SHORT_DATE_TIME_FORMAT);
	private static final SimpleDateFormat shortMDatetimeFormatter = new SimpleDateFormat(UD_MILITARY_SHORT_DATE_TIME_FORMAT);
	private static final SimpleDateFormat internationalDateFormatter = new SimpleDateFormat(UD_INTERNATIONAL_LONG_DATE_TIME_FORMAT);
	private static final SimpleDateFormat internationalMDateFormatter = new SimpleDateFormat(UD_MILITARY_INTERNATIONAL_LONG_DATE_TIME_FORMAT);
	private static final SimpleDateFormat defaultISYDateTimeFormatter = new SimpleDateFormat(UD_ISY_DEFAULT_FORMAT_AMPM);
	private static final SimpleDateFormat defaultISYMDateTimeFormatter = new SimpleDateFormat(UD_ISY_DEFAULT_FORMAT_MILITARY);




	/**create from a JVM date */
	public DateTime(Date d)
	{
		// Fields are read in the JVM default time zone; getRawOffset is in milliseconds, so
		// tmzOffset ends up in seconds without any daylight saving shift.
		final Calendar c = Calendar.getInstance();
		c.setTime(d);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		min =  c.get(Calendar.MINUTE);
		sec = c.get(Calendar.SECOND);

		tmzOffset = c.getTimeZone().getRawOffset()/1000;
		isDST = true;

		ntp = ToNTP(year, month, day, hour, min, sec);
	}

	/** simple initialize , fill in date time , time zone offset and dst setting */
	public DateTime(int year, int month, int day, int hrs_24, int minute, int second, short mi, int offset, boolean dst)
	{
		// setMilitaryHour runs before refresh because refresh rebuilds ntp from the hour it
		// stores.
		super();
		this.year = year;
		this.month = month;
		this.day = day;
		setMilitaryHour(hrs_24, mi);
		min = minute;
		sec = second;
		tmzOffset = offset;
		isDST = dst;
		refresh();
	}

	/** simple initialize with NTP */
	public DateTime(long ntp_value, long offset)
	{
		super();
		// Only a zero offset is accepted; any other value throws IllegalArgumentException before
		// any field is set.
		if (offset != 0)
		{
			throw new IllegalArgumentException("Offset must be zero");
		}
		update(ntp_value);
	}

	/** Use current time */
	public DateTime()
	{
		super();
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		min =  c.get(Calendar.MINUTE);
		sec = c.get(Calendar.SECOND);
		tmzOffset = c.getTimeZone().getRawOffset()/1000;
		isDST = true;
		ntp = ToNTP(year, month, day, hour, min, sec);
	}

	/** initialize from an XML date/time description */
	public DateTime(final String xmlBlob)
	{
		update(xmlBlob);
	}

	/** initialize with NTP */
	public DateTime(long ntp)
	{
		super();
		update(ntp);
	}

	/** parse the string with the given pattern */
	public DateTime(final String datetimeString, final String pattern) throws ParseException
	{
		super();
		final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// A string that does not match the pattern makes parse throw ParseException, so the
		// constructor fails.
		final Date d = sdf.parse(datetimeString);
		final Calendar time = Calendar.getInstance();
		time.setTime(d);
		year = time.get(Calendar.YEAR);
		month = time.get(Calendar.MONTH) + 1;
		day = time.get(Calendar.DATE);
		hour = time.get(Calendar.HOUR_OF_DAY);
		min =  time.get(Calendar.MINUTE);
		sec = time.get(Calendar.SECOND);

		tmzOffset = time.getTimeZone().getRawOffset()/1000;
		isDST = true;

		ntp = ToNTP(year, month, day, hour, min, sec);
	}

	/**
	 * Fields that run out of range carry over, because FromNTP rewrites them from the new count;
	 * for example hour 25 under DATE_AND_TIME turns into 1 AM on the next day. TIME_ONLY keeps
	 * only the seconds within a day, so the date fields come back as the first day of
	 * NTP_EPOCH_YEAR, and a type outside the three values leaves ntp unchanged.
	 */
	public void refresh()
	{
		switch (type)
		{
		case DATE_ONLY:
			ntp = ToNTP(year, month, day, 0, 0, 0);
			break;
		case TIME_ONLY:
			ntp = hour * 3600 + min * 60 + sec;
			break;
		case DATE_AND_TIME:
			ntp = ToNTP(year, month, day, hour, min, sec);
			break;
		default:
			break;
		}
		FromNTP(ntp, this);
	}

	public void  setMilitaryHour(int hour, short mi)  {
		if ( mi == MILITARY_TIME_FORMAT  ) {
			this.hour = hour;
		} else {
			// Any mi other than MILITARY_TIME_FORMAT and IS_AM is handled as PM: 12 PM stays 12
			// and 3 PM becomes 15, while 12 AM becomes 0.
			if ( mi == DateTime.IS_AM ) {
				this.hour = hour == 12 ? 0 : hour ;
			} else {
				this.hour = hour + 12 == 24 ? 12 : hour + 12 ;
			}
		}
	}


	/**
	 * A null blob skips parsing, and the final update(ntp) then rebuilds the fields from the
	 * current ntp.
	 */
	public void update(final String xmlBlob)
	{
		XMLElement e = null ;
		XMLElement element = null ;
		if ( xmlBlob != null )
		{

			int index = 0;

			e = new XMLElement();
			try
			{
				final StringReader sr = new StringReader(xmlBlob);
				e.parseFromReader(sr);
				sr.close();
			}
			catch (final Exception ex)
			{
				// Error 1000 is reported through Errors and the method returns early, so none of
				// the fields are changed.
				Errors.showError(1000, "DateTime");
				return ;
			}

			if ( e.getTagName().equals("s:Envelope"))
			{
				// A blob wrapped in s:Envelope has its values read from the first child of the
				// envelope's first child; otherwise they are read from the root's children.
				element = (XMLElement)(((XMLElement)e.getChildren().elementAt(0)).getChildren().elementAt(0)) ;
			}
			else
			{
				element = e ;
			}

			final Vector v = element.getChildren();
			for (index = 0; index < v.size(); index++)
			{
				e = (XMLElement) v.elementAt(index);
				if (e.getTagName().equals("NTP"))
				{
					// Tags that match none of these names are skipped. A value that is not a
					// number throws NumberFormatException and stops the loop part-way through.
					ntp = new Long(e.getContents()).longValue();
				}
				else if (e.getTagName().equals("TMZOffset"))
				{
					tmzOffset = new Integer(e.getContents()).intValue();
				}
				else if (e.getTagName().equals("DST"))
				{
					// DST must be exactly "true", while IsMilitary below ignores letter case.
					isDST = e.getContents().equals("true") ? true : false;
				}
				else if (e.getTagName().equals("DSTRule"))
				{
					dstRuleId = e.getContents();
				}
				else if (e.getTagName().equals("Lat"))
				{
					latitude = Double.parseDouble(e.getContents());
				}
				else if (e.getTagName().equals("Long"))
				{
					longitude = Double.parseDouble(e.getContents());
				}
				else if (e.getTagName().equals("Sunrise"))
				{
					sunrise_ntp = Long.parseLong(e.getContents());
				}
				else if (e.getTagName().equals("Sunset"))
				{
					sunset_ntp = Long.parseLong(e.getContents());
				}
				else if ( e.getTagName().equals("IsMilitary") )
				{
					// This sets the static flag, so it changes the formatting of every DateTime,
					// not just this one.
					setMilitary ( e.getContents().equalsIgnoreCase("true") ? true : false );
				}
				else if ( e.getTagName().equals("TzId") )
				{
					tzId = e.getContents();
				}
			}

		}

		update(ntp);
	}

	public void update(final long ntp_value)
	{
		// FromNTP only writes the broken-down fields, so ntp is stored separately afterwards.
		FromNTP(ntp_value, this);
		ntp = ntp_value;
	}

	public Calendar getDateTime()
	{
		final Calendar c = Calendar.getInstance();

		c.set(Calendar.YEAR,year);
		// Calendar counts months from zero, while this class counts them from one.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE,min);
		c.set(Calendar.SECOND, sec);

		return c;
	}



	/** convert to NTP value */
	static public long DateToNTP(final int y, final int m, final int d)
	{
		// Uses only integer arithmetic, and the truncating divisions are part of the formula.
		// Worked example for 2000-01-01: 734000 - 3500 - 15 + 30 + 1 + 1721028 - 2400000 = 51544.
		return (367 * y - 7 * (y + (m + 9) / 12) / 4 - 3 * ((y + (m - 9) / 7) / 100 + 1) / 4 + 275 * m / 9 + d + 1721028 - 2400000);
	}

	static public long ToNTP(final int y, final int m, final int d, final int hrs, final int min, final int sec)
	{
		// For 2000-01-01 00:00:00 this gives (51544 - 15020) * 86400 = 3155673600.
		return (DateToNTP(y, m, d) - NTP_EPOCH) * SEC_IN_DAY + hrs * 3600 + min * 60
		+ sec;
	}

	/**
	 * Gregorian rule: 1900 is not a leap year, while 2000 and 2024 are.
	 */
	static public boolean IsLeap(final int year)
	{
		if (year % 100 == 0)
		{
			if (year % 400 == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (year % 4 == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	static public int DAYS_IN_YEAR(final int y)
	{
		return IsLeap(y) ? 366 : 365;
	}

	/** month, day of the month*/
	static public DateTime FixMonthDay(final DateTime rc)
	{
		// rc.day_of_year must be zero-based here. In a leap year index 59 is Feb 29, and later
		// days are moved back by one so the non-leap monthdays table still applies.
		rc.month = rc.day = 0;
		final boolean leap = IsLeap(rc.year);

		long day_in_year = rc.day_of_year;
		if (leap)
		{
			if (day_in_year == 59)
			{
				rc.month = 2;
				rc.day = 29;

				return rc;
			}
			else if (day_in_year > 59)
			{
				day_in_year--;
			}
		}
		rc.month = 1;
		// The month moves forward while the next month's start is at or before the day. Worked
		// example: a non-leap day 59 passes 31 and 59, stops at 90 with month 3, and gives day 59
		// - 59 + 1 = 1, which is March 1.
		while (rc.month < 12 && (monthdays[rc.month + 1] <= day_in_year))
		{
			rc.month++;
		}

		rc.day = (int) day_in_year - monthdays[rc.month] + 1;

		return rc;
	}

	public static boolean isInMorning(final long time)
	{
		// The bounds are inclusive: 43199 counts as morning and 43200 as evening.
		return !(time < TIME_12_00_AM ||  time > TIME_11_59_59_AM) ;
	}

	public static boolean isInEvening(final long time)
	{
		return !(time < TIME_12_00_PM ||  time > TIME_11_59_59_PM) ;
	}

	/** fill in the date fields from an NTP value */
	static public DateTime FromNTP(final long ntp, final DateTime date)
	{
		// Counts whole days since ntp 0, adds one and takes the result mod 7, so ntp 0 gives 1.
		date.dow = (int) (((ntp / SEC_IN_DAY) + 1) % 7);

		long time = ntp;

		int year = NTP_EPOCH_YEAR;

		long time_from = 0;
		long time_to = DAYS_IN_YEAR(year) * SEC_IN_DAY;

		// Whole years are subtracted, each with its own length, until the remaining seconds fit
		// inside one year; that year is the one stored.
		while ((time_from + time_to) <= time)
		{
			time_from += time_to;
			time_to = DAYS_IN_YEAR(++year) * SEC_IN_DAY;
		}

		date.year = year;
		time -= time_from;
		date.day_of_year = (int) (time / SEC_IN_DAY);
		final long sec_in_day = time % SEC_IN_DAY;
		date.hour = (int) sec_in_day / 3600;
		date.min = (int) (sec_in_day / 60) % 60;
		date.sec = (int) sec_in_day % 60;

		final DateTime thisDateTime = FixMonthDay(date);
		// FixMonthDay needed the zero-based day, so the switch to one-based happens only after it
		// returns.
		thisDateTime.day_of_year++;
		return thisDateTime;
	}

	public boolean isDST()
	{
		if (dstRuleId != null)
		{
			// Whatever DSTRule.isOff returns for the rule id is negated.
			return !DSTRule.isOff(dstRuleId);
		}

		return isDST;
	}

	public static SimpleDateFormat getInternationLongFormatter()
	{
		return ( isMilitary() ?  internationalMDateFormatter : internationalDateFormatter );
	}

	public static String getInternationLongFormatterString()
	{
		return ( isMilitary() ?  UD_MILITARY_INTERNATIONAL_LONG_DATE_TIME_FORMAT : UD_INTERNATIONAL_LONG_DATE_TIME_FORMAT );
	}

	public static String getISYDefaultTimeString()
	{
		return ( isMilitary() ? UD_ISY_DEFAULT_FORMAT_MILITARY : UD_ISY_DEFAULT_FORMAT_AMPM );
	}

	public static void setMilitary(final boolean b)
	{
		DateTime.isMilitary =  b;
	}

	public static boolean isMilitary()
	{
		return DateTime.isMilitary;
	}




	public String toString()
	{
		// Each text method below rebuilds a Calendar from the fields and does not use ntp.
		return ( isMilitary() ?  datetimeMFormatter.format(getDateTime().getTime()) : datetimeFormatter.format(getDateTime().getTime())) ;
	}

	public String toTimeString()
	{
		return ( isMilitary() ?  timeMFormatter.format(getDateTime().getTime()) : timeFormatter.format(getDateTime().getTime())) ;
	}

	public String toLongTimeString()
	{
		return ( isMilitary() ?  longMTimeFormatter.format(getDateTime().getTime()) : longTimeFormatter.format(getDateTime().getTime())) ;
	}

	public String toDateString()
	{
		return dateFormatter.format(getDateTime().getTime());
	}

	public String toShortDateTimeString() {
		return ( isMilitary() ?  shortMDatetimeFormatter.format(getDateTime().getTime()) :  shortDatetimeFormatter.format(getDateTime().getTime())) ;
	}

	public String toLongInternationalDateTimeString() {
		return ( isMilitary() ?  internationalMDateFormatter.format(getDateTime().getTime()) :  internationalDateFormatter.format(getDateTime().getTime())) ;
	}

	public String toISYDefaultDateTimeString() {
		return ( isMilitary() ?  defaultISYMDateTimeFormatter.format(getDateTime().getTime()) :  defaultISYDateTimeFormatter.format(getDateTime().getTime())) ;
	}

	public void setTime (final int h, final int m, final int s) {
		hour = h ;
		min = m ;
		sec = s ;
		refresh();
	}

	/**
	 * Only ntp is compared; tmzOffset and the DST settings play no part.
	 */
	public int compareTo (final DateTime o) {

		if ( ntp < o.ntp  ) {
			return -1 ;
		} else if ( ntp > o.ntp  ) {
			return 1 ;
		} else {
			return 0 ;
		}

	}

}
