package com.telrenix.device.model.elec;

/**
 * The readings of an energy monitor; the control point keeps the instances that listen for them.
 */
public class ElectricityData {
}
