package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Turns the device properties of one node, as the device sent them, into properties made by the
 * node family's factory.
 */
public interface UDNodeDevicePropertiesProcessor {

	/**
	 * @param nodeXml the <node id="ADDR"> element of the reply
	 * @param properties where the node's properties go
	 */
	public void process(UDProxyDevice device, UDNode node, XMLElement nodeXml, UDPropertyFactory factory,
			UDNodeDeviceProperties properties);
}
