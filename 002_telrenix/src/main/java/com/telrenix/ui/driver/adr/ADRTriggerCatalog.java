/*
 * Builds a catalog with one entry holding two actions, both on the "ADRPST" control with values
 * "0" and "1", stored under a localized group-type key. Every non-null node resolves to that entry
 * whatever its button number, and that same string serves as the map key.
 */
package com.telrenix.ui.driver.adr;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;

import java.util.Arrays;

public class ADRTriggerCatalog extends UDTriggerCatalog {
	final String adrGroupType = UDDriversNLS.getString("AUTO_DR_GROUP");
	
	ADRTriggerCatalog() {
		NCAEntry off =  NCAEntry.create(UDDriversNLS.getString("AUTO_DR_OFF"), "ADRPST", "0"); 
		NCAEntry onNotify =  NCAEntry.create(UDDriversNLS.getString("AUTO_DR_AUTO_APPLY"), "ADRPST", "1");		
		
		NCAEntry [] adrActions = new NCAEntry[] {off, onNotify};
		
		UDTriggerCatalogEntry adrCatalog = new UDTriggerCatalogEntry();
		adrCatalog.actionValues.addAll(Arrays.asList(adrActions));

		addCatalogEntry( adrGroupType , adrCatalog );		
	}
		
	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		return getCatalogEntry(node, 1);
	}
	
	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node, int btnNum) {
		// A null node yields null instead of the shared entry.
		if(node==null) {
			return null;
		}
		
		return getCatalogEntry(adrGroupType);
	}	
		
	@Override
	public String getCatalogMapKeyString(UDNode node) {
		return adrGroupType;
	}
}
