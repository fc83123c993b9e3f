/*
 * Holds the control and action codes that the RCS views and widgets use to read node values and
 * build fan-state choices; relay status and thermostat temperature share the code "ST".
 */
package com.telrenix.ui.driver.rcs;

class RCSConstants 
{

    public static String TSTAT_TEMPERATURE = "ST";
    public static String TSTAT_FAN_STATE = "CLIFS";
    public static String TSTAT_HEAT_SETPOINT = "CLISPH";
    public static String TSTAT_COOL_SETPOINT = "CLISPC";
    public static String TSTAT_MODE = "CLIMD";
    public static String TSTAT_SCHEDULE_MODE = "CLISMD";
    public static String TSTAT_ACTION_FAN_STATE_AUTO = "0"; 
    public static String TSTAT_ACTION_FAN_STATE_ON = "1"; 
    public static String RELAY_STATUS = "ST";
}
