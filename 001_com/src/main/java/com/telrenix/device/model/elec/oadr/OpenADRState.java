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
	private boolean error = false;

	public void setError(boolean error) {
		this.error = error;
	}
}
