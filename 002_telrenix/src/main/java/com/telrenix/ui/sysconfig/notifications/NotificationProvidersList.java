/*
 * Fills the list with notification providers read from an XML document at a URL, one
 * NotificationProvider for each child element of the root.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.NotificationProvider;
import com.telrenix.soap.AbstractHTTPRequest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

public class NotificationProvidersList extends ArrayList<NotificationProvider> {

	private static final long serialVersionUID = 5322327152254445848L;

	
	/**
	 * Appends to any providers already held. If the request or the parse fails, one
	 * default-constructed provider is added after any parsed before the failure, so a failed
	 * refresh still adds an entry.
	 */
	public void refresh(String url) 
	{	
		NotificationProvider n;
        AbstractHTTPRequest   request;
		String content;
		StringReader sr;
		
		XMLElement xml = new XMLElement();
		
		try {
			 request  = AbstractHTTPRequest.create(url, null);
			content = request.get();
			sr = new StringReader(content);
		}
		catch (Exception e) {
			n = new NotificationProvider();
			this.add(n);
			return;
		}
		
		
		try {			
			xml.parseFromReader(sr);
			sr.close();
			
			Vector<XMLElement> providers = xml.getChildren();
			
			for (int j = 0; j < providers.size(); j++) 
			{
				XMLElement xmlNP = (XMLElement)providers.elementAt(j);
				n = new NotificationProvider(xmlNP);
				this.add(n);
			}
		}
		catch(Exception e)
		{
			n = new NotificationProvider();
			this.add(n);			
		}
	}
}
