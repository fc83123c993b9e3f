/*
 * Parses, holds and writes back the XML form of a list of entries keyed by integer id. The string
 * constructor fills the map through addEntry, toXml walks getEntries to write the same form, and
 * the sort methods work on that copy. The map access methods are synchronized, while type is read
 * and set without a lock.
 */
package com.telrenix.device.model.lists;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of entries by id, as kept on the device:
 * <contentList type="T"><entry id="1" name="N"><value name="prec">0</value>...</entry>...</contentList>.
 */
public class UDContentList {

	private String type = null;
	/**
	 * LinkedHashMap keeps the order in which ids were first added, and replacing an entry keeps
	 * the place of its id.
	 */
	private final Map<Integer, UDContentListEntry> entries = new LinkedHashMap<Integer, UDContentListEntry>();

	public UDContentList() {
	}

	/**
	 * Reads a list in the form toXml writes; null or text that is no list gives an empty list.
	 */
	public UDContentList(String xml) {
		if (xml == null || xml.trim().length() == 0)
			return;
		XMLElement root = new XMLElement();
		try {
			// On a parse failure the type stays null and the list stays empty.
			root.parseString(xml);
		} catch (Exception e) {
			return;
		}
		type = root.getProperty("type");
		for (Object o : root.getChildren()) {
			XMLElement e = (XMLElement) o;
			// The element is skipped unless its tag is entry and parseInteger returns a non-null
			// id.
			Integer id = UDUtil.parseInteger(e.getProperty("id"), null);
			if (!e.getTagName().equals("entry") || id == null)
				continue;
			UDContentListEntry entry = new UDContentListEntry(id, e.getProperty("name"));
			for (Object c : e.getChildren()) {
				XMLElement v = (XMLElement) c;
				if (v.getTagName().equals("value"))
					entry.addValue(new UDContentListValue(v.getProperty("name"), v.getContents()));
			}
			// A later entry with an id already read replaces the earlier one: two entries with id
			// 1 leave only the second.
			addEntry(entry);
		}
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<contentList");
		if (type != null)
			sb.append(" type=\"").append(UDUtil.encodeXmlText(type, true)).append('"');
		sb.append('>');
		for (UDContentListEntry e : getEntries()) {
			sb.append("<entry id=\"").append(e.getId()).append("\" name=\"");
			// A null name is written as an empty attribute.
			sb.append(UDUtil.encodeXmlText(e.getName() == null ? "" : e.getName(), true)).append("\">");
			for (UDContentListValue v : e.getValues()) {
				sb.append("<value name=\"").append(UDUtil.encodeXmlText(v.getName(), true)).append("\">");
				sb.append(UDUtil.encodeXmlText(v.getValue() == null ? "" : v.getValue(), false)).append("</value>");
			}
			sb.append("</entry>");
		}
		return sb.append("</contentList>").toString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Adds the entry, replacing one with the same id.
	 */
	public synchronized void addEntry(UDContentListEntry e) {
		entries.put(e.getId(), e);
	}

	public synchronized UDContentListEntry getEntry(int id) {
		return entries.get(id);
	}

	public synchronized ArrayList<UDContentListEntry> getEntries() {
		// The copy is taken under the lock, so callers may sort or change it without touching the
		// map.
		return new ArrayList<UDContentListEntry>(entries.values());
	}

	public synchronized int size() {
		return entries.size();
	}

	public ArrayList<UDContentListEntry> getEntriesSortedById() {
		ArrayList<UDContentListEntry> l = getEntries();
		Collections.sort(l, new Comparator<UDContentListEntry>() {
			public int compare(UDContentListEntry a, UDContentListEntry b) {
				return Integer.compare(a.getId(), b.getId());
			}
		});
		return l;
	}

	public ArrayList<UDContentListEntry> getEntriesSortedByName() {
		ArrayList<UDContentListEntry> l = getEntries();
		Collections.sort(l, new Comparator<UDContentListEntry>() {
			public int compare(UDContentListEntry a, UDContentListEntry b) {
				return UDUtil.compare(a.getName(), b.getName());
			}
		});
		return l;
	}
}
