/*
 * Slider widget over 0–255 for a siren's duration, bound to the "OL" control. Values above 127 are
 * labelled as delayed durations. Programmatic updates suspend the listeners so that loading a
 * value does not fire a change event.
 */
package com.telrenix.client.ui;

import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDSliderWidget;

public class InsteonWidgetAlertDuration extends UDSliderWidget
{

	public InsteonWidgetAlertDuration(UDControl control, boolean editable )
	{
		super( control, editable, 0, 255, 50, 10, "OL", "Duration", "Duration of the siren"  );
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
		// number is also recorded as the old value.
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

	// values above 127 mean a delayed duration of (value - 128) seconds
	private String getValueLabel( int value )
	{
		// For example, 130 is shown as "2 Seconds (Delayed)" and 127 as "127 Seconds".
		if ( value > 127 )
			return ( value - 128 ) + " Seconds (Delayed)";
		return ( value ) + " Seconds";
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

		// Surrounding whitespace is trimmed before parsing; a null value is shown as "N/A".
		int v = Integer.parseInt( ( (String) value ).trim() );
		return getValueLabel( v );
	}

	public int getOldValue()
	{
		return old_value;
	}
}
