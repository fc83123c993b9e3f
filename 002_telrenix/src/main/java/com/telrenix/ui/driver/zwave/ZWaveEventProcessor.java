/*
 * Singleton that takes device events of type "_21", splits each event key on dots and passes the
 * result to every registered Z-Wave listener in registration order. The first key segment picks
 * the callback: "2" reports discovery status, "3" a general status, "4" a general error, and "1"
 * with last segment "3" carries dongle details read from the event's XML. Listeners share one list
 * that callers fill through addEventListener.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class ZWaveEventProcessor extends UDIEventProcessor  {
	private static final ZWaveEventProcessor instance = new ZWaveEventProcessor();
	private ArrayList<IZWaveEventListener> listeners = new ArrayList<IZWaveEventListener> ();
	
	private ZWaveEventProcessor()  {
		
	}
	
	public static ZWaveEventProcessor getInstance() {
		return instance;
	}
	
	@Override
	public boolean isOurEvent (String eventType) {
		if ( eventType.equals("_21") ) {
			return true;
		}
		return false;
	}
	
	@Override
	public void addEventListener (UDIEventListener listener ) {
		// The cast means a listener that does not implement IZWaveEventListener fails here with a
		// ClassCastException, not later at dispatch.
		listeners.add((IZWaveEventListener)listener);
	}
	
	@Override
	public void removeEventListener ( UDIEventListener listener ){
		listeners.remove((IZWaveEventListener)listener);
	}
	
	@Override
	public void processEvent (final UDProxyDevice device, final String eventType, final String key, final String valueStr, final XMLElement action) {
		if ( !eventType.equals("_21") ) {
			return;
		}
		
		// Example: key "3.7.2" gives eventId "3", keyId "2" and keys[1] "7"; a key without a dot
		// yields one segment and is dropped below.
		String keys[] = key.split("\\.");
		if (keys.length < 2)
			return;
		
		String eventId = keys[0];
		String keyId = keys[keys.length-1];
		if (eventId.equalsIgnoreCase("2")){
			for (IZWaveEventListener l : listeners) {
				l.onDiscoveryStatus(device, keyId);
			}
		}
		
		if (eventId.equalsIgnoreCase("3")){
			for (IZWaveEventListener l : listeners) {
				// The middle segment is the status id, and a missing third segment is passed as
				// "0", so key "3.7" reports ("7", "0").
				l.onGeneralStatus(device, keys[1], keys.length > 2 ? keys[2] : "0");
			}
		}
		
		if (eventId.equalsIgnoreCase("4")){
			for (IZWaveEventListener l : listeners) {
				l.onGeneralError(device, keys[1], keys.length > 2 ? keys[2] : "0");
			}
		}
		
		if (eventId.equalsIgnoreCase("1")){
			// Dongle data is read only when the action holds exactly one child element, which is
			// taken as the dongle description.
			if (keyId.equalsIgnoreCase("3") && action.countChildren() == 1) {
				XMLElement dongle = (XMLElement) action.getChildren().get(0);
				// A missing nodeid attribute is read as "0", and 0 is also the fallback given to
				// parseInteger.
				int nodeId = UDUtil.parseInteger(dongle.getProperty("nodeid", "0"), 0);
				// Each of these flags is true unless its attribute is exactly "false" in any case,
				// so a missing attribute reads as true. keyProtected is true only for "true" and
				// defaults to false. autoSleep is also true only for "true" but defaults to true.
				boolean primary = dongle.getProperty("primary", "true").equalsIgnoreCase("false") ? false: true;
				boolean suc = dongle.getProperty("suc", "true").equalsIgnoreCase("false") ? false: true;
				boolean sis = dongle.getProperty("sis", "true").equalsIgnoreCase("false") ? false: true;
				boolean networkEmpty = dongle.getProperty("networkEmpty", "true").equalsIgnoreCase("false") ? false: true;
				boolean connected = dongle.getProperty("connected", "true").equalsIgnoreCase("false") ? false: true;
				boolean extAntenna = dongle.getProperty("extAntenna", "true").equalsIgnoreCase("false") ? false: true;
				boolean keyProtected = dongle.getProperty("keyProtected", "false").equalsIgnoreCase("true") ? true: false;
				boolean autoSleep = dongle.getProperty("autoSleep", "true").equalsIgnoreCase("true") ? true: false;
				ZWaveValues.Dongle dongleInfo = new ZWaveValues.Dongle();
				dongleInfo.set(nodeId, primary, suc, sis,
							   networkEmpty, connected, extAntenna, keyProtected, autoSleep);
				for (IZWaveEventListener l : listeners) {
					l.onDongleUpdated(device, dongleInfo);
				}
			}
				
		}

	}
}
