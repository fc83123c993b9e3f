/*
 * Renders cells of the interval grid: interval objects show their id with a state icon, while
 * integers and strings show as plain text.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.device.model.elec.oadr.EiInterval;

public class EiIntervalRenderer extends OverviewCellRenderer {
	@Override
	public void setValue(Object value) {
		setIcon(null);

		if (value instanceof EiInterval) {
			EiInterval interval = (EiInterval) value;
			setText(interval.getId());
			// The checks run in this order, so an interval flagged active shows the play icon
			// whatever its other flags are, and one with no flag set gets the clock icon.
			if (interval.isActive()) {
				setIcon(DbImages.play);
			} else if (interval.isCompleted()) {
				setIcon(DbImages.done);
			} else if (interval.isCancelled()) {
				setIcon(DbImages.remove);
			} else if (interval.isPendingCancel()) {
				setIcon(DbImages.pendingCancel);
			} else {
				setIcon(DbImages.clock);
			}
		} else if (value instanceof Integer) {
			setText((value).toString());
		} else if (value instanceof String) {
			setText((String) value);
		} else {
			System.out.println("don't know the value");
			System.out.println(value);
			super.setValue(value);
		}
	}

}
