/*
 * Holds only compile-time constants and no behavior: short command and property code strings,
 * single-character flag values and integer mode numbers, grouped by blank lines and one banner
 * comment. Every field is public static final with a constant initializer, so javac copies each
 * value into the classes that read it, and changing a value means recompiling those classes too.
 * Several string and char values repeat across groups, so a value alone does not show which
 * constant it came from.
 */
package com.torriren.insteon.client;

public class InsteonConstants {
    /**
     * 0x1f is 31 decimal; being a short, it widens to int with no loss.
     */
    public static final short DEFAULT_RAMP_RATE = 0x1f;

    public static final String LINK = "LNK";
    public static final String ON_LEVEL = "OL";
    public static final String RAMP_RATE = "RR";

    public static final String RESET = "RESET";
    public static final String ERR = "ERR";

    public static final String DEVICE_STATUS = "ST";
    public static final String DEVICE_ON = "DON";
    public static final String DEVICE_OFF = "DOF";
    public static final String DEVICE_FAST_ON = "DFON";
    public static final String DEVICE_FAST_OFF = "DFOF";
    public static final String LIGHT_DIM = "DIM";
    public static final String LIGHT_BRIGHT = "BRT";
    public static final String BEGIN_MANUAL_CHANGE = "BMAN";
    public static final String STOP_MANUAL_CHANGE = "SMAN";
    /**
     * Direction values are the strings "1" and "0", so compare them with equals; "1" also equals
     * PLM_LINK_REC_ACTION and other groups' values.
     */
    public static final String BEGIN_MANUAL_CHANGE_UP = "1";
    public static final String BEGIN_MANUAL_CHANGE_DOWN = "0";

    public static final String CURRENT_POWER = "CPW";
    public static final String TOTAL_POWER = "TPW";

    public static final String GET_SCENE_CTL_PROFILES = "G_CTL_SP";
    public static final String GET_SCENE_PROFILES = "G_SP";
    /**
     * These follow the literal pattern S_<code>_SP around ON_LEVEL ("OL") and RAMP_RATE ("RR"),
     * but the strings are written out, so changing either code does not update them.
     */
    public static final String SET_ON_LEVEL_SCENE_PROFILE = "S_OL_SP";
    public static final String SET_RAMP_RATE_SCENE_PROFILE = "S_RR_SP";

    // -------------------------------------- Climate Control -------------
    // ----------

    public static final String CLIMATE_FAN_STATE = "CLIFS";
    public static final String CLIMATE_MODE = "CLIMD";
    public static final String CLIMATE_HUMIDITY = "CLIHUM";
    public static final String CLIMATE_HEAT_SETPOINT = "CLISPH";
    public static final String CLIMATE_COOL_SETPOINT = "CLISPC";
    public static final String CLIMATE_HEAT_COOL_STATE = "CLIHCS";
    public static final String CLIMATE_ENERGY_MODE = "CLIEMD";
    /**
     * Same S_<code>_SP pattern around the climate codes above; the CLNRT code inside the cleanup
     * option string has no constant of its own in this class.
     */
    public static final String SET_FAN_STATE_SCENE_PROFILE = "S_CLIFS_SP";
    public static final String SET_THERMOSTAT_MODE_SCENE_PROFILE = "S_CLIMD_SP";
    public static final String SET_HEAT_SETPOINT_SCENE_PROFILE = "S_CLISPH_SP";
    public static final String SET_COOL_SETPOINT_SCENE_PROFILE = "S_CLISPC_SP";
    public static final String SET_ENERGY_MODE_SCENE_PROFILE = "S_CLIEMD_SP";
    public static final String SET_CLEANUP_OPTION_SCENE_PROFILE = "S_CLNRT_SP";

    /**
     * Mode numbers skip 4: they run 0 to 3, then 5 to 7, so no constant names the value 4.
     */
    public static final int THERMOSTAT_MODE_OFF = 0;
    public static final int THERMOSTAT_MODE_HEAT = 1;
    public static final int THERMOSTAT_MODE_COOL = 2;
    public static final int THERMOSTAT_MODE_AUTO = 3;
    public static final int THERMOSTAT_MODE_PROGRAM_AUTO = 5;
    public static final int THERMOSTAT_MODE_PROGRAM_HEAT = 6;
    public static final int THERMOSTAT_MODE_PROGRAM_COOL = 7;

    public static final String GET_PLM_INFO = "G_PLM_INFO";
    public static final String GET_ALL_PLM_LINKS = "G_PLM_ALL";
    public static final String GET_DEV_LINKS_TABLE = "G_DEV_ALL";
    public static final String GET_ISY_LINKS_TABLE = "G_ISY_ALL";
    public static final String STOP_DEVICE_SPECIFIC = "STOP";

    public static final String SET_KPL_BUTTON_GROUPS = "S_BG";
    public static final String GET_KPL_BUTTON_GROUPS = "G_BG";
    /**
     * 0x01 is also the value of BUTTON_TOGGLE_NON_TOGGLE and KPL_BACKLIGHT_HIGH, so a switch over
     * chars cannot list these as separate case labels.
     */
    public static final char KPL_MUTUAL_EXCLUSIVE_BUTTONS_FLAG = 0x01;

    public static final String SET_KPL_BUTTON_TOGGLE = "S_BT";
    public static final String GET_KPL_BUTTON_TOGGLE = "G_BT";
    public static final String BUTTON_TOGGLE = "BT";
    /**
     * Per-button values are 0x00, 0x01 and 0x02, while the all-button forms are 0xF1 and 0xF2 (241
     * and 242); char is unsigned, so these stay positive when widened to int.
     */
    public static final char BUTTON_TOGGLE_INIT = 0x02;
    public static final char BUTTON_TOGGLE_TOGGLE = 0x00;
    public static final char BUTTON_TOGGLE_NON_TOGGLE = 0x01;
    public static final char BUTTON_TOGGLE_ALL = 0xF1;
    public static final char BUTTON_NON_TOGGLE_ALL = 0xF2;

    public static final String BUTTON_BACKLIGHT = "BLL";
    public static final String SET_KPL_BUTTON_BACKLIGHT = "S_BL";
    public static final String GET_KPL_BUTTON_BACKLIGHT = "G_BL";

    public static final String SET_PROPERTY = "SETPROP";
    public static final String GET_PROPERTIES = "GETPROPS";
    public static final String QUERY_PROPERTIES = "QRYPROPS";

    /**
     * High is 0x01 and low 0x00, the same numbers as the non-toggle and toggle values above.
     */
    public static final char KPL_BACKLIGHT_HIGH = 0x01;
    public static final char KPL_BACKLIGHT_LOW = 0x00;

    public static final String BUTTON_GROUP = "BUTG";
    /**
     * 0x04 and 0x08 are single distinct bits, so OR-ing them gives 0x0C and each can still be
     * tested with its own mask.
     */
    public static final char LINK_AN_IRLINC_FLAG = 0x04;
    public static final char LINK_A_REMOTELINC_FLAG = 0x08;

    public static final String SET_TIMER_VALUE = "S_TV";
    public static final String GET_TIMER_VALUE = "G_TV";
    public static final String SET_SCHEDULE = "S_SCHED";

    public static final String INSTEON_DB_OPS_COMMAND = "DB";

    /**
     * Link record actions are the strings "1", "2" and "3", not ints.
     */
    public static final String PLM_LINK_REC_ACTION = "1";
    public static final String DEVICE_LINK_REC_ACTION = "2";
    public static final String DEVICE_ISY_LINK_REC_ACTION = "3";

    /**
     * Engine option codes share the IEO stem with S_, G_ and Q_ prefixes.
     */
    public static final String SET_INSTEON_ENGINE_OPTION = "S_IEO";
    public static final String GET_INSTEON_ENGINE_OPTION = "G_IEO";
    public static final String QUERY_INSTEON_ENGINE_OPTION = "Q_IEO";
    public static final String RECALIBRATE_ENGINE_VERSIONS = "R_EV";

    
    public static final String REMOTELINC2_LED_PROPERTY = "LED";
    /**
     * "BEEP", "PLOCK" and "LED" are also the IOLINC property names below, so a received name
     * matches constants in both groups.
     */
    public static final String REMOTELINC2_BEEP_PROPERTY = "BEEP";
    public static final String REMOTELINC2_PLOCK_PROPERTY = "PLOCK";
    
    public static final String REMOTELINC2_MODE_PROPERTY = "MODE";
    
    /**
     * Mode values are strings "1" to "6" and do not follow button count: the 4-button mode is "1"
     * and the 1-button mode is "4".
     */
    public static final String REMOTELINC2_MODE_4_BUTTON_VALUE = "1";
    public static final String REMOTELINC2_MODE_8_BUTTON_TOGGLE_VALUE = "2";
    public static final String REMOTELINC2_MODE_8_BUTTON_NON_TOGGLE_VALUE = "3";
    public static final String REMOTELINC2_MODE_1_BUTTON_VALUE = "4";
    public static final String REMOTELINC2_MODE_2_BUTTON_TOGGLE_VALUE = "5";
    public static final String REMOTELINC2_MODE_2_BUTTON_NON_TOGGLE_VALUE = "6";
    
    public static final String REMOTELINC2_PROPERTY_VALUE_ON = "1";
    public static final String REMOTELINC2_PROPERTY_VALUE_OFF = "0";
    
    /**
     * 0x40 is 64 decimal, a single bit.
     */
    public static final char KEYPAD_LINC_SUB_BUTTON_REMOTE_OFF_VERSION = 0x40;
    
    public static final String IOLINC_REVERSE_PROPERTY = "REVERSE";
    public static final String IOLINC_BEEP_PROPERTY = "BEEP";
    public static final String IOLINC_RELAY_PROPERTY = "RELAY";
    public static final String IOLINC_SEND_X10_PROPERTY = "X10";
    public static final String IOLINC_PLOCK_PROPERTY = "PLOCK";
    public static final String IOLINC_LED_PROPERTY = "LED";
    
    /**
     * These equal the REMOTELINC2 on and off strings.
     */
    public static final String IOLINC_PROPERTY_VALUE_OFF = "0";
    public static final String IOLINC_PROPERTY_VALUE_ON = "1";

    public static final String IOLINC_MHOLD_PROPERTY = "MHOLD";
    public static final String IOLINC_MTYPE_PROPERTY = "MTYPE";

    /**
     * Latch is "0", the same string as IOLINC_PROPERTY_VALUE_OFF, and the momentary variants run
     * "1" to "3".
     */
    public static final String IOLINC_PROPERTY_VALUE_LATCH = "0";
    public static final String IOLINC_PROPERTY_VALUE_MOMENTARY_A = "1";
    public static final String IOLINC_PROPERTY_VALUE_MOMENTARY_B = "2";
    public static final String IOLINC_PROPERTY_VALUE_MOMENTARY_C = "3";
}
