/*
 * Builds and serves the trigger catalog for EM3 device nodes, which come in five kinds: main
 * meter, channel, temperature sensor, pulse counter and relay. The constructor fills one set of
 * vectors of NCAEntry status and action values per kind and registers category mappings through
 * the static NCAEntry.addCategoryMap. It then copies those values into a UDTriggerCatalogEntry and
 * stores the entry under its catalog type string with addCatalogEntry. At lookup time,
 * getCatalogMapKeyString classifies a node through its EM3DeviceInfo entry and returns one of
 * those type strings, which getCatalogEntry uses as the key.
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

public class EM3TriggerCatalog extends UDTriggerCatalog {

	/**
	 * Every catalog type key below is built from this prefix, so the main key is "EM3." + "MAINS"
	 * = "EM3.MAINS", and so on for the other four.
	 */
	final String CAT_PFX = "EM3.";
	
	final String mainCatalogType = CAT_PFX+"MAINS";
	final String channelCatalogType = CAT_PFX+"CHS";
	final String tempCatalogType = CAT_PFX+"TEMP";
	final String pulseCatalogType = CAT_PFX+"PULSE";
	final String relayCatalogType = CAT_PFX+"RELAY";
	/**
	 * These short category codes go into each NCAEntry and category mapping. They are separate
	 * from the catalog type keys used for addCatalogEntry and lookup.
	 */
	final String mainCategory = "EM3Mn";
	final String channelCategory = "EM3Ch";
	final String tempCategory = "EM3Tp";
	final String pulseCategory = "EM3Pu";
	final String relayCategory = "EM3Re";

	EM3TriggerCatalog() {

		// Only the five entries built here are registered, so only the five type strings returned
		// by getCatalogMapKeyString can find an entry.
		UDTriggerCatalogEntry catalogEntryMain = new UDTriggerCatalogEntry();
		
		UDTriggerCatalogEntry catalogEntryChannel = new UDTriggerCatalogEntry();
		
		UDTriggerCatalogEntry catalogEntryTemp = new UDTriggerCatalogEntry();
		
		UDTriggerCatalogEntry catalogEntryPulse = new UDTriggerCatalogEntry();
		
		UDTriggerCatalogEntry catalogEntryRelay = new UDTriggerCatalogEntry();
		
		Vector<NCAEntry> mainStatusValues = new Vector<NCAEntry>();
		Vector<NCAEntry> mainActionValues = new Vector<NCAEntry>();
		
		Vector<NCAEntry> channelStatusValues = new Vector<NCAEntry>();
		
		Vector<NCAEntry> tempStatusValues = new Vector<NCAEntry>();
		
		Vector<NCAEntry> pulseStatusValues = new Vector<NCAEntry>();
		
		Vector<NCAEntry> relayActionValues = new Vector<NCAEntry>();
		Vector<NCAEntry> relayStatusValues = new Vector<NCAEntry>();
		
		// Main meter
		NCAEntry.addCategoryMap(mainCatalogType,EMonConstants.STATUS,mainCategory);
		// The main type is mapped for STATUS and TOTAL_POWER, the same two properties that get
		// value ranges from addRange further down.
		NCAEntry.addCategoryMap(mainCatalogType,EMonConstants.TOTAL_POWER,mainCategory);
		// The main meter's only action is a query on STATUS, and it carries a null value.
		mainActionValues.add(NCAEntry.create(UDDriversNLS.getString("QUERY"), EMonConstants.STATUS,    null,  mainCategory));  //Query device
		
		// Relay
		relayActionValues.add(NCAEntry.create(UDDriversNLS.getString("QUERY"), EMonConstants.STATUS,    null,  relayCategory));  //Query device
		// ON carries "100" and OFF carries "0". The relay status entries below reuse the same two
		// strings under STATUS, so a status trigger can compare against the value these commands
		// send.
		relayActionValues.add(NCAEntry.create(UDDriversNLS.getString("ON"), 	EMonConstants.ON,   "100",  relayCategory)); //On
		relayActionValues.add(NCAEntry.create(UDDriversNLS.getString("OFF"), 	EMonConstants.OFF,    "0",  relayCategory));  //Off
		
		relayStatusValues.add(NCAEntry.create(UDDriversNLS.getString("ON"), EMonConstants.STATUS, "100", relayCategory)); 
		relayStatusValues.add(NCAEntry.create(UDDriversNLS.getString("OFF"), EMonConstants.STATUS, "0", relayCategory)); 
		
		// The relay type is mapped for STATUS and for the ON and OFF commands that its actions
		// use.
		NCAEntry.addCategoryMap(relayCatalogType, EMonConstants.STATUS, relayCategory); //  Relay status
		
		NCAEntry.addCategoryMap(relayCatalogType, EMonConstants.ON, relayCategory); //  Relay on
		NCAEntry.addCategoryMap(relayCatalogType, EMonConstants.OFF, relayCategory); //  Relay off
		
		// The two calls cover consecutive watts spans that meet at 500. Their third numeric
		// argument grows from 1 in the lower span to 100 in the upper span.
		UDTriggerUtil.addRange(mainStatusValues, EMonConstants.STATUS, mainCategory, 1, 500, 1, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
		UDTriggerUtil.addRange(mainStatusValues, EMonConstants.STATUS, mainCategory, 500, 10000, 100, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
		
		// Total power is split into three spans, 0–50, 50–500 and 500–20000, passing 1, 10 and 100
		// as the third numeric argument.
		UDTriggerUtil.addRange(mainStatusValues, EMonConstants.TOTAL_POWER, mainCategory, 0, 50, 1, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		UDTriggerUtil.addRange(mainStatusValues, EMonConstants.TOTAL_POWER, mainCategory, 50, 500, 10, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		UDTriggerUtil.addRange(mainStatusValues, EMonConstants.TOTAL_POWER, mainCategory, 500, 20000, 100, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		
		// Channel
		NCAEntry.addCategoryMap(channelCatalogType,EMonConstants.STATUS,channelCategory); //  status
		NCAEntry.addCategoryMap(channelCatalogType,EMonConstants.TOTAL_POWER,channelCategory); // total power 
		NCAEntry.addCategoryMap(channelCatalogType,EMonConstants.CURR_VOLTAGE,channelCategory); // voltage
		NCAEntry.addCategoryMap(channelCatalogType,EMonConstants.CURR_CURRENT,channelCategory); // current
		NCAEntry.addCategoryMap(channelCatalogType,EMonConstants.POWER_FACTOR,channelCategory); // PF
		
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.STATUS, channelCategory, 1, 500, 1, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
		// The channel's upper watts span passes 200 where the main meter passes 100. The other
		// channel ranges match the main meter's.
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.STATUS, channelCategory, 500, 10000, 200, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
		
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.TOTAL_POWER, channelCategory, 0, 50, 1, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.TOTAL_POWER, channelCategory, 50, 500, 10, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.TOTAL_POWER, channelCategory, 500, 20000, 100, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.CURR_VOLTAGE, channelCategory, 0, 500, 10, 0, 2, UDDriversNLS.getString("VOLTS"), UDDriversNLS.getString("CURR_VOLTAGE"));
	
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.CURR_CURRENT, channelCategory, 0, 50, 1, 0, 2, UDDriversNLS.getString("AMPS"), UDDriversNLS.getString("CURR_CURRENT"));
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.CURR_CURRENT, channelCategory, 50, 500, 10, 0, 2, UDDriversNLS.getString("AMPS"), UDDriversNLS.getString("CURR_CURRENT"));
		
		// Power factor covers only 0 to 1, passing 0 then 2 where the other ranges pass a step and
		// 0. The unit here is a single space.
		UDTriggerUtil.addRange(channelStatusValues, EMonConstants.POWER_FACTOR, channelCategory, 0, 1, 0, 2, 2, " ", UDDriversNLS.getString("POWER_FACTOR"));
		
		NCAEntry [] mainStatusArray = mainStatusValues.toArray(new NCAEntry[mainStatusValues.size()]);
		NCAEntry [] mainCommandValueArray = mainActionValues.toArray(new NCAEntry[mainActionValues.size()]);
		
		// stdStatusOps is inherited from UDTriggerCatalog and is shared by the main, channel,
		// temperature and pulse entries. The relay uses stdTrueFalseOps instead.
		catalogEntryMain.statusOps.addAll(Arrays.asList(stdStatusOps));
		catalogEntryMain.statusValues.addAll(Arrays.asList(mainStatusArray));		
		catalogEntryMain.actionValues.addAll(Arrays.asList(mainCommandValueArray));
			
		addCatalogEntry(mainCatalogType,catalogEntryMain);
		
		// CHANNEL
		
		NCAEntry [] channelStatusArray = channelStatusValues.toArray(new NCAEntry[channelStatusValues.size()]);
		
		catalogEntryChannel.statusOps.addAll(Arrays.asList(stdStatusOps));
		catalogEntryChannel.statusValues.addAll(Arrays.asList(channelStatusArray));		
		// The channel, temperature and pulse entries get status values only; no action values are
		// added to them here.
		addCatalogEntry(channelCatalogType,catalogEntryChannel);
		
		// TEMPERATURE
		
		NCAEntry.addCategoryMap(tempCatalogType,EMonConstants.STATUS,tempCategory);
		// Temperature triggers use the STATUS property alone, with their values produced by
		// addTempList.
		UDTriggerUtil.addTempList(tempStatusValues, 0, EMonConstants.STATUS, tempCategory, UDDriversNLS.getString("TEMP"));
		NCAEntry [] tempStatusArray = tempStatusValues.toArray(new NCAEntry[tempStatusValues.size()]);
			
		catalogEntryTemp.statusOps.addAll(Arrays.asList(stdStatusOps));
		catalogEntryTemp.statusValues.addAll(Arrays.asList(tempStatusArray));		
		addCatalogEntry(tempCatalogType,catalogEntryTemp);
		
		// PULSE
		
		NCAEntry.addCategoryMap(pulseCatalogType,EMonConstants.STATUS,pulseCategory);
		NCAEntry.addCategoryMap(pulseCatalogType,EMonConstants.POWER,pulseCategory); // power
		NCAEntry.addCategoryMap(pulseCatalogType,EMonConstants.TOTAL_POWER,pulseCategory); // total power
		

		// The pulse count spans 0 to 20000 in a single call, passing 5 then 0 and 0, with a blank
		// unit.
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.STATUS, pulseCategory, 0, 20000, 5, 0, 0, " ", UDDriversNLS.getString("PULSE_COUNT"));
		
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.TOTAL_POWER, pulseCategory, 0, 50, 1, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.TOTAL_POWER, pulseCategory, 50, 500, 10, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.TOTAL_POWER, pulseCategory, 500, 20000, 100, 0, 2, UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
	
		// This first POWER span passes 0 then 25 in the positions where the later two spans pass
		// 10 or 100 then 0.
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.POWER, pulseCategory, 0, 50, 0, 25, 2, UDDriversNLS.getString("KW"), UDDriversNLS.getString("CURR_USAGE"));
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.POWER, pulseCategory, 50, 500, 10, 0, 2, UDDriversNLS.getString("KW"), UDDriversNLS.getString("CURR_USAGE"));
		UDTriggerUtil.addRange(pulseStatusValues, EMonConstants.POWER, pulseCategory, 500, 20000, 100, 0, 2, UDDriversNLS.getString("KW"), UDDriversNLS.getString("CURR_USAGE"));
	
		NCAEntry [] pulseStatusArray = pulseStatusValues.toArray(new NCAEntry[pulseStatusValues.size()]);
		
		catalogEntryPulse.statusOps.addAll(Arrays.asList(stdStatusOps));
		catalogEntryPulse.statusValues.addAll(Arrays.asList(pulseStatusArray));	
		addCatalogEntry(pulseCatalogType,catalogEntryPulse);
		
		// Relay
		
		NCAEntry [] relayActionArray = relayActionValues.toArray(new NCAEntry[relayActionValues.size()]);
		NCAEntry [] relayStatusArray = relayStatusValues.toArray(new NCAEntry[relayStatusValues.size()]);
				
		// The relay's status values are just the two discrete ON/OFF entries, so it takes the
		// true/false operators rather than the standard status operators.
		catalogEntryRelay.statusOps.addAll(Arrays.asList(stdTrueFalseOps));
		catalogEntryRelay.statusValues.addAll(Arrays.asList(relayStatusArray));
		catalogEntryRelay.actionValues.addAll(Arrays.asList(relayActionArray));
		addCatalogEntry(relayCatalogType,catalogEntryRelay);
	}

	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		// Delegates with option 1. The two-argument overload below ignores option, so both
		// overloads return the same entry.
		return getCatalogEntry(node, 1); 
	}

	@Override
	public UDTriggerCatalogEntry getCatalogEntry(UDNode node, int option) {

		// A null node short-circuits to null. Otherwise the lookup key comes from
		// getCatalogMapKeyString and may itself be null for an unclassified node.
		return (node == null) ? null :
			getCatalogEntry(getCatalogMapKeyString(node));
	}
	

	@Override
	public String getCatalogMapKeyString(UDNode node) {

		// All classification is read from this entry. A node with no entry gets a null key.
		EM3DeviceInfo.Entry entry = EM3DeviceInfo.getEntry(node);
        
		if (entry == null)
			return null;
		
		// Check order matters: a channel that is not the main channel is sent to the main meter
		// catalog. For example, isChannel true with isMainChannel false returns "EM3.MAINS", so
		// only the main channel reaches the channel test below.
		if (entry.isMain() || (entry.isChannel() && !entry.isMainChannel()))
			return this.mainCatalogType;

		
		if (entry.isChannel()) 
			return this.channelCatalogType;
		
		// The remaining kinds are tested in sequence, and the first matching test decides the key.
		if (entry.isTempSensor())
			return this.tempCatalogType;
		
		if (entry.isPulseCounter())
			return this.pulseCatalogType;
			
		if (entry.isRelay())
			return this.relayCatalogType;
			
			
		// Nodes that match none of the five kinds get no key and therefore no catalog entry.
		return null;

	}
}
