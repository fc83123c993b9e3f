/*
 * A combo box of setpoint temperatures with degree labels: heating runs from 40 to 109 and cooling
 * from 44 to 113. Both lists are built once and shared by every instance. Labels shown for a value
 * use half of the raw number.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class ZWaveSetpointWidget extends UDComboBoxWidget
{
	private static Vector<UDAction> heatActions = makeLabels(true);
	private static Vector<UDAction> coolActions = makeLabels(false);
	private static Vector<UDAction> makeLabels(boolean isHeating)
	{
		Vector<UDAction> labels = new Vector<UDAction>();
		
		int begin = isHeating ? 40 : 44;
		int end = isHeating ? 109 : 113;
		
		for(int value = begin; value <= end; value++)
			labels.add(new UDAction(Integer.toString(value), Integer.toString(value) + '\u00b0', null));
		
		return labels;
	}
	
	public ZWaveSetpointWidget(boolean isHeating, UDControl control, boolean editable)
	{
		super(control, editable, isHeating ? heatActions : coolActions);
	}
	
	/**
	 * The value is parsed as an integer and halved with integer division, so "145" shows 72°. A
	 * null, non-numeric or non-String value is caught and gives "N/A".
	 */
	public String getLabelForValue(Object v, UDNode node, short ctrlType)
	{
		try
		{
			return Integer.toString(Integer.parseInt((String)v) / 2) + '\u00b0';
		}
		catch(Exception e)
		{
		}
		
		return "N/A";
	}
	
	public String getFormattedValue()
	{
		return getLabelForValue(getValue(), null, (short)0);
	}

}
