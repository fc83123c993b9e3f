/*
 * Classifies a node by the number in the second token of its address, using the index ranges
 * below, and picks an icon and a localized name for it. getEntry parses that index and builds an
 * Entry. The Entry constructor tests the main, temperature, pulse and channel ranges, in that
 * order.
 */
package com.telrenix.device.model.em3;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;

import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Node index ranges: 1 main, 2 to 4 relays, 5 to 39 channels, 40 to 59 temperature sensors, 60 to 69 pulse
 * counters.
 */
public class EM3DeviceInfo {
	
	public static int UDI_CAT_ENERGY_MANAGEMENT			= 9;
	public static int UDI_SCAT_EM3				= 38;
	
	
	public final static String EM3_TYPE = "09.26";
	
	/**
	 * Each range ends just before the next begin value, and pulse counters end at PULSE_ID_BEGIN +
	 * 10. These are mutable statics, so changing one boundary moves two ranges.
	 */
	public static int UDI_EM3_ROOT_NODE_ID = 1;
	public static int UDI_EM3_RELAY_ID_BEGIN  = 2;
	public static int UDI_EM3_CHANNEL_ID_BEGIN  = 5;
	public static int UDI_EM3_TEMP_ID_BEGIN  = 40;
	public static int UDI_EM3_PULSE_ID_BEGIN  = 60;
	
	public static class Entry {
		public int index;
		public String name;
		public ImageIcon icon;
		/**
		 * Relay indices 2 to 4 match no branch, and neither does any index outside 1 to 69,
		 * including the -1 from a failed parse. In those cases icon and name stay null.
		 */
		public Entry(int index) {
			this.index=index;
			if (isMain()) {
				icon = GUISystem.eMonitorIcon;
				name = UDDriversNLS.getString("EM3_MAIN");
			}
			else if (isTempSensor()) {
				icon = GUISystem.tempSensor;
				name = UDDriversNLS.getString("EM3_TEMP");
			}
			else if (isPulseCounter()) {
				icon = GUISystem.pulseCounterIcon;
				name = UDDriversNLS.getString("EM3_PULSE");
			}
			else if (isChannel()) {
				icon = GUISystem.eMonitorIcon;
				name = UDDriversNLS.getString("EM3_CHANNEL");
			} 
		}
		
		public boolean isMain() {
			if (index == UDI_EM3_ROOT_NODE_ID) {return true;}
			return false;
		}
		
		public boolean isRelay() {
			return index >= UDI_EM3_RELAY_ID_BEGIN && index < UDI_EM3_CHANNEL_ID_BEGIN;
		}
		
		public boolean isChannel() {
			if (index >= UDI_EM3_CHANNEL_ID_BEGIN && index < UDI_EM3_TEMP_ID_BEGIN) {return true;}
			return false;
		}
		
		/**
		 * Only the first three channel indices, 5 to 7, count as main channels.
		 */
		public boolean isMainChannel() {
			if (index >= UDI_EM3_CHANNEL_ID_BEGIN && index < UDI_EM3_CHANNEL_ID_BEGIN+3) {return true;}
			return false;
		}
		

		public boolean isTempSensor() {
			if (index >= UDI_EM3_TEMP_ID_BEGIN && index < UDI_EM3_PULSE_ID_BEGIN) {return true;}
			return false;
		}
		
		public boolean isPulseCounter() {
			if (index >= UDI_EM3_PULSE_ID_BEGIN && index < UDI_EM3_PULSE_ID_BEGIN + 10) {return true;}
			return false;
		}
		
		
		
	}
	
	/**
	 * For example, the address "ZM 12" gives 12. A missing or non-numeric second token gives -1.
	 * The first nextToken call sits outside the try, so an address with no tokens throws
	 * NoSuchElementException to the caller.
	 */
	public static int getNodeIndex(UDNode node) {
		
		if (node == null) {
			return -1;
		}
		
		StringTokenizer st = new StringTokenizer(node.address, " ");
		st.nextToken();
		try {
			String index = st.nextToken();
			return Integer.parseInt(index);
		} catch(Exception e) {
			return -1;
		}
	}
	
	public static Entry getEntry(UDNode node) {
		if (node == null) {
			return null;
		}
		return new Entry(getNodeIndex(node));
	}
	

	

	public static final String EM3_MAIN_TYPE = "MAINS";
	public static final String EM3_CHANNEL_TYPE = "CHS";
	public static final String EM3_TEMP_TYPE = "TEMP";
	public static final String EM3_PULSE_TYPE = "PULSE";
	
	public static void initialize() {
	}
}
