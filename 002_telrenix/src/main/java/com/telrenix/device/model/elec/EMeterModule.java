package com.telrenix.device.model.elec;

/**
 * The smart meter radio module of the device, as REST /rest/emeter/module returns it:
 * <module><euid>id</euid></module>.
 */
public class EMeterModule {

	/**
	 * The text of <euid>; null before parsing.
	 */
	public String euid = null;

	public EMeterModule(String body) {
		ConfigFields.parse(body, this);
	}
}
