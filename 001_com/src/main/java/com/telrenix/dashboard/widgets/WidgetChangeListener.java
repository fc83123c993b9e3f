/*
 * Callback that UDWidget.changed() invokes with the widget whose value changed.
 */
package com.telrenix.dashboard.widgets;

public interface WidgetChangeListener {
	public void widgetChanged(UDWidget widget);
}
