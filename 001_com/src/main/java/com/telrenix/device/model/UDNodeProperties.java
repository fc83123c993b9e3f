/*
 * Holds the notes of one node: the constructor fills them from the device's reply, the setters
 * change them, and getDIML writes them back in the same element layout, so a read, edit and write
 * keeps every field the class knows.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

/**
 * The notes of a node, kept on the device as the file nodenotes/ADDR:
 * <NodeProperties><location/><description/><isLoad>true</isLoad><spoken/></NodeProperties>.
 * A node without notes gives empty ones.
 */
public class UDNodeProperties {

	private String location = null;
	private String description = null;
	private String spoken = null;
	private boolean isLoad = false;

	public UDNodeProperties(String body) {
		// A null or blank body, like one that fails to parse, leaves all fields at their defaults:
		// null text and isLoad false.
		if (body == null || body.trim().length() == 0)
			return;
		XMLElement root = new XMLElement();
		try {
			root.parseString(body);
		} catch (Exception e) {
			return;
		}
		// A SOAP reply is unwrapped to the first child of its first child, the body's first
		// element.
		if (root.getTagName().equals("s:Envelope"))
			root = (XMLElement) ((XMLElement) root.getChildren().elementAt(0)).getChildren().elementAt(0);
		for (Object o : root.getChildren()) {
			XMLElement c = (XMLElement) o;
			if (c.getTagName().equals("location"))
				location = c.getContents();
			else if (c.getTagName().equals("description"))
				description = c.getContents();
			else if (c.getTagName().equals("spoken"))
				spoken = c.getContents();
			else if (c.getTagName().equals("isLoad"))
				isLoad = "true".equalsIgnoreCase(c.getContents());
		}
	}

	public StringBuffer getDIML() {
		StringBuffer sb = new StringBuffer("<NodeProperties>");
		if (location != null)
			sb.append("<location>").append(UDUtil.toXmlText(location)).append("</location>");
		if (description != null)
			sb.append("<description>").append(UDUtil.toXmlText(description)).append("</description>");
		// isLoad is always written as true or false, while the three texts appear only when
		// non-null, each passed through UDUtil.toXmlText.
		sb.append("<isLoad>").append(isLoad).append("</isLoad>");
		if (spoken != null)
			sb.append("<spoken>").append(UDUtil.toXmlText(spoken)).append("</spoken>");
		return sb.append("</NodeProperties>");
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSpoken() {
		return spoken;
	}

	public void setSpoken(String spoken) {
		this.spoken = spoken;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
}
