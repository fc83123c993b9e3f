/*
 * Sends SOAP actions for one named web service through a proxy device. Every submit overload
 * funnels into submitDetailedRequest, and while disabled each returns false or null without
 * sending. submitSimpleRequest reduces the response to its success flag; submitRequest returns the
 * body only when the call succeeded and the body is a String. The device falls back to
 * UDControlPoint.firstDevice, and reset clears it so the next request picks up the current first
 * device.
 */
package com.telrenix.upnp;

import com.telrenix.soap.UDHTTPResponse;

public class UDIWebServiceProcessor   {

    private final String webServiceName;
    private UDProxyDevice proxyDevice;
    private boolean enabled = true;

    public UDIWebServiceProcessor(String webServiceName, UDProxyDevice proxyDevice) {
        this.webServiceName = webServiceName;
        this.proxyDevice = proxyDevice;
        enabled = true;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void reset(){
        this.proxyDevice = null;
    }

    // Falls back to the first discovered device when none is set
    synchronized UDProxyDevice getProxyDevice() {
        if ( proxyDevice == null )
        {
            proxyDevice = UDControlPoint.firstDevice;
        }
        return proxyDevice;

    }

    public boolean submitSimpleRequest(String actionName, StringBuffer args){
        return enabled ? submitSimpleRequest(actionName, args, null) : false;
    }

    public boolean submitSimpleRequest(String actionName, StringBuffer args, String serviceName)
    {
        if(!enabled) return false;

        UDHTTPResponse http= submitDetailedRequest(actionName, args, serviceName, false);
        // False for no response as well as for a response whose opStat is false.
        return http == null ? false : http.opStat;
    }

    public String submitRequest(String actionName, StringBuffer args){
        return enabled ? submitRequest(actionName, args, null) : null;
    }

    public String submitRequest(String actionName, StringBuffer args, String serviceName)
    {
        if(!enabled) return null;

        UDHTTPResponse http = submitDetailedRequest(actionName, args, serviceName, false);
        // Null when there is no response, the operation failed, or the body is not text.
        if ( http == null || !http.opStat || !(http.body instanceof String) )
            return null;

        return (String)http.body;
    }

    public UDHTTPResponse submitDetailedRequest(String actionName, StringBuffer args, boolean raw){
        return enabled ? submitDetailedRequest(actionName, args, null, raw) : null;
    }

    public UDHTTPResponse submitDetailedRequest(String actionName, StringBuffer args, String serviceName, boolean raw) {
        if(!enabled) return null;

        try {
            // Any exception, including the one thrown when no proxy device is available, gives
            // null rather than propagating.
            return getProxyDevice().submitSOAPRequest(webServiceName, actionName, args, serviceName, (short) 2, false, raw, false);
        }
        catch(Exception e){return null;}
    }
}
