package com.telrenix.common.datetime;

import com.nanoxml.XMLElement;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * A daylight saving time rule the device can apply, known by its id (the id the device stores in
 * its time settings). The rules are read from an XML resource:
 * &lt;rules&gt;&lt;rule&gt;&lt;id/&gt;&lt;region/&gt;&lt;description/&gt;&lt;/rule&gt;...&lt;/rules&gt;.
 * The rule with id OFF means no daylight saving.
 */
public class DSTRule {

	public static final String OFF_ID = "OFF";

	private final String id;
	private final String region;
	private final String description;

	public DSTRule(String id, String region, String description) {
		this.id = id;
		this.region = region;
		this.description = description;
	}

	/**
	 * All rules of the resource, by id, in file order; empty when it cannot be read.
	 */
	public static LinkedHashMap<String, DSTRule> getAllRules(String resourcePath) {
		LinkedHashMap<String, DSTRule> rules = new LinkedHashMap<String, DSTRule>();
		// Class.getResourceAsStream takes a path without a leading '/' as relative to this class's
		// package.
		try (InputStream is = DSTRule.class.getResourceAsStream(resourcePath)) {
			if (is == null) {
				System.err.println("DST rules not found: " + resourcePath);
				return rules;
			}
			XMLElement root = new XMLElement();
			root.parseFromReader(new InputStreamReader(is, StandardCharsets.UTF_8));
			// Each child of the root is one rule. Child elements other than id, region and
			// description are ignored, and names are matched case-sensitively.
			for (Object o : root.getChildren()) {
				String id = null, region = null, desc = null;
				for (Object f : ((XMLElement) o).getChildren()) {
					XMLElement e = (XMLElement) f;
					if (e.getName().equals("id"))
						id = e.getContent().trim();
					else if (e.getName().equals("region"))
						region = e.getContent().trim();
					else if (e.getName().equals("description"))
						desc = e.getContent().trim();
				}
				// A rule with no id is dropped. A repeated id replaces the earlier rule's values
				// but keeps its place in the order.
				if (id != null && !id.isEmpty())
					rules.put(id, new DSTRule(id, region, desc));
			}
		} catch (Exception e) {
			// A failure during the loop keeps the rules read up to that point.
			e.printStackTrace();
		}
		return rules;
	}

	/**
	 * True when the rule id means no daylight saving (none, or OFF).
	 */
	public static boolean isOff(String id) {
		// " off " and "Off" also count.
		return id == null || id.trim().isEmpty() || id.trim().equalsIgnoreCase(OFF_ID);
	}

	public boolean isOff() {
		return isOff(id);
	}

	public String getId() {
		return id;
	}

	public String getRegion() {
		return region;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The region, as the rule choice lists show it.
	 */
	@Override
	public String toString() {
		return region;
	}
}
