/*
 * Holds string constants for the Z-Wave driver: a nested group of category identifiers and two
 * thermostat fan-mode values.
 */
package com.telrenix.ui.driver.zwave;

/**
 * The class is package-private, so these constants are reachable only from
 * com.telrenix.ui.driver.zwave.
 */
class ZWaveConstants {

    /**
     * Each value is its constant's name in lowercase, except VALVE_OPEN_ST_0, whose value keeps
     * "ST" uppercase.
     */
    public static class TCat {
        public static final String QUERY = "query";
        public static final String RESET = "reset";
        public static final String HEARTBEAT = "heartbeat";
        public static final String DIMMER = "dimmer";
        public static final String RELAY = "relay";
        public static final String RELAY_SENSOR = "relay_sensor";
        public static final String MANUAL_DEADBOLT_UNLOCK_ONLY = "manual_deadbolt_unlock_only";
        public static final String MANUAL_DEADBOLT = "manual_deadbolt";
        public static final String POWER_DEADBOLT = "power_deadbolt";
        public static final String VALVE_OPEN_ST_0 = "valve_open_ST_0";
        public static final String CLOSE_0_OPEN_100 = "close_0_open_100";
        public static final String THERMOSTAT = "thermostat";
        public static final String TIME = "time";
        public static final String UAC_1_30 = "uac_1_30";
        public static final String USRNUM_1_30 = "usrnum_1_30";
        public static final String USRNUM_1_250 = "usrnum_1_250";
        
        
    }

    /** Thermostat fan mode values (ZWaveFanStateWidget) */
    public static final String TSTAT_ACTION_FAN_STATE_AUTO = "0";
    /**
     * Fan modes are the strings "0" and "1", so equals() against an Integer 0 or 1 returns false.
     */
    public static final String TSTAT_ACTION_FAN_STATE_ON = "1";
    

    
}
