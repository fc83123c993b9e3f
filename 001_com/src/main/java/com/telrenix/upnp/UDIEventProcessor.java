/*
 * Abstract handler for device events: isOurEvent tells whether it claims an event id, processEvent
 * receives the event's control id, value, formatted text and XML, and the add and remove methods
 * manage its event listeners. The Info overload drops the Info and forwards to the five-argument
 * form, so only subclasses that override it see the unit id, precision and text.
 */
package com.telrenix.upnp;

import com.nanoxml.XMLElement;

public abstract class UDIEventProcessor {
    public abstract boolean isOurEvent(String eid);

    public void processEvent(UDProxyDevice dev, Info info, String cid, String value, String formatted, XMLElement xmlDoc)
    {
        processEvent(dev, cid, value, formatted, xmlDoc);
    }

    public abstract void processEvent(UDProxyDevice dev, String cid, String value, String formatted, XMLElement xmlDoc);
    public abstract void addEventListener(UDIEventListener listener);
    public abstract void removeEventListener(UDIEventListener listener);

    /**
     * Immutable holder of a unit id, a precision and a text, stored exactly as given, nulls
     * included.
     */
    public static class Info {
        private final String text;
        private final String uomId;
        private final Integer precision;

        public Info(String uomId, Integer precision, String text){
            this.text = text;
            this.uomId = uomId;
            this.precision = precision;
        }

        public String getText(){
            return text;
        }

        public String getUomId(){
            return uomId;
        }

        public Integer getPrecision(){
            return precision;
        }
    }
}
