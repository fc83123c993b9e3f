/*
 * Keeps a shared table from a node's readable type to display info (name and icon), filled by
 * initialize with a single load-shed entry. getEntryDef falls back to a default entry with no name
 * or icon for nodes not in the table.
 */
package com.telrenix.ui.driver.lutron;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class LUTDeviceInfo {
	public static Map<String, Entry> devMap = new HashMap<String, Entry>();
	public static final String LOAD_SHED_TYPE = "02.02";

	public static class Entry {
		public final ImageIcon icon;
		public final String name;
		public final String typeReadable;

		public Entry(String typeReadable, String name, ImageIcon icon) {
			this.icon = icon;
			this.name = name;
			this.typeReadable = typeReadable;
		}
		
		public boolean isLoadControl()
		{
			// The default entry's type is DEFAULT, so it is never a load controller.
			return this.typeReadable.equals(LUTDeviceInfo.LOAD_SHED_TYPE);
		}
	}

	public static Entry defEntry = new Entry("DEFAULT", null, null);

	public static Entry getEntry(UDNode node) {
		return node == null ? null : devMap.get(node.typeReadable);
	}

	public static Entry getEntryDef(UDNode node) {
		Entry e = getEntry(node);
		return e == null ? defEntry : e;
	}	

	public static void initialize()
	{
		synchronized (devMap) {
			devMap.put(LOAD_SHED_TYPE, new Entry(LOAD_SHED_TYPE, "Load Shed", GUISystem.nodeIcon));
		}
	}
}
