/*
 * Holds Brultech category numbers and type strings, and derives a node's index and channel from
 * its address. getEntry wraps that index in an Entry, which picks the mains or channel label and
 * icon.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;

import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class BrultechDeviceInfo {
	public static int UDI_CAT_ENERGY_MANAGEMENT         = 9;	
    public static int UDI_SCAT_BRULTECH                 = 39;
    public static int UDI_SCAT_BRULTECH_GEM             = 40;

    public static int BRULTECH_ROOT_NODE_ID             = 1;

    public static final String BRULTECH_TYPE			= "09.27";
    public static final String BRULTECH_TYPE_GEM	    = "09.28";
	
	public static final String BRULTECH_MAIN_TYPE 		= "BR_MAINS";
	public static final String BRULTECH_CHANNEL_TYPE 	= "BR_CHS";
	
	public static void initialize() {
	}
	
	/**
	 * Skips the first space-separated token of the address and parses the second. An address whose
	 * second token is 4 gives 4, and a missing or non-numeric second token leaves -1.
	 */
	public static int getNodeIndex(UDNode node) {
		int nodeId = -1;
		
		if(node==null) {
			return nodeId;
		}		
		
		StringTokenizer st = new StringTokenizer(node.address, " ");
		st.nextToken();
		
		try {
			nodeId = Integer.parseInt(st.nextToken());
		} catch(Exception e) {
		}
		
		return nodeId;
	}
	
	public static boolean isGEM(UDNode node) {
		if( node==null || node.type==null) {
			return false;
		}
		
		// Compares the numeric codes of the first two characters of the type with the category and
		// GEM subcategory numbers.
		if( node.type.charAt(0)==UDI_CAT_ENERGY_MANAGEMENT && 
			node.type.charAt(1)==UDI_SCAT_BRULTECH_GEM) {
			return true;
		}
		
		return false;
	}
	
	public static int getChannel(UDNode node) {
		int index =  getNodeIndex(node);
		// An index of 4 gives channel 5, and a failed parse of -1 gives 0.
		return( index+1);
	}
	
	public static Entry getEntry(UDNode n) {
		return n==null?null:new Entry(getNodeIndex(n));
	}

	public static class Entry {
		public String name;
		public ImageIcon icon;
		public int index;
		
		public Entry(int index) {
			this.index = index;
			if(isMains()) {
				icon = GUISystem.eMonitorIcon;
				name = UDDriversNLS.getString("BRULTECH_MAIN");
			} else if(isChannel()) {
				icon = GUISystem.eMonitorIcon;
				name =  UDDriversNLS.getString("BRULTECH_CHANNEL");
			}
		}
		
		
		/**
		 * Indexes up to 2, including -1, count as mains and anything above is a channel, so each
		 * Entry gets exactly one name and icon.
		 */
		public boolean isMains() {
			if(index<=BRULTECH_ROOT_NODE_ID+1) {
				return true;
				
			}
			
			return false;
		}
		
		public boolean isChannel() {
			if( index>BRULTECH_ROOT_NODE_ID+1) {
				return true;
			}
			
			return false;
		}		
	}
}
