package com.telrenix.common.ui.properties;

import com.telrenix.common.properties.UDProperty;

/**
 * Makes the dialog entry of a property; null leaves the property out of the dialog.
 */
public interface UDGuiPropertyFactory {
	/**
	 * Called with each property of the dialog.
	 */
	public UDGuiProperty<?> create(UDProperty<?> property);
}
