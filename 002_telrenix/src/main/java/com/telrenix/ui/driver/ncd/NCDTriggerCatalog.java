/*
 * Trigger catalog with one entry, for load-control relays, stored under "NCD." plus the readable
 * node type, for example "NCD.02.02". The constructor maps ST, DON and DOF to category "RCS" under
 * that type. It fills the entry with status values On (ST 100) and Off (ST 0), control values DON
 * and DOF, and action values for query, DON 100, DOF 0 and the two ADRPST settings. Lookups build
 * the same key from a node's type.
 */
package com.telrenix.ui.driver.ncd;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

import java.util.Arrays;
import java.util.Vector;

public class NCDTriggerCatalog extends UDTriggerCatalog {
	final String CAT_PFX = "NCD.";
	
	final String loadControlCatalogType = CAT_PFX+NCDDeviceInfo.LOAD_CTL_RELAY_TYPE;
	
	/** builds the catalog entry for load control relays */
	NCDTriggerCatalog() {
		
		/* initialize control, status and action triggers */
		
		NCAEntry offEntry, onEntry;

		/* any extra status operations */        
		Vector <NCAEntry> statusOpsList = new Vector <NCAEntry> ();
		
		/* standard action operations. */
		Vector <NCAEntry> actionOpsList = new Vector <NCAEntry> ();
		 
		// The ADRPST entries with values 0 and 1 are kept in variables so that both the action
		// list and actionValues below can use them.
		offEntry = NCAEntry.create(UDDriversNLS.getString("AUTO_DR_OFF"), "ADRPST", "0");
		onEntry = NCAEntry.create(UDDriversNLS.getString("AUTO_DR_AUTO_APPLY"), "ADRPST", "1");
		actionOpsList.add(NCAEntry.create(UDDriversNLS.getString("QUERY"), "ST", null, "RCST"));
		actionOpsList.add(offEntry);
		actionOpsList.add(onEntry);


		
		NCAEntry.addCategoryMap(loadControlCatalogType, "ST", "RCS");
		NCAEntry.addCategoryMap(loadControlCatalogType, "DON", "RCS");
		NCAEntry.addCategoryMap(loadControlCatalogType, "DOF", "RCS");
		
		/* standard status values */
		
		NCAEntry StOnEntry =  NCAEntry.create(UDDriversNLS.getString("ON"), "ST", "100", "RCS");		
		NCAEntry StOffEntry =  NCAEntry.create(UDDriversNLS.getString("OFF"), "ST", "0", "RCS");

		NCAEntry DonEntry = NCAEntry.create(UDDriversNLS.getString("ON"), "DON", null, "RCS");
		NCAEntry DofEntry = NCAEntry.create(UDDriversNLS.getString("OFF"), "DOF", null, "RCS");

		NCAEntry DonValEntry = NCAEntry.create(UDDriversNLS.getString("ON"), "DON", "100", "RCS");
		NCAEntry DofValEntry = NCAEntry.create(UDDriversNLS.getString("OFF"), "DOF", "0", "RCS");

        NCAEntry    queryDevice		= NCAEntry.create(UDDriversNLS.getString("QUERY"), "ST");

        
       /* all values for the specified dev trigger/op pair */
        NCAEntry onOffValues[] = {StOnEntry, StOffEntry};

        /* all values for the specified dev trigger/op pair */
		NCAEntry ctrlValues[] = {DonEntry, DofEntry};
        
        /* all values for the specified dev trigger/op pair */
        NCAEntry actionValues[] = {queryDevice,  DonValEntry,  DofValEntry, offEntry, onEntry};


        /* now map all catalog values for the device */
        UDTriggerCatalogEntry ldEntry = new UDTriggerCatalogEntry();
        ldEntry.statusOps.addAll(Arrays.asList(stdStatusOps));
        ldEntry.statusValues.addAll(Arrays.asList(onOffValues));
  
        ldEntry.controlOps.addAll(Arrays.asList(stdStatusOps));
        ldEntry.controlValues.addAll(Arrays.asList(ctrlValues));
        
        ldEntry.actionValues.addAll(Arrays.asList(actionValues));
        
        addCatalogEntry(loadControlCatalogType, ldEntry);
 
	}

	public UDTriggerCatalogEntry getCatalogEntry(UDNode device) {
		return getCatalogEntry(device, 1);
	}

	public UDTriggerCatalogEntry getCatalogEntry(UDNode device, int version) {
		// A null node gives null; the version plays no part in the lookup.
		return device == null ? null : getCatalogEntry(getCatalogMapKeyString(device)); 
	}

	public String getCatalogMapKeyString(UDNode device) {

		// The node must not be null; getCatalogEntry checks this before calling.
		return CAT_PFX+device.typeReadable;

	}

}
