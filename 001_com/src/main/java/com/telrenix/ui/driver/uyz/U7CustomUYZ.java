/*
 * Supplies per-node button behavior for the node tree. The anti-theft unlock and users buttons are
 * enabled by bits in the node's custom flags, and nodes of subgroup "253" or "194" get neither.
 * Every other button is unsupported and has an empty handler. The handlers resolve the tree node
 * to its UDNode and open the matching dialog with the shared UYZ object.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDProxyDevice;

public class U7CustomUYZ extends U7Custom {
	final UYZ   uyz;
	final U7 		u7;

	/**
	 * u7 is copied once here, so a later change to uyz.u7 is not seen.
	 */
	U7CustomUYZ(UYZ uyz) {
		this.uyz = uyz;
		this.u7 = uyz.u7;
	}
	
	/**
	 * getSubgroup must not return null, or equals throws.
	 */
	private boolean isOptionalNode(UDNode node) {
		if ( node.getSubgroup().equals("253") || node.getSubgroup().equals("194"))  
			return true;
		
		return false;
	}
	
	/**
	 * Flags of 3 enable both buttons, 2 only the users button, and 0 neither.
	 */
	@Override
	public boolean supportsAntiTheftUnlockButton(UDNode node) {
		if ( isOptionalNode(node) )
			return false;
		
		// flag bit 0: timed lock supported
		return (node.getCustomNodeFlags() & 1 ) != 0 ;
	}
	
	@Override	
	public boolean supportsUsersButton(UDNode node) {
		if ( isOptionalNode(node) )
			return false;
		
		// flag bit 1: users supported
		return (node.getCustomNodeFlags() & 2) != 0 ;
	}	

	@Override	
	public void onAntiTheftUnlockButton(UDTreeNode pT) {
		// A null tree node, device or node ends the call silently without a dialog.
		if ( pT == null)
			return;

		UDProxyDevice dev = pT.device;

		if ( dev == null)
			return;

		UDNode  node =  dev.getNode(pT.id);
		
		if ( node == null)
			return;
		
		UYZQuickAntiTheftUnlockDialog dialog = new UYZQuickAntiTheftUnlockDialog(uyz, node);
		dialog.showDialog(true);
	}
	
	@Override	
	public boolean supportsOptionButton(UDNode node) {
		return false;
	}

	@Override
	public void onOptionButton(UDTreeNode pT) {
		return;
	}

	@Override
	public boolean supportsScheduleButton(UDNode node) {
		return false;
	}

	@Override
	public void onScheduleButton(UDTreeNode pT) {
		return;
	}

	/**
	 * Expects pT and pT.device to be non-null. The schedule popup is passed to the users popup as
	 * its IUserListManager.
	 */
	@Override
	public void onUsersButton(UDTreeNode pT) {
		IUserListManager userListManager = null;
		UDNode node = pT.device.getNode(pT.id);
		if ( node == null)
			return;
		
		UYZDoorLockUserSchedulePopupGeneric schUserManager  = new UYZDoorLockUserSchedulePopupGeneric (uyz, node);
		if ( schUserManager != null)
			userListManager = schUserManager ;
		
		if ( userListManager != null) {
			UYZDoorLockUsersPopup userPopup = new UYZDoorLockUsersPopup(uyz, userListManager);
			userPopup.showDialog(true);
		}
	}	
	
	@Override
	public boolean supportsButtonToggleModeButton(UDNode node) {
		return false;
	}
	
	@Override
	public boolean supportsButtonBacklightButton(UDNode node) {
		return false;
	}
	
	@Override
	public boolean supportsButtonGroupButton(UDNode node) {
		return false;
	}
	
	@Override
	public void onButtonToggleModeButton(UDTreeNode pT) {
	}
	
	@Override
	public void onButtonBacklightButton(UDTreeNode pT) {
	}

	@Override
	public void onButtonGroupButton(UDTreeNode pT) {
	}
}
