/*
 * Draws notification rule cells with the edit icon. A rule with no content shows a grey "Select to
 * Edit Content" prompt and any other rule shows its email list's text. Integer cells show their
 * number, and other values fall back to the base renderer.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.model.notifications.NotificationRule;

public class NotificationRuleRenderer extends OverviewCellRenderer {
	@Override
	public void setValue(Object val) {
		setIcon(null);
		if (val instanceof NotificationRule) {
			NotificationRule rule = (NotificationRule) val;
			if (rule.isEmpty())
				setText("<html><font size=-1 color=\"#B0B0B0\">- Select to Edit Content -</font>");
			else
				setText(rule.getEmails().toString());
			
			setIcon(GUISystem.editIcon);
			
		} 
		else if (val instanceof Integer) {
			setText(val.toString());
		} 
		else
			super.setValue(val);
	}
}
