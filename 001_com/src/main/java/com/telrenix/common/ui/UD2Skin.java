package com.telrenix.common.ui;

import com.nanoxml.XMLElement;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * The skin values the screens read: strings, colours, fonts, ints and booleans, each looked up by
 * id with the caller's default as fallback. A skin is XML such as
 * <pre>&lt;skin&gt;&lt;color id='backgroundColor' value='220,202,170' /&gt;&lt;int id='x' value='2' /&gt;&lt;/skin&gt;</pre>
 * with the element name giving the type (string, color, font, int, boolean). Each loadSkin
 * overrides the ids it names and keeps the others.
 */
public class UD2Skin {

	/**
	 * The theme colours; a skin sets them under the ids "backgroundColor" and "foregroundColor".
	 */
	public static Color
		backgroundColor = new Color(150, 180, 255),
		foregroundColor = new Color(0, 0, 180);

	/**
	 * Raw values by element name, then by id.
	 */
	private static final Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();

	/**
	 * Blank XML changes nothing. Children lacking id or value are skipped. Element names are
	 * lower-cased, so <Color> and <color> are one type.
	 */
	public static synchronized void loadSkin(String xml) {
		if (xml == null || xml.trim().length() == 0) return;
		XMLElement root = new XMLElement();
		root.parseString(xml);
		for (Object o : root.getChildren()) {
			XMLElement e = (XMLElement) o;
			String id = e.getStringAttribute("id");
			String value = e.getStringAttribute("value");
			if (id == null || value == null) continue;
			String type = e.getName().toLowerCase();
			Map<String, String> m = values.get(type);
			if (m == null) values.put(type, m = new HashMap<String, String>());
			// A later skin replaces an id an earlier one set.
			m.put(id, value);
		}
		// The public fields are refreshed from the merged values; an id that no skin has named
		// keeps the field's current colour.
		backgroundColor = getColor("backgroundColor", backgroundColor);
		foregroundColor = getColor("foregroundColor", foregroundColor);
	}

	/**
	 * Synchronized with loadSkin, so a lookup never sees the maps halfway through a load.
	 */
	private static synchronized String get(String type, String id) {
		Map<String, String> m = values.get(type);
		return m == null ? null : m.get(id);
	}

	public static String getString(String id, String dflt) {
		String s = get("string", id);
		return s == null ? dflt : s;
	}

	/**
	 * A colour is written "r,g,b"; a value that does not parse gives the default.
	 */
	public static Color getColor(String id, Color dflt) {
		String s = get("color", id);
		if (s == null) return dflt;
		try {
			String[] rgb = s.split(",");
			// Fewer than three parts or a non-number throws, and so does a number outside 0..255
			// in the Color constructor; all of these give the default, e.g. "255,0,300".
			return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
		} catch (Exception e) {
			return dflt;
		}
	}

	/**
	 * A font is written as Font.decode reads it, e.g. "Sans Serif-BOLD-12".
	 */
	public static Font getFont(String id, Font dflt) {
		String s = get("font", id);
		return s == null ? dflt : Font.decode(s);
	}

	public static int getInt(String id, int dflt) {
		String s = get("int", id);
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public static boolean getBoolean(String id, boolean dflt) {
		String s = get("boolean", id);
		// Any text but "true" in any case gives false, not the default.
		return s == null ? dflt : Boolean.parseBoolean(s.trim());
	}
}
