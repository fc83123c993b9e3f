/*
 * Groups device type codes of the form "XX.YY" into named lists and single constants that other
 * code can match devices against. allRelays is built once in the static initializer by
 * concatenating the relay-style lists and two single codes. It depends on those fields being
 * declared, and so initialized, earlier in the file.
 */
package com.telrenix.ui.d2d;

import java.util.ArrayList;
import java.util.List;

class devType
{
	/**
	 * A code may sit in more than one list: "01.0E" and "01.22" also appear in
	 * dimControlAndResponse.
	 */
	static public final String [] dimResponseOnly = new String[] {"01.00","01.02","01.06","01.07","01.1A","01.0D","01.0E","01.22","01.2A","01.2C"};
	static public final String [] dimControlAndResponse = new String[] {"01.01","01.03","01.04","01.0A","01.13","01.17","01.18","01.19","01.1D","01.0E",
																		"01.1E","01.1F","01.20","01.21","01.22","01.24","01.2D","01.27","01.2B",
																		"01.30","01.31","01.32","01.3A","01.35","01.38","01.39","01.34","01.36","01.37",
																		"01.49"};
	
	static public final String [] keypadLincDimmer = new String[] {"01.05","01.09","01.0C","01.1B","01.1C", "01.29", "01.41","01.42"};
	static public final String [] generalizedController = new String[] {"00.00","00.05","00.0E","00.10","00.11","00.12",
																		"00.14","00.15","00.16","00.17","00.18","00.19","00.1A","00.1B","00.1C","00.06","03.06","07.05","07.06"};

	/**
	 * Has no elements, so a search through it finds nothing.
	 */
	static public final String [] noDirectAccess = new String[] {};

	static public final String [] switchResponseOnly = new String[] {"02.08","02.09","02.0C","02.21","02.22","02.1F"};
	static public final String [] switchControlAndResponse = new String[] {"02.0A","02.0B","02.0D","02.0E", "02.10", "02.12","02.13","02.18","02.19","02.1C","02.2A","02.23","07.00","07.0D","07.0E","07.0F","07.10","07.11","07.12","07.13","07.14","07.15","07.16","07.17","07.18","07.19", "09.0A", "09.0B", "02.2F","02.31","02.32","02.2E","02.33","02.34", "02.37", "02.38","0E.01","0E.02","0E.03"};

	static public final String [] switchControllerOnly = new String[] {"10.01","10.02","10.03","10.04" ,"10.05","10.06", "10.07", "10.08","10.09","10.0A","10.0D","10.0E"};
	static public final String [] switchControllerOnlyPlusQuery = new String[] {"10.11","10.14","10.15"};
	static public final String [] a10Devices = new String[] {"71.01","71.02"};
	
	static public final String [] keypadLincRelay = new String[] {"02.05","02.0F","02.1E","02.20","02.2C"};

	static public final String EZIO_2X4 = "07.03";
	static public final String EZRAIN = "04.00";
	
	static public final String [] totalineThermostat = new String[] {"05.03","05.09","05.0A","05.0B","05.0E","05.0F","05.10","05.11","05.12","05.13","05.14","05.15","05.16","05.17","05.18"};

	static public final String [] morninglLincs = new String[] {"0F.06","0F.0A"};
	static public final String [] ballastDimmers = new String[] {"01.25","01.3D","01.3E"};
	
	static public final String irLincTx = "03.07";

	static public final String fanLinc = "01.2E";

	static public final String iMeterSolo = "09.07";
	static public final String zbpcm = "09.00";
	
	static final public String [] allRelays;
	
	/**
	 * Order is kept and nothing is deduplicated: 6 codes from switchResponseOnly, 39 from
	 * switchControlAndResponse, 12 from switchControllerOnly and 5 from keypadLincRelay, then
	 * EZIO_2X4 and EZRAIN, for 64 entries. Lists not named here, such as
	 * switchControllerOnlyPlusQuery and a10Devices, are left out.
	 */
	static 
	{
		 List<String> devList = new ArrayList<String>();
		 
		 for(String dev : switchResponseOnly){
			 devList.add(dev);
		 }
		 
		 for(String dev : switchControlAndResponse){
			 devList.add(dev);
		 }
		 
		 for(String dev : switchControllerOnly){
			 devList.add(dev);
		 }
		 
		 for(String dev : keypadLincRelay){
			 devList.add(dev);
		 }
		 
		 devList.add(EZIO_2X4);
		 devList.add(EZRAIN);
		 
		 
		 // Sizing the target array exactly makes toArray fill it in place rather than allocate
		 // another.
		 allRelays = devList.toArray(new String[devList.size()]);
		 
	}
	
	/**
	 * Written out in full rather than built from other lists, so edits to generalizedController or
	 * switchControllerOnly are not reflected here.
	 */
	static final public String [] allBatteryPowered = new String[] {"00.05","00.0E","00.10","00.11","00.12",
		"00.14","00.15","00.16","00.17","00.18","00.19","00.1A","00.1B","00.1C",
		"10.01","10.02","10.03","10.04","10.05","10.06", "10.07", "10.08","10.09","10.11","10.14","10.15","10.0A","10.0D","10.0E"};
		
}
