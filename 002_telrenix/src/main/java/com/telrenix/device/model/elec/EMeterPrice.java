package com.telrenix.device.model.elec;

/**
 * A price the meter announces.
 */
public class EMeterPrice {
}
