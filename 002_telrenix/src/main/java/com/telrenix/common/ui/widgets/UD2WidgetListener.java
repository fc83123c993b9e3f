package com.telrenix.common.ui.widgets;

/**
 * Told of each change of a widget's value; see UD2Widget.widgetValueChanged.
 */
public interface UD2WidgetListener<E> {

	/**
	 * @param widget the widget, or the widget that wraps it
	 * @param value the new value
	 */
	void onValueChange(UD2Widget<E> widget, E value);
}
