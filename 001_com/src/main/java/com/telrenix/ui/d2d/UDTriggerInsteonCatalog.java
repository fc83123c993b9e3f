/*
 * Builds the Insteon trigger catalog: for each device category string it records which comparison
 * operators, status values, actions, control values and link properties a trigger editor may
 * offer. The constructor first creates shared NCAEntry singletons and generated value tables (beep
 * durations, thermostat temperatures and setpoints, 0-100% levels, backlight codes, ramp rates,
 * meter wattages). It registers command aliases per category through NCAEntry.addCategoryMap. It
 * then puts UDTriggerCatalogEntry objects into the inherited catalogMap, either one entry per key
 * or an array of entries. Many keys share one entry object, so a later change to it reaches every
 * key holding it. getCatalogMapKeyString turns a node into the catalogMap key, splitting category
 * 01.2E into two FanLinc keys by Insteon group.
 */
package com.telrenix.ui.d2d;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;

import java.util.Arrays;
import java.util.Vector;

class UDTriggerInsteonCatalog extends UDTriggerCatalog {
	/**
	 * Entry for A10 devices; it stays null unless the first device's product info reports A10
	 * enabled when the constructor runs, so readers must handle null.
	 */
	public UDTriggerCatalogEntry a10Entry;
	/**
	 * Keys that getCatalogMapKeyString returns for category 01.2E instead of the raw type; key 2
	 * is also passed as the category name in NCAEntry.create and addCategoryMap for the fan speed
	 * entries.
	 */
	private static final String FANLINC_KEY_1 = "fanlinc_1";
	private static final String FANLINC_KEY_2 = "fanlinc_2";

	/**
	 * Dereferences UDControlPoint.firstDevice for the A10 check, so that device must be set before
	 * the catalog is built.
	 */
	UDTriggerInsteonCatalog (){

		// Category tag shared by the On/Off ST status entries and the relay Query action; every
		// type in devType.allRelays aliases ST to it below.
		final String genericRelay = "GenericRelay";

		/* Common Singletons*/

		final NCAEntry statusEquals = NCAEntry.create("is", "=");
		final NCAEntry statusNotEquals = NCAEntry.create("is not", "!=");
		// The ordering operators store their symbol XML-escaped (&lt;, &gt;) while the label keeps
		// the raw character.
		final NCAEntry statusLess =  NCAEntry.create("<", "&lt;");
		final NCAEntry statusGreater = NCAEntry.create(">", "&gt;");
		final NCAEntry statusLessEquals = NCAEntry.create("<=", "&lt;=");
		final NCAEntry statusGreaterEquals = NCAEntry.create(">=", "&gt;=");

		// ST 255 is labelled 100% and ST 0 Off; these two are the only status values the A10 entry
		// offers, and the Off entry also heads the dimmer status list.
		final NCAEntry onLevel100Percent =  NCAEntry.create("100%", "ST", "255");
		final NCAEntry onLivelZeroPercent = NCAEntry.create("Off", "ST", "0");
		// Tagged genericRelay and used as status values, unlike the untagged DON/DOF pair below,
		// which serve as control values.
		final NCAEntry relayOnST = NCAEntry.create("On", "ST", "255", genericRelay);
		final NCAEntry relayOffST = NCAEntry.create("Off", "ST", "0", genericRelay);

		final NCAEntry relayOnDominOp = NCAEntry.create("On", "DON");
		final NCAEntry relayOffDofOff = NCAEntry.create("Off", "DOF");

		final NCAEntry relayFastOnOp = NCAEntry.create("Fast On", "DFON");
		final NCAEntry relayFastOffOp = NCAEntry.create("Fast Off", "DFOF");

		final NCAEntry relayFadeUpOp = NCAEntry.create("Fade Up", "BMAN", "1");
		final NCAEntry relayFadeDownOp = NCAEntry.create("Fade Down", "BMAN", "0");
		final NCAEntry relayFadeStopOp = NCAEntry.create("Fade Stop", "SMAN");

		final NCAEntry relayBrightBRTOp = NCAEntry.create("Bright", "BRT");
		final NCAEntry relayDimDIMOp = NCAEntry.create("Dim", "DIM");

		// Off carries an explicit value 0 while On has none; this pair heads the dimmer, relay,
		// group, A10 and 07.03/04.00 action lists.
		final NCAEntry keypadOnOp = NCAEntry.create("On", "DON");
		final NCAEntry keypadOffOp = NCAEntry.create("Off", "DOF", "0");

		final NCAEntry keypadFastOnOp = NCAEntry.create("Fast On", "DFON");
		final NCAEntry keypadFastOffOp = NCAEntry.create("Fast Off", "DFOF");

		final NCAEntry keypadBrightBRTOp = NCAEntry.create("Bright", "BRT");
		final NCAEntry keypadDimDIMOp = NCAEntry.create("Dim", "DIM");

		final NCAEntry keypadBeepOp = NCAEntry.create("Beep", "BEEP");
		final NCAEntry keypadQueryST = NCAEntry.create("Query", "ST");

		// Has a null value and the genericRelay tag, unlike keypadQueryST, which has neither; the
		// relay and boolean action lists use this one.
		final NCAEntry relayQuerySTOp = NCAEntry.create("Query", "ST",null, genericRelay);
		final NCAEntry fadeUpBMANOp = NCAEntry.create("Fade Up", "BMAN", "1");
		final NCAEntry fadeDownBMANOp = NCAEntry.create("Fade Down", "BMAN", "0");
		final NCAEntry fadeStopSMANOp = NCAEntry.create("Fade Stop", "SMAN");

		Vector beepTemp = new Vector();
		// Step grows with i: 1 while below 20, 5 while below 100, then 10, giving 1..19, 20..95 by
		// 5 and 100..250 by 10, 51 entries; 250 + 10 = 260 ends the loop.
		for(int i=1; i < 256; i +=(i<20)?1 : (i < 100)?5 : 10) {
			beepTemp.add(NCAEntry.create(String.format("%d (Beep Duration)", i), "BEEP", new StringBuilder().append(i).toString()));
		}
		// The raw Vector needs the cast; this array is appended to the meter, thermostat, dimmer,
		// switch, keypad and 04.00 entries and is the whole 03.07 entry.
		NCAEntry[] relayBeepActions = (NCAEntry[]) beepTemp.toArray(new NCAEntry[beepTemp.size()]);


		/**
		 * Thermostat status values, actions and link properties
		 */
		Vector thermostatStatusValuesTmp = new Vector();
		// The three thermostat lists are fed in parallel: modes and setpoints go to all three,
		// call state, temperature and humidity only to status values, clock sync and setpoint
		// steps only to actions.
		Vector thermostatActionsTmp = new Vector();
		Vector thermostatLinkPropertiesTmp = new Vector();

		/**
		 * Map Categories that look like relays to generic relay
		 */
		for(String t: devType.allRelays)
			NCAEntry.addCategoryMap(t, "ST", genericRelay);

		/**
		 * Map Temperature categories
		 */
		for(String t:devType.totalineThermostat)
			NCAEntry.addCategoryMap(t, "ST", "temp");

		// Added first so Query heads the thermostat actions; its temp tag matches the ST alias
		// registered above for each totalineThermostat type.
		thermostatActionsTmp.add(NCAEntry.create("Query", "ST", null, "temp"));
		final NCAEntry[] thermostatModes = new NCAEntry[] {
				NCAEntry.create("Fan On", "CLIFS", "7"),
				NCAEntry.create("Fan Auto", "CLIFS", "8"),
				NCAEntry.create("Mode Off", "CLIMD", "0"),
				NCAEntry.create("Mode Heat", "CLIMD", "1"),
				NCAEntry.create("Mode Cool", "CLIMD", "2"),
				NCAEntry.create("Mode Auto", "CLIMD", "3"),
				NCAEntry.create("Mode Fan", "CLIMD", "4"),
				NCAEntry.create("Mode Program Auto", "CLIMD", "5"),
				NCAEntry.create("Mode Program Heat", "CLIMD", "6"),
				NCAEntry.create("Mode Program Cool", "CLIMD", "7")
		};
		// Each mode instance is offered as a status value, an action and a link property.
		for(int i=0; i < thermostatModes.length; i++) {
			thermostatStatusValuesTmp.add(thermostatModes[i]);
			thermostatActionsTmp.add(thermostatModes[i]);
			thermostatLinkPropertiesTmp.add(thermostatModes[i]);
		}
		// Call state (CLIHCS 0..2) is only ever a condition here, never an action or link
		// property.
		thermostatStatusValuesTmp.add(NCAEntry.create("Calling for Nothing", "CLIHCS", "0"));
		thermostatStatusValuesTmp.add(NCAEntry.create("Calling for Heat", "CLIHCS", "1"));
		thermostatStatusValuesTmp.add(NCAEntry.create("Calling for Cool", "CLIHCS", "2"));
		// Clock sync and the one-degree setpoint steps are actions only; the steps reuse the BRT
		// and DIM commands with value 1.
		thermostatActionsTmp.add(NCAEntry.create("Synchronize Clock", "@SETTIME", "0"));
		thermostatActionsTmp.add(NCAEntry.create("Setpoint Up 1\u00b0", "BRT", "1"));
		thermostatActionsTmp.add(NCAEntry.create("Setpoint Down 1\u00b0", "DIM", "1"));

		// This temp-tagged On/Off pair becomes the status values of thermostat slots 1..3 built
		// below.
		final NCAEntry thermostatOnST = NCAEntry.create("On", "ST", "255", "temp");
		final NCAEntry thermostatOffST = NCAEntry.create("Off", "ST", "0", "temp");
		final NCAEntry[] thermostatControlStatusValues = new NCAEntry[] {thermostatOnST, thermostatOffST};

		// Temperature and setpoint raw values are twice the displayed degrees
		for(int i=1; i <= 122; i++) {
			// Example: i = 72 gives the label 72° (Temperature) with ST value 144; the range
			// 1..122 yields raw values 2..244.
			final String tmp = String.format("%d", i*2);
			thermostatStatusValuesTmp.add(NCAEntry.create(String.format("%d\u00b0 (Temperature)", i), "ST", tmp, "temp"));
		}
		// Humidity is stored unscaled: i% maps to CLIHUM value i, 0..100 inclusive, 101 entries.
		for(int i=0; i <= 100; i++) {
			final String tmp = String.format("%d", i*1);
			thermostatStatusValuesTmp.add(NCAEntry.create(String.format("%d%% (Humidity)", i), "CLIHUM", tmp));
		}
		// Setpoints use the same doubling as temperatures: 70° gives CLISPH 140, and 1..99 covers
		// raw values 2..198.
		for(int i=1; i <= 99; i++) {
			final String tmp = String.format("%d", i*2);
			final NCAEntry setpoint = NCAEntry.create(String.format("%d\u00b0 (Heat Setpoint)", i), "CLISPH", tmp);
			thermostatStatusValuesTmp.add(setpoint);
			thermostatActionsTmp.add(setpoint);
			thermostatLinkPropertiesTmp.add(setpoint);
		}
		// Mirrors the heat loop with CLISPC; both loops add each setpoint to all three thermostat
		// lists.
		for(int i=1; i <= 99; i++) {
			final String tmp = String.format("%d", i*2);
			final NCAEntry setpoint = NCAEntry.create(String.format("%d\u00b0 (Cool Setpoint)", i), "CLISPC", tmp);
			thermostatStatusValuesTmp.add(setpoint);
			thermostatActionsTmp.add(setpoint);
			thermostatLinkPropertiesTmp.add(setpoint);
		}

		/**
		 * FanLinc values
		 */
		NCAEntry.addCategoryMap(FANLINC_KEY_2, "DON", FANLINC_KEY_2);
		// The four speeds Off, Low, Med, High carry values 0, 63, 191 and 255; the same numbers
		// repeat below for ST status and OL link properties, each tagged FANLINC_KEY_2 after that
		// command is aliased.
		final NCAEntry fanOffDON = NCAEntry.create("Off", "DON", "0", FANLINC_KEY_2);
		final NCAEntry fanLowDON = NCAEntry.create("Low", "DON", "63", FANLINC_KEY_2);
		final NCAEntry fanMedDON = NCAEntry.create("Med", "DON", "191", FANLINC_KEY_2);
		final NCAEntry fanHighDON = NCAEntry.create("High", "DON", "255", FANLINC_KEY_2);
		// Query with a null value closes the FanLinc action list.
		final NCAEntry fanQueryST = NCAEntry.create("Query", "ST", null, FANLINC_KEY_2);

		NCAEntry.addCategoryMap(FANLINC_KEY_2, "ST", FANLINC_KEY_2);
		final NCAEntry fanOffST = NCAEntry.create("Off", "ST", "0", FANLINC_KEY_2);
		final NCAEntry fanLowST = NCAEntry.create("Low", "ST", "63", FANLINC_KEY_2);
		final NCAEntry fanMedST = NCAEntry.create("Med", "ST", "191", FANLINC_KEY_2);
		final NCAEntry fanHighST = NCAEntry.create("High", "ST", "255", FANLINC_KEY_2);

		NCAEntry.addCategoryMap(FANLINC_KEY_2, "OL", FANLINC_KEY_2);
		final NCAEntry fanOffOL = NCAEntry.create("Off", "OL", "0", FANLINC_KEY_2);
		final NCAEntry fanLowOL = NCAEntry.create("Low", "OL", "63", FANLINC_KEY_2);
		final NCAEntry fanMedOL = NCAEntry.create("Med", "OL", "191", FANLINC_KEY_2);
		final NCAEntry fanHighOL = NCAEntry.create("High", "OL", "255", FANLINC_KEY_2);

		// All six comparisons are allowed, so a condition such as status >= 191 (Med) can be
		// expressed.
		final NCAEntry[] fanLincStatusOps = new NCAEntry[] {
				statusEquals,
				statusNotEquals,
				statusLess,
				statusGreater,
				statusLessEquals,
				statusGreaterEquals
		};
		final NCAEntry[] fanLincActions = new NCAEntry[] {
		                fanOffDON,
		                fanLowDON,
		                fanMedDON,
		                fanHighDON,
		                fanQueryST
		                };
		
		final NCAEntry[] fanSTValues = new NCAEntry[] {
                fanOffST,
                fanLowST,
                fanMedST,
                fanHighST};						
		
		final NCAEntry[] fanOLValues = new NCAEntry[] {
				fanOffOL, fanLowOL, fanMedOL, fanHighOL};
		
		
		// The trailing comma in this initializer adds no element; the array holds six operators.
		final NCAEntry[] thermostatStatusOps = new NCAEntry[] {
				statusEquals,
				statusNotEquals,
				statusLess,
				statusGreater,
				statusLessEquals,
				statusGreaterEquals,
		};

		// toArray copies the Vectors into new arrays once all thermostat loops have run.
		NCAEntry[] thermostatStatusValues =
			(NCAEntry[]) thermostatStatusValuesTmp.toArray(new NCAEntry[thermostatStatusValuesTmp.size()]);
		NCAEntry[] thermostatActions =
			(NCAEntry[]) thermostatActionsTmp.toArray(new NCAEntry[thermostatActionsTmp.size()]);
		NCAEntry[] thermostatLinkProperties =
			(NCAEntry[]) thermostatLinkPropertiesTmp.toArray(new NCAEntry[thermostatLinkPropertiesTmp.size()]);

		/*
		 * Dimmers and Controllers with values 0-100% with Beep and Backlites
		 */
		Vector dimStatusValuesTmp = new Vector();
		Vector dimActionsTmp = new Vector();
		Vector backLightValuesTmp = new Vector();
		Vector backLightActionValuesTmp = new Vector();
		// Off (ST 0) comes first so the status list runs Off, then 1%..100% from the loop below,
		// with no separate 0% entry.
		dimStatusValuesTmp.add(onLivelZeroPercent);
		// Keypad dimmer and relay types alias @S_BL to the kpl tag carried by the backlight pair
		// values.
		for(String t: devType.keypadLincDimmer)
			NCAEntry.addCategoryMap(t, "@S_BL", "kpl");
		for(String t: devType.keypadLincRelay)
			NCAEntry.addCategoryMap(t, "@S_BL", "kpl");

		// The on level fills the low four bits and the off level bits 4..6: On 5 / Off 3 gives 5 |
		// (3 << 4) = 53; 16 x 8 = 128 entries with values 0..127.
		for(int i=0; i < 16; i++)
			for(int j=0; j < 8; j++)
				backLightValuesTmp.add(NCAEntry.create(String.format("On %2d / Off %d (Backlight Level)", i, j),
						"@S_BL", String.format("%d", i | (j<<4)), "kpl"));

		// Percent scaled to 0..255 with integer division: 50% gives 255*50/100 = 127 and 100%
		// gives 255; these entries carry no kpl tag.
		for(int i=0; i < 101; i++)
			backLightActionValuesTmp.add(NCAEntry.create(String.format("%d%% (Backlight Level)", i), "@S_BL", String.format("%d", 255*i/100)));

		// The fixed commands and Query come first; the loop below appends the DON levels after
		// them.
		dimActionsTmp.add(keypadOnOp);
		dimActionsTmp.add(keypadOffOp);
		dimActionsTmp.add(keypadFastOnOp);
		dimActionsTmp.add(keypadFastOffOp);
		dimActionsTmp.add(keypadBrightBRTOp);
		dimActionsTmp.add(keypadDimDIMOp);
		dimActionsTmp.add(fadeUpBMANOp);
		dimActionsTmp.add(fadeDownBMANOp);
		dimActionsTmp.add(fadeStopSMANOp);
		dimActionsTmp.add(keypadQueryST);

		for(int i=1; i <= 100; i++) {
			// Same integer scaling: 1% gives 2 and 99% gives 252; ST entries become status
			// conditions and DON entries set-level actions.
			final String tmp = String.format("%d", 255*i/100);
			dimStatusValuesTmp.add(NCAEntry.create(String.format("%s%%", i), "ST", tmp));
			dimActionsTmp.add(NCAEntry.create(String.format("%s%%", i), "DON", tmp));
		}

		// On Level 0..100% (101 entries) followed by the ramp rates; the combined list is the link
		// property set of dimmers and ballast slot 0.
		Vector opOnLevelsTmp = new Vector();
		for(int i=0; i <= 100; i++) {
			final String tmp = String.format("%d", 255*i/100);
			final NCAEntry tmpE = NCAEntry.create(String.format("%s%% (On Level)", i), "OL", tmp);
			opOnLevelsTmp.add(tmpE);
		}

		// Walks InsteonOps.rampRates from the last index down, and the RR value stored is the
		// array index, not the time; a rate of 90 is shown as 1.5 Min, 8.5 as 8.5 Sec.
		for (int i=InsteonOps.rampRates.length-1; i>=0; i--) {
			double rampRate = InsteonOps.rampRates[i];
			String label = "Sec";
			if (rampRate >= 60) {
				rampRate = rampRate/60;
				label = "Min";
			}
			NCAEntry opOnLevelRR = NCAEntry.create(String.format("%.1f %s (Ramp Rate)", rampRate,label),
					"RR", new StringBuilder().append(i).toString());
			opOnLevelsTmp.add(opOnLevelRR);
		}

		NCAEntry[] dimStatusValues =
		(NCAEntry[]) dimStatusValuesTmp.toArray(new NCAEntry[dimStatusValuesTmp.size()]);
		NCAEntry[] dimActions =
			(NCAEntry[]) dimActionsTmp.toArray(new NCAEntry[dimActionsTmp.size()]);
		NCAEntry[] backLightValues =
			(NCAEntry[]) backLightValuesTmp.toArray(new NCAEntry[backLightValuesTmp.size()]);
		NCAEntry[] backLightActionValues =
			(NCAEntry[]) backLightActionValuesTmp.toArray(new NCAEntry[backLightActionValuesTmp.size()]);
		final NCAEntry[] opOnLevels =
			(NCAEntry[]) opOnLevelsTmp.toArray(new NCAEntry[opOnLevelsTmp.size()]);


		final NCAEntry[] dimStatusOps = new NCAEntry[] {
				statusEquals,
				statusNotEquals,
				statusLess,
				statusGreater,
				statusLessEquals,
				statusGreaterEquals
		};
		/**
		 * Controllers with values 0-100%
		 */
		final NCAEntry[] controllerStatusOps = new NCAEntry[] {statusEquals, statusNotEquals};
		// DON/DOF family commands used as control values; controllers compare them only with = and
		// !=.
		final NCAEntry[] dimControlValues = new NCAEntry[] {
		                 relayOnDominOp,
		                 relayOffDofOff,
		                 relayFastOnOp,
		                 relayFastOffOp,
		                 relayFadeUpOp,
		                 relayFadeDownOp,
		                 relayFadeStopOp,
		                 relayBrightBRTOp,
		                 relayDimDIMOp};
		

		// Only the 100% and 0% On Level choices; they become the link properties of the switch
		// responder entry.
		Vector tmp2 = new Vector();
		tmp2.add(NCAEntry.create(String.format("%s%% (On Level)", 100),
				"OL", "255"));
		tmp2.add(NCAEntry.create(String.format("%s%% (On Level)", 0),
				"OL", "0"));

		/** 
		 * Controllers with No values allowed, just on/off
		 */
		final NCAEntry[] dimControlStatusOps = new NCAEntry[] {statusEquals, statusNotEquals};
		final NCAEntry[] dimControlStatusValues = new NCAEntry[] {relayOnST, relayOffST};
		final NCAEntry[] relayControlOps = new NCAEntry[] {statusEquals, statusNotEquals};
		final NCAEntry[] relayControlValues = new NCAEntry[] {relayOnDominOp, relayOffDofOff};
		// Relay actions cover On/Off, Fast On/Off and the genericRelay Query, without Bright, Dim
		// or fades.
		final NCAEntry[] relayActions = new NCAEntry[] {
		                 keypadOnOp,
		                 keypadOffOp,
		                 keypadFastOnOp,
		                 keypadFastOffOp,
		                 relayQuerySTOp};
		final NCAEntry[] dimControlOnLevelValues = (NCAEntry[]) tmp2.toArray(new NCAEntry[tmp2.size()]);
		
		/**
		 * Controllers to be managed as a group with values 0-100%
		 */
		final NCAEntry[] groupActions = new NCAEntry[] {
		                 keypadOnOp,
		                 keypadOffOp,
		                 keypadFastOnOp,
		                 keypadFastOffOp,
		                 keypadBrightBRTOp,
		                 keypadDimDIMOp,
		                 keypadBeepOp,
		                 fadeUpBMANOp,
		                 fadeDownBMANOp,
		                 fadeStopSMANOp,
		                 keypadQueryST};
		// groupCatalogEntry is inherited and extended here, not replaced; its actions include
		// Beep, which dimActions lacks.
		groupCatalogEntry.actionValues.addAll(Arrays.asList(groupActions));

		/**
		 * Family A10
		 */
		if(UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled()) {
			// Built only when A10 is enabled; otherwise the field keeps its null value.
			final NCAEntry[] a10StatusOps = new NCAEntry[] {statusEquals, statusNotEquals};
			final NCAEntry[] a10StatusValues = new NCAEntry[] {onLevel100Percent, onLivelZeroPercent};
			final NCAEntry[] a10ActionValues = new NCAEntry[] {keypadOnOp, keypadOffOp, keypadQueryST};
			final NCAEntry[] a10ControlOps = new NCAEntry[] {statusEquals, statusNotEquals};
			final NCAEntry[] a10ControlValues = new NCAEntry[] {relayOnDominOp, relayOffDofOff};

			// Filled completely in a local before it is assigned to the field.
			UDTriggerCatalogEntry tmpa10Entry = new UDTriggerCatalogEntry();
			tmpa10Entry.statusOps.addAll(Arrays.asList(a10StatusOps));
			tmpa10Entry.statusValues.addAll(Arrays.asList(a10StatusValues));
			tmpa10Entry.actionValues.addAll(Arrays.asList(a10ActionValues));
			tmpa10Entry.controlOps.addAll(Arrays.asList(a10ControlOps));
			tmpa10Entry.controlValues.addAll(Arrays.asList(a10ControlValues));
			
			a10Entry = tmpa10Entry;
		}

		/**
		 * Family MorningLinc
		 */
		final NCAEntry doorLock = NCAEntry.create("Lock Door","DON","255", "MRNL");
		final NCAEntry doorUnlock = NCAEntry.create("Unlock Door","DOF","0", "MRNL");
		final NCAEntry[] morninglLincActions = new NCAEntry[] { doorLock, doorUnlock};

		// Action-only entry: MorningLinc types get no status or control lists.
		UDTriggerCatalogEntry morninglLincEntry = new UDTriggerCatalogEntry();
		morninglLincEntry.actionValues.addAll(Arrays.asList(morninglLincActions));

		{
			// Each MorningLinc type aliases both DON and DOF to MRNL, matching the tag on the lock
			// and unlock actions, and all of them share one entry object.
			for(String t: devType.morninglLincs) {
				NCAEntry.addCategoryMap(t, "DON", "MRNL");
				NCAEntry.addCategoryMap(t, "DOF", "MRNL");
				catalogMap.put(t, morninglLincEntry);
			}
		}
		
		
		/**
		 * Family Meters
		 */
		{
			// RESET and ST are aliased to IMETER for 09.07, the tag both meter actions and all
			// wattage values carry.
			NCAEntry.addCategoryMap("09.07", "RESET", "IMETER");
			final NCAEntry iMeterReset = NCAEntry.create("Reset Total Power", "RESET", "0", "IMETER");
			final NCAEntry iMeterQuery = NCAEntry.create("Query", "ST",null, "IMETER");
			final NCAEntry[] iMeterActions = new NCAEntry[] {iMeterReset, iMeterQuery};

			NCAEntry.addCategoryMap("09.07", "ST", "IMETER");
			final NCAEntry[] iMeterStatusOps = new NCAEntry[] {
					statusEquals,
					statusNotEquals,
					statusLess,
					statusGreater,
					statusLessEquals,
					statusGreaterEquals
			};

			Vector iMeterValuesTmp = new Vector();
			// Resolution is finest near zero: every watt from -150 to 500 (651 entries), 550..3000
			// by 50 (50), 3500..20000 by 500 (34), 735 in total.
			for(int i=-150; i <= 500; i++)
				iMeterValuesTmp.add(NCAEntry.create(String.format("%d Watts", i),
						"ST", Integer.toString(i), "IMETER"));
			for(int i=550; i <= 3000; i +=50)
				iMeterValuesTmp.add(NCAEntry.create(String.format("%d Watts", i),
						"ST", Integer.toString(i), "IMETER"));
			for(int i=3500; i <= 20000; i+=500)
				iMeterValuesTmp.add(NCAEntry.create(String.format("%d Watts", i),
						"ST", Integer.toString(i), "IMETER"));

			UDTriggerCatalogEntry iMeterEntry = new UDTriggerCatalogEntry();
			iMeterEntry.statusValues.addAll(iMeterValuesTmp);
			iMeterEntry.statusOps.addAll(Arrays.asList(iMeterStatusOps));
			iMeterEntry.actionValues.addAll(Arrays.asList(iMeterActions));
			// Beep durations follow the reset and query actions.
			iMeterEntry.actionValues.addAll(Arrays.asList(relayBeepActions ));
			catalogMap.put("09.07", iMeterEntry);
			// 09.00 holds the same entry object as 09.07.
			catalogMap.put("09.00", iMeterEntry);
		}

		/**
		 * Family Ballast
		 */
		{
			// Slot 0 is a full dimmer entry, slots 5 and 6 share an on/off switch entry and slots
			// 1..4 share a condition-and-control entry; every ballastDimmers type gets this same
			// array object.
			UDTriggerCatalogEntry[] ballasts = new UDTriggerCatalogEntry[7];
			UDTriggerCatalogEntry ballast = new UDTriggerCatalogEntry();
			ballast.statusOps.addAll(Arrays.asList(dimStatusOps));
			ballast.statusValues.addAll(Arrays.asList(dimStatusValues));
			ballast.actionValues.addAll(Arrays.asList(dimActions));
			// The ballast dimmer gets a single Beep action rather than the beep duration list.
			ballast.actionValues.add(keypadBeepOp);
			ballast.linkProperties.addAll(Arrays.asList(opOnLevels));
			ballasts[0] = ballast;

			UDTriggerCatalogEntry ballastSwitch = new UDTriggerCatalogEntry();
			ballastSwitch.statusOps.addAll(Arrays.asList(dimControlStatusOps));
			ballastSwitch.statusValues.addAll(Arrays.asList(dimControlStatusValues));
			ballastSwitch.actionValues.addAll(Arrays.asList(relayActions));
			ballastSwitch.actionValues.add(keypadBeepOp);
			ballasts[5] = ballastSwitch;
			ballasts[6] = ballastSwitch;

			{
				UDTriggerCatalogEntry other = new UDTriggerCatalogEntry();
				other.statusOps.addAll(Arrays.asList(dimControlStatusOps));
				other.statusValues.addAll(Arrays.asList(dimControlStatusValues));
				other.controlOps.addAll(Arrays.asList(relayControlOps));
				// Both = and != are offered, but DON is the only control value.
				other.controlValues.add(relayOnDominOp);
				for(int i=1; i < 5; i++)
					ballasts[i] = other;
			}
			
			for(String t: devType.ballastDimmers)
				catalogMap.put(t, ballasts);
		}

		/**
		 * Category 03.07: beep actions only
		 */
		{
			// Category 03.07 gets the beep duration actions and nothing else.
			UDTriggerCatalogEntry beepOnlyEntry = new UDTriggerCatalogEntry();
			beepOnlyEntry.actionValues.addAll(Arrays.asList(relayBeepActions ));
			catalogMap.put("03.07", beepOnlyEntry);
		}

		/**
		 * Family Thermostats
		 */
		{
			UDTriggerCatalogEntry thermostatEntry = new UDTriggerCatalogEntry();						
			thermostatEntry.statusOps.addAll(Arrays.asList(thermostatStatusOps));
			thermostatEntry.statusValues.addAll(Arrays.asList(thermostatStatusValues));
			thermostatEntry.actionValues.addAll(Arrays.asList(thermostatActions));
			thermostatEntry.actionValues.addAll(Arrays.asList(relayBeepActions ));			
			thermostatEntry.linkProperties.addAll(Arrays.asList(thermostatLinkProperties));

			// Slot 0 holds the full thermostat entry; slots 1..3 share one On/Off entry whose
			// status values are the temp-tagged ST pair.
			UDTriggerCatalogEntry[] thermostats = new UDTriggerCatalogEntry[4];
			thermostats[0] = thermostatEntry;

			UDTriggerCatalogEntry other = new UDTriggerCatalogEntry();
			other.statusOps.addAll(Arrays.asList(dimControlStatusOps));
			other.statusValues.addAll(Arrays.asList(thermostatControlStatusValues));
			other.controlOps.addAll(Arrays.asList(relayControlOps));
			other.controlValues.addAll(Arrays.asList(relayControlValues));
			for(int i=1; i < thermostats.length; i++)
				thermostats[i] = other;

			for(String t: devType.totalineThermostat)
				catalogMap.put(t, thermostats);
		}

		/**
		 * Devices without direct access
		 */
		{
			// An empty entry: these types still have a catalogMap key but get no ops, values or
			// actions.
			UDTriggerCatalogEntry noDirectAccessEntry = new UDTriggerCatalogEntry();
			for(String t: devType.noDirectAccess)
				catalogMap.put(t, noDirectAccessEntry);
		}

		/**
		 * Family Dimmers, Appliances, and Sensors with values 0-100%
		 */
		{
			UDTriggerCatalogEntry dimEntry = new UDTriggerCatalogEntry();
			dimEntry.statusOps.addAll(Arrays.asList(dimStatusOps));
			dimEntry.statusValues.addAll(Arrays.asList(dimStatusValues));
			dimEntry.actionValues.addAll(Arrays.asList(dimActions));
			dimEntry.actionValues.addAll(Arrays.asList(relayBeepActions ));
			dimEntry.linkProperties.addAll(Arrays.asList(opOnLevels));

			for(String t: devType.dimResponseOnly)
				catalogMap.put(t, dimEntry);

			// Keeps the response-only entry before dimEntry is reassigned; FanLinc key 1 reuses it
			// below.
			UDTriggerCatalogEntry dimResponseEntry = dimEntry;
			// The controller additions are made on the clone, so the object already stored for
			// dimResponseOnly is not the one extended.
			dimEntry = dimEntry.clone();
			dimEntry.controlOps.addAll(Arrays.asList(controllerStatusOps));
			dimEntry.controlValues.addAll(Arrays.asList(dimControlValues));
			dimEntry.actionValues.addAll(Arrays.asList(backLightActionValues));

			for(String t: devType.dimControlAndResponse)
				catalogMap.put(t, dimEntry);

			/**
			 * Keypad dimmers
			 */
			{
				// Slot 0 gets the dimmer actions with the 128 backlight pair values instead of the
				// percentage backlight actions; slots 1..7 share an entry offering only the pair
				// values and no link properties.
				UDTriggerCatalogEntry[] kPDs = new UDTriggerCatalogEntry[8];
				UDTriggerCatalogEntry kC = dimEntry.clone();
				// Rebuilding from empty means slot 0's actions come only from the three lists
				// below, whatever the clone carried.
				kC.actionValues.clear();
				kC.actionValues.addAll(Arrays.asList(dimActions));
				kC.actionValues.addAll(Arrays.asList(relayBeepActions ));
				kC.actionValues.addAll(Arrays.asList(backLightValues));
				kPDs[0] = kC;
				// The second clone is the one cleared for slots 1..7, after slot 0 has been
				// stored.
				kC = kC.clone();
				kC.actionValues.clear();
				kC.linkProperties.clear();
				kC.actionValues.addAll(Arrays.asList(backLightValues));
				for(int i=1; i < kPDs.length; i++)
					kPDs[i] = kC;

				for(String t: devType.keypadLincDimmer)
					catalogMap.put(t, kPDs);
				// Generalized controllers get a clone of the secondary keypad slot with even the
				// backlight actions cleared, leaving only its status and control lists.
				kC = kPDs[1].clone();
				kC.actionValues.clear();
				for(String t: devType.generalizedController)
					catalogMap.put(t, kC);
			}

			/**
			 * FanLincs
			 */
			{
				// The fan group key gets the speed entry, while FANLINC_KEY_1 gets the plain
				// dimmer response entry, matching the split in getCatalogMapKeyString.
				UDTriggerCatalogEntry fLC = new UDTriggerCatalogEntry();
				fLC.statusOps.addAll(Arrays.asList(fanLincStatusOps));
				fLC.statusValues.addAll(Arrays.asList(fanSTValues));
				fLC.actionValues.addAll(Arrays.asList(fanLincActions));
				fLC.linkProperties.addAll(Arrays.asList(fanOLValues));
				catalogMap.put(FANLINC_KEY_1, dimResponseEntry);
				catalogMap.put(FANLINC_KEY_2, fLC);
			}

			/**
			 * Family Appliances, Switches, and Controllers
			 */
			{
				// Conditions and controls only, with no actions or link properties; the Query
				// variant below adds just keypadQueryST.
				UDTriggerCatalogEntry switchControllerEntry = new UDTriggerCatalogEntry();
				switchControllerEntry.statusOps.addAll(Arrays.asList(dimControlStatusOps));
				switchControllerEntry.statusValues.addAll(Arrays.asList(dimControlStatusValues));
				switchControllerEntry.controlOps.addAll(Arrays.asList(controllerStatusOps));

				switchControllerEntry.controlValues.addAll(Arrays.asList(dimControlValues));
				for(String t: devType.switchControllerOnly)
					catalogMap.put(t, switchControllerEntry);

				UDTriggerCatalogEntry switchControllerQueryEntry = switchControllerEntry.clone();
				switchControllerQueryEntry.actionValues.add(keypadQueryST);
				for(String t: devType.switchControllerOnlyPlusQuery)
					catalogMap.put(t, switchControllerQueryEntry);
			}

			/**
			 * Switches, Appliances, and Sensors that only respond to On/Off and Beep
			 */
			{
				UDTriggerCatalogEntry switchResponseEntry = new UDTriggerCatalogEntry();
				switchResponseEntry.statusOps.addAll(Arrays.asList(dimControlStatusOps));
				switchResponseEntry.statusValues.addAll(Arrays.asList(dimControlStatusValues));
				switchResponseEntry.actionValues.addAll(Arrays.asList(relayActions));
				switchResponseEntry.actionValues.addAll(Arrays.asList(relayBeepActions ));
				// Link properties are limited to the 100% and 0% On Level pair.
				switchResponseEntry.linkProperties.addAll(Arrays.asList(dimControlOnLevelValues));

				for(String t: devType.switchResponseOnly)
					catalogMap.put(t, switchResponseEntry);

				// The clone gains controller ops, control values and percentage backlight actions
				// for types that both control and respond.
				UDTriggerCatalogEntry switchControlResponseEntry = switchResponseEntry.clone();
				switchControlResponseEntry.controlOps.addAll(Arrays.asList(controllerStatusOps));

				switchControlResponseEntry.controlValues.addAll(Arrays.asList(dimControlValues));
				switchControlResponseEntry.actionValues.addAll(Arrays.asList(backLightActionValues));
				for(String t: devType.switchControlAndResponse)
					catalogMap.put(t, switchControlResponseEntry);
				// Becomes the inherited default entry; the keypad relay block clones it, so this
				// assignment must come first.
				defaultCatalogEntry = switchControlResponseEntry;
			}

			/**
			 * Keypad relays
			 */
			{
				UDTriggerCatalogEntry[] kPDs = new UDTriggerCatalogEntry[8];
				// Same two-level pattern as the keypad dimmers, but built from relayActions
				// instead of dimActions.
				UDTriggerCatalogEntry kC = defaultCatalogEntry.clone();
				kC.actionValues.clear();
				kC.actionValues.addAll(Arrays.asList(relayActions));
				kC.actionValues.addAll(Arrays.asList(relayBeepActions ));
				kC.actionValues.addAll(Arrays.asList(backLightValues));
				kPDs[0] = kC;
				kC = kC.clone();
				kC.actionValues.clear();
				kC.linkProperties.clear();
				kC.actionValues.addAll(Arrays.asList(backLightValues));
				for(int i=1; i < kPDs.length; i++)
					kPDs[i] = kC;

				for(String t: devType.keypadLincRelay)
					catalogMap.put(t, kPDs);
			}
		}

		/**
		 * Categories 07.03 and 04.00
		 */
		{

			final NCAEntry[] booleanStatusOps = new NCAEntry[] {statusEquals, statusNotEquals};
			final NCAEntry[] booleanStatusValues = new NCAEntry[] {relayOnST, relayOffST};
			final NCAEntry[] booleanControlValues = new NCAEntry[] {relayOnDominOp, relayOffDofOff};
			final NCAEntry[] booleanActions = new NCAEntry[] {keypadOnOp, keypadOffOp, relayQuerySTOp};
			// Slots 0..1 get the response entry and 8..11 the control entry; slots 2..7 stay null,
			// so lookups of them yield null.
			UDTriggerCatalogEntry[] subEntries = new UDTriggerCatalogEntry[12];
			for(int i=0; i < subEntries.length; i++)
				subEntries[i] = null;

			UDTriggerCatalogEntry controlEntry = new UDTriggerCatalogEntry();
			controlEntry.controlOps.addAll(Arrays.asList(booleanStatusOps));
			controlEntry.controlValues.addAll(Arrays.asList(booleanControlValues));

			controlEntry.statusOps.addAll(Arrays.asList(booleanStatusOps));
			controlEntry.statusValues.addAll(Arrays.asList(booleanStatusValues));

			for(int i=0; i < 4; i++)
				subEntries[i+8] = controlEntry;

			// Derived from the control entry with its controls cleared, keeping the On/Off status
			// lists and adding On, Off and Query actions.
			UDTriggerCatalogEntry responseEntry = controlEntry.clone();
			responseEntry.controlOps.clear();
			responseEntry.controlValues.clear();
			responseEntry.actionValues.addAll(Arrays.asList(booleanActions));

			for(int i=0; i < 2; i++)
				subEntries[i] = responseEntry;
			catalogMap.put("07.03", subEntries);

			// 04.00 is the response entry plus the beep duration actions.
			UDTriggerCatalogEntry beepEntry = responseEntry.clone();
			beepEntry.actionValues.addAll(Arrays.asList(relayBeepActions ));
			catalogMap.put("04.00", beepEntry);
		}

		/**
		 * Write Device Updates action for all battery powered devices
		 */
		final NCAEntry writeDeviceUpdatesOp = NCAEntry.create("Write Device Updates", "@WDU", "0");
		// Runs after every catalogMap put; a type with no entry yields null, which fails both
		// instanceof tests and is skipped.
		for(String t: devType.allBatteryPowered) {
			Object catalogValue = catalogMap.get(t);
			UDTriggerCatalogEntry batteryEntry = null;

			if(catalogValue instanceof UDTriggerCatalogEntry)
				batteryEntry = (UDTriggerCatalogEntry) catalogValue;
			else if(catalogValue instanceof UDTriggerCatalogEntry[]) {
				UDTriggerCatalogEntry[] entries = (UDTriggerCatalogEntry[]) catalogValue;
				// For array values only slot 0 receives the action; an empty array or a null slot
				// 0 leaves batteryEntry null.
				if(entries.length > 0)
					batteryEntry = entries[0];
			}
			// Entries are shared between keys, so the contains check keeps the one op instance
			// from being added twice when two battery types map to one entry; every key holding
			// that entry then shows it.
			if(batteryEntry != null && !batteryEntry.actionValues.contains(writeDeviceUpdatesOp))
				batteryEntry.actionValues.add(writeDeviceUpdatesOp);
		}
	}
	
	@Override
	public
	String getCatalogMapKeyString(UDNode node) {
		// A missing node or type yields null instead of a key.
		if(node == null || node.typeReadable == null) {
			return null;
		}
		if(node.typeReadable.equals("01.2E")) {
        	// Category 01.2E is split by Insteon group: group "2" maps to the fan speed key, every
        	// other group to the dimmer response key.
        	if(InsteonOps.getInsteonGroup(node.address).equals("2"))
        		return FANLINC_KEY_2 ;
        	else
        		return FANLINC_KEY_1 ;
		} else {
			// Any other type is its own key, e.g. "07.03" selects the twelve-slot array built in
			// the constructor.
			return node.typeReadable;
		}
	}
}
