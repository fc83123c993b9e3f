/*
 * Backs a table of alarm-panel areas, one row per area id, kept current by a UDElkValuesListener.
 * rowMap holds one Row per id, and rows is the same set sorted by id, rebuilt by fixRowNumbers.
 * Both are guarded by the rowMap lock. The popup menu's actions turn the selected rows into area
 * ids and send web-service requests, most of them on background threads.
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
import javax.swing.JTable;

public class UDElkAreaTableModel extends UDElkTableModel {
    /**
     * Each index is the previous one plus one, giving 0 to 5 with IX_COL_MAX at 6, matching the
     * six names in columnNames. They are final ints set from constant expressions, which lets
     * getValueAt use them as switch case labels.
     */
    final int IX_COL_AREA_NUM = 0;
    final int IX_COL_BYPASSED = IX_COL_AREA_NUM + 1;
    final int IX_COL_NAME = IX_COL_BYPASSED + 1;
    final int IX_COL_ARM_UP_STATE = IX_COL_NAME + 1;
    final int IX_COL_ALARM_STATE = IX_COL_ARM_UP_STATE + 1;
    final int IX_COL_ARMED_STATUS = IX_COL_ALARM_STATE + 1;
    final int IX_COL_MAX = IX_COL_ARMED_STATUS + 1;

    static final String columnNames[] = { "Area", "Bypassed", "Name", "Arm Up State", "Alarm State", "Armed Status" };
    static final int columnWidths[] = new int[] { -50, -75, 100, 100, 100, 100 };

    UDElkValuesListener listener = new UDElkValuesListener() {
        // A known id is updated in place and only its row repaints. A new id needs a full rebuild,
        // because its sorted position shifts every row number after it.
        public void onAreaChanged(UDElkValues.Area a, UDElkValues.Area oa) {
            synchronized (rowMap) {
                Row row = rowMap.get(a.id);
                if (row != null) {
                    row.area = a;
                    fireTableRowsUpdated(row.rowNum, row.rowNum);
                } else {
                    row = new Row(a);
                    rowMap.put(a.id, row);
                    fixRowNumbers();
                }
            }
        }

        public void onTopologyChanged() {
            // Discards all rows and reloads the full area list, so areas that no longer exist
            // disappear.
            synchronized (rowMap) {
                rowMap.clear();
                for (UDElkValues.Area area : UDElkValues.getInstance().getAreas()) {
                    rowMap.put(area.id, new Row(area));
                }
                fixRowNumbers();
            }
        }
    };

    /**
     * Rows sort by area id; for example, ids 3 and 7 compare as -1. The TreeSet in fixRowNumbers
     * would collapse rows with equal ids, which rowMap prevents because it is keyed by id.
     */
    static public class Row implements Comparable<Row> {
        UDElkValues.Area area;
        int rowNum;

        public Row(UDElkValues.Area area) {
            this.area = area;
        }

        public int compareTo(Row o) {
            return (area.id > o.area.id ? 1 : (area.id < o.area.id ? -1 : 0));
        }
    }

    /**
     * rowMap is the source of truth; rows is derived from it and indexed by table row number.
     */
    private Map<Integer, Row> rowMap = new HashMap<>();
    private ArrayList<Row> rows = new ArrayList<Row>();

    private void queryAll() {
        // Each request runs on its own thread so network calls do not block the Swing event
        // thread.
        new Thread() {
            public void run() {
                UDElkWebServiceProcessor.getInstance().queryAll();
            }
        }.start();
    }

    /**
     * The ids are read from the selection on the calling thread before the worker starts, so the
     * requests go to the rows selected at the moment of the click, one id after another.
     */
    private void areaBypass() {
        final Integer ids[] = getSelectedIds();

        new Thread() {
            public void run() {
                for (int id : ids) {
                    UDElkWebServiceProcessor.getInstance().areaBypass(id);
                }
            }
        }.start();
    }

    private void areaUnbypass() {
        final Integer ids[] = getSelectedIds();

        new Thread() {
            public void run() {
                for (int id : ids) {
                    UDElkWebServiceProcessor.getInstance().areaUnbypass(id);
                }
            }
        }.start();
    }

    /**
     * Maps each selected row index to its area id through rows, skipping null entries.
     */
    private Integer[] getSelectedIds() {
        Vector<Integer> ids = new Vector<Integer>();

        for (int rowNum : getSelectedIndexes()) {
            Row row = rows.get(rowNum);
            if (row == null) {
                continue;
            }
            ids.add(row.area.id);
        }
        return (toArray(ids));
    }

    private void areaRefresh() {
        new Thread() {
            public void run() {
                UDElkValues.getInstance().refreshAreaStatus();
            }
        }.start();
    }

    class MyPopupMenu extends PopupMenu {
        public MyPopupMenu(JTable table) {
            super(table);
        }

        @Override
        public void buildMenu(final JPopupMenu menu) {
            menu.removeAll();
            menu.add(new AbstractAction("Refresh", null) {
                public void actionPerformed(ActionEvent e) {
                    areaRefresh();
                }
            });
            menu.add(new AbstractAction("Bypass Violated Burglar zones", null) {
                public void actionPerformed(ActionEvent e) {
                    areaBypass();
                }
            });
            menu.add(new AbstractAction("Unbypass Burglar zones", null) {
                public void actionPerformed(ActionEvent e) {
                    areaUnbypass();
                }
            });
            // This call is made directly in the action handler, without starting a separate
            // thread.
            menu.add(new AbstractAction("Query Area", null) {
                public void actionPerformed(ActionEvent e) {
                    UDElkWebServiceProcessor.getInstance().areaQueryArmStatus();
                }
            });
            menu.add(new AbstractAction("Query All Areas", null) {
                public void actionPerformed(ActionEvent e) {
                    queryAll();
                }
            });
        }
    }

    /**
     * Rebuilds rows in ascending id order and stores each row's position. For example, a map
     * holding ids 5, 2 and 9 gives rows [2, 5, 9] with rowNum 0, 1 and 2. The change event fires
     * after the lock is released.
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

    /**
     * Empties the map, so getRowCount reports zero until a listener callback fills it again.
     */
    public void valuesUpdate() {
        synchronized (rowMap) {
            rowMap.clear();
        }
        fireTableDataChanged();
    }

    /**
     * Builds the popup for this model's table and registers the listener that fills the rows.
     */
    public UDElkAreaTableModel() {
        super(columnNames, columnWidths);
        new MyPopupMenu(getTable());
        UDElkValues.getInstance().addEventListener(listener);
        setUseRowSorter(true);

        // Removes the Bypassed column from the view only. The model still answers index 1. At this
        // point view and model indexes match, so getColumn(IX_COL_BYPASSED) finds the right
        // column.
        getTable().getColumnModel().removeColumn(getTable().getColumnModel().getColumn(IX_COL_BYPASSED));
    }

    public int getRowCount() {
        synchronized (rowMap) {
            return (rowMap == null ? 0 : rowMap.size());
        }
    }

    /**
     * The row lookup happens under the lock, and the fields are read after it is released. An
     * index past the end gives null. String columns use "" as their empty value. State codes
     * become display names through the UDElkNls maps; for example, column 3 looks up armUpState in
     * areaArmUpStateNames. The value is returned without HTML wrapping.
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

        switch (columnIndex) {
        case IX_COL_AREA_NUM:
            value = row.area.id;
            break;
        case IX_COL_BYPASSED:
            value = row.area.bypassState;
            break;
        case IX_COL_NAME:
            value = row.area.name;
            break;
        case IX_COL_ARM_UP_STATE:
            value = (UDElkNls.areaArmUpStateNames.get(row.area.armUpState));
            break;
        case IX_COL_ALARM_STATE:
            value = (UDElkNls.areaAlarmStateNames.get(row.area.alarmState));
            break;
        case IX_COL_ARMED_STATUS:
            value = (UDElkNls.areaArmedStateNames.get(row.area.armedState));
            break;
        default:
            break;
        }
        if (!isHtml) {
            return (value);
        }
        return ("<html><body>" + value + "</body></html>");
    }

    /**
     * With the row sorter on, the Integer class makes the Area column sort by number rather than
     * as text.
     */
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case IX_COL_AREA_NUM:
            return Integer.class;
        default:
            return String.class;
        }
    }
}
