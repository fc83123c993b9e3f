package com.telrenix.ui.d2d;

import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;

/**
 * A catalog entry contains a list of node and control
 * operations, status and control values for that node.
 * 
 *
 */
public class UDTriggerCatalogEntry
{
	/**
	 * Each list holds the choices shown for one node type; clone() copies the lists but shares the
	 * NCAEntry objects they contain.
	 */
	public ArrayList<NCAEntry> statusOps
	= new ArrayList<NCAEntry>();
	
	public ArrayList<NCAEntry> statusValues 
	= new ArrayList<NCAEntry>();

	public ArrayList<NCAEntry> controlOps
	= new ArrayList<NCAEntry>();

	public ArrayList<NCAEntry> controlValues
	= new ArrayList<NCAEntry>();

	public ArrayList<NCAEntry> actionValues
	= new ArrayList<NCAEntry>();

	public ArrayList<NCAEntry> linkProperties
	= new ArrayList<NCAEntry>();

	/**
	 * Constructs a new catalog entry.  If <code>addErrorDriver</code> is true,
	 * an error driver status will be added if the error driver control is supported
	 * on the first device.
	 * @param addErrorDriver
	 */
	public UDTriggerCatalogEntry(boolean addErrorDriver)
	{
		// Reads UDControlPoint.firstDevice, so building an entry with addErrorDriver true needs
		// that device to be set.
		if (addErrorDriver && UDControlPoint.firstDevice.supportsErrorDriverControl())
		{
			statusValues.add(NCAEntry.create("Responding", "ERR", "0"));
		}
	}

	/**
	 * Constructs a new catalog entry.
	 *
	 */
	public UDTriggerCatalogEntry()
	{
		this(true);
	}
	
	@Override
	public UDTriggerCatalogEntry clone()
	{
		// Goes through the no-argument constructor, which may add the error driver status; the
		// list copies made below then replace it.
		UDTriggerCatalogEntry rval = new UDTriggerCatalogEntry();
		
		rval.statusOps = (ArrayList<NCAEntry>) statusOps.clone();
		rval.statusValues = (ArrayList<NCAEntry>) statusValues.clone();
		rval.controlOps = (ArrayList<NCAEntry>) controlOps.clone();
		rval.controlValues = (ArrayList<NCAEntry>) controlValues.clone();
		rval.actionValues = (ArrayList<NCAEntry>) actionValues.clone();
		rval.linkProperties = (ArrayList<NCAEntry>) linkProperties.clone();
		
		return rval;
	}
}
