/*
 * Customizes U7 buttons for family "3". Only the schedule button is supported, and only for nodes
 * whose RCSDeviceInfo entry is a thermostat. Pressing it resolves the tree node to its UDNode,
 * ignores nodes that are missing or not in family "3", and opens an RCSThermostatScheduleDialog.
 * Every other button reports unsupported and does nothing.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.tree.UDTreeNode;

public class U7CustomRCS extends U7Custom {

	@Override
	public boolean supportsScheduleButton(UDNode node) {
		
		RCSDeviceInfo.Entry entry= RCSDeviceInfo.getEntry(node);
		if ( !entry.isThermostat()) {
			return false;
		}
		
		return true;
	}

	@Override
	public void onScheduleButton(UDTreeNode udImpliedTreeNode) {

		UDTreeNode baseNode = udImpliedTreeNode;
		// The tree node only carries an id, so the UDNode is looked up through its device. The
		// family check keeps nodes from other drivers out of the dialog.
		UDNode node = baseNode.device.getNode(baseNode.id);
		if ( node == null || !node.getFamilyId().equals("3")) {
			return;
		}


		RCSThermostatScheduleDialog scheduleDialog = new RCSThermostatScheduleDialog();
		scheduleDialog.openDialogBox(udImpliedTreeNode);
	}

	@Override
	public boolean supportsOptionButton(UDNode node) {	
		return false;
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
	public boolean supportsUsersButton(UDNode node) {
		
		
		return false;
	}

	@Override
	public void onOptionButton(UDTreeNode udImpliedTreeNode) {
		
		
	}

	@Override
	public void onButtonToggleModeButton(UDTreeNode udImpliedTreeNode) {
	
		
	}

	@Override
	public void onButtonGroupButton(UDTreeNode udImpliedTreeNode) {
		
		
	}

	@Override
	public void onButtonBacklightButton(UDTreeNode udImpliedTreeNode) {
		
		
	}

	@Override
	public void onUsersButton(UDTreeNode udImpliedTreeNode) {
		
		
	}

}
