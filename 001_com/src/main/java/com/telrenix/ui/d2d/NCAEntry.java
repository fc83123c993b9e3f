/*
 * Keeps one shared entry for each command, value and category triple in a static map, so create
 * hands back the existing entry for a repeated triple and only renames it. A second static map
 * links a node type and control to a category, letting getNCAEntryByCatNodeKey turn a node's
 * control value into an entry. Both maps are plain HashMaps shared by the whole process.
 */
package com.telrenix.ui.d2d;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Node Feature Command Attribute Entry
 */
public class NCAEntry implements Comparable<NCAEntry> {
	
	/**
	 * Registry of every entry ever built; the constructor adds to it, and nothing shown removes
	 * entries.
	 */
	static Map<String, NCAEntry> cmdValueToNCA = new HashMap<String, NCAEntry>();
	static Map<String, String> typeAndCtlToCat = new HashMap<String, String>();
	private String name;
	private final String cmd;
	private final String value;
	private final String category;
	private final String key;
	
	private NCAEntry (String name, String cmd, String value, String category) {
		this.name = name;
		this.cmd = cmd;
		this.value = value;
		this.category = category;
		
		// Null parts turn into the text "null" in the key, so create(name, cmd) stores under
		// "cmd:null:null".
		this.key = getMapKey(cmd, value, category);
		cmdValueToNCA.put(key, this);
	}
	
	public static String getName(NCAEntry entry) {
		
		// Null entries display as "--".
		return entry!=null? entry.getName(): "--";
	}

	public String getName() {
		return name;
	}

	public String getCmd() {
		return cmd;
	}


	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getKey() {
		return key;
	}
	
	@Override
	public int compareTo(NCAEntry o) {
		// Ordering is by key, not by name; sortByName gives name order.
		return key.compareTo(o.key);
	}
	
	private static String getMapKey (String cmd, String value, String category) {
		return  cmd+":"+value+":"+category;
	}
	
	public static void addCategoryMap (String nType, String control, String category) {
		String key = nType+":"+control;
		typeAndCtlToCat.put(key, category);
	}
	
	public static NCAEntry getNCAEntryByCatNodeKey(String nodeType, String control, String val) {
		
		String key = nodeType+":"+control;
		String category = typeAndCtlToCat.get(key);
		if (category == null)
			return null;
		
		// The control takes the cmd slot here; e.g. after addCategoryMap("T", "ST", "c"), looking
		// up ("T", "ST", "100") reads key "ST:100:c".
		key = getMapKey(control, val, category);
		return cmdValueToNCA.get(key);
	}
	
	public static NCAEntry getNCAEntryByKey(String key) {
		return cmdValueToNCA.get(key);
	}
	
	public static NCAEntry getNCAEntry(String cmd, String value) {
		
		// Finds only entries created with a null category.
		String key = getMapKey(cmd, value, null);
		return cmdValueToNCA.get(key);
	}
	
	public static NCAEntry getNCAEntry(String cmd, String value, String category) {
		return  cmdValueToNCA.get(getMapKey(cmd, value, category));
	}
	
	public static NCAEntry create (String name, String cmd, int value, String category)  {
		return create(name, cmd, ""+value, category);
	}
	
	public static NCAEntry create (String name, String cmd, String value, String category) {
		
		NCAEntry e = getNCAEntry(cmd, value, category);
		
		if (e == null)
			e = new NCAEntry (name, cmd, value, category);
		
		// A repeated triple keeps its key and map slot, but its name is replaced with the latest
		// one passed in.
		e.name = name;
		
		return e;
	}
	
	public static NCAEntry create (String name, String cmd, String value) {
        return create(name, cmd, value, null);
	}
	
	public static NCAEntry create (String name, String cmd) {
        return create(name, cmd, null, null);
	}
	
	public static void sortByName(Vector<NCAEntry> nFeatures) {
		
		Collections.sort(nFeatures, new Comparator<NCAEntry>() {

			@Override
			public int compare(NCAEntry o1, NCAEntry o2) {
				// Null entries and null names sort before all others, and two nulls compare equal.
				String v1 = o1==null? null: o1.getName();
				String v2 = o2==null? null: o2.getName();
				
				if (v1 == null && v2 == null)
					return 0;
				
				if (v1 == null)
					return -1;
				
				if (v2 == null)
					return 1;
				
				return v1.compareTo(v2);
			}
		});
	}
}
