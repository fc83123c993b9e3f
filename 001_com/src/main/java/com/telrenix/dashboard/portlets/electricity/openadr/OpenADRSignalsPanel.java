/*
 * Shows the signals of an event in a grid at the top, with the intervals of the selected signal
 * below. The two grids are linked by a listener on the signals grid's selection, and refresh feeds
 * a new event to both.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.device.model.elec.oadr.EiEvent;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The signals of an event, and below them the intervals of the signal selected.
 */
@SuppressWarnings("serial")
public class OpenADRSignalsPanel extends JPanel {
	private EiSignalsGrid signals = new EiSignalsGrid(null);
	private EiIntervalsGrid intervals = new EiIntervalsGrid(null);

	public OpenADRSignalsPanel() {
		setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_SIGNALS")));
		// With BorderLayout the signals take their preferred height at the top, and the intervals
		// fill the rest.
		add(new UDScrollPane(signals), BorderLayout.NORTH);
		add(new UDScrollPane(intervals), BorderLayout.CENTER);
		signals.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Selection events fired while the selection is still changing are skipped, so the
				// intervals reload once, when it settles.
				if (!e.getValueIsAdjusting()) {
					intervals.refresh(signals.getSignal());
				}
			}
		});
	}

	public void refresh(EiEvent event) {
		signals.refresh(event);
		// The intervals are refreshed here as well, so they match the new event even when no
		// selection event follows.
		intervals.refresh(signals.getSignal());
	}
}
