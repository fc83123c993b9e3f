/*
 * Parses a links element into controller types from its ctl children and responder types from its
 * rsp children. Each kind is kept both in a map keyed by link definition id and in a list in
 * first-seen order, and controllers also collect their grouping ids. The two matching methods pair
 * controller and responder types by comparing their link definitions' protocol ids
 * case-insensitively. Those link definitions are looked up in the instance registry, so results
 * depend on what addLinkDefs has already loaded.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class U7LinkTypes {
	final U7 u7;
	
	final Map<String,U7LinkType> ctlLinkMapByLinkDef = new TreeMap<String, U7LinkType> ();
	final Map<String,U7LinkType> rspLinkMapByLinkDef = new TreeMap<String, U7LinkType> ();
	final ArrayList<U7LinkType> ctlLinkTypes = new ArrayList<U7LinkType>();
	final ArrayList<U7LinkType> rspLinkTypes = new ArrayList<U7LinkType>();
	final ArrayList<String> ctlGroupingIds = new ArrayList<String>();
	

	/**
	 * Only the first link for a given link definition id is kept; later ones are dropped without
	 * error. The set is local to one call, so it removes repeated grouping ids only within a
	 * single ctl or rsp child. Any child that isn't a link throws.
	 */
	private boolean parseLinks(XMLElement el, ArrayList<String>ctlGroupingIds, Map<String,U7LinkType> linkMap, ArrayList<U7LinkType> linkTypes, boolean bRspLink){

		@SuppressWarnings("unchecked")
		Vector<XMLElement> v = el.getChildren();
		TreeSet<String> set = new TreeSet<String>();
		
		for (XMLElement e : v) {
			if (!e.getTagName().equals("link")) throw new IllegalArgumentException("U7LinkSupported tagName["+e.getTagName()+"]");
			U7LinkType u7LinkType = new U7LinkType(u7, e, bRspLink);
			if (linkMap.get(u7LinkType.getLinkDefId()) ==null) {
				linkMap.put(u7LinkType.getLinkDefId(), u7LinkType);
				linkTypes.add(u7LinkType);
				// Responders pass null here, so only controller grouping ids are collected.
				if (ctlGroupingIds != null) {
					String gId = u7LinkType.getGroupingId();
					if (gId != null && !set.contains(gId)) {
						ctlGroupingIds.add(gId);
						set.add(gId);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Throws unless the root is links and every child is ctl or rsp. Several children of the same
	 * kind merge into the same collections.
	 */
	public U7LinkTypes(U7 u7, XMLElement el) {
		this.u7 = u7;
		if (!el.getTagName().equals("links")) throw new IllegalArgumentException("U7LinksSupported tagName["+el.getTagName()+"]");
		
		new TreeMap<String,U7LinkType>();
		

		@SuppressWarnings("unchecked")
		Vector<XMLElement> v = el.getChildren();
		
		for (XMLElement e : v) {
			if (e.getTagName().equals("rsp")) {
				 parseLinks(e, null, rspLinkMapByLinkDef, rspLinkTypes, true);
				 continue;
			} 
			if (!e.getTagName().equals("ctl")) throw new IllegalArgumentException("U7Links tagName["+e.getTagName()+"]");

			parseLinks(e, ctlGroupingIds, ctlLinkMapByLinkDef, ctlLinkTypes, false);
	
		}
		
	}
	
	ArrayList<String> getCtlGroupingIds() {return ctlGroupingIds;}
	
	public boolean isController() {
		return !ctlLinkTypes.isEmpty();
	}
	public boolean isResponder() {
		return !rspLinkTypes.isEmpty();
	}

	public Map<String,U7LinkType> getRspLinkMap() {return rspLinkMapByLinkDef;}
	public Map<String,U7LinkType> getCtlLinkMap() {return ctlLinkMapByLinkDef;}
	
	/**
	 * Returns each responder type whose protocol matches any given controller's protocol, each at
	 * most once, ordered by the first controller that matched it. A link definition that is
	 * missing from the registry, or has no protocol, gives null and matches nothing. For example,
	 * controllers with protocols A and B against responders with A, B and C give the A and B
	 * responders.
	 */
	public ArrayList<U7LinkType> getRspLinkTypesSupported(ArrayList<U7LinkType>ctlLinks) {
		
		ArrayList<U7LinkType> ret = new ArrayList<U7LinkType>();
		for (U7LinkType ct : ctlLinks)
			for (U7LinkType rt : rspLinkTypes) {
			
				U7LinkDef ddc = u7.instance.getLinkDef(ct.getLinkDefId());
				U7LinkDef ddr = u7.instance.getLinkDef(rt.getLinkDefId());
				final String pc = ddc==null? null : ddc.getProtocolId();
				final String pr = ddr==null? null : ddr.getProtocolId();
				
				new StringBuilder().append("c_ldef=[").append(ct.getLinkDefId()).append("]")
				.append(" r_ldef=[").append(rt.getLinkDefId()).append("]")
				.append(" c_prot=[").append(pc).append("]")
				.append(" r_prot=[").append(pr).append("]")
				.toString();

				if (pc!=null && pr!=null && pc.equalsIgnoreCase(pr)) {
					if (!ret.contains(rt)) ret.add(rt);
				}
			}
		
		return ret;
	}
	
	/**
	 * Appends the responder types that match one controller, skipping ones already in rspTypes.
	 * The count includes every match, even one already in the list, so n can exceed the number
	 * actually added.
	 */
	public int appendRspLinkTypesSupported(ArrayList<U7LinkType>rspTypes, U7LinkType ct) {
		int n=0;
		
		for (U7LinkType rt : rspLinkTypes) {
		
			U7LinkDef ddc = u7.instance.getLinkDef(ct.getLinkDefId());
			U7LinkDef ddr = u7.instance.getLinkDef(rt.getLinkDefId());
			final String pc = ddc==null? null : ddc.getProtocolId();
			final String pr = ddr==null? null : ddr.getProtocolId();
			
			if (pc==null || pr==null) continue;
			new StringBuilder().append("c_ldef=[").append(ddc.getLinkDefId()).append("]")
			.append(" r_ldef=[").append(rt.getLinkDefId()).append("]")
			.append(" c_prot=[").append(pc).append("]")
			.append(" r_prot=[").append(pr).append("]")
			.toString();

			if (pc.equalsIgnoreCase(pr)) {
				n++;
				if (!rspTypes.contains(rt)) rspTypes.add(rt);
			}
		}
		return n;
	}
	
	public ArrayList<U7LinkType> getCtlLinkTypes() { 
		return ctlLinkTypes;
	}
	public ArrayList<U7LinkType> getRspLinkTypes() {
		return rspLinkTypes;
	}
}
