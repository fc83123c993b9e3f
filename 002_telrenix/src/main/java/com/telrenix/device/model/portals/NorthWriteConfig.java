/*
 * Holds the NorthWrite link settings in public fields. They are filled either from explicit
 * arguments or by parsing the stored XML, and toUDML turns them back into that same XML layout.
 * The MIN/MAX constants are each setting's bounds, and the fields start at the lower bounds.
 * Nothing in this class clamps a value to those bounds, so callers that accept user input must
 * compare against the constants themselves.
 */
package com.telrenix.device.model.portals;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Vector;

/**
 * The NorthWrite telemetry link settings, kept on the device in NORTHWRITE_CONFIG_FILE as
 * <NorthWrite><enabled/><ip/><sendPort/><receivePort/><ackTimeout/><sendInterval/><maxRetries/><maxValues/></NorthWrite>.
 */
public class NorthWriteConfig {

	public static final String NORTHWRITE_CONFIG_FILE = "/CONF/NWRITE.CFG";

	/**
	 * Port bounds shared by sendPort and receivePort.
	 */
	public static final int UDP_PORT_MIN = 1;
	public static final int UDP_PORT_MAX = 65535;
	public static final int ACK_TIMEOUT_MIN = 1;
	public static final int ACK_TIMEOUT_MAX = 60;
	public static final int SEND_INTERVAL_MIN = 1;
	public static final int SEND_INTERVAL_MAX = 86400;
	public static final int MAX_RETRIES_MIN = 0;
	public static final int MAX_RETRIES_MAX = 10;
	public static final int MAX_VALUES_MIN = 1;
	public static final int MAX_VALUES_MAX = 100;

	public boolean isEnabled;
	public String ip = "";
	public int sendPort = UDP_PORT_MIN;
	public int receivePort = UDP_PORT_MIN;
	public int ackTimeout = ACK_TIMEOUT_MIN;
	public int sendInterval = SEND_INTERVAL_MIN;
	public int maxRetries = MAX_RETRIES_MIN;
	public int maxValues = MAX_VALUES_MIN;

	/**
	 * Copies the arguments exactly as given, with no range check, so ip keeps whatever the caller
	 * passed.
	 */
	public NorthWriteConfig(boolean isEnabled, String ip, int sendPort, int receivePort, int ackTimeout, int sendInterval,
			int maxRetries, int maxValues) {
		this.isEnabled = isEnabled;
		this.ip = ip;
		this.sendPort = sendPort;
		this.receivePort = receivePort;
		this.ackTimeout = ackTimeout;
		this.sendInterval = sendInterval;
		this.maxRetries = maxRetries;
		this.maxValues = maxValues;
	}

	/**
	 * Tags that are missing or not numbers keep their defaults.
	 */
	public NorthWriteConfig(String xml) {
		// Only the root's direct children are read, and tag names match in any case. Unknown tags
		// are ignored, and a repeated tag overwrites the earlier value.
		XMLElement root = new XMLElement();
		root.parseString(xml);
		Vector<XMLElement> children = root.getChildren();
		for (XMLElement e : children) {
			String tag = e.getTagName();
			String v = e.getContents();
			if (tag.equalsIgnoreCase("enabled")) {
				// Any body other than "true" in some letter case gives false, including a missing
				// body; for example "TRUE" gives true but "1" gives false.
				isEnabled = "true".equalsIgnoreCase(v);
			} else if (tag.equalsIgnoreCase("ip")) {
				// A null body becomes an empty string, so ip is not null after parsing.
				ip = v == null ? "" : v;
			} else if (tag.equalsIgnoreCase("sendPort")) {
				// Each numeric tag passes the field's current value as the fallback, so a body
				// such as "abc" keeps the default or the value from an earlier tag.
				sendPort = UDUtil.parseInteger(v, sendPort);
			} else if (tag.equalsIgnoreCase("receivePort")) {
				receivePort = UDUtil.parseInteger(v, receivePort);
			} else if (tag.equalsIgnoreCase("ackTimeout")) {
				ackTimeout = UDUtil.parseInteger(v, ackTimeout);
			} else if (tag.equalsIgnoreCase("sendInterval")) {
				sendInterval = UDUtil.parseInteger(v, sendInterval);
			} else if (tag.equalsIgnoreCase("maxRetries")) {
				maxRetries = UDUtil.parseInteger(v, maxRetries);
			} else if (tag.equalsIgnoreCase("maxValues")) {
				maxValues = UDUtil.parseInteger(v, maxValues);
			}
		}
	}

	public String toUDML() {
		// Writes every field, one element each. Only ip goes through UDUtil.toXmlText, since the
		// other values are numbers or booleans.
		return "<NorthWrite><enabled>" + isEnabled + "</enabled><ip>" + UDUtil.toXmlText(ip) + "</ip><sendPort>" + sendPort
				+ "</sendPort><receivePort>" + receivePort + "</receivePort><ackTimeout>" + ackTimeout + "</ackTimeout><sendInterval>"
				+ sendInterval + "</sendInterval><maxRetries>" + maxRetries + "</maxRetries><maxValues>" + maxValues
				+ "</maxValues></NorthWrite>";
	}
}
