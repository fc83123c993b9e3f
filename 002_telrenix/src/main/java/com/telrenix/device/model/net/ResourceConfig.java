package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

import java.util.Vector;

/**
 * The network resources (RESOURCE_CONFIG_FILE); the request of each is in its own file,
 * getResourcePath(id).
 */
public class ResourceConfig extends NetConfig
{
	/**
	 * This gives "/CONF/NET/RES.CFG".
	 */
	public static final String RESOURCE_CONFIG_FILE = NET_CONFIG_PATH + "/RES.CFG";
	public static final String RESOURCE_FILE_EXT = ".RES";

	public ResourceConfig()
	{
	}

	public ResourceConfig(String contents)
	{
		// Text that does not parse gives a config with no rules. Deleted entries are skipped.
		for (XMLElement e : parseRules(contents))
			rules.add(new ResourceRule(e));
	}

	/**
	 * The rules, all ResourceRules: raw, so callers take them as rules or as resource rules.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Vector getRules()
	{
		return rules;
	}

	public String getConfigFilePath()
	{
		return RESOURCE_CONFIG_FILE;
	}

	/**
	 * For example id "3" gives "/CONF/NET/3.RES".
	 */
	public static String getResourcePath(String id)
	{
		return String.format("%s/%s%s", NET_CONFIG_PATH, id, RESOURCE_FILE_EXT);
	}
}
