package com.telrenix.dashboard.resources;

import com.telrenix.resources.nls.NLS;

/**
 * Item lists of the dashboard's combo boxes and the column tables of its grids. A combo box list
 * is indexed by the value it stands for; a column table holds one {label, field name} row per
 * column, in the order of the column indexes its grid uses.
 */
public class DbNLSLists {

	/** Index i is protocol "3.i"; index 0 (SSL 3.0) is refused. */
	public static final String[] HTTPS_PROTOCOLS = {"SSL 3.0", "TLS 1.0", "TLS 1.1", "TLS 1.2", "TLS 1.3"};
	/** Index is the cipher strength: low, medium, high, all. */
	public static final String[] HTTPS_SECURITY_LEVELS = {"Low", "Medium", "High", "All"};
	/** Key lengths in bits, parsed as numbers. */
	public static final String[] SUPPORTED_RSA_KEY_LENGTHS = {"1024", "2048", "4096"};

	/** Index 1 is profile 2. */
	public static final String[] OPEN_ADR_PROFILES = {"1.0", "2.0"};
	/**
	 * Index 0 is level A.
	 */
	public static final String[] OPEN_ADR_COMPLIANCE_LEVELS = {"A", "B", "C"};
	/** Index 0 does no optimization. */
	public static final String[] OPEN_ADR_CONTROL_STYLES = {"Standard", "Optimized"};
	/** Index 1 is push. */
	public static final String[] OPEN_ADR_VTN_INTERACTION_MODES = NLS.AUTO_DR_VTN_INTERACTION_MODES;

	/**
	 * The same array NLS holds, not a copy; a change to either shows in both.
	 */
	public static final String[] ELECTRICITY_PROVIDER_IDS = NLS.ELECTRICITY_PROVIDER_IDS;
	/** Index is the day of the month the billing cycle starts on, less one. */
	public static final String[] BILLING_CYCLE_START_DAYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28"};
	/** Index 1 is PM. */
	public static final String[] TIME_CONFIGURATION = {"AM", "PM"};

	/**
	 * Column 0 is the signal, 1 its name, 2 its type.
	 */
	public static final String[][] OPEN_ADR_SIGNALS_COLUMNS = {{"Signal", "signal"}, {"Name", "name"}, {"Type", "type"}};
	/**
	 * Shared with NLS, like the provider ids.
	 */
	public static final String[][] OPEN_ADR_INTERVALS_COLUMNS = NLS.OPEN_ADR_INTERVALS_COLUMNS;
}
