/*
 * Two argument-free callbacks, for dongle status and backup option changes.
 */
package com.telrenix.ui.driver.uyz;

public interface IUYZValuesListener {
	void onDongleStatus();
	void onBackupOptionsUpdated();
}
