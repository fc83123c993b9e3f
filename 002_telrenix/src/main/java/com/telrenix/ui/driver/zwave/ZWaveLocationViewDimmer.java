/*
 * A location view for dimmer nodes. Its buttons send the on, off, fast on, fast off and query
 * commands for the selected node. updateMainStatus shows the node's brightness in the first status
 * label and blanks the other two. addDefaultButtons returns false.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ZWaveLocationViewDimmer extends ZWaveLocationView
{
	/**
	 * Each click starts a new thread, so submitting the request does not block the event thread.
	 * The command sent is the action command of the button that was clicked.
	 */
	public class Actions implements ActionListener
	{
		public void actionPerformed(final ActionEvent e)
		{
			new Thread()
			{
				public void run()
				{
					// Reads selectedTreeNode when the thread runs, not at click time.
					device.submitRequest(e.getActionCommand(), null,selectedTreeNode.id);
				}
			}.start();
		}
	}

	public boolean addDefaultButtons() {
		return false;
	}
	
	public ZWaveLocationViewDimmer(UZW uzw, UDProxyDevice device)
	{
		super(uzw, device);
	}

	public void buildViewPane()
	{
		Actions actions = new Actions();
		this.createButton(UDDriversNLS.getString("ON"), "DON", actions, ops);
		this.createButton(UDDriversNLS.getString("OFF"), "DOF", actions, ops);
		this.createButton(UDDriversNLS.getString("FAST_ON"), "DFON", actions, ops);
		this.createButton(UDDriversNLS.getString("FAST_OFF"), "DFOF", actions, ops);
		this.createButton(UDDriversNLS.getString("QUERY"), "ST", actions, ops);
	}

	public void updateMainStatus(boolean updateData)
	{
		UDNode node = this.getSelectedNode();
		if(node == null)
			return;
		String level = node.getAction(ZWaveConstants.GENERIC_STATUS); 
		// A missing status shows "--", a status of "0" shows the localized Off, and any other
		// value is shown as a percent, so "75" becomes "75%".
		String displayLabel = level == null ? "--" : level.equals("0") ? UDDriversNLS.getString("OFF") : level + '%';
		
		this.setMajorStatusLabel(updateData, this.majorStatusLab[0], displayLabel, UDDriversNLS.getString("CUR_BRIGHTNESS"));
		this.setMajorStatusLabel(updateData, this.majorStatusLab[1], "", "");
		this.setMajorStatusLabel(updateData, this.majorStatusLab[2], "", "");
		this.center.repaint();
	}
}
