package com.telrenix.device.model.elec;

/**
 * A message from the utility, shown by the meter.
 */
public class EMeterMessage {

	public int id;
	public String priority;
	/** start, as NTP seconds */
	public long startTime;
	/** in minutes */
	public String duration;
	public String message;
	public boolean requiresConfirmation;
	/**
	 * Private with getters only, so only this class's own code can set them.
	 */
	private boolean active;
	private boolean confirmed;

	public boolean isActive() {
		return active;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
