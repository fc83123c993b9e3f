/*
 * Holds fixed device codes and keys as public static final constants, spread over the outer class
 * and several nested static classes, with no methods, no mutable state and no required call order.
 * The outer class keeps integer basic device classes and generic and specific type codes. The
 * nested classes keep string control keys, two numeric identifiers held as text, door lock user
 * type codes, single-bit node capability flags, backup option choices and a large table of
 * manufacturer identifiers. Callers read these values directly, so the file serves as a shared
 * vocabulary for comparing and building device data.
 */
package com.telrenix.ui.driver.uyz;

/**
 * Every field in this class and its nested classes is a compile-time constant, so the compiler
 * copies each value into every class that reads it; after changing a number here, recompile those
 * readers or they keep the old one. A specific type code means something only beside its generic
 * code: 0x01 appears under 0x40, 0x08 and 0x10 alike, so a check must compare both. The binary
 * switch codes 0x87, 0x88, 0x8E and 0x94 exceed 0x7F, and a Java byte holding 0x87 reads as -121,
 * so mask a received byte with 0xFF before comparing.
 */
public class UYZType {

	/**
	 * Basic device classes.
	 *
	 */
	public static final int
		BASIC_TYPE_CONTROLLER 			= 1, 
		BASIC_TYPE_STATIC_CONTROLLER 	= 2, 
		BASIC_TYPE_SLAVE 				= 3,
		BASIC_TYPE_ROUTING_SLAVE 		= 4;

	
	/************************************ Node types based on Generic Types **********************************************/

	/**
	 * Generic type not used
	 */
	public static final int 
		GENERIC_TYPE_NOT_USED		= 0,
		SPECIFIC_TYPE_NOT_USED		= 0;

	/**
	 * Entry Control			// the entry control generic device
	 * The Entry Control Command Class is used to control entry control machines (locks, doors, garage doors etc.). This Command Class is intended to allow for control of different actuating technologies.
	 *
	 */
	public static final int
		GENERIC_TYPE_ENTRY_CONTROL					= 0x40, // (64)
		SPECIFIC_TYPE_ADVANCED_DOOR_LOCK			= 0x02,
		SPECIFIC_TYPE_DOOR_LOCK						= 0x01,
		SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK		= 0x03,
		SPECIFIC_TYPE_SECURE_DOOR					= 0x05, // Secure keypad door. Open-only
		SPECIFIC_TYPE_SECURE_GATE					= 0x06, // Secure keypad gate
		SPECIFIC_TYPE_SECURE_BARRIER_ADDON			= 0x07, // Secure barrier subsystem (e.g. light beams and gate wicket)
		SPECIFIC_TYPE_SECURE_BARRIER_OPEN_ONLY		= 0x08, // Secure barrier can be set (open) only
		SPECIFIC_TYPE_SECURE_BARRIER_CLOSE_ONLY		= 0x09, // Secure barrier can be reset (closed) only
		SPECIFIC_TYPE_SECURE_LOCKBOX				= 0x0A;  // Secure Keypad Lockbox
	
	
	/**
	 * Generic Thermostat Type
	 * The Thermostat CommandClass allows you to configure the global or regional thermostat schedule.
	 * You can define either weekdays schedule and all year schedule.
	 *
	 */
	public static final int
		GENERIC_TYPE_THERMOSTAT						= 0x08,
		SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT	= 0x03,
		SPECIFIC_TYPE_SETBACK_THERMOSTAT			= 0x05,
		SPECIFIC_TYPE_SETPOINT_THERMOSTAT			= 0x04,
		SPECIFIC_TYPE_THERMOSTAT_GENERAL			= 0x02,
		SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2			= 0x06,
		SPECIFIC_TYPE_THERMOSTAT_HEATING			= 0x01;

	/**
	 * Generic Switch Binary 
	 * Specific power switch binary
	 * Specific Scene Switch Binary
	 * The Switch  binary Command Class provides access to actuators that support binary switching
	 *
	 */
	
	public static final int
		GENERIC_TYPE_SWITCH_BINARY			= 0x10,
		SPECIFIC_TYPE_POWER_SWITCH_BINARY	= 0x01,
		SPECIFIC_TYPE_SCENE_SWITCH_BINARY	= 0x03,
		SPECIFIC_TYPE_ON_OFF_POWER_SWITCH	= 0x87,
		SPECIFIC_TYPE_POWER_STRIP			= 0x88,
		SPECIFIC_TYPE_SIREN					= 0x8E,
		SPECIFIC_TYPE_VALVE_OPEN_CLOSE		= 0x94;
	
	/**
	 * Generic Switch Multilevel 
	 * Specific Motor Multiposition
	 * Specific power switch multilevel
	 * Specific Scene Switch Multilevel
	 * 0x05 - 0x07: Class A, B or C motor control
	 * The Switch Multilevel Command Class provides access to actuators that are able to support 
	 * multiple levels of control, such as multilevel Dimmer Switches Roller Blind Controller and 
	 * Thermostat Valve Controller (TRV).
	 * Nodes belonging to this Generic Type SHOULD support at least one of the  following 
	 * Specific Types mentioned below.
	 *
	 */	
	public static final int
		GENERIC_TYPE_SWITCH_MULTILEVEL				= 0x11,
		SPECIFIC_TYPE_CLASS_A_MOTOR_CONTROL			= 0x05,
		SPECIFIC_TYPE_CLASS_B_MOTOR_CONTROL			= 0x06,
		SPECIFIC_TYPE_CLASS_C_MOTOR_CONTROL			= 0x07,
		SPECIFIC_TYPE_MOTOR_MULTIPOSITION			= 0x03,
		SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL		= 0x01,
		SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL		= 0x04;

	// uyz custom control key definitions
	public static final class Controls {
		/**
		 * Each key's text is exactly its field name in upper case, and no two keys share text, so
		 * all of them can sit together as case labels in a switch on a String without a
		 * duplicate-label compile error. Match incoming keys with equals, not ==: string literals
		 * are interned and so equal each other by reference, but a key built at run time, for
		 * example read from a message, is usually a different object. Matching is case sensitive
		 * and exact, so "st" does not match ST and "DON " with a trailing space does not match
		 * DON.
		 */
		public static final String
		ST 				= "ST",
		OL 				= "OL",
		RR 				= "RR",
		DON  			= "DON",
		DFON  			= "DFON",
		DOF  			= "DOF",
		DFOF  			= "DFOF",
		BRT  			= "BRT",
		DIM  			= "DIM",
		BMAN  			= "BMAN",
		SMAN  			= "SMAN",
		BEEP  			= "BEEP",
		RESET			= "RESET",
		ERR				= "ERR", // error/fatal engine failure
		CLITEMP  		= "CLITEMP",
		CLISPH  		= "CLISPH",
		CLISPC  		= "CLISPC",
		CLIFS  			= "CLIFS",
		CLIFSO  		= "CLIFSO",
		CLIFRS  		= "CLIFRS",
		CLIMD  			= "CLIMD",
		CLISMD  		= "CLISMD",
		CLIHUM  		= "CLIHUM",
		CLIHCS  		= "CLIHCS",
		CLIEMD  		= "CLIEMD",
		UOM   			= "UOM",
		CV   			= "CV",
		CC   			= "CC",
		PPW   			= "PPW",
		CPW   			= "CPW",
		TPW   			= "TPW",
		PF   			= "PF",
		ADRPST			= "ADRPST", // sensors - in[31..16]  out[15..0] 
		BATLVL   		= "BATLVL",
		UAC				= "UAC",
		USRNUM			= "USRNUM",
		ALARM	 		= "ALARM",
		SECMD	 		= "SECMD",
		AIRFLOW			= "AIRFLOW",
		ATMPRES 		= "ATMPRES",
		BARPRES 		= "BARPRES",
		ANGLPOS			= "ANGLPOS",
		CO2LVL			= "CO2LVL",
		DEWPT			= "DEWPT",
		DIRECT			= "DIRECT",
		DISTANC			= "DISTANC",
		ELECCON 		= "ELECCON",
		ELECRES 		= "ELECRES",
		GPV				= "GPV",
		GVOL			= "GVOL",
		LUMIN			= "LUMIN",
		MOIST			= "MOIST",
		PULSCNT 		= "PULSCNT",
		RAINRT 			= "RAINRT",
		ROTATE 			= "ROTATE",
		SEISINT			= "SEISINT",
		SEISMAG			= "SEISMAG",
		SOILT 			= "SOILT",
		SOLRAD		    = "SOLRAD",
		SPEED 			= "SPEED",
		SVOL			= "SVOL",
		TANKCAP			= "TANKCAP",
		TIDELVL			= "TIDELVL",
		UV				= "UV",
		VOLUME			= "VOLUME",
		WATERT			= "WATERT",
		WEIGHT			= "WEIGHT",
		WINDDIR			= "WINDDIR",
		WVOL			= "WVOL",
//		TODO: Find Correct Type for TIMEREM
		TIMEREM			= "TIMEREM",
		VOCLVL			= "VOCLVL";
		
	}


	/**
	 * Keeps two numeric identifiers as String constants rather than ints, so every comparison with
	 * them is a text comparison, and code holding an int must convert it before comparing. Like
	 * the other nested classes here it is static, so its fields are reached through the outer
	 * class name with no instance of either class.
	 */
	public static final class  IsyOptionNodes {

		/**
		 * Because these are strings, "194" equals only that exact text: "0194" or " 194" do not
		 * match, and an int 194 must first go through String.valueOf or Integer.toString. Going
		 * the other way, Integer.parseInt("253") yields 253, while parseInt throws
		 * NumberFormatException on text such as "" or "25a", so parse only input known to hold
		 * digits.
		 */
		public static final String 
			SGID_BASIC_STATUS = "194",
			SGID_BUTTON_PRESS = "253";
	}

	
	/**
	 * Seven codes, 0 through 6 with no gaps and no repeats, so a received code can be checked with
	 * one range test, 0 <= code && code <= 6, and then used directly as an index into a
	 * seven-entry array or list of labels or handlers without a separate lookup table.
	 */
	public static final class  DoorLockUserType {
		/**
		 * All values are below 0x80, so one read from a signed Java byte gives the same number
		 * without masking; for example byte 0x05 reads as 5 and matches SCHEDULED_DATE. A received
		 * code of 7 or more, or a negative one, matches no constant here, so any switch over these
		 * codes needs a default branch to deal with it.
		 */
		public static final int 
			UNKNOWN 			= 0x00,
			UNSUPPORTED 		= 0x01,
			UNUSED 				= 0x02,
			ACTIVE 				= 0x03,
			SCHEDULED_WEEKDAY 	= 0x04,
			SCHEDULED_DATE 		= 0x05,
			SCHEDULED_DAILY 	= 0x06;
	}
	
	/**
	 * Single-bit flags meant to be combined into one int mask: join them with | and test one with
	 * (mask & FLAG) != 0. Each constant owns a different bit from bit 0 to bit 9, so no two
	 * overlap and any combination fits in the low ten bits. Example: a mask holding IS_S2_AUTH and
	 * SUPPORTS_OTA is 0x0010 | 0x0040 = 0x0050; testing it against IS_S0 gives 0x0050 & 0x0004 =
	 * 0, so that flag reads as off.
	 */
	public static final class CustomNodeFlags {
		/**
		 * Bit 0, value 1, the lowest flag, so any odd mask has it set; masks are compared bit by
		 * bit, never by equality, because extra flags make 0x0001 and 0x0041 differ while both
		 * carry this one.
		 */
		public static final int SUPPORTS_ANTI_THEFT_UNLOCK             = 0x0001;
		/**
		 * Bit 1, value 2. Clear it with mask & ~SUPPORTS_USER_CODE, which leaves every other bit
		 * untouched: 0x0003 becomes 0x0001, and a mask without the bit stays as it was.
		 */
		public static final int SUPPORTS_USER_CODE                     = 0x0002;
		/**
		 * Bit 2, value 4, the first of four adjacent bits, 2 through 5, named for security levels;
		 * together they span 0x003C, so (mask & 0x003C) == 0 shows that none of the four is set.
		 */
		public static final int IS_S0                                  = 0x0004;
		/**
		 * Bit 3, value 8. Setting a flag with |= is idempotent: 0x0008 | 0x0008 stays 0x0008, so
		 * adding the same flag twice never changes the mask or carries into the next bit as
		 * addition would, since 8 + 8 = 16 is IS_S2_AUTH.
		 */
		public static final int IS_S2_UNAUTH                           = 0x0008;
		/**
		 * Bit 4, value 16. Nothing here makes the four security bits exclusive, so a mask may hold
		 * several at once, for example 0x0018 has both IS_S2_UNAUTH and IS_S2_AUTH; code that
		 * needs a single level must choose among them itself.
		 */
		public static final int IS_S2_AUTH                             = 0x0010;
		/**
		 * Bit 5, value 32, the highest security bit, so (mask & 0x003C) >> 2 yields the four as a
		 * number from 0 to 15 with IS_S0 as its lowest bit; for example 0x0024 & 0x003C = 0x0024,
		 * which shifts down to 9, meaning IS_S0 and IS_S2_ACCESS.
		 */
		public static final int IS_S2_ACCESS                           = 0x0020;
		/**
		 * Bit 6, value 0x40, the highest bit that still reads as positive when a mask is narrowed
		 * to a Java byte; the flags below and including this one survive such a cast unchanged.
		 */
		public static final int SUPPORTS_OTA                           = 0x0040;
		/**
		 * Bit 7, value 0x80, the top bit of the low byte: held in a Java byte the mask turns
		 * negative, since (byte)0x80 is -128, and widening it back to int without & 0xFF sets
		 * every upper bit, which falsely turns on all flags from bit 8 up.
		 */
		public static final int SUPPORTS_BASIC                    = 0x0080;
		/**
		 * Bit 8, value 0x100, the first flag outside the low byte, so a mask that includes it
		 * needs at least 16 bits of storage; a byte cast drops it, turning 0x0100 into 0.
		 */
		public static final int SUPPORTS_MULTICHANNEL                  = 0x0100;
		/**
		 * Bit 9, value 0x200, the highest flag; a mask with every flag set is 0x03FF, which is
		 * 1023, and any bit above bit 9 has no constant here, so such bits pass through tests
		 * unnoticed.
		 */
		public static final int SUPPORTS_CBP                = 0x0200;
	}
	
	/**
	 * Names three choices as the one-character strings "0", "1" and "2", consecutive digits from
	 * zero; like the rest of this file it has no methods or state, so turning a choice into
	 * behaviour is left to the code that reads these values.
	 */
	public static final class BackupOptions {
		/**
		 * Compare a selection with equals, since these are strings: a zero-based index converts
		 * with String.valueOf, so index 2 gives "2" and matches the third constant.
		 * Integer.parseInt turns each of them back into 0, 1 or 2, while text outside those three
		 * matches no constant, so a caller needs its own fallback for it.
		 */
		public static final String
			ZMATTER_DONGLE	= "0",
			OTHER_DONGLE	= "1",
			ISY500_FILE		= "2";
	}
	
	/**
	 * Maps manufacturer names to int identifiers. Entries are grouped under letter comments by
	 * name, not sorted by value, and a second long block follows the first, so neither order helps
	 * a search by number; with no lookup method here, finding a name for a received number means
	 * scanning the constants or building a map from them.
	 */
	public static final class MID {
		/**
		 * Every value lies from 0 to 0xffff, so each fits in 16 unsigned bits; assembled from two
		 * received bytes as ((hi & 0xFF) << 8) | (lo & 0xFF), bytes 0x01 and 0x0F give 0x010F,
		 * which is 271. Without the masks a high byte of 0xFF sign-extends to a negative result,
		 * and a Java short holding 0xffff reads as -1, not 65535. Decimal entries match hex input
		 * only by value: 41 is 0x29 and 46 is 0x2E. The values 0x0106 and 0x025d are each given to
		 * two names, so a map keyed by number keeps one name for each, and a switch cannot use
		 * both names of a pair as case labels.
		 */
		public static final int
		    MFG_ID_SIGMA_DESIGNS                                 	  			     = 0,

		    // A
		    MFG_ID_ACT_ADVANCED_CONTROL_TECHNOLOGIES                		     = 1,
		    MFG_ID_ADOX_INC       		                                         = 0x0101,
		    MFG_ID_AEON_LABS                                                     = 0x0086 ,
		    MFG_ID_AIRVENT_SAM_SPA                                               = 0x0088 ,
		    MFG_ID_ASIA_HEADING                                                  = 41,
		    MFG_ID_ATECH                                                         = 43,
		    MFG_ID_ATHOM_BV                                                      = 0x0244,

			    
		    
		    // B
		    MFG_ID_BALBOA_INSTRUMENTS                                            = 24,
		    MFG_ID_BESAFER                                                       = 44,
		    MFG_ID_BFT_SPA                                                       = 0x014b,
		    MFG_ID_BIT7_INC                                                      = 0x0052,
		    MFG_ID_BOCA_DEVICES                                                  = 35,
		    MFG_ID_BROADBAND_ENERGY_NETWORKS_INC                                 = 45,
		    MFG_ID_BULOGICS                                                      = 38,
		    MFG_ID_BTSTAR_HK_TECHNOLOGY_COMPANY_LIMITED                          = 0x024a,
		    
		    // C
		    MFG_ID_CARRIER                                                       = 46,
		    MFG_ID_CASAWORKS                                                     = 11,
		    MFG_ID_CHROMAGIC_TECHNOLOGIES_CORPORATION                            = 0x0116,
		    MFG_ID_CLIMAX_TECHNOLOGY_LTD                                         = 0x018e,
		    MFG_ID_COMPUTIME                                                     = 0x140,
		    MFG_ID_CONNECTHOME                                                   = 0x179,
		    MFG_ID_CONTEC_INTELLIGENT_HOUSING_                                   = 0x25D,
		    MFG_ID_CONTROLTHINK_LC                                               = 25,
		    MFG_ID_CONVERGEX_LTD                                                 = 15,
					    
		    // D
		    MFG_ID_DAWON_DNS                                                     = 0x018c,
		    MFG_ID_DIEHL_AKO                                                     = 0x0103,
		    MFG_ID_DLINK                                                         = 0x0108,
					    
		    // E
		    MFG_ID_EBV                                                           = 0x17c,
		    MFG_ID_ECHOSTAR                                                      = 0x016b,
		    MFG_ID_EKA_SYSTEMS                                                   = 0x0087,
		    MFG_ID_ELK_PRODUCTS_INC                                              = 27,
		    MFG_ID_EMBEDIT_AS                                                    = 53,
		    MFG_ID_ESSENCE_SECURITY                                              = 0x0160,
		    MFG_ID_EUROTRONICS                                                   = 0x0148,
		    MFG_ID_EVERSPRING                                                    = 0x0060,
		    MFG_ID_EXHAUSTO                                                      = 4,
		    MFG_ID_EXPRESS_CONTROLS                                              = 30,
					    
		    // F
		    MFG_ID_FAKRO                                                         = 0x0085,
		    MFG_ID_FIBARGROUP       	                                         = 0x010f,
		    MFG_ID_FIFTHPLAY_NV                                 			     = 0x0295,
		    MFG_ID_FOCAL_POINT_LIMITED                                           = 0x18F,
		    MFG_ID_FOLLOWGOOD_TECHNOLOGY_COMPANY_LTD                             = 0x0137,
		    MFG_ID_FOREST_GROUP_NEDERLAND_BV                                     = 0x0207,
		    MFG_ID_FORTREZZ_LLC                                                  = 0x0084,
		    MFG_ID_FROSTDALE                                                     = 0x0110,
		    
		    // G
		    MFG_ID_GES                                                           = 0x025a,
		    MFG_ID_GLOBALCHINATECH                                               = 0x018a,
		    MFG_ID_GUANGZHOU_RUIXIANG_ME_CO_LTD                                  = 0x016d,
		    MFG_ID_GUANGZHOU_ZEEWAVE_INFORMATION_TECHNOLOGY_CO_LTD               = 0x0158,

		    // H
		    MFG_ID_HAUPPAUGE                                                     = 0x25c,
		    MFG_ID_HOLION_ELECTRONIC_ENGINEERING_CO_LTD                          = 0x0181,
		    MFG_ID_HUAPIN_INFORMATION_TECHNOLOGY_CO_LTD                          = 0x0180,
		    MFG_ID_HUNTER_DOUGLAS                                                = 0x007c,
		    MFG_ID_HUAWEI_TECHNOLOGIES_CO_LTD                                    = 0x024b,
		    
		    MFG_ID_ICOM_TECHNOLOGY_BV       	                                 = 17,
		    MFG_ID_IDRF                                                          = 0x0165,
		    MFG_ID_KOPERA_DEVELOPMENT_INC                                        =  0x0174,  
		    
		    // INTEL
		    MFG_ID_INTEL                                                		 = 6,
		    MFG_ID_INTELLICON                                                	 = 28,
		    MFG_ID_INTERNET_DOM						   							     = 19,
		    
		    // J
		    MFG_ID_JASCO_PRODUCTS                                                = 0x0063,
		    MFG_ID_JIN_TAO_BAO                                                   = 0x015a,
		    // K
		    MFG_ID_KELLENDONK_ELEKTRONIK                                         = 106,
		    MFG_ID_KICHLER                                                       = 0x0114,
		    MFG_ID_KLICKH_PVT_LTD                                                = 0x0139,

		    // L
		    MFG_ID_LAGOTEK_CORPORATION                                           = 0x0051,
		    MFG_ID_LEVION_TECHNOLOGIES_GMBH                                      = 0x0187,
		    MFG_ID_LEXEL                                                         = 21,
		    MFG_ID_LG_ELECTRONICS                                                = 0x015b,
		    MFG_ID_LS_CONTROL                                                 = 113,
		    
		    // M
		    MFG_ID_m2m_SOLUTION                                                  = 0x192,
		    MFG_ID_M2M_SOLUTION                                                  = 0x195,
		    MFG_ID_MANODO_KTC                                                    = 110,
		    MFG_ID_MARMITEK_BV                                                   = 61,
		    MFG_ID_MARTEC_ACCESS_PRODUCTS                                        = 62,
		    MFG_ID_MEGACHIPS                                                     = 0x107,
		    MFG_ID_MCOHOME_TECHNOLOGY_CO_LTD                                     = 0x015f,
		    MFG_ID_MERTEN                                                        = 0x007a,
		    MFG_ID_MITSUMI                                                       = 0x0112,
		    MFG_ID_MODSTROM                                                      = 0x008d,
		    MFG_ID_MONSTER_CABLE                                                 = 0x007e,
		    MFG_ID_MOTOROLA                                                      = 63,
		    MFG_ID_MTC_MAINTRONIC_GERMANY                                        = 0x0083,
		    
		    // N
		    MFG_ID_NANJING_EASTHOUSE_ELECTRICAL_CO_LTD               			 = 0x016e,
		    MFG_ID_NESS_CORPORATION_PTY_LTD                                      = 0x0189,
		    MFG_ID_NETGEAR                                                       = 0x0133,
		    MFG_ID_NOVAR_ELECTRICAL_DEVICES_AND_SYSTEMS_EDS                      = 64,
		    
		    // O
		    MFG_ID_OPENPEAK_INC                                                  = 65,

		    // P
		    MFG_ID_POWERHOUSE_DYNAMICS                                           = 0x0170,
		    MFG_ID_PRAGMATIC_CONSULTING_INC                                      = 66,
		    MFG_ID_PASSIVSYSTEMS_LIMITED         	    		                 = 0x0172 ,
		    
		    // Q
		    MFG_ID_QEES                                                          = 0x0095,
				    
		    // R
		    MFG_ID_RADEMACHER_GERATEELEKTRONIK_GMBH_CO_KG            		     = 0x0142 ,
		    MFG_ID_RARITAN                                                       = 0x008e,
		    
		    // S
		    MFG_ID_SAN_SHIH_ELECTRICAL_ENTERPRISE_CO_LTD            			 = 0x0093,
		    MFG_ID_SANAV                                                         = 0x012c,
		    MFG_ID_SCIENTIA_TECHNOLOGIES_INC                                     = 31,
		    MFG_ID_SECURE_CONTROLS_UK_LTD                             			 = 0x0059,
		    MFG_ID_SELUXIT                                                       = 105,
		    MFG_ID_SENMATIC_AS                                                   = 67,
		    MFG_ID_SEQUOIA_TECHNOLOGY_LTD                                        = 68,
		    MFG_ID_SHENZHEN_KAADAS_INTELLIGENT_TECHNOLOGY_CO_LTD                 = 0x021d,
		    MFG_ID_SIEGENIAAUBI_KG                                               = 0x0081,
		    MFG_ID_SINE_WIRELESS                                                 = 69,
		    MFG_ID_SMART_PRODUCTS_INC                                            = 70,
		    MFG_ID_SMARTTHINGS_INC	                                             = 0x0150,
		    MFG_ID_SOMFY                                                         = 71,
		    MFG_ID_SPRINGS_WINDOW_FASHIONS                                       = 0x026e,
		    MFG_ID_SPRUE_SAFETY_PRODUCTS_LTD                                     = 0x026f ,
		    MFG_ID_STRATTEC_SECURITY_CORPORATION   	                             = 0x0168,
		    MFG_ID_SYLVANIA                                                      = 9,
		    
		    // T
		    MFG_ID_TELULAR                                                       = 0x017e,
		    MFG_ID_TECOM_CO_LTD                                                  = 0x012f,
		    MFG_ID_TELL_IT_ONLINE                                                = 18,
		    MFG_ID_TELSEY                                                        = 72,
		    MFG_ID_TMC_TECHNOLOGY_LTD                                            = 0x0327,
		    MFG_ID_TRICKLESTAR                                                   = 102,
		    MFG_ID_TWISTHINK                                                     = 73,

		    
		    // U	    
		    MFG_ID_UNIVERSAL_DEVICES_INC                                         = 0x0193,
		    MFG_ID_UNIVERSAL_ELECTRONICS_INC                                     = 32,
		    
		    // V
		    MFG_ID_VENSTAR_INC                                                   = 0x0198 ,
		    MFG_ID_VDA                                                           = 0x010a,
		    MFG_ID_VERA_CONTROL  		                                         = 0x008c,
		    MFG_ID_VIMAR_CRS                                                     = 7,
		    MFG_ID_VIPASTAR                                                      = 0x0188,
		    MFG_ID_VISION_SECURITY                                               = 0x0109,
		    MFG_ID_VISUALIZE                                                     = 74,
		    MFG_ID_VIVINT                                                        = 0x0156 ,
		    MFG_ID_VSSAFETY_AS                                                   = 0x017B ,
		    MFG_ID_VITELEC                                                       = 88,

		    // W
					    
		    MFG_ID_WATT_STOPPER                                                  = 75,
		    MFG_ID_WAYNE_DALTON                                                  = 8,
		    MFG_ID_WIDOM                                                         = 0x0149,
		    MFG_ID_WINK_INC                                                      = 0x017f,
		    MFG_ID_WINTOP                                                        = 0x0097,
		    MFG_ID_WOODWARD_LABS                                                 = 76,
		    MFG_ID_WRAP 		                                                 = 3,
		    MFG_ID_WUHAN_NWD_TECHNOLOGY_CO_LTD 		                             = 0x012e,
		    
		    // X
		    MFG_ID_XANBOO                                                        = 77,
		    
		    // Y

		    // Z
		    MFG_ID_ZDATA_LLC                                                     = 78,
		    MFG_ID_ZHEJIANG_JIUXING_ELECTRIC_CO_LTD                              = 0x016f,

		    MFG_ID_ZWAVE_TECHNOLOGIA                                             = 79,
		    MFG_ID_ZYKRONIX                                                   	 = 33,
		    
		    // LEGACY stuff
		    MFG_ID_SYSTECH_CORPORATION                                           = 0x0136,
					    
		    // unknown
		    MFG_ID_BLAZE_AUTOMATION                                              = 0x311,
		    MFG_ID_KUMHO_ELECTRIC_INC											 = 0x23a,
		    MFG_ID_SWANN_COMMUNICATIONS_PTY_LTD                                  = 0x191,
		    
		    // Additional Z-Wave manufacturers
		    MFG_ID_2B_ELECTRONICS                    							 = 0x0028,
		    MFG_ID_2GIG_TECHNOLOGIES_INC             							 = 0x009b,
		    MFG_ID_3E_TECHNOLOGIES                   							 = 0x002a,
		    MFG_ID_A1_COMPONENTS                     							 = 0x0022,
		    MFG_ID_ABILIA                            							 = 0x0117,
		    MFG_ID_ADMOBILIZE_LLC                    							 = 0x0297,
		    MFG_ID_ADVANCED_OPTRONIC_DEVICES_CO_LTD  							 = 0x016c,
		    MFG_ID_ADVENTURE_INTERACTIVE             							 = 0x009e,
		    MFG_ID_ALARMCOM                          							 = 0x0094,
		    MFG_ID_ALERTME                           							 = 0x0126,
		    MFG_ID_ALLEGION                          							 = 0x003b,
		    MFG_ID_ALPHANETWORKS                     							 = 0x028e,
		    MFG_ID_ALPHONSUS_TECH                    							 = 0x0230,
		    MFG_ID_AMADAS_CO_LTD                     							 = 0x029f,
		    MFG_ID_AMDOCS                            							 = 0x019c,
		    MFG_ID_AMERICAN_GRID_INC                 							 = 0x005a,
		    MFG_ID_ANCHOR_TECH                       							 = 0x032b,
		    MFG_ID_ANTIK_TECHNOLOGY_LTD              							 = 0x026d,
		    MFG_ID_ANYCOMM_CORPORATION               							 = 0x0078,
		    MFG_ID_APPLIED_MICRO_ELECTRONICS_AME_BV  							 = 0x0144,
		    MFG_ID_ARKEA                             							 = 0x0291,
		    MFG_ID_ASITEQ                            							 = 0x0231,
		    MFG_ID_ASKEY_COMPUTER_CORP               							 = 0x028a,
		    MFG_ID_ASSA_ABLOY                        							 = 0x0129,
		    MFG_ID_ASTRALINK                         							 = 0x013b,
		    MFG_ID_ATT                               							 = 0x0134,
		    MFG_ID_AUCEAN_TECHNOLOGY_INC             							 = 0x032a,
		    MFG_ID_AVADESIGN_TECHNOLOGY_CO_          							 = 0x025d,
		    MFG_ID_AVADESIGN_TECHNOLOGY_CO_LTD       							 = 0x0155,
		    MFG_ID_AXESSTEL_INC                      							 = 0x0146,
		    MFG_ID_BANDI_COMM_TECH_INC               							 = 0x0236,
		    MFG_ID_BEIJING_SINOAMERICAN_BOYI_SOFTWARE_DEVELOPMENT_CO_L 		 = 0x0204,
		    MFG_ID_BEIJING_UNIVERSAL_ENERGY_HUAXIA_TECHNOLOGY_CO_LTD 			 = 0x0251,
		    MFG_ID_BELLATRIX_SYSTEMS_INC             							 = 0x0196,
		    MFG_ID_BENETEK                           							 = 0x032d,
		    MFG_ID_BENEXT                            							 = 0x008a,
		    MFG_ID_BMS_EVLER_LTD                     							 = 0x0213,
		    MFG_ID_BOSCH_SECURITY_SYSTEMS_INC        							 = 0x015c,
		    MFG_ID_BRK_BRANDS_INC                    							 = 0x0138,
		    MFG_ID_BUFFALO_INC                       							 = 0x0145,
		    MFG_ID_BUILDING_36_TECHNOLOGIES          							 = 0x0190,
		    MFG_ID_BONIG_UND_KALLENBACH_OHG          							 = 0x0169,
		    MFG_ID_CAMEO_COMMUNICATIONS_INC          							 = 0x009c,
		    MFG_ID_CASENIO_AG                        							 = 0x0243,
		    MFG_ID_CBCC_DOMOTIQUE_SAS                							 = 0x0166,
		    MFG_ID_CENTRALITE_SYSTEMS_INC            							 = 0x0246,
		    MFG_ID_CHECKIT_SOLUTIONS_INC             							 = 0x014e,
		    MFG_ID_CHINA_SECURITY_FIRE_IOT_SENSING_CO_LTD 						 = 0x0320,
		    MFG_ID_CHUANGO_SECURITY_TECHNOLOGY_CORPORATION 						 = 0x0280,
		    MFG_ID_CISCO_CONSUMER_BUSINESS_GROUP     							 = 0x0082,
		    MFG_ID_CLOUD_MEDIA                       							 = 0x0200,
		    MFG_ID_COLOR_KINETICS_INCORPORATED       							 = 0x002f,
		    MFG_ID_COMAP                             							 = 0x0329,
		    MFG_ID_COMFORTABILITY                    							 = 0x0309,
		    MFG_ID_CONNECTED_OBJECT                  							 = 0x011b,
		    MFG_ID_CONNECTION_TECHNOLOGY_SYSTEMS     							 = 0x0285,
		    MFG_ID_CONTROL4_CORPORATION              							 = 0x023f,
		    MFG_ID_COOLGUARD                         							 = 0x007d,
		    MFG_ID_COOPER_LIGHTING                   							 = 0x0079,
		    MFG_ID_COOPER_WIRING_DEVICES             							 = 0x001a,
		    MFG_ID_COVENTIVE_TECHNOLOGIES_INC        							 = 0x009d,
		    MFG_ID_CVNET                             							 = 0x0328,
		    MFG_ID_CYBERHOUSE                        							 = 0x0014,
		    MFG_ID_CYBERTAN_TECHNOLOGY_INC           							 = 0x0067,
		    MFG_ID_CYTECH_TECHNOLOGY_PRE_LTD         							 = 0x0030,
		    MFG_ID_D3_TECHNOLOGY_CO_LTD                          				 = 0x0294,
		    MFG_ID_DANFOSS                           							 = 0x0002,
		    MFG_ID_DECORIS_INTELLIGENT_SYSTEM_LIMITED 							 = 0x020a,
		    MFG_ID_DEFACONTROLS_BV                   							 = 0x013f,
		    MFG_ID_DEFARO                            							 = 0x032e,
		    MFG_ID_DESTINY_NETWORKS                  							 = 0x0031,
		    MFG_ID_DEVOLO                            							 = 0x0175,
		    MFG_ID_DIGITAL_5_INC                     							 = 0x0032,
		    MFG_ID_DIGITALZONE                       							 = 0x0228,
		    MFG_ID_DMP_DIGITAL_MONITORING_PRODUCTS   							 = 0x0127,
		    MFG_ID_DOMINO_SISTEMI_DOO                							 = 0x0177,
		    MFG_ID_DOMITECH_PRODUCTS_LLC             							 = 0x020e,
		    MFG_ID_DONGGUAN_ZHOU_DA_ELECTRONICS_CO_LTD 							 = 0x020c,
		    MFG_ID_DRACOR_INC                        							 = 0x017D,
		    MFG_ID_DRAGON_TECH_INDUSTRIAL_LTD        							 = 0x0184,
		    MFG_ID_DTV_RESEARCH_UNIPESSOAL_LDA       							 = 0x0223,
		    MFG_ID_DUNEHD                            							 = 0x0272,
		    MFG_ID_DVACO_GROUP                       							 = 0x031b,
		    MFG_ID_DYNAQUIP_CONTROLS                 							 = 0x0132,
		    MFG_ID_EASY_SAVER_CO_INC                 							 = 0x0247,
		    MFG_ID_ECO_AUTOMATION                    							 = 0x028f,
		    MFG_ID_ECOLINK                           							 = 0x014a,
		    MFG_ID_ECONET_CONTROLS                   							 = 0x0157,
		    MFG_ID_EELECTRON_SPA                     							 = 0x031f,
		    MFG_ID_EHOME_AUTOMATION                  							 = 0x010d,
		    MFG_ID_EI_ELECTRONICS                    							 = 0x026b,
		    MFG_ID_ELECTRONIC_SOLUTIONS              							 = 0x0033,
		    MFG_ID_ELEXA_CONSUMER_PRODUCTS_INC       							 = 0x021f,
		    MFG_ID_ELGEV_ELECTRONICS_LTD             							 = 0x0034,
		    MFG_ID_EMBEDDED_SYSTEM_DESIGN_LIMITED    							 = 0x020b,
		    MFG_ID_EMPERS_TECH_CO_LTD                							 = 0x0284,
		    MFG_ID_ENBLINK_CO_LTD                    							 = 0x014d,
		    MFG_ID_ENWOX_TECHNOLOGIES_SRO            							 = 0x0219,
		    MFG_ID_ERONE                             							 = 0x006f,
		    MFG_ID_ESSENTIAL_TECHNOLOGIES_INC        							 = 0x029b,
		    MFG_ID_EVOLVE                            							 = 0x0113,
		    MFG_ID_EXCEPTIONAL_INNOVATIONS           							 = 0x0036,
		    MFG_ID_EXIGENT_SENSORS                   							 = 0x009f,
		    MFG_ID_EZEX_CORPORATION                  							 = 0x0233,
		    MFG_ID_FANTEM                            							 = 0x016a,
		    MFG_ID_FLEXTRONICS                       							 = 0x018D,
		    MFG_ID_FLUE_SENTINEL                     							 = 0x0024,
		    MFG_ID_FOARD_SYSTEMS                     							 = 0x0037,
		    MFG_ID_FOXCONN                           							 = 0x011d,
		    MFG_ID_FUTURE_HOME_AS                    							 = 0x0305,
		    MFG_ID_GKB_SECURITY_CORPORATION          							 = 0x022b,
		    MFG_ID_GOAP                              							 = 0x0159,
		    MFG_ID_GOGGIN_RESEARCH                   							 = 0x0076,
		    MFG_ID_GOOD_WAY_TECHNOLOGY_CO_LTD        							 = 0x0068,
		    MFG_ID_GREENWAVE_REALITY_INC             							 = 0x0099,
		    MFG_ID_GRIB                              							 = 0x018B,
		    MFG_ID_HAB_HOME_INTELLIGENCE_LLC         							 = 0x0287,
		    MFG_ID_HAMPOO                            							 = 0x030d,
		    MFG_ID_HANK_ELECTRONICS_LTD              							 = 0x0208,
		    MFG_ID_HANKOOK_GAS_KIKI_CO_LTD           							 = 0x024c,
		    MFG_ID_HAWKING_TECHNOLOGIES_INC          							 = 0x0073,
		    MFG_ID_HERALD_DATANETICS_LIMITED         							 = 0x020f,
		    MFG_ID_HITECH_AUTOMATION                 							 = 0x0017,
		    MFG_ID_HOLTEC_ELECTRONICS_BV             							 = 0x013e,
		    MFG_ID_HOME_AUTOMATED_LIVING             							 = 0x000d,
		    MFG_ID_HOME_AUTOMATION_EUROPE            							 = 0x009a,
		    MFG_ID_HOME_AUTOMATION_INC               							 = 0x005b,
		    MFG_ID_HOME_CONTROLS                     							 = 0x0293,
		    MFG_ID_HOME_DIRECTOR                     							 = 0x0038,
		    MFG_ID_HOMEMANAGEABLES_INC               							 = 0x0070,
		    MFG_ID_HOMEPRO                           							 = 0x0050,
		    MFG_ID_HOMESCENARIO                      							 = 0x0162,
		    MFG_ID_HOMESEER_TECHNOLOGIES             							 = 0x000c,
		    MFG_ID_HONEST_TECHNOLOGY                 							 = 0x0275,
		    MFG_ID_HONEST_TECHNOLOGY_CO_LTD          							 = 0x023d,
		    MFG_ID_HONEYWELL                         							 = 0x0039,
		    MFG_ID_HOPPE                             							 = 0x0313,
		    MFG_ID_HORUS_SMART_CONTROL               							 = 0x0298,
		    MFG_ID_HOSEOTELNET                       							 = 0x0221,
		    MFG_ID_HUAWEI_DEVICE_CO_LTD        		 							 = 0x025F,
		    MFG_ID_IAUTOMADE_PTE_LTD                 							 = 0x0218,
		    MFG_ID_ICONTROL                          							 = 0x0106,
		    MFG_ID_ICONTROL_NETWORKS                 							 = 0x0106,
		    MFG_ID_IEXERGY_GMBH                      							 = 0x019e,
		    MFG_ID_ILEVIA_SRL                        							 = 0x031c,
		    MFG_ID_IMPACT_TECHNOLOGIES_AND_PRODUCTS  							 = 0x0056,
		    MFG_ID_IMPACT_TECHNOLOGIES_BV            							 = 0x0061,
		    MFG_ID_INFUSION_DEVELOPMENT              							 = 0x012b,
		    MFG_ID_INGERSOLL_RAND_SCHLAGE            							 = 0x006c,
		    MFG_ID_INGERSOLL_RAND_ECOLINK            							 = 0x011f,
		    MFG_ID_INKEL_CORP                        							 = 0x0256,
		    MFG_ID_INLON_SRL                         							 = 0x003a,
		    MFG_ID_INNOBAND_TECHNOLOGIES_INC         							 = 0x0141,
		    MFG_ID_INNOVUS                           							 = 0x0077,
		    MFG_ID_INOVELLI                          							 = 0x031e,
		    MFG_ID_INSIGNIA                          							 = 0x0100,
		    MFG_ID_INTERACTIVE_ELECTRONICS_SYSTEMS_IES                   		 = 0x0072,
		    MFG_ID_INTERMATIC                        							 = 0x0005,
		    MFG_ID_INTERSOFT                         							 = 0x0288,
		    MFG_ID_INVENTEC                          							 = 0x0278,
		    MFG_ID_IQGROUP                           							 = 0x005f,
		    MFG_ID_IREVO                             							 = 0x0212,
		    MFG_ID_IUNGONL_BV                        							 = 0x0253,
		    MFG_ID_IWATSU                            							 = 0x0123,
		    MFG_ID_JSW_PACIFIC_CORPORATION           							 = 0x0164,
		    MFG_ID_KAIPULE_TECHNOLOGY_CO_LTD         							 = 0x0214,
		    MFG_ID_KAMSTRUP_AS                       							 = 0x0091,
		    MFG_ID_KOOL_KONCEPTS                     							 = 0x0261,
		    MFG_ID_LEAK_INTELLIGENCE_LLC             							 = 0x0173,
		    MFG_ID_LEEDARSON_LIGHTING_CO_LTD         							 = 0x0300,
		    MFG_ID_LEVITON                           							 = 0x001d,
		    MFG_ID_LIFESHIELD_LLC                    							 = 0x0224,
		    MFG_ID_LIFESTYLE_NETWORKS                							 = 0x003c,
		    MFG_ID_LIGHT_ENGINE_LIMITED              							 = 0x0210,
		    MFG_ID_LITE_AUTOMATION                   							 = 0x0316,
		    MFG_ID_LIVEGUARD_LTD                     							 = 0x017a,
		    MFG_ID_LIVING_STYLE_ENTERPRISES_LTD      							 = 0x013a,
		    MFG_ID_LOCSTAR_TECHNOLOGY_CO_LTD         							 = 0x015e,
		    MFG_ID_LOGITECH                          							 = 0x007f,
		    MFG_ID_LOUDWATER_TECHNOLOGIES_LLC        							 = 0x0025,
		    MFG_ID_LUXEASY_TECHNOLOGY_COMPANY_LTD    							 = 0x025e,
		    MFG_ID_LVI_PRODUKTER_AB                  							 = 0x0062,
		    MFG_ID_MARTIN_RENZ_GMBH                  							 = 0x0092,
		    MFG_ID_MB_TURN_KEY_DESIGN                							 = 0x008f,
		    MFG_ID_MCT_CO_LTD                        							 = 0x0222,
		    MFG_ID_MEEDIO_LLC                        							 = 0x0027,
		    MFG_ID_MERCURY_CORPORATION               							 = 0x022d,
		    MFG_ID_MILANITY_INC                      							 = 0x0238,
		    MFG_ID_MOBILUS_MOTOR_SPOLKA_Z_OO         							 = 0x019d,
		    MFG_ID_MODACOM_CO_LTD                    							 = 0x0232,
		    MFG_ID_MOHITO_NETWORKS                   							 = 0x000e,
		    MFG_ID_MONOPRICE                         							 = 0x0202,
		    MFG_ID_MOTION_CONTROL_SYSTEMS            							 = 0x0125,
		    MFG_ID_MSK_MIYAKAWA_SEISAKUSHO           							 = 0x0122,
		    MFG_ID_MYSTROM                           							 = 0x0143,
		    MFG_ID_NAPCO_SECURITY_TECHNOLOGIES_INC   							 = 0x0121,
		    MFG_ID_NEFIT                             							 = 0x006d,
		    MFG_ID_NEUSTA_NEXT_GMBH_CO_KG            							 = 0x0248,
		    MFG_ID_NEWLAND_COMMUNICATION_SCIENCE_TECHNOLOGY_CO_LTD 		 		 = 0x0203,
		    MFG_ID_NEXA_TRADING_AB                   							 = 0x0268,
		    MFG_ID_NEXIA_HOME_INTELLIGENCE           							 = 0x0178,
		    MFG_ID_NEXTENERGY                        							 = 0x0075,
		    MFG_ID_NIE_TECHNOLOGY_CO_LTD             							 = 0x0312,
		    MFG_ID_NINGBO_SENTEK_ELECTRONICS_CO_LTD  							 = 0x0185,
		    MFG_ID_NORTEK_SECURITY_CONTROL_LLC       							 = 0x014f,
		    MFG_ID_NORTH_CHINA_UNIVERSITY_OF_TECHNOLOGY 						 = 0x0252,
		    MFG_ID_NORTHQ                            							 = 0x0096,
		    MFG_ID_NOVATEQNI_HK_LTD                  							 = 0x020d,
		    MFG_ID_OBLO_LIVING_LLC                   							 = 0x0296,
		    MFG_ID_OMNIMA_LIMITED                    							 = 0x0119,
		    MFG_ID_ONSITE_PRO                        							 = 0x014c,
		    MFG_ID_OREGON_AUTOMATION                 							 = 0x027d,
		    MFG_ID_PANASONIC_ELECTRIC_WORKS_CO_LTD   							 = 0x0104,
		    MFG_ID_PANASONIC_ES_SHIN_DONGA_CO_LTD    							 = 0x031a,
		    MFG_ID_PANODIC_ELECTRIC_SHENZHEN_LIMITED 							 = 0x028d,
		    MFG_ID_PARATECH                          							 = 0x0257,
		    MFG_ID_PAXTON_ACCESS_LTD                 							 = 0x0322,
		    MFG_ID_PC_PARTNER                        							 = 0x0281,
		    MFG_ID_PELLA                             							 = 0x013d,
		    MFG_ID_PERMUNDO_GMBH                     							 = 0x0245,
		    MFG_ID_PHILIO_TECHNOLOGY_CORP            							 = 0x013c,
		    MFG_ID_PIXELA_CORPORATION                							 = 0x0277,
		    MFG_ID_POLYCONTROL                       							 = 0x010e,
		    MFG_ID_POPP_CO                           							 = 0x0154,
		    MFG_ID_POWERLINX                         							 = 0x0074,
		    MFG_ID_POWERLYNX                         							 = 0x0016,
		    MFG_ID_PRODRIVE_TECHNOLOGIES             							 = 0x0128,
		    MFG_ID_PROMIXIS_LLC                      							 = 0x0161,
		    MFG_ID_PULSE_TECHNOLOGIES_ASPALIS        							 = 0x005d,
		    MFG_ID_QOLSYS                            							 = 0x012a,
		    MFG_ID_QUBY                              							 = 0x0130,
		    MFG_ID_QUEENLOCK_IND_CO_LTD              							 = 0x0163,
		    MFG_ID_RADIO_THERMOSTAT_COMPANY_OF_AMERICA_RTC						 = 0x0098,
		    MFG_ID_RAONIX_CO_LTD                     							 = 0x0314,
		    MFG_ID_RED_BEE_CO_LTD                    							 = 0x021e,
		    MFG_ID_REITZGROUPDE                      							 = 0x0064,
		    MFG_ID_REMOTE_SOLUTION                   							 = 0x022c,
		    MFG_ID_REMOTE_TECHNOLOGIES_INCORPORATED  							 = 0x0255,
		    MFG_ID_REMOTEC                           							 = 0x5254,
		    MFG_ID_RESIDENTIAL_CONTROL_SYSTEMS_INC_RCS 							 = 0x0010,
		    MFG_ID_RET_NANJING_INTELLIGENCE_SYSTEM_CO_LTD 		 				 = 0x0216,
		    MFG_ID_REVOLV_INC                        							 = 0x0153,
		    MFG_ID_RIMPORT_LTD                       							 = 0x0147,
		    MFG_ID_ROCCONNECT_INC                    							 = 0x023B,
		    MFG_ID_RPE_AJAX_LLC_DBS_SECUR_LTD        							 = 0x0197,
		    MFG_ID_RS_SCENE_AUTOMATION               							 = 0x0065,
		    MFG_ID_RUBETEK                           							 = 0x029d,
		    MFG_ID_S1                                							 = 0x0290,
		    MFG_ID_SAFETECH_PRODUCTS                 							 = 0x023C,
		    MFG_ID_SAMSUNG_ELECTRONICS_CO_LTD        							 = 0x0201,
		    MFG_ID_SAMSUNG_SDS                       							 = 0x022e,
		    MFG_ID_SATCO_PRODUCTS_INC                							 = 0x0307,
		    MFG_ID_SBCK_CORP                         							 = 0x0318,
		    MFG_ID_SCOUT_ALARM                       							 = 0x029a,
		    MFG_ID_SECURE_WIRELESS                   							 = 0x011e,
		    MFG_ID_SECURENET_TECHNOLOGIES            							 = 0x0167,
		    MFG_ID_SECURIFI_LTD                      							 = 0x0182,
		    MFG_ID_SENSATIVE_AB                      							 = 0x019a,
		    MFG_ID_SERCOMM_CORP                      							 = 0x0151,
		    MFG_ID_SHANDONG_SMART_LIFE_DATA_SYSTEM_CO_LTD 		  				 = 0x030b,
		    MFG_ID_SHANGDONG_SMART_LIFE_DATA_SYSTEM_CO_LTD 		  				 = 0x0215,
		    MFG_ID_SHANGHAI_DORLINK_INTELLIGENT_TECHNOLOGIES_CO_LTD 		 	 = 0x023e,
		    MFG_ID_SHANGHAI_LONGCHUANG_ECOENERGY_SYSTEMS_CO_LTD 				 = 0x0205,
		    MFG_ID_SHARP                             							 = 0x010b,
		    MFG_ID_SHENZHEN_AOYA_INDUSTRY_CO_LTD     							 = 0x021a,
		    MFG_ID_SHENZHEN_EASYHOME_TECHNOLOGY_CO_LTD 							 = 0x0286,
		    MFG_ID_SHENZHEN_ISURPASS_TECHNOLOGY_CO_LTD 							 = 0x021c,
		    MFG_ID_SHENZHEN_LIAO_WANG_TONG_DA_TECHNOLOGY_LTD      				 = 0x0211,
		    MFG_ID_SHENZHEN_NEO_ELECTRONICS_CO_LTD    		 		 		 	 = 0x0258,
		    MFG_ID_SHENZHEN_TRIPATH_DIGITAL_AUDIO_EQUIPMENT_CO_LTD      		 = 0x0250,
		    MFG_ID_SHENZHEN_HEIMAN_TECHNOLOGY_CO_LTD 				     		 = 0x0260,
		    MFG_ID_SHENZHEN_SAYKEY_TECHNOLOGY_CO_LTD 				     		 = 0x032c,
		    MFG_ID_SIMONTECH_SLU                     							 = 0x0267,
		    MFG_ID_SITERWELL_TECHNOLOGY_HK_CO_LTD    							 = 0x0266,
		    MFG_ID_SMART_ELECTRONIC_INDUSTRIAL_DONGGUAN_CO_LIMITED 				 = 0x0282,
		    MFG_ID_SMARTALL_INC                       							 = 0x026a,
		    MFG_ID_SMARTHOME_PARTNER_GMBH             							 = 0x0323,
		    MFG_ID_SMARTLY_AS                         							 = 0x024f,
		    MFG_ID_SMK_MANUFACTURING_INC              							 = 0x0102,
		    MFG_ID_SOFTATHOME                         							 = 0x029c,
		    MFG_ID_SOOSAN_HOMETECH                    							 = 0x0274,
		    MFG_ID_SPECTRUM_BRANDS                    							 = 0x0090,
		    MFG_ID_SQUARE_CONNECT                     							 = 0x0124,
		    MFG_ID_STARKOFF                           							 = 0x0259,
		    MFG_ID_STARVEDIA                          							 = 0x0265,
		    MFG_ID_STEINEL_GMBH                       							 = 0x0271,
		    MFG_ID_STELPRO                            							 = 0x0239,
		    MFG_ID_STRATTEC_ADVANCED_LOGIC_LLC        							 = 0x0217,
		    MFG_ID_STT_ELECTRIC_CORPORATION           							 = 0x021b,
		    MFG_ID_SUMITOMO                           							 = 0x0105,
		    MFG_ID_SUNJET_COMPONENTS_CORP             							 = 0x028b,
		    MFG_ID_SUPERNA                            							 = 0x0054,
		    MFG_ID_SYSTEMAIR_SVERIGE_AB               							 = 0x0276,
		    MFG_ID_TAEWON_LIGHTING_CO_LTD             							 = 0x0235,
		    MFG_ID_TAIWAN_FU_HSING_INDUSTRIAL_CO_LTD  							 = 0x0262,
		    MFG_ID_TAIWAN_ICATCH_INC                  							 = 0x0264,
		    MFG_ID_TEAM_DIGITAL_LIMITED               							 = 0x0186,
		    MFG_ID_TEAM_PRECISION_PCL                 							 = 0x0089,
		    MFG_ID_TECHNICOLOR                        							 = 0x0240,
		    MFG_ID_TECHNIKU                           							 = 0x000a,
		    MFG_ID_TELLDUS_TECHNOLOGIES_AB            							 = 0x0176,
		    MFG_ID_TERRA_OPTIMA_BV_PRIMAIR_SERVICES   							 = 0x005c,
		    MFG_ID_THERE_CORPORATION                  							 = 0x010c,
		    MFG_ID_THERMOFLOOR                        							 = 0x019b,
		    MFG_ID_THINK_SIMPLE_SRL                   							 = 0x0317,
		    MFG_ID_TIMEVALVE_INC                      							 = 0x022a,
		    MFG_ID_TKB_HOME                           							 = 0x0118,
		    MFG_ID_TKH_GROUP_EMINENT                  							 = 0x011c,
		    MFG_ID_TOLEDO_CO_INC                      							 = 0x0319,
		    MFG_ID_TPLINK_TECHNOLOGIES_CO_LTD         							 = 0x0283,
		    MFG_ID_TRANE_CORPORATION                  							 = 0x008b,
		    MFG_ID_TRICKLESTAR_LTD_EMPOWER_CONTROLS_LTD 						 = 0x006b,
		    MFG_ID_TRIDIUM                            							 = 0x0055,
		    MFG_ID_TRONICO_TECHNOLOGY_CO_LTD          							 = 0x0111,
		    MFG_ID_UBITECH                            							 = 0x0270,
		    MFG_ID_UFAIRY_GR_TECH                     							 = 0x0152,
		    MFG_ID_UNIVERSE_FUTURE                    							 = 0x0183,
		    MFG_ID_UTC_FIRE_AND_SECURITY_AMERICAS_CORP               			 = 0x0209,
		    MFG_ID_VEMMIO                             							 = 0x030f,
		    MFG_ID_VERO_DUCO                          							 = 0x0080,
		    MFG_ID_VESTEL_ELEKTRONIK_TICARET_VE_SANAYI_AS 		  				 = 0x0237,
		    MFG_ID_VIEWSONIC                          							 = 0x0053,
		    MFG_ID_VIEWSONIC_CORPORATION              							 = 0x005e,
		    MFG_ID_VIVA_LABS_AS                       							 = 0x0263,
		    MFG_ID_WEBEE_LIFE                         							 = 0x019f,
		    MFG_ID_WEBEHOME_AB                        							 = 0x0171,
		    MFG_ID_WENZHOU_MTLC_ELECTRIC_APPLIANCES_CO_LTD 		  				 = 0x011a,
		    MFG_ID_WESTCONTROL_AS                     							 = 0x026c,
		    MFG_ID_WHITE_RABBIT                       							 = 0x027B,
		    MFG_ID_WHIRLPOOL                          							 = 0x0057,
		    MFG_ID_WILLIS_ELECTRIC_CO_LTD             							 = 0x015d,
		    MFG_ID_WILSHINE_HOLDING_CO_LTD            							 = 0x012d,
		    MFG_ID_WINYTECHNOLOGY                     							 = 0x0242,
		    MFG_ID_WIRELESS_MAINGATE_AB               							 = 0x0199,
		    MFG_ID_WOOREE_LIGHTING_CO_LTD             							 = 0x0269,
		    MFG_ID_WRT_INTELLIGENT_TECHNOLOGY_CO_LTD  							 = 0x022f,
		    MFG_ID_ZCONNECT                           							 = 0x024e,
		    MFG_ID_ZIPATO                             							 = 0x0131,
		    MFG_ID_ZONOFF                             							 = 0x0120,
		    MFG_ID_ZOOZ                               							 = 0x027a,
		    MFG_ID_ZWAVE_ALLIANCE                     							 = 0x031d,
		    MFG_ID_ZWAVEME                            							 = 0x0115,
		    MFG_ID_ZWAVEPRODUCTSCOM                   							 = 0x0315,
		    MFG_ID_ZWORKS_INC                         							 = 0x024D,
		    MFG_ID_ZYXEL                              							 = 0x0135,
		    MFG_ID_NOT_DEFINED                       							 = 0xffff ;
		    
	}
}
