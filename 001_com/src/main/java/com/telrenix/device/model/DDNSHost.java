/*
 * Holds the host name and IP address of a dynamic DNS entry. It reads them from an XML reply and
 * writes them back as the same two elements.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

/**
 * A dynamic DNS host name of the device: <host>name</host><ip>address</ip>.
 */
public class DDNSHost {

	public String host = null;
	public String ip = null;

	public DDNSHost() {
	}

	public DDNSHost(String body) {
		XMLElement root = new XMLElement();
		root.parseString(body);
		// A SOAP envelope is unwrapped to the first child of its first child before the fields are
		// read.
		if (root.getTagName().equals("s:Envelope"))
			root = (XMLElement) ((XMLElement) root.getChildren().elementAt(0)).getChildren().elementAt(0);
		// Unknown children are ignored. A missing element leaves its field null.
		for (Object o : root.getChildren()) {
			XMLElement c = (XMLElement) o;
			if (c.getTagName().equals("host"))
				host = c.getContents();
			else if (c.getTagName().equals("ip"))
				ip = c.getContents();
		}
	}

	public StringBuffer toUDML() {
		StringBuffer sb = new StringBuffer();
		// Null fields are left out, so an empty object gives an empty buffer.
		if (host != null)
			sb.append("<host>").append(UDUtil.toXmlText(host)).append("</host>");
		if (ip != null)
			sb.append("<ip>").append(UDUtil.toXmlText(ip)).append("</ip>");
		return sb;
	}
}
