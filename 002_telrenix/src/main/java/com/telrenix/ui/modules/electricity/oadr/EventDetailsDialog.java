package com.telrenix.ui.modules.electricity.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The demand response events the device holds (REST /rest/oadr): the events above, the intervals of
 * the selected event's first signal below. Choosing another opt status for an event sends it to
 * the device and reloads the events.
 */
public class EventDetailsDialog extends UDDialog implements EiEventsGridChangeListener {

	private static final long serialVersionUID = 1L;

	private final EiEventsGrid events;
	private final EiIntervalsGrid intervals;
	private boolean refreshing = false;

	public EventDetailsDialog() {
		super("OpenADR Events");
		automaticDisposal = false;
		cancel.setVisible(false);
		events = new EiEventsGrid(this, null);
		intervals = new EiIntervalsGrid(null);
		events.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				EiEvent event = events.getEvent();
				// Only the first signal's intervals are shown. No selection, or an event without
				// signals, empties the lower grid.
				if (event != null && event.getSignals().size() > 0)
					intervals.refresh(event.getSignals().get(0));
				else if (intervals.getRowCount() > 0)
					intervals.removeAllRows();
			}
		});
		body.setLayout(new BorderLayout());
		body.add(new JScrollPane(events), BorderLayout.CENTER);
		body.add(new JScrollPane(intervals), BorderLayout.SOUTH);
		setSize(900, 450);
		GUISystem.centerComponent(this, 0, 0);
	}

	/**
	 * Reloads the events from the device; on an error the rows stay as they were.
	 */
	public void refresh() {
		UDRestResponse response = UDControlPoint.firstDevice.submitRESTRequest("/rest/oadr");
		if (response == null || !response.isSucceeded())
			return;
		XMLElement xml = new XMLElement();
		xml.parseString(response.getBody());
		// While refreshing is set, gridChanged ignores the cells the reload itself writes, so no
		// opt requests are sent for them.
		refreshing = true;
		events.refresh(new EiEvents(xml));
		refreshing = false;
	}

	@Override
	public void gridChanged(int row, int col) {
		// Only an edit to the opt status of an existing row sends anything.
		if (refreshing || col != EiEventsGrid.OPT_STATUS_COLUMN || row < 0 || row >= events.getRowCount())
			return;
		// The flag is true only when the cell holds the exact text of entry 0, Opt In; any other
		// text gives false.
		String optUrl = EiEvents.getOptURL(events.getEvent(row),
				NLS.AUTO_DR_OPT_STATUS[0].equals(events.getValueAt(row, EiEventsGrid.OPT_STATUS_COLUMN)));
		// With no URL for this event nothing is sent and no reload follows.
		if (optUrl == null)
			return;
		// The result is not checked; the reload that follows shows what the device now holds.
		UDControlPoint.firstDevice.submitRESTRequest(optUrl);
		// after the edit that told of the change is over
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public boolean ok() {
		// OK has nothing to apply, because opt changes are sent as they are made.
		return true;
	}
}
