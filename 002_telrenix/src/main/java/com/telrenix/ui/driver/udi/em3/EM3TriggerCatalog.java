/*
 * Builds the trigger catalog for EM3 energy-monitor nodes and picks which catalog entry applies to
 * a given node. The constructor fills five catalog entries: mains, channel, temperature, pulse and
 * relay. Each entry gets its comparison operators, the status values a condition can test and, for
 * mains and relay, the action values. It also registers category maps through NCAEntry so that
 * status values resolve to the right category. getCatalogMapKeyString classifies a node through
 * EM3DeviceInfo and returns one of the keys the constructor registered, and getCatalogEntry uses
 * that key for the lookup.
 */
package com.telrenix.ui.driver.udi.em3;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.device.model.em3.EM3DeviceInfo;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.d2d.UDTriggerUtil;

import java.util.Arrays;
import java.util.Vector;

public class EM3TriggerCatalog extends UDTriggerCatalog 
{

	/**
	 * Registration happens once, at construction. Each section first collects NCAEntry objects in
	 * a Vector, then copies them into an array and adds them to a UDTriggerCatalogEntry stored
	 * under its catalog-type key.
	 */
	EM3TriggerCatalog()
	{      
        UDTriggerCatalogEntry catEntryMain = new UDTriggerCatalogEntry();
        UDTriggerCatalogEntry catEntryChannel = new UDTriggerCatalogEntry();
        UDTriggerCatalogEntry catEntryTemp = new UDTriggerCatalogEntry();
        UDTriggerCatalogEntry catEntryPulse = new UDTriggerCatalogEntry();
        UDTriggerCatalogEntry catEntryRelay = new UDTriggerCatalogEntry();
        
        Vector vMainS = new Vector();
        Vector vMainA = new Vector();
		Vector vChannelS = new Vector();
		Vector vTempS = new Vector();
		Vector vPulseS = new Vector();
		Vector vRelayA = new Vector();
		Vector vRelayS = new Vector();
 
		// The catalog-type keys built here ("EM3." plus a suffix) must match the instance fields
		// below, because lookups return those fields. The short category strings tag every
		// NCAEntry in their section.
		final String mainCat = "EM3Mn", channelCat = "EM3Ch",  tempCat ="EM3Tp", relayCat ="EM3Re",pulseCat="EM3Pu",catPfx="EM3.", mainCatalogType=catPfx+"MAINS", channelCatalogType=catPfx+"CHS", tempCatalogType = catPfx+"TEMP", pulseCatalogType = catPfx+"PULSE", relayCatalogType = catPfx+"RELAY";

		/*
         * Each catalog entry has a number of status operations and values
         * E.g. for EM3/Mains "Current Usage" + ( "=" or "<" or ">") + ( a range of values or "On" or "Off")                       
         * Status operations    Status values (can also be "digital". See below)
         * --------------------------------------------------------------------
         * =                    1 ... 100
         * <                    50 .... 200           
         *  
         *  Adding category mappings so that status mapping will select the correct category.
         */

        //
        // Specify which categories can be selected
        //
        NCAEntry.addCategoryMap(mainCatalogType, EMonConstants.STATUS, mainCat);
        // Mains conditions can test both the status value and total power, so both are mapped to
        // the mains category.
        NCAEntry.addCategoryMap(mainCatalogType, EMonConstants.TOTAL_POWER, mainCat);
        
        // the argument mainCat defines valid categories
        vMainA.add(NCAEntry.create(UDDriversNLS.getString("QUERY"),EMonConstants.STATUS, null, mainCat));        
        
        // Relay
		final String relayCatA = relayCat, relayCatS=relayCat;
        // Relay actions are a query plus On and Off, which carry "100" and "0". The relay status
        // values reuse the same two numbers so that a condition and an action agree on what On
        // means.
        vRelayA.add(NCAEntry.create(UDDriversNLS.getString("QUERY"),EMonConstants.STATUS, null, relayCatA));        
        vRelayA.add(NCAEntry.create(UDDriversNLS.getString("ON"),EMonConstants.ON, "100", relayCatA));        
        vRelayA.add(NCAEntry.create(UDDriversNLS.getString("OFF"),EMonConstants.OFF, "0", relayCatA));        

        vRelayS.add(NCAEntry.create(UDDriversNLS.getString("ON"), EMonConstants.STATUS, "100", relayCatS));
        vRelayS.add(NCAEntry.create(UDDriversNLS.getString("OFF"), EMonConstants.STATUS, "0", relayCatS));

        // The relay has three codes (STATUS, ON, OFF), and each one is mapped so that all of them
        // resolve to the relay category.
        NCAEntry.addCategoryMap(relayCatalogType, EMonConstants.STATUS, relayCat);
        NCAEntry.addCategoryMap(relayCatalogType, EMonConstants.ON, relayCat);
        NCAEntry.addCategoryMap(relayCatalogType, EMonConstants.OFF, relayCat);
               
        
        // Current-usage values come from two calls whose bounds meet at 500 (1 to 500, then 500 to
        // 10000). Their third numeric arguments differ (1, then 100).
        UDTriggerUtil.addRange(vMainS, EMonConstants.STATUS, mainCat, 1, 500, 1, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE") );
        UDTriggerUtil.addRange(vMainS, EMonConstants.STATUS, mainCat, 500, 10000, 100, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE") );
        
        // Total power is split in the same way into three adjoining spans, 0 to 50, 50 to 500 and
        // 500 to 20000.
        UDTriggerUtil.addRange(vMainS, EMonConstants.TOTAL_POWER, mainCat, 0, 50, 1, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER") );
        UDTriggerUtil.addRange(vMainS, EMonConstants.TOTAL_POWER, mainCat, 50, 500, 10, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER") );
        UDTriggerUtil.addRange(vMainS, EMonConstants.TOTAL_POWER, mainCat, 500, 20000, 100, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER") );
        
                //
        // Channel
        //
        NCAEntry.addCategoryMap(channelCatalogType, EMonConstants.STATUS, channelCat);
        NCAEntry.addCategoryMap(channelCatalogType, EMonConstants.TOTAL_POWER, channelCat);
        NCAEntry.addCategoryMap(channelCatalogType, EMonConstants.CURR_VOLTAGE, channelCat);
        NCAEntry.addCategoryMap(channelCatalogType, EMonConstants.CURR_CURRENT, channelCat);
        NCAEntry.addCategoryMap(channelCatalogType, EMonConstants.POWER_FACTOR, channelCat);
        
        // Channel usage follows the mains pattern, but the third numeric argument on the upper
        // span is 200 instead of 100.
        UDTriggerUtil.addRange(vChannelS, EMonConstants.STATUS, channelCat, 1, 500, 1, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE") );
        UDTriggerUtil.addRange(vChannelS, EMonConstants.STATUS, channelCat, 500, 10000, 200, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE") );
        
        UDTriggerUtil.addRange(vChannelS, EMonConstants.TOTAL_POWER, channelCat, 0, 50, 1, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER") );
        UDTriggerUtil.addRange(vChannelS, EMonConstants.TOTAL_POWER, channelCat, 50, 500, 10, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER") );
        UDTriggerUtil.addRange(vChannelS, EMonConstants.TOTAL_POWER, channelCat, 500, 20000, 100, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER") );
        
        UDTriggerUtil.addRange(vChannelS, EMonConstants.CURR_VOLTAGE, channelCat, 0, 500, 10, 0, 2, UDDriversNLS.getString("VOLTS"), UDDriversNLS.getString("CURR_VOLTAGE") );
        
        UDTriggerUtil.addRange(vChannelS, EMonConstants.CURR_CURRENT, channelCat, 0, 50, 1, 0, 2, UDDriversNLS.getString("AMPS"), UDDriversNLS.getString("CURR_CURRENT") );
        UDTriggerUtil.addRange(vChannelS, EMonConstants.CURR_CURRENT, channelCat, 50, 500, 10, 0, 2, UDDriversNLS.getString("AMPS"), UDDriversNLS.getString("CURR_CURRENT") );
        
        // The power-factor range is 0 to 1, and its units argument is a single space rather than a
        // localized unit name.
        UDTriggerUtil.addRange(vChannelS, EMonConstants.POWER_FACTOR, channelCat, 0, 1, 0, 2, 2, " ", UDDriversNLS.getString("POWER_FACTOR") );
        
        // The typed array form is what the catalog entry lists receive through Arrays.asList.
        final NCAEntry[] mainSA = (NCAEntry[])vMainS.toArray(new NCAEntry[vMainS.size()]);
        final NCAEntry[] mainAA = (NCAEntry[])vMainA.toArray(new NCAEntry[vMainA.size()]);
        
        final NCAEntry[] channelSA = (NCAEntry[])vChannelS.toArray(new NCAEntry[vChannelS.size()]);
        
        catEntryMain.statusOps.addAll(Arrays.asList(UDTriggerCatalog.stdStatusOps));
        catEntryMain.statusValues.addAll(Arrays.asList(mainSA));
        catEntryMain.actionValues.addAll(Arrays.asList(mainAA));
        // The key catPfx+"MAINS" is the same string as mainCatalogType, "EM3.MAINS".
        addCatalogEntry(catPfx+"MAINS", catEntryMain);

        catEntryChannel.statusOps.addAll(Arrays.asList(UDTriggerCatalog.stdStatusOps));
        catEntryChannel.statusValues.addAll(Arrays.asList(channelSA));
        addCatalogEntry(channelCatalogType, catEntryChannel);

        // Temp
        NCAEntry.addCategoryMap(tempCatalogType, EMonConstants.STATUS, tempCat);
        // Temperature values come from a helper list rather than addRange, which starts at 0.
        UDTriggerUtil.addTempList(vTempS, 0, EMonConstants.STATUS, tempCat, UDDriversNLS.getString("TEMP"));
        
        // Pulse
        NCAEntry.addCategoryMap(pulseCatalogType, EMonConstants.STATUS, pulseCat);
        // Pulse counts span 0 to 20000, and the last two numeric arguments are both 0.
        UDTriggerUtil.addRange(vPulseS, EMonConstants.STATUS, pulseCat, 0, 20000, 5, 0, 0, " ", UDDriversNLS.getString("PULSE_COUNT") );
        
        
        final NCAEntry[] tempSA = (NCAEntry[])vTempS.toArray(new NCAEntry[vTempS.size()]);
        catEntryTemp.statusOps.addAll(Arrays.asList(UDTriggerCatalog.stdStatusOps));
        catEntryTemp.statusValues.addAll(Arrays.asList(tempSA));
        addCatalogEntry(tempCatalogType, catEntryTemp);

        final NCAEntry[] pulseSA = (NCAEntry[])vPulseS.toArray(new NCAEntry[vPulseS.size()]);
        catEntryPulse.statusOps.addAll(Arrays.asList(UDTriggerCatalog.stdStatusOps));
        catEntryPulse.statusValues.addAll(Arrays.asList(pulseSA));
        addCatalogEntry(pulseCatalogType, catEntryPulse);

        // Relay
    	final NCAEntry[] relayAA = (NCAEntry[])vRelayA.toArray(new NCAEntry[vRelayA.size()]);
        final NCAEntry[] relaySA = (NCAEntry[])vRelayS.toArray(new NCAEntry[vRelayS.size()]);
        
        // The relay uses the true/false operator set instead of stdStatusOps, so its conditions
        // compare only against the On and Off values built above.
        catEntryRelay.statusOps.addAll(Arrays.asList(UDTriggerCatalog.stdTrueFalseOps));
        catEntryRelay.statusValues.addAll(Arrays.asList(relaySA));
        catEntryRelay.actionValues.addAll(Arrays.asList(relayAA));
        addCatalogEntry(relayCatalogType, catEntryRelay);
	}
	
	/**
	 * These instance fields repeat the constructor's local keys. If a key is renamed in only one
	 * place, the lookups below stop finding the registered entry.
	 */
	final String CAT_PFX="EM3.";
	final String mainCatalogType=CAT_PFX+"MAINS", channelCatalogType=CAT_PFX+"CHS", tempCatalogType = CAT_PFX+"TEMP", pulseCatalogType = CAT_PFX+"PULSE", relayCatalogType = CAT_PFX+"RELAY";
	final String mainCategory = "EM3Mn", channelCategory = "EM3Ch",  tempCategory ="EM3Tp", pulseCategory="EM3Pu",relayCategory ="EM3Re";

	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node)
	{
		// The single-argument form passes 1 as properties, but the two-argument form builds the
		// key from the node alone.
		return getCatalogEntry(node, 1);
	}
	
	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node, int properties)
	{
		// A null node yields no entry. An unclassified node also reaches getCatalogEntry with a
		// null key.
		if (node==null)
		{
			return null;
		}
		return getCatalogEntry(getCatalogMapKeyString(node));
	}

	@Override
	public String getCatalogMapKeyString(UDNode node)
	{
		// Returns null when EM3DeviceInfo has no entry for the node, so the caller gets no
		// catalog.
		EM3DeviceInfo.Entry e = EM3DeviceInfo.getEntry(node);
		if (e==null)
		{
			return null;
		}
		
		// Main entries, and channels that are not main channels, skip this block and get the mains
		// key. Main channels get the channel key. Other entries are tested as temperature sensor,
		// then pulse counter, then relay, and the first match wins.
		if (!e.isMain() && (!e.isChannel() || e.isMainChannel()))
		{
			if (e.isChannel())
			{
				return channelCatalogType;
			}
			
			if (e.isTempSensor())
			{
				return tempCatalogType;
			}

			if (e.isPulseCounter())
			{
				return pulseCatalogType;
			}
			
			if (e.isRelay())
			{
				return relayCatalogType;
			}

			// The entry is neither main, channel, temperature sensor, pulse counter nor relay, so
			// there is no key.
			return null;
		}
		
		return mainCatalogType;
	}
}
