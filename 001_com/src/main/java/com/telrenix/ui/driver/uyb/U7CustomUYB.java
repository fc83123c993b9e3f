/*
 * Customizes the U7 node tree for this driver by turning off the option, schedule, users,
 * toggle-mode, group and backlight buttons for every node, with each matching handler left empty.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.tree.UDTreeNode;

public class U7CustomUYB extends U7Custom {
	
	final UYB uyb;
	final U7 u7;

	/**
	 * Reads uyb.u7 once here, so the U7 must already be set on the UYB, and a later reassignment
	 * of that field is not seen.
	 */
	U7CustomUYB(UYB uyb) {
		this.uyb = uyb;
		u7 = uyb.u7;
	}
	
	/**
	 * True only when the node's subgroup string equals "253".
	 */
	private boolean isOptionalNode(UDNode node) { 
		return node.getSubgroup().equals("253");
	}
	
	public boolean supportsUsersButton(UDNode node){
		return false;
	}

	@Override
	public boolean supportsOptionButton(UDNode node) {
		return false;
	}

	@Override
	public void onOptionButton(UDTreeNode node) {
	}

	@Override
	public boolean supportsScheduleButton(UDNode node) {
		return false;
	}

	@Override
	public void onScheduleButton(UDTreeNode node) {
	}

	@Override
	public void onUsersButton(UDTreeNode node) {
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
