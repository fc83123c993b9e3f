/*
 * Offers a combo box of whole-degree setpoints and turns raw values into degree labels. The heat
 * list runs from 40 to 109 and the cool list from 44 to 113, and both lists are built once and
 * shared by every instance.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class RCSSetpointWidget extends UDComboBoxWidget {
	private static Vector<UDAction> heatActions = makeLabels(true);
	private static Vector<UDAction> coolActions = makeLabels(false);
	
	private static Vector<UDAction> makeLabels(boolean forHeat)
	{
		Vector<UDAction> actions = new Vector<UDAction>();
		int startVal = forHeat? 40: 44;
		int endVal = forHeat? 109: 113;
		for(int i=startVal; i<= endVal; i++)
		{
			// Each action's value is the bare number and its label adds a degree sign, so 72
			// becomes value "72" and label "72°".
			actions.add(new UDAction(Integer.toString(i), Integer.toString(i) + "\u00b0", null));
		}
		return actions;
	}
	
	public RCSSetpointWidget(boolean forHeat, UDControl control, boolean disableGET)
	{
		super(control, disableGET, forHeat? heatActions: coolActions);
	}

	public String getLabelForValue(Object o, UDNode node, short precision)
	{
		Integer iValue;
		try { 
			String iString = (String)o;
			iValue = Integer.parseInt(iString); 
			
			// A string of "150" gives 75°. Integer division truncates, so "151" also gives 75°. A
			// non-String or unparsable value makes the cast or parseInt throw, which yields "N/A".
			iValue /= 2;
			return Integer.toString(iValue) + "\u00b0";
		}
    	catch (Exception e) {
    		return "N/A";
    	}
 
	}
	public String getFormattedValue() { return getLabelForValue(getValue(), null, (short)0); }
}
