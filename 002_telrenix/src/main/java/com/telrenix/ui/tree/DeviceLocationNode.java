/*
 * A UDTreeNode for a device location that holds a name, an id, a view and a proxy device.
 */
package com.telrenix.ui.tree;

import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDProxyDevice;

public class DeviceLocationNode extends UDTreeNode {
	private static final long serialVersionUID = 4629204932408737708L;

	public DeviceLocationNode(String name, String id, AbstractView deviceView, UDProxyDevice device) {		
		super(name, id, deviceView, device);	
	}
	/**
	 * Passes only the source node's name, id, view and device references to the superclass.
	 */
	public DeviceLocationNode(DeviceLocationNode node) {
		super(node.name, node.id, node.deviceView, node.device);		
	}
}
