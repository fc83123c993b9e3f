/*
 * Lists whom an event is for by rebuilding the panel on each refresh. Each target becomes one
 * line: its type in a column 100 wide and its id, in the value colour, in a column 400 wide, laid
 * out by UDFixedLayout.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.device.model.elec.oadr.EiEvent;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Whom an event is for: one line per target, its kind (VEN, group, party, resource) and id.
 */
@SuppressWarnings("serial")
public class OpenADRTargetsPanel extends JPanel {

	public OpenADRTargetsPanel() {
		setOpaque(false);
		setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_TARGETS")));
	}

	public void refresh(EiEvent event) {
		// The old lines are removed first, or they would stay beside the new ones.
		removeAll();
		UDFixedLayout layout = new UDFixedLayout(this);
		// With a null event no lines are added, and the panel shrinks to the 30 extra pixels.
		if (event != null) {
			for (EiEvent.Target t : event.getTargets()) {
				layout.add(new JLabel(t.getType()), 100);
				UDLabel id = new UDLabel();
				id.setForeground(DbUI.VALUE_FOREGROUND);
				id.setText(t.getId());
				layout.add(id, 400);
				layout.nextLine(this);
			}
		}
		// The preferred height is the height of the lines laid out plus 30, so the panel grows
		// with the number of targets.
		setPreferredSize(new Dimension(600, layout.getTotalHeight() + 30));
		revalidate();
		repaint();
	}
}
