/*
 * Report widget that shows a reading as kWh by dividing the raw value by 3600, with the widget's
 * own name label blanked.
 */
package com.telrenix.client.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDReportWidget;

import javax.swing.JComponent;

/** 
 * this class implements a l+name report widget for Insteon Aux Props
 * 
 * 
 */
public class InsteonAPowerWidget extends UDReportWidget
{

		public InsteonAPowerWidget(UDControl control, boolean isTransient) {
			super(control,  isTransient);
		}	

		//override UDReportWidget setWidgetValue method
		@Override
		public void setWidgetValue(Object value, UDNode curNode) {
			// Passes value type 0, so the display always gets the HTML form from getLabelForValue.
			String newValue = getLabelForValue(value, curNode, (short)0);
			String newDisplay = GUISystem.getDisplayed(newValue == null? name: newValue, false);
			l.setup(newDisplay, newDisplay, name);
		}

		@Override
		public JComponent getComponent() {
			JComponent result = super.getComponent();
			if(label!=null) {
				//do not show any name on this label
				label.setText("");
			}
			return result;
		}

		@Override
		public String getLabelForValue(Object value, UDNode curNode, short valueType) {

			// null shows N/A and N/A passes through unchanged. Otherwise 5400 becomes 1.5, shown
			// as 1.50 with a large-font kWh unless valueType is 10, which gives the plain text
			// 1.50000 kWh.
			if(value == null)
				return "N/A";
			
			if(value.equals("N/A"))
				return (String)value;
			
			float hrval = 0;
			try {
				String svalue = (String)value;
				hrval =  (float)(Float.parseFloat(svalue)/3600.0);
			} catch (Exception e) {
				// unparsable values are shown as 0
			}

			if(valueType != 10) {
				return String.format("<html>%-6.2f<font size=\"6\"> kWh</font></html>", (Float)hrval);
			}
			
			return String.format("%-6.5f kWh", (Float)hrval);
		}
}
