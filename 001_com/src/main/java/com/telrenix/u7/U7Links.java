package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class U7Links {
	final U7 u7;
	final String groupNodeId;
	final String ctlNodeId;
	final U7Cmd ctlLink;
	
	final Map<String, U7Cmd> rspLinkMap;
	final ArrayList<U7Cmd> rspLinks;
	
	public ArrayList<U7Cmd> getRspLinks() {return rspLinks;}
	
	public String getGroupNodeId() {return groupNodeId;}
	public String getCtlNodeId() {return ctlNodeId;}
	public U7Cmd getCtlLink() {return ctlLink;}
	public U7Cmd getRspLink(String rNodeId) { return rspLinkMap.get(rNodeId);	}

	
	/**
	 * Responder links are kept in MyComparator order, and the TreeSet drops any entry that
	 * compares equal to an earlier one. The returned map is keyed by node id, so a later link for
	 * the same node replaces the earlier one there while both can stay in the list.
	 */
	private Map<String, U7Cmd> parseRspLinks(XMLElement el, ArrayList<U7Cmd> rspLinks){
		@SuppressWarnings("unchecked")
		Vector<XMLElement> v = el.getChildren();
		SortedSet<U7Cmd> tset = new TreeSet<U7Cmd>(new MyComparator());
		
		Map<String, U7Cmd> ret = new TreeMap<String, U7Cmd>();
		
		for (XMLElement e : v) {
			if (!e.getTagName().equals("link")) throw new IllegalArgumentException("U7Links tagName["+e.getTagName()+"]");
			U7Cmd dc = new U7Cmd();
			boolean bOk = dc.setLinkValues (e);
			if(!bOk || tset.contains(dc)) continue;
			
			ret.put(dc.getNodeId(), dc);
			tset.add(dc);
		}
		
		U7Cmd[] newArray = tset.toArray(new U7Cmd[0]);
		rspLinks.addAll(Arrays.asList(newArray));
		return ret;
	}
	
	/**
	 * Keeps document order and all duplicates in the list; only the map collapses them by node id.
	 */
	private Map<String, U7Cmd> parseRspLinksOld(XMLElement el, ArrayList<U7Cmd> rspLinks){
		@SuppressWarnings("unchecked")
		Vector<XMLElement> v = el.getChildren();
			
		Map<String, U7Cmd> ret = new TreeMap<String, U7Cmd>();
		
		for (XMLElement e : v) {
			if (!e.getTagName().equals("link")) throw new IllegalArgumentException("U7Links tagName["+e.getTagName()+"]");
			U7Cmd dc = new U7Cmd();
			boolean bOk = dc.setLinkValues (e);
			if(!bOk) continue;
			
			ret.put(dc.getNodeId(), dc);
			rspLinks.add(dc);
		}
		
		return ret;
	}
	/**
	 * Throws when the id is missing or empty. With several "link" children the last one becomes
	 * the control link, and its setLinkValues result is ignored. With several "rsp" children the
	 * list keeps growing, but the map only comes from the last one. With no "rsp" child the map
	 * stays empty, so getRspLink then returns null.
	 */
	public U7Links(U7 u7, String groupNodeId, XMLElement el) {
		this.u7 = u7;
		this.groupNodeId=groupNodeId;
		ctlNodeId = el.getProperty("id", null);
		if (ctlNodeId == null || ctlNodeId.length() == 0)
			throw new IllegalArgumentException("U7Links id=null");
		
		
		U7Cmd cl=null;
		ArrayList<U7Cmd> rspL= new ArrayList<U7Cmd>();
		Map<String, U7Cmd> rspM=new TreeMap<String, U7Cmd>();
		
		@SuppressWarnings("unchecked")
		Vector<XMLElement> v = el.getChildren();
		for (XMLElement e : v) {
			if (e.getTagName().equals("link")) {
				cl= new U7Cmd();
				cl.setLinkValues(e);
				continue;
			} 
			if (!e.getTagName().equals("rsp")) throw new IllegalArgumentException("U7Links tagName["+e.getTagName()+"]");
			rspM = parseRspLinks (e, rspL);
		}
		
		ctlLink = cl;
		rspLinkMap = rspM;
		rspLinks = rspL;	
	}
	
	class MyComparator implements Comparator<U7Cmd> {
		/**
		 Links come before non-links.
		 Links of different types are ordered native, command, default.
		 Within the same link type, sort by link def id, then by node id.
		 */
		@Override
		public int compare(U7Cmd _u1, U7Cmd _u2) {
			// Non-link commands sort after links; the code below reads both getLink results, so it
			// needs two links.
			if (_u1.isLink() && !_u2.isLink()) return -1;
			if (!_u1.isLink() && _u2.isLink()) return 1;
			
			U7Cmd.Link b1 = _u1.getLink();
			U7Cmd.Link b2 = _u2.getLink();
			
			// Two different types that are neither native, command nor default compare as 0, and
			// the TreeSet then treats the second one as a duplicate.
			if (! b1.getLinkTypeId().equals(b2.getLinkTypeId() )) {
				if (b1.isNative()) return -1;
				if (b2.isNative()) return 1;
				if (b1.isCommand()) return -1;
				if (b2.isCommand()) return 1;
				if (b1.isDefault()) return -1;
				if (b2.isDefault()) return 1;
				return 0;
			}
			// Example order: native/A/n2 before command/A/n1; native/A/n1 before native/B/n0.
			int n = UDUtil.compare(b1.getLinkDefId(), b2.getLinkDefId());
			if (n!=0) return n;
			
			n = UDUtil.compare(_u1.getNodeId(), _u2.getNodeId());
				
			return n;
		}	
	}
}
