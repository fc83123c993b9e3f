/*
 * Central object for the driver. Its constructor builds the device info, values, backup/restore,
 * REST, event and status dialog helpers, each holding a back-reference to this UYB, and records
 * itself as the static instance. The static printf and println write "[ZBDBG]"-prefixed debug
 * output to standard output.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.u7.U7;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Map;
import java.util.TreeMap;

public class UYB {

	public static boolean SUPPORT_ZMATTER_ZIGBEE = true;
	public static boolean SUPPORT_DEVICE_INTERVIEW = true;

	/**
	 * Levels below 1 silence printf and println; the default of 2 keeps them on.
	 */
	public static int debugLevel = 2;

	public static void printf(String format, Object... args) {
		if (debugLevel < 1)
			return;
		format = "[ZBDBG] " + format;
		System.out.printf(format, args);
	}

	/**
	 * version of printf that adds a newline to simplify the more common case
	 */
	public static void println(String str) {
		if (debugLevel < 1)
			return;
		System.out.printf("[ZBDBG] %s\n", (str == null) ? "null" : str);
	}

	Map<String, String> typeMap = new TreeMap<String, String>();

	public U7 u7;


	public final UYBProductDriver driver;
	public final UYBDeviceInfo devInfo;
	public final UYBValues values;
	public final UYBBackupRestore backupRestore;
	public final UYBRestProcessor restProcessor;
	public final UYBEventProcessor eventProcessor;
	public final UYBGeneralStatusDialog generalStatusDialog;
	
	

	static Boolean syncObj = false;
	static UYB uybInstance;

	public static UYB instance() {
		return uybInstance;
	}

	public UYB(UYBProductDriver driver, UDProxyDevice device) {
		// Set first, so instance() returns the most recently constructed UYB; the helpers built
		// before eventProcessor see that field still null during their own construction.
		uybInstance = this;
		this.driver = driver;
		this.devInfo = new UYBDeviceInfo();
		this.values = new UYBValues(UYB.this);
		this.backupRestore = new UYBBackupRestore(UYB.this);
		this.restProcessor = new UYBRestProcessor(UYB.this);
		this.eventProcessor = new UYBEventProcessor(UYB.this);
		this.generalStatusDialog = new UYBGeneralStatusDialog(this);
	}

}
