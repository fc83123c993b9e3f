/*
 * Table of WOLRule entries built on NetGrid. It supplies the column model, a renderer for rule
 * cells, the config file path, parsing of the raw config bytes and the template for newly added
 * rows.
 */
package com.telrenix.ui.modules.net.wol;

import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.net.WOLConfig;
import com.telrenix.device.model.net.WOLRule;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.modules.net.INetGridChangeListener;
import com.telrenix.ui.modules.net.NetGrid;
import com.telrenix.ui.modules.net.NetGridModel;

import java.awt.event.MouseListener;

public class WOLGrid extends NetGrid {
	static class WOLGridModel extends NetGridModel {
		
		public WOLGridModel () {
			super (NLS.WOL_COLUMNS);
		}

		
		/**
		 * Only the first column can be edited in place; column 1 is changed through the
		 * SubnetEditorDialog that WOLPanel opens.
		 */
		public boolean isCellEditable (int row, int col) {
			switch (col) {
				case 0: 
					return true;
			}
			return false;
		}

		private static final long serialVersionUID = 5454163861815417124L;		
	}

	public WOLGrid(INetGridChangeListener listener, MouseListener addlMouseListener) {
		super (new WOLGridModel(), listener, addlMouseListener);
		
		
		final WOLRuleRenderer editCellRenderer = new WOLRuleRenderer ();
		// Standard JTable lookup: any column whose class is WOLRule is drawn by this renderer.
		super.setDefaultRenderer(WOLRule.class, editCellRenderer);
		
		
		getColumnModel().getColumn(0).setPreferredWidth (100);
		getColumnModel().getColumn(1).setPreferredWidth (650);
		getColumnModel().getColumn(2).setPreferredWidth (15);


	}
	
	@Override
	protected String getConfigFilePath() {
		return WOLConfig.WOL_CONFIG_FILE;
	}

	@Override
	protected NetConfig getConfiguration(byte[] nc_conf) {
		// Decodes the bytes with the platform default charset before WOLConfig parses the text.
		WOLConfig config = new WOLConfig(new String(nc_conf));
		return config;
	}

	@Override
	protected NetConfig getNewConfiguration() {
		return new WOLConfig ();
	}

	@Override
	protected NetRule getNewRule() {		
		// New rows get a name of "Name." followed by an ID from getNextID, with the three middle
		// arguments left null.
		return     new WOLRule ("Name." + getNextID(), null, null, null, getNextID() );
	}


	private static final long serialVersionUID = 15724063439872686L;

}
