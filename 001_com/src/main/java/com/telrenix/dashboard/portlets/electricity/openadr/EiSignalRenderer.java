/*
 * Renders cells of the signal grid, showing a signal's id with an icon for its state, and integers
 * or strings as plain text.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.device.model.elec.oadr.EiEventSignal;

public class EiSignalRenderer extends OverviewCellRenderer {
	@Override
	public void setValue(Object value) {
		setIcon(null);

		if (value instanceof EiEventSignal) {
			EiEventSignal signal = (EiEventSignal) value;
			setText( signal.getId());
			// Completed, cancelled and pending cancel are tested before active, unlike in the
			// interval renderer, so a completed signal shows done whatever its active flag.
			if(signal.isCompleted()) {
				setIcon(DbImages.done);
			} else if(signal.isCancelled()) {
				setIcon(DbImages.remove);
			} else if(signal.isPendingCancel()) {
				setIcon(DbImages.pendingCancel);
			} else if(signal.isActive()) {
				setIcon(DbImages.play);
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
