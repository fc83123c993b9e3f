/*
 * Fetches and parses per-device scene settings. Both public lookups send a device-specific request
 * and pass the reply to parseSceneAttributes. That method builds one SceneProfileAttributes per SP
 * element, keyed by its node value. Every setting is kept as the raw string from the reply. A
 * field missing from the reply stays null unless setDefaults() is called.
 */
package com.torriren.insteon.client;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDGroup;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class SceneProfileAttributes {
	public String node = null;
	public String onLevel = null;
	public String rampRate = null;
	public String fanState = null;
	public String thermostatMode = null;
	public String heatSetpoint = null;
	public String coolSetpoint = null;
	public String energyMode = null;
	public String cleanupRetries = null;
	
	public String scene = null;
	/**
	 * Holds "none" when the device address equals the scene address, the same value that is sent
	 * in the request.
	 */
	public String controllerNode = null;

	/**
	 * Set only when a CLNRT element is parsed or through setHasAdvanced; setDefaults clears it.
	 */
	private boolean hasAdvancedFlag = false;
	
	public boolean hasAdvanced() {
		return hasAdvancedFlag;
	}
	public void setHasAdvanced(boolean flag) {
		hasAdvancedFlag = flag;
	}

	public void setDefaults() {
		onLevel = "0";
		rampRate = "0";
		fanState = "0";
		thermostatMode = "0";
		heatSetpoint = "0";
		coolSetpoint = "0";
		energyMode = "0";
		// Cleanup retries default to "255" while every other setting defaults to "0".
		cleanupRetries = "255";
		hasAdvancedFlag = false;

	}

	public static Hashtable<String, SceneProfileAttributes> getSceneAttributes(UDProxyDevice device, String sceneAddr, String deviceAddr) {
		
		String resp = null;
		// An address missing from UDControlPoint.groups sends no request, leaves resp null and
		// returns an empty table.
		UDGroup scene = UDControlPoint.groups.get(sceneAddr);
		if (scene != null) {
			resp = (String )device.sendDeviceSpecific("G_SP", sceneAddr.equals(deviceAddr) ? "none" : deviceAddr, sceneAddr, (char)0, null);
		}

		return parseSceneAttributes(resp, sceneAddr, deviceAddr);
	}
	
	public static Hashtable<String, SceneProfileAttributes> getSceneCtlAttributes(UDProxyDevice device, String sceneAddr) {
		// The scene address is also passed as the device address, so every parsed profile gets
		// controllerNode "none".
		String resp = (String )device.sendDeviceSpecific("G_CTL_SP", sceneAddr, null, (char)0, null);

		return parseSceneAttributes(resp, sceneAddr, sceneAddr);
	}
	
	private static Hashtable<String, SceneProfileAttributes> parseSceneAttributes(String resp, String sceneAddr, String deviceAddr) {
		Hashtable<String, SceneProfileAttributes> profileList = new Hashtable<String, SceneProfileAttributes>();
		// Every failure path returns a table rather than null, so callers can iterate the result
		// without a null check.
		if (resp == null)
			return profileList;

		StringReader reader = new StringReader(resp);

		XMLElement root = new XMLElement();

		try {
			root.parseFromReader(reader);

			// Get rid of s:Envelope & s:Body tags if present
			if (root.getTagName().equals("s:Envelope"))
				root = (XMLElement )((XMLElement )root.getChildren().elementAt(0)).getChildren().elementAt(0);
			
			Enumeration<?> children = root.getChildren().elements();
			while (children.hasMoreElements()) {
				XMLElement e = (XMLElement )children.nextElement();
				
				// Children other than SP are skipped, and unknown tags inside an SP are ignored.
				if (! e.getTagName().equals("SP")) {
					continue;
				}
				
				SceneProfileAttributes profile = new SceneProfileAttributes();

				Enumeration<?> attributes = e.getChildren().elements();
				while (attributes.hasMoreElements()) {
					XMLElement attr = (XMLElement )attributes.nextElement();
					
					if (attr.getTagName().equals("node")) 
						profile.node = attr.getContents();
					else if (attr.getTagName().equals("OL"))
						profile.onLevel = attr.getContents();
					else if (attr.getTagName().equals("RR"))
						profile.rampRate = attr.getContents();
					else if (attr.getTagName().equals("CLIFS"))
						profile.fanState = attr.getContents();
					else if (attr.getTagName().equals("CLIMD"))
						profile.thermostatMode = attr.getContents();
					else if (attr.getTagName().equals("CLISPH"))
						profile.heatSetpoint = attr.getContents();
					else if (attr.getTagName().equals("CLISPC"))
						profile.coolSetpoint = attr.getContents();	
					else if (attr.getTagName().equals("CLIEMD"))
						profile.energyMode = attr.getContents();
					else if (attr.getTagName().equals("CLNRT")) {
						// Seeing CLNRT is what marks a profile as having advanced settings, even
						// when its contents are empty.
						profile.setHasAdvanced(true);
						profile.cleanupRetries = attr.getContents();
					}
				}

				profile.scene = sceneAddr; 
				profile.controllerNode = sceneAddr.equals(deviceAddr) ? "none" : deviceAddr;
				// A repeated node replaces the earlier profile. An SP with no node makes
				// Hashtable.put throw NullPointerException, which the catch below swallows.
				// Profiles already added are returned and later SP elements are dropped.
				profileList.put(profile.node, profile);
			}			
		} 
		catch (Exception e) { e.printStackTrace(); }

		return profileList;
	}
	
}
