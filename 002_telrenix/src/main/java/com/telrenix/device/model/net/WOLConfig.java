/*
 * Holds the Wake-on-LAN rules: the text constructor turns each non-Deleted rule element into a
 * WOLRule, and text that is not XML leaves the set empty.
 */
package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

/**
 * The Wake-on-LAN rules (WOL_CONFIG_FILE).
 */
public class WOLConfig extends NetConfig
{
	public static final String WOL_CONFIG_FILE = NET_CONFIG_PATH + "/WOL.CFG";

	public WOLConfig()
	{
	}

	public WOLConfig(String contents)
	{
		for (XMLElement e : parseRules(contents))
			rules.add(new WOLRule(e));
	}

	public String getConfigFilePath()
	{
		return WOL_CONFIG_FILE;
	}
}
