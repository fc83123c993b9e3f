package com.telrenix.device.model.elec.oadr;

/**
 * A change of the device's registration with the demand response server.
 */
public class OADRRegistrationEvent {
}
