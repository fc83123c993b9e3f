/*
 * Renders event-grid cells: an EiEvent shows its id with an icon chosen by state, checked in the
 * order active or pending-cancel, cancelled, completed, then the remaining icon; Integer and
 * String values show as plain text.
 */
package com.telrenix.ui.modules.electricity.oadr;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.oadr.EiEvent;

public class EiEventRenderer extends OverviewCellRenderer {
	 public void setValue (Object value) {
		 // Cleared first because one renderer instance paints many cells, and non-event values set
		 // no icon.
		 setIcon(null);
		 	if (value instanceof EiEvent) {
		 		EiEvent e = (EiEvent)value;
		 		setText (e.getId());
		 		if (e.isActive() || e.isPendingCancel()) {
		 			setIcon(GUISystem.triggerRunIfIcon);
		 		} else if (e.isCancelled()) {
		 			setIcon(GUISystem.disableIcon);
		 		} else if (e.isCompleted()) {
		 			setIcon(GUISystem.enableIcon);
		 		} else {
		 			setIcon(GUISystem.ntpActiveIcon);
		 		}
		 	} else if (value instanceof Integer) {
		 		setText (value.toString());
		 	} else if (value instanceof String) {
		 		setText (value.toString());
		 	} else {
		 		System.out.println("don't know the value");
		 		System.out.println(value);
		 		super.setValue(value);
		 	}
		 
         
       }
	
}
