/*
 * Callback for progress reports from a proxy device, each tagged with a channel string and
 * carrying an XML payload. Among the channel constants, the suffixes .1, .2 and .3 are paired with
 * the info, warn and error names.
 */
package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDProxyDevice;

public abstract class UDProgressListener {
	public static final String GENERAL_INFO = "1";
	public static final String DEVICE_ADDER_INFO = "2.1";
	public static final String DEVICE_ADDER_WARN = "2.2";
	public static final String DEVICE_ADDER_ERROR = "2.3";
	public static final String ZWAVE_ADDER_INFO = "4.1";
	public static final String ZWAVE_ADDER_WARN = "4.2";
	public static final String ZWAVE_ADDER_ERROR = "4.3";
	public abstract void onProgress(UDProxyDevice device,String channel, XMLElement xml);
}
