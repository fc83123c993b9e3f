package com.telrenix.upnp;

import com.nanoxml.XMLElement;

/**
 * A device state listener that also gets the unit, precision and text of each event value.
 * UDProxyDevice calls this form first, then the plain one, for every event.
 */
public interface UDIDeviceStateListenerStd extends UDDeviceStateListener {
	/**
	 * Same event as the plain deviceStateChanged, with info added; an implementer receives both
	 * calls for each event.
	 */
	public void deviceStateChanged(UDProxyDevice dev, UDIEventProcessor.Info info, String control, String value,
			String node, XMLElement eventInfo, boolean isSOAPEvent);
}
