package com.telrenix.resources.nls;

/**
 * Text of the security system panel.
 */
public class ELKNLS {
	/** Indexed by the arm mode ELKPanel passes: 0 disarmed to 6 vacation. */
	public static final String[] ARM_STATUS_LABELS = {"Disarmed", "Armed Away", "Armed Stay", "Armed Stay Instant",
			"Armed Night", "Armed Night Instant", "Armed Vacation"};
	/** Indexed by the arm-up state the system reports; 0 is not ready. */
	public static final String[] ARM_UP_LABELS = {"Not Ready to Arm", "Ready to Arm", "Ready to Force Arm",
			"Armed with Exit Timer", "Armed", "Force Armed", "Armed with Bypass"};
}
