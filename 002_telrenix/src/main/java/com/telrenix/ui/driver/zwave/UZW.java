/*
 * Holds the per-device set of Z-Wave helper objects and gives them a shared owner they can reach
 * one another through. The constructor builds each helper in a fixed order and passes itself to
 * most of them. The static printf and println print debug output only when debugLevel is at least
 * 1.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Map;
import java.util.TreeMap;

public class UZW
{
	public static int debugLevel = 0;

	/**
	 * The "[ZWDBG] " prefix is joined onto the format string itself, so any % signs in s are still
	 * read as format specifiers.
	 */
	public static void printf(String s, Object ... args)
	{
		if (debugLevel < 1)
		{
			return;
		}
		String newFormat = "[ZWDBG] " + s;
		System.out.printf(newFormat, args);
	}

	public static void println(String s)
	{
		if (debugLevel < 1)
		{
			return;
		}
		// Passes s as an argument rather than as the format, so a null s prints as "null" and %
		// signs print literally.
		System.out.printf("[ZWDBG] %s\n", s==null?"null":s);
	}

	Map<String, String> typeMap = new TreeMap<String, String>();

	public final ZWaveProductDriver driver;
	public final ZWaveDeviceInfo devInfo;
	public final ZWaveNodeType nodeType;
	public final ZWaveValues values;
	public final ZWaveWebServiceProcessor webServiceProcessor;
	public final ZWaveActionValue actionValue;
	public ZWaveTriggerCatalog triggerCat;
	public final ZWaveTriggerCatalogBuilder triggerCatBuilder;
	public final ZWaveNCAMap locationViewNCAMap;
	public final ZWavePropertiesDialogManager propertiesDialogMgr;
	public final ZWaveGeneralStatusDialog generalStatusDialog;

	/**
	 * Helpers get this while the constructor is still running. A helper that reads a later field
	 * from its own constructor finds it still null, so keep this order. triggerCat starts null and
	 * stays reassignable.
	 */
	public UZW(ZWaveProductDriver p, UDProxyDevice devProxy)
	{
		driver = p;
		devInfo = new ZWaveDeviceInfo();
		nodeType = new ZWaveNodeType(this, devProxy);
		values = new ZWaveValues(this);
		webServiceProcessor = new ZWaveWebServiceProcessor(this); 
		actionValue =  new ZWaveActionValue(this);
		triggerCat = null;
		triggerCatBuilder = new ZWaveTriggerCatalogBuilder(this);
		locationViewNCAMap = new ZWaveNCAMap();
		propertiesDialogMgr = new ZWavePropertiesDialogManager(this);
		generalStatusDialog = new ZWaveGeneralStatusDialog(this);
	}

	/**
	 * Works out the custom type lazily. A non-null cached value is returned directly. Otherwise
	 * devInfo computes it on the node, and whatever results, including null, is returned.
	 */
	public String getCustomNodeType(UDNode n)
	{
		String customType = n.getCustomType();
		if (customType != null)
		{
			return customType;
		}

		//not yet initialized, do it now, null or not does not matter

		devInfo.initCustomNodeType(n);
		return n.getCustomType();
	}

	static Boolean syncObj = false;

}
