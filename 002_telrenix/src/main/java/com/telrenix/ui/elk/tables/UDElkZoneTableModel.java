/*
 * Backs a Swing table of Elk security zones for one area number, kept current by UDElkValues
 * change events. Rows are kept as in the thermostat table: a rowMap keyed by zone id that is also
 * the lock, plus an id-sorted rows list that fixRowNumbers renumbers. Popup actions send bypass,
 * trigger and query commands for the selected zones, or status, voltage and temperature queries
 * for all zones, each on a new background thread. On change events, zones from other areas are
 * removed unless areaNum is 0.
 */
package com.telrenix.ui.elk.tables;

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
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;

public class UDElkZoneTableModel extends UDElkTableModel {
	
	/**
	 * Column positions, in the same order as columnNames and columnWidths.
	 */
	final int  IX_COL_AREA_NUM = 0;
	final int IX_COL_ZONE_NUM = 1;
	final int IX_COL_NAME = 2;
	final int IX_COL_ZONE_TYPE = 3;
	final int IX_COL_LOGICAL_STATUS = 4;
	final int IX_COL_PHYSICAL_STATUS = 5;
	final int IX_COL_VOLTAGE = 6;
	final int IX_COL_TEMPERATURE = 7;
	final int IX_COL_MAX = 8;
	
	static final String[] columnNames = {
		"Area", "Zone", "Name", "Type", "Status", "Physical Status", "Volts", "Temp \u00b0"
	};

	static final int[] columnWidths = { 
		-50, -50, 100, 100, 100, 100, 50, 50
	};
	
	UDElkValuesListener listener = new UDElkValuesListener() {
		@Override
		public  void onZoneChanged(UDElkValues.Zone zone, UDElkValues.Zone otherZone) {
			synchronized (rowMap) {
				// A zone now reporting another area is removed, which also covers a zone that
				// moved away. With areaNum 0 this check is skipped. An id that was never present
				// still triggers a renumber.
				if (areaNum != 0 && areaNum != zone.areaNum) {
					// no longer addressing my area
					rowMap.remove(zone.id);
					fixRowNumbers();
					return;
				}
				
				Row row = rowMap.get(zone.id);
				if (row != null) {
					row.zone = zone;
					// Same id means the same place in id order, so only that row is repainted.
					fireTableRowsUpdated(row.rowNum, row.rowNum);
				} else {
					// new zone
					row = new Row(zone);
					rowMap.put(zone.id,  row);
					fixRowNumbers();
				}
			}
		}
		
		@Override
		public void onTopologyChanged() {
			synchronized (rowMap) {
				rowMap.clear();
				// Which zones appear after a topology change is left to getZonesForArea for this
				// areaNum, including 0.
				for (UDElkValues.Zone zone : UDElkValues.getInstance().getZonesForArea(areaNum))
					rowMap.put(zone.id, new Row(zone));
				fixRowNumbers();
			}
		}
	};
	
	/* pass in Elk zone id's */
	private void zoneToggleBypass() {
		// Ids are captured on the calling thread, and the worker then toggles bypass for each in
		// turn.
		final Integer[] ids = getSelectedIds();
		
		Thread thread = new Thread() {
			@Override public void run() {
				for (int id : ids)
					UDElkWebServiceProcessor.getInstance().zoneToggleBypass(id);
			}
		};
		
		thread.start();
	}
	
	/* pass in Elk zone id's */
	private void zoneQueryVoltage() {
		// Same pattern as bypass: selection captured first, then one voltage query per zone.
		final Integer[] ids = getSelectedIds();
		
		Thread thread = new Thread() {
			@Override public void run() {
				for (int id : ids)
					UDElkWebServiceProcessor.getInstance().zoneQueryVoltage(id);
			}
		};
		
		thread.start();
	}
	
	/* pass in Elk zone id's */
	private void zoneQueryTemperature() {
		final Integer[] ids = getSelectedIds();
		
		Thread thread = new Thread() {
			@Override public void run() {
				for (int id : ids)
					UDElkWebServiceProcessor.getInstance().zoneQueryTemperature(id);
			}
		};
		
		thread.start();
	}
	
	private void zoneQueryAllStatus() {
		Thread thread = new Thread() {
			// Three all-zone queries run in sequence on one thread: status, then voltage, then
			// temperature. None of them uses the selection.
			@Override public void run() {
				UDElkWebServiceProcessor.getInstance().zoneQueryAllStatus();
				UDElkWebServiceProcessor.getInstance().zoneQueryAllVoltage();
				UDElkWebServiceProcessor.getInstance().zoneQueryAllTemperature();
			}
		};
		
		thread.start();
	}
	
	/* pass in Elk zone id's */
	private void zoneTrigger() {
		final Integer[] ids = getSelectedIds();
		
		Thread thread = new Thread() {
			@Override public void run() {
				for (int id : ids)
					UDElkWebServiceProcessor.getInstance().zoneTrigger(id);
			}
		};
		
		thread.start();
	}
	
	private void zoneRefresh() {
		Thread thread = new Thread() {
			@Override public void run() {
				UDElkValues values = UDElkValues.getInstance();
				values.refreshZoneStatus();
			}
		};
		
		thread.start();
	}
	
	/**
	 * Turns selected row positions into zone ids through rows, skipping null entries. An empty
	 * selection gives an empty array.
	 */
	private Integer[] getSelectedIds() {
		Vector<Integer> ids = new Vector<Integer>();
		
		// transform rows into ids;
		Integer[] ixs = toArray(getSelectedIndexes());
		for (int ix : ixs) {
			Row row = rows.get(ix);
			if (row == null) continue;
			
			ids.add(row.zone.id);
		}
		
		return toArray(ids);
	}
	
	/**
	 * Holds the latest zone snapshot and its position in rows. Ordering is by zone id alone, so
	 * fixRowNumbers sorts ascending by id.
	 */
	public static class Row implements Comparable<Row> {
		UDElkValues.Zone zone;
		int rowNum;
		
		public Row(UDElkValues.Zone zone) {
			this.zone = zone;
		}

		@Override public int compareTo(Row other) {
			return zone.id > other.zone.id ? 1 : zone.id < other.zone.id ? -1 : 0;
		}
	}
	
	private Map<Integer, Row> rowMap = new HashMap<Integer, Row>();
	private ArrayList<Row> rows = new ArrayList<Row>();
	/**
	 * 0 turns off the area check in onZoneChanged. It is set once in the constructor.
	 */
	private int areaNum;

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
	
	public UDElkZoneTableModel(int areaNum) {
		super(columnNames, columnWidths);
		
		new MyPopupMenu(getTable());
		
		// Assigned before the listener is registered, so no event sees the default value.
		this.areaNum= areaNum;
		UDElkValues.getInstance().addEventListener(listener);
		setUseRowSorter(true);
	}
	

	
	/**
	 * Clears rowMap but not rows. The row count drops to zero until events refill the map.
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
			return rowMap == null ? 0 : rowMap.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Fallback for a null row: an empty string for String columns, null for the rest.
		Object o = getColumnClass(columnIndex) == String.class ? "" : null;
		boolean isHtml = false;
		
		Row row;
		synchronized (rowMap) {
			if (rows == null || rowIndex >= rows.size()) return null;
			row = rows.get(rowIndex);
			if (row == null)
				return o;
		}
		
		switch (columnIndex) {
		case IX_COL_AREA_NUM:
			return row.zone.areaNum;
			
		case IX_COL_ZONE_NUM:
			return row.zone.id;
		
		case IX_COL_NAME:
			return row.zone.name;
			
		case IX_COL_ZONE_TYPE:
			// The type and both status columns go through UDElkNls lookup tables, and a code with
			// no entry gives null.
			o =  UDElkNls.zoneAlarmDefNames.get(row.zone.alarmDef);
			break;
			
		case IX_COL_LOGICAL_STATUS:
			o = UDElkNls.zoneLogicalStatusNames.get(row.zone.logicalStatus);
			break;
			
		case IX_COL_PHYSICAL_STATUS:
			o =  UDElkNls.zonePhysicalStatusNames.get(row.zone.physicalStatus);
			break;

		case IX_COL_VOLTAGE:
			// Returned as the scaled number, matching the Double column class.
			o = row.zone.voltageScaledToVolts;
			break;
			
		case IX_COL_TEMPERATURE:
			return row.zone.temperature;
			
		default:
			break;
		}
		
		if (!isHtml) return o;
		return "<html><body>" + o + "</body></html>";
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case IX_COL_AREA_NUM:
		case IX_COL_ZONE_NUM:
		case IX_COL_TEMPERATURE:
			return Integer.class;
			
		case IX_COL_VOLTAGE:
			return Double.class;
			
		default: return String.class;
		}
	}
	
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
					zoneRefresh();
				}
			});
			popup.add(new AbstractAction("Toggle Bypass/Unbypass", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					zoneToggleBypass();
				}
			});
			popup.add(new AbstractAction("Query Voltage", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					zoneQueryVoltage();
				}
			});
			popup.add(new AbstractAction("Query Temperature", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					zoneQueryTemperature();
				}
			});
			popup.add(new AbstractAction("Query All Zones", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					zoneQueryAllStatus();
				}
			});
			// The separator sets Trigger apart from the refresh and query actions above it.
			popup.add(new JSeparator());
			popup.add(new AbstractAction("Trigger Zone Open", null) {
				@Override
				public void actionPerformed(ActionEvent ae) {
					zoneTrigger();
				}
			});
		}
	}
}
