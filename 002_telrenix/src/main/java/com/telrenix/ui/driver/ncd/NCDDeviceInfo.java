package com.telrenix.ui.driver.ncd;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class NCDDeviceInfo {
	
	/** device info entry */
	public static class Entry {

		public final String name;
		public final ImageIcon icon;
		public final String typeReadable;

		public Entry(String typeReadable, String name, ImageIcon icon) {
			this.icon = icon;
			this.name = name;
			this.typeReadable = typeReadable;
		}
		
		public boolean isLoadControl() {
			// Throws if typeReadable is null; the default entry uses "DEFAULT", so getEntryDef
			// results are always safe to test.
			return typeReadable.equals(LOAD_CTL_RELAY_TYPE);
		}
		
	}
	
	/* device map keyed by readable node type */
	public static Map<String, Entry> devMap = new HashMap<String, Entry>();
	
	/* default entry */
	public static Entry defEntry = new Entry("DEFAULT", null, null);
	
	/**
	 * Key into devMap and, with the "NCD." prefix, into the trigger catalog; both must stay in
	 * step.
	 */
	public final static String LOAD_CTL_RELAY_TYPE = "02.02";
	
	/** get an entry if not found then returns null */
	public static Entry getEntry(UDNode node) {
		// Returns null both for a null node and for a node type that has no entry.
		return node == null ? null : devMap.get(node.typeReadable);
	}
	
	/** get an entry let's still return defEntry instead of null if really nothing found */
	public static Entry getEntryDef(UDNode node) {
		Entry entry = getEntry(node);
		// Never returns null, so icon and name lookups can be chained; defEntry has a null name
		// and icon.
		return entry == null ? defEntry: entry;
	}
	
	/**
	 * Called from the driver constructor; put replaces any earlier entry, so repeat calls are
	 * harmless.
	 */
	public static void initialize() {
		synchronized (devMap) {
			devMap.put(LOAD_CTL_RELAY_TYPE, new Entry(LOAD_CTL_RELAY_TYPE, UDDriversNLS.getString("RELAY"), GUISystem.nodeIcon));
		}
	}
	

}
