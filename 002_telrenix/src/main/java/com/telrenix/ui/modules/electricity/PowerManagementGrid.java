/*
 * Shows one editable row for each node of the first device, with its device class, wattage and
 * duty-cycle period, and sends edited rows back to that device. Each row's name cell holds a
 * PWGNode whose changed flag records pending edits; the owner's table listener sets that flag
 * through setChanged when the user edits a row. subRefresh, update and saveAll detach that
 * listener before writing, so loading values never marks rows or enables Save. saveAll sends each
 * marked row in turn and clears its flag, marking it again if the device refuses.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.DeviceClass;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class PowerManagementGrid extends EditableOverviewGrid {
    private static final long serialVersionUID = 15724063439872686L;
    private PowerManagementGridModel  model = null;
    /**
     * The owner's listener, detached around every bulk write so that only user edits reach it.
     */
    private TableModelListener tableListener = null;

    //
    //  CONSTRUCTORS
    //
    public PowerManagementGrid(TableModelListener tableListener) {
        super(new PowerManagementGridModel(), new PWGridMouseListener());
        model = (PowerManagementGridModel) super.getModel();
        TableColumn column = null;

        column = getColumnModel().getColumn(PowerManagementGridModel.NAME_COLUMN);
        column.setPreferredWidth(400);

        column = getColumnModel().getColumn(PowerManagementGridModel.DEVICE_CLASS_COLUMN);
        column.setPreferredWidth(100);
        // Picking a class in this editor also overwrites the row's wattage and period with that
        // class's defaults.
        column.setCellEditor(new ListCellEditor(DeviceClass.list));


        column = getColumnModel().getColumn(PowerManagementGridModel.WATTAGE_COLUMN);
        column.setPreferredWidth(25);
        column.setCellEditor(new SpinnerCellEditor(0, 65535,5));
        // The Object renderer shows the Integer through toString, as plain text.
        column.setCellRenderer(super.getDefaultRenderer(Object.class));

        column = getColumnModel().getColumn(PowerManagementGridModel.DC_PERIOD_COLUMN);
        column.setPreferredWidth(25);
        // Limits run from 0 to 86400, that is 24*60*60, in steps of 5.
        column.setCellEditor(new SpinnerCellEditor(0, 24*60*60,5));
        column.setCellRenderer(super.getDefaultRenderer(Object.class));

        this.tableListener = tableListener;
        // Attached last, so the column setup above sends it no events.
        model.addTableModelListener(tableListener);
    }


    /**
     * Writes the four cells of a new row at index getRowCount(), relying on the model to accept a
     * write one past its end. A null node returns false, and any exception is printed and also
     * returns false.
     */
    public boolean addRow(PWGNode node) {

        if(node == null) return false;

        boolean b = true;

        try {
            int next = getRowCount();
            setValueAt(node,next,PowerManagementGridModel.NAME_COLUMN);
            // The node's stored class code is mapped to its DeviceClass so the combo editor can
            // show it.
            setValueAt(DeviceClass.getDeviceClass(node.getNode().deviceClass),next,PowerManagementGridModel.DEVICE_CLASS_COLUMN);
            setValueAt(node.getNode().wattage,next,PowerManagementGridModel.WATTAGE_COLUMN);
            setValueAt(node.getNode().dcPeriod,next,PowerManagementGridModel.DC_PERIOD_COLUMN);
        }
        catch(Exception e){
            b = false;
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Rebuilds all rows from the first device's nodes in enumeration order; with no device, the
     * grid is left empty.
     */
    public void subRefresh() {

        if(tableListener != null) model.removeTableModelListener(tableListener);
        

        if(getRowCount() > 0) {
            model.removeAll();
        }

        if(UDControlPoint.firstDevice != null) {

            Enumeration e = UDControlPoint.firstDevice.nodes.elements();
            while(e.hasMoreElements()) {
                UDNode node = (UDNode)e.nextElement();
                addRow(new PWGNode(node));
            }
        }
        if(tableListener != null) model.addTableModelListener(tableListener);


    }
    
    /**
     * Rewrites the three editable cells of the first row that holds this same node object and
     * clears its flag, because the row now matches the device; a node with no row is ignored.
     */
    public void update(UDProxyDevice currentDevice, UDNode node) {

        if(tableListener != null) model.removeTableModelListener(tableListener);

        for (int i = 0; i < getRowCount(); ++i) {
            PWGNode pwNode = (PWGNode)getValueAt(i,PowerManagementGridModel.NAME_COLUMN);
            
            if(pwNode == null) {
                continue;
            }
            
            if(pwNode.equals(node)) {
                setValueAt(DeviceClass.getDeviceClass(node.deviceClass),i,PowerManagementGridModel.DEVICE_CLASS_COLUMN);
                setValueAt(node.wattage,i,PowerManagementGridModel.WATTAGE_COLUMN);
                setValueAt(node.dcPeriod,i,PowerManagementGridModel.DC_PERIOD_COLUMN);
                pwNode.setChanged(false);
                break;
            }
        }        

        if(tableListener != null) model.addTableModelListener(tableListener);

    }


    //
    // Mark the row's node as changed
    //
    public void setChanged(int row, int col) {


        // Called by the owner's tableChanged with the event's first row; a row with no node is
        // skipped.
        PWGNode pwNode = (PWGNode)getValueAt(row,PowerManagementGridModel.NAME_COLUMN);
        if(pwNode == null) {
            return;
        }

        pwNode.setChanged(true);

    }

    /**
     * Runs on the panel's save thread, not the event thread. Each marked row is sent with
     * setNodePowerInfo, keeping the node's own startDelay and endDelay. Returns false if any send
     * fails, and those rows stay marked for the next save.
     */
    public boolean saveAll() {

        GUISystem.setHourGlass(true);

        boolean ok = true;
        int col = getEditingColumn();
        int row = getEditingRow();
        // Commits an edit still open in a cell with the listener detached, and marks its row here,
        // so the committed value is sent with the other changed rows.
        if(col>=0 && row>=0) {
            TableCellEditor editor = getCellEditor(row,col);
            if(editor!=null) {
                if(tableListener != null) model.removeTableModelListener(tableListener);
                editor.stopCellEditing();
                setChanged(row, col);
                if(tableListener != null) model.addTableModelListener(tableListener);
            }


        }

        for(int i = 0; i < getRowCount(); i++) {
            PWGNode pwNode = (PWGNode)getValueAt(i,PowerManagementGridModel.NAME_COLUMN);
            
            if(pwNode!=null) {
                if(pwNode.isChanged()) {
                    // Unmarked before its values are read, so an edit made while the row is sent
                    // marks it again.
                    pwNode.setChanged(false);
                    // The casts hold because the combo offers DeviceClass items and both spinners,
                    // built from int arguments, yield Integer values.
                    DeviceClass id = (DeviceClass) getValueAt(i,PowerManagementGridModel.DEVICE_CLASS_COLUMN);
                    Integer wattage = (Integer) getValueAt(i,PowerManagementGridModel.WATTAGE_COLUMN);
                    Integer dcPeriod = (Integer) getValueAt(i,PowerManagementGridModel.DC_PERIOD_COLUMN);
                    
                    if(!UDControlPoint.firstDevice.setNodePowerInfo(pwNode.getNode().address,id.getId(),wattage,dcPeriod,pwNode.getNode().startDelay,pwNode.getNode().endDelay)) {
                        pwNode.setChanged(true);
                        ok = false;
                    }
                    
                    // Polls every 10 ms until GUISystem is no longer busy, so each row's send
                    // finishes before the next one starts; an interrupt ends only one sleep.
                    while(GUISystem.isBusy()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                    
                    
                }
            }
        }

        GUISystem.setHourGlass(false);

        return ok;

    }

    class ListCellEditor extends AbstractCellEditor implements
    TableCellEditor {
        /**
         * One combo serves every row of the column, and row records which row it is editing.
         */
        private JComboBox list;
        private int row;

        public ListCellEditor(Object[] items) {
            list = new JComboBox(items);
            list.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED && row >= 0) {
                        
                        DeviceClass dc = (DeviceClass) e.getItem();
                        // row is the row last handed to getTableCellEditorComponent, which sets it
                        // only after showing the cell's own class, so that shown class changes no row.
                        setValueAt(dc.getWattage(),row,PowerManagementGridModel.WATTAGE_COLUMN);
                        setValueAt(dc.getDutyCyclePeriod(),row,PowerManagementGridModel.DC_PERIOD_COLUMN);
                        
                    }
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int col) {
            // Example: opening row 3, whose class differs from the combo's current item, fires
            // SELECTED while row is -1, so row 3 keeps its own wattage.
            this.row = -1;
            list.setSelectedItem(value);
            this.row = row;
            return list;
        }

        public Object getCellEditorValue() {
            return list.getSelectedItem();
        }

    }

    class SpinnerCellEditor extends AbstractCellEditor implements
    TableCellEditor {
        /**
         * One spinner per column, limited to that column's range.
         */
        private JSpinner spinner;

        public SpinnerCellEditor(int min, int max, int step) {
            SpinnerNumberModel numModel = new SpinnerNumberModel(0,min,max,step);
            spinner = new JSpinner(numModel);
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int col) {
            // The cell must hold an Integer; a null value reaches SpinnerNumberModel.setValue,
            // which throws IllegalArgumentException.
            spinner.setValue((Integer)value);
            return spinner;
            
        }

        public Object getCellEditorValue() {
            return spinner.getValue();
        }

    }
}
