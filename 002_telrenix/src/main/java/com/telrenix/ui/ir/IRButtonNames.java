/*
 * Turns an IR code number into a readable button name. Bits 6 to 10 pick a group name, and the low
 * six bits pick a button name.
 */
package com.telrenix.ui.ir;

class IRButtonNames {

	/**
	 * A null entry, or a group index past the end of this table, gives the button name on its own.
	 */
	static String[] groupNames = new String[]{
		/*0*/ "TV",
		/*1*/ "TV 2",
		/*2*/ "TXT",
		/*3*/ "VD",
		/*4*/ "LV1",
		/*5*/ "VCR 1",
		/*6*/ "VCR 2",
		/*7*/ null,
		/*8*/ "Sat",
	};
	
	static String[] buttonNames = new String[]{
		/* 0*/ "0", 
		/* 1*/ "1", 
		/* 2*/ "2", 
		/* 3*/ "3", 
		/* 4*/ "4", 
		/* 5*/ "5", 
		/* 6*/ "6", 
		/* 7*/ "7", 
		/* 8*/ "8", 
		/* 9*/ "9",
		/* a*/ null, 
		/* b*/ null, 
		/* c*/ "standby", 
		/* d*/ "mute", 
		/* e*/ null, 
		/* f*/ "display",
		/*10*/ "Volume +", 
		/*11*/ "Volume -", 
		/*12*/ "Brightness +", 
		/*13*/ "Brightness -", 
		/*14*/ "Color +", 
		/*15*/ "Color -", 
		/*16*/ "Bass +", 
		/*17*/ "Bass -", 
		/*18*/ "Treble +", 
		/*19*/ "Treble -", 
		/*1a*/ "Balance Right",
		/*1b*/ "Balance Left",
		/*1c*/ null,
		/*1d*/ null,
		/*1e*/ null,
		/*1f*/ null,
		/*20*/ "Channel +",
		/*21*/ "Channel -",
	};

	static String getButtonName (int code) {
		// Example: code 80 gives group 80>>6 = 1 ("TV 2") and button 80 & 0x3f = 16 ("Volume +"),
		// so the result is "TV 2 : Volume +". Bits above bit 10 are dropped.
		int group = (code>>6) & 0x1f;
		int button = code & 0x3f;
		
		String groupStr =  null;
		if (group < groupNames.length) groupStr = groupNames[group];
		
		String buttonStr =  null;
		if (button < buttonNames.length) buttonStr = buttonNames[button];

		// An unnamed or out-of-range button gives the decimal code in brackets. For example, code
		// 10 hits the null entry at 0xa and gives "[10]".
		if (buttonStr == null) return "["+code+"]";
		else if (groupStr == null) return buttonStr;
		else return groupStr+" : "+buttonStr;
	}
	
}
