/*
 * Keeps two registries of theme entries, one for colours and one for styles, each keyed by entry
 * id. Both are returned sorted by the order in which the entries were constructed, not by id or
 * title. Lookups lower-case the requested id, while adding stores the id exactly as given. An id
 * that contains upper-case letters is therefore never matched by a lookup.
 */
package com.telrenix.client.ud2.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UD2Theme {
	
	private Map<String, Entry> themeColorMap;
	private Map<String, Entry> themeStyleMap;
	
	public UD2Theme() {
		themeColorMap = new HashMap<String, Entry>();
		themeStyleMap = new HashMap<String, Entry>();
	}
	
	public Collection<Entry> getColorThemes() {
		ArrayList<Entry> entries = new ArrayList<Entry>(themeColorMap.values());
		Collections.sort(entries);
		return entries;
	}
	
	public Collection<Entry> getStyleThemes() {
		ArrayList<Entry> entries = new ArrayList<Entry>(themeStyleMap.values());
		Collections.sort(entries);
		return entries;
	}
	
	public Entry getThemeColor(String id) {
		id = id == null? null : id.toLowerCase();
		return themeColorMap.get(id);
	}
	
	public Entry getThemeStyle(String id) {
		id = id == null? null : id.toLowerCase();
		return themeStyleMap.get(id);
	}
	

	/**
	 * If a second entry arrives with an id already present, it replaces the first one in the map.
	 */
	public void addThemeColor(Entry entry) {
		themeColorMap.put(entry.id, entry);
	}
	
	public void addThemeStyle(Entry entry) {
		themeStyleMap.put(entry.id, entry);
	}
	
	
	/**
	 * sortOrder comes from a static counter that every Entry shares. compareTo compares only that
	 * number, so an entry built 0th sorts before one built 3rd whatever their titles.
	 */
	public static final class Entry implements Comparable<Entry> {
		
		private static int sortId = 0;
		public final String id;
		public final String xml;
		public final String title;
		public final int sortOrder;
		
		public Entry(String id, String title, String xml) {
			this.id = id;
			this.title = title;
			this.xml = xml;
			this.sortOrder = sortId++;
		}

		public int compareTo(Entry o) {
			return this.sortOrder > o.sortOrder? 1: this.sortOrder < o.sortOrder? -1: 0;
		}
		
	}
}
