/*
 * A location view for door-lock nodes with two buttons, unsecure and query. Each click sends the
 * button's command for the selected node on a new thread. updateMainStatus shows the deadbolt
 * state in the first status label, as translated by the node's product driver, and clears the
 * other two labels.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.UDProductDrivers;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ZWaveLocationViewDoorLock extends ZWaveLocationView
{
    /**
     * The command string is each button's action command, as set in buildViewPane. Running it on a
     * new thread keeps the event thread free while the request is submitted.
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
    
    public ZWaveLocationViewDoorLock(UZW uzw, UDProxyDevice device)
    {
        super(uzw, device);
    }
    
    public void buildViewPane()
    {
        Actions actions = new Actions();
        this.createButton(UDDriversNLS.getString("UNSECURE"), "SECMD", actions,
                ops);
        this.createButton(UDDriversNLS.getString("QUERY"), "ST", actions, ops);
    }
    
    public void updateMainStatus(boolean updateData)
    {
        UDNode node = this.getSelectedNode();
        if (node == null) return;
        String status = node.getAction(ZWaveConstants.GENERIC_STATUS);
        UDProductDriver driver = UDProductDrivers.getInstance().getDriver(node);
        // Shows "--" when the node has no status value or when no driver is found for it.
        // Otherwise the driver turns the raw status into a label for GENERIC_STATUS.
        String displayLabel = status == null || driver == null ? "--" : 
                driver.getLabel(node, ZWaveConstants.GENERIC_STATUS, status);
        this.setMajorStatusLabel(updateData, this.majorStatusLab[0], displayLabel,
                UDDriversNLS.getString("DEADBOLT_STATE"));
        this.setMajorStatusLabel(updateData, this.majorStatusLab[1], "", "");
        this.setMajorStatusLabel(updateData, this.majorStatusLab[2], "", "");
        this.center.repaint();
    }
}
