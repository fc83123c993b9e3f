package com.telrenix.device.model;

import com.telrenix.common.UDUtil;
import com.telrenix.common.util.UDIntSubset;

/**
 * Units of measure, by the id the device sends with a value. Their names come from the drivers'
 * NLS (UD_UOM_<id>_...).
 */
public class UDUom {

	/** Every unit id the device may send. */
	public static final String[] allUom = new String[200];
	static {
		// The ids are the strings "0" to "199", one for each slot.
		for (int i = 0; i < allUom.length; i++)
			allUom[i] = Integer.toString(i);
	}

	/** The units whose values are indexes into a list of names (0 to 255). */
	private static final String[] INDEX_UOMS = { "25", "51", "100" };

	/**
	 * @return the values a unit allows when it stands for a list, else null
	 */
	public static UDIntSubset getSubset(String uomId) {
		for (String id : INDEX_UOMS) {
			if (id.equals(uomId))
				return new UDIntSubset("0-255", "-", ",");
		}
		return null;
	}

	/**
	 * @return the value in the other unit, or null when there is no conversion between the two
	 */
	public static Double convert(double value, String fromUomId, String toUomId) {
		// The same id on both sides returns the value as given. Callers must test the result for
		// null before unboxing it into a double.
		if (UDUtil.isEqual(fromUomId, toUomId))
			return value;
		// a level of 0-255 (100) and a percentage (51)
		if ("100".equals(fromUomId) && "51".equals(toUomId))
			return value * 100 / 255;
		if ("51".equals(fromUomId) && "100".equals(toUomId))
			return value * 255 / 100;
		return null;
	}
}
