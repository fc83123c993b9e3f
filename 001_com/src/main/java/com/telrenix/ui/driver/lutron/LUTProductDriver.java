/*
 * Product driver for family "11" whose support depends on both the flag given to onInit and the
 * first device's system options, with the result cached until the next onInit. It loads this
 * family's profiles, requires a registry instance to exist, and describes nodes by name from
 * LUTDeviceInfo; other queries return null or false.
 */
package com.telrenix.ui.driver.lutron;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.upnp.UDControlPoint;

import javax.swing.JMenu;

public class LUTProductDriver extends UDProductDriver
{
	static final String myFamilyId = "11";
	Boolean bIsModuleSupported = null;
	boolean bIsLutronEnabled = false;
	static final String relayViewName = "LUT Load Controller";


	public LUTProductDriver()
	{
		super(myFamilyId);
		// Each construction re-adds the load-shed entry; the map key is the same, so the entry is
		// replaced rather than duplicated.
		LUTDeviceInfo.initialize();
	}

	@Override
	public boolean loadStaticU7Profiles(U7Global upnpManager)
	{

		U7ProfileDownloader classLoader = new U7ProfileDownloader(upnpManager);		

		if (classLoader.loadAllProfiles("E", myFamilyId, true) == null)
		{
			return false;
		}

		// Loading profiles alone is not enough: without an instance for this family and 1 in the
		// registry, the load reports false.
		if(upnpManager.registry.getInstance(myFamilyId, 1)==null)
			return false;

		return true;
	}

	@Override
	public void onInit(boolean bIsLutronEnabled)
	{
		this.bIsLutronEnabled = bIsLutronEnabled;		
		// Clearing the cache makes the next isModuleSupported call recompute with the new flag.
		bIsModuleSupported = null;
	}
	
	@Override
	public boolean isModuleSupported()
	{
		// Computed once and cached until onInit sets the driver up for the device again.
		// Requires UDControlPoint.firstDevice to be set when Lutron is enabled.
		if(bIsModuleSupported == null)
		{
			if(bIsLutronEnabled)
			{
				SystemOptions sysOptions = UDControlPoint.firstDevice.getSystemOptions();
				// Missing system options count as not supported.
				bIsModuleSupported =  sysOptions != null && sysOptions.lutronEnabled;
			}
			else
			{
				bIsModuleSupported = false;
			}
		}
		return bIsModuleSupported;
	}

	@Override
	public String getFormattedDeviceAddress(UDNode node)
	{
		return node == null ? "" : node.address;
	}

	@Override
	public String getProductType(UDNode node)
	{
		return null;
	}

	@Override
	public String getReadableProductType(UDNode node)
	{
		return null;
	}

	@Override
	public String getStatus(UDNode node)
	{
		return null;
	}

	@Override
	public String getDeviceDescription(UDNode node)
	{
		LUTDeviceInfo.Entry e = LUTDeviceInfo.getEntryDef(node);
		// Nodes whose readable type is not in the table get the default entry, so the description
		// is null.
		return e.name;
	}

	@Override
	public String getLabel(UDNode node, UDControl control, Object id)
	{
		return null;
	}

	@Override
	public JMenu getDeviceMenu()
	{
		return null;
	}

	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menuSystem)
	{
	}

	@Override
	public boolean onDeviceMenuAction(String command, UDMenuSystem menuSystem)
	{

		return false;
	}

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node)
	{
		return null;
	}


}
