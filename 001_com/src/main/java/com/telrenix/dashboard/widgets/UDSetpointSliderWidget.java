/*
 * Presents an integer setpoint on the inherited slider, accepting new values as String or Integer
 * and showing the value with a unit label in tooltips and labels.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDNode;

public class UDSetpointSliderWidget extends UDSliderWidget {
	
	/**
	 * Holds the constructor's unitLabel, which is appended to shown values; the unit argument goes
	 * to the superclass instead.
	 */
	private String unit=null;
	protected int min=0;
	protected int max=0;
	public UDSetpointSliderWidget(String name, String unit, String unitLabel, int min, int max, int curVal, int increment) {
		super(null, name, unit, true, min, max,  max - min, increment);
		slider.setValue(curVal);
		setLabelSize(DbUI.PROPERTIES_LABELS_DIM);
		this.unit=unitLabel;
		this.min = min;
		this.max = max;
	}


	public void clearWidget() {
		disableListeners();
		slider.setValue(0);
		enableListeners();
		
	}   

	/**
	 * Falls back to min when the value is neither a String nor an Integer, or does not parse, so
	 * "abc" or null sets the slider to min. The slider is set between disableListeners and
	 * enableListeners.
	 */
	public void setWidgetValue(Object value, UDNode node) {
	
		int n = min;
		try {
			if (value instanceof String) {
				n = Integer.parseInt((String)value);
			} else if (value instanceof Integer) {
				n = (Integer)value;
			} 
		} catch (Exception e) {
			/* do nothing */
		}

		disableListeners();
		slider.setValue(n);
		enableListeners();
	}

	/**
	 * For example, value 50 with unit label "%" gives "50%".
	 */
	public String getToolTipText() {
		return new StringBuilder().append(slider.getValue()).append(unit).toString();
	}
	
    public Object getValue() {
        return slider.getValue();
    }

    public int getIntValue()
    {
        return Integer.valueOf(slider.getValue());
    }
    
	/**
	 * v must be a String or null. The string is trimmed and the unit label appended, so " 21 "
	 * gives "21" followed by the label, while null gives N/A.
	 */
	public String getLabelForValue (Object v, UDNode node, short property) {
		if (v == null)
			return "N/A";

		String s = ((String) v).trim();
		return new StringBuilder().append(s).append(unit).toString();
	}
	
	
	public int getOldValue() {
		return old_value;
	}
}
