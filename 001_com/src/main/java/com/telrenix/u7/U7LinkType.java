/*
 * Describes one link element: the link definition it names, its grouping id, its text stem, and
 * whether it acts as a responder or a controller, which are always opposite.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;

public class U7LinkType {
	final U7 u7;
	final String linkDefId;
	final String nlsStem;
	final String groupingId;
	final boolean bIsResponder;
	/**
	 * Two null grouping ids count as equal, and a null never matches a non-null.
	 */
	public boolean isGroupingId(String gId) {
		
		if (gId!=null && groupingId!=null) return gId.equals(groupingId);
		if (gId==null && groupingId==null) return true;
		return false;
	}
	public String getGroupingId() {
		return groupingId;
	}
	public String getLinkDefId() {return linkDefId;}
	public String getNlsStem() {return nlsStem;}
	public boolean isController() {return !bIsResponder;}
	public boolean isResponder() {return bIsResponder;}

	
	public U7LinkType(U7 u7, XMLElement el, boolean bRespond) {
		this.u7 = u7;
		this.groupingId = el.getProperty("gid");
		this.linkDefId = el.getProperty("linkdef");
		this.nlsStem = el.getProperty("nlsStem");
		this.bIsResponder = bRespond;
	}
	
	
}
