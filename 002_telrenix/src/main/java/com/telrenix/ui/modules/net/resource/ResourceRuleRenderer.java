/*
 * Renders grid cells: a ResourceRule shows its control info, or a grey prompt when it is empty,
 * with an edit icon; an Integer shows as plain text; anything else gets the default rendering.
 */
package com.telrenix.ui.modules.net.resource;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.net.ResourceRule;

public class ResourceRuleRenderer extends OverviewCellRenderer {


	@Override
	public void setValue(Object object) {
		// The icon is cleared first because one renderer draws many cells, and non-rule cells
		// would otherwise keep the edit icon.
		setIcon(null);
		if (object instanceof ResourceRule) {
			ResourceRule rule = (ResourceRule) object;
			if (rule.isEmpty()) {
				setText("<html><font size=-1 color=\"#B0B0B0\">- Select to Edit Content -</font>");
			} else {
				setText(rule.getControlInfo().toString());
			}
			setIcon(GUISystem.editIcon);

		} else if (object instanceof Integer) {
			setText(object.toString());
		} else {
			super.setValue(object);
		}
	}

}
