package com.telrenix.device.model.elec.oadr;

public class OADRRegistrationEvent {
}
