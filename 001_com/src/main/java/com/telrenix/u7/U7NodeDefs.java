/*
 * Holds the node definitions of one U7, keyed by id, and parses them from XML text or from an
 * already parsed nodeDefs element. Definitions are kept both in a sorted map for lookup and in a
 * list that keeps the order in which each id was last added. Adding an id that already exists
 * replaces its definition and moves the id to the end of the list. An optional listener is told of
 * each replacement.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class U7NodeDefs {
	final U7 u7;
	
	final Map<String, U7NodeDef> nodeDefById;
	final ArrayList<String> nodeDefIds;
	
	private void fail (String msg) {
		throw new IllegalArgumentException("U7NodeDef: "+msg);
	}
	
	public U7NodeDefs(U7 u7) {
		this.u7 = u7;
		nodeDefById = new TreeMap<String, U7NodeDef>();
		nodeDefIds = new ArrayList<String>();		
	}
	
	public ArrayList<String> getNodeDefIds() {
		return nodeDefIds;
	}
	
	public U7NodeDef get(UDNode node) {
		if ( node==null || node.getNodeDefId()==null ) return null;
		return get(node.getNodeDefId());
		
	}
	public U7NodeDef get(String id) {
		if ( id==null ) return null;
		return nodeDefById.get(id);
	}

	/**
	 * Ids that are not present are ignored, and the result is true either way.
	 */
	public boolean removeNodeDef(String id) {
		nodeDefById.remove(id);
		nodeDefIds.remove(id);
		return true;
	}

	
	public boolean addNodeDefs(String nodeDefXml) {
		return addNodeDefs(nodeDefXml, null);
	}
	public boolean addNodeDefs(XMLElement xml) {
		return addNodeDefs(xml, null);
	}
	
	/**
	 * Any exception is caught here, logged with the U7 key and turned into false. This includes
	 * the tag check thrown by the XMLElement overload.
	 */
	public boolean addNodeDefs(String nodeDefXml, U7NodeDefChangeListener listener) {
		try {
			XMLElement xml = new XMLElement();
			xml.parseString(nodeDefXml);
			return addNodeDefs(xml, listener);
		}
		catch (Exception e) {
			System.err.println("\n"+u7.getKey()+" addNodeDefs invalid XML\n----"+nodeDefXml+"\n----");
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean addNodeDefs(XMLElement xml, U7NodeDefChangeListener listener) {
		if ( xml==null ) fail ("xml==null");
			
		if ( !xml.getTagName().equalsIgnoreCase("nodeDefs") ) fail ("Unexpected tag ["+xml.getTagName()+"]");
		
		boolean allGood = true;
		
		U7NodeDef oldItem = null;
		for ( Object obj : xml.getChildren()) {
			XMLElement child = (XMLElement)obj;
			String type = child.getTagName();
			// Only nodeDef and nodeInfo children are read; any other tag is skipped and does not
			// affect the result.
			if ( type.equalsIgnoreCase("nodeDef") || type.equalsIgnoreCase("nodeInfo")) {
				try {
					U7NodeDef nodeDef = new U7NodeDef(u7, child);
					oldItem = nodeDefById.get(nodeDef.id);
					nodeDefById.put(nodeDef.getId(), nodeDef);
					nodeDefIds.remove(nodeDef.getId());
					nodeDefIds.add(nodeDef.getId());
					try {
						if ( listener!=null ) {
							// oldItem is null when the id was new.
							listener.nodeDefReplaced(oldItem, nodeDef);
						}
					}
					catch (Exception e) {
						System.err.println("\n"+u7.getKey()+"addNodeDefs listener exception\n----"+child.toString()+"\n----");
						e.printStackTrace();
					}
				} catch (Exception e) {
					System.err.println("\n"+u7.getKey()+"addNodeDefs invalid entry\n----"+child.toString()+"\n----");
					e.printStackTrace();
					// A bad entry is logged and makes the result false, but the remaining children
					// are still read; a listener failure does not change the result.
					allGood = false;
				}
			}			
		}
		
		return allGood;		
	}

}
