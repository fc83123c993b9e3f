/*
 * Gives static access to REST paths on the first device known to the control point: reading a
 * status document, reading two account lists, and approving or revoking a user by name. Every call
 * goes through one lazily created shared instance, which a registered cleanup handler clears.
 * While UDCleanup.isClosing() is true, getInstance creates no instance. Failures are printed and
 * reported as null or false rather than thrown.
 */
package com.telrenix.device.model.portals;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDCleanup;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIRESTProcessor;
import com.telrenix.upnp.UDProxyDevice;

public class PortalRestProcessor extends UDIRESTProcessor {

    public static final String ISY_PORTAL_STATUS_URL="/rest/portal/status";
    
    public static final String PORTAL_SERVER_APPROVE_URL = "/rest/portal-server/approve";
    public static final String PORTAL_SERVER_REVOKE_URL = "/rest/portal-server/revoke";
    public static final String PORTAL_SERVER_REQUESTS_URL = "/rest/portal-server/requests";
    public static final String PORTAL_SERVER_ACTIVE_URL = "/rest/portal-server/active";
    
    private static PortalRestProcessor instance = null;
    private static final Boolean syncObj = false;
        
    private PortalRestProcessor(UDProxyDevice device) {
        super(device);
    }

    
    /**
     * The unsynchronized first check skips the lock once an instance exists; the second check
     * inside the lock stops two threads from both creating one. The handler resets instance to
     * null, so a later call made while not closing builds a fresh instance bound to whatever
     * UDControlPoint.firstDevice is at that time.
     */
    public static PortalRestProcessor getInstance() {
        if(instance!=null) {
            return instance;
        }
        
        synchronized(syncObj) {
            if( instance==null && !UDCleanup.isClosing()) {
                instance = new PortalRestProcessor(UDControlPoint.firstDevice);
                UDCleanup.registerHandler(new UDCleanup.Handler("PortalRestProcessor") {
                    @Override
                    public void cleanup() {
                        instance = null;
                    }
                });
            }
            return instance;
        }
    }

    /**
     * A null body returns null before any parsing; otherwise the XML text is parsed and handed to
     * PortalStatus. Any exception, including a parse failure or a null instance, is printed and
     * turns into null.
     */
    public static PortalStatus getStatus() {
        try {
            String resp = getInstance().getRESTResource(new StringBuffer(ISY_PORTAL_STATUS_URL));
            if(resp==null) {
                return null;
            }
            XMLElement elem = new XMLElement();
            elem.parseString(resp);
            return new PortalStatus(elem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Any exception while fetching, parsing or building the account list is printed and returns
     * null.
     */
    public static PortalAccounts getActive() {
        try {
            String resp = getInstance().getRESTResource(new StringBuffer(PORTAL_SERVER_ACTIVE_URL));
            XMLElement elem = new XMLElement();
            elem.parseString(resp);
            return new PortalAccounts(elem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as getActive, but against the requests path.
     */
    public static PortalAccounts getRequests() {
        try {
            String resp = getInstance().getRESTResource(new StringBuffer(PORTAL_SERVER_REQUESTS_URL));
            XMLElement elem = new XMLElement();
            elem.parseString(resp);
            return new PortalAccounts(elem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The user name is appended as one path segment, so user u1 gives
     * /rest/portal-server/approve/u1. The result is the request's isSucceeded flag, and a null
     * user or any exception gives false.
     */
    public static boolean approve(String user ) {
        if( user==null ) {
            return false;
        }
        try {
            String url = String.format("%s/%s", PORTAL_SERVER_APPROVE_URL, user);
            return getInstance().submitRESTRequest(new StringBuffer(url)).isSucceeded();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Mirrors approve, but against the revoke path.
     */
    public static boolean revoke(String user ) {
        if( user==null ) {
            return false;
        }
        try {
            String url = String.format("%s/%s", PORTAL_SERVER_REVOKE_URL, user);
            return getInstance().submitRESTRequest(new StringBuffer(url)).isSucceeded();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
}
