/*
 * Sends commands to the web service registered with the base class as "UDIELKWebServices" by
 * writing arguments as small XML fragments and passing a command name and fragment to the base
 * class. Commands that only report success use submitSimpleRequest and return its boolean; the get
 * and refresh methods use submitRequest and turn the returned text into an XMLElement through
 * toXml. It is a lazily created singleton, cleared by a cleanup handler and not created once
 * shutdown has started.
 */
package com.telrenix.device.model.elk;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDCleanup;
import com.telrenix.upnp.UDIWebServiceProcessor;

public class UDElkWebServiceProcessor extends UDIWebServiceProcessor {
	
	private static UDElkWebServiceProcessor instance = null;
	private static final Boolean syncObj = false;
	
	/**
	 * Private so the only way in is getInstance; the service name given to the base class is
	 * fixed.
	 */
	private UDElkWebServiceProcessor() {
		super("UDIELKWebServices", null);
	}
	

	/**
	 * Same double-checked creation as the event processor, returning null while closing.
	 */
	public static UDElkWebServiceProcessor getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (syncObj) {
			if (instance == null) {
				if (UDCleanup.isClosing()) {
					// we are closing we cannot make any more instances
					return null;
				}
				instance = new UDElkWebServiceProcessor();
				UDCleanup.registerHandler(new UDCleanup.Handler("UDElkWebServiceProcessor"){
					
					@Override
					public void cleanup() {
						instance = null;
					}
			});
		}
		return instance;
		}
		
	}
	
	
	/**
	 * Any exception while parsing, including on a null or malformed reply, gives null, so callers
	 * of the get methods must check for null rather than catch.
	 */
	private XMLElement toXml(String xml) {
		XMLElement x = new XMLElement();
		try {
			x.parseString(xml);
		} catch (Exception e) {
			x = null;
		}
		return x;
	}
	
	
	/**
	 * Example: areaCmd("BypassArea", 2) sends the body <area>2</area>.
	 */
	private boolean areaCmd(String cmd, int areaId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<area>").append(areaId).append("</area>");
		return this.submitSimpleRequest(cmd, sb);
		
	}
	
	public boolean areaQueryArmStatus() {
		// Sends area 0 rather than a caller-chosen area.
		return areaCmd("QueryAreaArmStatus", 0);
	}
	
	public boolean areaBypass(int areaId) {
		return areaCmd("BypassArea", areaId);
	}
	
	public boolean areaUnbypass(int areaId) {
		return areaCmd("UnbypassArea", areaId);
	}
	
	public boolean disarmArea(int areaId) {
		// Disarming is the ArmArea command with armType "0".
		return armArea(areaId, "0");
	}
	
	public boolean armArea(int areaId, String armType) {
		StringBuffer sb = new StringBuffer();
		sb.append("<area>").append(areaId).append("</area>");
		sb.append("<armType>").append(armType).append("</armType>");
		return this.submitSimpleRequest("ArmArea", sb);
	}
	
	private boolean keypadCmd(String cmd, int keypadId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<keypad>").append(keypadId).append("</keypad>");
		return this.submitSimpleRequest(cmd, sb);
		
	}
	
	
	private boolean zoneCmd(String cmd, int zoneId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<zone>").append(zoneId).append("</zone>");
		return this.submitSimpleRequest(cmd, sb);
		
	}
	
	
	/**
	 * Same command as zoneQueryVoltage, with zone 0.
	 */
	public boolean zoneQueryAllVoltage() {
		return zoneCmd("QueryZoneVoltage", 0);
	}
	
	public boolean zoneQueryVoltage(int zoneId) {
		return zoneCmd("QueryZoneVoltage", zoneId);
	}
	
	public boolean zoneQueryAllTemperature() {
		return zoneCmd("QueryZoneTemperature", 0);
	}
	
	public boolean zoneQueryTemperature(int zoneId) {
		return zoneCmd("QueryZoneTemperature", zoneId);
	}
	
	/**
	 * A null body sends the command with no arguments.
	 */
	public boolean zoneQueryAllStatus() {
		return this.submitSimpleRequest("QueryZoneStatus", null);
	}
	
	public boolean zoneTrigger(int zoneId) {
		return zoneCmd("TriggerZone", zoneId);
	}
	
	public boolean zoneToggleBypass(int zoneId) {
		return zoneCmd("BypassZoneToggle", zoneId);
	}
	
	public boolean keypadQueryTemperature(int keypadId) {
		return keypadCmd("QueryKeypadTemperature", keypadId);
	}
	
	public boolean setOutputOn(int outputId, int offTimerSeconds) {
		StringBuffer sb = new StringBuffer();
		sb.append("<output>").append(outputId).append("</output>");
		// The timer element is added only for a positive value: setOutputOn(3, 0) sends
		// <output>3</output>, while setOutputOn(3, 30) also sends
		// <offTimerSeconds>30</offTimerSeconds>.
		if (offTimerSeconds > 0) {
			sb.append("<offTimerSeconds>").append(offTimerSeconds).append("</offTimerSeconds>");
		}
		return this.submitSimpleRequest("SetOutputOn", sb);
	}
	
	public boolean setOutputOff(int outputId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<output>").append(outputId).append("</output>");
		return this.submitSimpleRequest("SetOutputOff", sb);
	}
	
	/**
	 * Always sends all three fields, in the order id, tstatCmd, val.
	 */
	public boolean thermostatCmd(int id, int tstatCmd, int val) {
		StringBuffer sb = new StringBuffer();
		sb.append("<id>").append(id).append("</id>");
		sb.append("<tstatCmd>").append(tstatCmd).append("</tstatCmd>");
		sb.append("<val>").append(val).append("</val>");
		return this.submitSimpleRequest("ThermostatCmd", sb);
	}
	
	public boolean pressKeypadFKey(int keypad, String funcKey) {
		StringBuffer sb = new StringBuffer();
		sb.append("<keypad>").append(keypad).append("</keypad>");
		sb.append("<funcKey>").append(funcKey).append("</funcKey>");
		return this.submitSimpleRequest("KeypadPressFuncKey", sb);
	}
	
	public boolean queryOutputs() {
		return this.submitSimpleRequest("QueryOutputs", null);
	}
	
	public boolean queryThermostats() {
		return this.submitSimpleRequest("QueryThermostat", null);
	}
	
	public boolean queryAll() {
		return this.submitSimpleRequest("QueryAll", null);
	}
	
	
	/**
	 * Returns null when the reply cannot be parsed; the other get methods below do the same.
	 */
	public XMLElement getTopology() {
		return toXml(this.submitRequest("GetTopology", null)); 
	}
	
	
	public XMLElement refreshTopology() {
		return toXml(this.submitRequest("RefreshTopology", null)); 
	}

	public XMLElement getAllStatus() {
		return toXml(this.submitRequest("GetAllStatus", null)); 
	}
	
	
	public XMLElement getAreaStatus() {
		return toXml(this.submitRequest("GetAreaStatus", null)); 
	}
	
	public XMLElement getZoneStatus() {
		return toXml(this.submitRequest("GetZoneStatus", null)); 
	}
	
	public XMLElement getKeypadStatus() {
		return toXml(this.submitRequest("GetKeypadStatus", null)); 
	}
	
	
	public XMLElement getOutputStatus() {
		return toXml(this.submitRequest("GetOutputStatus", null)); 
	}
	
	
	public XMLElement getThermostatStatus() {
		return toXml(this.submitRequest("GetThermostatStatus", null)); 
	}

}
