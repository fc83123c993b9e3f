/*
 * Shows ADR nodes in an overview grid built from ADRGUI's columns, with the inherited ops panel
 * below it. The name and address columns are located through ADRGUI's index constants. Only the
 * type column is filled here, by asking the node's product driver for a description.
 */
package com.telrenix.ui.driver.adr;

import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.views.OverviewView;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

public class ADRGroupView extends OverviewView {
	public ADRGroupView(String name) {
		super(name, ADRGUI.overviewColumns, null);
	}

	@Override
	public synchronized void startSpecific() {
		center.setLayout(new BorderLayout());
		center.add(ops, BorderLayout.SOUTH);
		
		// The grid must exist before setupOverviewGrid runs, because that call installs the
		// renderer and column widths on it.
		grid = new OverviewGrid( new OverviewGridModel(ADRGUI.overviewColumns), this);
		JScrollPane scroller = new JScrollPane(grid);
		ADRGUI.setupOverviewGrid(grid);
		scroller.getViewport().setBackground(GUISystem.BACKGROUND_COLOR);
		scroller.setBackground(GUISystem.BACKGROUND_COLOR);
		scroller.setBorder(GUISystem.UD_BORDER);
		center.add(scroller);
	}	
	
	
	
	@Override 
	public int getNodeNameColumn() {
		return  ADRGUI.OVERVIEW_NODE_NAME_COLUMN;
	}
	
	@Override 
	public int getNodeAddressColumn() {
		return  ADRGUI.OVERVIEW_NODE_ADDRESS_COLUMN;
	}
	
	@Override
	protected String subGetLabel(UDProxyDevice device, int column, UDNode node) {
		String label = "";	
		
		// Nodes with the default family id get an empty label, and so does every column other than
		// type.
		if(!node.isDefaultFamilyId() && column==ADRGUI.OVERVIEW_DEVICE_TYPE_COLUMN) {
			label = UPnPClientApplet.client.productDrivers.getDriver(node).getDeviceDescription(node);
		}
		return label;
	}

	
}
