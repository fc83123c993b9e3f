package com.telrenix.device.model.elec;

/**
 * A demand response and load control event of the meter.
 */
public class EMeterDRLC {
}
