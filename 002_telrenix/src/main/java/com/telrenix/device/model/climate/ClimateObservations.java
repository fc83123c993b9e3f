package com.telrenix.device.model.climate;

/**
 * The weather (or gas) observations the device reports; the control point keeps the instances that
 * listen for them.
 */
public class ClimateObservations {
}
