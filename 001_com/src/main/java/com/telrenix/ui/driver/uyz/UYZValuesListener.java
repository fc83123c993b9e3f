/*
 * No-op IUYZValuesListener, so subclasses override only the callbacks they need.
 */
package com.telrenix.ui.driver.uyz;

public class UYZValuesListener implements IUYZValuesListener {

	public UYZValuesListener() {
		super();
	}

	@Override
	public void onDongleStatus() {

	}

	@Override
	public void onBackupOptionsUpdated() {

	}

}
