/*
 * Draws each Boolean cell as a new, non-opaque check box, so the table background shows through.
 * Selection and focus are ignored.
 */
package com.telrenix.dashboard.widgets.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * CheckBox Renderer for table cell
 */
public class UDCheckBoxCellRenderer extends DefaultTableCellRenderer {
        
        public UDCheckBoxCellRenderer (
           ) {
            super();
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            
            // The value must be a Boolean. Null throws NullPointerException at booleanValue, and
            // other types throw ClassCastException.
            Boolean boxed = (Boolean)value;            
            Component cmp = new JCheckBox("", boxed.booleanValue() );            
            ((JCheckBox)cmp).setOpaque(false);            
            return cmp;
        }        
    }
