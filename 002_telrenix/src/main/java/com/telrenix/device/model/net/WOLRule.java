/*
 * Holds one Wake-on-LAN target, read from a rule element or given field by field, and writes it as
 * subnet, mac and password elements inside the NetRule wrapper. It has no file of its own, and a
 * rule without a MAC counts as empty.
 */
package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Enumeration;

/**
 * A Wake-on-LAN target: the broadcast address the magic packet goes to (held as the subnet), the
 * MAC address to wake and an optional SecureOn password.
 */
public class WOLRule extends NetRule
{
	private String subnet = null;
	private String mac = null;
	private String password = null;

	public WOLRule(String name, String subnet, String mac, String password, String id)
	{
		this.name = name;
		this.subnet = subnet;
		this.mac = mac;
		this.password = password;
		this.id = id;
	}

	/**
	 * Reads name, id, subnet, mac and password children, ignoring case; others are skipped.
	 */
	public WOLRule(XMLElement node)
	{
		// A missing child leaves its field null, and a repeated child keeps the last contents.
		for (Enumeration<?> e = node.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			String t = c.getTagName();
			if (t.equalsIgnoreCase("name"))
				name = c.getContents();
			else if (t.equalsIgnoreCase("id"))
				id = c.getContents();
			else if (t.equalsIgnoreCase("subnet"))
				subnet = c.getContents();
			else if (t.equalsIgnoreCase("mac"))
				mac = c.getContents();
			else if (t.equalsIgnoreCase("password"))
				password = c.getContents();
		}
	}

	public String getSubnet()
	{
		return subnet;
	}

	public void setSubnet(String subnet)
	{
		this.subnet = subnet;
	}

	public String getMac()
	{
		return mac;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean isEmpty()
	{
		return mac == null || mac.length() == 0;
	}

	public String toReadable()
	{
		return String.format("MAC %s, broadcast %s%s", mac, subnet,
				password != null && password.length() > 0 ? ", with password" : "");
	}

	protected StringBuffer subToUDML()
	{
		StringBuffer sb = new StringBuffer();
		// Null fields become empty elements; only the password is escaped as XML text, so the
		// subnet and mac go out as given.
		sb.append("<subnet>").append(subnet == null ? "" : subnet).append("</subnet>");
		sb.append("<mac>").append(mac == null ? "" : mac).append("</mac>");
		sb.append("<password>").append(password == null ? "" : UDUtil.toXmlText(password)).append("</password>");
		return sb;
	}

	/**
	 * The rule lives in the configuration file alone.
	 */
	public byte[] toFileContent()
	{
		return null;
	}

	public String getRuleFilePath()
	{
		return null;
	}

	public WOLRule duplicate()
	{
		return new WOLRule(name, subnet, mac, password, id);
	}

	public WOLRule copy(String id, String name)
	{
		// Arguments come as id then name, the reverse of the constructor's order, so they are
		// swapped here.
		return new WOLRule(name, subnet, mac, password, id);
	}
}
