package com.telrenix.common.util;

import com.nanoxml.XMLElement;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Where this computer is, by its public IP address, as an IP geolocation service tells it ("Locate
 * Me"). The service is outside: its URL is the setting udi.iplocation.url (no default, so without
 * it there is no lookup). It answers a GET with XML whose child elements ip, latitude, longitude,
 * city, state (or region), country and zip (or zipcode) give the location; names are matched
 * without regard to case.
 */
public class IPLocation {

	public static final String URL_SETTING = "udi.iplocation.url";

	/**
	 * Connecting and reading each time out after 10 s, so a silent service cannot hold the caller
	 * much longer.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	private String ipAddress;
	private Double latitude;
	private Double longitude;
	private String city;
	private String state;
	private String country;
	private String zip;
	/**
	 * The service answer never sets this; only setDSTOffset does, so isDST is false until a caller
	 * sets it.
	 */
	private double dstOffset = 0;

	private IPLocation() {
	}

	/**
	 * Asks the service; null when no service is set, it cannot be reached, or its answer has no
	 * coordinates.
	 */
	public static IPLocation getInstance() {
		// A Java system property, not an environment variable.
		String url = System.getProperty(URL_SETTING);
		if (url == null || url.trim().isEmpty()) {
			System.err.println("IP location: no service set (" + URL_SETTING + ")");
			return null;
		}
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url.trim()).openConnection();
			con.setConnectTimeout(TIMEOUT_MILLIS);
			con.setReadTimeout(TIMEOUT_MILLIS);
			String body;
			// An HTTP error status makes getInputStream throw, which ends in the catch and gives
			// null.
			try (InputStream is = con.getInputStream()) {
				body = new String(is.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				// In finally, so the connection is also closed when reading fails.
				con.disconnect();
			}
			XMLElement root = new XMLElement();
			root.parseString(body);
			IPLocation loc = new IPLocation();
			for (Object o : root.getChildren()) {
				XMLElement e = (XMLElement) o;
				String name = e.getName().toLowerCase();
				// An element without content gives null here. For latitude or longitude, a null or
				// non-numeric value throws, and the whole lookup gives null.
				String val = e.getContent() == null ? null : e.getContent().trim();
				switch (name) {
				case "ip": loc.ipAddress = val; break;
				case "latitude": loc.latitude = Double.valueOf(val); break;
				case "longitude": loc.longitude = Double.valueOf(val); break;
				case "city": loc.city = val; break;
				// State and region share one field, and zip and zipcode share another; the element
				// that comes later wins.
				case "state": case "region": loc.state = val; break;
				case "country": loc.country = val; break;
				case "zip": case "zipcode": loc.zip = val; break;
				default: break;
				}
			}
			// The other fields may still be null.
			if (loc.latitude == null || loc.longitude == null)
				return null;
			return loc;
		} catch (Exception e) {
			System.err.println("IP location lookup failed: " + e);
			return null;
		}
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getZip() {
		return zip;
	}

	/**
	 * Daylight saving is in effect at the location when its offset (hours) is not 0.
	 */
	public boolean isDST() {
		return dstOffset != 0;
	}

	public void setDSTOffset(double hours) {
		this.dstOffset = hours;
	}
}
