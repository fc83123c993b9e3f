package com.telrenix.dashboard.widgets.grid;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * UDCheckBoxCellEditor The editor class for boolean cells in table. The
 * check box returned by the editor is not opaque.
 */
public class UDCheckBoxCellEditor extends DefaultCellEditor {
    public UDCheckBoxCellEditor() {
        super(new JCheckBox());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.
     * JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value,
                isSelected, row, column);

        ((JCheckBox) c).setOpaque(false);

        return c;
    }
}
