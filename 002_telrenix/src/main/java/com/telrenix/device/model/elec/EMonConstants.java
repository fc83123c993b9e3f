/*
 * Short string codes for electricity-monitor status values and for the on and off commands. The
 * fields are public static and not final, so any code can reassign them at runtime.
 */
package com.telrenix.device.model.elec;

public class EMonConstants {
	public static String	STATUS                       = "ST";
	public static String	TOTAL_POWER                  = "TPW";
	public static String	POLARIZED_POWER              = "PPW";
	public static String	CURR_VOLTAGE                 = "CV";
	public static String	CURR_CURRENT                 = "CC";
	public static String	POWER_FACTOR                 = "PF";
	public static String	POWER                        = "CPW";
	public static String	ON                           = "DON";
	public static String	OFF                          = "DOF";
}
