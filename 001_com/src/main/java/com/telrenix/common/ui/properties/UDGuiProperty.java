package com.telrenix.common.ui.properties;

import com.telrenix.common.properties.UDProperty;

import javax.swing.JComponent;

/**
 * A property shown in a properties dialog: the widget that edits it, and the property as the
 * widget now holds it.
 */
public interface UDGuiProperty<T> {
	/**
	 * The property the widget was made from.
	 */
	public UDProperty<T> getProperty();

	public JComponent getWidget();

	public UDProperty<T> getPropertyFromWidget();
}
