/*
 * Slider widget over 0–255 for a siren's tone, bound to the "RR" control. Its label is simply the
 * raw number, and setWidgetValue suspends the listeners so that loading a value fires no change
 * event.
 */
package com.telrenix.client.ui;

import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDSliderWidget;

public class InsteonWidgetAlertTone extends UDSliderWidget
{

	public InsteonWidgetAlertTone(UDControl control, boolean editable )
	{
		super( control, editable, 0, 255, 50, 10, "RR", "Tone", "The tone of the siren"  );

	}

	public void clearWidget()
	{
		disableListeners();
		slider.setValue( 0 );
		enableListeners();
	}
	public void setWidgetValue( Object value, UDNode node )
	{
		// value must be a decimal string; anything else throws NumberFormatException. The parsed
		// number is also stored as the old value.
		int newValue = Integer.parseInt( (String) value );
		disableListeners();
		slider.setValue( newValue );
		setOldValue( newValue );
		enableListeners();
	}

	public String getToolTipText()
	{
		return getValueLabel( slider.getValue() );
	}

	private String getValueLabel( int tone )
	{
		return tone+"";
	}
	public Object getValue()
	{
		return slider.getValue();
	}
	public int getIntValue()
	{
		return slider.getValue();
	}

	public String getLabelForValue( Object value, UDNode node, short dataType )
	{
		if ( value == null )
		{
			return "N/A";
		}

		// Trims the text before parsing, so " 7 " is labelled "7".
		int v = Integer.parseInt( ( (String) value ).trim() );
		return getValueLabel( v );

	}

	public int getOldValue()
	{
		return old_value;
	}


}
