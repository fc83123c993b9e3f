/*
 * Launches a window of a given class and title, either for a device or for a code and reference.
 */
package com.telrenix.ui;

import com.telrenix.dev.UDDevice;

public abstract class IAppLauncher {
	public abstract void launch(final Class theClass,
			final String title, final UDDevice device);

	public abstract void launch(final Class theClass,
			final String title, final String theCode,
			final String theReference);
}
