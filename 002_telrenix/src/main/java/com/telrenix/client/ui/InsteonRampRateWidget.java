/*
 * Shows an Insteon ramp rate as a slider step from 0 to 31, where step 0 is labelled "9m" and step
 * 31 is labelled "0.1s". Values come in and go out as decimal strings. Tooltips and value labels
 * turn a step into seconds or minutes by looking it up in InsteonOps.rampRates. One static label
 * table is shared by every instance.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDSliderWidget;

import java.util.Hashtable;

import javax.swing.JLabel;

public class InsteonRampRateWidget extends UDSliderWidget{
	private static Hashtable<Integer, JLabel> rlabels = makeLabels();
	
	
	/**
	 * The static initializer runs this while rlabels is still null, so the table is built exactly
	 * once. Later calls return the same table.
	 */
	private static Hashtable<Integer, JLabel> makeLabels() {
		if (rlabels==null) {
			rlabels = new Hashtable<Integer, JLabel>();
			rlabels.put(new Integer(0), new UDLabel("9m", 0));
			rlabels.put(new Integer(6), new UDLabel("4m", 0));
			rlabels.put(new Integer(12), new UDLabel("1m", 0));
			rlabels.put(new Integer(18), new UDLabel("30s", 0));
			rlabels.put(new Integer(24), new UDLabel("19s", 0));
			rlabels.put(new Integer(31), new UDLabel("0.1s", 2));
		}
		return rlabels;
	}
	public InsteonRampRateWidget(UDControl control, boolean editable) {
		super(control, editable);
		// The maximum of 31 matches the clamp in setWidgetValue and the bounds check in
		// getToolTipText. Inverting reverses the slider's usual direction.
		slider.setMaximum(31);
		slider.setInverted(true);
		slider.setLabelTable(rlabels);
	}
	@Override
	public void clearWidget() {
		disableListeners();
		slider.setValue(0);
		enableListeners();
	}
	@Override
	public void setWidgetValue(Object value, UDNode node) {
		int iStep = 0;
		// A value that is not a numeric string leaves the step at 0, because the exception is
		// swallowed. Numbers are clamped, so "40" becomes 31 and "-3" becomes 0.
		try {
			iStep = Integer.parseInt((String)value);
			if (iStep<0) iStep = 0;
			if (iStep>31) iStep = 31;
		} catch (Exception ex) {
			
		}
		// Listeners are off while the value is set, so this programmatic change is not reported as
		// a user edit. setOldValue records the new baseline.
		disableListeners();
		slider.setValue(iStep);
		setOldValue(iStep);
		enableListeners();
	}
	@Override
	public Object getValue() {
		return Integer.toString(slider.getValue());
	}
	@Override
	public String getToolTipText() {
		return getToolTipText(slider.getValue());
	}
	/**
	 * The range check keeps rampRates from being indexed out of bounds. A table entry of 60 or
	 * more is shown in minutes, so 120 would print as "2.0 Min".
	 */
	public String getToolTipText(int iStep) {
		if (iStep<0 || iStep>31) return "N/A";
		double dSec = InsteonOps.rampRates[iStep];
		String sInfo= null;
		if (dSec<60) {
			sInfo =" Sec";
		} else {
			sInfo =" Min";
			dSec/=60.0;
		}
		return Double.toString(dSec)+sInfo;
	}
	@Override
	public String getLabelForValue(Object value, UDNode node, short mode) {
		// A null or unparsable value gives "N/A". Steps outside 0 to 31 get "N/A" from
		// getToolTipText.
		if (value==null) return "N/A";
		int iStep = 0;
		try {
			iStep = Integer.parseInt((String)value);
		} catch (Exception ex) {
			return "N/A";
		}
		return getToolTipText(iStep);
	}
}
