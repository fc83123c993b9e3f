/*
 * Extends the generic overview with All On and All Off buttons and an Insteon device type column.
 * startSpecific must run before refresh, because refresh enables or disables the buttons it
 * creates. The buttons send a group request to the root device group, and refreshGrid skips
 * parents that the Insteon rules exclude.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.OverviewView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class InsteonOverviewView extends OverviewView {

	private JButton allOn;
	private JButton allOff;
	private static final long serialVersionUID = -5179530067557507975L;
	
	public InsteonOverviewView (String name, String [][] gridHeading, UDProxyDevice device	) {
		super(name, gridHeading, device);
	}

	@Override
	public void startSpecific() {
		super.startSpecific();
		// One listener serves both buttons and tells them apart by the event source.
		AllOnOffListener l = new AllOnOffListener();
		allOn = GUISystem.createButton("All On");
		allOff = GUISystem.createButton("All Off");
		allOn.addActionListener(l);
		allOff.addActionListener(l);
		
		ops.add(allOn);
		ops.add(allOff);
		InsteonGUI.setupOverviewGrid(grid);	
	}
	
	@Override
	public int getNodeNameColumn () {
		return InsteonGUI.OVERVIEW_NODE_NAME_COLUMN;
	}
		
	@Override
	public int getNodeAddressColumn () {
		return InsteonGUI.OVERVIEW_NODE_ADDRESS_COLUMN;	
	}

	@Override
	protected String subGetLabel(UDProxyDevice device, int col, UDNode n) {
		// Only the device type column gets a label here; any other column, or a missing
		// description, gives an empty string.
		String v = null;
		
		if (col  == InsteonGUI.OVERVIEW_DEVICE_TYPE_COLUMN){
			v = InsteonNLS.getDeviceDescription (n);
		}
		
		if (v == null) {
			v = "";
		}
		
		return v;
	}
		
	private class AllOnOffListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			// The request runs on a separate thread so it does not block the event thread. "DFON"
			// is sent for All On, and "DFOF" for any other source.
			new Thread() {
				@Override
				public void run() {
					if (e.getSource() == InsteonOverviewView.this.allOn)
						UDControlPoint.firstDevice.submitGroupRequest("DFON", null, UDControlPoint.getRootDeviceGroupAddress(UDControlPoint.firstDevice));
					else {
						UDControlPoint.firstDevice.submitGroupRequest("DFOF", null, UDControlPoint.getRootDeviceGroupAddress(UDControlPoint.firstDevice));				 
					}				
				}
			}.start();
		}
	}
	
	@Override
	public void refresh (UDTreeNode node ) {
		super.refresh(node);
		// Folders disable all three buttons, including the inherited refresh button.
		if (node instanceof FolderNode) {
			allOn.setEnabled(false);
			allOff.setEnabled(false);
			refresh_button.setEnabled (false);
		}
		else {
			// Otherwise the two bulk buttons follow whatever state the base refresh left on the
			// refresh button.
			allOn.setEnabled(refresh_button.isEnabled());
			allOff.setEnabled(refresh_button.isEnabled());
		}
	}
	
	@Override
	public synchronized int refreshGrid (UDProxyDevice device, UDNode parent, int rowIdx, boolean isUIThread) {
				// Returning rowIdx unchanged adds no rows for an excluded parent and skips the
				// base refresh for it.
				if (!InsteonGUI.canIncludeInOverview(parent)) {
			return rowIdx;
		}
		return super.refreshGrid (device, parent,rowIdx, isUIThread); 
	}

	
}
