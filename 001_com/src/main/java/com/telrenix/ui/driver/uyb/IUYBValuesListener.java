/*
 * Declares a single no-argument callback, onDongleStatus, for listeners to implement.
 */
package com.telrenix.ui.driver.uyb;

public interface IUYBValuesListener {
	void onDongleStatus();
}
