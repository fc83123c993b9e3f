/*
 * A read-only table of Zigbee nodes with six fixed columns. refresh clears every row and writes
 * one row per node, in the order the network enumerates them. The EUID column holds the ZigbeeNode
 * object itself, not text, which lets getSelectedNode and getNodes cast cells back to nodes.
 */
package com.telrenix.ui.sysconfig.zigbee;

import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.zigbee.ZigbeeNetwork;
import com.telrenix.device.model.zigbee.ZigbeeNode;
import com.telrenix.resources.nls.NLS;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;

public class ZigbeeDiagnosticsGrid extends OverviewGrid {	
	/**
	 * These indices address both cells and column models; the header names come from
	 * NLS.ZIGBEE_DIAGNOSTICS_COLUMNS. Only EUID, status and timestamp get a minimum width.
	 */
	public static int EUID_COLUMN = 0;
	public static int STATUS_COLUMN = 1;
	public static int NODE_ID_COLUMN = 2;
	public static int PARENT_ID_COLUMN = 3;
	public static int SIGNAL_COLUMN = 4;
	public static int TIMESTAMP_COLUMN = 5;
		
	public ZigbeeDiagnosticsGrid(MouseListener listener) {
		super(new DiagnosticsModel(), listener);
		
		setBorder(GUISystem.UD_THIN_BORDER);

		// set up initial column widths
		getColumnModel().getColumn(EUID_COLUMN).		setMinWidth(110);
		getColumnModel().getColumn(STATUS_COLUMN).		setMinWidth(125);
		getColumnModel().getColumn(TIMESTAMP_COLUMN). 	setMinWidth(120);
	
		setRowHeight(55);
	}
	
	/**
	 * An empty node list leaves the grid with no rows. For example, three nodes fill rows 0, 1 and
	 * 2.
	 */
	public void refresh(ZigbeeNetwork network) {
		removeAllRows();
		int pos=0;
		for(Enumeration<ZigbeeNode> e=network.nodes.elements(); e.hasMoreElements(); pos++) {
			ZigbeeNode node = e.nextElement();
			setValueAt(node, pos, EUID_COLUMN);
			setValueAt(node.toStatusString(), pos, STATUS_COLUMN);
			setValueAt(node.getNodeId(), pos, NODE_ID_COLUMN);
			setValueAt(node.getParentNodeId(), pos, PARENT_ID_COLUMN);
			setValueAt(node.toSignalString(), pos, SIGNAL_COLUMN);
			setValueAt(node.getLastTimestamp(), pos, TIMESTAMP_COLUMN);
		}
	}

	public ZigbeeNode getSelectedNode() {
		int row = getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, and that maps to null here.
		if(row < 0) {
			return null;
		}
		return (ZigbeeNode)this.getValueAt(row, EUID_COLUMN);
	}
	
	public ArrayList<ZigbeeNode> getNodes() {
		ArrayList<ZigbeeNode> nodes = new ArrayList<ZigbeeNode>();
		for(int i=0; i < getRowCount(); i++) {
			nodes.add((ZigbeeNode)this.getValueAt(i, EUID_COLUMN));
		}
		
		return nodes;
	}
	
	private static class DiagnosticsModel extends OverviewGridModel {
		public DiagnosticsModel() {
			super(NLS.ZIGBEE_DIAGNOSTICS_COLUMNS);
		}
		
		/**
		 * Every cell is read-only, so edits cannot replace the node objects the EUID column relies
		 * on.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
}
