/*
 * Customizes U7 buttons for EM3 nodes. Only the option button is supported, and it is offered for
 * every node. Pressing it looks up the tree node's id in the first device's node table. If both
 * the device and the node exist, it builds, initializes and shows an EM3OptionDialog on a new
 * thread. All other buttons are unsupported and do nothing.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

public class U7CustomEM3 extends U7Custom {	
	@Override
	public boolean supportsOptionButton(UDNode node) {			
		return true;
	}
	
	@Override
	public void onOptionButton(final UDTreeNode node) {
		
		if ( UDControlPoint.firstDevice == null ) {
			return;
		}
		
		final UDNode device = UDControlPoint.firstDevice.nodes.get(node.id);

		if ( device == null ) {
			return;
		}
		
		
		
		// The dialog is built and shown on a new thread, so this handler returns at once. The
		// device is final so that the anonymous thread can capture it.
		Thread t = new Thread() {
			@Override
			public void run() {
				EM3OptionDialog eM3OptionDialog = new EM3OptionDialog (UDControlPoint.firstDevice, device);
				eM3OptionDialog.init();
				eM3OptionDialog.setVisible(true);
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
	public void onScheduleButton(UDTreeNode udImpliedTreeNode) {
		
		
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
