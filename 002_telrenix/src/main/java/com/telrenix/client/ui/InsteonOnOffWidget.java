/*
 * Maps two integer codes to two labels in a combo box widget. The shorter constructors chain to
 * the full one, which registers one action per code; by default 1 is "On" and 0 is "Off".
 */
package com.telrenix.client.ui;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class InsteonOnOffWidget extends UDComboBoxWidget {
	
	static final String DEF_ON_NAME = "On";
	static final String DEF_OFF_NAME = "Off";
	static final String NA_NAME = "N/A";
	
	static final int DEF_ON_VAL = 1;
	static final int DEF_OFF_VAL = 0;
	
	final String onName;
	final String offName;
	final int onVal;
	final int offVal;
	
	public InsteonOnOffWidget(UDControl control, boolean inGroup, int onVal, int offVal, String onName, String offName) {
		super(control, inGroup);
		this.onVal = onVal;
		this.offVal = offVal;
		this.onName = onName;
		this.offName = offName;
		
		Vector<UDAction> actions = new Vector<UDAction>();
		
		// Each action pairs the code's decimal string with its label, for example "1" with "On".
		actions.add (new UDAction (Integer.toString(onVal), onName, null));
		actions.add (new UDAction (Integer.toString(offVal), offName, null));
		addActions(actions);
	}	
	
	public InsteonOnOffWidget(UDControl control, boolean inGroup, int onVal, int offVal) {
		this(control, inGroup, onVal, offVal, DEF_ON_NAME, DEF_OFF_NAME);
	}	
	
	public InsteonOnOffWidget(UDControl control, boolean inGroup) {
		this(control, inGroup, DEF_ON_VAL, DEF_OFF_VAL);
	}	

	@Override
	public void setWidgetValue (Object value, UDNode n) {
	
		try {
		   // Parsing and re-formatting normalises the text, so "01" becomes "1" and matches an
		   // action code. Null or non-numeric input is ignored, and the widget keeps its current
		   // value.
		   int v = Integer.parseInt((String)value);
			super.setWidgetValue(Integer.toString(v), n);
		}catch (Exception e) {
			//ignore
		}
	}	

	@Override
	public String getLabelForValue (Object object, UDNode n, short flags)  {
		
		try {
			// A parse failure or a code other than onVal or offVal gives "N/A". If both codes are
			// equal, the on label wins.
			int v = Integer.parseInt((String)object);
			if (v == onVal) {
				return onName;
			}
			else if (v == offVal) {
				return offName;
			}
			return NA_NAME;
		}
		catch (Exception e) {
		}
		return NA_NAME;
	}
	
	public String getFormattedValue() {
		// Formats the current selection through the same label lookup, passing no node and zero
		// flags.
		return getLabelForValue(getValue(), null, (short)0);
	}
	
 }
