/*
 * A fan speed slider with four snapped positions, labelled by InsteonFanLevel. Incoming string
 * values are parsed and mapped to a slider index, and getValue maps the index back to a raw level.
 * For example, "100" shows as Low, and Low is returned as 0x3f.
 */
package com.telrenix.client.ui;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDSliderWidget;

import java.util.Hashtable;

import javax.swing.JLabel;

public class InsteonFanLevelWidget extends UDSliderWidget {


	private static InsteonFanLevel fanLevel = new InsteonFanLevel ();
	private static Hashtable<Integer,JLabel> rlabels = new Hashtable<Integer,JLabel>();
	/**
	 * The labels are built once and shared by every widget, one per index from 0 to 3.
	 */
	static
	{
		for( int i=0; i< fanLevel.numValues(); i++)
		{
			rlabels.put (i, new UDLabel (fanLevel.indexToName(i)));
		}
	}
		
	
	public InsteonFanLevelWidget (UDControl control, boolean bIsSubscribable) {
		super (control, bIsSubscribable);
		slider.setMaximum (3);
		slider.setMinimum (0);
		slider.setMajorTickSpacing(1);
		slider.setMinorTickSpacing(0);
		slider.setLabelTable(rlabels);
		slider.setSnapToTicks(true);
		
	}

	public void clearWidget ()
	{
		disableListeners();
		slider.setValue(0);
		enableListeners();
	}
	public void setWidgetValue (Object obj, UDNode node)
	{
		int value;
		// Unparseable text becomes -1, which valueToIndex maps to index 0, Off.
		value = UDUtil.parseInteger((String)obj, -1);
		value = fanLevel.valueToIndex (value);
		disableListeners();
		// The value is set with listeners disabled, and the index is recorded as the old value.
		slider.setValue(value);
		this.setOldValue(value);
		enableListeners();
		
	}

	public Object getValue ()
	{
		int value = slider.getValue();
		// Index 2 gives 0xbf, so a value set as 0x80 comes back as 0xbf.
		return fanLevel.indexToValue(value);
	}

	public String getToolTipText ()
	{
		int value = slider.getValue();
		return fanLevel.indexToName(value);
	}
	public String getLabelForValue(Object obj, UDNode node, short flags)
	{

		// With no value the label is "N/A"; unparseable text gives "Off".
		if ( obj == null) return "N/A";
		
		
		int intObj = UDUtil.parseInteger((String)obj, -1);
		return fanLevel.valueToName(intObj);
	}
	public int getOldValue() {
		return old_value;
	}


}
