package com.telrenix.device.model.elec;

/**
 * How the meter formats its readings.
 */
public class EMeterFormat {
}
