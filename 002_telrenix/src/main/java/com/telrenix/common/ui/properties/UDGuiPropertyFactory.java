package com.telrenix.common.ui.properties;

import com.telrenix.common.properties.UDProperty;

/**
 * Makes the widget for each property a properties dialog shows.
 */
public interface UDGuiPropertyFactory {

	/**
	 * @return the property's widget, or null when the property is not shown
	 */
	UDGuiProperty<?> create(UDProperty<?> property);
}
