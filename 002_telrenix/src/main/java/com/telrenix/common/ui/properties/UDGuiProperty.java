package com.telrenix.common.ui.properties;

import com.telrenix.common.properties.UDProperty;

import javax.swing.JComponent;

/**
 * A property shown in a widget for editing.
 */
public interface UDGuiProperty<T> {

	/**
	 * @return the property as it was given
	 */
	UDProperty<T> getProperty();

	/**
	 * @return the widget editing the property, or null when it is not shown
	 */
	JComponent getWidget();

	/**
	 * @return the property with the value the widget holds now
	 */
	UDProperty<T> getPropertyFromWidget();
}
