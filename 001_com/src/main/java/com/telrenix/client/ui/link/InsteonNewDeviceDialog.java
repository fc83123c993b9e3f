package com.telrenix.client.ui.link;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.link.InsteonLinkParser;
import com.torriren.insteon.client.link.InsteonLinkRecord;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The progress of linking: one row a device the controller found (its address, type, state and
 * error), from the linker events it sends while linking.
 */
public class InsteonNewDeviceDialog extends UDDialog {
	private static final long serialVersionUID = 6120381539180270518L;

	static final String[] COLUMNS = { InsteonNLS.LIGHT_ADDRESS, InsteonNLS.DEVICE_TYPE, "State", "Error" };

	/** The devices found, in the order they were first reported */
	final ArrayList<InsteonLinkRecord> records = new ArrayList<InsteonLinkRecord>();

	final AbstractTableModel model = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return records.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Object getValueAt(int row, int column) {
			InsteonLinkRecord r = records.get(row);
			switch (column) {
			case 0:
				return r.address;
			case 1:
				return r.typeName;
			case 2:
				return r.state == null ? "" : r.state.getDesc();
			default:
				return r.errCode == null ? "" : r.errCode.getDesc();
			}
		}
	};

	final InsteonLinkParser parser = new InsteonLinkParser() {
		@Override
		public void onNextEntry(InsteonLinkRecord linkRec) {
			// Hands a copy to the event thread rather than the parser's own record.
			update(linkRec.clone());
		}
	};

	public InsteonNewDeviceDialog(Frame owner) {
		super(InsteonNLS.LINK_MANAGEMENT_NAME, owner == null ? GUISystem.getActiveFrame() : owner);
		// The dialog outlives one linking session; clear() empties it for the next one.
		automaticDisposal = false;
		setModal(false);
		// Only OK remains to close it.
		cancel.setVisible(false);
		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(640, 200));
		body.setLayout(new BorderLayout());
		body.add(scroll, BorderLayout.CENTER);
		pack();
		GUISystem.centerComponent(this, 10, 10);
	}

	/**
	 * A linker event: its device records (eventInfo/ds/d: state, addr, err, type) update the rows
	 */
	public void parseEvent(XMLElement evData) {
		if (evData != null)
			parser.parse(evData);
	}

	/**
	 * Updates the row of the record's device, or adds one, and shows the dialog
	 */
	void update(final InsteonLinkRecord rec) {
		// Rows are read and changed only on the event thread, here and in clear(), so the table
		// model never sees the list half changed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				InsteonLinkRecord row = find(rec.address);
				// Rows are matched by address. A record with no address never matches, so each
				// such record gets a row of its own.
				if (row == null)
					records.add(rec);
				else
					row.update(rec);
				model.fireTableDataChanged();
				// The first device reported opens the dialog.
				if (!isVisible())
					setVisible(true);
			}
		});
	}

	InsteonLinkRecord find(String address) {
		for (InsteonLinkRecord r : records) {
			if (r.address != null && r.address.equals(address))
				return r;
		}
		return null;
	}

	/**
	 * Forgets the devices shown (a new linking session)
	 */
	public void clear() {
		// Queued behind any earlier updates, so their rows are cleared too.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				records.clear();
				model.fireTableDataChanged();
			}
		});
	}

	@Override
	public boolean ok() {
		return true;
	}
}
