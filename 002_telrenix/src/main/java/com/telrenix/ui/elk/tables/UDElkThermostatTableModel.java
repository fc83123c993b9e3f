/*
 * Backs a Swing table of Elk thermostats, one row per thermostat, kept current by change events
 * from the UDElkValues singleton. Cell edits and popup-menu choices become thermostat commands.
 * Rows live in rowMap keyed by thermostat id. fixRowNumbers rebuilds the rows list from that map
 * in ascending id order and stamps each row's rowNum, and getValueAt reads by that position.
 * Commands, queries and refreshes each run on a new background thread, so the calling thread does
 * not block on UDElkWebServiceProcessor or UDElkValues.
 */
package com.telrenix.ui.elk.tables;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.elk.UDElkNls;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;
import com.telrenix.device.model.elk.UDElkWebServiceProcessor;
import com.telrenix.ui.d2d.NCAEntry;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class UDElkThermostatTableModel extends UDElkTableModel {
	
	/**
	 * Column positions in the model, in the same order as columnNames and columnWidths; the switch
	 * statements below key on them.
	 */
	final int IX_COL_TSTAT_NUM = 0;
	final int IX_COL_NAME = 1;
	final int IX_COL_MODE = 2;
	final int IX_COL_FAN = 3;
	final int IX_COL_TEMP = 4;
	final int IX_COL_HEAT_SP = 5;
	final int IX_COL_COOL_SP = 6;
	final int IX_COL_HUMIDITY = 7;
	final int IX_COL_HOLD = 8;
	final int IX_COL_MAX = 9;
	
	static final String[] columnNames = {
		"ID", "Name", "Mode", "Fan", "Temp \u00b0", "Heat SP \u00b0", "Cool SP \u00b0", "Humidity", "Hold"
	};

	/**
	 * Widths handed to the base constructor, one per column, in the same order as columnNames.
	 */
	static final int[] columnWidths = {
		-50, 100, 75, 50, 50, 50, 50, 50, 50
	};
	
	/**
	 * Keeps rowMap in step with UDElkValues under the rowMap lock: a known id gets its snapshot
	 * swapped in place, and an unknown id gets a new row and a full renumber.
	 */
	UDElkValuesListener listener = new UDElkValuesListener() {
		@Override
		public void onThermostatChanged(final UDElkValues.Thermostat tstat, final UDElkValues.Thermostat otherTstat) {
			synchronized (rowMap) {
				Row row = rowMap.get(tstat.id);
				if (row != null) {
					// The id is unchanged, so the row keeps its place in id order and only that
					// one rowNum needs repainting.
					row.tstat = tstat;
					fireTableRowsUpdated(row.rowNum, row.rowNum);
				} else {
					// new thermostat
					row = new Row(tstat);
					rowMap.put(tstat.id,  row);
					// A new id can fall anywhere in id order and shift every later position, so
					// the rows list is rebuilt and a full data change is fired.
					fixRowNumbers();
				}
			}
		}

		@Override
		public void onTopologyChanged() {
			synchronized (rowMap) {
				// Drops every row, including thermostats no longer reported, before reloading the
				// whole list from UDElkValues.
				rowMap.clear();
				for (UDElkValues.Thermostat tstat : UDElkValues.getInstance().getThermostats())
					rowMap.put(tstat.id, new Row(tstat));
				fixRowNumbers();
			}
		}
	};
	

	/* pass in Elk thermostat id */
	private void thermostatCmd(int id, String tstatCmd, String tstatVal) {
		// The strings are parsed on the calling thread, so a non-numeric one throws
		// NumberFormatException here rather than in the worker; for example, mode Heat arrives as
		// command "1", value "1".
		final int id2 = id;
		final int tstatCmd2 = Integer.parseInt(tstatCmd);
		final int tstatVal2 = Integer.parseInt(tstatVal);
		// Each command gets its own thread, so several quick edits may reach the processor in any
		// order.
		Thread thread = new Thread() {
			@Override public void run() {
				UDElkWebServiceProcessor elk = UDElkWebServiceProcessor.getInstance();
				elk.thermostatCmd(id2, tstatCmd2, tstatVal2);
			}
		};
		
		thread.start();
	}
	
	/* pass in Elk thermostat id's */
	private void thermostatCmd(String tstatCmd, String tstatVal) {
		// The selection is captured before the thread starts, so later selection changes do not
		// alter which thermostats get the command; the worker sends the ids one after another.
		final Integer[] ids = getSelectedIds();
		final int tstatCmd2 = Integer.parseInt(tstatCmd);
		final int tstatVal2 = Integer.parseInt(tstatVal);
		Thread thread = new Thread() {
			@Override public void run() {
				for (int id : ids) {
					UDElkWebServiceProcessor elk = UDElkWebServiceProcessor.getInstance();
					elk.thermostatCmd(id, tstatCmd2, tstatVal2);
				}
			}
		};
		
		thread.start();
	}
	
	private void queryThermostat() {
		// Fire-and-forget: nothing here waits for the query or reads its result.
		Thread thread = new Thread() {
			@Override public void run() {
				UDElkWebServiceProcessor elk = UDElkWebServiceProcessor.getInstance();
				elk.queryThermostats();
			}
		};
		
		thread.start();
	}
	
	private void thermostatsRefresh() {
		Thread thread = new Thread() {
			@Override public void run() {
				UDElkValues values = UDElkValues.getInstance();
				values.refreshThermostatStatus();
			}
		};
		
		thread.start();
	}
	
	/**
	 * Turns selected row positions into thermostat ids through rows, skipping null entries. An
	 * empty selection gives an empty array.
	 */
	private Integer[] getSelectedIds() {
		Vector<Integer> ids = new Vector<Integer>();
		
		// transform rows into ids;
		Integer[] ixs = toArray(getSelectedIndexes());
		for (int ix : ixs) {
			Row row = rows.get(ix);
			if (row == null) continue;
			
			ids.add(row.tstat.id);
		}
		
		return toArray(ids);
	}

	
	/**
	 * Wraps the latest thermostat snapshot and its position in rows. Ordering is by id alone, so
	 * the TreeSet in fixRowNumbers sorts ascending by id and keeps one row per id.
	 */
	public static class Row implements Comparable<Row> {
		UDElkValues.Thermostat tstat;
		int rowNum;
		
		public Row(UDElkValues.Thermostat tstat) {
			this.tstat = tstat;
		}

		@Override public int compareTo(Row other) {
			return tstat.id > other.tstat.id ? 1 : tstat.id < other.tstat.id ? -1 : 0;
		}
	}
	
	/**
	 * rowMap is keyed by id and also serves as the lock. rows is the id-sorted list that table
	 * positions index into.
	 */
	private Map<Integer, Row> rowMap = new HashMap<Integer, Row>();
	private ArrayList<Row> rows = new ArrayList<Row>();

	/**
	 * Example: ids {7, 2, 4} in rowMap become rows [2, 4, 7] with rowNum 0, 1, 2. The data-change
	 * event is fired after the lock is released.
	 */
	private void fixRowNumbers() {
		synchronized (rowMap) {
			rows.clear();
			rows.addAll(new TreeSet<Row>(rowMap.values()));
			int i = 0;
			for (Row row : rows)
				row.rowNum = i++;
		}
		fireTableDataChanged();
	}
	
	public UDElkThermostatTableModel() {
		super(columnNames, columnWidths);
		
		new MyPopupMenu(getTable());
		
		// Nothing is loaded here, so the table stays empty until the first thermostat or topology
		// event arrives.
		UDElkValues.getInstance().addEventListener(listener);
		setUseRowSorter(true);
		
		addCellEditors();
	}
	
	void addCellEditors() {
		@SuppressWarnings({"rawtypes"})
		UD2SpinnerWidget spinner = new UD2SpinnerWidget();
		// setValueAt separately rejects setpoints outside 1..99.
		spinner.setEditor(new UD2SpinnerIntEditor(spinner.getJSpinner(), 1, 99, 0));
		
		// mode
		String tab = "ELK_TSTAT_TAB";
		@SuppressWarnings({"rawtypes"})
		JComboBox cb = new JComboBox();
		// The second and third arguments match the command/value pairs that the popup menu sends
		// for the same choice. setValueAt forwards the chosen entry's command and value.
		UDGuiUtil.replaceAll(cb, new NCAEntry[] {
				NCAEntry.create("Auto", "1", "3", tab),
				NCAEntry.create("Off", "1", "0", tab),
				NCAEntry.create("Heat", "1", "1", tab),
				NCAEntry.create("Cool", "1", "2", tab),
				NCAEntry.create("Emergency Heat", "1", "4", tab)
		});
		getTable().getColumnModel().getColumn(IX_COL_MODE).setCellEditor(new ComboBoxEditor(cb));
		
		// fan
		cb = new JComboBox();
		UDGuiUtil.replaceAll(cb, new NCAEntry[] {
				NCAEntry.create("Auto", "3", "0", tab),
				NCAEntry.create("On", "3", "1", tab),
		});
		getTable().getColumnModel().getColumn(IX_COL_FAN).setCellEditor(new ComboBoxEditor(cb));
		
		// hold
		cb = new JComboBox();
		UDGuiUtil.replaceAll(cb, new NCAEntry[] {
				NCAEntry.create("Hold Temperature", "2", "1", tab),
				NCAEntry.create("Do Not Hold Temperature", "2", "0", tab)
		});
		getTable().getColumnModel().getColumn(IX_COL_HOLD).setCellEditor(new ComboBoxEditor(cb));
		
		// heat/cool sp
		SpinnerEditor editor = new SpinnerEditor(spinner);
		getTable().getColumnModel().getColumn(IX_COL_HEAT_SP).setCellEditor(editor);
		getTable().getColumnModel().getColumn(IX_COL_COOL_SP).setCellEditor(editor);
	}

	
	/**
	 * Clears rowMap but leaves rows untouched. getRowCount then reports zero until events refill
	 * the map.
	 */
	public void valuesUpdate() {
		synchronized(rowMap) {
			rowMap.clear();
		}
		fireTableDataChanged();
	}
	
	@Override
	public int getRowCount() {
		synchronized (rowMap) {
			// The count comes from rowMap while getValueAt indexes rows; the two agree after each
			// fixRowNumbers.
			return rowMap == null ? 0 : rowMap.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Fallback for a null row: an empty string for String columns, null for the rest.
		Object o = getColumnClass(columnIndex) == String.class ? "" : null;
		
		Row row;
		synchronized (rowMap) {
			if (rows == null || rowIndex >= rows.size()) return null;
			row = rows.get(rowIndex);
			if (row == null)
				return o;
		}
		
		switch (columnIndex) {
		case IX_COL_TSTAT_NUM:
			return row.tstat.id;
			
		case IX_COL_NAME:
			return row.tstat.name;
			
		case IX_COL_MODE:
			// Mode and fan codes go through UDElkNls lookup tables. A code with no entry yields
			// null, which becomes "--" at the end.
			o = UDElkNls.thermostatModeNames.get(row.tstat.mode);
			break;
			
		case IX_COL_FAN:
			o = UDElkNls.thermostatFanStateNames.get(row.tstat.fan);
			break;
			
		case IX_COL_TEMP:
			return row.tstat.temp;
			
		case IX_COL_HEAT_SP:
			return row.tstat.heatsp;
			
		case IX_COL_COOL_SP:
			return row.tstat.coolsp;
			
		case IX_COL_HUMIDITY:
			return row.tstat.humidity;
			
		case IX_COL_HOLD:
			// Shows empty when hold is unknown, "-" when it is 0, and "On" for any other value.
			return row.tstat.hold == null ? "" : row.tstat.hold == 0 ? "-" : "On";
			
		default:
			break;
		}
		
		// Only the mode and fan columns and unlisted columns reach this point.
		return o == null ? "--" : o.toString();
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case IX_COL_TSTAT_NUM:
		case IX_COL_TEMP:
		case IX_COL_HEAT_SP:
		case IX_COL_COOL_SP:
		case IX_COL_HUMIDITY:
		case IX_COL_HOLD:
			return Integer.class;
			
		default: return String.class;
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		switch (columnIndex) {
		case IX_COL_MODE:
		case IX_COL_FAN:
		case IX_COL_HEAT_SP:
		case IX_COL_COOL_SP:
		case IX_COL_HOLD:
		return true;	
		}
		
		return false;
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The edited value is not stored in the model, because the edit only sends a command. The
		// cell shows the old snapshot until the listener swaps in a new one.
		Row row = rows.get(rowIndex);
		if (row == null || row.tstat == null || aValue == null) return;
		
		switch (columnIndex) {
		case IX_COL_MODE:
		case IX_COL_FAN:
		case IX_COL_HOLD:
			// The mode, fan and hold editors hold NCAEntry items, and this cast depends on the
			// combo boxes set up in addCellEditors.
			NCAEntry nca = (NCAEntry)aValue;
			thermostatCmd(row.tstat.id, nca.getCmd(), nca.getValue());
			break;
			
		case IX_COL_HEAT_SP:
		case IX_COL_COOL_SP:
			if (!(aValue instanceof Integer)) return;
			// Column 6 (Cool SP) sends command "5", and column 5 (Heat SP) sends "6"; for example,
			// 72 entered in Heat SP calls thermostatCmd(id, "6", "72").
			String cmd = columnIndex == 6 ? "5" : "6";
			int degrees = (Integer)aValue;
			// Values outside 1..99 are dropped silently and no command is sent.
			if (degrees < 1 || degrees > 99) return;
			thermostatCmd(row.tstat.id, cmd, aValue.toString());
			
		default:
			break;
		}
		
	}
	
	/**
	 * Mode, fan and hold actions apply to every selected row through getSelectedIds. Refresh and
	 * Query take no ids.
	 */
	class MyPopupMenu extends PopupMenu {
		public MyPopupMenu(JTable table) {
			super(table);
		}
		
		@Override
		public void buildMenu(JPopupMenu popup) {
			// Cleared first so that rebuilding the menu does not stack duplicate items.
			popup.removeAll();
			popup.add(new AbstractAction("Refresh", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatsRefresh();
				}
			});
			popup.add(new AbstractAction("Query", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					queryThermostat();
				}
			});
			JMenu submenu = new JMenu("Mode");
			submenu.add(new AbstractAction("Auto", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("1", "3");
				}
			});
			submenu.add(new AbstractAction("Off", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("1", "0");
				}
			});
			submenu.add(new AbstractAction("Heat", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("1", "1");
				}
			});
			submenu.add(new AbstractAction("Cool", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("1", "2");
				}
			});
			submenu.add(new AbstractAction("Emergency Heat", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("1", "4");
				}
			});
			popup.add(submenu);
			submenu = new JMenu("Fan");
			submenu.add(new AbstractAction("Auto", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("3", "0");
				}
			});
			submenu.add(new AbstractAction("On", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("3", "1");
				}
			});
			popup.add(submenu);
			submenu = new JMenu("Hold");
			submenu.add(new AbstractAction("Hold Temperature", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("2", "1");
				}
			});
			submenu.add(new AbstractAction("Do Not Hold Temperature", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					thermostatCmd("2", "0");
				}
			});
			popup.add(submenu);
		}
	}
}
