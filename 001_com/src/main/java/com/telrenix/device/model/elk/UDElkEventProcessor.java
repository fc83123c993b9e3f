/*
 * Turns device events named "_19" into calls on registered IUDElkEventListener objects. The public
 * processEvent walks the listener list, and for each listener the private overload reads the event
 * code and XML element and calls at most one listener method. Listeners come and go through the
 * base-class add and remove hooks, and the class is a lazily built singleton that a cleanup
 * handler releases at shutdown.
 */
package com.telrenix.device.model.elk;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDCleanup;
import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class UDElkEventProcessor extends UDIEventProcessor {
	private static UDElkEventProcessor instance = null;
	private static final Boolean syncObj = false;


	/**
	 * Double-checked lazy creation: the unlocked read returns an existing instance at once, and
	 * the re-check under the lock keeps two threads from both building one. Returns null once
	 * shutdown has begun.
	 */
	public static UDElkEventProcessor getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (syncObj) {
			if (instance == null) {
				if (UDCleanup.isClosing()) {
					// we are closing we cannot make any more instances
					return null;
				}
				instance = new UDElkEventProcessor();
				// The handler clears the static instance at shutdown so the processor can be
				// released.
				UDCleanup.registerHandler(new UDCleanup.Handler("UDElkEventProcessor"){
					
					@Override
					public void cleanup() {
						instance = null;
					}
			});
		}
		return instance;
		}
		
	}
	
	
	@Override
	public boolean isOurEvent(String event) {
		return event.equals("_19");
	}
	
	
	/**
	 * Code "1" needs no payload. Every other code reads one event element, unwrapping an eventInfo
	 * wrapper to its first child; a wrapper with no child throws inside the try and the event is
	 * dropped.
	 */
	private void processEvent(UDProxyDevice dev, IUDElkEventListener el, String event, String code, XMLElement n) {
		if (code.equalsIgnoreCase("1")) { // topology changed
			el.onTopologyChanged(dev);
			return;
		}
		
		IUDElkEventListener.Info info = new IUDElkEventListener.Info();
		
		try {
			if (n.getTagName().equalsIgnoreCase("eventInfo")) {
				n = (XMLElement) n.getChildren().elementAt(0);
			}
		} catch (Exception e) {
			return;
		}
		
		// Any non-zero val means true. A missing val or type, or another se type, gives no
		// callback.
		if (n.getTagName().equalsIgnoreCase("se")) {
			// system event
			Integer val = UDUtil.parseInteger(n.getProperty("val"), null);
			String type = n.getProperty("type", null);
			
			if (val == null || type == null) return;
			
			if (type.equals("156")) {
				el.onConnectionEvent(dev, val != 0);
			} else if (type.equals("157")) {
				el.onEnabledEvent(dev, val != 0);
			}
			return;
		}
		
		// 	<ae type="11" val="3" area="1"/>
		//	<ze type="7" val="0" zone="7" uom="168"/>
		//	<ke type="0" val="6" keypad="1" key="5"/>
		//	<te type="16" val="2960" tstat="1" uom="008"/>	
		//	<oe type="11" val="1" output="3"/>
		
		if (!n.getTagName().equalsIgnoreCase("ae") &&
				!n.getTagName().equalsIgnoreCase("ze") &&
				!n.getTagName().equalsIgnoreCase("ke") &&
				!n.getTagName().equalsIgnoreCase("te") &&
				!n.getTagName().equalsIgnoreCase("oe")) {
			return;
		}
		
		
		// Attributes missing from the tag stay null in Info. Example: <ze type="7" val="0"
		// zone="7" uom="168"/> with code "3" gives zoneNum 7, value 0, eventType "7", scale 100,
		// and reaches onZoneEvent.
		info.valueScalePercent = 100;
		info.eventType = n.getProperty("type");
		info.areaNum = UDUtil.parseInteger(n.getProperty("area"), null);
		info.zoneNum = UDUtil.parseInteger(n.getProperty("zone"), null);
		info.outputNum = UDUtil.parseInteger(n.getProperty("output"), null);
		info.keypadNum = UDUtil.parseInteger(n.getProperty("keypad"), null);
		info.tstatNum = UDUtil.parseInteger(n.getProperty("tstat"), null);
		info.keyNum = UDUtil.parseInteger(n.getProperty("key"), null);
		info.value = UDUtil.parseInteger(n.getProperty("val"), null);
		
		
		String uom = n.getProperty("uom");
		// Only a dV unit, in any letter case, changes the scale, from 100 to 1000.
		if (uom != null && uom.equalsIgnoreCase("dV")) info.valueScalePercent = 1000;
		
		// Codes other than 2, 3, 4, 5 and 7 parse the tag but call no listener.
		if (code.equals("2")) {
			el.onAreaEvent(dev, code, info);
		} else if (code.equals("3")) {
			el.onZoneEvent(dev, code, info);
		} else if (code.equals("4")) {
			el.onKeypadEvent(dev, code, info);
		} else if (code.equals("5")) {
			el.onOutputEvent(dev, code, info);
		} else if (code.equals("7")) {
			el.onThermostatEvent(dev, code, info);
		}
		
	}
	
	
	/**
	 * Passes the event to every registered IUDElkEventListener.
	 */
	
	@Override
	public void processEvent(UDProxyDevice dev, String event, String code, String value, XMLElement n) {
		// Each listener gets its own decode pass and so its own Info object.
		for (IUDElkEventListener listener : listeners) {
			processEvent(dev, listener, event, code, n);
		}
	}
	
	
	private ArrayList<IUDElkEventListener> listeners = new ArrayList<IUDElkEventListener>();
		
	/**
	 * Add an event listener for event processing 
	 */
	
	@Override
	public void addEventListener(UDIEventListener el) {
		listeners.add((IUDElkEventListener)el);
	}
	
	
	@Override
	public void removeEventListener(UDIEventListener el) {
		listeners.remove((IUDElkEventListener)el);
	}

}
