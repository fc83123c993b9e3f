/*
 * Holds fixed strings, and arrays whose indexes are values stored by the device or used by grids
 * and combo boxes. Static methods build messages with String.format. Most messages are Swing HTML,
 * with names in bold and <br> for line breaks, and several pick one of two wordings on a boolean
 * flag or a null argument. The last two methods convert between the measurement system list index
 * and its stored value, and both send any unexpected input to U.S.
 */
package com.telrenix.resources.nls;

/**
 * Text of the main window: menu labels, hover texts, dialog messages, combo box lists and the
 * column tables of the grids. A column table holds one {label, field name} row per column, in the
 * order of the column indexes its grid uses.
 */
public class NLS {

	public static final String UD_COPY_RIGHT = "Copyright \u00A9 All rights reserved.";
	public static final String DEVICE_MANAGEMENT_MENU_LABEL = "Device Management";
	public static final String SAVE_SYS_CONFIGURATION_MENU_LABEL = "Backup";
	public static final String LOAD_SYS_CONFIGURATION_MENU_LABEL = "Restore Backup";

	public static final String BATCH_MODE_MENU = "Batch Mode";
	/**
	 * The OFF and ON hover texts form a pair: the one shown describes the current state and what a
	 * click turns it into.
	 */
	public static final String BATCH_MODE_OFF_HOVER = "<html>Batch mode is <b>off</b>: changes are written to the devices at once.<br>Click to turn batch mode on.</html>";
	public static final String BATCH_MODE_ON_HOVER = "<html>Batch mode is <b>on</b>: changes are kept until batch mode is turned off.<br>Click to turn batch mode off and write the changes.</html>";
	public static final String BATTERY_DEVICE_WRITE_MODE_MENU = "Write Updates to Battery Devices";
	public static final String BATTERY_DEVICE_WRITE_MODE_OFF_HOVER = "<html>Updates to battery powered devices are <b>kept</b> until they are awake.<br>Click to write them when the devices wake up.</html>";
	public static final String BATTERY_DEVICE_WRITE_MODE_ON_HOVER = "<html>Updates to battery powered devices are <b>written</b> when the devices wake up.<br>Click to keep them instead.</html>";

	public static final String REBOOTING = "<html>The system is rebooting.<br>The Admin Console closes now: start it again in a few minutes.</html>";
	public static final String FAILED_ENABLING_INTERNET_ACCESS = "Failed enabling Internet access";
	public static final String IR_CONFIG_IMPORT_WARNING = "<html>Importing the default IR configuration replaces the current IR configuration<br>and reboots the system.<br><br>Do you want to continue?</html>";

	/** Index + 1 is the stored HTML role (SystemOptions.htmlRole, 2 by default). */
	public static final String[] HTML_ROLE_LIST = {"Administrator", "User", "Guest"};
	/** See measurementSystemListIxToValue: index 0 is value 1, index 1 is value 2 (metric). */
	public static final String[] MEASUREMENT_SYSTEM_LIST = {"U.S. (Imperial)", "Metric"};

	/** Indexed by the climate unit type: 0 Fahrenheit, 1 Celsius. */
	public static final String[] CLIMATE_UNIT_TYPES_SYMBOLS = {"\u00B0F", "\u00B0C"};
	/** The climate code n (1 based; 0 means none) shows entry n - 1. */
	public static final String[] CLIMATE_COVERAGE_NAMES = {"Isolated", "Scattered", "Patchy", "Areas of", "Periods of",
			"Occasional", "Intermittent", "Brief", "Frequent", "Numerous", "Widespread", "Slight Chance of",
			"Chance of", "Likely", "Definite"};
	public static final String[] CLIMATE_INTENSITY_NAMES = {"Very Light", "Light", "Moderate", "Heavy"};
	public static final String[] CLIMATE_WEATHER_CONDITION_NAMES = {"Rain", "Rain Showers", "Drizzle", "Freezing Rain",
			"Freezing Drizzle", "Snow", "Snow Showers", "Blowing Snow", "Sleet", "Hail", "Thunderstorms", "Fog",
			"Freezing Fog", "Haze", "Smoke", "Dust", "Blowing Dust", "Frost", "Ice Crystals"};
	public static final String[] CLIMATE_CLOUD_CONDITION_NAMES = {"Clear", "Mostly Clear", "Partly Cloudy",
			"Mostly Cloudy", "Overcast"};

	public static final String[] ELECTRICITY_PROVIDER_IDS = {"None", "Other"};
	/** Index 1 is profile 2. */
	public static final String[] AUTO_DR_PROFILES = {"Profile 1", "Profile 2"};
	public static final String[] AUTO_DR_COMPLIANCE_LEVELS = {"Level A", "Level B"};
	/** Index 1 is push. */
	public static final String[] AUTO_DR_VTN_INTERACTION_MODES = {"Pull", "Push"};
	/**
	 * EventDetailsDialog compares a cell's text with entry 0 to decide opt in versus opt out, so
	 * entry 0 must stay the opt-in wording and match what the grid shows.
	 */
	public static final String[] AUTO_DR_OPT_STATUS = {"Opt In", "Opt Out"};

	/** The order of BackupRestore's COPY_OPTION_* values 0 to 3. */
	public static final String[] WEB_MODULE_COPY_OPTIONS = {"Copy", "Copy All", "Skip", "Skip All"};

	/** Seven names starting with Sunday. */
	public static final String[] dowNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	/**
	 * Twelve entries with January at index 0.
	 */
	public static final String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December"};
	/** Users of the log by their number; entry 0 also stands for an unknown number. */
	public static final String[] log_uids = {"System", "Admin", "User 1", "User 2", "User 3", "User 4", "User 5",
			"User 6", "User 7", "User 8", "User 9"};

	/**
	 * The second entry of each row is the field name, and a row's position is its column index, so
	 * inserting a row in the middle shifts the index of every later column in its grid.
	 */
	public static final String[][] ISY_FINDER_COLUMNS = {{"Device", "device"}, {"URL", "url"}, {"UUID", "uuid"}};
	public static final String[][] ADDRESS_BOOK_COLUMNS = {{"Email Address", "email"}};
	public static final String[][] NOTIFICATION_COLUMNS = {{"Name", "name"}, {"Recipients", "rule"}, {"ID", "id"}};
	public static final String[][] NOTIFICATION_CUSTOMIZATION_COLUMNS = {{"Name", "name"}, {"Content", "value"}, {"ID", "id"}};
	public static final String[][] WOL_COLUMNS = {{"Name", "name"}, {"Wake On LAN", "rule"}, {"ID", "id"}};
	public static final String[][] NET_RESOURCE_COLUMNS = {{"Name", "name"}, {"Resource", "rule"}, {"ID", "id"}};
	public static final String[][] ZIGBEE_DIAGNOSTICS_COLUMNS = {{"EUID", "euid"}, {"Status", "status"},
			{"Node ID", "nodeId"}, {"Parent ID", "parentId"}, {"Signal", "signal"}, {"Last Heard", "timestamp"}};
	public static final String[][] POWER_MANAGEMENT_COLUMNS = {{"Name", "name"}, {"Device Class", "deviceClass"},
			{"Wattage", "wattage"}, {"Duty Cycle Period (sec)", "dcPeriod"}};
	public static final String[][] OPEN_ADR_EVENT_COLUMNS = {{"Event", "event"}, {"Start Time", "startTime"},
			{"End Time", "endTime"}, {"Status", "status"}, {"Priority", "priority"}, {"Opt Status", "optStatus"},
			{"Current Value", "currValue"}};
	public static final String[][] OPEN_ADR_INTERVALS_COLUMNS = {{"Interval", "interval"}, {"Duration", "duration"},
			{"Start Time", "startTime"}, {"End Time", "endTime"}, {"Type", "type"}, {"Value", "value"},
			{"Mode", "mode"}};

	public static class ELK {
		/** Keypad keys by the index of UDElk.keys. */
		public static final String[] keyNames = {"F1", "F2", "F3", "F4", "F5", "F6", "Stay", "Exit", "Chime",
				"Bypass", "Elk", "Down", "Up", "Right", "Left"};
	}

	/**
	 * For example, "Scene" gives "New Scene".
	 */
	public static String getNewNodeLabel(String nodeLabel) {
		return "New " + nodeLabel;
	}

	/**
	 * With fullName true it asks for the whole new name, and with false for a suffix only; both
	 * print the name in bold and the address in parentheses, e.g. "Lamp" and "1 2 3 1" give
	 * "…<b>Lamp</b> (1 2 3 1):".
	 */
	public static String getRenameSuffixPrompt(String name, String address, boolean fullName) {
		return String.format(fullName ? "<html>New name for <b>%s</b> (%s):</html>"
				: "<html>Suffix to add to the new name of <b>%s</b> (%s):</html>", name, address);
	}

	/**
	 * A null deviceName drops the "from" part, giving the same text removeGroupFromISY gives for a
	 * single name.
	 */
	public static String removeObjectFromISY(String names, String deviceName) {
		return deviceName == null ? String.format("<html>Remove <b>%s</b>?</html>", names)
				: String.format("<html>Remove <b>%s</b> from <b>%s</b>?</html>", names, deviceName);
	}

	public static String removeGroupFromISY(String name) {
		return String.format("<html>Remove <b>%s</b>?</html>", name);
	}

	/**
	 * With confirm true the message ends in a question about moving the controller; with false it
	 * states that a device controls one scene only.
	 */
	public static String alreadyAMaster(String nodeName, String groupName, boolean confirm) {
		return String.format("<html><b>%s</b> is already the controller of <b>%s</b>.%s</html>", nodeName, groupName,
				confirm ? "<br>Move it to this scene as a controller?" : "<br>A device can be the controller of one scene only.");
	}

	public static String getMoveConfirmationMessage(String targetName) {
		return String.format("<html>Add the following to <b>%s</b>:</html>", targetName);
	}

	/**
	 * A null nodeName gives a message about the whole system instead of a named device.
	 */
	public static String getDeviceBusyMessage(String nodeName) {
		return nodeName == null ? "<html>The system is busy.<br>Please try again later.</html>"
				: String.format("<html><b>%s</b> is busy.<br>Please try again later.</html>", nodeName);
	}

	/**
	 * The address comes first among the parameters but is printed second, after the bold name.
	 */
	public static String getNodeInErrorMessage(String address, String name) {
		return String.format("<html>Cannot communicate with <b>%s</b> (%s).<br>Please check its power and connections.</html>",
				name, address);
	}

	public static String getInternetAccessEnabledMessage(String url) {
		return String.format("<html>Internet access is enabled.<br>The system can be reached at <b>%s</b></html>", url);
	}

	public static String getCertificateWarningMessage() {
		return "<html>Internet access is enabled while the system still uses its default SSL certificate.<br>"
				+ "Disable Internet access, or install a certificate of your own.</html>";
	}

	public static String getProductDisclaimerBody(String url) {
		return String.format("<html>Please read the license agreement at<br><b>%s</b><br><br>"
				+ "Click Read to open it, and Agree to accept it.</html>", url);
	}

	/**
	 * Unlike most messages it has no <html> wrapper and ends in <br>; install true, mid 5 and
	 * "Climate" give "Install <b>Climate</b> (5)<br>".
	 */
	public static String getInstallModuleMessage(int mid, String description, boolean install) {
		return String.format("%s <b>%s</b> (%d)<br>", install ? "Install" : "Remove", description, mid);
	}

	public static String getSystemStatus(int status) {
		// Only status 10 reads Ready; every other value, including 0 and negatives, reads Busy.
		return status == 10 ? "Ready" : "Busy";
	}

	public static String updateAvailable(String version) {
		return String.format("Update available: %s", version);
	}

	/**
	 * A null description is replaced by "" because String.format would print the word null.
	 */
	public static String updateAvailable(String deviceName, String version, String description) {
		return String.format("<html>An update is available for <b>%s</b>: version <b>%s</b><br>%s<br><br>"
				+ "Do you want to upgrade now?</html>", deviceName, version, description == null ? "" : description);
	}

	/**
	 * With upgrade true it warns about an upgrade, and with false about restoring a backup; both
	 * warn against turning the system off.
	 */
	public static String getUpdateWarning(boolean upgrade) {
		return upgrade ? "<html>The system restarts after the upgrade, and is not available while it upgrades.<br>Do not turn it off.</html>"
				: "<html>Restoring a backup replaces the current configuration, and the system restarts.<br>Do not turn it off.</html>";
	}

	/**
	 * The sizes are printed as bare numbers with no unit, and &nbsp; keeps the gaps between them
	 * from collapsing in HTML.
	 */
	public static String getFSStatMessage(boolean active, long total, long free, long used, long bad, long reserved) {
		return String.format("<html>File system: %s &nbsp; Total: %d &nbsp; Free: %d &nbsp; Used: %d &nbsp; Bad: %d &nbsp; Reserved: %d</html>",
				active ? "active" : "not active", total, free, used, bad, reserved);
	}

	public static String getSysStatMessage(String startupTime, boolean active, long total, long free, long used, long bad,
			long reserved, boolean html) {
		// The text is built with newlines first so that one format serves both plain and HTML
		// output.
		String text = String.format("Started: %s\nFile system: %s\nTotal: %d\nFree: %d\nUsed: %d\nBad: %d\nReserved: %d",
				startupTime, active ? "active" : "not active", total, free, used, bad, reserved);
		// For HTML each \n becomes <br> inside an <html> wrapper, so "Started: x\nFile system:
		// active" becomes "<html>Started: x<br>File system: active…</html>".
		return html ? "<html>" + text.replace("\n", "<br>") + "</html>" : text;
	}

	public static String getExistsMessage(String name, boolean ask) {
		// With ask true the message asks the user to choose; with false it only states that the
		// name exists in the destination.
		return ask ? String.format("<html><b>%s</b> already exists. What do you want to do?</html>", name)
				: String.format("<html><b>%s</b> already exists in the destination.</html>", name);
	}

	public static String getUnsavedData(String tab) {
		return String.format("<html>%s has unsaved changes.<br>Do you want to save them?</html>", tab);
	}

	public static String getNetworkConfigChange(String newConfig, String oldConfig) {
		return String.format("<html>The network configuration of the backup differs from the current one.<br><br>"
				+ "Backup: %s<br>Current: %s<br><br>Use the network configuration of the backup?</html>", newConfig, oldConfig);
	}

	public static String getSetUserCredentials(String user, String userId) {
		return String.format("<html>Set the user id of <b>%s</b> to <b>%s</b> and change its password?</html>", user, userId);
	}

	/** The measurement system stored for a list index: 1 for U.S., 2 for metric. */
	public static int measurementSystemListIxToValue(int ix) {
		// Any index other than 1 gives 1, so -1, which a combo box reports when nothing is
		// selected, maps to U.S.
		return ix == 1 ? 2 : 1;
	}

	public static int measurementSystemValueToListIx(int value) {
		// Any value other than 2 gives index 0, so 0 or 3 also select U.S.; the round trip index 0
		// → 1 → 0 and index 1 → 2 → 1 holds.
		return value == 2 ? 1 : 0;
	}
}
