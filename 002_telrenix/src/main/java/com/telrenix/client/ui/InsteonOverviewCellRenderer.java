/*
 * Renders overview grid cells. After the base formatting, the status column is coloured by whether
 * its value is above zero, and the address column shows the device address as reformatted by the
 * client.
 */
package com.telrenix.client.ui;

import com.telrenix.dashboard.widgets.grid.OverviewCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.ui.UPnPClientApplet;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class InsteonOverviewCellRenderer extends OverviewCellRenderer {


	private static final long serialVersionUID = 6559628730963652122L;

	public InsteonOverviewCellRenderer() {
		super ();
	}
		
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component comp = super.format(super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column), row, hasFocus);

		if (column == InsteonGUI.OVERVIEW_STATUS_COLUMN)  {
		
			try {
				
				// Units and minus signs are stripped, so "75%" parses as 75 and "-3C" as 3. "on"
				// and "off" become 255 and 0.
				String val =((String)value).replace("%", "").replace("F", "").replace("C", "").replace("-", "");
				if (val.equalsIgnoreCase("on")) {
					val = "255";
				}
				else if (val.equalsIgnoreCase("off")) {
					val = "0";
				}
				
				
				// Positive values get red and the regular font, and zero gets the default colour
				// and the lighter font. Unparsable text only resets the colour and leaves the font
				// as it was.
				if (Integer.parseInt(val)> 0) {
				
					 ((Component)comp).setForeground(Color.RED);
					 ((Component)comp).setFont(GUISystem.UD_FONT);
				}
				else {
					((Component)comp).setForeground(GUISystem.FOREGROUND_COLOR);
					((Component)comp).setFont(GUISystem.UD_FONT_DELICATE);
				}
				
			}
			catch (Exception e) {
				((Component)comp).setForeground(GUISystem.FOREGROUND_COLOR);
			}				
		}
		else if (column == InsteonGUI.OVERVIEW_NODE_ADDRESS_COLUMN) {
			
			String addr;
			// The cell value may be a node map or a plain address string.
			if (value instanceof DeviceNodeMap) {
				addr = ((DeviceNodeMap)value).address;
			}
			else {
				addr = (String) value;
			}
			JLabel label = (JLabel)comp;
			label.setText(UPnPClientApplet.client.getFormattedDeviceAddress(addr));
		}

		return comp;
	}

}
