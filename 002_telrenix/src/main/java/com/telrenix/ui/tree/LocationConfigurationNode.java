/*
 * A tree node for location configuration that is tied to a root device and adds nothing beyond its
 * serialVersionUID.
 */
package com.telrenix.ui.tree;

import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDProxyDevice;

public class LocationConfigurationNode extends UDTreeNode {

	private static final long serialVersionUID = -6461644595384467259L;

	public LocationConfigurationNode(String name, String id, AbstractView view,	UDProxyDevice rootDevice) {
		super(name, id, view, rootDevice);
	}
}
