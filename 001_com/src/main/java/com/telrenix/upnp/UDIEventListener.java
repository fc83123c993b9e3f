package com.telrenix.upnp;

/**
 * Base of the listeners an UDIEventProcessor hands its events to; each processor casts it to its
 * own listener interface.
 */
public class UDIEventListener {
}
