package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Reads a GetNodeDeviceProps reply, <nodeProperties><node id="ADDR">...</node>...</nodeProperties>:
 * each node of the device that is listed gets new properties, filled by the processor.
 */
public class UDNodeDevicePropertiesParser {

	private final UDPropertyFactory factory;
	private final UDNodeDevicePropertiesProcessor processor;
	/**
	 * Stays null until setProxyDevice is called; while it is null, parse skips every node yet
	 * still returns true.
	 */
	private UDProxyDevice device = null;

	public UDNodeDevicePropertiesParser(UDPropertyFactory factory, UDNodeDevicePropertiesProcessor processor) {
		this.factory = factory;
		this.processor = processor;
	}

	public void setProxyDevice(UDProxyDevice device) {
		this.device = device;
	}

	/**
	 * @return false when the reply is no XML
	 */
	public boolean parse(String body) {
		XMLElement root = new XMLElement();
		try {
			root.parseString(body);
		} catch (Exception e) {
			return false;
		}
		if (root.getTagName().equals("s:Envelope"))
			root = (XMLElement) ((XMLElement) root.getChildren().elementAt(0)).getChildren().elementAt(0);
		for (Object o : root.getChildren()) {
			XMLElement e = (XMLElement) o;
			String id = e.getProperty("id");
			// An element without an id, or whose id names no node or group of the device, is
			// skipped.
			UDNode node = (device == null || id == null) ? null : device.getNodeOrGroup(id);
			if (!e.getTagName().equals("node") || node == null)
				continue;
			// Each listed node gets a fresh object that replaces its old properties whole. The
			// node receives it only after the processor has filled it.
			UDNodeDeviceProperties props = new UDNodeDeviceProperties();
			processor.process(device, node, e, factory, props);
			node.setNodeDeviceProperties(props);
		}
		return true;
	}
}
