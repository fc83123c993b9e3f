/*
 * Backs a table of keypads, optionally limited to one area, kept current by a UDElkValuesListener.
 * Rows are stored both in rowMap, keyed by keypad id, and in rows, sorted by id, and both are
 * guarded by the rowMap lock. Cells for function keys F1 to F6 show the key name, in bold red HTML
 * when its LED state is 1. Missing values show as "--". The popup menu refreshes keypads, queries
 * temperature, or presses a function key on every selected keypad, each on a background thread.
 */
package com.telrenix.ui.elk.tables;

import com.telrenix.device.model.elk.UDElk;
import com.telrenix.device.model.elk.UDElkNls;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.device.model.elk.UDElkWebServiceProcessor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class UDElkKeypadTableModel extends UDElkTableModel {
	/**
	 * Indexes run 0 to 10, with IX_COL_MAX at 11, matching the eleven names in columnNames. The
	 * six F-key columns are consecutive, so an offset from IX_COL_F1_KEY gives the key slot.
	 */
	final int IX_COL_AREA_NUM = 0;
	final int IX_COL_KEYPAD_NUM = IX_COL_AREA_NUM + 1;
	final int IX_COL_NAME = IX_COL_KEYPAD_NUM + 1;
	final int IX_COL_F1_KEY = IX_COL_NAME + 1;
	final int IX_COL_F2_KEY = IX_COL_F1_KEY + 1;
	final int IX_COL_F3_KEY = IX_COL_F2_KEY + 1;
	final int IX_COL_F4_KEY = IX_COL_F3_KEY + 1;
	final int IX_COL_F5_KEY = IX_COL_F4_KEY + 1;
	final int IX_COL_F6_KEY = IX_COL_F5_KEY + 1;
	final int IX_COL_TEMPERATURE = IX_COL_F6_KEY + 1;
	final int IX_COL_KEY_PRESSED = IX_COL_TEMPERATURE + 1;
	final int IX_COL_MAX = IX_COL_KEY_PRESSED + 1;

	static final String columnNames[] = { "Area", "ID", "Name", "F1", "F2", "F3", "F4", "F5", "F6", "Temp °", "Last Reported Key Press" };
	static final int columnWidths[] = new int[] { -50, -50, 100, 50, 50, 50, 50, 50, 50, 50, 100 };

	UDElkValuesListener listener = new UDElkValuesListener() {
		public void onKeypadChanged(UDElkValues.Keypad k, UDElkValues.Keypad ok) {
			synchronized (rowMap) {
				// When a filter is set, a keypad from another area is dropped. For example, with
				// areaNum 2, a keypad that reports area 3 is removed. The rows are rebuilt even if
				// the id was not present.
				if (areaNum != 0 && areaNum != k.areaNum) {
					rowMap.remove(k.id);
					fixRowNumbers();
					return;
				}
				Row row = rowMap.get(k.id);
				if (row != null) {
					row.keypad = k;
					fireTableRowsUpdated(row.rowNum, row.rowNum);
				} else {
					row = new Row(k);
					rowMap.put(k.id, row);
					fixRowNumbers();
				}
			}
		}

		public void onTopologyChanged() {
			synchronized (rowMap) {
				rowMap.clear();
				// Reloads only the keypads that UDElkValues returns for this model's area.
				for (UDElkValues.Keypad kp : UDElkValues.getInstance().getKeypadsForArea(areaNum)) {
					rowMap.put(kp.id, new Row(kp));
				}
				fixRowNumbers();
			}
		}
	};

	static public class Row implements Comparable<Row> {
		UDElkValues.Keypad keypad;
		int rowNum;

		public Row(UDElkValues.Keypad keypad) {
			this.keypad = keypad;
		}

		public int compareTo(Row o) {
			return (keypad.id > o.keypad.id ? 1 : (keypad.id < o.keypad.id ? -1 : 0));
		}
	}

	private Map<Integer, Row> rowMap = new HashMap<>();
	private ArrayList<Row> rows = new ArrayList<Row>();
	/**
	 * An area filter; 0 accepts keypads from every area, per the listener check.
	 */
	private int areaNum;

	/**
	 * Sends one key-press request per selected keypad, in order, on a single background thread.
	 * val is the key id from UDElk.Key.
	 */
	private void pressFKey(final String val) {
		final Integer ids[] = getSelectedIds();

		new Thread() {
			public void run() {
				for (int id : ids) {
					UDElkWebServiceProcessor.getInstance().pressKeypadFKey(id, val);
				}
			}
		}.start();
	}

	/**
	 * Maps each selected row index to its keypad id through rows, skipping null entries.
	 */
	private Integer[] getSelectedIds() {
		Vector<Integer> ids = new Vector<Integer>();

		for (int rowNum : getSelectedIndexes()) {
			Row row = rows.get(rowNum);
			if (row == null) {
				continue;
			}
			ids.add(row.keypad.id);
		}
		return (toArray(ids));
	}

	class MyPopupMenu extends PopupMenu {
		public MyPopupMenu(JTable table) {
			super(table);
		}

		private void keypadRefresh() {
			new Thread() {
				public void run() {
					UDElkValues.getInstance().refreshKeypadStatus();
				}
			}.start();
		}

		/**
		 * The ids are captured when the menu item fires, then queried one by one on the worker
		 * thread.
		 */
		private void keypadQueryTemperature() {
			final Integer ids[] = getSelectedIds();

			new Thread() {
				public void run() {
					for (int id : ids) {
						UDElkWebServiceProcessor.getInstance().keypadQueryTemperature(id);
					}
				}
			}.start();
		}

		@Override
		public void buildMenu(final JPopupMenu menu) {
			menu.removeAll();
			menu.add(new AbstractAction("Refresh", null) {
				public void actionPerformed(ActionEvent e) {
					keypadRefresh();
				}
			});
			menu.add(new AbstractAction("Query Temperature", null) {
				public void actionPerformed(ActionEvent e) {
					keypadQueryTemperature();
				}
			});

			// The six press items differ only in the UDElk.Key id they pass to pressFKey.
			JMenu submenu = new JMenu("Press");
			submenu.add(new AbstractAction("Press F1", null) {
				public void actionPerformed(ActionEvent e) {
					pressFKey(UDElk.Key.F1.id);
				}
			});
			submenu.add(new AbstractAction("Press F2", null) {
				public void actionPerformed(ActionEvent e) {
					pressFKey(UDElk.Key.F2.id);
				}
			});
			submenu.add(new AbstractAction("Press F3", null) {
				public void actionPerformed(ActionEvent e) {
					pressFKey(UDElk.Key.F3.id);
				}
			});
			submenu.add(new AbstractAction("Press F4", null) {
				public void actionPerformed(ActionEvent e) {
					pressFKey(UDElk.Key.F4.id);
				}
			});
			submenu.add(new AbstractAction("Press F5", null) {
				public void actionPerformed(ActionEvent e) {
					pressFKey(UDElk.Key.F5.id);
				}
			});
			submenu.add(new AbstractAction("Press F6", null) {
				public void actionPerformed(ActionEvent e) {
					pressFKey(UDElk.Key.F6.id);
				}
			});
			menu.add(submenu);
		}
	}

	/**
	 * Sorts rows by keypad id and renumbers them; for example, ids 4 and 1 become rows [1, 4] with
	 * rowNum 0 and 1.
	 */
	private void fixRowNumbers() {
		synchronized (rowMap) {
			rows.clear();
			rows.addAll(new TreeSet<Row>(rowMap.values()));
			int rowNum = 0;
			for (Row row : rows) {
				row.rowNum = rowNum++;
			}
		}
		fireTableDataChanged();
	}

	public void valuesUpdate() {
		synchronized (rowMap) {
			rowMap.clear();
		}
		fireTableDataChanged();
	}

	public UDElkKeypadTableModel(int areaNum) {
		super(columnNames, columnWidths);
		new MyPopupMenu(getTable());
		// Set before the listener is registered, so the first callbacks already apply the area
		// filter.
		this.areaNum = areaNum;
		UDElkValues.getInstance().addEventListener(listener);
		setUseRowSorter(true);
	}

	public int getRowCount() {
		synchronized (rowMap) {
			return (rowMap == null ? 0 : rowMap.size());
		}
	}

	/**
	 * Area and ID return their Integer values directly. Every other column returns a String, or
	 * "--" when its value is null, for example an empty F-key slot or a key code with no name in
	 * keypadKeyNames.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Row row;

		String nullValue = (getColumnClass(columnIndex) == String.class ? "" : null);
		synchronized (rowMap) {
			if (rows == null || rowIndex >= rows.size()) {
				return null;
			}

			row = rows.get(rowIndex);
			if (row == null) {
				return (nullValue);
			}
		}

		Object value = nullValue;
		boolean isHtml = false;
		int fkIndex;

		switch (columnIndex) {
		case IX_COL_AREA_NUM:
			return (row.keypad.areaNum);
		case IX_COL_KEYPAD_NUM:
			return (row.keypad.id);
		case IX_COL_NAME:
			value = row.keypad.name;
			break;
		case IX_COL_F1_KEY:
		case IX_COL_F2_KEY:
		case IX_COL_F3_KEY:
		case IX_COL_F4_KEY:
		case IX_COL_F5_KEY:
		case IX_COL_F6_KEY:
			// Turns the column into a slot in fkeys; for example, the F4 column (6) minus F1 (3)
			// gives slot 3.
			fkIndex = (columnIndex - IX_COL_F1_KEY);
			if (row.keypad.fkeys[fkIndex] != null) {
				isHtml = true;
				Integer ledState = row.keypad.fkeys[fkIndex].ledState;
				// The LED state is compared through its text, so only the value 1 turns the name
				// bold and red.
				if (ledState != null && ledState.toString().equalsIgnoreCase("1")) {
					value = new StringBuilder().append("<font color='RED'><b>").append(row.keypad.fkeys[fkIndex].name)
							.append("</b></font>").toString();
				} else {
					value = row.keypad.fkeys[fkIndex].name;
				}
			}
			break;
		case IX_COL_TEMPERATURE:
			value = row.keypad.temperature;
			break;
		case IX_COL_KEY_PRESSED:
			value = (UDElkNls.keypadKeyNames.get(row.keypad.keyPressed));
			break;
		default:
			break;
		}
		if (value == null) {
			return ("--");
		}

		if (!isHtml) {
			return (value.toString());
		}
		return ("<html><body>" + value + "</body></html>");
	}

	/**
	 * These three columns report Integer, so the row sorter compares them by number.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case IX_COL_AREA_NUM:
		case IX_COL_KEYPAD_NUM:
		case IX_COL_TEMPERATURE:
			return Integer.class;
		default:
			return String.class;
		}
	}
}
