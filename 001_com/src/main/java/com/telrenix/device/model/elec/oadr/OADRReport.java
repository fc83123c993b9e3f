package com.telrenix.device.model.elec.oadr;

/**
 * A report the demand response server asked for.
 */
public class OADRReport {
}
