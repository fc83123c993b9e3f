package com.telrenix.device.model.elec;

/**
 * The time of the meter.
 */
public class EMeterTime {
}
