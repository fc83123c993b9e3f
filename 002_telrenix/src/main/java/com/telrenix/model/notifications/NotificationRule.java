/*
 * A notification rule made of a name, an id and an EmailList of recipients. It can be built from
 * values, left empty, or read from an XML element. subToUDML writes its email elements, and
 * duplicate and copy make new rules with their own email lists. The file path is taken from
 * NotificationConfig using the id.
 */
package com.telrenix.model.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.net.NetRule;

import java.util.Enumeration;
import java.util.Iterator;

public class NotificationRule extends NetRule
{

	/**
	 * Stays null after the no-argument constructor, so setEmails must run before isEmpty,
	 * subToUDML, duplicate or copy.
	 */
	private EmailList emails = null;

	public NotificationRule(String name, EmailList emails, String id)
	{
		super();
		this.name = name;
		// The list is stored as given, so the caller's later changes show in this rule.
		this.emails = emails;
        this.id = id;
	}

	public NotificationRule()
	{
		super();
	}

	/**
	 * Tags are matched ignoring case and unknown tags are skipped. A repeated name or id keeps the
	 * last value, while every email is appended in document order.
	 */
	public NotificationRule(XMLElement node)
	{
		XMLElement child= null;
		emails = new EmailList();
		Enumeration children = node.getChildren().elements();
		while(children.hasMoreElements())
		{
			child = (XMLElement)children.nextElement();
			if(child.getTagName().equalsIgnoreCase("name"))
				name = child.getContents();
			else if (child.getTagName().equalsIgnoreCase("email"))
				emails.add(child.getContents());
            else if (child.getTagName().equalsIgnoreCase("id"))
                id = child.getContents();
		}
	}		

	public byte[] toFileContent()
	{
		return null;
	}
	
	public String toString()
	{
		return this.name;
	}
	
	/**
	 * Writes one email element for each address, in list order. Ampersands and angle brackets in
	 * the addresses are written as character entities.
	 */
	protected StringBuffer subToUDML()
	{
		StringBuffer udml = new StringBuffer();
		Iterator<String> eit = this.emails.iterator();
		while(eit.hasNext())
			udml.append(String.format("<email>%s</email>",UDUtil.encodeXmlText(eit.next(), false)));
		return udml;
	}

	
	public NotificationRule duplicate()
	{
		// Keeps the name and id, while copy replaces both. Either way the new rule gets its own
		// EmailList, so editing one rule's addresses leaves the other's alone.
		return new NotificationRule(this.name, emails.copy(), this.id);
	}
	
	public NotificationRule copy(String id, String name)
	{
		return new NotificationRule(name, emails.copy(), id);
	}
	
	public EmailList getEmails()
	{
		return emails;
	}

	public void setEmails(EmailList emails)
	{
		this.emails = emails;
	}

	public boolean isEmpty()
	{
		if (this.emails.size() == 0)
		{
			return true;
		}
		return false;
	}

	public String getRuleFilePath()
	{
		return  NotificationConfig.getNotificationRulePath(id);
	}	

	
}
