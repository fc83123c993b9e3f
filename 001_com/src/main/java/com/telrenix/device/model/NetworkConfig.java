/*
 * Holds a network interface configuration and its web server ports, optionally with TLS client and
 * server security settings, and converts it to and from an XML form. The string constructor parses
 * that XML, unwrapping an envelope and body if present. The other two constructors build DHCP or
 * static configurations directly, and toUDML writes the same element layout back. TLS is decided
 * at construction, and setupTLS must run first so that the NetworkSecurity objects exist before
 * their init methods are called. equals compares field by field with a shortcut for DHCP plus
 * UPnP, and toString renders a display summary.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;

import java.io.StringReader;
import java.util.Vector;

public class NetworkConfig {
        /**
         * Fixed paths and alias names exposed as constants; this class itself does not read them.
         */
        public static final String NETWORK_CONFIG_FILE = "/CONF/NETWORK.CFG";
     
        public static final String CLIENT_KEYSTORE_FILE = "/CONF/ISYKS.CLI";
        public static final String SERVER_KEYSTORE_FILE = "/CONF/ISYKS.SRV";
        public static final String OADR_CLIENT_KEYSTORE_FILE = "/CONF/OADR/ISYKS.CLI";
        public static final String OADR_SERVER_KEYSTORE_FILE = "/CONF/OADR/ISYKS.SRV";
    
        public static final String CLIENT_KEYSTORE_ALIAS = "isy.cli.alias";
        public static final String SERVER_KEYSTORE_ALIAS = "isy.srv.alias";

        public static final String SERVER_CERT_FILE = "/CONF/ISYSERVC.PEM";
        public static final String SERVER_PKEY_FILE = "/CONF/ISYSERVK.PEM";
        public static final String CLIENT_CERT_FILE = "/CONF/ISYCLIC.PEM";
        public static final String CLIENT_PKEY_FILE = "/CONF/ISYCLIK.PEM";
        public static final String OADR_SERVER_CERT_FILE = "/CONF/OADR/ISYSERVC.PEM";
        public static final String OADR_SERVER_PKEY_FILE = "/CONF/OADR/ISYSERVK.PEM";
        public static final String OADR_SERVER_CA_FILE = "/CONF/OADR/ISYSERVCA.PEM";
        public static final String OADR_CLIENT_CERT_FILE = "/CONF/OADR/ISYCLIC.PEM";
        public static final String OADR_CLIENT_PKEY_FILE = "/CONF/OADR/ISYCLIK.PEM";
        public static final String OADR_CLIENT_CA_FILE = "/CONF/OADR/ISYCLICA.PEM";
        public static final String OADR_SECURITY_CONFIG_FILE = "/CONF/OADR/SEC.CFG";
        public static final int CIPHER_SUITE_STRENGTH_LOW = 0;
        public static final int CIPHER_SUITE_STRENGTH_MED = 1;
        public static final int CIPHER_SUITE_STRENGTH_HIGH = 2;
        public static final int CIPHER_SUITE_STRENGTH_ALL = 3;
    
        public static final String NETWORK_SECURITY_PROTOCOL_SSL_30 = "3.0";
        public static final String NETWORK_SECURITY_PROTOCOL_TLS_10 = "3.1";
        public static final String NETWORK_SECURITY_PROTOCOL_TLS_11 = "3.2";
        public static final String NETWORK_SECURITY_PROTOCOL_TLS_12 = "3.3";
        public static final String NETWORK_SECURITY_PROTOCOL_TLS_13 = "3.4";


        /**
         * Public, mutable fields: callers may change them directly, and equals, toUDML and
         * toString read them as they stand.
         */
        public String ip;
        public String mask;
        public String gateway;
        public String dns;
        public boolean isDHCP;
        public boolean isUPnP;

        public int httpPort;
        public int httpsPort;
        /**
         * Both option values start at 0 and change only through an Options element or the setters;
         * toUDML always writes them.
         */
        public int chunkedOpt = 0;
        public int polisySwitchMode = 0;


        public boolean isSwitched;
        /**
         * Set only by setupTLS; while it is false, clientSecurity and serverSecurity stay null.
         */
        public boolean isTLS = false;
        public NetworkSecurity clientSecurity;
        public NetworkSecurity serverSecurity;
    
        /**
         * Any exception while parsing, such as a missing Interface or WebServer element or a
         * non-numeric port, is caught and printed. Fields assigned before the exception keep their
         * values and the rest keep their defaults.
         */
        public NetworkConfig(String udml, boolean isTLS) {
            // setupTLS runs before parsing so that the security objects exist when the
            // ClientSecurity and ServerSecurity elements are applied.
            if (isTLS) setupTLS();
            XMLElement xmlResponse = new XMLElement();
            StringReader xmlReader;
            try {
                xmlReader = new StringReader( udml );
                xmlResponse.parseFromReader( xmlReader );
                // Unwraps s:Envelope and then s:Body, in any letter case, each by taking the first
                // child, so the loop below sees the same element whether or not the reply is
                // wrapped.
                if (xmlResponse.getTagName().equalsIgnoreCase("s:envelope")) {
                    xmlResponse = (XMLElement)xmlResponse.getChildren().elementAt(0);
                    if (xmlResponse.getTagName().equalsIgnoreCase("s:body")) {
                        xmlResponse = (XMLElement)xmlResponse.getChildren().elementAt(0);
                    }
                }
                XMLElement ip = null;
                XMLElement security = null;
                XMLElement serverSecurity = null;
                XMLElement clientSecurity = null;
                XMLElement options = null;
                // Each known child is matched by tag name in any letter case; for a repeated tag
                // only the last one is kept.
                for (XMLElement e : (Vector<XMLElement>) xmlResponse.getChildren()) {
                    if (e.getTagName().equalsIgnoreCase("Interface")) {
                        ip = e;
                    }
                    else if (e.getTagName().equalsIgnoreCase("WebServer")) {
                        security = e;
                    }
                    else if (e.getTagName().equalsIgnoreCase("ClientSecurity")) {
                        clientSecurity = e;
                    }
                    else if (e.getTagName().equalsIgnoreCase("ServerSecurity")) {
                        serverSecurity = e;
                    }
                    else if (e.getTagName().equalsIgnoreCase("Options")) {
                        options = e;
                    }

                }
                // Without TLS the security elements are dropped, so a non-TLS config never carries
                // security settings even if the XML has them.
                if (!isTLS) {
                    serverSecurity = null;
                    clientSecurity = null;
                }
                
                // The isDHCP attribute is required: if it is absent, getProperty returns null and
                // the resulting exception ends parsing.
                isDHCP = (ip.getProperty("isDHCP").equalsIgnoreCase("true"));
                // A missing isUPnP attribute counts as enabled, e.g. <Interface isDHCP="true">
                // yields isDHCP true and isUPnP true.
                if ( ip.getProperty("isUPnP") != null ) {
                    isUPnP = (ip.getProperty("isUPnP").equalsIgnoreCase("true"));
                } else {
                    isUPnP = true;
                }
                // Only the ip, mask, gateway and dns children are read, and these tag names are
                // matched case-sensitively.
                for (XMLElement e : (Vector<XMLElement>) ip.getChildren()) {
                    if (e.getTagName().equals("ip")) {
                        this.ip = e.getContents();
                    }
                    else if (e.getTagName().equals("mask")) {
                        this.mask = e.getContents();
                    }
                    else if (e.getTagName().equals("gateway")) {
                        this.gateway = e.getContents();
                    }
                    else if (e.getTagName().equals("dns")) {
                        this.dns = e.getContents();
                    }
                }
                    
                // Ports must be decimal integers, e.g. <httpPort>80</httpPort> sets httpPort to
                // 80, while an absent element leaves 0.
                for (XMLElement e : (Vector<XMLElement>) security.getChildren()) {
                    if (e.getTagName().equals("httpPort")) {
                        httpPort = Integer.parseInt(e.getContents());
                    }
                    else if (e.getTagName().equals("httpsPort")) {
                        httpsPort = Integer.parseInt(e.getContents());
                    }
                }
                // Each security element is applied by its own tag name, so ClientSecurity fills
                // this.clientSecurity and ServerSecurity fills this.serverSecurity. These checks
                // are case-sensitive while the loop above is not, so a tag in other letter case is
                // collected but not applied.
                if (clientSecurity != null) {
                    if (clientSecurity.getTagName().equals("ClientSecurity")) {
                        this.clientSecurity.init(clientSecurity);       
                    }
                    else if (clientSecurity.getTagName().equals("ServerSecurity")) {
                        this.serverSecurity.init(clientSecurity);                    
                    }
                }
                if (serverSecurity != null) {
                    if (serverSecurity.getTagName().equals("ClientSecurity")) {
                        this.clientSecurity.init(serverSecurity);                   
                    }
                    else if (serverSecurity.getTagName().equals("ServerSecurity")) {
                        this.serverSecurity.init(serverSecurity);                    
                    }
                }
                // Options attributes are optional: missing ones keep their 0 defaults, and
                // non-numeric ones throw into the catch below.
                if (options != null) {
                    String optionValue = options.getProperty("chunked");
                    if (optionValue != null)
                        chunkedOpt = Integer.parseInt(optionValue);
                    
                    optionValue = options.getProperty("polisySwitch");
                    if (optionValue != null)
                        polisySwitchMode = Integer.parseInt(optionValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Builds a DHCP configuration with only the ports set; ip stays null and isUPnP stays
         * false because neither is assigned.
         */
        public NetworkConfig(int httpPort, int httpsPort, boolean isTLS) {
            if (isTLS) setupTLS();
            this.isDHCP = true;
            this.mask = null;
            this.gateway = null;
            this.dns = null;
            this.httpPort = httpPort;
            this.httpsPort = httpsPort;
            chunkedOpt = 0;
        }
        /**
         * Builds a static configuration, storing the given addresses and ports as they are without
         * checking them.
         */
        public NetworkConfig(String ip, String mask, String gateway, String dns, int httpPort, int httpsPort, boolean isTLS) {
            if (isTLS) setupTLS();
            this.isDHCP = false;
            this.ip = ip;
            this.mask = mask;
            this.gateway = gateway;
            this.dns = dns;
            this.httpPort = httpPort;
            this.httpsPort = httpsPort;
            chunkedOpt = 0;
        }
    
        /**
         * Writes the XML layout that the parsing constructor reads, with addresses only for static
         * configs and security elements only when TLS is on. For example, DHCP with UPnP on, ports
         * 80 and 443 and no TLS gives <NetworkConfig><Interface isDHCP="true"
         * isUPnP="true"></Interface><WebServer><httpPort>80</httpPort><httpsPort>443</httpsPort></WebServer><Options
         * chunked="0" polisySwitch="0" /></NetworkConfig>.
         */
        public String toUDML() {
            StringBuffer sb = new StringBuffer("<NetworkConfig>");
            sb.append(String.format("<Interface isDHCP=\"%s\" isUPnP=\"%s\">", this.isDHCP ? "true" : "false", this.isUPnP ? "true" : "false" ));
            if (!this.isDHCP) {
                sb.append(String.format("<ip>%s</ip>", this.ip));
                sb.append(String.format("<mask>%s</mask>", this.mask));
                sb.append(String.format("<gateway>%s</gateway>", this.gateway));
                sb.append(String.format("<dns>%s</dns>", this.dns));
            }
            sb.append("</Interface><WebServer>");
            sb.append(String.format("<httpPort>%d</httpPort><httpsPort>%d</httpsPort>", this.httpPort, this.httpsPort));
            sb.append("</WebServer>");
            if (this.isTLS) {
                if (this.clientSecurity != null) {
                    // String.format writes a null protocol as the text null.
                    sb.append(String.format("<ClientSecurity><protocol>%s</protocol><strength>%d</strength><verifyPeer>%s</verifyPeer></ClientSecurity>", 
                        this.clientSecurity.protocol, this.clientSecurity.strength, this.clientSecurity.verifyPeer ? "true" : "false"));
                }
                if (this.serverSecurity != null) {
                    sb.append(String.format("<ServerSecurity><protocol>%s</protocol><strength>%d</strength><verifyPeer>%s</verifyPeer></ServerSecurity>", 
                        this.serverSecurity.protocol, this.serverSecurity.strength, this.serverSecurity.verifyPeer ? "true" : "false"));
                }
            }
            // Add opts at the end
            sb.append(String.format("<Options chunked=\"%d\" polisySwitch=\"%d\" />", 
            		this.chunkedOpt, this.polisySwitchMode));
            sb.append("</NetworkConfig>");
            return sb.toString();
        }
        
        // Set Chunked/Polisy opts
        public void setChunkedOption(int option) {
            this.chunkedOpt = option;
        }
        public void setPolisySwitchMode(int option) {
            this.polisySwitchMode = option;
        }
        public void setUPnPEnabled(boolean in) {
            this.isUPnP = in;
        }
        
       
        /**
         * Returns a summary with <br> separators, e.g. a DHCP config on ports 80 and 443 gives
         * Automatic (DHCP)<br>Http Port: 80<br>Https Port: 443<br>.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            if (isDHCP) {
                sb.append("Automatic (DHCP)");
            }
            else {
                sb.append("IP Address"); 
                sb.append(": ");
                sb.append(this.ip);
                sb.append("<br>");
                sb.append("Subnet Mask");
                sb.append(": ");
                sb.append(this.mask);
                sb.append("<br>");
                sb.append("Gateway");
                sb.append(": ");
                sb.append(this.gateway);
                sb.append("<br>");
                sb.append("DNS");
                sb.append(": ");
                sb.append(this.dns);                
            }
          
            sb.append("<br>");
            sb.append("Http Port");
            sb.append(": ");
            sb.append(this.httpPort);
            sb.append("<br>");
            sb.append("Https Port");
            sb.append(": ");
            sb.append(this.httpsPort);
            sb.append("<br>");            
            return sb.toString();
        }
        /**
         * When both sides are DHCP with UPnP on, only the two ports are compared, so 80/443 with
         * chunked 1 equals 80/443 with chunked 0. Otherwise the options, UPnP, each address (null
         * equals only null), the ports and, when this side uses TLS, both security objects must
         * all match.
         */
        public boolean equals(NetworkConfig ni) {
            if (this.isDHCP && ni.isDHCP && this.isUPnP && ni.isUPnP) {
                if (this.httpPort == ni.httpPort &&
                        this.httpsPort == ni.httpsPort) {
                    return true;
                }
                return false;
            }
            if (this.chunkedOpt != ni.chunkedOpt) return false;
            if (this.polisySwitchMode != ni.polisySwitchMode) return false;
            if (this.isUPnP != ni.isUPnP) return false;
            if (this.ip == null && ni.ip != null) return false;
            if (this.ip != null && ni.ip == null) return false;
            if (this.ip != null && !this.ip.equals(ni.ip)) return false;
            if (this.mask == null && ni.mask != null) return false;
            if (this.mask != null && ni.mask == null) return false;
            if (this.mask != null && !this.mask.equals(ni.mask)) return false;
            if (this.gateway == null && ni.gateway != null) return false;
            if (this.gateway != null && ni.gateway == null) return false;
            if (this.gateway != null && !this.gateway.equals(ni.gateway)) return false;
            if (this.dns == null && ni.dns != null) return false;
            if (this.dns != null && ni.dns == null) return false;
            if (this.dns != null && !this.dns.equals(ni.dns)) return false;
            // From here cmp carries the result; it stays true when the security checks below are
            // skipped or when both sides lack a security object.
            boolean cmp = this.httpPort == ni.httpPort && this.httpsPort == ni.httpsPort;
            if (!cmp) return cmp;
            // Security is compared only when this side uses TLS; the isTLS flag of ni is not
            // checked.
            if (this.isTLS) {
                if (this.clientSecurity == null) {
                    if (ni.clientSecurity != null) return false;
                }
                else {
                    if (ni.clientSecurity == null) return false;
                    cmp = this.clientSecurity.equals(ni.clientSecurity);
                }
                if (!cmp) return false;

                if (this.serverSecurity == null) {
                    if (ni.serverSecurity != null) return false;
                }
                else {
                    if (ni.serverSecurity == null) return false;
                    cmp = this.serverSecurity.equals(ni.serverSecurity);
                }
            }
            return cmp;
        }
        /**
         * The client object is built with isClient true and the server object with false; each
         * protocol stays null until init runs.
         */
        private void setupTLS() {
            this.clientSecurity = new NetworkSecurity(true);
            this.serverSecurity = new NetworkSecurity(false);
            this.isTLS = true;
        }
        /**
         * Inner, non-static class, so each instance is tied to a NetworkConfig; it holds one
         * side's protocol, strength and peer verification flag.
         */
        public class NetworkSecurity {
            public boolean isClient;
            public String protocol = null;
            public int strength;
            public boolean verifyPeer;
            
            public NetworkSecurity(boolean isClient) {
                this.isClient = isClient;
            }
            public void init(String protocol, int strength, boolean verifyPeer) {
                this.protocol = protocol;
                this.strength = strength;
                this.verifyPeer = verifyPeer;
            }
            /**
             * Reads the protocol, strength and verifyPeer children. A non-numeric strength is
             * printed and leaves the previous value, and verifyPeer becomes true only for the text
             * true in any letter case.
             */
            public void init(XMLElement clientSecurity) {
                for (XMLElement e : (Vector<XMLElement>) clientSecurity.getChildren()) {
                    if (e.getTagName().equals("protocol")) {
                        this.protocol = e.getContents();
                    }
                    else if (e.getTagName().equals("strength")) {
                        try {
                            this.strength = Integer.parseInt(e.getContents());
                        }
                        catch (Exception e1) {                          
                            e1.printStackTrace();
                        }
                    }
                    else if (e.getTagName().equals("verifyPeer")) {
                        try {
                            this.verifyPeer = e.getContents().equalsIgnoreCase("true");
                        }
                        catch (Exception e1) {                          
                            e1.printStackTrace();
                        }
                    }                
                }
            }
            
            /**
             * Any exception, such as a null protocol on this side, returns false, so two objects
             * whose protocol was never set compare unequal.
             */
            public boolean equals(NetworkSecurity ns) {
                try {
                    return this.protocol.equals(ns.protocol) &&
                        this.strength == ns.strength &&
                        this.verifyPeer == ns.verifyPeer;                            
                }
                catch (Exception e) {
                    return false;
                }
            }
        }         
}
