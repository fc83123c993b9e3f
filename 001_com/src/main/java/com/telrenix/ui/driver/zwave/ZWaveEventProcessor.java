/*
 * Receives device events for the single device type it handles, _21, and turns each event's dotted
 * id into calls on the registered Z-Wave listeners. The first id segment selects discovery status,
 * general status or general error. An id of 1.3 carries dongle details in a single child element,
 * which is parsed into a Dongle object. One shared instance holds the listener list, and every
 * dispatched event walks it in registration order.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.upnp.UDIEventListener;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;

public class ZWaveEventProcessor extends UDIEventProcessor {
    
    private static final ZWaveEventProcessor instance = new ZWaveEventProcessor();
    
    public static ZWaveEventProcessor getInstance() {
        return instance;
    }
    /**
     * Listeners are notified in insertion order. One added twice is called twice, and remove drops
     * one occurrence.
     */
    private ArrayList <IZWaveEventListener> listeners = new ArrayList<IZWaveEventListener>();
    
    private ZWaveEventProcessor() {
        
    }
    
    @Override
    public boolean isOurEvent (String deviceType) {
        return deviceType.equals("_21");
    }

    @Override
    public void addEventListener (UDIEventListener listener) {
        // Listeners must implement IZWaveEventListener, or the cast throws ClassCastException.
        listeners.add((IZWaveEventListener) listener);
    }
    
    @Override
    public void removeEventListener (UDIEventListener listener) {
        listeners.remove((IZWaveEventListener) listener);
    }

    @Override
    public void processEvent(UDProxyDevice device, String deviceType, String id,
            String value, XMLElement element) {
        if (!deviceType.equals("_21")) {
            return;
        }
        
        String [] s = id.split("\\.");
        // Ids with no dot are ignored, which also guarantees that s[1] exists below.
        if (s.length<2) {
            return;
        }
        
        String statusType = s[0];
        // For id 3.5.2 the status type is 3 and the general status call gets 5 and 2. For id 2.7,
        // discovery gets code 7.
        String statusCode = s[s.length-1];
        
        // DISCOVERY STATUS
        if (statusType.equalsIgnoreCase("2")) {
            for (IZWaveEventListener l : this.listeners) {
                l.onDiscoveryStatus(device, statusCode);
            }
        }
        
        // GENERAL STATUS
        if (statusType.equalsIgnoreCase("3")) {
            for (IZWaveEventListener l : this.listeners) {
                // With only two segments, the second value defaults to the string 0.
                l.onGeneralStatus(device, s[1],  s.length>2? s[2]:"0");
            }
        }
        
        // GENERAL ERROR
        if (statusType.equalsIgnoreCase("4")) {
            for (IZWaveEventListener l : this.listeners) {
                l.onGeneralError (device, s[1],  s.length>2? s[2]:"0");
            }
        }
        
        if (statusType.equalsIgnoreCase("1") && statusCode.equalsIgnoreCase("3")) {
            // Zero or several child elements skip the dongle update.
            if (element.countChildren()==1) {
                XMLElement dongleInfo = (XMLElement) element.getChildren().get(0);
                String homeId = dongleInfo.getProperty ("homeid", "");
                // Absent nodeid or sisnodeid attributes read as 0.
                int nodeId = (UDUtil.parseInteger(dongleInfo.getProperty ("nodeid", "0"), 0));
                int sisNodeId = (UDUtil.parseInteger(dongleInfo.getProperty ("sisnodeid", "0"), 0));
                // Most flags are true unless the attribute reads false in any case, so missing or
                // unknown values give true. keyProtected and nodeFreeze are true only for true.
                // autoSleep and nwi default to true, but any value other than true gives false.
                boolean s0 = !(dongleInfo.getProperty ("s0", "true").equalsIgnoreCase("false"));
                boolean csc = !(dongleInfo.getProperty ("csc", "true").equalsIgnoreCase("false"));
                boolean primary = !(dongleInfo.getProperty ("primary", "true").equalsIgnoreCase("false"));
                boolean suc = !(dongleInfo.getProperty ("suc", "true").equalsIgnoreCase("false"));
                boolean sis = !(dongleInfo.getProperty ("sis", "true").equalsIgnoreCase("false"));
                boolean networkEmpty = !(dongleInfo.getProperty ("networkEmpty", "true").equalsIgnoreCase("false"));
                boolean connected = !(dongleInfo.getProperty ("connected", "true").equalsIgnoreCase("false"));
                boolean extAntenna = !(dongleInfo.getProperty ("extAntenna", "true" ).equalsIgnoreCase("false"));
                boolean keyProtected = (dongleInfo.getProperty ("keyProtected", "false").equalsIgnoreCase("true"));
                boolean autoSleep = (dongleInfo.getProperty ("autoSleep", "true").equalsIgnoreCase("true"));
                boolean nodeFreeze = (dongleInfo.getProperty ("nodeFreeze", "false").equalsIgnoreCase("true"));
                String series = dongleInfo.getProperty ("series", "700");
                boolean nwi = dongleInfo.getProperty ("nwi", "true").equalsIgnoreCase("true");
              
                ZWaveValues.Dongle dongle = new ZWaveValues.Dongle();
                dongle.set (homeId, nodeId, sisNodeId, s0, csc, primary, suc, sis, networkEmpty, connected, extAntenna, keyProtected,
                            autoSleep, nodeFreeze, series, nwi);
                for (IZWaveEventListener l : this.listeners) {
                    l.onDongleUpdated(device, dongle);
                }
            }
        }

    }
    
}
