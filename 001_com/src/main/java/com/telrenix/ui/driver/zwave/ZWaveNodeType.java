/*
 * Builds a lookup table from Z-Wave node type ids to ZWaveNodeTypeEntry objects, each holding an
 * icon and the node's status, control and action arrays. The constructor fills the table once
 * through initialize, which registers entries through add and small helpers for each kind of node.
 * getEntry resolves a node to a type id and returns the matching entry or null. It uses uzw's
 * custom node type, or the fixed id "101" for a node with no device type. Because add keeps the
 * first entry for an id, the order of registration in initialize decides which definition an id
 * ends up with.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

public class ZWaveNodeType {
	/**
	 * Keys are type id strings. A TreeMap orders them as strings, so "0" sorts before "101", and
	 * digit ids sort before "CT001".
	 */
	Map<String, ZWaveNodeTypeEntry> nodeTypeMap = new TreeMap<String, ZWaveNodeTypeEntry>();
	ZWaveLocationView 	genericLocationView;
	ZWaveLocationView	thermostatLocationView;
	private final UZW uzw;
	public ZWaveNodeType(UZW uzw, UDProxyDevice device) {
		super();
		this.uzw = uzw;
		initialize(); 
	}
	
	public ZWaveLocationView getGenericLocationView() {
		return genericLocationView;
	}
	
	public ZWaveNodeTypeEntry getEntry(String id) {
		// Looks the node up through UDControlPoint.firstDevice, so that device must be set before
		// this call. If getNode returns null, the result is null.
		return getEntry(UDControlPoint.firstDevice.getNode(id));
	}
	
	public ZWaveNodeTypeEntry getEntry(UDNode node) {
		if ( node == null) {
			return null;
		}
		
		if ( node.getDeviceType() == null) {
			// undiscovered root node
			return nodeTypeMap.get("101");
		}
		// If no entry is registered for the type id, the map returns null, and callers must handle
		// that.
		String id =  uzw.getCustomNodeType(node);
		return nodeTypeMap.get(id);
		
	}
	
	void add(ZWaveNodeTypeEntry e) {
		// The first registration wins, and a later add with the same id is ignored. Specific kinds
		// must therefore be registered before the defaults.
		if ( nodeTypeMap.containsKey(e.id) ) {
			return;
		}
		
		nodeTypeMap.put(e.id, e);
	}
	
	void addDefault(String id) {
		// Default entries use nodeRspIcon, have no status or control arrays, and offer the actions
		// relay then query.
		add(new ZWaveNodeTypeEntry(id, 
				GUISystem.nodeRspIcon, 
				genericLocationView, 
				null, 
				null, 
				new String [] {"relay", "query"}));
	}

	private void addBinarySensor(String id) {
		addBinarySensor(id, GUISystem.controllerIcon);
	}
	
	/**
	 * Binary sensors have relay_sensor as their control and query as their only action. The
	 * one-argument overload uses the controller icon.
	 */
	private void addBinarySensor(String id, ImageIcon icon) {
		add(new ZWaveNodeTypeEntry(id, 
				icon,
				genericLocationView, 
				null, 
				new String [] {"relay_sensor"}, 
				new String [] {"query"}));
	}
	
	private void addAlarm(String id) {
		addAlarm(id, GUISystem.controllerIcon);
	}
	
	/**
	 * Alarm entries have no status or control arrays, only the query action.
	 */
	private void addAlarm(String id, ImageIcon icon) {
		add(new ZWaveNodeTypeEntry(id, 
				icon,
				genericLocationView, 
				null, 
				null, 
				new String [] {"query"}));
	}
	
	private void addOnOffSwitch(String id) {
		// On/off switches have relay as control, with query and relay as actions. The dimmer
		// switches below follow the same shape using dimmer.
		add(new ZWaveNodeTypeEntry(id, 
				GUISystem.nodeCtlIcon,
				genericLocationView, 
				null, 
				new String [] {"relay"}, 
				new String [] {"query", "relay"}));
	}
	

	private void addDimmerSwitch(String id) {
		add(new ZWaveNodeTypeEntry(id, 
				GUISystem.nodeCtlIcon,
				genericLocationView, 
				null, 
				new String [] {"dimmer"}, 
				new String [] {"query", "dimmer"}));
	}
	
	private void initialize() {
		// Arguments run in the order id, icon, location view, status, control, actions. This
		// thermostat entry is the only one that uses thermostatLocationView.
		add(new ZWaveNodeTypeEntry("140", 	GUISystem.thermostatIcon, 
										thermostatLocationView, 
										null,
										null,
										new String [] {"query", "thermostat"} ));

		add(new ZWaveNodeTypeEntry("184", 	GUISystem.doorIcon, 
				genericLocationView,		null, null, new String [] {"query", "close_0_open_100"}));
		add(new ZWaveNodeTypeEntry("196", 	GUISystem.doorIcon, 
									genericLocationView,		null, null, new String [] {"query", "close_0_open_100"}));
		add(new ZWaveNodeTypeEntry("CT001", 	GUISystem.doorIcon, 
				genericLocationView,		null, 	 new String [] { "uac_1_30" } , 
				new String [] { "query", 	"manual_deadbolt_unlock_only"}));
		add(new ZWaveNodeTypeEntry("CT002", 	GUISystem.doorIcon, 
				genericLocationView,		null, 	 new String [] { "uac_1_30" } , 
				new String [] { "query", 	"manual_deadbolt"}));
		
		// CT003, CT004 and CT005 fill the status array and leave control null, unlike CT001, CT002
		// and 111, which set control. CT004 and CT005 also add a time action.
		add(new ZWaveNodeTypeEntry("CT003", 	GUISystem.doorIcon, 
				genericLocationView,		 	new String [] { "usrnum_1_30" },  null, 
				new String [] { "query", 	"power_deadbolt"}));
		add(new ZWaveNodeTypeEntry("CT005", 	GUISystem.doorIcon, 
				genericLocationView,		 	new String [] { "usrnum_1_250" },  null,
				new String [] { "query", 	"power_deadbolt", "time"}));
				
		add(new ZWaveNodeTypeEntry("CT004", 	GUISystem.doorIcon, 
				genericLocationView,		 	new String [] { "usrnum_1_30" },  null, 
				new String [] { "query", 	"power_deadbolt", "time"}));
		
		add(new ZWaveNodeTypeEntry("111", 	GUISystem.doorIcon, 
				genericLocationView,		null, 	 new String [] { "uac_1_30" } , 
				new String [] { "query", 	"power_deadbolt"}));
		
		add(new ZWaveNodeTypeEntry("CT006", 	GUISystem.nodeRspIcon, 
				genericLocationView,		null, 	null , 
				new String [] { "query", 	"valve_open_ST_0"}));

		add(new ZWaveNodeTypeEntry("143", 	GUISystem.electricityIcon, 
				genericLocationView,		null, 	null , 
				new String [] { "query", 	"reset"}));
		add(new ZWaveNodeTypeEntry("145", 	GUISystem.nodeRspIcon, 
				genericLocationView,		null, 	null , 
				new String [] { "query", 	"reset"}));
		add(new ZWaveNodeTypeEntry("146", 	GUISystem.nodeRspIcon, 
				genericLocationView,		null, 	null , 
				new String [] { "query", 	"reset"}));
		add(new ZWaveNodeTypeEntry("144", 	GUISystem.pulseCounterIcon, 
				genericLocationView,		null, 	null , 
				new String [] { "query"}));
		// Entry 165 has a control array but a null actions array, so code that reads d2dActions
		// must allow for null.
		add(new ZWaveNodeTypeEntry("165", 	GUISystem.heartbeatIcon, 
				genericLocationView,		null, 	new String [] { "heartbeat"} , 
				null));
		
		
		addBinarySensor("104");
		
						// sensors
		addBinarySensor("148");
		addBinarySensor("149");
		addBinarySensor("150");
		addBinarySensor("151");
		addBinarySensor("152");
		addBinarySensor("153");
		addBinarySensor("154");
		addBinarySensor("155", GUISystem.motionSensorIcon);
		addBinarySensor("156", GUISystem.smokeSensor);
		addBinarySensor("157");
		addBinarySensor("158");
		addBinarySensor("159");
		addBinarySensor("160");
		addBinarySensor("161");
		addBinarySensor("162");
		addBinarySensor("163");
		addBinarySensor("164");
		// These ids were already registered above, so add ignores these calls and the first
		// entries stay.
		addBinarySensor("162");
		addBinarySensor("163");
		addBinarySensor("164");
		addBinarySensor("166");
		addBinarySensor("167");
		addBinarySensor("168");
		addBinarySensor("169");
		addBinarySensor("170");
		addBinarySensor("171");
		addBinarySensor("172");
		addBinarySensor("173");
		addBinarySensor("174");
		addBinarySensor("175");
		addBinarySensor("176");
		addBinarySensor("177");
		addBinarySensor("178");
		addBinarySensor("179");
		
		// This is registered before addDefault("138") further down. Id 138 therefore keeps this
		// alarm entry with the smoke sensor icon, and the later default is dropped.
		addAlarm("138", GUISystem.smokeSensor);
		
		
						// switches
		addOnOffSwitch("121");
		addOnOffSwitch("120");
		addOnOffSwitch("122");
		addOnOffSwitch("147");
						// dimmer switches
		addDimmerSwitch("109");
		addDimmerSwitch("119");
		addDimmerSwitch("134");
		
				// default
		addDefault("102");
		addDefault("103");
		addDefault("105");
		addDefault("106");
		addDefault("107");
		addDefault("108");
		addDefault("110");
		addDefault("112");
		addDefault("113");
		addDefault("114");
		addDefault("115");
		addDefault("116");
		addDefault("117");
		addDefault("118");
		addDefault("185");
		addDefault("123");
		addDefault("124");
		addDefault("125");
		addDefault("126");
		addDefault("127");
		addDefault("128");
		addDefault("129");
		addDefault("130");
		addDefault("131");
		addDefault("132");
		addDefault("133");
		addDefault("135");
		addDefault("136");
		addDefault("137");
		addDefault("138");
		addDefault("139");
		addDefault("141");
		addDefault("142");
		addDefault("0");
		addDefault("182");
		addDefault("181");
		addDefault("183");
		addDefault("180");
		// This is the entry getEntry returns for a node with no device type.
		addDefault("101");
		addDefault("186");
		addDefault("187");
		addDefault("188");
		addDefault("189");
		addDefault("190");
		addDefault("191");
		addDefault("192");
		addDefault("193");
	}
}
