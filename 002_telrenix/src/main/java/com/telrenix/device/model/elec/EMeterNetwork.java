package com.telrenix.device.model.elec;

/**
 * The state of the meter's network.
 */
public class EMeterNetwork {
}
