package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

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
	/**
	 * Parsing never sets this; only setError changes it.
	 */
	private boolean error = false;

	public OpenADRState() {
	}

	/**
	 * The state an OpenADR status event tells (IElectricityListener.DEMAND_RESPONSE_EVENT).
	 */
	public OpenADRState(XMLElement e) {
		status = EiEvents.text(e, "status");
		mode = EiEvents.text(e, "mode");
		// Prices and profile read 0 when their tag is missing or not a whole number. A missing
		// profile therefore reads as profile 1.
		basePrice = EiEvents.number(e, "basePrice");
		currentPrice = EiEvents.number(e, "currentPrice");
		startTime = EiEvents.text(e, "startTime");
		endTime = EiEvents.text(e, "endTime");
		profile = EiEvents.number(e, "profile");
	}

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
