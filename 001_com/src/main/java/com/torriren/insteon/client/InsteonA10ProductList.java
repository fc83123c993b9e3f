package com.torriren.insteon.client;

import com.telrenix.client.ui.DeviceTypeList.InsteonDeviceTypeInfo;

import java.util.ArrayList;

/**
 * The device types of the A10/X10 category (DeviceTypes.DEV_CAT_INSTEON_A10): the pseudo sub
 * categories the controller gives the X10 and A10 devices it drives.
 */
public class InsteonA10ProductList {
	/**
	 * Parallel arrays: an entry in SUB_CATS needs its description at the same index in
	 * DESCRIPTIONS.
	 */
	static final char[] SUB_CATS = { DeviceTypes.DEV_SCAT_INSTEON_A10_GENERIC_X10, DeviceTypes.DEV_SCAT_INSTEON_A10_GENERIC_A10 };
	static final String[] DESCRIPTIONS = { "Generic X10 Device", "Generic A10 Device" };

	/**
	 * Adds the A10/X10 types to the list of device types offered when adding a device
	 */
	public static void addDeviceTypeStrings(ArrayList<InsteonDeviceTypeInfo> list) {
		for (char sub : SUB_CATS)
			list.add(new InsteonDeviceTypeInfo(DeviceTypes.DEV_CAT_INSTEON_A10, sub, true));
	}

	/**
	 * @param typeCode category char, sub category char [, version char]
	 * @return the description of an A10/X10 type, or null when the sub category is not one
	 */
	public static String getTypeDescription(String typeCode) {
		// Needs at least the category and sub category chars; a version char after them is
		// ignored.
		if (typeCode == null || typeCode.length() < 2 || typeCode.charAt(0) != DeviceTypes.DEV_CAT_INSTEON_A10)
			return null;
		for (int i = 0; i < SUB_CATS.length; i++) {
			if (typeCode.charAt(1) == SUB_CATS[i])
				return DESCRIPTIONS[i];
		}
		return null;
	}
}
