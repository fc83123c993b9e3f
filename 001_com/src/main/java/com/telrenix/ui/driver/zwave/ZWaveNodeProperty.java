/*
 * Reads and writes per-node properties through the web service processor of the UZW given to the
 * constructor. A read returns an XML string. getNodePropertyGen parses it, finds the first ps
 * element with findTag, and returns the text of the val element under the p child whose id
 * attribute matches, ignoring case. The Long and Boolean getters build on the String getters, so a
 * null at any stage stays null. The Boolean setters write "1" or "0", which the Boolean getters
 * read back as true or false.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * The UPnP Z-Wave Node Property class
 */

public class ZWaveNodeProperty {
	public final UZW uzw;
	public ZWaveNodeProperty(UZW uzw) {
		super();
		this.uzw = uzw;
	}

	/**
	 * Checks xml itself, then its direct children, then each child's subtree in order, matching
	 * tag names without regard to case. Because direct children are checked first, a shallow match
	 * wins over a deeper one under an earlier sibling. Returns null when nothing matches.
	 */
	private XMLElement findTag(XMLElement xml, String name) {
		if (xml.getTagName().equalsIgnoreCase(name)) {
			return xml;
		}

		Vector children = xml.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			XMLElement f = (XMLElement) it.next();
			if (f.getTagName().equalsIgnoreCase(name))
				return f;
		}

		for (Iterator it = children.iterator(); it.hasNext();) {
			XMLElement f = findTag((XMLElement) it.next(), name);
			if (f != null)
				return f;
		}

		return null;
	}
	
	private String getNodePropertyGen(String nodeId, String propertyID, boolean getCommon) {
		// A null or empty id returns null without calling the web service.
		if ( propertyID == null || propertyID.length() == 0 ) {
			return null;
		}
		
		String ret = null;
		if ( getCommon ) {
			ret = uzw.webServiceProcessor.getCommonNodeProperty(nodeId, propertyID);
		} else {
			ret = uzw.webServiceProcessor.getNodeProperty(nodeId, propertyID);
		}
		if ( ret == null ) {
			return null;
		}
		// Any exception during parsing or lookup yields null. This includes a response with no ps
		// element, where ps is null and the loop throws.
		try {
			XMLElement entryNode = new XMLElement();
			entryNode.parseString(ret);
			XMLElement ps = findTag(entryNode, "ps");
			for ( Iterator it=ps.getChildren().iterator(); it.hasNext(); ) {
				XMLElement p = (XMLElement)it.next();
				if ( !p.getTagName().equalsIgnoreCase("p")) {
					continue;
				}
				// Only the first matching p counts. For example, id "Level" matches a p with
				// id="level". If that p has no val, the result is null and later p elements are
				// not checked.
				if ( propertyID.equalsIgnoreCase(p.getProperty("id","")) ) {
					XMLElement val = findTag(p, "val"); 
					if ( val != null ) {
						return val.getContents();
					} else {
						return null;
					}
				}
			}
			return null;
		} catch ( Exception e ) {
			return null;
		}
	}
	
	public boolean setCommonNodeProperty(String nodeId, String propertyID, String value) {
		return uzw.webServiceProcessor.setCommonNodeProperty(nodeId, propertyID, value);
	}
	
	public String getCommonNodeProperty(String nodeId, String propertyID) {
		return getNodePropertyGen(nodeId, propertyID, true);
	}
	
	public String getNodeProperty(String nodeId, String propertyID) {
		return getNodePropertyGen(nodeId, propertyID, false);
	}

	public Long getCommonNodePropertyLong(String nodeId, String propertyID) {
		String value = getCommonNodeProperty(nodeId, propertyID);
		return value == null ? null : UDUtil.parseLong(value, null);
	}
	
	public Long getNodePropertyLong(String nodeId, String propertyID) {
		String value = getNodeProperty(nodeId, propertyID);
		return value == null ? null : UDUtil.parseLong(value, null);
	}

	
	public Boolean getCommonNodePropertyBool(String nodeId, String propertyID) {
		Long value = getCommonNodePropertyLong(nodeId, propertyID);
		// Any nonzero number reads as true, so "2" or "-1" give true and "0" gives false. A
		// missing value gives null rather than false.
		return value == null ? null : (value !=0 ? true : false);
	}
	
	public Boolean getNodePropertyBool(String nodeId, String propertyID) {
		Long value = getNodePropertyLong(nodeId, propertyID);
		return value == null ? null : (value !=0 ? true : false);
	}
	

	public boolean setCommonNodePropertyBoolean(String nodeId, String propertyID, boolean val) {
		return uzw.webServiceProcessor.setCommonNodeProperty(nodeId, propertyID, val?"1":"0");
	}
	
	public boolean setNodePropertyBoolean(String nodeId, String propertyID, boolean val) {
		return uzw.webServiceProcessor.setNodeProperty(nodeId, propertyID, val?"1":"0");
	}
	
}
