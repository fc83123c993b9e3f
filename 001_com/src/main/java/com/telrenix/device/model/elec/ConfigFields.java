package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads and writes a module's configuration file (GetSysConf / upload): one element for each public
 * field of the configuration object (String, int, boolean or double), named as the field, under one
 * root element, e.g. <ElectricityMeter><Enabled>true</Enabled><PollingInterval>60</PollingInterval></ElectricityMeter>.
 * A null field is left out; an element without a field of its name is skipped.
 */
public class ConfigFields {

	/**
	 * Only public instance fields of the value types are written, so static constants such as file
	 * paths stay out. Element order follows Class.getFields, which Java leaves unspecified.
	 */
	public static StringBuffer toDIML(String root, Object config) {
		StringBuffer sb = new StringBuffer("<").append(root).append(">");
		for (Field f : config.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || !isValue(f.getType()))
				continue;
			try {
				Object v = f.get(config);
				if (v != null)
					sb.append('<').append(f.getName()).append('>').append(UDUtil.toXmlText(v.toString()))
							.append("</").append(f.getName()).append('>');
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return sb.append("</").append(root).append(">");
	}

	/**
	 * Sets the fields of config from the file's elements.
	 * @return the root element, for the parts that are not plain fields
	 */
	public static XMLElement parse(String diml, Object config) {
		// Malformed text throws from parseString to the caller. The root's tag name is not
		// checked.
		XMLElement root = new XMLElement();
		root.parseString(diml);
		for (Object o : root.getChildren()) {
			XMLElement e = (XMLElement) o;
			try {
				// The lookup uses the exact, case-sensitive field name. If a field is renamed, its
				// element in older files is skipped.
				Field f = config.getClass().getField(e.getTagName());
				if (Modifier.isStatic(f.getModifiers()) || !isValue(f.getType()))
					continue;
				// Contents are trimmed before conversion. Boolean.valueOf reads anything but true,
				// in any case, as false. A non-number for an int or double field is printed, and
				// the field keeps its value.
				String v = e.getContents().trim();
				Class<?> t = f.getType();
				if (t == String.class)
					f.set(config, v);
				else if (t == int.class || t == Integer.class)
					f.set(config, Integer.valueOf(v));
				else if (t == boolean.class || t == Boolean.class)
					f.set(config, Boolean.valueOf(v));
				else
					f.set(config, Double.valueOf(v));
			} catch (NoSuchFieldException ex) {
				// an element of another version of the file
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return root;
	}

	private static boolean isValue(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == boolean.class || t == Boolean.class
				|| t == double.class || t == Double.class;
	}
}
