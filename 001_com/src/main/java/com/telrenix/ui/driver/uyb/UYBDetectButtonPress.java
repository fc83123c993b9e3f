/*
 * Registers, at construction, a listener that shows a dialog for each button-detect event,
 * labelling the device by uid and channel and the command by its class and code.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

public class UYBDetectButtonPress {

	UYB uyb;
	
	final UYBEventListener eventListener = new UYBEventListener() {
		@Override
		public void onButtonDetect(UDProxyDevice device, String nodeId, int uid, int channel, int cc, int cmd) {
			if(nodeId!=null)
				UDControlPoint.firstDevice.getNode(nodeId);
			String cmdText = "Unknown";
			// Compared as numbers; for example cc 0x25 with cmd 0x01 gives "Binary Switch Set",
			// and any other pair stays "Unknown".
			if(cc==0x20 && cmd==0x01) {
				cmdText = "Basic Set";
			} else if(cc==0x25 && cmd==0x01) {
				cmdText = "Binary Switch Set";
			} else if(cc==0x26 && cmd==0x01) {
				cmdText = "MultilevelSwitch Set";
			}
				
			String deviceName = "Zigbee Device " + uid ;
			// Channel 0 is left out, so uid 12 reads "Zigbee Device 12" while channel 3 adds "
			// Channel 3".
			if(channel>0)
				deviceName += " Channel " + channel ;
			String msg = "<html><center>" +
					"Sensor or Button Press Detected" +
					"<br><br><b>" + 
					deviceName +
					"</b><br>" +
					"<br>" +
					"<b>" + 
					cmdText +
					"</b>"
					;
				UDGuiUtil.okDialog(msg, "Zigbee Button Detection");
			
		}
	};
	
	UYBDetectButtonPress(UYB uyb){
		this.uyb = uyb;
		uyb.eventProcessor.addEventListener(eventListener);
	}
	
}
