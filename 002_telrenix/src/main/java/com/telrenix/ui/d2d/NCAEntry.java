/*
 * Registry of named command/value entries keyed by "cmd:value:category", plus a second map from
 * "type:control" to a category. Constructing an entry always registers it, and create returns the
 * already registered instance for an existing key, so each key maps to one shared object. Lookups
 * first resolve a category from a node's type and the command, then fetch the entry for the
 * command, value and that category. When no category is found, the lookup falls back to the entry
 * registered with a null category. Both maps are static and shared by every caller.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class NCAEntry implements Comparable<NCAEntry> {
	/**
	 * Maps getMapKey strings to their single shared entry; filled only by the constructor.
	 */
	static Map<String, NCAEntry>cmdValueToNCA = new HashMap<String, NCAEntry>();
	/**
	 * Maps "type:control" to a category name; filled by addCategoryMap.
	 */
	static Map<String, String>typeAndCtlToCat = new HashMap<String, String>();
	
	private String name;
	private final String cmd, value, category, key;
	/**
	 * Private so that instances come only through create, which checks the map first; the
	 * constructor puts itself into the map, replacing any prior entry with the same key.
	 */
	private NCAEntry (String n, String c, String v, String cat) {
		name = n;
		cmd = c; value = v;
		category = cat;
		this.key = getMapKey(cmd, value, category);
		cmdValueToNCA.put(this.key, this);
	}
	
	
	/**
	 * Null-tolerant name lookup; a null entry displays as "--".
	 */
	public static String getName(NCAEntry nca) {
		if (nca != null) return nca.getName();
		return "--";
	}

	public String getName() {return name;}
	public String getCmd() {return cmd;}
	public String getValue() {return value;}

	@Override
	public String toString() {
		return name;
	}
	

	public String getKey() {
		return key;
		
	}
	/**
	 * Orders entries by key string, so sorting groups entries by command, then value, then
	 * category text.
	 */
	@Override
	public int compareTo(NCAEntry arg0) {
		return key.compareTo(arg0.key);
	}

	/**
	 * Null parts concatenate as "null", so create("<", "LT") is stored under "LT:null:null" and is
	 * found by getNCAEntry("LT", null).
	 */
	private static String getMapKey(String cmd, String value, String category) {
		return cmd+":"+value+":"+category;
	}

	public static void addCategoryMap(String type, String ctl, String category) {
		String key = type + ":" + ctl;
		typeAndCtlToCat.put(key, category);
	}

	/**
	 * Resolves the category from "cat:ctl"; with no mapping it returns null rather than trying the
	 * uncategorized entry.
	 */
	public static NCAEntry getNCAEntryByCatNodeKey(String cat, String ctl, String value) {
		String key = cat + ":" + ctl;
		String category = typeAndCtlToCat.get(key);
		if (category == null) return null;;
		return cmdValueToNCA.get(getMapKey(ctl, value, category));
	}

	/**
	 * A catalog that does not use the standard entries answers the lookup itself. Otherwise the
	 * type key comes from the node or the catalog, and is combined with the command to find the
	 * category. A null node, or a type with no mapping, leaves the category null, so only an entry
	 * registered without a category can match.
	 */
	public static NCAEntry getNCAEntry(String cmd, String value, UDNode node, UDTriggerCatalog catalog, boolean isDDL_CON) {
		String category = null;
		if (node != null) {
			if (catalog != null && !catalog.useStandardNCA()) {
				return catalog.getNCA(cmd, value, node, isDDL_CON);
			}
			
			
			String key;
			if (catalog == null) {
				 key = node.typeReadable;
			} else {
				key = catalog.getCatalogMapKeyString(node);
			}
			
			
			key = key + ":" + cmd;
			category = typeAndCtlToCat.get(key);
		}
		return cmdValueToNCA.get(getMapKey(cmd, value, category));

	}


	public static NCAEntry getNCAEntryByKey(String key) {
		return cmdValueToNCA.get(key);
	}


	public static NCAEntry getNCAEntry(String cmd, String value) {
		return cmdValueToNCA.get(getMapKey(cmd, value, null));
	}
	
	public static NCAEntry getNCAEntry(String cmd, String value, String category) {
		return cmdValueToNCA.get(getMapKey(cmd, value, category));
	}


	/**
	 * The int value is stored as its decimal string, e.g. 3 becomes "3".
	 */
	public static NCAEntry create(String n, String c, int v, String category) {
		return create(n, c, v+"", category);
	}

	/**
	 * When the key already exists, the existing instance is returned and its name is overwritten,
	 * so the last create call for a key decides the name every holder sees.
	 */
	public static NCAEntry create(String name, String cmd, String value, String category) {
		NCAEntry entry = getNCAEntry(cmd, value, category);
		if (entry == null) entry = new NCAEntry(name, cmd, value, category);
		entry.name = name;
		return entry;
	}


	public static NCAEntry create(String name, String cmd, String value) {
		return create (name, cmd, value, null);
	}
	
	public static NCAEntry create(String name, String cmd) {
		return create(name, cmd, null, null);
	}
	
	/**
	 * Sorts in place by display name; null entries or null names sort first.
	 */
	public static void sortByName(Vector<NCAEntry>entries) {
		Collections.sort(entries, new Comparator<NCAEntry>() {
			@Override
			public int compare(NCAEntry o1, NCAEntry o2) {
				String n1 = o1==null ? null : o1.getName();
				String n2 = o2==null ? null : o2.getName();
				
				if (n1 == null && n2==null) return 0;
				if (n1 == null) return -1;
				if (n2 == null) return 1;
				return n1.compareTo(n2);
			}
		});
	}
}
