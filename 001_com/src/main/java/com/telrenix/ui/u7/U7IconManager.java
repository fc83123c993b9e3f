/*
 * Maps icon ids reported for a node to shared GUI icons, falling back to the caller's icon.
 * getTreeIcon finds the node's instance through the GUI manager's global object and asks that
 * instance's nls for the id.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

public class U7IconManager {

	final U7GuiManager guiManager;
	/**
	 * Keys are exact, case-sensitive ids; several ids share an icon, e.g. "Lamp" and "GenericRsp"
	 * both map to the responder icon.
	 */
	Map<String, Icon> iconMap = new TreeMap<String, Icon>();
	
	public U7IconManager (U7GuiManager guiManager) {
		this.guiManager = guiManager;
		initialize ();
	}
	
	private void initialize () {
		
		iconMap.put("Alarm",GUISystem.alarmIcon);
		iconMap.put("Arm",GUISystem.armIcon);
		iconMap.put("DoorLock",GUISystem.doorIcon);
		iconMap.put("Electricity",GUISystem.electricityIcon);
		iconMap.put("EnergyMonitor",GUISystem.eMonitorIcon);
		iconMap.put("GenericCtl",GUISystem.nodeCtlIcon);
		iconMap.put("GenericRsp",GUISystem.nodeRspIcon);
		iconMap.put("GenericRspCtl",GUISystem.nodeCtlRspIcon);
		iconMap.put("Input",GUISystem.inputIcon);
		iconMap.put("Irrigation",GUISystem.irrigationIcon);
		iconMap.put("Lamp",GUISystem.nodeRspIcon);
		iconMap.put("LampAndSwitch",GUISystem.nodeCtlRspIcon);
		iconMap.put("MotionSensor",GUISystem.motionSensorIcon);
		iconMap.put("Output",GUISystem.outputIcon);
		iconMap.put("PulseCounter",GUISystem.pulseCounterIcon);
		iconMap.put("Sensor",GUISystem.sensorIcon);
		iconMap.put("Siren",GUISystem.sirenIcon);
		iconMap.put("Switch",GUISystem.nodeCtlIcon);
		iconMap.put("SmokeSensor",GUISystem.smokeSensor);
		iconMap.put("TempSensor",GUISystem.tempSensor);
		iconMap.put("Thermostat",GUISystem.thermostatIcon);
		iconMap.put("Weather",GUISystem.weatherIcon);
	}
	
	/**
	 * Returns defaultIcon when there is no instance, no id or an unknown id; e.g. "Lamp" gives the
	 * responder icon, while an id missing from the map gives defaultIcon.
	 */
	public Icon getTreeIcon (UDNode node, Icon defaultIcon) {
		
		U7 instance = guiManager.global.getInstance(node);
		
		if (instance==null) return defaultIcon;
		
		String iconId = instance.nls.getDeviceIconId(node);
		
		// The null check matters because TreeMap.get(null) throws NullPointerException.
		Icon icon = iconId!=null?iconMap.get(iconId):null;
		return icon==null?defaultIcon:icon;
		
		
	}
}
