/*
 * Holds one time point of a trigger schedule: a clock time, an offset from sunrise or sunset, or
 * an offset from another trigger's last run, optionally with a date or a day offset. It renders
 * itself as editor text and as an XML fragment. For last-run times the referenced trigger is kept
 * by refid and resolved lazily through setLastRunTrigger.
 */
package com.telrenix.ui.d2d;

import com.telrenix.resources.nls.d2d.nls;

import java.text.SimpleDateFormat;
import java.util.Date;

class UDTriggerDate
{
	Date date;

	/**
	 * Seconds: a clock time for IX_TIME, otherwise a signed offset from the chosen event.
	 */
	int time;
	int defaultTime;


	int dayOffset;
	
	UDTrigger lastRunTrigger;
	boolean useDayOffset;
	boolean timeOnly;
	
	//time types
	boolean isTime;
	boolean isSunrise;
	boolean isSunset;
	boolean isLastRun;
	
	/**
	 * Id of the last-run trigger, kept so the reference can be resolved later and written even
	 * while lastRunTrigger is unresolved.
	 */
	int lastRunTriggerRefid;

	public final static int IX_TIME			= 0;
	public final static int IX_SUNRISE		= 1;
	public final static int IX_SUNSET		= 2;
	public final static int IX_LASTRUN		= 3;
	
	/**
	 * Resets to a time-only clock time of 0 with no day offset; startOfDay true sets defaultTime
	 * to 86400, false to 0.
	 */
	private void construct(boolean startOfDay) {
		date			= null;
		time 			= 0;
		timeOnly		= true;
		dayOffset		= 0;
		useDayOffset	= false; 
		defaultTime     = startOfDay ? 86400 : 0;
		setTimeType(IX_TIME);
	}
	
	UDTriggerDate() {
		construct(false);
	}
	
	UDTriggerDate(boolean defaultToEndOfDay) {
		construct(defaultToEndOfDay);
	}

	public boolean updateReference(AbstractReferenceUpdater updater) {
		
		// Only last-run times hold a trigger reference; the trigger is resolved first so the
		// updater sees the current object and refid.
		if (!isLastRun)
			return false;
		
		setLastRunTrigger();
		UDTrigger newTrigger = (UDTrigger)updater.getNewTriggerReference(lastRunTrigger, lastRunTriggerRefid);
		
		// Reports a change when the updater returns a different trigger, or returns null while a
		// nonzero refid is still held; that second case clears the refid to 0.
		if (newTrigger != lastRunTrigger || (newTrigger == null && lastRunTriggerRefid != 0)) {
			this.lastRunTrigger = newTrigger;
			lastRunTriggerRefid = lastRunTrigger == null ? 0 : lastRunTrigger.id; 
			return true;
		}
		
		return false;
		
	}
	public void setLastRunTrigger() {
		if (!isLastRun || lastRunTrigger != null)
			return;
		lastRunTrigger = d2d.tm.getTrigger(lastRunTriggerRefid);
	}
	
	/**
	 * Exactly one flag is set for 0 to 3. Any other value clears all four, and getTimeType then
	 * reports IX_LASTRUN.
	 */
	public void setTimeType(int t) {
		isTime		= t == IX_TIME;
		isSunrise	= t == IX_SUNRISE;
		isSunset	= t == IX_SUNSET;
		isLastRun	= t == IX_LASTRUN;
	}
	
	public int getTimeType() {
		return isTime ? IX_TIME : (isSunrise ? IX_SUNRISE : (isSunset ? IX_SUNSET : IX_LASTRUN));
	}
	
	public StringBuffer formatTime(StringBuffer buf) {
		// The sign is dropped before splitting into hours, minutes and seconds. Clock times print
		// 12-hour style, so 49530 gives " 1:45:30PM". Offsets print in words, so -5400 gives " -
		// 1 hour  and 30 minutes".
		final int t = time < 0 ? - time : time;
		final int sec = t % 60;
		int min = t / 60;
		final int hrs = min / 60;
		min = min % 60;
	
		if (isTime) {
			String amPm = "AM";
			
			int h = hrs;
			if (h >= 12) {
				h -= 12;
				amPm = "PM";
			} 
			if (h  ==0)
				h = 12;
			
			if (h < 10) 
				buf.append(" ");
			
			buf.append(h);
			buf.append(":");
			
			if (min < 10)
				buf.append("0");
			buf.append(min);
			buf.append(":");
			if (sec < 10)
				buf.append("0");
			buf.append(sec);	
			buf.append(amPm);
		}
	
		else {
			if (time != 0)
				buf.append(time < 0 ? " - " : " + ");
			if (hrs > 0) {
				if (hrs < 10)
					buf.append(" ");
				buf.append(hrs);
				buf.append(hrs == 1 ? " hour " : " hours ");
			}
			if (min > 0) {
				if (hrs != 0 && sec == 0)
					buf.append(" and ");
					
				if (min < 10)
					buf.append(" ");
				buf.append(min);
				buf.append(min == 1 ? " minute" : " minutes");
			}
			if (sec >0) {
				if (hrs != 0 || min != 0)
					buf.append(" and ");
				
				if (sec < 10)
					buf.append(" ");
				buf.append(sec);
				buf.append(sec == 1 ? " second" : " seconds");
			}
		}
		
		return buf;
	}
	
	public StringBuffer formatDate(StringBuffer buf) {
		if (date != null) 
			buf.append(new SimpleDateFormat("yyyy/MM/dd").format(date));
		
		return buf;
	}
	
	public StringBuffer appendXml(StringBuffer buf) {
		if (isSunrise)
			buf.append("<sunrise>").append(time).append("</sunrise>");
		else if (isSunset)
			buf.append("<sunset>").append(time).append("</sunset>");
		else if (isLastRun)
			buf.append("<lastruntime><refid>").append(lastRunTrigger == null ? lastRunTriggerRefid : lastRunTrigger.getId()).append("</refid><seconds>").append(time).append("</seconds>").append(timeOnly ? "<daily />" : "").append("</lastruntime>");
		else 
			buf.append("<time>").append(time).append("</time>");
		
		// A day offset of 0 is not written.
		if (useDayOffset && dayOffset >0)
			buf.append("<day>").append(dayOffset).append("</day>");
			
		if (!timeOnly && !isLastRun) {
			buf.append("<date>");
			formatDate(buf);
			buf.append("</date>");
		}
		return buf;
	}
	
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(" ");
		if (isSunrise)
			sb.append("Sunrise");
		else if (isSunset)
			sb.append("Sunset ");
		else if (isLastRun) {
			sb.append("Last Run Time for ");
			setLastRunTrigger();
			if (lastRunTrigger == null)
				sb.append("&lt;Not Specified&gt;");
			else
				sb.append("'").append(lastRunTrigger.getName()).append("'");
		}
		
		// Sunrise, sunset and last-run times show an offset only when it is nonzero.
		if (isTime || time != 0) 
			formatTime(sb);
		
		if (!timeOnly && !isLastRun) {
			sb.append(" on ");
			formatDate(sb);
		}
		else
			if (useDayOffset)
				sb.append(" (").append(nls.d2dDayOffsetNames[dayOffset]).append(")");
		
		return sb.toString();
	}
}
