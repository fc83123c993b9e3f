/*
 * Cell renderer that shows a WOLRule as readable text with an edit icon, or as a gray prompt when
 * the rule is empty.
 */
package com.telrenix.ui.modules.net.wol;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.WOLRule;

public class WOLRuleRenderer extends OverviewCellRenderer {

	public WOLRuleRenderer () {
		super ();
	}
	
	public void setValue (Object value) {
		// The renderer is reused across cells, so the icon is cleared first to keep non-rule cells
		// from showing the edit icon.
		this.setIcon(null);
		if ( value instanceof WOLRule) {
			WOLRule wolRule = (WOLRule) value;
			
			if (wolRule.isEmpty()) {
				this.setText("<html><font size=-1 color=\"#B0B0B0\">- Select to Edit Content -</font>");
			} else {
				this.setText(wolRule.toReadable());
			}
			
			this.setIcon(GUISystem.editIcon);
		} else if  ( value instanceof Integer) {
			this.setText(value.toString ());
		} else
		
		super.setValue(value);
	}
}
