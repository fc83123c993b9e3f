package com.telrenix.device.model.lists;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a content list: an id, a name and named values. An entry without values is a
 * summary entry: only its id and name are known.
 */
public class UDContentListEntry {

	private int id;
	private String name;
	/**
	 * Insertion order is kept. Replacing a value of the same name keeps its first position.
	 */
	private final Map<String, UDContentListValue> values = new LinkedHashMap<String, UDContentListValue>();

	public UDContentListEntry(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * A copy whose values can change without changing the original's.
	 */
	public UDContentListEntry(UDContentListEntry e) {
		this(e.id, e.name);
		for (UDContentListValue v : e.values.values())
			addValue(new UDContentListValue(v));
	}

	public int getId() {
		return id;
	}

	/**
	 * A null id throws NullPointerException on unboxing.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Adds the value, replacing one of the same name.
	 */
	public void addValue(UDContentListValue v) {
		values.put(v.getName(), v);
	}

	public UDContentListValue getValue(String name) {
		return values.get(name);
	}

	public Collection<UDContentListValue> getValues() {
		// This is a live view of the map, not a copy.
		return values.values();
	}

	public boolean isSummaryEntry() {
		return values.isEmpty();
	}

	/**
	 * @return a copy of this entry's values under another id and name
	 */
	public UDContentListEntry copy(int newId, String newName) {
		// The copy constructor copies each value, so the new entry shares no value objects with
		// this one.
		UDContentListEntry e = new UDContentListEntry(this);
		e.id = newId;
		e.name = newName;
		return e;
	}

	/**
	 * The named value as one line of text, for a table cell.
	 */
	public String toReadableContent(String valueName) {
		UDContentListValue v = getValue(valueName);
		if (v == null || v.getValue() == null)
			return "";
		// Each line break becomes a space, so "a\r\nb" gives "a  b".
		return v.getValue().replace('\n', ' ').replace('\r', ' ');
	}

	public String toString() {
		return name;
	}
}
