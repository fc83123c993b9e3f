/*
 * Parses add-on module entries (uuid, numeric id, description, active and installed flags) from
 * XML and builds the shop addresses that list or buy them. getUpdatedModules builds the status
 * address for a uuid, getCustomerModules opens it and turns each child of the root element into a
 * CustomerModule, and the list is kept only if some module's active flag disagrees with its
 * installed flag. No state is shared between instances; the URL helpers are static.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

public class CustomerModule {
	public String uuid;
	public int mid;
	public boolean isActive;
	public String txid;
	public boolean isInstalled;
	public Date installDate;
	public Date purchaseDate;
	public String description;
	
	/**
	 * Base address shared by both URL builders; each appends its own path or query.
	 */
	static final String UDCOMMERCERATEWAY = "https://shop.example/sales/modules";
	
	/**
	 * Only a "Module" element fills fields; any other tag returns at once, leaving strings null,
	 * mid 0 and both flags false. Unknown child tags are ignored and a repeated tag overwrites the
	 * earlier value.
	 */
	public CustomerModule (XMLElement e) {	
		if(!e.getTagName().equals("Module")){
			return;
		}
		for (Enumeration<?> children =e.getChildren().elements(); children.hasMoreElements();) {
			XMLElement element = (XMLElement) children.nextElement();
			if (element.getTagName().equals ("uuid")) {
				this.uuid = element.getContents();
			} else if (element.getTagName().equals ("mid")) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text, and
				// the exception leaves this constructor.
				this.mid = Integer.parseInt(element.getContents());
			} else if (element.getTagName().equals ("description")) {
				this.description = element.getContents();
			}	else if (element.getTagName().equals ("isActive")) {
				// Boolean.parseBoolean yields true only for "true" in any case; "yes", "1" or null
				// give false.
				this.isActive = Boolean.parseBoolean(element.getContents());
			}	else if (element.getTagName().equals ("isInstalled")) {
				this.isInstalled = Boolean.parseBoolean(element.getContents());
			}	
		}
	}
	
	/**
	 * An overload, not Object.equals: it compares the id alone, so collection lookups such as
	 * contains do not use it.
	 */
	public boolean equals(int modId) {
		if(this.mid==modId) {
			return true;
		}
		return false;
	}
	
	public boolean isActive() {
		return this.isActive;
	}
	
	public boolean isInstalled() {
		return this.isInstalled;
	}
	
	public int getMid() {
		return this.mid;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * For uuid "abc" and mid 7 the result is the base address followed by "?uuid=abc&pid=7".
	 */
	public static String getModulePurchaseURL(String uuid, int mid) {
		return String.format ("%s?uuid=%s&pid=%d", UDCOMMERCERATEWAY, uuid, mid);
	}
	
	public static String getProductModulesURL(String uuid) {
		return String.format ("%s/status?uuid=%s", UDCOMMERCERATEWAY, uuid);
	}
	
	
	/**
	 * Any exception, including a bad mid, ends reading and returns the modules parsed so far, or
	 * an empty list if the fetch or parse failed first.
	 */
	private static ArrayList<CustomerModule> getCustomerModules(String url) {
		ArrayList<CustomerModule> modules = new ArrayList<CustomerModule>();
		try {
			URL queryUrl = new URL(url);
			InputStream is = queryUrl.openStream();
			InputStreamReader isr = new InputStreamReader(is);
			XMLElement modulesXML = new XMLElement();
			modulesXML.parseFromReader(isr);			
			for (Enumeration<?> children =	modulesXML.getChildren().elements(); children.hasMoreElements();) {
				
				XMLElement e = (XMLElement) children.nextElement();
				CustomerModule m = new CustomerModule(e);
				modules.add(m);
			}
		} catch (Exception e) {
		}	
		return modules;
	}
	
	
	
	public static ArrayList<CustomerModule> getUpdatedModules(String uuid) {
		ArrayList<CustomerModule> modules = getCustomerModules(getProductModulesURL(uuid));
		if(modules==null || modules.size()<=0)
			return null;
		
		for (Iterator<CustomerModule> iterator = modules.iterator(); iterator.hasNext();) {			
			CustomerModule module = (CustomerModule) iterator.next();
			// True when exactly one flag is set, e.g. active but not installed; a single such
			// module returns the whole list, otherwise null.
			if((module.isActive && !module.isInstalled) || (!module.isActive && module.isInstalled))
				return modules;
		}
		return null;
	}
}
