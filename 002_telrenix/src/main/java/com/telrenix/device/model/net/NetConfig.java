package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A set of network rules as one configuration file on the device:
 * <NetConfig><NetRule><id>1</id><name>..</name>...</NetRule>...<Deleted><id>2</id></Deleted></NetConfig>.
 * A Deleted entry names a rule removed since the last save, so the device drops its rule file.
 */
public abstract class NetConfig
{
	/** TestNetResource flags: the same numbers as the program commands Wake On LAN (5) and Resource (6). */
	public static final char TEST_WOL_FLAG = 5;
	public static final char TEST_NET_RESOURCE_FLAG = 6;

	public static final String NET_CONFIG_PATH = "/CONF/NET";
	public static final String NOTIFICATIONS_CONFIG_PATH = "/CONF/MAIL";
	public static final String NOTIFICATION_CONFIG_FILE = "/CONF/MAIL.CFG";
	public static final String NOTIFICATION_FILE_EXT = ".NOT";
	public static final String NOTIFICATION_CUSTOMIZATION_FILE_EXT = ".CUS";

	/**
	 * Rules are kept in the order they were added and written in that order.
	 */
	protected Vector<NetRule> rules = new Vector<NetRule>();
	protected Vector<String> deleted = new Vector<String>();

	public NetConfig()
	{
	}

	public abstract String getConfigFilePath();

	public Vector<NetRule> getRules()
	{
		return rules;
	}

	public void addRule(NetRule rule)
	{
		rules.add(rule);
	}

	/**
	 * Marks the rule with this id as removed.
	 */
	public void addDeleted(String id)
	{
		// Null and repeated ids are ignored, so each id is written once.
		if (id != null && !deleted.contains(id))
			deleted.add(id);
	}

	/**
	 * The rule elements of the text; a text that is not XML gives none.
	 */
	protected static Vector<XMLElement> parseRules(String contents)
	{
		Vector<XMLElement> v = new Vector<XMLElement>();
		XMLElement c = new XMLElement();
		// A null or malformed text is caught here and gives an empty vector.
		try {
			StringReader r = new StringReader(contents);
			c.parseFromReader(r);
			r.close();
		} catch (Exception e) {
			return v;
		}
		for (Enumeration<?> e = c.getChildren().elements(); e.hasMoreElements();) {
			XMLElement child = (XMLElement) e.nextElement();
			// Deleted elements are skipped, so a loaded config starts with no deleted ids.
			if (!child.getTagName().equals("Deleted"))
				v.add(child);
		}
		return v;
	}

	public StringBuffer toUDML()
	{
		StringBuffer sb = new StringBuffer("<NetConfig>");
		for (NetRule r : rules)
			sb.append(r.toUDML());
		// The Deleted entries follow all the rules.
		for (String id : deleted)
			sb.append("<Deleted><id>").append(id).append("</id></Deleted>");
		return sb.append("</NetConfig>");
	}
}
