/*
 * List of address strings that converts to and from comma-separated text. toString joins the
 * entries with commas, or gives "n/a" when the list is empty. refresh replaces the contents by
 * splitting on commas, and copy returns a new list holding the same strings.
 */
package com.telrenix.model.notifications;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EmailList extends ArrayList<String>
{
	private static final long serialVersionUID = -1365077390629465390L;

	public String toString()
	{
		if(size() == 0)
			return "n/a";
		StringBuffer emails = new StringBuffer();
		for(int i = 0; i < size(); i++)
		{
			emails.append(get(i));
			if(i < size() - 1)
				emails.append(',');
		} 
		return emails.toString();
	}
	
	public void refresh(String input)
	{
		// Null leaves the list unchanged, but an empty string clears it. StringTokenizer skips
		// empty fields, so "a@x,,b@x" gives two entries.
		if(input == null)
			return;
		clear();
		StringTokenizer csv = new StringTokenizer(input, ",");
		// nothing but separators or an empty string
		if(!csv.hasMoreTokens())
			return;
		int i = 0;
		do
		{
			String address = csv.nextToken();
			if(i == 0 && address == null)
			{
				add(input);
				break;
			}			
			add(address);
		}
		while(csv.hasMoreTokens());
	}
	
	public EmailList copy()
	{
		EmailList emails = new EmailList();
		emails.addAll(this);
		return emails;
	}
}
