/*
 * Keeps the panel's parts in maps ordered by id; setTopology fills the maps, and status replies
 * and panel events then update the parts' values. Each value handler changes one field of one
 * part. It then passes the live part and a copy taken just before the change to every
 * UDElkValuesListener. Reads and writes of the maps synchronize on the instance. Topology loads
 * are serialized on a separate lock, so a load does not hold the instance while waiting for the
 * device. Values for a part missing from the topology are dropped, so the topology has to be
 * loaded before the status.
 */
package com.telrenix.device.model.elk;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The state of the security panel as the device reports it; one instance, made at start.
 * <p>
 * The topology (GetTopology, RefreshTopology) names the panel's parts:
 * {@code <topology><areas><area id="1" name=".."/></areas><zones><zone id="1" area="1" name=".." alarmDef="1"/></zones>
 * <keypads><keypad id="1" area="1" name=".."><fkey id="1" name=".."/></keypad></keypads><outputs><output id="1" name=".."/></outputs>
 * <thermostats><tstat id="1" name=".."/></thermostats><audioZones><audioZone id="1" name=".."/></audioZones>
 * <audioSources><audioSource id="1" name=".."/></audioSources></topology>}.
 * Their values come as the elements of the panel's events (_19, decoded by UDElkEventProcessor), both in
 * the events and in the replies of the status requests: {@code <ae type="3" val="1" area="1"/>} and the
 * like, the type one of the constants below.
 */
public class UDElkValues extends UDIEventListener implements IUDElkEventListener {

	/**
	 * These numbers match the type attribute of the event elements. Areas use 1 to 3, zones 51 to
	 * 56, keypads 111 to 113 and outputs 121. Thermostats use 191 to 197, and se elements use 156
	 * and 157 for the system.
	 */
	public static final int AREA_ALARM_STATE = 1, AREA_ARM_UP_STATE = 2, AREA_ARMED_STATE = 3;
	public static final int ZONE_LOGICAL_STATUS = 51, ZONE_PHYSICAL_STATUS = 52, ZONE_VOLTAGE = 53, ZONE_TEMPERATURE = 56;
	public static final int KEYPAD_KEY_PRESSED = 111, KEYPAD_KEY_LED = 112,
			KEYPAD_TEMPERATURE = 113;
	public static final int OUTPUT_STATUS = 121;
	public static final int TSTAT_MODE = 191, TSTAT_HOLD = 192, TSTAT_FAN = 193, TSTAT_TEMP = 194, TSTAT_HEAT_SP = 195,
			TSTAT_COOL_SP = 196, TSTAT_HUMIDITY = 197;
	public static final int SYSTEM_CONNECTED = 156, SYSTEM_ENABLED = 157;

	/** A part of the panel, ordered by its number. */
	public static abstract class Item implements Comparable<Item>, Cloneable {
		public int id;
		public String name;

		public int compareTo(Item o) {
			return Integer.compare(id, o.id);
		}

		/**
		 * Makes a shallow copy whose fields no longer change with the original, so a handler can
		 * take it before changing a field and give listeners the previous values. Item is
		 * Cloneable, so the catch is not reached.
		 */
		Item copy() {
			try {
				return (Item) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		public String toString() {
			return name;
		}
	}

	public static class Area extends Item {
		public Integer armedState, armUpState, alarmState;
		public Boolean bypassState;

		/** Null while the armed state is not known. */
		public Boolean isDisarmed() {
			return armedState == null ? null : armedState == 0;
		}

		public boolean isNoAlarmActive() {
			return alarmState == null || alarmState == 0;
		}

		/** An alarm is sounding: not just an entrance or abort delay. */
		public boolean isFullAlarm() {
			// Going by areaAlarmStateNames, 1 and 2 are the entrance and abort delays, so only 3
			// (Fire Alarm) and above count.
			return alarmState != null && alarmState > 2;
		}
	}

	public static class Zone extends Item {
		public int areaNum;
		public Integer alarmDef, logicalStatus, physicalStatus, temperature;
		public Double voltageScaledToVolts;
	}

	public static class Keypad extends Item {
		public static class FKey {
			public final String name;
			public final Integer ledState;

			public FKey(String name, Integer ledState) {
				this.name = name;
				this.ledState = ledState;
			}
		}

		public int areaNum;
		public Integer temperature, keyPressed;
		/**
		 * Holds one slot for each of the function keys F1 to F6, at index key id minus 1. A slot
		 * stays null until the topology or an LED event fills it.
		 */
		public FKey[] fkeys = new FKey[6];

		/**
		 * Clones the array so that the copy keeps its own slots. The FKey objects stay shared,
		 * which works because the handlers replace a slot and never change an FKey.
		 */
		Item copy() {
			Keypad k = (Keypad) super.copy();
			k.fkeys = fkeys.clone();
			return k;
		}
	}

	public static class Output extends Item {
		public Boolean isOn;
	}

	public static class Thermostat extends Item {
		public Integer mode, fan, hold, temp, heatsp, coolsp, humidity;
	}

	public static class AudioZone extends Item {
	}

	public static class AudioSource extends Item {
	}

	private static UDElkValues instance = null;

	/**
	 * The maps are keyed by part id, so they and the sets built from them run in id order. The
	 * getters below hand out new sets, but the sets hold the same item objects, which later events
	 * go on changing.
	 */
	private final Map<Integer, Area> areas = new TreeMap<Integer, Area>();
	private final Map<Integer, Zone> zones = new TreeMap<Integer, Zone>();
	private final Map<Integer, Keypad> keypads = new TreeMap<Integer, Keypad>();
	private final Map<Integer, Output> outputs = new TreeMap<Integer, Output>();
	private final Map<Integer, Thermostat> thermostats = new TreeMap<Integer, Thermostat>();
	private final Map<Integer, AudioZone> audioZones = new TreeMap<Integer, AudioZone>();
	private final Map<Integer, AudioSource> audioSources = new TreeMap<Integer, AudioSource>();
	/**
	 * Guarded by this, like the maps; it becomes true once a topology has been taken.
	 */
	private boolean topology = false;
	/**
	 * Lets loads run one at a time without holding this while the request to the device is made,
	 * so readers are not blocked during a load.
	 */
	private final Object loading = new Object();
	/**
	 * Written by the event handlers and read from any thread without a lock, hence volatile.
	 */
	private volatile boolean connected = false;
	private volatile boolean enabled = false;
	/**
	 * Each notification loop runs over a snapshot of this list, so listeners can be added while a
	 * notification is going on.
	 */
	private final List<UDElkValuesListener> listeners = new CopyOnWriteArrayList<UDElkValuesListener>();

	private UDElkValues() {
	}

	/**
	 * The instance is made lazily under the class lock. It is registered with the event processor
	 * only at that moment, and only if a processor exists then.
	 */
	public static synchronized UDElkValues getInstance() {
		if (instance == null) {
			instance = new UDElkValues();
			UDElkEventProcessor p = UDElkEventProcessor.getInstance();
			if (p != null)
				p.addEventListener(instance);
		}
		return instance;
	}

	/**
	 * A listener that comes after the topology is known learns it as the others did (on the Swing
	 * thread, once the code adding it is done).
	 */
	public void addEventListener(UDElkValuesListener l) {
		// The listener is added before the check. So a listener added while a load is finishing
		// still hears of the topology, either from the load's own loop or from this call.
		listeners.add(l);
		if (hasTopology())
			SwingUtilities.invokeLater(l::onTopologyChanged);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public synchronized boolean hasTopology() {
		return topology;
	}

	public synchronized Area getArea(int id) {
		return areas.get(id);
	}

	public synchronized SortedSet<Area> getAreas() {
		return new TreeSet<Area>(areas.values());
	}

	public synchronized SortedSet<Zone> getZones() {
		return new TreeSet<Zone>(zones.values());
	}

	/** Area 0: the zones of all areas. */
	public synchronized SortedSet<Zone> getZonesForArea(int area) {
		// Area 0 matches every zone, giving the same zones as getZones. Any other number keeps
		// only the zones whose topology area is that number.
		SortedSet<Zone> s = new TreeSet<Zone>();
		for (Zone z : zones.values())
			if (area == 0 || z.areaNum == area)
				s.add(z);
		return s;
	}

	public synchronized SortedSet<Keypad> getKeypads() {
		return new TreeSet<Keypad>(keypads.values());
	}

	/** Area 0: the keypads of all areas. */
	public synchronized SortedSet<Keypad> getKeypadsForArea(int area) {
		SortedSet<Keypad> s = new TreeSet<Keypad>();
		for (Keypad k : keypads.values())
			if (area == 0 || k.areaNum == area)
				s.add(k);
		return s;
	}

	public synchronized SortedSet<Output> getOutputs() {
		return new TreeSet<Output>(outputs.values());
	}

	public synchronized SortedSet<Thermostat> getThermostats() {
		return new TreeSet<Thermostat>(thermostats.values());
	}

	public synchronized SortedSet<AudioZone> getAudioZones() {
		return new TreeSet<AudioZone>(audioZones.values());
	}

	public synchronized SortedSet<AudioSource> getAudioSources() {
		return new TreeSet<AudioSource>(audioSources.values());
	}

	/*
	 * Requests
	 */

	/** Loads the topology unless it is held (one load at a time: a second caller waits for the first). */
	public void ensureTopology() {
		// A second caller blocks here until the first load ends, then finds the topology held and
		// makes no request. If a request returned null, the flag stays false and the next call
		// asks again.
		synchronized (loading) {
			if (!hasTopology())
				setTopology(UDElkWebServiceProcessor.getInstance().getTopology());
		}
	}

	/** Has the device read the topology from the panel again, and loads it. */
	public void refreshTopology() {
		synchronized (loading) {
			// Asks the device every time, even with a topology held, and replaces what is held.
			setTopology(UDElkWebServiceProcessor.getInstance().refreshTopology());
		}
	}

	/** Loads the values of all parts; false when the device does not answer. */
	public boolean refreshStatus() {
		return setStatus(UDElkWebServiceProcessor.getInstance().getAllStatus());
	}

	public boolean refreshAreaStatus() {
		return setStatus(UDElkWebServiceProcessor.getInstance().getAreaStatus());
	}

	public boolean refreshZoneStatus() {
		return setStatus(UDElkWebServiceProcessor.getInstance().getZoneStatus());
	}

	public boolean refreshKeypadStatus() {
		return setStatus(UDElkWebServiceProcessor.getInstance().getKeypadStatus());
	}

	public boolean refreshOutputStatus() {
		return setStatus(UDElkWebServiceProcessor.getInstance().getOutputStatus());
	}

	public boolean refreshThermostatStatus() {
		return setStatus(UDElkWebServiceProcessor.getInstance().getThermostatStatus());
	}

	/*
	 * The topology and the values
	 */

	private static <T extends Item> T item(T item, XMLElement e) {
		// The id is parsed with 0 as the default, and a missing name becomes empty.
		item.id = UDUtil.parseInteger(e.getProperty("id"), 0);
		item.name = e.getProperty("name", "");
		return item;
	}

	/**
	 * Replaces the parts with those of the topology document; a null document changes nothing.
	 */
	public void setTopology(XMLElement x) {
		if (x == null)
			return;
		// Every part is built anew, so all value fields start null until the next status reply or
		// event. Two elements with the same id leave only the later one in its map.
		synchronized (this) {
			areas.clear();
			zones.clear();
			keypads.clear();
			outputs.clear();
			thermostats.clear();
			audioZones.clear();
			audioSources.clear();
			// Walks two levels: the group elements and then their children. The group's own tag is
			// not checked; the child's tag alone picks the kind of part, and unknown tags are
			// passed over.
			for (Enumeration<?> g = x.getChildren().elements(); g.hasMoreElements();) {
				for (Enumeration<?> c = ((XMLElement) g.nextElement()).getChildren().elements(); c.hasMoreElements();) {
					XMLElement e = (XMLElement) c.nextElement();
					String tag = e.getTagName();
					if (tag.equals("area")) {
						Area a = item(new Area(), e);
						areas.put(a.id, a);
					} else if (tag.equals("zone")) {
						Zone z = item(new Zone(), e);
						z.areaNum = UDUtil.parseInteger(e.getProperty("area"), 0);
						z.alarmDef = UDUtil.parseInteger(e.getProperty("alarmDef"), null);
						zones.put(z.id, z);
					} else if (tag.equals("keypad")) {
						Keypad k = item(new Keypad(), e);
						k.areaNum = UDUtil.parseInteger(e.getProperty("area"), 0);
						for (Enumeration<?> f = e.getChildren().elements(); f.hasMoreElements();) {
							XMLElement fk = (XMLElement) f.nextElement();
							// fkey ids 1 to 6 fill slots 0 to 5 and other ids are dropped. The LED
							// state stays null until a KEYPAD_KEY_LED event.
							int i = UDUtil.parseInteger(fk.getProperty("id"), 0) - 1;
							if (i >= 0 && i < k.fkeys.length)
								k.fkeys[i] = new Keypad.FKey(fk.getProperty("name", ""), null);
						}
						keypads.put(k.id, k);
					} else if (tag.equals("output")) {
						Output o = item(new Output(), e);
						outputs.put(o.id, o);
					} else if (tag.equals("tstat")) {
						Thermostat t = item(new Thermostat(), e);
						thermostats.put(t.id, t);
					} else if (tag.equals("audioZone")) {
						AudioZone z = item(new AudioZone(), e);
						audioZones.put(z.id, z);
					} else if (tag.equals("audioSource")) {
						AudioSource s = item(new AudioSource(), e);
						audioSources.put(s.id, s);
					}
				}
			}
			// The flag is set inside the same lock as the maps, so hasTopology never reports true
			// while they are half built. A topology with no parts still sets it.
			topology = true;
		}
		// Listeners are told on the calling thread, after the lock is released.
		for (UDElkValuesListener l : listeners)
			l.onTopologyChanged();
	}

	/**
	 * Takes the values of a status reply: its children are event elements (ae, ze, ke, oe, te, se).
	 */
	public boolean setStatus(XMLElement x) {
		if (x == null)
			return false;
		for (Enumeration<?> c = x.getChildren().elements(); c.hasMoreElements();) {
			XMLElement n = (XMLElement) c.nextElement();
			// Each element becomes an Info, as an event would bring it, and goes to the same
			// handler as an event, so replies and events update the parts alike. The handlers here
			// do not read the code strings or the null device.
			Info info = new Info();
			info.eventType = n.getProperty("type");
			info.areaNum = UDUtil.parseInteger(n.getProperty("area"), null);
			info.zoneNum = UDUtil.parseInteger(n.getProperty("zone"), null);
			info.outputNum = UDUtil.parseInteger(n.getProperty("output"), null);
			info.keypadNum = UDUtil.parseInteger(n.getProperty("keypad"), null);
			info.tstatNum = UDUtil.parseInteger(n.getProperty("tstat"), null);
			info.keyNum = UDUtil.parseInteger(n.getProperty("key"), null);
			info.value = UDUtil.parseInteger(n.getProperty("val"), null);
			// A uom of dV, in any case, marks tenths of a volt. In onZoneEvent, val 125 then gives
			// 125 * 100 / 1000 = 12.5 V; without dV, val 125 gives 125.0 V.
			info.valueScalePercent = "dV".equalsIgnoreCase(n.getProperty("uom")) ? 1000 : 100;
			String tag = n.getTagName();
			// An se element is taken only when it has a value and its type is 156 or 157. Other se
			// elements, and tags not listed here, are ignored.
			if (tag.equals("se") && info.value != null && String.valueOf(SYSTEM_CONNECTED).equals(info.eventType))
				onConnectionEvent(null, info.value != 0);
			else if (tag.equals("se") && info.value != null && String.valueOf(SYSTEM_ENABLED).equals(info.eventType))
				onEnabledEvent(null, info.value != 0);
			else if (tag.equals("ae"))
				onAreaEvent(null, "2", info);
			else if (tag.equals("ze"))
				onZoneEvent(null, "3", info);
			else if (tag.equals("ke"))
				onKeypadEvent(null, "4", info);
			else if (tag.equals("oe"))
				onOutputEvent(null, "5", info);
			else if (tag.equals("te"))
				onThermostatEvent(null, "7", info);
		}
		// Returns true for any non-null reply, even one with no usable elements.
		return true;
	}

	private static int type(Info info) {
		// The type is parsed with -1 as the default, which matches no case, so the handler returns
		// without telling listeners.
		return UDUtil.parseInteger(info.eventType, -1);
	}

	/*
	 * The panel's events
	 */

	public void onTopologyChanged(UDProxyDevice dev) {
		// The topology comes first because the value handlers drop elements whose ids are not in
		// the maps.
		refreshTopology();
		refreshStatus();
	}

	/**
	 * On connecting, the topology and the values are loaded (on a thread of their own).
	 */
	public void onConnectionEvent(UDProxyDevice dev, boolean connected) {
		boolean was = this.connected;
		this.connected = connected;
		// Only the change from disconnected to connected starts a load, on its own thread so the
		// caller does not wait on the requests. ensureTopology keeps a topology already held. The
		// listeners below hear every call, repeats included.
		if (connected && !was) {
			new Thread("Security panel values") {
				public void run() {
					ensureTopology();
					refreshStatus();
				}
			}.start();
		}
		for (UDElkValuesListener l : listeners)
			l.onConnectionEvent(connected);
	}

	public void onEnabledEvent(UDProxyDevice dev, boolean enabled) {
		this.enabled = enabled;
		for (UDElkValuesListener l : listeners)
			l.onEnabledEvent(enabled);
	}

	public void onAreaEvent(UDProxyDevice dev, String code, Info info) {
		Area a, old;
		synchronized (this) {
			// A missing area number, an unknown area or a missing value ends the handler here,
			// with no notification.
			a = info.areaNum == null ? null : areas.get(info.areaNum);
			if (a == null || info.value == null)
				return;
			// The copy is taken under the lock, just before the change. A type not listed returns
			// before any listener is called, and the area stays as it was.
			old = (Area) a.copy();
			switch (type(info)) {
			case AREA_ALARM_STATE: a.alarmState = info.value; break;
			case AREA_ARM_UP_STATE: a.armUpState = info.value; break;
			case AREA_ARMED_STATE: a.armedState = info.value; break;
			default: return;
			}
		}
		for (UDElkValuesListener l : listeners)
			l.onAreaChanged(a, old);
	}

	public void onZoneEvent(UDProxyDevice dev, String code, Info info) {
		Zone z, old;
		synchronized (this) {
			z = info.zoneNum == null ? null : zones.get(info.zoneNum);
			if (z == null || info.value == null)
				return;
			old = (Zone) z.copy();
			switch (type(info)) {
			case ZONE_LOGICAL_STATUS: z.logicalStatus = info.value; break;
			case ZONE_PHYSICAL_STATUS: z.physicalStatus = info.value; break;
			// The value is divided by valueScalePercent / 100: a scale of 100 takes val as volts,
			// and a scale of 1000 takes it as tenths of a volt.
			case ZONE_VOLTAGE: z.voltageScaledToVolts = info.value * 100.0 / info.valueScalePercent; break;
			case ZONE_TEMPERATURE: z.temperature = info.value; break;
			default: return;
			}
		}
		for (UDElkValuesListener l : listeners)
			l.onZoneChanged(z, old);
	}

	public void onKeypadEvent(UDProxyDevice dev, String code, Info info) {
		Keypad k, old;
		synchronized (this) {
			k = info.keypadNum == null ? null : keypads.get(info.keypadNum);
			if (k == null || info.value == null)
				return;
			old = (Keypad) k.copy();
			switch (type(info)) {
			case KEYPAD_KEY_PRESSED:
				// Stores the id of the key pressed, taken from the key attribute. It can be null
				// even when val is present; in keypadKeyNames, 0 means no key.
				k.keyPressed = info.keyNum;
				break;
			case KEYPAD_KEY_LED:
				// keyNum 1 to 6 selects F1 to F6. Any other number, or none, ends the handler
				// without notifying.
				int i = info.keyNum == null ? -1 : info.keyNum - 1;
				if (i < 0 || i >= k.fkeys.length)
					return;
				// A new FKey replaces the slot. It keeps the topology name or, when the slot is
				// empty, the enum name, so keyNum 2 with no fkey in the topology gives F2 with the
				// LED value.
				k.fkeys[i] = new Keypad.FKey(k.fkeys[i] == null ? UDElk.keys[i].name() : k.fkeys[i].name, info.value);
				break;
			case KEYPAD_TEMPERATURE:
				k.temperature = info.value;
				break;
			default:
				return;
			}
		}
		for (UDElkValuesListener l : listeners)
			l.onKeypadChanged(k, old);
	}

	public void onOutputEvent(UDProxyDevice dev, String code, Info info) {
		Output o, old;
		synchronized (this) {
			o = info.outputNum == null ? null : outputs.get(info.outputNum);
			// Only OUTPUT_STATUS changes an output, and any non-zero value counts as on.
			if (o == null || info.value == null || type(info) != OUTPUT_STATUS)
				return;
			old = (Output) o.copy();
			o.isOn = info.value != 0;
		}
		for (UDElkValuesListener l : listeners)
			l.onOutputChanged(o, old);
	}

	public void onThermostatEvent(UDProxyDevice dev, String code, Info info) {
		Thermostat t, old;
		synchronized (this) {
			t = info.tstatNum == null ? null : thermostats.get(info.tstatNum);
			if (t == null || info.value == null)
				return;
			old = (Thermostat) t.copy();
			// Each type sets one field to the raw value, with no scaling.
			switch (type(info)) {
			case TSTAT_MODE: t.mode = info.value; break;
			case TSTAT_HOLD: t.hold = info.value; break;
			case TSTAT_FAN: t.fan = info.value; break;
			case TSTAT_TEMP: t.temp = info.value; break;
			case TSTAT_HEAT_SP: t.heatsp = info.value; break;
			case TSTAT_COOL_SP: t.coolsp = info.value; break;
			case TSTAT_HUMIDITY: t.humidity = info.value; break;
			default: return;
			}
		}
		for (UDElkValuesListener l : listeners)
			l.onThermostatChanged(t, old);
	}
}
