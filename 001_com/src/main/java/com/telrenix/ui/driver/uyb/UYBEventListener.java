package com.telrenix.ui.driver.uyb;

import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Adapter with empty bodies for every IUYBEventListener callback. Subclasses override only what
 * they need.
 */
public class UYBEventListener extends UDIEventListener implements IUYBEventListener {

	public void onButtonDetect(UDProxyDevice device, String nodeId, int uid, int channel, int cc, int cmd) {
		// override this to get sensor button press events
	}

	public void onDeviceInterview(UDProxyDevice device, int uid, String value) {
		// override this to get interviewing Zigbee device events

	}

	public void onBackupRestoreStatus(UDProxyDevice device, String type, String value) {
		// override this to get backup/restore events
	}

	public void onDiscoveryStatus(UDProxyDevice device, String value) {
		// override this to get Zigbee network management events
	}
	
	public void onConnectionEvent(UDProxyDevice device,  boolean connected){
		//override this 
	}
	
	public void onEnabledEvent(UDProxyDevice device,  boolean isEnabled){
		//override this 
	}
	
	
	public void onDongleUpdated(UDProxyDevice device, UYBValues.Dongle dongle) {
	}

	

	public void onGeneralStatus(UDProxyDevice device, String type, String value){

	}
	
	public void onGeneralError(UDProxyDevice device, String type, String value){

	}

}
