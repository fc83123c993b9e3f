package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Class listening for UD239x progress. The SDK
 * pushes UD239x reports, progress to UD2
 * This is a class external modules can implement to get notified when
 * UD239x desires to display information (progress, errors)
 */
public abstract class UDProgressListener {
	/**
	 * General info. The SDK sends general information to the UD Client
	 */
	public static final String GENERAL_INFO = "1";
	
	/**
	 * Information about device adder
	 */
	public static final String DEVICE_ADDER_INFO= "2.1";
	
	/**
	 * Warning about device adder
	 */
	public static final String DEVICE_ADDER_WARN = "2.2";
	
	/**
	 * Error about device adder
	 */
	public static final String DEVICE_ADDER_ERROR = "2.3";
	
	/**
	 * Infomation about zwave device adder
	 */
	public static final String ZWAVE_ADDER_INFO = "4.1";

	/**
	 * Warning about zwave device adder
	 */
	public static final String ZWAVE_ADDER_WARN = "4.2";

	/**
	 * Error about zwave device adder
	 */
	public static final String ZWAVE_ADDER_ERROR = "4.3";
	
	
	/**
	 * Information about UYZ device adder
	 */
	public static final String UYZ_ADDER_INFO = "12.1";

	/**
	 * Warning about UYZ device adder
	 */
	public static final String UYZ_ADDER_WARN = "12.2";
	
	/**
	 * Error about UYZ device adder
	 */
	public static final String UYZ_ADDER_ERROR = "12.3";
	
	/**
	 * Info about UYZ OTA 
	 */
	public static final String UYZ_OTA_INFO = "12.4";
	
	/**
	 * Information about UYB device adder
	 */
	public static final String UYB_ADDER_INFO = "14.1";

	/**
	 * Warning about UYB device adder
	 */
	public static final String UYB_ADDER_WARN = "14.2";
	
	/**
	 * Error about UYB device adder
	 */
	public static final String UYB_ADDER_ERROR = "14.3";
	
	/**
	 * Callback to be implemented to get progress info from the SDK client
	 * @param device the device reporting progress
	 * @param type the kind of progress report (one of the constants above)
	 * @param topLevelXml the top level xml node received.
	 */
	public abstract void onProgress(UDProxyDevice device, String type, XMLElement topLevelXml);

}
