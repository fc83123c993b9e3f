package com.telrenix.device.model.climate;

/**
 * The tables of the irrigation calculator: the water a soil holds (inches of water for each inch
 * of soil) and the usual managed allowable depletion (%) for each soil, by the same index.
 */
public class IrrigationConstants {

	/**
	 * A soil type and the water it makes available (inches per inch of soil).
	 */
	public static class IrrigationValue {
		/**
		 * Holds the soil's display name alongside its value; only toString reads the name.
		 */
		private final String name;
		private final Double value;

		public IrrigationValue(String name, Double value) {
			this.name = name;
			this.value = value;
		}

		public Double getValue() {
			return value;
		}

		/**
		 * Equal to another IrrigationValue or to a Double of the same value.
		 */
		@Override
		public boolean equals(Object o) {
			// An IrrigationValue also equals a Double of its value, so a zone's stored soil value
			// can be matched in IRRIGATION_SOIL_TYPES.
			if (o instanceof IrrigationValue)
				return value.equals(((IrrigationValue) o).value);
			return value.equals(o);
		}

		@Override
		public int hashCode() {
			// Hashes by the value alone, to agree with equals. Fine Sandy Loam and Silty Clay both
			// hold 0.16, so they are equal here.
			return value.hashCode();
		}

		@Override
		public String toString() {
			return String.format("%s (%.2f)", name, value);
		}

		public static Double millimetersToInches(Double mm) {
			// 25.4 mm to the inch, e.g. 50.8 mm gives 2.0 inches.
			return mm / 25.4;
		}

		public static Double inchesToMillimeters(Double inches) {
			return inches * 25.4;
		}
	}

	/**
	 * The order is the index that IRRIATION_MANAGED_ALLOWABLE_DEPLETION shares, so insert or move
	 * entries in both tables together.
	 */
	public static final IrrigationValue[] IRRIGATION_SOIL_TYPES = {
		new IrrigationValue("Coarse Sand", 0.04),
		new IrrigationValue("Fine Sand", 0.07),
		new IrrigationValue("Loamy Sand", 0.09),
		new IrrigationValue("Sandy Loam", 0.13),
		new IrrigationValue("Fine Sandy Loam", 0.16),
		new IrrigationValue("Loam", 0.2),
		new IrrigationValue("Silty Clay Loam", 0.18),
		new IrrigationValue("Silty Clay", 0.16),
		new IrrigationValue("Clay", 0.15),
	};

	/** By the index of IRRIGATION_SOIL_TYPES. */
	public static final Double[] IRRIATION_MANAGED_ALLOWABLE_DEPLETION = {
		50.0, 50.0, 50.0, 50.0, 50.0, 50.0, 40.0, 40.0, 30.0
	};
}
