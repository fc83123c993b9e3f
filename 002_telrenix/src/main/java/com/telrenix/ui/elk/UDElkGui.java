/*
 * Static tables from numeric area state codes to the icons shown for them, filled once when the
 * class loads. Alarm states 0 to 2 each have their own icon, and 3 to 18 all share the
 * active-alarm icon. Arm-up states 0 to 3 each have a coloured icon, and 4 to 6 share the red one.
 * A code that is not listed gets null from get.
 */
package com.telrenix.ui.elk;

import com.telrenix.common.ui.GUISystem;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class UDElkGui {

	/**
	 * Keys 0 to 18; a lookup outside that range gets null.
	 */
	public final static Map<Integer,Icon> areaAlarmStateIcons;
	/**
	 * Keys 0 to 6; a lookup outside that range gets null.
	 */
	public final static Map<Integer,Icon> areaArmUpStateIcons;

	static {
	
		areaAlarmStateIcons = new HashMap<Integer, Icon>();
		areaAlarmStateIcons.put(Integer.parseInt("0"), GUISystem.noAlarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("1"), GUISystem.alarmDelayIcon);
		areaAlarmStateIcons.put(Integer.parseInt("2"), GUISystem.alarmAbortDelayIcon);
		areaAlarmStateIcons.put(Integer.parseInt("3"), GUISystem.alarmActiveIcon);
		// Codes 3 through 18 all map to the same active-alarm icon, so they cannot be told apart
		// by icon.
		areaAlarmStateIcons.put(Integer.parseInt("4"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("5"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("6"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("7"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("8"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("9"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("10"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("11"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("12"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("13"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("14"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("15"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("16"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("17"), GUISystem.alarmActiveIcon);
		areaAlarmStateIcons.put(Integer.parseInt("18"), GUISystem.alarmActiveIcon);


		
		areaArmUpStateIcons = new HashMap<Integer, Icon>();
		areaArmUpStateIcons.put(Integer.parseInt("0"), GUISystem.armUpWhiteIcon);
		areaArmUpStateIcons.put(Integer.parseInt("1"), GUISystem.armUpGreenIcon);
		areaArmUpStateIcons.put(Integer.parseInt("2"), GUISystem.armUpYellowIcon);
		areaArmUpStateIcons.put(Integer.parseInt("3"), GUISystem.armUpYellowTimerIcon);
		// Codes 4, 5 and 6 all show the red icon.
		areaArmUpStateIcons.put(Integer.parseInt("4"), GUISystem.armUpRedIcon);
		areaArmUpStateIcons.put(Integer.parseInt("5"), GUISystem.armUpRedIcon);
		areaArmUpStateIcons.put(Integer.parseInt("6"), GUISystem.armUpRedIcon);

	}

}
