/*
 * Holds the settings of one control endpoint as text: mode, protocol, host, port, timeout and
 * request method, plus two boolean switches. The values come from constructor arguments, from
 * setters or from the child elements of a parsed XML element, and toUDML writes them back out as a
 * <ControlInfo> XML fragment. Text fields stay null until set; toUDML writes a null field as n/a,
 * and isEmpty treats the record as empty when mode, protocol or host is null. duplicate copies
 * every field into a new instance, and because the fields are strings and primitives the copy
 * shares no mutable state with the original.
 */
package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

import java.util.Enumeration;

public class ResourceControlInfo {
    /**
     * Port and timeout are kept as strings, not numbers, so no parsing or range check happens
     * here; whatever text the element or caller supplies is stored and echoed back.
     */
    private String mode = null;
    private String protocol = null;
    private String host = null;
    private String port = null;
    private String timeout = null;
    private String httpMethod = null;
    private boolean encodeURLs = false;
    private boolean useSNI = false;
    
    public ResourceControlInfo(String mode, String protocol, String host, String port, String timeout, String httpMethod, boolean encodeURLs, boolean useSNI) {
        this.mode = mode;
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.httpMethod = httpMethod;
        this.encodeURLs = encodeURLs;
        this.useSNI = useSNI;
    }
    
    /**
     * Reads each direct child element and matches its tag name without regard to case, so <Host>
     * and <host> both fill host; the tag method fills httpMethod. Unknown tags are skipped, and if
     * a tag repeats, the last one wins. Fields with no matching child keep their defaults of null
     * or false. For the two flags only the text true, in any case, counts as true, so a value of
     * yes or 1 leaves the flag false.
     */
    public ResourceControlInfo(XMLElement elem) {
        for( Enumeration it = elem.getChildren().elements(); it.hasMoreElements(); ) {
            XMLElement e = (XMLElement) it.nextElement();
            if(e.getTagName().equalsIgnoreCase("mode")) {
                mode = e.getContents();
            } else if(e.getTagName().equalsIgnoreCase("protocol")) {
                protocol = e.getContents();
            } else if(e.getTagName().equalsIgnoreCase("host")) {
                host = e.getContents();
            } else if(e.getTagName().equalsIgnoreCase("port")) {
                port = e.getContents();
            } else if(e.getTagName().equalsIgnoreCase("timeout")) {
                timeout = e.getContents();
            } else if(e.getTagName().equalsIgnoreCase("method")) {
                httpMethod = e.getContents();
            } else if(e.getTagName().equalsIgnoreCase("encodeURLs")) {
                encodeURLs = e.getContents().equalsIgnoreCase("true");
            } else if(e.getTagName().equalsIgnoreCase("useSNI")) {
                useSNI = e.getContents().equalsIgnoreCase("true");
            }
        }
    }
    
    /**
     * Leaves every text field null, so isEmpty returns true until mode, protocol and host are all
     * set.
     */
    public ResourceControlInfo() {
        
    }

    /**
     * Writes the tags in the order mode, protocol, host, port, timeout, method, encodeURLs,
     * useSNI, using the same tag names the XML constructor reads. Parsing the result therefore
     * gives back the same values, except that a null field comes back as the text n/a.
     */
    public StringBuffer toUDML() {
        StringBuffer buffer = new StringBuffer("<ControlInfo>");
        buffer.append(String.format("<mode>%s</mode>", (mode==null)?"n/a":mode));
        buffer.append(String.format("<protocol>%s</protocol>", (protocol==null)?"n/a":protocol));
        buffer.append(String.format("<host>%s</host>", (host==null)?"n/a":host));
        buffer.append(String.format("<port>%s</port>", (port==null)?"n/a":port));
        buffer.append(String.format("<timeout>%s</timeout>", (timeout==null)?"n/a":timeout));
        buffer.append(String.format("<method>%s</method>", (httpMethod==null)?"n/a":httpMethod));
        buffer.append(String.format("<encodeURLs>%s</encodeURLs>", (encodeURLs)?"true":"false"));
        buffer.append(String.format("<useSNI>%s</useSNI>", (useSNI)?"true":"false"));
        buffer.append("</ControlInfo>");
        return buffer;
    }
    
    @Override
    public String toString() {
        if( protocol==null ) {
            return "n/a";
        }
        StringBuffer buffer = new StringBuffer(protocol);
        buffer.append("://");
        buffer.append(host);
        buffer.append(":");
        buffer.append(port);
        buffer.append("--");
        buffer.append(mode);
        buffer.append("--");
        buffer.append(timeout);
        return buffer.toString();
    }
    
    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }
    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
    /**
     * @return the protocol
     */
    public String getProtocol() {
        return protocol;
    }
    /**
     * @param protocol the protocol to set
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }
    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }
    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }
    /**
     * @param port the port to set
     */
    public void setPort(String port) {
        this.port = port;
    }
    /**
     * @return the timeout
     */
    public String getTimeout() {
        return timeout;
    }
    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
    /**
     * @return the httpMethod
     */
    public String getHttpMethod() {
        return httpMethod;
    }
    /**
     * @param httpMethod the httpMethod to set
     */
    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }
    /**
     * @return the encodeURLs
     */
    public boolean isEncodeURLs() {
        return encodeURLs;
    }
    /**
     * @param encodeURLs the encodeURLs to set
     */
    public void setEncodeURLs(boolean encodeURLs) {
        this.encodeURLs = encodeURLs;
    }
    
    /**
     * @return the useSNI
     */
    public boolean isUseSNI() {
        return useSNI;
    }

    /**
     * @param useSNI the useSNI to set
     */
    public void setUseSNI(boolean useSNI) {
        this.useSNI = useSNI;
    }

    /**
     * Builds the copy through the full constructor, so a new field must be added here as well or
     * the copy will silently drop it.
     */
    public ResourceControlInfo duplicate() {
        return new ResourceControlInfo(mode, protocol, host, port, timeout, httpMethod, encodeURLs, useSNI);
    }
    
    /**
     * Port, timeout and method are not checked, so a record with only mode, protocol and host set
     * counts as not empty.
     */
    public boolean isEmpty() {
        return mode==null || protocol==null || host==null;
    }
}
