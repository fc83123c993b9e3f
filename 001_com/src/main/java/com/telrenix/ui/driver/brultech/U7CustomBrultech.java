/*
 * Adjusts tree buttons for Brultech nodes: only the option button is offered, and only on a
 * device's primary node, while the other button kinds report unsupported and their handlers do
 * nothing.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

public class U7CustomBrultech extends U7Custom
{
	@Override
	public boolean supportsOptionButton(UDNode node)
	{
		return node.isDevicePrimaryNode();
	}

	@Override
	public void onOptionButton(final UDTreeNode treeNode)
	{
		if(UDControlPoint.firstDevice == null)
			return;
		
		// Looks up the tree node's id in the first device's node map; with no device or no
		// matching node the press is ignored.
		final UDNode node = UDControlPoint.firstDevice.nodes.get(treeNode.id);
		if (node == null)
			return;
		
		// The dialog is built, initialised and shown on a new thread, so this handler returns at
		// once.
		Thread t = new Thread()
		{
			public void run()
			{
				BrultechOptionDialog opDlg = new BrultechOptionDialog(UDControlPoint.firstDevice,
						node);
				opDlg.init();
				opDlg.setVisible(true);
			}
		};
		t.start();		
	}

	@Override
	public boolean supportsScheduleButton(UDNode node) {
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
	public void onScheduleButton(UDTreeNode node) {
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

	@Override
	public void onUsersButton(UDTreeNode node) {
	}

}
