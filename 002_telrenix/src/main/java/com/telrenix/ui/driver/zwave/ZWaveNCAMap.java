/*
 * Wraps catalog entries with display names for combo boxes and buttons, since toString returns the
 * name. Each wrapper is indexed by its entry's key, so a later entry with the same key replaces
 * the earlier one.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.ui.d2d.NCAEntry;

import java.util.Map;
import java.util.TreeMap;

public class ZWaveNCAMap {

	public static class Entry {
		public final NCAEntry nca;
		public final String name;
		
		public Entry (NCAEntry nca, String name) {
			this.nca = nca;
			this.name = name;
		}
		
		public String toString() {
			return name;
		}
	}
	
	Map<String, ZWaveNCAMap.Entry> ncaMap = new TreeMap<String, ZWaveNCAMap.Entry>();
	
	public ZWaveNCAMap() {
		
	}
	
	public Entry createEntry(NCAEntry nca, String name) {
		Entry e = new Entry(nca, name);
		ncaMap.put(nca.getKey(), e);
		return e;
	}
	
	public Entry getEntry(NCAEntry nca) {
		return ncaMap.get(nca.getKey());
	}
	
	public Entry getEntry(String key) {
		return ncaMap.get(key);
	}
}
