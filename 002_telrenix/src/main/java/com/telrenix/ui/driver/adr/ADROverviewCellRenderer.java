/*
 * Renders ADR overview cells on top of the shared formatting. It highlights non-zero values in the
 * status column and shows a plain address in the address column, while other columns keep the base
 * rendering.
 */
package com.telrenix.ui.driver.adr;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.DeviceNodeMap;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class ADROverviewCellRenderer extends OverviewCellRenderer {	
	public ADROverviewCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
	
		Component c = super.format (super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column), row, hasFocus);
		// Status text loses every %, F, C and -, and on/off map to 255/0 before parsing. For
		// example, "50%" gives 50 and is drawn red in the standard font, while "0" gets the
		// foreground color and the delicate font.
		if(column==ADRGUI.OVERVIEW_STATUS_COLUMN) {
			try {
				String status =  (String) value;
				int level = 0;
				status = status.replace("%", "");			
				status = status.replace("F", "");
				status = status.replace("C", "");
				status = status.replace("-", "");
				if(status.equalsIgnoreCase("on")) {
					status = "255";
				} else if(status.equalsIgnoreCase("off")) {
					status = "0";
				}
				
				level = Integer.parseInt(status);
				
				if(level > 0) {
					c.setForeground(Color.RED);
					c.setFont(GUISystem.UD_FONT);
				} else {
					c.setForeground(GUISystem.FOREGROUND_COLOR);
					c.setFont(GUISystem.UD_FONT_DELICATE);
				}
			} catch(Exception e) {
				c.setForeground(GUISystem.FOREGROUND_COLOR);
			}
		} else if( column==ADRGUI.OVERVIEW_NODE_ADDRESS_COLUMN) {
			String val;
			// A map entry shows only its address field; any other value is cast to String, so it
			// must be a String or null.
			if(value instanceof DeviceNodeMap) {		
				DeviceNodeMap dn = (DeviceNodeMap)value;
				val = dn.address;
			} else {
				val = (String)value;
			}
			JLabel ct = (JLabel)c;
			ct.setText(val);
		}
		
		return c;
	}

	
}
