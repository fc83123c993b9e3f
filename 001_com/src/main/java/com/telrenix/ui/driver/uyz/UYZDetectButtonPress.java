/*
 * Shows a modal notice for each button-detect event. The listener is registered on the UYZ event
 * processor when the object is built, and each event is turned into a device or channel label plus
 * a command description.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

public class UYZDetectButtonPress {

    final UYZEventListener eventListener = new UYZEventListener() {

        @Override
        public void onButtonDetect(UDProxyDevice device, String address, int node, int endpoint, int commandClass,
                int event) {

            if (address!=null) UDControlPoint.firstDevice.getNode(address);
            String s = "Unknown";

            // Only the pairs (32,1), (37,1) and (38,1) get a name. Any other combination shows
            // "Unknown".
            if (commandClass==32 && event==1) s = "Basic Set";
            else if (commandClass==37 && event==1) s = "Binary Switch Set";
            else if (commandClass==38 && event==1) s = "MultilevelSwitch Set";

            String prefix = "Z-Wave Device " + node;

            // For example, node 5 with endpoint 2 gives "Z-Wave Device 5 Channel 2". Endpoint 0
            // leaves just "Z-Wave Device 5".
            if (endpoint > 0) prefix += " Channel " + endpoint;

            UDGuiUtil.okDialog("<html>" +
                    "<center>" +
                    "Sensor or Button Press Detected" +
                    "<br><br>" +
                    "<b>" + prefix + "</b>" +
                    "<br>" +
                    "<br>" +
                    "<b>" + s + "</b>", "Z-Wave Button Detection");
        }
    };

    UYZ uyz;
    UYZDetectButtonPress(UYZ uyz) {
        this.uyz = uyz;
        uyz.eventProcessor.addEventListener(eventListener);
    }
}
