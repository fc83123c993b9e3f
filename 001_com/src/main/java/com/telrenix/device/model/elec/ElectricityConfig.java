package com.telrenix.device.model.elec;

/**
 * The utility pricing settings of the device: base price (cents), demand response enrollment group,
 * provider and the day of the month the billing cycle starts (index, 0 the 1st).
 */
public class ElectricityConfig {

	public static final String ELECTRICITY_CONFIG_FILE = "/CONF/ELEC.CFG";

	public int BasePrice = 0;
	public int EnrollmentGroup = 0;
	public String ProviderId = null;
	public int BillingCycleStart = 0;

	/**
	 * Field initializers run before parse, so elements missing from the file keep the defaults
	 * above.
	 */
	public ElectricityConfig(String diml) {
		ConfigFields.parse(diml, this);
	}

	/**
	 * @param basePrice cents (a Number), or null for 0
	 * @param enrollmentGroup a Number, or null for 0
	 */
	public ElectricityConfig(Object basePrice, Object enrollmentGroup, String providerId) {
		this(basePrice, enrollmentGroup, providerId, 0);
	}

	public ElectricityConfig(Object basePrice, Object enrollmentGroup, String providerId, int billingCycleStart) {
		// A value that is no Number throws ClassCastException. intValue drops the fraction, so
		// 12.9 becomes 12.
		BasePrice = basePrice == null ? 0 : ((Number) basePrice).intValue();
		EnrollmentGroup = enrollmentGroup == null ? 0 : ((Number) enrollmentGroup).intValue();
		ProviderId = providerId;
		BillingCycleStart = billingCycleStart;
	}

	public StringBuffer toDIML() {
		return ConfigFields.toDIML("Electricity", this);
	}
}
