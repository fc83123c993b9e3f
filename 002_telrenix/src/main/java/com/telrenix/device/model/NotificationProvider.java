package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * A carrier that turns mail into text messages, from the device's /WEB/MAILTO.XML:
 * <provider><name>Carrier</name><domain>sms.example</domain><instructions>10 digit number</instructions></provider>.
 * An address for it is instructions@domain.
 */
public class NotificationProvider {

	/**
	 * The defaults stand for a provider not in the list: "Other", no domain, and a name as the
	 * part before the @.
	 */
	public String name = "Other";
	public String domain = null;
	public String instructions = "name";

	public NotificationProvider() {
	}

	/**
	 * Unknown tags are skipped; a child that is missing keeps its default.
	 */
	public NotificationProvider(XMLElement e) {
		for (Object o : e.getChildren()) {
			XMLElement c = (XMLElement) o;
			if (c.getTagName().equals("name"))
				name = c.getContents();
			else if (c.getTagName().equals("domain"))
				domain = c.getContents();
			else if (c.getTagName().equals("instructions"))
				instructions = c.getContents();
		}
	}

	public String toString() {
		return name;
	}
}
