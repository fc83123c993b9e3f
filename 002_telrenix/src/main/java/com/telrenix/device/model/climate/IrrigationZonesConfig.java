/*
 * Reads the irrigation zones from a configuration element and keeps them in document order. toDIML
 * writes them back in the same element form, so a parsed config can be written out and read again.
 * Each zone is immutable once built.
 */
package com.telrenix.device.model.climate;

import com.nanoxml.XMLElement;

import java.util.ArrayList;

/**
 * The irrigation zones of the climate configuration:
 * <IrrigationZones><zone><id/><soilType/><rootDepth/><mad/></zone>...</IrrigationZones>, the root
 * depth in the climate unit (inches or millimetres), the managed allowable depletion in %.
 */
public class IrrigationZonesConfig {

	public static class IrrigationZone {
		private final int id;
		/**
		 * Holds the water the soil holds per inch of soil, not an index into the soil table: 0.13
		 * for Sandy Loam.
		 */
		private final double soilType;
		private final double rootDepth;
		private final double mad;

		/**
		 * @param soilType the water the soil holds (IrrigationValue.getValue)
		 */
		public IrrigationZone(int id, Double soilType, Double rootDepth, Double mad) {
			this.id = id;
			this.soilType = soilType;
			this.rootDepth = rootDepth;
			this.mad = mad;
		}

		public double getSoilType() {
			return soilType;
		}

		public double getRootDepth() {
			return rootDepth;
		}

		public double getMad() {
			return mad;
		}
	}

	private final ArrayList<IrrigationZone> zones = new ArrayList<IrrigationZone>();

	public IrrigationZonesConfig() {
	}

	/**
	 * Only children tagged zone are taken. A zone whose id, soilType, rootDepth or mad is missing
	 * or not a number throws while parsing, so its trace is printed, that zone is skipped and the
	 * rest still load.
	 */
	public IrrigationZonesConfig(XMLElement e) {
		for (Object o : e.getChildren()) {
			XMLElement z = (XMLElement) o;
			if (!z.getTagName().equals("zone"))
				continue;
			try {
				zones.add(new IrrigationZone(Integer.parseInt(text(z, "id")), Double.valueOf(text(z, "soilType")),
						Double.valueOf(text(z, "rootDepth")), Double.valueOf(text(z, "mad"))));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the trimmed contents of the first child with the tag, or null when there is none,
	 * which makes the caller's parse throw.
	 */
	private static String text(XMLElement e, String tag) {
		for (Object o : e.getChildren()) {
			if (((XMLElement) o).getTagName().equals(tag))
				return ((XMLElement) o).getContents().trim();
		}
		return null;
	}

	public ArrayList<IrrigationZone> getZones() {
		return zones;
	}

	/**
	 * StringBuffer.append writes the doubles in Java's form, so a root depth of 12 is written as
	 * 12.0, which Double.valueOf reads back.
	 */
	public StringBuffer toDIML() {
		StringBuffer sb = new StringBuffer("<IrrigationZones>");
		for (IrrigationZone z : zones) {
			sb.append("<zone><id>").append(z.id).append("</id><soilType>").append(z.soilType)
					.append("</soilType><rootDepth>").append(z.rootDepth).append("</rootDepth><mad>").append(z.mad)
					.append("</mad></zone>");
		}
		return sb.append("</IrrigationZones>");
	}
}
