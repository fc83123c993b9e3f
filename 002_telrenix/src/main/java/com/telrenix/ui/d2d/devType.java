/*
 * Groups device type strings of the form "XX.YY" into named lists and single constants. A code may
 * appear in more than one list; for example, "01.0E" and "01.22" are in both dimResponseOnly and
 * dimControlAndResponse. The static block builds allRelays once, at class load, by joining the
 * switch and keypad relay lists with EZIO_2X4 and EZRAIN, and it fills allBatteryPowered from a
 * literal list.
 */
package com.telrenix.ui.d2d;

import java.util.ArrayList;

class devType
{
	public static final String[] dimResponseOnly = { "01.00", "01.02", "01.06", "01.07", "01.1A", "01.0D",
		"01.0E", "01.22", "01.2A", "01.2C" };
		public static final String[] dimControlAndResponse = { "01.01", "01.03", "01.04", "01.0A", "01.13",
			"01.17", "01.18", "01.19", "01.1D", "01.0E",  "01.1E", "01.1F", "01.20", "01.21", "01.22",
			"01.24", "01.2D", "01.27", "01.2B", "01.30", "01.31", "01.32", "01.3A",
			"01.35", "01.38",  "01.39", "01.34", "01.36", "01.37", "01.49"  }; 
		public static final String[] keypadLincDimmer = { "01.05", "01.09", "01.0C",  "01.1B", "01.1C", "01.29",
			"01.41", "01.42" };
		
		public static final String[] generalizedController = { "00.00", "00.05", "00.10",
			"00.11",  "00.12", "00.06", "03.06", "07.05", "07.06" };
		
		/**
		 * Empty, so a membership test against it never matches.
		 */
		public static final String[] noDirectAccess = {  };
		
		public static final String[] switchResponseOnly = {  "02.08", "02.09", "02.0C",
			"02.21", "02.22", "02.1F"  };
		/**
		 * Not every code here starts with 02; entries such as "07.00", "09.0A" and "0E.01" are
		 * included too.
		 */
		public static final String[] switchControlAndResponse = { "02.0A", "02.0B", "02.0D",
			"02.0E","02.10", "02.12", "02.13", "02.18", "02.19",
			"02.1C", "02.2A", "02.23", "07.00", "09.0A", "09.0B", "02.2F", "02.31",
			"02.32", "02.2E", "02.33", "02.34", "02.37", "02.38", "0E.01", "0E.02", "0E.03" };
		public static final String[] switchControllerOnly = { "10.01", "10.02",  "10.03", "10.08", "10.09", "10.0A" };
		public static final String[] switchControllerOnlyPlusQuery = { "10.11" };
		public static final String[] a10Devices = { "71.01", "71.02" };
		
		public static final String[] keypadLincRelay = { "02.05", "02.0F", "02.1E", "02.20", "02.2C"  };
		
		public static final String EZIO_2X4 = "07.03";
		
		public static final String EZRAIN  = "04.00";
		
		public static final String[] totalineThermostat = { "05.03", "05.09", "05.0A", "05.0B", "05.0E" };

	    public static final String irLincTx = "03.07";
	    public static final String morningLinc = "0F.06";
	    
	    public static final String fanLinc = "01.2E";
	    
		public static final String iMeterSolo = "09.07";
		
		public static final String zbpcm = "09.00";
		
		public static final String ballastDimmer = "01.25";

		public static final String[] allRelays;
		public static final String[] allBatteryPowered;

		static {
			// Order is kept and nothing is de-duplicated: six response-only, twenty-six
			// control-and-response, six controller-only and five keypad entries, then the two
			// single codes, 45 in all; "10.11" from switchControllerOnlyPlusQuery is not added.
			ArrayList<String> s = new ArrayList<String>();
			for ( String t: switchResponseOnly ) {
				s.add(t);
			}
			for ( String t: switchControlAndResponse) {
				s.add(t);
			}
			for ( String t: switchControllerOnly) {
				s.add(t);
			}
			for ( String t: keypadLincRelay) {
				s.add(t);
			}
			s.add(EZIO_2X4);
			s.add(EZRAIN);
			allRelays = s.toArray(new String[ s.size() ]);
			
			// This list overlaps the controller lists: every switchControllerOnly code is here,
			// along with "10.11" and four generalizedController codes.
			allBatteryPowered = new String[] { "10.01", "10.02",  "10.03", "10.08", "10.09", "10.11", "10.0A", "00.05", "00.10", "00.11", "00.12" };

		}
		
	}
