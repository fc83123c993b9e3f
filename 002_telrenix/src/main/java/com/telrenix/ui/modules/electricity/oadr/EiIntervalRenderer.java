/*
 * Renders interval-grid cells: an EiInterval shows its id with an icon chosen by state, checked in
 * the order active, completed, cancelled, then the remaining icon; Integer and String values show
 * as plain text.
 */
package com.telrenix.ui.modules.electricity.oadr;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.oadr.EiInterval;

public class EiIntervalRenderer extends OverviewCellRenderer {
	 public void setValue (Object value) {
		 // Cleared first because one renderer instance paints many cells, and non-interval values
		 // set no icon.
		 setIcon(null);
		 	if (value instanceof EiInterval) {
		 		EiInterval i = (EiInterval)value;
		 		setText (i.getId());
		 		if(i.isActive()) {
		 			setIcon(GUISystem.triggerRunIfIcon);
		 		} else if (i.isCompleted()) {
		 			setIcon(GUISystem.enableIcon);
		 		} else if (i.isCancelled()) {
		 			setIcon(GUISystem.disableIcon);
		 		} else  {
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
