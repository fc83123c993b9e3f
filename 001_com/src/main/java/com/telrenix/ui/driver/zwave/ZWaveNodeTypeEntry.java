/*
 * Holds the fixed description of one node type: its id, icon, display name, and status, control
 * and action arrays.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.resources.nls.UDDriversNLS;

import javax.swing.ImageIcon;

public class ZWaveNodeTypeEntry {
	public final String id;
	public final ImageIcon icon;
	public final String name;
	public final String [] d2dStatus;
	public final String [] d2dControl;
	public final String [] d2dActions;
	
	public ZWaveNodeTypeEntry(int i,  ImageIcon icon, ZWaveLocationView loc, String [] d2dStatus, String [] d2dControl, String  [] d2dActions ) {
		// Integer.toString gives the same id for 140 and "140".
		this(Integer.toString(i), icon, loc, d2dStatus, d2dControl, d2dActions);
	}
	public ZWaveNodeTypeEntry(String id,  ImageIcon icon, ZWaveLocationView loc, String [] d2dStatus, String [] d2dControl, String  [] d2dActions ) {
		this.id = id;
		this.icon = icon;
		// The display name is looked up by key; for id "140" the key is ZWAVE_NT_140_NAME.
		name = UDDriversNLS.getString("ZWAVE_NT_"+id+"_NAME");
		this.d2dStatus = d2dStatus;
		this.d2dControl = d2dControl;
		this.d2dActions = d2dActions;
	}
	

}
