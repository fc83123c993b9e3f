/*
 * Builds the trigger and action choices offered for two RCS node types, a thermostat and a load
 * control, once in the constructor and stores each under a key through the inherited
 * addCatalogEntry. Each block first registers its controls with NCAEntry.addCategoryMap, then
 * builds the NCAEntry lists and copies them into a UDTriggerCatalogEntry. A node is looked up by
 * turning it into the key "RCS." plus its typeReadable and passing that key to the inherited
 * getCatalogEntry(String). Nodes whose key matches neither stored type get whatever the inherited
 * lookup returns for an unregistered key.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

import java.util.Arrays;
import java.util.Vector;

@SuppressWarnings("boxing")
public class RCSTriggerCatalog  extends UDTriggerCatalog {
	
	/**
	 * Prefix shared by both catalog type keys and by the lookup key, so the two must stay in step.
	 */
	final String CAT_PFX = "RCS.";
	final String loadControlCatalogType = "RCS.02.09";
	final String thermostatCatalogType = "RCS.05.09";
	
	@Override
	public UDTriggerCatalogEntry getCatalogEntry (UDNode node) {
		// Passes a meter type of 1; the RCS lookup below depends only on the node's type.
		return getCatalogEntry (node, 1);
	}
	
	@Override
	public UDTriggerCatalogEntry getCatalogEntry (UDNode node, int meterType) {
		/* NOTE: it is possible node is null */
		if (node == null) return null;
		
		// The null check above is needed because building the key reads node.typeReadable.
		return getCatalogEntry(getCatalogMapKeyString(node) );
	}
	
	@Override
	public String getCatalogMapKeyString(UDNode node) {
		// A node whose typeReadable is "05.09" yields "RCS.05.09", which matches the thermostat
		// entry built in the constructor.
		return new StringBuilder (CAT_PFX).append(node.typeReadable).toString();
	}
	
	RCSTriggerCatalog () {
		// With a step of 1 each value string equals its loop index: 256 temperature triggers (-64
		// to 191), 70 heat setpoints (40 to 109) and 70 cool setpoints (44 to 113).
		final int minHSP = 40, maxHSP = 109, minCSP = 44, maxCSP = 113, minTemp=-64, maxTemp = 191, stp = 1;
	
		// Entries added to extraTrigger become status values (conditions) and those in extraAction
		// become action values; several entries are added to both.
		Vector<NCAEntry>extraTrigger = new Vector<NCAEntry>();
		Vector<NCAEntry>extraAction = new Vector<NCAEntry>();
		
		// The Auto DR entries are created once and placed in the action lists of both catalog
		// entries.
		NCAEntry offAutoDR = NCAEntry.create(UDDriversNLS.getString("AUTO_DR_OFF"), "ADRPST", "0");
		NCAEntry onAutoDR = NCAEntry.create(UDDriversNLS.getString("AUTO_DR_AUTO_APPLY"), "ADRPST", "1");
		
		
		/* Thermostat */ {
			// Every thermostat control used below is mapped to the "RCST" category for this type
			// before any entry is created.
			NCAEntry.addCategoryMap(thermostatCatalogType, "ST", "RCST");
			NCAEntry.addCategoryMap(thermostatCatalogType, "CLIFS", "RCST");
			NCAEntry.addCategoryMap(thermostatCatalogType, "CLIMD", "RCST");
			NCAEntry.addCategoryMap(thermostatCatalogType, "CLISPH", "RCST");
			NCAEntry.addCategoryMap(thermostatCatalogType, "CLISPC", "RCST");
			NCAEntry.addCategoryMap(thermostatCatalogType, "CLIHCS", "RCST");
			NCAEntry.addCategoryMap(thermostatCatalogType, "CLIFRS", "RCST");
			
			
			// The query action carries a null value and is offered only as an action.
			NCAEntry queryAction = NCAEntry.create(UDDriversNLS.getString("QUERY"), "ST", null, "RCST");
			extraAction.add(queryAction);
			
			NCAEntry fanAutoS = NCAEntry.create(UDDriversNLS.getString("FAN_MODE_AUTO"), "CLIFS", "0", "RCST");
			NCAEntry fanOnS = NCAEntry.create(UDDriversNLS.getString("FAN_MODE_ON"), "CLIFS", "1", "RCST");
			
			NCAEntry fanOffS = NCAEntry.create(UDDriversNLS.getString("FAN_OFF"), "CLIFRS", "0", "RCST");
			NCAEntry fanOnCmd = NCAEntry.create(UDDriversNLS.getString("FAN_ON"), "CLIFRS", "1", "RCST");
			
			NCAEntry modeIdleS = NCAEntry.create(UDDriversNLS.getString("IDLE"), "CLIHCS", "0", "RCST");
			NCAEntry modeHeatingS = NCAEntry.create(UDDriversNLS.getString("HEATING"), "CLIHCS", "1", "RCST");
			NCAEntry modeCoolingS = NCAEntry.create(UDDriversNLS.getString("COOLING"), "CLIHCS", "2", "RCST");
			
			NCAEntry modeOffS = NCAEntry.create(UDDriversNLS.getString("MODE_OFF"), "CLIMD", "0", "RCST");
			NCAEntry modeHeatS = NCAEntry.create(UDDriversNLS.getString("MODE_HEAT"), "CLIMD", "1", "RCST");
			NCAEntry modeCoolS = NCAEntry.create(UDDriversNLS.getString("MODE_COOL"), "CLIMD", "2", "RCST");
			NCAEntry modeAutoS = NCAEntry.create(UDDriversNLS.getString("MODE_AUTO"), "CLIMD", "3", "RCST");
			
			
			NCAEntry[] extraStatus = {
					fanAutoS, fanOnS, fanOffS, fanOnCmd, modeIdleS, modeHeatingS, modeCoolingS, 
					modeOffS, modeHeatS, modeCoolS, modeAutoS
			};
			
			// Each of these 11 fan and mode entries serves both as a trigger condition and as an
			// action.
			for (int i=0; i<extraStatus.length; i++) { 
				extraTrigger.add(extraStatus[i]);
				extraAction.add(extraStatus[i]);
			}
			extraAction.add(offAutoDR);
			extraAction.add(onAutoDR);
			// Relative setpoint steps: for i = 3 the label reads "3° " plus the localized text and
			// the value is "++3"; the down loops use "--3".
			for (int i=1;i<=5;i++) {
				extraAction.add(NCAEntry.create(String.format("%d° %s", i, UDDriversNLS.getString("HEAT_SP_UP")), "CLISPH", String.format("++%d", i), "RCST"));
			}
			for (int i=1;i<=5;i++) {
				extraAction.add(NCAEntry.create(String.format("%d° %s", i, UDDriversNLS.getString("HEAT_SP_DOWN")), "CLISPH", String.format("--%d", i), "RCST"));
			}
			
			for (int i=1;i<=5;i++) {
				extraAction.add(NCAEntry.create(String.format("%d° %s", i, UDDriversNLS.getString("COOL_SP_UP")), "CLISPC", String.format("++%d", i), "RCST"));
			}
			for (int i=1;i<=5;i++) {
				extraAction.add(NCAEntry.create(String.format("%d° %s", i, UDDriversNLS.getString("COOL_SP_DOWN")), "CLISPC", String.format("--%d", i), "RCST"));
			}
			

			// Reported temperatures are triggers only, since a temperature reading cannot be
			// commanded.
			for (int i=minTemp; i<=maxTemp; i++) {
				String val = String.format("%d", i * stp);
				
				extraTrigger.add(NCAEntry.create(String.format("%d° (%s)", i, UDDriversNLS.getString("TEMP")), "ST", val,"RCST"));
			}
			
			// Absolute setpoints can be both tested and set, so each entry goes into both lists.
			for (int i=minHSP; i<=maxHSP; i++) {
				String val = String.format("%d", i * stp);
				NCAEntry nca = NCAEntry.create(String.format("%d° (%s)", i, UDDriversNLS.getString("HEAT_SP")), "CLISPH", val,"RCST");
				extraTrigger.add(nca);
				extraAction.add(nca);
			}
			for (int i=minCSP; i<=maxCSP; i++) {
				String val = String.format("%d", i * stp);
				NCAEntry nca = NCAEntry.create(String.format("%d° (%s)", i, UDDriversNLS.getString("COOL_SP")), "CLISPC", val,"RCST");
				extraTrigger.add(nca);
				extraAction.add(nca);
			}
			
			// Totals at this point are 407 triggers (11 + 256 + 70 + 70) and 174 actions (1 + 11 +
			// 2 + 20 + 70 + 70).
			NCAEntry[] statusEntries = extraTrigger.toArray(new NCAEntry[extraTrigger.size()]);
			NCAEntry[] commandEntries = extraAction.toArray(new NCAEntry[extraAction.size()]);
	
			
			UDTriggerCatalogEntry udtce = new UDTriggerCatalogEntry();
			
			
			// The operators come from the inherited stdStatusOps; the thermostat entry defines no
			// control values.
			udtce.statusOps.addAll( Arrays.asList(stdStatusOps));
			udtce.statusValues.addAll( Arrays.asList(statusEntries));
			udtce.actionValues.addAll( Arrays.asList(commandEntries));
			
			
			addCatalogEntry(thermostatCatalogType, udtce);
		}
		
		/* Load Control */ {
			// Load control uses the "RCS" category rather than "RCST".
			NCAEntry.addCategoryMap(loadControlCatalogType, "ST", "RCS");
			NCAEntry.addCategoryMap(loadControlCatalogType, "DON", "RCS");
			NCAEntry.addCategoryMap(loadControlCatalogType, "DOF", "RCS");
			
			// Status is tested against "100" for on and "0" for off.
			NCAEntry onS = NCAEntry.create(UDDriversNLS.getString("ON"), "ST", "100", "RCS");
			NCAEntry offS = NCAEntry.create(UDDriversNLS.getString("OFF"), "ST", "0", "RCS");
            
			// Control values carry no value, so they match the DON or DOF command itself; the
			// action entries below send 100 or 0 instead.
			NCAEntry onCmd = NCAEntry.create(UDDriversNLS.getString("ON"), "DON", null, "RCS");
			NCAEntry offCmd= NCAEntry.create(UDDriversNLS.getString("OFF"), "DOF", null, "RCS");
			
			NCAEntry onLC = NCAEntry.create(UDDriversNLS.getString("ON"), "DON", "100", "RCS");
			NCAEntry offLC= NCAEntry.create(UDDriversNLS.getString("OFF"), "DOF", "0", "RCS");
			
			// This query uses the two-argument create, so no category is passed.
			NCAEntry queryAction = NCAEntry.create(UDDriversNLS.getString("QUERY"), "ST");
			
			
			NCAEntry[] statusEntries = {
					onS, offS
			};
			
			NCAEntry[] controlEntries = {
					onCmd, offCmd
			};
			
			NCAEntry[] commandEntries = {
					queryAction, onLC, offLC, offAutoDR, onAutoDR
			};
			
			UDTriggerCatalogEntry udtce = new UDTriggerCatalogEntry();
			
			udtce.statusOps.addAll( Arrays.asList(stdStatusOps));
			udtce.statusValues.addAll( Arrays.asList(statusEntries));
			// Control conditions reuse the same standard operators as status conditions.
			udtce.controlOps.addAll(Arrays.asList(stdStatusOps));
			udtce.controlValues.addAll(  Arrays.asList(controlEntries));
			udtce.actionValues.addAll(Arrays.asList( commandEntries));
			
			addCatalogEntry(loadControlCatalogType, udtce);
		} 
	}
	
	
}
