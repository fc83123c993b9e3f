package com.telrenix.device.model;

import com.telrenix.common.properties.UDProperty;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Collection;
import java.util.Vector;

/**
 * The device properties of a node (see UDNodeDevicePropertiesParser).
 */
public class UDNodeDeviceProperties {

	private final Vector<UDProperty<?>> properties = new Vector<UDProperty<?>>();

	public Collection<UDProperty<?>> getProperties() {
		return properties;
	}

	/**
	 * Keeps the edited properties on the node and has the device write them to the node.
	 *
	 * @return false when the device refused
	 */
	public static boolean saveProperties(UDNode node, Collection<UDProperty<?>> props) {
		UDNodeDeviceProperties p = new UDNodeDeviceProperties();
		// The caller's collection is copied, so later changes to it leave the saved list alone.
		p.properties.addAll(props);
		// The properties stay on the node even if the device refuses them.
		node.setNodeDeviceProperties(p);
		// A node without a uuid goes to the first device. An unknown uuid gives no device, and the
		// method returns false.
		UDProxyDevice dev = node.uuid == null ? UDControlPoint.firstDevice : UDControlPoint.devices.get(node.uuid);
		return dev != null && dev.setNodeDeviceProperties(node.address);
	}
}
