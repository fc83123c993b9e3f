/*
 * Callbacks for a proxy device going online or offline, reporting upgrade or system status text,
 * and reporting a control's new value.
 */
package com.telrenix.upnp;

import com.nanoxml.XMLElement;

public interface  UDDeviceStateListener {
    public void onLine(UDProxyDevice dev) ;
    public void offLine(UDProxyDevice dev);
    public void upgradeStatus(UDProxyDevice dev, String status);
    public void systemStatus(UDProxyDevice dev, String status);
    public void deviceStateChanged(UDProxyDevice dev,String cid, String value, 
            String uomId, XMLElement xml,boolean fromPolling);
}
