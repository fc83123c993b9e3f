package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

/**
 * A change of the device's registration with the demand response server:
 * <registrationID>id</registrationID><venID>id</venID>, no registration id when not registered.
 */
public class OADRRegistrationEvent {

	private String registrationID = null;
	private String venID = null;

	public OADRRegistrationEvent(XMLElement e) {
		registrationID = EiEvents.text(e, "registrationID");
		venID = EiEvents.text(e, "venID");
		// text has already trimmed, so an id that is empty or only whitespace counts as not
		// registered.
		if (registrationID != null && registrationID.length() == 0)
			registrationID = null;
	}

	public boolean isRegistered() {
		return registrationID != null;
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public String getVenID() {
		return venID;
	}
}
