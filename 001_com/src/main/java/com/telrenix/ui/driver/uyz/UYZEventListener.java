/*
 * Gives empty bodies for the IUYZEventListener callbacks on top of UDIEventListener, so a subclass
 * overrides only the events it handles. UYZEventProcessor calls these callbacks on each registered
 * listener, and UYZGeneralStatusDialog overrides only the general status and error ones.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Each callback ignores its arguments and returns at once.
 */
public class UYZEventListener extends UDIEventListener implements IUYZEventListener {
	@Override public void onButtonDetect(UDProxyDevice device, String control,	int uid, int channel, int cc, int cmd) {		
	}

	@Override public void onDeviceInterview(UDProxyDevice device, int uid, String status) {		
	}

	@Override public void onPrepareMigrateInfo(UDProxyDevice device, String msg) {		
	}
	
	@Override public void onBackupRestoreStatus(UDProxyDevice device, String operation, String status) {		
	}

	@Override public void onBackupOptionsUpdated(UDProxyDevice device, UYZValues.BackupOptions options) {		
	}

	@Override public void onFirmwareUpgradeStatus(UDProxyDevice device, String operation, XMLElement element) {		
	}

	@Override public void onS2Process(UDProxyDevice device, String status, XMLElement element) {		
	}
	
	@Override public void onDiscoveryStatus(UDProxyDevice device, String status) {			
	}

	@Override public void onConnectionEvent(UDProxyDevice device, boolean connected) {			
	}

	@Override public void onEnabledEvent(UDProxyDevice device, boolean enabled) {		
	}

	@Override public void onDongleUpdated(UDProxyDevice device, UYZValues.Dongle dongle) {		
	}

	@Override
	public void onGeneralStatus(UDProxyDevice device, String id, String retcode) {
	}

	@Override
	public void onGeneralError(UDProxyDevice device, String id, String retcode) {
	}
}
