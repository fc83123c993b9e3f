/*
 * Root object of the driver. Constructing it publishes it as the static instance and creates the
 * helpers, each of which is given this UYZ. Static debug output goes through printf and println
 * and is silenced when debugLevel is below 1.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.u7.U7;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Map;
import java.util.TreeMap;

public class UYZ {
	public static boolean SUPPORT_ZMATTER_ZWAVE_MIGRATION = true;
	public static boolean SUPPORT_ZMATTER_ZWAVE_NO_MIGRATION = false;
	
	public static boolean SUPPORT_OTA = true;
	public static int debugLevel = 2;

	public U7 					u7;
	public final UYZProductDriver driver;
	public final UYZDeviceInfo				devInfo;
	public final UYZBackupRestore			backupRestore;
	public final UYZValues					values;
	public final UYZRestProcessor			restProcessor;
	public final UYZEventProcessor			eventProcessor;
	public final UYZGeneralStatusDialog		generalStatusDialog;
	static Boolean                         	syncObj							= false;
	static UYZ 								uyzInstance;

	Map<String, String>typeMap = new TreeMap<String, String>();
	
	public static void printf( String msg, Object...args ) {
		if ( debugLevel  < 1)
			return;
		// The prefix becomes part of the format, so args fill placeholders in msg; no newline is
		// added.
		msg  = "[ZWDBG] " + msg ;
		System.out.printf(msg, args);
	}
	
	public static void println( String msg ) {
		if ( debugLevel  < 1)
			return;
		
		if ( msg == null )
			msg = "null";
		
		System.out.printf("[ZWDBG] %s\n", msg);
	}

	public static UYZ instance() {
		return uyzInstance;		
	}

	/**
	 * The newest instance replaces any earlier one returned by instance(). Each helper receives
	 * this while construction is still running, so fields assigned after it, such as
	 * eventProcessor when values is built, are still null at that point. u7 is left null.
	 */
	public UYZ(UYZProductDriver driver, UDProxyDevice proxyDevice) {
		uyzInstance = this;
		this.driver = driver;

		devInfo = new UYZDeviceInfo();
		values = new UYZValues(this);
		backupRestore = new UYZBackupRestore(this);
		restProcessor = new UYZRestProcessor(this);
		eventProcessor = new UYZEventProcessor(this);
		generalStatusDialog = new UYZGeneralStatusDialog(this);
	}
}
