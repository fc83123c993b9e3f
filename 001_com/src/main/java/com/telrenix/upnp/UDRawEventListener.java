package com.telrenix.upnp;

import com.nanoxml.XMLElement;

/**
 * Sees every event as it arrives, before it is decoded (debug dump).
 */
public interface UDRawEventListener {
	/**
	 * Called before decoding, so doc is the event element as received.
	 */
	public void onEvent(String action, String sid, String seq, XMLElement doc, boolean isGroup);
}
