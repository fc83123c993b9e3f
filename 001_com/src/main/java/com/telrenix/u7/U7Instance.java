/*
 * Keeps this instance's editors and link definitions, each in a sorted map keyed by id and filled
 * by parsing XML. With async set, addEditors first registers two built-in editors and a listener
 * that swaps in changed system editors, then parses the caller's list. addLinkDefs stores each
 * link definition both in a map for lookup and in a list in insertion order. Lookups and inserts
 * lock the map they touch.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class U7Instance {
	private String familyId;
	private String familyPrefix;
	private String instanceId;
	private ArrayList<U7LinkDef> linkDefs = new ArrayList<U7LinkDef>();
	private Map<String, U7LinkDef> linkDefsByName = new TreeMap<String, U7LinkDef>();
	private Map<String, U7Editor> editorsByName = new TreeMap<String, U7Editor>();
	private U7 u7;
	
	/**
	 * Created only on the first addSystemEditors call, so repeated async calls don't register a
	 * second listener.
	 */
	U7SystemEditorChangeListener ecListen =null;
	
	public U7Instance(U7 u7) {
		this.u7 = u7;
	}
	
	public U7Editor getEditor(String editor_id) {
		synchronized(editorsByName) {
			return editorsByName.get(editor_id);
		}
	}
	
	/**
	 * Returns true when el is null. Otherwise it returns the parse result, which is false if the
	 * root tag isn't editors or es, or if any editor child fails to build.
	 */
	public boolean addEditors(XMLElement el, boolean async) {
		if (async) addSystemEditors();
		if (el!=null) return addEditorList(el, false);
		return true;
	}

	public boolean addEditors(String xmlStr, boolean async) {
		if (async) addSystemEditors();
		if (xmlStr!=null) return addEditorList(xmlStr ,false);
		return true;
	}

	
	private void addSystemEditors() {
		addEditorList("<editors>"+
		"<editor id=\"_sys_notify_short\">"
			+"<range uom=\"146\" min=\"1'\" max=\"100\" step=\"1\" prec=\"0\" />"
			+"</editor>"
		+"<editor id=\"_sys_notify_full\">"
		+"<range uom=\"148\" min=\"1'\" max=\"100\" step=\"1\" prec=\"0\" />"
		+"</editor>"
	+ "</editors>" , true);
		
		if (ecListen == null) {
			ecListen = new U7SystemEditorChangeListener(u7, true) {

				@Override
				public void systemEditorChanged(U7Editor theEd) {
					
					// replace only overwrites an id that is already present, so a change to an
					// editor this instance never loaded is ignored.
					editorsByName.replace(theEd.getEditorId(), theEd);
					
				}
			};
			u7.global.addSystemEditorChangeListener(ecListen);
		}

		
	}
	
	/**
	 * Parse errors are caught, printed and returned as false, so callers see a malformed string
	 * the same way as a rejected list.
	 */
	private boolean addEditorList(String str, boolean nosys) {
		try {
			XMLElement gEl = new XMLElement();
			gEl.parseString(str);
			return addEditorList(gEl, nosys);

		} catch (Exception e) {
			System.err.println("addSystemEditors() XML Parse failed");           
			e.printStackTrace();	
			return false;
		}
	}
	
	/**
	 * Children with other tags are skipped silently. A child whose U7Editor constructor throws
	 * sets the result to false but doesn't stop the loop, so the other editors are still stored.
	 * An editor whose id is already present replaces the older one.
	 */
	private boolean addEditorList(XMLElement el, boolean nosys) {
		boolean ret = false;
		synchronized(editorsByName) {

			if ( !(el.getTagName().equalsIgnoreCase("editors") || el.getTagName().equalsIgnoreCase("es") )) return false;
			ret = true;
			@SuppressWarnings("unchecked")
			Vector<XMLElement> ev = el.getChildren();
			Map<String, U7Editor> ecc = editorsByName;

			for (XMLElement e : ev) {
				final String tagName = e.getTagName();
				if (!(tagName.equalsIgnoreCase("editor") || tagName.equalsIgnoreCase("e"))) continue;
				try {
					U7Editor ed = new U7Editor(u7, e, nosys);
					ecc.put(ed.getEditorId(), ed);
						
				} catch (Exception ex) {
					ret=false;
				}

			}			
		}
		return ret;
	}
	
	public ArrayList<U7LinkDef> getLinkDefs() {
		return linkDefs;
	}
	public U7LinkDef getLinkDef(String linkDefId) {
		synchronized(linkDefsByName) {
			return linkDefsByName.get(linkDefId);
		}
	}
	
	/**
	 * Follows the same pattern as the editor list: the root must be linkdefs, other children are
	 * skipped, and a failing linkdef sets false while parsing continues. A repeated id replaces
	 * the map entry, but the list gains a second element, so the list can be longer than the map.
	 */
	public boolean addLinkDefs(XMLElement el) {
		boolean ret = true;
		synchronized(linkDefsByName) {

			if (!el.getTagName().equalsIgnoreCase("linkdefs")) return false;
			ret = true;
			@SuppressWarnings("unchecked")
			Vector<XMLElement> ev = el.getChildren();
			Map<String, U7LinkDef> ecc = linkDefsByName;

			for (XMLElement e : ev) {
				if(! e.getTagName().equalsIgnoreCase("linkdef")) continue;
				try {
					U7LinkDef ld = new U7LinkDef(u7, e);
					ecc.put(ld.getLinkDefId(), ld);
					linkDefs.add(ld);
				} catch (Exception ex) {
					ret=false;
				}

			}
		}
		return ret;
	}

	public boolean addLinkDefs(String lds) {
        try {
    		// A null string means there is nothing to add, and it counts as success.
    		if (lds == null) return true;
            XMLElement linkEl = new XMLElement();
            linkEl.parseString(lds);
            return addLinkDefs(linkEl);
        } catch(Exception cx) {
            System.err.println("addLinkDefs() XML Parse failed");           
            cx.printStackTrace();
            return false;
        }
	}
	
	public String getFamilyId() {return familyId;}
	public String getFamilyPrefix() {return familyPrefix;}	
	public String getInstanceId() {return instanceId;}

}
