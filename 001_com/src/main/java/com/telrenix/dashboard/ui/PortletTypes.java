/*
 * Defines the integer codes stored as a portlet's type and builds the list of types offered for
 * selection, each paired with a localized display name looked up through DbNLS.
 */
package com.telrenix.dashboard.ui;

import com.telrenix.dashboard.resources.DbNLS;

import java.util.ArrayList;

public class PortletTypes {
	public static int PORTLET_TYPE_NO_TYPE = 0;
	public static int PORTLET_TYPE_DEVICES = 1;
	public static int PORTLET_TYPE_DEVICES_AND_SCENES;
	public static int PORTLET_TYPE_THERMOSTATS = 2;
	public static int PORTLET_TYPE_SCENES = 3;
	public static int PORTLET_TYPE_FOLDERS = 4;
	public static int PORTLET_TYPE_WEATHER = 5;
	public static int PORTLET_TYPE_ELECTRICITY = 6;
	public static int PORTLET_TYPE_CAMERA = 7;
	public static int PORTLET_TYPE_SECURITY = 8;
	public static int PORTLET_TYPE_PROGRAMS = 9;
	

	/**
	 * Returns a new list on each call, in the order devices, devices and scenes, thermostats,
	 * scenes, programs. The folders, weather, electricity, camera and security codes are defined
	 * but not offered here.
	 */
	public static ArrayList<PortletType> getSupportedPortletTypes() {
		ArrayList<PortletType> portletTypesList = new ArrayList<PortletType>();
		portletTypesList.add(PortletTypes.getDevicesOnlyType());
		portletTypesList.add(PortletTypes.getDevicesAndScenesType());
		portletTypesList.add(PortletTypes.getThermostatsOnlyType());
		portletTypesList.add(PortletTypes.getScenesOnlyType());
		portletTypesList.add(PortletTypes.getProgramsOnlyType());
		return portletTypesList;			
	}
	
	/**
	 * Each factory creates a fresh PortletType that pairs a code with the DbNLS string for its
	 * key. The scene, thermostat and program keys end in _ONLY, while the devices keys do not.
	 */
	public static PortletType getDevicesOnlyType() {
		 return new PortletType (PortletTypes.PORTLET_TYPE_DEVICES, DbNLS.getString("PORTLET_TYPE_DEVICES"));
	}
	
	public static PortletType getDevicesAndScenesType() {
		 return new PortletType (PortletTypes.PORTLET_TYPE_DEVICES_AND_SCENES, DbNLS.getString("PORTLET_TYPE_DEVICES_AND_SCENES"));
	}
	
	public static PortletType getScenesOnlyType() {
		 return new PortletType (PortletTypes.PORTLET_TYPE_SCENES, DbNLS.getString("PORTLET_TYPE_SCENES_ONLY"));
	}
	
	public static PortletType getThermostatsOnlyType() {
		 return new PortletType (PortletTypes.PORTLET_TYPE_THERMOSTATS, DbNLS.getString("PORTLET_TYPE_THERMOSTATS_ONLY"));
	}
	
	public static PortletType getProgramsOnlyType() {
		 return new PortletType (PortletTypes.PORTLET_TYPE_PROGRAMS, DbNLS.getString("PORTLET_TYPE_PROGRAMS_ONLY"));
	}
}
