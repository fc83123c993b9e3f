/*
 * Loads a catalogue of named places from a bundled XML resource, each with latitude, longitude,
 * GMT offset, an optional daylight-saving rule and a zone id, and caches it in a static list.
 * getGeoLocations first loads every DST rule into the static dstRules map, then builds one
 * GeoLocation per child element. The XML constructor and the constructors taking a rule id look
 * rules up in that map, so it must be loaded before they run. getGeoLocationMatch returns the
 * cached entry that equals a given location, where equality compares rounded coordinates and
 * offset, not the name.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.datetime.DSTRule;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class GeoLocation implements Comparable {
	/**
	 * Rule id to rule, filled by getGeoLocations; stays null until then.
	 */
	public static LinkedHashMap<String, DSTRule> dstRules = null;

	/**
	 * Cache of the parsed catalogue; once set it is returned by every later load.
	 */
	public static ArrayList<GeoLocation> geoLocations = null;

	public String name;
	public double latitude;
	public double longitude;
	public double tzOffset;
	public String tzid;
	public DSTRule dstRule;

	private static String TIME_ZONE_RULES  = "/com/telrenix/common/datetime/LATLONG.XML";
	private static String DST_RULES  = "/com/telrenix/common/datetime/DSTRules.XML";

	public GeoLocation (double latitude, double longitude, double tzOffset, DSTRule dstRule) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.tzOffset = tzOffset;
		this.dstRule = dstRule;
		this.tzid = "N/A";
	}

	public GeoLocation (double latitude, double longitude, double tzOffset, DSTRule dstRule, String tzid) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.tzOffset = tzOffset;
		this.dstRule = dstRule;
		this.tzid = tzid;
	}

	/**
	 * With a non-null rule id the map must already be loaded, or the lookup throws
	 * NullPointerException; an unknown id yields a null rule.
	 */
	public GeoLocation (double latitude, double longitude, double tzOffset,	String dstRule, String tzid) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.tzOffset = tzOffset;
		this.dstRule = ( dstRule==null? null : dstRules.get(dstRule) );
		this.tzid = tzid;
	}

	/**
	 * Unlike the other constructors, this one leaves tzid null.
	 */
	public GeoLocation (double latitude, double longitude, double tzOffset,	String dstRule) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.tzOffset = tzOffset;
		this.dstRule = ( dstRule==null? null : dstRules.get(dstRule) );
	}

	/**
	 * Fields with no matching child keep their defaults: 0 for numbers, null for name, rule and
	 * tzid.
	 */
	public GeoLocation(XMLElement element) {
		for (Enumeration<?> children = element.getChildren().elements(); children.hasMoreElements();) {
			XMLElement e = (XMLElement) children.nextElement();
			if(e.getTagName().equals("name")) {
				this.name = e.getContents();
				// Ends parsing, so a "Custom Location" entry keeps only its name and zero
				// coordinates.
				if(this.name.equals("Custom Location")) {
					break;
				}
			} else if (e.getTagName().equals("latitude")) {
				this.latitude = Double.parseDouble(e.getContents());
			} else if (e.getTagName().equals("longitude")) {
				this.longitude = Double.parseDouble(e.getContents());
			} else if (e.getTagName().equals("tzOffset")) {
				this.tzOffset = Double.parseDouble(e.getContents());
			} else if (e.getTagName().equals("dstRule")) {
				String dstRuleId = e.getContents();
				if(dstRuleId!=null) {
					this.dstRule=dstRules.get(dstRuleId);
				}
			} else if(e.getTagName().equals("tzid")) {
				this.tzid = e.getContents();
			}
		}
	}

	/**
	 * Builds an HTML label; for a normal entry with offset 3.0 it reads "GMT+3.0", and for -5.0
	 * the minus sign comes from the number itself.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(String.format("<html><strong>%s</strong>", this.name));
		if(!"Custom Location".equals(this.name)) {
			buf.append(" [");
			buf.append("GMT");
			if(this.tzOffset>=0)
				buf.append('+');
			buf.append(this.tzOffset);
			buf.append(", ");
			buf.append("Lat");
			buf.append(": ");
			buf.append(this.latitude);
			buf.append(", ");
			buf.append("Long");
			buf.append(": ");
			buf.append(this.longitude);
			buf.append(']');

			if(this.tzid==null) {
				buf.append(String.format("  <strong>%s</strong>: %s", "Daylight Saving Rule", (this.dstRule==null? "Off" : this.dstRule.getRegion())));
			} else {
				buf.append(String.format(" <strong>%s</strong>: %s (%s)", "Daylight Saving Rule", (this.dstRule==null? "Off" : this.dstRule.getRegion()), this.tzid));
			}
			
			buf.append("</html>");
		}
		return buf.toString();
	}

	/**
	 * The name is not compared, so two differently named places with the same rounded values are
	 * equal.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof GeoLocation) {
			GeoLocation other = (GeoLocation)o;
			// Rounds to at most three decimals, so 45.12345 and 45.1234 both format as "45.123"
			// and match.
			DecimalFormat df1 = new DecimalFormat("###.###");
			String str1 = df1.format(this.latitude);
			String str2 = df1.format(other.latitude);
			if(!str1.equals(str2)) {
				return false;
			}
			str1 = df1.format(this.longitude);
			str2 = df1.format(other.longitude);
			if(!str1.equals(str2)) {
				return false;
			}
			// Offsets are rounded to whole hours first: 5.5 and 5.6 both give 6 and match, while
			// 5.4 gives 5.
			if(Math.round(this.tzOffset) != Math.round(other.tzOffset)) {
				return false;
			}
			result = true;
		}
		return result;
	}

	public static ArrayList<GeoLocation> getGeoLocations() {
		return getGeoLocations(GeoLocation.class.getResourceAsStream(GeoLocation.TIME_ZONE_RULES));
	}
	

	public static ArrayList<GeoLocation> getGeoLocations(InputStream is) {
		// The stream argument is ignored once the cache is set.
		if(GeoLocation.geoLocations!=null) {
			return GeoLocation.geoLocations;
		}

		GeoLocation.dstRules= DSTRule.getAllRules(GeoLocation.DST_RULES);

		// The list is published before parsing, so a parse failure leaves a partial list cached
		// for later calls.
		GeoLocation.geoLocations = new ArrayList<GeoLocation>();
		InputStreamReader isr = new InputStreamReader(is);
		XMLElement locationsXML = new XMLElement();
		try { 
			locationsXML.parseFromReader(isr);		
			// The reader is closed only after a successful parse.
			isr.close();
			for (Enumeration<?> children =  locationsXML.getChildren().elements(); children.hasMoreElements();) {
				XMLElement e = (XMLElement) children.nextElement();
				GeoLocation location = new GeoLocation(e);
				GeoLocation.geoLocations.add(location);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return GeoLocation.geoLocations;
	}

	/**
	 * A linear search that loads the catalogue on first use; null when no entry is equal.
	 */
	public static GeoLocation getGeoLocationMatch(GeoLocation gl) {
		Iterator<GeoLocation> iterator = GeoLocation.getGeoLocations().iterator();
		while(iterator.hasNext()) {
			GeoLocation tmp = iterator.next();
			if(tmp.equals(gl)) {
				return tmp;
			}
		}
		return null;
	}

	@Override
	public int compareTo(Object arg0) {
		GeoLocation g = (GeoLocation) arg0;
		return this.name.compareTo(g.name);
	}
}
