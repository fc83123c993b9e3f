/*
 * Holds the numeric device category and sub category codes as char constants, and decides whether
 * two category/sub category pairs count as compatible. A sub category value means something only
 * beside its category, because the same number recurs under many categories. When the class loads,
 * the static block packs each pair of its local groups into an int key with toKey and stores the
 * group's index in compatMap. isCompatible reads that map, which Java fills before any static
 * method can run. The small getters each pass one fixed pair to getUDML, and deviceTypeIds lists
 * known sub categories per category for outside use.
 */
package com.torriren.insteon.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything here is static, so callers reach the codes, the lookup tables and the helpers through
 * the class name without building an instance.
 */
public class DeviceTypes {
	/**
	 * DEV_CAT_ZERO and DEV_CAT_CONTROLLER both hold 0x00, and the SWITCH and SWITCHED light
	 * control names further down are the same 0x02. A switch or map keyed on these values cannot
	 * tell the aliases apart.
	 */
	public static final char DEV_CAT_ZERO = 0x00;
	public static final char DEV_CAT_CONTROLLER = 0x00;		/**< Doorlinc and remotelinc*/
	public static final char DEV_CAT_DIM_LIGHT_CONTROL = 0x01;
	public static final char DEV_CAT_SWITCHED_LIGHT_CONTROL = 0x02;
	public static final char DEV_CAT_SWITCH_LIGHT_CONTROL = DEV_CAT_SWITCHED_LIGHT_CONTROL;
	public static final char DEV_CAT_NETWORK_BRIDGE = 0x03;
	public static final char DEV_CAT_IRRIGATION_CONTROL = 0x04;
	public static final char DEV_CAT_CLIMATE_CONTROL = 0x05;
	public static final char DEV_CAT_POOL_CONTROL = 0x06;
	/**< Generic sensors, IOLinc */ 
	public static final char DEV_CAT_SENSOR_ACTUATOR = 0x07;
	public static final char DEV_CAT_HOME_ENTERTAINMENT = 0x08;
	public static final char DEV_CAT_ENERGY_MANAGEMENT = 0x09;
	public static final char DEV_CAT_APPLIANCE_CONTROL = 0x0a;
	public static final char DEV_CAT_PLUMBING = 0x0b;
	public static final char DEV_CAT_COMMUNICATION = 0x0c;
	public static final char DEV_CAT_COMPUTER_CONTROL = 0x0d;
	public static final char DEV_CAT_WINDOWS_COVERING = 0x0e;
	public static final char DEV_CAT_ACCESS_CONTROL = 0x0f;
	public static final char DEV_CAT_SECURITY_HEALTH_SAFETY = 0x10;
	public static final char DEV_CAT_SURVEILLANCE = 0x11;
	public static final char DEV_CAT_AUTOMOTIVE = 0x12;
	public static final char DEV_CAT_PET_CARE = 0x13;
	public static final char DEV_CAT_TOYS = 0x14;
	public static final char DEV_CAT_TIME_KEEPING = 0x15;
	public static final char DEV_CAT_HOLIDAY = 0x16;
	/**
	 * isCompatible rejects any pair whose first category is this value before it looks at anything
	 * else.
	 */
	public static final char DEV_CAT_INSTEON_A10 = 0x71;
	/**
	 * char is an unsigned 16-bit type. A code such as 0xff therefore widens to the int 255 in
	 * toKey, and the key stays positive where a signed byte would turn negative.
	 */
	public static final char DEV_CAT_UNKNOWN = 0xff;

	/*
	 * For Pseudo Sub Category Types
	 */
	public static final char DEV_SCAT_INSTEON_A10_GENERIC_X10 = 0x01;
	/**
	 * The same two values, 0x01 and 0x02, come back later as DEV_SCAT_X10 and DEV_SCAT_A10. Paired
	 * with DEV_CAT_INSTEON_A10, the names give identical keys.
	 */
	public static final char DEV_SCAT_INSTEON_A10_GENERIC_A10 = 0x02;

	/**
	 * Controllers
	 */
	public static final char DEV_SCAT_CONTROLINC_2430 = 0x00;
	/**
	 * Controller sub category values are not contiguous: 0x00, 0x05, 0x06, 0x09 and 0x0e, then
	 * 0x10 through 0x1c with 0x13 absent. The 0x10 to 0x1c remotes are the only controller codes
	 * that the static block places in compatibility groups.
	 */
	public static final char DEV_SCAT_ICON_REMOTELINC_2843 = 0x05;
	public static final char DEV_SCAT_ICON_TABLETOP_2830 = 0x06;
	public static final char DEV_SCAT_SIGNALINC_2442  = 0x09;
	public static final char DEV_SCAT_REMOTELINC_EZ = 0x0e;
	public static final char DEV_SCAT_REMOTE_LINC_2_KEYPAD_4 = 0x10;
	public static final char DEV_SCAT_REMOTE_LINC_2_SWITCH = 0x11;
	public static final char DEV_SCAT_REMOTE_LINC_2_KEYPAD_8 = 0x12;
	public static final char DEV_SCAT_MINI_REMOTE_2342_432_KEYPAD_4 = 0x14;
	public static final char DEV_SCAT_MINI_REMOTE_2342_442_SWITCH = 0x15;
	public static final char DEV_SCAT_MINI_REMOTE_2342_422_KEYPAD_8 = 0x16;
	public static final char DEV_SCAT_MINI_REMOTE_2342_532_KEYPAD_4 = 0x17;
	public static final char DEV_SCAT_MINI_REMOTE_2342_522_KEYPAD_8 = 0x18;
	public static final char DEV_SCAT_MINI_REMOTE_2342_542_SWITCH = 0x19;
	public static final char DEV_SCAT_MINI_REMOTE_2342_222_KEYPAD_8 = 0x1a;
	public static final char DEV_SCAT_MINI_REMOTE_2342_232_KEYPAD_4 = 0x1b;
	public static final char DEV_SCAT_MINI_REMOTE_2342_242_SWITCH = 0x1c;

	/**
	 * Dimmable 
	 */
	public static final char DEV_SCAT_LAMPLINC_V2_2456D3 = 0x00;
	public static final char DEV_SCAT_SWITCHLINC_V2_DIMMER_2476D = 0x01;
	public static final char DEV_SCAT_INLINE_DIMMABLE = 0x02;
	public static final char DEV_SCAT_ICON_SWITCH_DIMMER_2876D3 = 0x03;/**< 2876D3 Dual Band Switch */
	public static final char DEV_SCAT_SWITCHLINK_V2_DIMMER_2476DH = 0x04;/**< 2476DH, Dual Band SwitchLinc V2 (Hardwired On) */
	public static final char DEV_SCAT_KEYPADLINC_TIMER_2484DWH8 = 0x05;/**< 2484DWH8, On Hold dimmer, countdown timer */
	public static final char DEV_SCAT_LAMPLINC_2_PIN = 0x06; /**< Dual Band LampLinc not V2 */ 
	public static final char DEV_SCAT_ICON_LAMPLINC_V2_2_PIN_2856D2 = 0x07;
	public static final char DEV_SCAT_SWITCHLINC_TIMER_2476DT = 0x08;
	public static final char DEV_SCAT_KEYPADLINC_DIMMER_2486D = 0x09;
	/**
	 * The value 0x0a stands for a different device in each category that uses it. Here it is the
	 * in-wall controller; under switched lighting it is the SwitchLinc relay, under climate
	 * control the TempLinc, and under security the smoke sensor. Every lookup must therefore pair
	 * a sub category with its category, as toKey does.
	 */
	public static final char DEV_SCAT_ICON_INWALL_CONTROLLER_2886D = 0x0a; /**< 2886D, Keypad */
	public static final char DEV_SCAT_PLUGIN_DIMMER_2632_422 = 0x0b;
	public static final char DEV_SCAT_KEYPADLINC_DIMMER_2486DWH8 = 0x0c; /**< dual band */
	public static final char DEV_SCAT_SOCKETLINC_2454D = 0x0d;
	public static final char DEV_SCAT_BIPHY_LAMPLINC_B2457D2 = 0x0e;
	public static final char DEV_SCAT_PLUGIN_DIMMER_2632_432 = 0x0f;
	public static final char DEV_SCAT_PLUGIN_DIMMER_2632_442 = 0x11;
	public static final char DEV_SCAT_PLUGIN_DIMMER_2632_522 = 0x12;
	public static final char DEV_SCAT_ICON_SWITCHLINC_DIMMER_BELL_CANADA = 0x13; /**< 2876D1 Bell Canada */
	public static final char DEV_SCAT_TOGGLELINC_DIMMER_2466D = 0x17;
	public static final char DEV_SCAT_COMPANION_DIMMER_2474D = 0x18;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_W_BEEP_2476D = 0x19/**< 2476D1,Dual Band */;
	public static final char DEV_SCAT_INLINE_LINC_DIMMER_2475D = 0x1a;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_2486D_6 = 0x1b;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_2486D_8 = 0x1c;
	public static final char DEV_SCAT_SWITCH_LINC_DIMMER_2476DH = 0x1d;
	public static final char DEV_SCAT_ICON_SWITCH_DIMMER_2876DB = 0x1e;
	public static final char DEV_SCAT_TOGGLELINC_DIMMER_2466D_2 = 0x1f;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2477D = 0x20;
	public static final char DEV_SCAT_OUTLETLINC_DIMMER_2472D_DUAL_BAND = 0x21;
	public static final char DEV_SCAT_LAMPLINC_2_PIN_DIMMER_2457D2X = 0x22;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2WIRE_2474DWH = 0x24;
	public static final char DEV_SCAT_BALLAST_DIMMER_2475DA2 = 0x25;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2477D_SP = 0x27;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_2486D_8_SP = 0x29;
	public static final char DEV_SCAT_LAMPLINC_2_PIN_DIMMER_2457D2X_SP = 0x2a;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2477DH_SP = 0x2b;
	public static final char DEV_SCAT_INLINELINC_DIMMER_2475D_SP = 0x2c;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2477DH = 0x2d;
	public static final char DEV_SCAT_FANLINC_2475F = 0x2e;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2476D = 0x30;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2478D = 0x31;
	public static final char DEV_SCAT_INLINELINC_DIMMER_2475DA1 = 0x32;
	public static final char DEV_SCAT_DIN_RAIL_DIMMER_2452_222 = 0x34;
	public static final char DEV_SCAT_MICRO_MODULE_DIMMER_2442_222 = 0x35;
	public static final char DEV_SCAT_DIN_RAIL_DIMMER_2452_422 = 0x36;
	public static final char DEV_SCAT_DIN_RAIL_DIMMER_2452_522 = 0x37;
	public static final char DEV_SCAT_MICRO_MODULE_DIMMER_2442_422 = 0x38;
	public static final char DEV_SCAT_MICRO_MODULE_DIMMER_2442_522 = 0x39;
	public static final char DEV_SCAT_LED_BULB_8WATT_2672_222 = 0x3a;
	public static final char DEV_SCAT_BALLAST_DIMMER_2446_422 = 0x3d;
	public static final char DEV_SCAT_BALLAST_DIMMER_2446_522 = 0x3e;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_2334_2_8_BUTTON = 0x41;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_2334_2_5_BUTTON = 0x42;
	public static final char DEV_SCAT_LED_BULB_12WATT_PAR38_2674_222 = 0x49;
	public static final char DEV_SCAT_PLUGIN_DIMMER_2632_452 = 0x50;
	public static final char DEV_SCAT_MICRO_MODULE_DIMMER_2442_522_BR = 0x53;
	public static final char DEV_SCAT_DIN_RAIL_DIMMER_2452_522_BR = 0x54;
	public static final char DEV_SCAT_SWITCHLINC_DIMMER_2432_622 = 0x55;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_2334_632 = 0x56;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_I3 = 0x57;
	public static final char DEV_SCAT_DIAL_DIMMER_I3 = 0x58;
	public static final char DEV_SCAT_KEYPAD_LINC_DIMMER_I3 = 0x59;
	/**
	 * Switched Lighting Controls
	 */
	public static final char DEV_SCAT_KEYPADLINC_RELAY_2486SWH8	= 0x05;/**< 2486SWH8, On hold relay, countdown timer */
	public static final char DEV_SCAT_APPLIANCELINC_OUTDOOR_2456S3E	= 0x06;
	public static final char DEV_SCAT_TIMERLINC_2456S3T	= 0x07;/**< ApplianceLinc w/ Timer * String = NR, Onhold, Link design */
	public static final char DEV_SCAT_OUTLETLINC_2473 = 0x08;
	public static final char DEV_SCAT_APPLIANCELINC_2456S3 = 0x09;/**< ApplianceLinc * String = NR, Onhold, Link design */
	public static final char DEV_SCAT_SWITCHLINC_RELAY_2476S = 0x0a; /**< SwitchLinc Relay Dual Band NR */
	public static final char DEV_SCAT_ICON_ON_OFF_SWITCH_2876S = 0x0b; /**< 2876S */
	public static final char DEV_SCAT_ICON_APPLIANCE_ADAPTER_2856S3 = 0x0c; /**< 2856S3, Dual Band */
	public static final char DEV_SCAT_TOGGLELINC_RELAY_2466S = 0x0d;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_COUNTDOWN_TIMER_2_2476ST = 0x0e;/**< On/Off Star Timer */
	public static final char DEV_SCAT_KEYPADLINC_RELAY_2486S = 0x0f;
	/**
	 * The switched lighting codes from here on restart at low values that overlap the dimmer
	 * codes, 0x10 here against the dimmer list's 0x10 gap. Only the category byte keeps their keys
	 * apart.
	 */
	public static final char DEV_SCAT_INLINE_RELAY = 0x10;
	public static final char DEV_SCAT_EZSWITCH_30 = 0x11;
	public static final char DEV_SCAT_COMPANION_SWITCH_2474S = 0x12;
	public static final char DEV_SCAT_ICON_SWITCHLINC_RELAY_BELL_CANADA = 0x13;  /**< 2876S1 on/off switch*/
	public static final char DEV_SCAT_INLINE_RELAY_WITH_SENSE_B2475S = 0x14;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_W_SENSE_2476S = 0x15;
	public static final char DEV_SCAT_ICON_RELAY_2876SB = 0x16;
	public static final char DEV_SCAT_ICON_APPLIANCELINC_2856S3B = 0x17;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_2494S220 = 0x18;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_2494S220_B = 0x19;/**< NR, one button */
	public static final char DEV_SCAT_TOGGLELINC_RELAY_2466S_2 = 0x1a;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_REMOTE_CONTROL_2476S = 0x1c;
	public static final char DEV_SCAT_KEYPADLINC_RELAY_2487S = 0x1e;
	public static final char DEV_SCAT_INLINELINC_RELAY_DUALBAND_2475SDB = 0x1f;
	public static final char DEV_SCAT_KEYPADLINC_RELAY_2486S_SP = 0x20;
	public static final char DEV_SCAT_OUTLETLINC_2473_SP = 0x21;
	public static final char DEV_SCAT_INLINE_RELAY_SP = 0x22;
	public static final char DEV_SCAT_SWITCHLINC_RELAY_2476S_SP = 0x23;
	public static final char DEV_SCAT_KEYPADLINC_TIMER_RELAY_2484SWH8 = 0x25; /**< Onhold, relay, 6 button */
	public static final char DEV_SCAT_SWITCHLINC_RELAY_COUNTDOWN_TIMER_2476ST = 0x29;/**< On/Off Star Timer */
	public static final char DEV_SCAT_SWITCHLINC_RELAY_DUAL_BAND_2477S = 0x2a;
	public static final char DEV_SCAT_KEYPADLINC_DUAL_BAND_RELAY_2487S  = 0x2c;
	public static final char DEV_SCAT_PLUGIN_RELAY_2633_422 = 0x2d;
	public static final char DEV_SCAT_DIN_RAIL_RELAY_2453_222 = 0x2e;
	public static final char DEV_SCAT_MICRO_MODULE_RELAY_2443_222 = 0x2f;
	public static final char DEV_SCAT_PLUGIN_RELAY_2633_432 = 0x30;
	public static final char DEV_SCAT_MICRO_MODULE_RELAY_2443_422 = 0x31;
	public static final char DEV_SCAT_MICRO_MODULE_RELAY_2443_522 = 0x32;
	public static final char DEV_SCAT_DIN_RAIL_RELAY_2453_422 = 0x33;
	public static final char DEV_SCAT_DIN_RAIL_RELAY_2453_522 = 0x34;
	public static final char DEV_SCAT_PLUGIN_RELAY_2633_442 = 0x35;
	public static final char DEV_SCAT_PLUGIN_RELAY_2633_522 = 0x36;
	public static final char DEV_SCAT_ON_OFF_MODULE_2635_222 = 0x37;
	public static final char DEV_SCAT_ON_OFF_OUTDOOR_MODULE_2634_222 = 0x38;
	public static final char DEV_SCAT_ON_OFF_2663_222 = 0x39;
	public static final char DEV_SCAT_ON_OFF_2663_452 = 0x3a;
	public static final char DEV_SCAT_MICRO_MODULE_RELAY_2443_522_BR = 0x3c;
	public static final char DEV_SCAT_DIN_RAIL_RELAY_2453_522_BR = 0x3d;
	public static final char DEV_SCAT_DUAL_OUTLET_I3 = 0x3f;
	/**
	 * Network Bridges
	 */
	public static final char DEV_SCAT_POWERLINC_SERIAL_2414S = 0x01;
	public static final char DEV_SCAT_POWERLINK_USB_2414U = 0x02; /**= PLM USB */ 
	public static final char DEV_SCAT_ICON_POWERLINC_SERIAL_2814S = 0x03;
	public static final char DEV_SCAT_ICON_POWERLINC_USB_2814U = 0x04;
	public static final char DEV_SCAT_POWERLINE_MODEM = 0x05;
	public static final char DEV_SCAT_IRLINC = 0x06;
	public static final char DEV_SCAT_IRLINC_TRANSMITTER = 0x07;
	public static final char DEV_SCAT_POWERLINE_MODEM_USB = 0x0b;
	public static final char DEV_SCAT_COMPACTA_EZX10RF = 0x0d;
	public static final char DEV_SCAT_COMPACTA_EZX10IR = 0x0f;
	public static final char DEV_SCAT_PLM_12237DB  = 0x4f;
	/**
	 * Irrigation Control
	 */
	public static final char DEV_SCAT_COMPACTA_EZRAIN_SPRINKLER_CONTROLLER = 0x00;
	/**
	 * This name is declared in the irrigation group with the same 0x00 as the sprinkler
	 * controller, yet deviceTypeIds lists it in the climate control row. Which category it pairs
	 * with follows from that row, not from where the constant is declared.
	 */
	public static final char DEV_SCAT_BROAN_SMSC080_EXHAUST_FAN = 0x00;
	/**
	 * Climate Control
	 */
	public static final char DEV_SCAT_COMPACTA_EZTHERM = 0x01;
	public static final char DEV_SCAT_BROAN_SMSC110_EXHAUST_FAN = 0x02;
	public static final char DEV_SCAT_TOTALINE_THERMOSTAT = 0x03;
	public static final char DEV_SCAT_COMPACTA_EZTHERMX = 0x04;
	public static final char DEV_SCAT_BROAN_VENMAR_BEST_RANGEHOODS = 0x05;
	public static final char DEV_SCAT_TOTALINE_THERMOSTAT_SP = 0x09;
	public static final char DEV_SCAT_TEMPLINC_2441ZTH = 0x0a;
	public static final char DEV_SCAT_TEMPLINC_2441TH = 0x0b;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_ADAPTER_2491T = 0x0e;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_422 = 0x0f;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_522 = 0x10;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_432 = 0x11;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_532 = 0x12;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_242 = 0x13;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_442 = 0x14;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_542 = 0x15;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_222_2 = 0x16;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_422_2 = 0x17;
	public static final char DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_522_2 = 0x18;
	
	/**
	 * Pool Control
	 */
	public static final char DEV_SCAT_COMPACTA_EZPOOL = 0x00;
	/**
	 * This constant has the same value as DEV_SCAT_COMPACTA_EZPOOL. The pool row of deviceTypeIds
	 * lists both, so after the category code that row holds 0x00 twice, and code that walks the
	 * row should not assume distinct entries.
	 */
	public static final char DEV_SCAT_COMPACTA_EZ_POOL = 0x00;
	/**
	 * Sensor Actuators
	 */
	public static final char DEV_SCAT_IO_LINC_2450 = 0x00;
	public static final char DEV_SCAT_COMPACTA_EZSENSE = 0x01;
	public static final char DEV_SCAT_COMPACTA_EZIO_8T = 0x02;
	public static final char DEV_SCAT_COMPACTA_EZIO = 0x03;
	public static final char DEV_SCAT_COMPACTA_EZIO_8 = 0x04;
	public static final char DEV_SCAT_COMPACTA_EZSNS_RF = 0x05;
	public static final char DEV_SCAT_COMPACTA_EZISNS_RF = 0x06;
	public static final char DEV_SCAT_COMPACTA_EZIO_6I = 0x07;
	public static final char DEV_SCAT_COMPACTA_EZIO_4O = 0x08;
	public static final char DEV_SCAT_SYNCHRO_LINC = 0x09;
	public static final char DEV_SCAT_REF_IO_LINC_2450 = 0x0d;
	public static final char DEV_SCAT_IO_MODULE_2248_222 = 0x0e;
	public static final char DEV_SCAT_IO_MODULE_2248_422	 = 0x0f;
	public static final char DEV_SCAT_IO_MODULE_2248_442 = 0x10;
	public static final char DEV_SCAT_IO_MODULE_2248_522 = 0x11;
	public static final char DEV_SCAT_IO_LINC_2822_222 = 0x12;
	public static final char DEV_SCAT_IO_LINC_2822_422 = 0x13;
	public static final char DEV_SCAT_IO_LINC_2822_442 = 0x14;
	public static final char DEV_SCAT_IO_LINC_2822_522 = 0x15;
	public static final char DEV_SCAT_CONTACT_CLOSURE_2822_222	= 0x16;
	public static final char DEV_SCAT_CONTACT_CLOSURE_2822_422 = 0x17;
	public static final char DEV_SCAT_CONTACT_CLOSURE_2822_442 = 0x18;
	public static final char DEV_SCAT_CONTACT_CLOSURE_2822_522 = 0x19;
	public static final char DEV_SCAT_ALERT_MODULE_2867_222 = 0x1a;
	public static final char DEV_SCAT_SIREN_2868_222 = 0x1e;
	public static final char DEV_SCAT_SIREN_2868_622 = 0x20;
	
	/*
	 * Energy Management
	 */
	public static final char DEV_SCAT_EMETER_ZBPCM = 0x00;/**< Electrical Meter Solutions, Inc.Model ZBPCM */
	/**
	 * This is place holder. This DevSCAT is for supporting non-Insteon devices
	 */
	public static final char DEV_SCAT_UNKNOWN = 0xff;
	/*
	 * Extras 
	 */
	public static final char DEV_SCAT_IMETER_SOLO = 0x07;
	/**
	 * These extras are declared after DEV_SCAT_UNKNOWN, but deviceTypeIds places them in the
	 * energy management row next to DEV_SCAT_EMETER_ZBPCM. That row is where their category is
	 * made explicit.
	 */
	public static final char DEV_SCAT_DUAL_BAND_NO_RELAY_240V_2477SA1 = 0x0a;
	public static final char DEV_SCAT_DUAL_BAND_NC_RELAY_240V_2477SA2 = 0x0b;
	public static final char DEV_SCAT_ENERGY_DISPLAY_2448A2 = 0x0d;

	/*
	 * WindowsCovering
	 * 
	 * Motorized Drapery Control Module for Somfy
	 */
	public static final char DEV_SCAT_SOMFY_DRAPE_CONTROLLER_RF = 0x00;
	public static final char DEV_SCAT_MICRO_MODULE_OPEN_CLOSE_2444_222 = 0x01;/**< Micro Module Open/Close NR */
	public static final char DEV_SCAT_MICRO_MODULE_OPEN_CLOSE_2444_422 = 0x02;;/**< Micro Module Open/Close NR Fan Motor */
	public static final char DEV_SCAT_MICRO_MODULE_OPEN_CLOSE_2444_522 = 0x03;/**< 2444-522 Micro Module Open/Close 230VAC*/
	public static final char DEV_SCAT_MICRO_MODULE_OPEN_CLOSE_2444_522_BR = 0x07;
	/*
	 * Toys
	 */
	public static final char DEV_SCAT_MORNING_LINC = 0x06;/**< Morninglinc alarm clock */

	/*
	 * LockController
	 */
	public static final char DEV_SCAT_INSTEON_LOCK_CONTROLLER = 0x0a;


	/**
	 * Security, Health Safety
	 */
	public static final char DEV_SCAT_MOTION_SENSOR_2420M = 0x01;
	public static final char DEV_SCAT_TRIGGER_LINC_2421 = 0x02;
	public static final char DEV_SCAT_MOTION_SENSOR_2420M_SP = 0x03;/**< 2420M-SP */
	public static final char DEV_SCAT_MOTION_SENSOR_2842_422 = 0x04;
	public static final char DEV_SCAT_MOTION_SENSOR_2842_522 = 0x05;
	public static final char DEV_SCAT_OPEN_CLOSE_SENSOR_2843_422 = 0x06;
	public static final char DEV_SCAT_OPEN_CLOSE_SENSOR_2843_522 = 0x07;
	public static final char DEV_SCAT_LEAK_SENSOR_2852_222	= 0x08;
	public static final char DEV_SCAT_OPEN_CLOSE_SENSOR_2843_222 = 0x09;
	/**
	 * This is the only security code that enters compatMap, as group 12. No other member shares
	 * that group, so isCompatible returns true for it only against the identical pair (0x10,
	 * 0x0a).
	 */
	public static final char DEV_SCAT_SMOKE_SENSOR = 0x0a;/**< Smoke  Bridge */
	public static final char DEV_SCAT_LEAK_SENSOR_2852_422	= 0x0d;/**< Leak Sensor Dual Band */
	public static final char DEV_SCAT_LEAK_SENSOR_2852_522	= 0x0e;/**< Leak Sensor 230V*/
	public static final char DEV_SCAT_DOOR_SENSOR_2845_222 = 0x11;
	public static final char DEV_SCAT_DOOR_SENSOR_2845_422 = 0x14;
	public static final char DEV_SCAT_DOOR_SENSOR_2845_522 = 0x15;
	public static final char DEV_SCAT_PIR_2844_222 = 0x16;
	public static final char DEV_SCAT_PIR_2844_522_BR = 0x18;
	public static final char DEV_SCAT_OPEN_CLOSE_SENSOR_2843_522_BR = 0x19;
	public static final char DEV_SCAT_LEAK_SENSOR_2852_522_BR = 0x1a;
	public static final char DEV_SCAT_DOOR_SENSOR_2845_522_BR = 0x1b;

	/**X10 device types*/
	public static final char DEV_SCAT_X10 = 0x01;
	/**
	 * These repeat the values of the pseudo sub categories DEV_SCAT_INSTEON_A10_GENERIC_X10 and
	 * _A10 declared near the top.
	 */
	public static final char DEV_SCAT_A10 = 0x02;

	
	/**
	 * UDML type string for a category / sub category pair
	 */
	public static String getUDML(char devCat, char devSubCat) {
		// Each code is cast to int, so String.format receives it as an Integer rather than a
		// Character. Every getter below depends on this method for its result.
		return String.format("", (int) devCat, (int) devSubCat);
	}

	/**
	 * ControLinc
	 */
	public static String getCLType(){
		// The ControLinc sub category is 0x00, the same value as DEV_CAT_CONTROLLER, so this call
		// passes 0x00 for both arguments.
		return getUDML(DEV_CAT_CONTROLLER,DEV_SCAT_CONTROLINC_2430);
	}

	/**
	 * RemoteLinc
	 */
	public static String getRLType(){		
		// This uses the older remote's sub category 0x05, not the RemoteLinc 2 values 0x10 to 0x12
		// that the compatibility groups cover.
		return getUDML(DEV_CAT_CONTROLLER,DEV_SCAT_ICON_REMOTELINC_2843);
	}

	/** 
	 * IRLinc
	 */
	public static String getIRLType(){
		// The pair is category 0x03 with sub category 0x06. The transmitter getter below differs
		// only in passing 0x07.
		return getUDML(DEV_CAT_NETWORK_BRIDGE,DEV_SCAT_IRLINC);
	}

	/**
	 * IRLinc Tranceiver
	 */
	public static String getIRLTxType(){
		return getUDML(DEV_CAT_NETWORK_BRIDGE,DEV_SCAT_IRLINC_TRANSMITTER);
	}

	/**
	 * Network bridge type for the given sub category
	 */
	public static String getNetworkBridgeType(char devSubCat) {
		// Unlike the fixed getters, this passes the caller's devSubCat through unchecked. A value
		// missing from the network bridge list still produces a result under category 0x03.
		return getUDML(DEV_CAT_NETWORK_BRIDGE, devSubCat);
	}

	/*
	 * SensorActuator 
	 */
	/** EZSnS RF */
	public static String getEZSnSType(){
		// EZSnS RF is filed under the sensor/actuator category 0x07, while the EZX10RF getter
		// below uses the network bridge category 0x03.
		return getUDML(DEV_CAT_SENSOR_ACTUATOR,DEV_SCAT_COMPACTA_EZSNS_RF);
	}

	/**
	 * EZX10RF
	 */
	public static String getEZX10Type(){
		return getUDML(DEV_CAT_NETWORK_BRIDGE,DEV_SCAT_COMPACTA_EZX10RF);
	}

	/**
	 * The category goes into bits 8 to 15 and the sub category into bits 0 to 7. For example,
	 * (0x01, 0x2e) becomes 0x012e, which is 302.
	 */
	private static int toKey(char devCat, char devSubCat){
		// The OR assumes devSubCat fits in 8 bits. Every constant here does, but a char above 0xff
		// would overlap the category bits and could equal another pair's key.
		return (((int)devCat)<<8 | (int)devSubCat);
	}

	/**
	 * This maps a packed key from toKey to the index of its group in the static block's devs
	 * table. It is initialized before that block runs because static initializers execute in
	 * textual order. compatMap is built only from devs, never from deviceTypeIds, which is
	 * declared next. Each deviceTypeIds row starts with its category code, but a row's position is
	 * not always its category: energy management, 0x09, sits at position 8, and empty rows fill
	 * positions 2, 3 and 9 to 11.
	 */
	static Map<Integer, Integer> compatMap = new HashMap<Integer,Integer>();	
	
	//Each row: dev cat followed by its known sub cats
	public static char [][] deviceTypeIds = 
		{
		{
	        DeviceTypes.DEV_CAT_CONTROLLER,
	        DeviceTypes.DEV_SCAT_CONTROLINC_2430,
	        DeviceTypes.DEV_SCAT_ICON_REMOTELINC_2843,
	        DeviceTypes.DEV_SCAT_REMOTELINC_EZ,
	        DeviceTypes.DEV_SCAT_ICON_TABLETOP_2830,
	        DeviceTypes.DEV_SCAT_SIGNALINC_2442,
	        DeviceTypes.DEV_SCAT_REMOTE_LINC_2_KEYPAD_8,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_422_KEYPAD_8,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_522_KEYPAD_8,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_222_KEYPAD_8,
	        DeviceTypes.DEV_SCAT_REMOTE_LINC_2_KEYPAD_4,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_432_KEYPAD_4,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_532_KEYPAD_4,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_232_KEYPAD_4,
	        DeviceTypes.DEV_SCAT_REMOTE_LINC_2_SWITCH,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_442_SWITCH,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_542_SWITCH,
	        DeviceTypes.DEV_SCAT_MINI_REMOTE_2342_242_SWITCH
	    },
	    {
		    DeviceTypes.DEV_CAT_DIM_LIGHT_CONTROL,
		    DeviceTypes.DEV_SCAT_LAMPLINC_V2_2456D3,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_V2_DIMMER_2476D,
		    DeviceTypes.DEV_SCAT_INLINE_DIMMABLE,
		    DeviceTypes.DEV_SCAT_ICON_SWITCH_DIMMER_2876D3,
		    DeviceTypes.DEV_SCAT_SWITCHLINK_V2_DIMMER_2476DH,
		    DeviceTypes.DEV_SCAT_KEYPADLINC_TIMER_2484DWH8,
		    DeviceTypes.DEV_SCAT_LAMPLINC_2_PIN,
		    DeviceTypes.DEV_SCAT_ICON_LAMPLINC_V2_2_PIN_2856D2,
		    DeviceTypes.DEV_SCAT_KEYPADLINC_DIMMER_2486D,
		    DeviceTypes.DEV_SCAT_ICON_INWALL_CONTROLLER_2886D,
		    DeviceTypes.DEV_SCAT_KEYPADLINC_DIMMER_2486DWH8,
		    DeviceTypes.DEV_SCAT_SOCKETLINC_2454D,
		    DeviceTypes.DEV_SCAT_ICON_SWITCHLINC_DIMMER_BELL_CANADA,
		    DeviceTypes.DEV_SCAT_TOGGLELINC_DIMMER_2466D,
		    DeviceTypes.DEV_SCAT_COMPANION_DIMMER_2474D,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_2486D_6,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_2486D_8,
		    DeviceTypes.DEV_SCAT_SWITCH_LINC_DIMMER_2476DH,
		    DeviceTypes.DEV_SCAT_INLINE_LINC_DIMMER_2475D,
		    DeviceTypes.DEV_SCAT_BIPHY_LAMPLINC_B2457D2,
		    DeviceTypes.DEV_SCAT_ICON_SWITCH_DIMMER_2876DB,
		    DeviceTypes.DEV_SCAT_TOGGLELINC_DIMMER_2466D_2,
		    DeviceTypes.DEV_SCAT_LAMPLINC_2_PIN_DIMMER_2457D2X,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2477D,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2477DH,
		    DeviceTypes.DEV_SCAT_FANLINC_2475F,
		    DeviceTypes.DEV_SCAT_OUTLETLINC_DIMMER_2472D_DUAL_BAND,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2476D,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2478D,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2WIRE_2474DWH,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2477D_SP,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2477DH_SP,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_2486D_8_SP,
		    DeviceTypes.DEV_SCAT_LAMPLINC_2_PIN_DIMMER_2457D2X_SP,
		    DeviceTypes.DEV_SCAT_INLINELINC_DIMMER_2475D_SP,
		    DeviceTypes.DEV_SCAT_INLINELINC_DIMMER_2475DA1,
		    DeviceTypes.DEV_SCAT_LED_BULB_8WATT_2672_222,
		    DeviceTypes.DEV_SCAT_LED_BULB_12WATT_PAR38_2674_222,
		    DeviceTypes.DEV_SCAT_MICRO_MODULE_DIMMER_2442_222,
		    DeviceTypes.DEV_SCAT_MICRO_MODULE_DIMMER_2442_422,
		    DeviceTypes.DEV_SCAT_MICRO_MODULE_DIMMER_2442_522,
		    DeviceTypes.DEV_SCAT_MICRO_MODULE_DIMMER_2442_522_BR,
		    DeviceTypes.DEV_SCAT_DIN_RAIL_DIMMER_2452_222,
		    DeviceTypes.DEV_SCAT_DIN_RAIL_DIMMER_2452_422,
		    DeviceTypes.DEV_SCAT_DIN_RAIL_DIMMER_2452_522,
		    DeviceTypes.DEV_SCAT_DIN_RAIL_DIMMER_2452_522_BR,
		    DeviceTypes.DEV_SCAT_PLUGIN_DIMMER_2632_422,
		    DeviceTypes.DEV_SCAT_PLUGIN_DIMMER_2632_432,
		    DeviceTypes.DEV_SCAT_PLUGIN_DIMMER_2632_442,
		    DeviceTypes.DEV_SCAT_PLUGIN_DIMMER_2632_522,
		    DeviceTypes.DEV_SCAT_PLUGIN_DIMMER_2632_452,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_2334_2_8_BUTTON,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_2334_2_5_BUTTON,
		    DeviceTypes.DEV_SCAT_SWITCHLINC_DIMMER_2432_622,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_2334_632,
		    DeviceTypes.DEV_SCAT_KEYPAD_LINC_DIMMER_I3
	    },
	    {
	    },
	    {
	    },
	    {
		    DeviceTypes.DEV_CAT_IRRIGATION_CONTROL,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZRAIN_SPRINKLER_CONTROLLER,
    	},

	    {
		    DeviceTypes.DEV_CAT_CLIMATE_CONTROL,
		    DeviceTypes.DEV_SCAT_BROAN_SMSC080_EXHAUST_FAN,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZTHERM,
		    DeviceTypes.DEV_SCAT_BROAN_SMSC110_EXHAUST_FAN,
		    DeviceTypes.DEV_SCAT_TOTALINE_THERMOSTAT,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZTHERMX,
		    DeviceTypes.DEV_SCAT_BROAN_VENMAR_BEST_RANGEHOODS,
		    DeviceTypes.DEV_SCAT_TOTALINE_THERMOSTAT_SP,
		    DeviceTypes.DEV_SCAT_TEMPLINC_2441TH,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_ADAPTER_2491T,
    
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_422,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_522,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_432,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_532,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_242,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_442,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_542,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_222_2,
		    
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_422_2,
		    DeviceTypes.DEV_SCAT_INSTEON_THERMOSTAT_TEMPLINC_2732_522_2,
    	},

	    {
		    DeviceTypes.DEV_CAT_POOL_CONTROL,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZPOOL,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZ_POOL,
    	},

	    {
		    DeviceTypes.DEV_CAT_SENSOR_ACTUATOR,
		    DeviceTypes.DEV_SCAT_IO_LINC_2450,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZSENSE,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZIO_8T,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZIO,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZIO_8,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZSNS_RF,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZISNS_RF,
		    DeviceTypes.DEV_SCAT_COMPACTA_EZIO_6I,
    
		    DeviceTypes.DEV_SCAT_COMPACTA_EZIO_4O,
		    DeviceTypes.DEV_SCAT_SYNCHRO_LINC,
		    DeviceTypes.DEV_SCAT_REF_IO_LINC_2450,
		    DeviceTypes.DEV_SCAT_IO_MODULE_2248_222,
		    DeviceTypes.DEV_SCAT_IO_MODULE_2248_422,
		    DeviceTypes.DEV_SCAT_IO_MODULE_2248_442,
		    DeviceTypes.DEV_SCAT_IO_MODULE_2248_522,
		    DeviceTypes.DEV_SCAT_IO_LINC_2822_222,
    
		    DeviceTypes.DEV_SCAT_IO_LINC_2822_422,
		    DeviceTypes.DEV_SCAT_IO_LINC_2822_442,
		    DeviceTypes.DEV_SCAT_IO_LINC_2822_522,
		    DeviceTypes.DEV_SCAT_CONTACT_CLOSURE_2822_222,
		    DeviceTypes.DEV_SCAT_CONTACT_CLOSURE_2822_422,
		    DeviceTypes.DEV_SCAT_CONTACT_CLOSURE_2822_442,
		    DeviceTypes.DEV_SCAT_CONTACT_CLOSURE_2822_522,
    	},
    	
    	{
    		DeviceTypes.DEV_CAT_ENERGY_MANAGEMENT,
    	    DeviceTypes.DEV_SCAT_EMETER_ZBPCM,
    	    DeviceTypes.DEV_SCAT_IMETER_SOLO,
    	    DeviceTypes.DEV_SCAT_DUAL_BAND_NC_RELAY_240V_2477SA2,
    	    DeviceTypes.DEV_SCAT_DUAL_BAND_NO_RELAY_240V_2477SA1
    	},
    	
    	{
    	},

    	{
    	},
    	
    	{
    	}
		};			
	
	static {
		//Each group: dev cat followed by sub cats; sub cats of one group map to the group index
		char devs[][] = {
			//remote switches
			{DEV_CAT_CONTROLLER, DEV_SCAT_REMOTE_LINC_2_SWITCH, DEV_SCAT_MINI_REMOTE_2342_442_SWITCH, DEV_SCAT_MINI_REMOTE_2342_542_SWITCH, DEV_SCAT_MINI_REMOTE_2342_242_SWITCH},
			//4 button remotes
			{DEV_CAT_CONTROLLER, DEV_SCAT_REMOTE_LINC_2_KEYPAD_4, DEV_SCAT_MINI_REMOTE_2342_432_KEYPAD_4, DEV_SCAT_MINI_REMOTE_2342_532_KEYPAD_4, DEV_SCAT_MINI_REMOTE_2342_232_KEYPAD_4},
			//8 button remotes
			{DEV_CAT_CONTROLLER, DEV_SCAT_REMOTE_LINC_2_KEYPAD_8, DEV_SCAT_MINI_REMOTE_2342_422_KEYPAD_8, DEV_SCAT_MINI_REMOTE_2342_522_KEYPAD_8, DEV_SCAT_MINI_REMOTE_2342_222_KEYPAD_8},
			{},
			{},
			//plug-in, inline and bulb dimmers
			{DEV_CAT_DIM_LIGHT_CONTROL, DEV_SCAT_LAMPLINC_V2_2456D3, DEV_SCAT_INLINE_DIMMABLE, DEV_SCAT_LAMPLINC_2_PIN, DEV_SCAT_ICON_LAMPLINC_V2_2_PIN_2856D2, DEV_SCAT_SOCKETLINC_2454D, DEV_SCAT_PLUGIN_DIMMER_2632_522, DEV_SCAT_INLINE_LINC_DIMMER_2475D, DEV_SCAT_BIPHY_LAMPLINC_B2457D2, DEV_SCAT_LAMPLINC_2_PIN_DIMMER_2457D2X, DEV_SCAT_LAMPLINC_2_PIN_DIMMER_2457D2X_SP, DEV_SCAT_INLINELINC_DIMMER_2475D_SP, DEV_SCAT_OUTLETLINC_DIMMER_2472D_DUAL_BAND, DEV_SCAT_INLINELINC_DIMMER_2475DA1, DEV_SCAT_LED_BULB_8WATT_2672_222, DEV_SCAT_LED_BULB_12WATT_PAR38_2674_222},
			{},
			{},
			{},
			{},
			{},
			{},
			//smoke sensors
			{DEV_CAT_SECURITY_HEALTH_SAFETY, DEV_SCAT_SMOKE_SENSOR},
			{},
			{}
		};
		// The row number i becomes the group id, which is why the empty rows stay: they keep the
		// plug-in dimmer group at 5 and the smoke group at 12. An empty row is never read at
		// element 0, because the inner loop's condition fails at once for length 0. Removing or
		// adding a row shifts the ids of every later group, though isCompatible only compares them
		// for equality.
		for (int i = 0; i < devs.length; i++) {
			// The loop starts at 1 because element 0 is the row's category, which is combined with
			// each member rather than stored as one.
			for (int j = 1; j < devs[i].length; j++) {
				// A key listed in two rows would end up with the later row's index, because put
				// overwrites. The current rows repeat no key: the three controller groups use
				// distinct sub categories, and the other two groups use other categories.
				compatMap.put(toKey(devs[i][0], devs[i][j]), i);
			}
		}
	}
	
	// -------------------------------------------------------------------------------
	/*! isCompatible
	 * Check devcat-subcat pairs
	 */
	public static boolean isCompatible(char devCat1, char devSubCat1, char devCat2, char devSubCat2) {
		//A10 devices are never compatible
		if ( devCat1 == DeviceTypes.DEV_CAT_INSTEON_A10 ) {
			// This check comes before the equality test, so even an identical A10 pair returns
			// false. Only the first argument is checked here. An A10 second argument still ends
			// false, because no group contains category 0x71 and the two pairs cannot be equal
			// once devCat1 is not 0x71.
			return false;
		}
		
		// Both pairs are packed the same way, so one pair's key can be compared directly with the
		// other's in compatMap.
		int devKey = toKey(devCat1, devSubCat1);
		int key = toKey(devCat2, devSubCat2);
		// An identical pair is accepted first, even if it is absent from compatMap. Otherwise both
		// keys must be present, which keeps get from returning null, and the intValue calls
		// compare numbers instead of Integer references. Example: (0x00, 0x11) and (0x00, 0x15)
		// are both in group 0, so the result is true. (0x00, 0x11) against (0x00, 0x10) gives
		// groups 0 and 1, so false.
		if ((devCat1 == devCat2 && devSubCat1 == devSubCat2) ||
				(compatMap.containsKey(devKey) && compatMap.containsKey(key) &&  compatMap.get(devKey).intValue() == compatMap.get(key).intValue())) {
			return true;
		} else {	
			// This is reached when the groups differ or when either pair is missing from
			// compatMap. For example, the LampLinc (0x01, 0x00) against the SwitchLinc dimmer
			// (0x01, 0x20) is false, because no group lists 0x20.
			return false;
		}
	}
	
};
