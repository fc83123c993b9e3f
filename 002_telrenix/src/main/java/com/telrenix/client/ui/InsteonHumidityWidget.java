/*
 * Shows a humidity reading as a centered label, formatting a value with a percent sign and null as
 * "N/A".
 */
package com.telrenix.client.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDReportWidget;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class InsteonHumidityWidget extends UDReportWidget
{
	public InsteonHumidityWidget(UDControl c, boolean overview)
	{
		super(c, overview);
		l.setHorizontalAlignment(JLabel.CENTER);
		
	}

	
	public void setWidgetValue(Object value, UDNode node)
	{
		
		String val = getLabelForValue(value, node, (short)0);
		
		val = val==null ? super.name : val;
		
		val =  GUISystem.getDisplayed(val, false);
		l.setup(val, val, super.name);
		
		
	}

	public JComponent getComponent()
	{
		// Blanks the base widget's separate label each time the component is fetched.
		JComponent c=super.getComponent();
		if(label!=null)
			label.setText("");
		
		return c;
	}
	
@Override
public String getLabelForValue(Object val, UDNode node, short format) 
{
	if(val==null) return "N/A";
	// For example 45 shows as "45%".
	return val+"%";
}

}
