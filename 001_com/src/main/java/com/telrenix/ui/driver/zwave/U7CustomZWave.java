/*
 * Adapts the generic node-button hooks of U7Custom to Z-Wave nodes, deciding which buttons a node
 * shows and what each one opens. Multi-channel sub-nodes with subgroup 253 or 194 get no
 * anti-theft, users or options button. Anti-theft and users follow bits 0x1 and 0x2 of the node's
 * custom flags, and a primary node of a known lock model also gets users. The options button
 * defers to the shared properties-dialog manager, while the schedule, toggle-mode, group and
 * backlight hooks are switched off.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.driver.UDProductDriverPropertiesDialog;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDProxyDevice;

public class U7CustomZWave extends U7Custom {

	final UZW uzw;
	final U7 u7;
	
	U7CustomZWave(UZW uzw) {
		this.uzw = uzw;
		// Copies the U7 reference the UZW holds at construction; a later change to uzw.u7 is not
		// seen here.
		this.u7 = uzw.u7;
	}

	
	/*
	 * ISY: isySubgroup: 0x00FD (253) is MULTI_CHANNEL_AUTO : Multi End point device
	 *                   0x00C2 (194) is MULTI_CHANNEL_END_POINT : Multi end point device. 
	 * 
	 */
	private boolean isOptionalNode (UDNode node) {
		// Compares the subgroup as a decimal string, so the node and its subgroup must be
		// non-null.
		return (node.getSubgroup().equals("253") || node.getSubgroup().equals("194"));
	}
	
	@Override
	public boolean supportsAntiTheftUnlockButton(UDNode node) {
		if (isOptionalNode(node))
			return false;
		// Bit 0x1 of the custom flags turns the anti-theft unlock button on.
		boolean r = ( (node.getCustomNodeFlags() & 0x1) != 0); 
		return r;
	}

	@Override
	public boolean supportsUsersButton(UDNode node) {
		if (isOptionalNode(node))
			return false;
		
		if ( (node.getCustomNodeFlags() & 0x2) != 0)
			return true;
		// Without bit 0x2, a primary node whose device type is a Schlage, Kwikset or Yale lock
		// model still gets the button.
		if ( node != null && node.isDevicePrimaryNode() && node.getDeviceType() != null && uzw.devInfo.isKnownDoorLock(node.getDeviceType())	)
				return true;

		return false;
		
	}
	
	@Override
	public void onAntiTheftUnlockButton(UDTreeNode treeNode) {
		// Each lookup step that yields null ends the action without opening a dialog.
		if ( treeNode == null)
			return;
		UDProxyDevice dev = treeNode.device;
		
		if ( dev == null)
			return ;
		UDNode node = dev.getNode(treeNode.id);
		if ( node == null)
			return ;
		
		new ZWaveQuickAntiTheftUnlockDialog(uzw, node).showDialog(true);

	}

	@Override
	public boolean supportsOptionButton(UDNode node) {
		if (isOptionalNode(node))
			return false;
		// Passes null as the first argument of the lookup; the manager's answer decides whether
		// the options button shows.
		return uzw.propertiesDialogMgr.supportsPropertiesDialog (null, node);
	}

	@Override
	public void onOptionButton(UDTreeNode treeNode) {
		if ( treeNode == null)
			return;
		UDProxyDevice dev = treeNode.device;
		
		if ( dev == null)
			return ;
		UDNode node = dev.getNode(treeNode.id);
		if ( node == null)
			return ;

		// Support is checked again at click time, and a null dialog from the manager ends the
		// action.
		if ( uzw.propertiesDialogMgr.supportsPropertiesDialog(null, node)) {
			UDProductDriverPropertiesDialog dialog = uzw.propertiesDialogMgr.getPropertiesDialog (null, node); 
			if ( dialog == null)
				return;
			dialog.openDialog(treeNode);
		}
	}
	
	@Override
	public boolean supportsScheduleButton(UDNode node) {
		// The schedule button is never offered for Z-Wave nodes, so onScheduleButton is left
		// empty.
		return false;
	}

	@Override
	public void onScheduleButton(UDTreeNode node) {
	}

	@Override
	public void onUsersButton(UDTreeNode treeNode) {
		UDNode node = treeNode.device.getNode(treeNode.id);
		if ( node == null)
			return;
		
		ZWaveDoorLockUserSchedulePopup popup = null;
		// Picks a user-schedule editor by lock maker, checked in the order Kwikset, Yale, Schlage,
		// with every other node using the generic editor. The chosen editor is then wrapped in the
		// users popup.
		if (uzw.devInfo.isKwiksetDoorLock(node.getDeviceType())) {
			popup = new ZWaveDoorLockUserSchedulePopupKwikset(uzw, node);
		}
		else if (uzw.devInfo.isYaleDoorLock(node.getDeviceType())) {
			popup = new ZWaveDoorLockUserSchedulePopupYale(uzw, node);
		}
		else if (uzw.devInfo.isSchlageDoorLock(node.getDeviceType())) {
			popup = new ZWaveDoorLockUserSchedulePopupSchlage(uzw, node);
		}
		else
			popup = new ZWaveDoorLockUserSchedulePopupGeneric(uzw, node);
		
		if (popup != null) {
			new ZWaveDoorLockUsersPopup(uzw, popup).showDialog(true);
		}
	}

	@Override
	public boolean supportsButtonToggleModeButton(UDNode node) {
        return false;
        }

	@Override
	public boolean supportsButtonGroupButton(UDNode node) {
        return false;
	}


	@Override
	public boolean supportsButtonBacklightButton(UDNode node) {
		return false;
	}

	@Override
	public void onButtonToggleModeButton(UDTreeNode node) {
		
	}

	@Override
	public void onButtonGroupButton(UDTreeNode node) {
		
	}

	@Override
	public void onButtonBacklightButton(UDTreeNode node) {
		
	}
	

}
