/*
 * Builds the trigger catalog for two node types keyed "RCS.05.09" (thermostat) and "RCS.02.09"
 * (on/off load control). The constructor registers each property's category, fills status and
 * action lists of NCAEntry items, and stores one UDTriggerCatalogEntry per key through
 * addCatalogEntry. Node lookups rebuild the key as "RCS." plus the node's typeReadable, so a node
 * reading "05.09" gets the thermostat entry.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

import java.util.Arrays;
import java.util.Vector;

public class RCSTriggerCatalog extends UDTriggerCatalog {
	
	/**
	 * Prepended to a node's typeReadable in getCatalogMapKeyString; it must match the start of
	 * both type keys below or node lookups will not find them.
	 */
	final String CAT_PFX = "RCS.";
	final String loadControlCatalogType = "RCS.02.09";
	final String thermostatCatalogType = "RCS.05.09";
	
	RCSTriggerCatalog() {
		
		// Setpoint bounds are inclusive, so heat gives 70 entries (40..109) and cool gives 70
		// entries (44..113).
		int minHeatSP = 40;
		int maxHeatSP = 109;
		int minCoolSP = 44;
		int maxCoolSP = 113;
		
		NCAEntry[] statusValues;
		NCAEntry[] controlValues;
		
		// The temperature status loop runs from -64 to 255 - 64 = 191 inclusive, which is 256
		// values.
		int temperatureOffset = 64; 
		int temperatureRange = 255;
		
		int typ, min, max;
		// Each generated value is the loop index times typ; at 1 the value string equals the
		// displayed number.
		typ = 1;

		Vector<NCAEntry> allStatusVec = new Vector<NCAEntry>();
		Vector<NCAEntry> allActionVec = new Vector<NCAEntry>();
		
		// These two auto DR entries are shared by the action lists of both catalog entries.
		NCAEntry autoDrOff = NCAEntry.create( UDDriversNLS.getString( "AUTO_DR_OFF" ), "ADRPST", "0" );
		NCAEntry autoDrApply = NCAEntry.create( UDDriversNLS.getString( "AUTO_DR_AUTO_APPLY" ), "ADRPST", "1" );
		
		//setup catalog
		NCAEntry.addCategoryMap(thermostatCatalogType, "ST", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLIFS", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLIMD", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLISPH", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLISPC", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLIHCS", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLIFRS", "RCST" );
		NCAEntry.addCategoryMap(thermostatCatalogType, "CLISMD", "RCST" );

		//a. query action for controller
		allActionVec.add( NCAEntry.create( UDDriversNLS.getString( "QUERY" ), "ST", null, "RCST" ) );

		// Each of these goes into both the status and the action list, so the same object serves
		// as a condition and as a command.
		NCAEntry[] statusFanModes = {
				NCAEntry.create( UDDriversNLS.getString( "FAN_MODE_AUTO" ), "CLIFS", "0", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "FAN_MODE_ON" ), "CLIFS", "1", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "FAN_OFF" ), "CLIFRS", "0", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "FAN_ON" ), "CLIFRS", "1", "RCST" ),

				NCAEntry.create( UDDriversNLS.getString( "IDLE" ), "CLIHCS", "0", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "HEATING" ), "CLIHCS", "1", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "COOLING" ), "CLIHCS", "2", "RCST" ),
	
				NCAEntry.create( UDDriversNLS.getString( "MODE_OFF" ), "CLIMD", "0", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "MODE_HEAT" ), "CLIMD", "1", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "MODE_COOL" ), "CLIMD", "2", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "MODE_AUTO" ), "CLIMD", "3", "RCST" ),

				NCAEntry.create( UDDriversNLS.getString( "CLISMD_HOLD" ), "CLISMD", "0", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "CLISMD_RUN" ), "CLISMD", "1", "RCST" ),
				NCAEntry.create( UDDriversNLS.getString( "CLISMD_AWAY" ), "CLISMD", "2", "RCST" ),				
		};
		
		int ix;
		for( ix = 0; ix < statusFanModes.length; ix++ ) {
			allStatusVec.add(statusFanModes[ix]);
			allActionVec.add(statusFanModes[ix]);
		}

		allActionVec.add( autoDrOff );
		allActionVec.add( autoDrApply );
		
		int ramp;
		
		// Relative steps go only to the action list, 20 per direction and setpoint, 80 in all; for
		// example ramp 3 gives value "++3" on CLISPH, labelled with 3 and the heat-up text.
		for( ramp = 1; ramp <= 20; ramp++ ) {
			allActionVec.add( NCAEntry.create( String.format( "%d\u00b0 %s", ramp,  UDDriversNLS.getString( "HEAT_SP_UP" ) ), "CLISPH", String.format( "++%d", ramp), "RCST") );
		}

		for( ramp = 1; ramp <= 20; ramp++ ) {
			allActionVec.add( NCAEntry.create( String.format( "%d\u00b0 %s", ramp, UDDriversNLS.getString( "HEAT_SP_DOWN" ) ), "CLISPH", String.format( "--%d", ramp), "RCST") );
		}

		for( ramp = 1; ramp <= 20; ramp++ ) {
			allActionVec.add( NCAEntry.create( String.format( "%d\u00b0 %s", ramp, UDDriversNLS.getString( "COOL_SP_UP" ) ), "CLISPC", String.format( "++%d", ramp), "RCST") );
		}
		
		for( ramp = 1; ramp <= 20; ramp++ ) {
			allActionVec.add( NCAEntry.create( String.format( "%d\u00b0 %s", ramp, UDDriversNLS.getString( "COOL_SP_DOWN" ) ), "CLISPC", String.format( "--%d", ramp), "RCST") );
		}
		
		//c. temperature status
		String val;
		
		// Temperatures are status-only; for example ix = -64 yields value "-64" on ST.
		for( ix = -temperatureOffset; ix <= temperatureRange - temperatureOffset; ix++ ) {
			val = String.format("%d", ix * typ);
			allStatusVec.add( NCAEntry.create( String.format( "%d\u00b0 (%s)", ix, UDDriversNLS.getString( "TEMP" ) ), "ST", val, "RCST" ) );
		}
		
		min = minHeatSP;
		max = maxHeatSP;
		String name;
		NCAEntry entry;
		
		// The same entry object is added to both lists, so a setpoint can be tested and also set.
		for( ix = min; ix <= max; ix++ ) {
			val = String.format("%d", ix * typ);
			
			name = String.format( "%d\u00b0 (%s)", ix, UDDriversNLS.getString( "HEAT_SP" ) );
			entry = NCAEntry.create( name, "CLISPH", val, "RCST" );
			allStatusVec.add( entry );
			allActionVec.add( entry );
		}
		
		min = minCoolSP;
		max = maxCoolSP;
		for( ix = min; ix <= max; ix++ ) {
			val = String.format("%d", ix * typ);
			name = String.format( "%d\u00b0 (%s)", ix, UDDriversNLS.getString( "COOL_SP" ) );
			entry = NCAEntry.create( name, "CLISPC", val, "RCST" );
			allStatusVec.add( entry );
			allActionVec.add( entry );
		}

		// The vectors keep insertion order, so status and action arrays follow the order in which
		// the groups were added above.
		statusValues = allStatusVec.toArray( new NCAEntry[ allStatusVec.size() ] );
		controlValues = allActionVec.toArray( new NCAEntry[ allActionVec.size() ] );
		
		// The thermostat entry fills no controlOps or controlValues, unlike the load-control entry
		// below.
		UDTriggerCatalogEntry rcscte = new UDTriggerCatalogEntry();
		rcscte.statusOps.addAll(Arrays.asList(stdStatusOps));
		rcscte.statusValues.addAll(Arrays.asList(statusValues));
		rcscte.actionValues.addAll(Arrays.asList(controlValues));
		addCatalogEntry(thermostatCatalogType, rcscte);
		
		//Start catalog entry for ON/OFF
		NCAEntry.addCategoryMap(loadControlCatalogType, "ST", "RCS" );
		NCAEntry.addCategoryMap(loadControlCatalogType, "DON", "RCS" );
		NCAEntry.addCategoryMap(loadControlCatalogType, "DOF", "RCS" );
		
		//a. status entries for controller
		NCAEntry lcs100 = NCAEntry.create( UDDriversNLS.getString( "ON" ), "ST", "100", "RCS" );
		NCAEntry lcs0 = NCAEntry.create( UDDriversNLS.getString( "OFF" ), "ST", "0", "RCS" );
		
		//b. control entries for controller
		NCAEntry lcCon = NCAEntry.create( UDDriversNLS.getString( "ON" ), "DON", null, "RCS" );
		NCAEntry lcCoff = NCAEntry.create( UDDriversNLS.getString( "OFF" ), "DOF", null, "RCS" );
		
		//c. action for controller
		NCAEntry lcaQuery = NCAEntry.create( UDDriversNLS.getString( "QUERY" ), "ST" );
		// The ON and OFF actions carry "100" and "0", matching the ST status values, while the
		// control entries above carry null.
		NCAEntry lcaON = NCAEntry.create( UDDriversNLS.getString( "ON" ), "DON", "100", "RCS" );
		NCAEntry lcaOFF = NCAEntry.create( UDDriversNLS.getString( "OFF" ), "DOF", "0", "RCS" );
		
		//d. build catalog entry
		NCAEntry[] lcStatusValues = new NCAEntry[] { lcs100, lcs0 };
		NCAEntry[] lcControlValues = new NCAEntry[] { lcCon, lcCoff };
		// The auto DR entries from the thermostat section are reused here, after the query and
		// on/off actions.
		NCAEntry[] lcActionValues = new NCAEntry[] { lcaQuery, lcaON, lcaOFF, autoDrOff, autoDrApply };
		
		UDTriggerCatalogEntry rcslcte = new UDTriggerCatalogEntry();
		rcslcte.statusOps.addAll(Arrays.asList(stdStatusOps));
		rcslcte.statusValues.addAll(Arrays.asList(lcStatusValues));
		// Control comparisons use the same operator set as status comparisons.
		rcslcte.controlOps.addAll(Arrays.asList(stdStatusOps));
		rcslcte.controlValues.addAll(Arrays.asList(lcControlValues));
		rcslcte.actionValues.addAll(Arrays.asList(lcActionValues));
		addCatalogEntry(loadControlCatalogType, rcslcte);
	}
	
	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode n) {
		// Delegates with variant 1; the two-argument overload below does not use the variant.
		return getCatalogEntry(n, 1);
	}

	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode n, int variant) {
		// A null node gives null without building a key; otherwise the entry is found by the
		// prefixed type key.
		return n==null ? null : getCatalogEntry(getCatalogMapKeyString(n));
	}

	@Override
	public String getCatalogMapKeyString(UDNode n) {
		// Needs a non-null node; for typeReadable "02.09" this returns "RCS.02.09".
		return CAT_PFX+n.typeReadable;
	}		
}
