/*
 * Builds one trigger-catalog entry that holds every status condition and action for generic nodes,
 * and stores it under the localized generic group-type key. Each non-null node looks up that same
 * entry. The constructor first maps command codes to two groups. It then fills an action list and
 * a status list and copies both into a UDTriggerCatalogEntry next to the inherited standard status
 * operators. Thermostat fan and mode entries and absolute heat and cool setpoints go into both
 * lists, so they can be tested as conditions and also sent as actions.
 */
package com.telrenix.ui.driver.gnc;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

import java.util.Arrays;
import java.util.Vector;

public class GNCTriggerCatalog extends UDTriggerCatalog {
	/**
	 * Field initializers run before the constructor body, so this key is ready when addCategoryMap
	 * and addCatalogEntry use it.
	 */
	final String gncGroupType = UDDriversNLS.getString("GENERIC_GROUP_TYPE"); //$NON-NLS-1$
	
	GNCTriggerCatalog() {
		 // Setpoint ranges are inclusive: heat 40..109 and cool 44..113 each give 70 entries.
		 final int minHeat=40;
		 final int minCool=44;
		 final int maxHeat=109;
		 final int maxCool=113;
	     // The temperature status loop covers -64..191, which makes 256 status-only entries.
	     final int maxTemp=191;
	     final int minTemp=-64;
	     final int controlId=1;
		 // Each loop index is multiplied by this to form the value string; with 1, the value
		 // equals the shown degree.
		 final int gran = 1;
		 // deltaUp bounds both heat-step loops and deltaDown both cool-step loops, so each makes
		 // steps 1 to 5.
		 final int deltaUp=5;
		 final int deltaDown=5;
		 
		 // group1 holds the on/off codes, group2 the query and thermostat codes.
		 final String group1 = "GNC"; //$NON-NLS-1$
		 final String group2 = "GNCT"; //$NON-NLS-1$
		 Vector<NCAEntry> statusVars= new Vector<NCAEntry>();
		 Vector<NCAEntry> actions = new Vector<NCAEntry>();
		 
        // Every grouped code is mapped under the generic type key before the entries that use it
        // are created.
        NCAEntry.addCategoryMap(gncGroupType, "DON", group1); //$NON-NLS-1$
        NCAEntry.addCategoryMap(gncGroupType, "DOF", group1); //$NON-NLS-1$
        
        NCAEntry.addCategoryMap(gncGroupType, "ST", group2); //$NON-NLS-1$
        NCAEntry.addCategoryMap(gncGroupType, "CLIFS", group2); //$NON-NLS-1$
        NCAEntry.addCategoryMap(gncGroupType, "CLIMD", group2); //$NON-NLS-1$
        NCAEntry.addCategoryMap(gncGroupType, "CLISPH", group2); //$NON-NLS-1$
        NCAEntry.addCategoryMap(gncGroupType, "CLISPC", group2); //$NON-NLS-1$
        
        actions.add(NCAEntry.create(UDDriversNLS.getString("QUERY"), "ST", null, group2)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        
        actions.add(NCAEntry.create(UDDriversNLS.getString("ON"), "DON", "100", group1)); //$NON-NLS-1$ //$NON-NLS-2$              //$NON-NLS-3$ //$NON-NLS-4$           //$NON-NLS-5$
        
        actions.add(NCAEntry.create(UDDriversNLS.getString("OFF"), "DOF", "0", group1)); //$NON-NLS-1$ //$NON-NLS-2$         //$NON-NLS-3$ //$NON-NLS-4$         //$NON-NLS-5$
        
        // These entries have no value or group.
        actions.add(NCAEntry.create(UDDriversNLS.getString("FAST_ON"), "DFON"));  //$NON-NLS-1$ //$NON-NLS-2$
        actions.add(NCAEntry.create(UDDriversNLS.getString("FAST_OFF"), "DFOF"));  //$NON-NLS-1$ //$NON-NLS-2$
        
        actions.add(NCAEntry.create(UDDriversNLS.getString("BRIGHT"), "BRT")); //$NON-NLS-1$ //$NON-NLS-2$
        actions.add(NCAEntry.create(UDDriversNLS.getString("DIM"), "DIM")); //$NON-NLS-1$ //$NON-NLS-2$

        // Fade up and fade down share BMAN and differ only in value, 1 or 0.
        actions.add(NCAEntry.create(UDDriversNLS.getString("FADE_UP"), "BMAN", "1"));             //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        actions.add(NCAEntry.create(UDDriversNLS.getString("FADE_DOWN"), "BMAN", "0"));           //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        actions.add(NCAEntry.create(UDDriversNLS.getString("FADE_STOP"), "SMAN"));           //$NON-NLS-1$ //$NON-NLS-2$

		// define attribute for thermostats
		NCAEntry[] tmpArray = {
				NCAEntry.create(UDDriversNLS.getString("FAN_AUTO"), "CLIFS", "0", group2),   //$NON-NLS-1$ //$NON-NLS-2$
				NCAEntry.create(UDDriversNLS.getString("FAN_ON"), "CLIFS", "1", group2),    //$NON-NLS-1$ //$NON-NLS-2
				NCAEntry.create(UDDriversNLS.getString("MODE_OFF"), "CLIMD", "0", group2),  //$NON-NLS-1$ //$NON-NLS-2$
		        NCAEntry.create(UDDriversNLS.getString("MODE_HEAT"), "CLIMD", "1", group2),  
		        NCAEntry.create(UDDriversNLS.getString("MODE_COOL"), "CLIMD", "2", group2),
		        NCAEntry.create(UDDriversNLS.getString("MODE_AUTO"), "CLIMD", "3", group2) 
		};
		
		// The same entry object goes into both the status and the action lists.
		for (int i=0;i<tmpArray.length;i++) {
			statusVars.add(tmpArray[i]);
			actions.add(tmpArray[i]);
		}

		
		// Relative steps: i=3 gives the value "++3" here and "--3" in the down loop.
		for (int i=1;i<=deltaUp;i++)
	        actions.add(NCAEntry.create(String.format("%d\u00B0 %s", i, UDDriversNLS.getString("HEAT_SP_UP")), "CLISPH", String.format("++%d", i), group2));//$NON-NLS-1$ //$NON-NLS-2$       //$NON-NLS-3$ //$NON-NLS-4$ 
		for (int i=1;i<=deltaUp;i++)
	        actions.add(NCAEntry.create(String.format("%d\u00B0 %s", i, UDDriversNLS.getString("HEAT_SP_DOWN")), "CLISPH", String.format("--%d", i), group2)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 

		 for (int i=1;i<=deltaDown;i++)
		        actions.add(NCAEntry.create(String.format("%d\u00B0 %s", i, UDDriversNLS.getString("COOL_SP_UP")), "CLISPC", String.format("++%d", i), group2));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 
		 for (int i=1;i<=deltaDown;i++)
		        actions.add(NCAEntry.create(String.format("%d\u00B0 %s", i, UDDriversNLS.getString("COOL_SP_DOWN")), "CLISPC", String.format("--%d", i), group2));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ 
		 
		 // For example, i=-64 gives the value "-64" under code ST; these are status entries only.
		 for (int i=minTemp;i<=maxTemp;i++) {
			 String tmp = String.format("%d", i*gran); //$$NON-NLS-1$
			 statusVars.add(NCAEntry.create(String.format("%d\u00B0 (%s)", i, UDDriversNLS.getString("TEMP")), "ST", tmp, group2)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		 }

		 // For example, i=40 gives the value "40" under CLISPH, added both as a status and as an
		 // action.
		 for (int i=minHeat;i<=maxHeat;i++) {
			 String tmp = String.format("%d", i*gran); //$$NON-NLS-1$
			  NCAEntry entry = NCAEntry.create(String.format("%d\u00B0 (%s)", i, UDDriversNLS.getString("HEAT_SP")), "CLISPH", tmp, group2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
			  statusVars.add(entry);
			  actions.add(entry);
		 }
		 for (int i=minCool;i<=maxCool;i++) {
			 String tmp = String.format("%d", i*gran); //$$NON-NLS-1$
			  NCAEntry entry = NCAEntry.create(String.format("%d\u00B0 (%s)", i, UDDriversNLS.getString("COOL_SP")), "CLISPC", tmp, group2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			  statusVars.add(entry);
			  actions.add(entry);
		 }

		 NCAEntry[] statusVariables = statusVars.toArray(new NCAEntry[statusVars.size()]);
		 NCAEntry[] actions_array = actions.toArray(new NCAEntry[actions.size()]);
		 UDTriggerCatalogEntry entry = new UDTriggerCatalogEntry(); 
		 // stdStatusOps comes from UDTriggerCatalog and supplies the comparison operators.
		 entry.statusOps.addAll(Arrays.asList(stdStatusOps));
		 entry.statusValues.addAll(Arrays.asList(statusVariables));
		 entry.actionValues.addAll(Arrays.asList(actions_array));
		 addCatalogEntry(gncGroupType, entry);
	}
	

	
	
	@Override
	 public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		 // Uses control id 1 by default.
		 return getCatalogEntry(node, 1); 
	 }

	@Override
	 public UDTriggerCatalogEntry getCatalogEntry(UDNode node, int controlId) {
		 // The control id is ignored: every non-null node gets the one entry stored under
		 // gncGroupType.
		 if (node == null) return null;		
		 return getCatalogEntry(gncGroupType);
	}
	
	@Override
	public String getCatalogMapKeyString(UDNode node) {
		// Every node maps to the same key.
		return gncGroupType;
	}
}
