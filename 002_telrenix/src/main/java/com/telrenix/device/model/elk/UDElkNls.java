/*
 * Builds fixed lookup tables from the numbers the panel reports to the names shown for them. Most
 * tables come from an ordered list in which a name's position is its number. The keypad key table
 * instead pairs each key's id with its localized name. Every table throws on any attempt to change
 * it.
 */
package com.telrenix.device.model.elk;

import com.telrenix.resources.nls.ELKNLS;
import com.telrenix.resources.nls.NLS;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Names of the security panel's values, by the numbers the panel reports.
 */
public class UDElkNls {

	public static final Map<Integer, String> areaArmedStateNames = names(ELKNLS.ARM_STATUS_LABELS);
	public static final Map<Integer, String> areaArmUpStateNames = names(ELKNLS.ARM_UP_LABELS);
	/**
	 * The position is the reported alarm state: 0 is No Alarm Active, 1 and 2 are the delays, and
	 * 3 (Fire Alarm) onward are alarms. Area.isFullAlarm counts only values above 2 as sounding.
	 */
	public static final Map<Integer, String> areaAlarmStateNames = names("No Alarm Active", "Entrance Delay Active",
			"Alarm Abort Delay Active", "Fire Alarm", "Medical Alarm", "Police Alarm", "Burglar Alarm", "Aux 1 Alarm",
			"Aux 2 Alarm", "Aux 3 Alarm", "Aux 4 Alarm", "Carbon Monoxide Alarm", "Emergency Alarm", "Freezer Alarm",
			"Gas Alarm", "Heat Alarm", "Water Alarm", "Fire Supervisory", "Verify Fire");
	public static final Map<Integer, String> zoneAlarmDefNames = names("Disabled", "Burglar Entry/Exit 1",
			"Burglar Entry/Exit 2", "Burglar Perimeter Instant", "Burglar Interior", "Burglar Interior Follower",
			"Burglar Interior Night", "Burglar Interior Night Delay", "Burglar 24 Hour", "Burglar Box Tamper",
			"Fire Alarm", "Fire Verified", "Fire Supervisory", "Aux Alarm 1", "Aux Alarm 2", "Key Fob", "Non Alarm",
			"Carbon Monoxide", "Emergency Alarm", "Freeze Alarm", "Gas Alarm", "Heat Alarm", "Medical Alarm",
			"Police Alarm", "Police No Indication", "Water Alarm");
	public static final Map<Integer, String> zoneLogicalStatusNames = names("Normal", "Trouble", "Violated", "Bypassed");
	public static final Map<Integer, String> zonePhysicalStatusNames = names("Not Configured", "Open", "EOL", "Short");
	public static final Map<Integer, String> thermostatModeNames = names("Off", "Heat", "Cool", "Auto", "Emergency Heat");
	public static final Map<Integer, String> thermostatFanStateNames = names("Auto", "On");
	/** 0 when no key was pressed, else the key's id (UDElk.Key). */
	public static final Map<Integer, String> keypadKeyNames;
	/**
	 * The words and phrases the panel speaks, by their number in the panel: the console does not
	 * know the panel's vocabulary, so these are empty.
	 */
	public static final Map<Integer, String> speakWords = Collections.unmodifiableMap(new HashMap<Integer, String>());
	public static final Map<Integer, String> speakPhrases = Collections.unmodifiableMap(new HashMap<Integer, String>());

	static {
		// The map keys are the numbers from the UDElk.Key ids, not list positions. The i-th name
		// goes to the i-th key, so keyNames[0] names id 1 (F1) and keyNames[6] names id 7 (STAY).
		// 0 is added for the case where no key was pressed.
		Map<Integer, String> keys = new HashMap<Integer, String>();
		keys.put(0, "None");
		for (int i = 0; i < NLS.ELK.keyNames.length; i++)
			keys.put(Integer.parseInt(UDElk.keys[i].id), NLS.ELK.keyNames[i]);
		keypadKeyNames = Collections.unmodifiableMap(keys);
	}

	/**
	 * Maps each name to its position, counting from 0, so zoneLogicalStatusNames gives 2 to
	 * Violated and 3 to Bypassed.
	 */
	private static Map<Integer, String> names(String... names) {
		Map<Integer, String> m = new HashMap<Integer, String>();
		for (int i = 0; i < names.length; i++)
			m.put(i, names[i]);
		return Collections.unmodifiableMap(m);
	}
}
