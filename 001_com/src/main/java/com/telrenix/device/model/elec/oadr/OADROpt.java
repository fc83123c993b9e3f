package com.telrenix.device.model.elec.oadr;

/**
 * An opt in or out of a demand response event.
 */
public class OADROpt {
}
