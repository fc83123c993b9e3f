/*
 * Device tree node that opens the shared dashboard node menu and sorts among its siblings by name.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JPopupMenu;

public class DbDeviceNode extends DeviceLocationNode {
	public DbDeviceNode(String name, String udn, UDProxyDevice dev) {
		super (name, udn, null, dev);
	}
	
	public JPopupMenu getMenu(int index) {
		return new DbNodeMenu(this);
	}
	
	/**
	 * If either name is null the result is -1, so this node orders first whichever side lacks the
	 * name.
	 */
	public int compareTo(UDTreeNodeBase anotherNode) {
		if (name == null || anotherNode.name == null )
			return -1;
		
		return name.compareTo(anotherNode.name);
	}
}
