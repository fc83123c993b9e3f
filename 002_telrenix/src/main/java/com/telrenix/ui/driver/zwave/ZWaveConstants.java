package com.telrenix.ui.driver.zwave;

/**
 * Holds string keys used within this package to tag widgets by technical category.
 */
class ZWaveConstants {
	/**
	 * Internal constants for Technical categories for widgets, etc.
	 */
	public static class TCat {

		/**
		 * Technical category constant for the query category.
		 */
		public final static String QUERY = "query";

		/**
		 * Technical category constant for heartbeat.
		 */
		public final static String HEARTBEAT = "heartbeat";

		/**
		 * Technical category constant for the dimmer switch.
		 */
		public final static String DIMMER = "dimmer";

		/**
		 * Technical category constant for the relay switch.
		 */
		public final static String RELAY = "relay";

		/**
		 * Technical category constant for the relay sensor.
		 */
		public final static String RELAY_SENSOR = "relay_sensor";

		/**
		 * Technical category constant for the manual deadbolt that can only be unlocked.
		 */
		public final static String MANUAL_DEADBOLT_UNLOCK_ONLY = "manual_deadbolt_unlock_only";

		/**
		 * Technical category constant for the manual deadbolt.
		 */
		public final static String MANUAL_DEADBOLT = "manual_deadbolt";

		/**
		 * Technical category constant for the power deadbolt.
		 */
		public final static String POWER_DEADBOLT = "power_deadbolt";

		/**
		 * Technical category constant for a valve whose open status is 0.
		 */
		public final static String VALVE_OPEN_ST_0 = "valve_open_ST_0";
		/**
		 * Technical category constant for closed at 0 and open at 100.
		 */
		public final static String CLOSE_0_OPEN_100 = "close_0_open_100";

		/**
		 * Technical category constant for thermostat.
		 */
		public final static String THERMOSTAT = "thermostat";

		/** Technical category constant for time. */
		public final static String TIME = "time";

		/** Technical category constant for a user number from 1 to 30. */
		public final static String USRNUM_1_30 = "usrnum_1_30";

		/** Technical category constant for a user number from 1 to 250. */
		public final static String USRNUM_1_250 = "usrnum_1_250";

		/**
		 * Technical category constant for the user alert code.
		 */
		public final static String UAC_1_30 = "uac_1_30";
	}
}
