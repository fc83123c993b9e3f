package com.telrenix.device.model.elec.oadr;

/**
 * The demand response (OpenADR) state of the device: status ("Active" when taking part), mode and
 * prices in cents.
 */
public class OpenADRState {

	public String status;
	public String mode;
	public int basePrice;
	public int currentPrice;
	/** start and end of the current event, in the device's time format */
	public String startTime;
	public String endTime;
	/** the AutoDRConfig profile: 0 profile 1, 1 profile 2 */
	public int profile;
	private boolean error = false;

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean inError() {
		return error;
	}

	public boolean isProfile1() {
		return profile == 0;
	}
}
