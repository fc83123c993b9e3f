/*
 * Groups the helper objects of one Z-Wave driver instance and offers debug printing gated by a
 * static level. The constructor builds each helper with this instance, so the helpers can reach
 * each other through it. getCustomNodeType fills in a node's custom type lazily through the
 * device-info helper.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Map;
import java.util.TreeMap;

public class UZW {
	
	public static int debugLevel = 0;
	public static void println (String s) {
		// Both print helpers stay silent while debugLevel is below 1.
		if ( debugLevel < 1) {
			return;
		}
		System.out.printf("[ZWDBG] %s\n", (s == null) ? "null" : s);
		
	}
	public static void printf (String fmt, Object... args) {
		
		if ( debugLevel < 1) {
			return;
		}
		// The tag is prepended to the format string itself, so the caller must supply any line
		// break.
		String ss = new StringBuilder("[ZWDBG] ").append(fmt).toString();
		System.out.printf(ss, args);
	}
	
	Map<String, String> typeMap = new TreeMap<String, String>();
	
	/**
	 * Not set by the constructor; U7CustomZWave copies it when built, so it must be assigned
	 * first.
	 */
	public U7 u7;
	public final ZWaveProductDriver driver;
	
	public final ZWaveDeviceInfo devInfo ;
	public final ZWaveNodeType nodeType ;
	public final ZWaveValues values;
	public final ZWaveWebServiceProcessor webServiceProcessor;
	public final ZWaveNodeProperty nodeProperty; 
	public final ZWavePropertiesDialogManager propertiesDialogMgr; 
	
	public final	ZWaveGeneralStatusDialog generalStatusDialog;
	
	static Boolean syncObj = false;
	
	public UZW(ZWaveProductDriver  driver, UDProxyDevice device) {
		this.driver = driver;
		devInfo = new ZWaveDeviceInfo();
		nodeType = new ZWaveNodeType(this, device);
		
		values = new ZWaveValues(this);
		
		webServiceProcessor = new ZWaveWebServiceProcessor(this);
		nodeProperty = new ZWaveNodeProperty(this);
		propertiesDialogMgr = new ZWavePropertiesDialogManager(this);
		generalStatusDialog = new ZWaveGeneralStatusDialog(this);
	}
	
	public String getCustomNodeType (UDNode node) {
		String nodeType = node.getCustomType();
		
		if (  nodeType!= null) {
			return nodeType;
        }
		// Only runs when no custom type is stored yet. The result can still be null, because
		// initCustomNodeType returns without setting a type for nodes outside family "4" or
		// without a device type.
		devInfo.initCustomNodeType(node);
		return node.getCustomType();
    }
	
}
