/*
 * Indexes U7Links by controller node id, reading either a groups element of group children or a
 * single group element. Any other root tag, or any other child tag, throws.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class U7LinksInGroup {
	final U7 u7;
	final Map<String,U7Links> linksMap = new TreeMap<String, U7Links> ();

	
	
	/**
	 * A group without an id is skipped and returns false, which the constructor ignores. A later
	 * ctl with the same node id replaces the earlier one, even when it comes from a different
	 * group.
	 */
	private boolean parseGroup(XMLElement el){
		
		final String grId = el.getProperty("id");
		if (grId==null) return false;
		
		@SuppressWarnings("unchecked")
		Vector<XMLElement> v = el.getChildren();
			
		for (XMLElement e : v) {
			if (!e.getTagName().equals("ctl")) throw new IllegalArgumentException("U7Links tagName["+e.getTagName()+"]");
			U7Links dc = new U7Links (u7, grId, e);
			if (dc==null) continue;
			linksMap.put(dc.getCtlNodeId(), dc);
		}
		return true;
	}
	public U7LinksInGroup(U7 u7, XMLElement el) {
		this.u7 = u7;
		if (el.getTagName().equals("groups")) { 
			new TreeMap<String,U7LinkType>();
			@SuppressWarnings("unchecked")
			Vector<XMLElement> v = el.getChildren();
			
			for (XMLElement e : v) {
				if (!e.getTagName().equals("group")) throw new IllegalArgumentException("U7Links tagName["+e.getTagName()+"]");
				parseGroup (e);
			}
			return;
		}
		if (el.getTagName().equals("group")) { 
			parseGroup(el);
			return;
		}

		throw new IllegalArgumentException("U7Links tagName["+el.getTagName()+"]");

	}
	
	public U7Links getLinks(String ctlNodeId) {
		return linksMap.get(ctlNodeId);
	}
}
