/*
 * Downloads product update information in two HTTP steps and answers whether an installed version
 * needs an upgrade. GetUpdates reads a short config response that names the real update list,
 * parses that XML and fills products, keyed by product name. Each UDProduct keeps UDVersion
 * entries keyed by the integer form of their number, and each UDVersion keeps UDPlatform entries
 * keyed by platform name. Each platform copies its version's number, thresholds and description,
 * plus the product's current version, when it is built. isUpgradeNecessary reads only products, so
 * GetUpdates must run first. Version comparisons go through UDVersionNum's single integer form.
 */
package com.telrenix.autoupdate;

import com.nanoxml.XMLElement;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.soap.UDHTTPUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UDAutoUpdate {
    
    /**
     * Starts empty and is filled only by GetUpdates. It is never cleared, so repeated calls merge
     * their results, and a product whose name is already known replaces the old entry.
     */
    public Hashtable <String, UDProduct> products = new Hashtable <String, UDProduct> ();
    
    public UDAutoUpdate() 
    {
        
    }
    
    /**
     * Returns the difference of the two integer forms, so the sign gives the order: "1.2.3"
     * (10203) against "1.10.0" (11000) gives -797, which means v1 is older.
     */
    public static int compareVersionNums(String v1, String v2) 
    {
        UDVersionNum vnum1 = new UDVersionNum(v1);
        UDVersionNum vnum2 = new UDVersionNum(v2);
        return vnum1.compareTo(vnum2);
    }
    
    /**
     * Returns true once the list is parsed into products. Returns false when either download
     * yields no stream or any step throws; after a throw, products may already hold the products
     * parsed before it.
     */
    public boolean GetUpdates()
    {
        try
        {           
            // the setting udi.autoupdate.url names another update server (runs here point it at this machine)
            String UDUpdateConfigURI = System.getProperty("udi.autoupdate.url", "https://autoupdate.example/auto_update/updates_config");
            // A null stream here is shown to the user as an authorization failure before false is
            // returned.
            InputStream remoteStream = UDHTTPUtil.getRemoteStream(UDUpdateConfigURI, null, null);

            if ( remoteStream == null ) {
                Errors.showError("Authorization Failed!", "AutoUpdate Status", 0);
                return false;
            }
            
            // the config file holds the location of the actual update list
            byte[] bytes = new byte[150];
            // Reads at most 150 bytes, over as many reads as needed; only the bytes actually read
            // become the URI string.
            int n = 0, c;
            while (n < bytes.length && (c = remoteStream.read(bytes, n, bytes.length - n)) > 0) {
                n += c;
            }
            // The bytes are decoded with the platform default charset and not trimmed, so every
            // byte read, including any whitespace, becomes part of the second URI.
            String UDAutoUpdateConfigURI = new String(bytes, 0, n);
            remoteStream.close();
            remoteStream = null;
            
            remoteStream = UDHTTPUtil.getRemoteStream(UDAutoUpdateConfigURI, null, null);
            
            // Unlike the first download, a missing stream here returns false without showing a
            // dialog.
            if ( remoteStream == null ) {
                return false;
            } 
            XMLElement xml = new XMLElement();
            InputStreamReader r = new InputStreamReader(remoteStream);
            // The whole document is read before the reader is closed, and each direct child of the
            // root element is taken as one product.
            xml.parseFromReader(r);
            r.close();
            r = null;
            remoteStream = null;
            Vector els = xml.getChildren();
            for (int i=0; i<els.size(); i++) 
            {
                XMLElement el = (XMLElement)els.elementAt(i);
                UDProduct product = new UDProduct(el);
                products.put(product.name, product);
            }

        }
        catch(Exception e)
        {
            // Network, parse and missing-element errors all end here: the trace is printed, a
            // dialog is shown and false is returned.
            e.printStackTrace();
            Errors.showError("Failed retrieving product update information", "AutoUpdate Status", 0);
            return false;
        }
        return true;
    }
    
    public boolean requiresReset(Object object) 
    {
        // Accepts any object and returns false for null or for anything that is not a UDPlatform;
        // otherwise it returns the platform's own reset test.
        if (object == null || ( (object instanceof UDPlatform) == false)) {
            return false;
        }
        UDPlatform platform = (UDPlatform)object;
        return platform.requiresReset();
    }
    
    /**
     * Returns the platform entry of the product's newest version only when that version is
     * strictly above currentVersion, otherwise null. Null is also returned for an unknown product,
     * a null version string, no version stored under the newest number, or no entry for
     * platform_id. Example: newest 2.5.17 (20517) against installed "2.5.3" (20503) looks up
     * version 20517 and then platform_id in it.
     */
    public UDPlatform isUpgradeNecessary(String product_id, String platform_id, String currentVersion) 
    {
        UDProduct product = products.get(product_id);
        if (product == null) {
            return null;
        }
        if (currentVersion == null) {
            return null;
        }
        UDVersionNum cv = new UDVersionNum(currentVersion);
        if (product.currentVersion.getIntValue() > cv.getIntValue()) {
            // fetch the newest version
            UDVersion v = product.versions.get(product.currentVersion.getIntValue());
            if (v == null) {
                return null;
            }
            return (UDPlatform)(v.platforms.get(platform_id));
        }
        return null;
    }

    /**
     * One platform of one version. versionNumber, latestVersion and the two thresholds come from
     * the enclosing UDVersion, while name and code come from the element's own children. The
     * constructor does not fill installedVersion, so it must be assigned before any method that
     * reads it is called.
     */
    public class UDPlatform implements Comparable {
        public String name;
        public String code;
        public String description;        
        public UDVersionNum versionNumber;
        public UDVersionNum installedVersion;
        public UDVersionNum latestVersion;
        public UDVersionNum resetIfBelow;
        public UDVersionNum notSupportedIfAbove;
        
        public UDPlatform(XMLElement el, UDVersionNum v, UDVersionNum latestV, String desc, UDVersionNum resetIfBelow, UDVersionNum notSupportedIfBelow) 
        {
            versionNumber = v;
            description = desc;
            latestVersion = latestV;
            this.resetIfBelow = resetIfBelow;
            this.notSupportedIfAbove = notSupportedIfBelow;
            Vector els = el.getChildren();
            for (int i=0; i<els.size(); i++) 
            {
                XMLElement e = (XMLElement)els.elementAt(i);
                if (e.getTagName().equals("name")) 
                {
                    name = e.getContents();
                } 
                else
                if (e.getTagName().equals("code")) 
                {
                    code = e.getContents();
                } 
            }
        }
        
        public int compareTo(Object o)
        {
            // Orders platforms by their version number only.
            return versionNumber.compareTo(((UDPlatform)o).versionNumber);
        }
        
        public boolean isCurrentlyInstalled() {
            // UDVersionNum does not override equals, so this is true only when installedVersion
            // and versionNumber are the same object.
            if (versionNumber.equals(installedVersion)) {
                return true;
            }
            return false;
        }
        
        public boolean isAppBelow() {
            if (installedVersion.getIntValue() < versionNumber.getIntValue()) {
                return true;
            }
            return false;
        }
        
        public boolean isAppAbove() {
            if (installedVersion.getIntValue() > versionNumber.getIntValue()) {
                return true;
            }
            return false;
        }
        
        public boolean isCurrent() 
        {
            return isLatest() && isCurrentlyInstalled();
        }
        
        public boolean isLatest()
        {
            // latestVersion is the product's currentVersion, so this marks the platforms of the
            // newest version. Because integer forms are compared, "2.5.17b" and "2.5.17" count as
            // equal.
            if ( versionNumber.getIntValue() == latestVersion.getIntValue() ) {
                return true;
            }
            return false;
        }

        public boolean requiresReset()
        {
            // Returns true when the installed version is strictly below the reset threshold, and
            // no threshold means no reset. Example: threshold 2.0.0 (20000) with installed 1.9.9
            // (10909) gives true.
            if (resetIfBelow == null) {
                return false;
            }
            if (installedVersion.getIntValue() < resetIfBelow.getIntValue()) {
                return true;
            }
            return false;
        }

        public boolean isSupported()
        {
            // A platform stays supported while the installed version is strictly below
            // notSupportedIfAbove, so an installed version equal to the threshold is already
            // unsupported.
            if (notSupportedIfAbove == null) {
                return true;
            }
            if (installedVersion.getIntValue() < notSupportedIfAbove.getIntValue()) {
                return true;
            }
            return false;
        }
        
        public String toString() 
        {
            String s = versionNumber.toString();
            // Appends "*" to the newest version, so 2.5.17 shows as "2.5.17*".
            if (isLatest()) {
                return s + "*";
            }
            return s;
        }
    }
    
    protected class UDVersion {
        public UDVersionNum number;
        public UDVersionNum notSupportedIfAbove;
        public UDVersionNum resetIfBelow;
        public UDVersionNum latestVersion;
        public String description;
        /**
         * Keyed by platform name, so a duplicate name replaces the earlier platform, and a
         * platform without a name child makes put throw.
         */
        public Hashtable <String, UDPlatform> platforms = new Hashtable <String, UDPlatform>();
        
        public UDVersion(XMLElement el, UDVersionNum latestVersion)
        {
            this.latestVersion = latestVersion;
            // Children are read in order, and each platform copies number, description,
            // resetIfBelow and notSupportedIfAbove as they stand when supportedPlatforms is
            // reached. Those tags must therefore come first, or the platforms get null for them.
            Vector els = el.getChildren();
            for (int i=0; i<els.size(); i++) 
            {
                XMLElement e = (XMLElement)els.elementAt(i);
                if (e.getTagName().equals("number")) {
                    number = new UDVersionNum(e.getContents());
                } else
                if (e.getTagName().equals("notSupportedIfAbove")) {
                    notSupportedIfAbove = new UDVersionNum(e.getContents());
                } else
                if (e.getTagName().equals("resetIfBelow")) {
                    resetIfBelow = new UDVersionNum(e.getContents());
                } else
                if (e.getTagName().equals("description")) {
                    description = e.getContents();
                } else
                if (e.getTagName().equals("supportedPlatforms")) {
                    Vector pvec = e.getChildren();
                    for (int j=0; j<pvec.size(); j++) {
                        XMLElement pel = (XMLElement) pvec.elementAt(j);
                        UDPlatform pl = new UDPlatform(pel, number, latestVersion, description, resetIfBelow, notSupportedIfAbove);
                        platforms.put(pl.name, pl);
                    }
                }
            }
        }
    }
    
    /**
     * Children are read in order, so currentVersion must come before versions for each UDVersion
     * to receive it as its latest version.
     */
    protected class UDProduct 
    {
        
        public UDProduct(XMLElement el) {
            Vector els = el.getChildren();
            for (int i=0; i<els.size(); i++) {
                XMLElement e = (XMLElement)els.elementAt(i);
                if (e.getTagName().equals("name")) {
                    name = e.getContents();
                } else
                if (e.getTagName().equals("currentVersion")) {
                    currentVersion = new UDVersionNum(e.getContents());
                } else
                if (e.getTagName().equals("versions")) {
                    Vector vel = e.getChildren();
                    for (int j=0; j<vel.size(); j++) {
                        XMLElement vl = (XMLElement)vel.elementAt(j);
                        UDVersion v = new UDVersion(vl, currentVersion);
                        UDVersionNum vnum = v.number;
                        // Versions are keyed by the integer form, so two versions with the same
                        // integer value keep only the later one. A version element without a
                        // number child makes this line throw.
                        versions.put(vnum.getIntValue(), v);
                    }
                }
            }
        }
        
        public String name;
        public UDVersionNum currentVersion;
        public Hashtable <Integer, UDVersion> versions = new Hashtable <Integer, UDVersion>();
    }

    /**
     * A three-part version read from a dotted string and compared as version*10000 + revision*100
     * + modification. This orders versions correctly only while revision and modification stay
     * within 0 to 99.
     */
    public static class UDVersionNum implements Comparable<UDVersionNum>
    {
        private int modification = 0;
        private int revision = 0;
        private int version = 0;
        
        public int getIntValue() {
            return modification + revision*100 + version * 10000;
        }
        
        /**
         * Parse failures are swallowed and leave the remaining parts at 0: "2.5.17b" gives 2, 5,
         * 17; "3.1" gives 3, 1, 0 because the third token is missing; "4.2.x" gives 4, 2, 0
         * because no leading digits remain.
         */
        public UDVersionNum(String v) 
        {
            StringTokenizer st = new StringTokenizer(v, ".");
            try
            {
                version = Integer.parseInt(st.nextToken());
                revision = Integer.parseInt(st.nextToken());
                String m = st.nextToken();
                // get rid of any embedded characters
                String h = "";
                // Keeps only the leading digits of the third part, so "17b" becomes 17.
                for (int i=0; i<m.length(); i++) {
                    char c = m.charAt(i);
                    if (Character.isDigit(c) == false) {
                        break;
                    }
                    h += c;
                }
                modification = Integer.parseInt(h);
            }
            catch (Exception e)
            {
            }
        }
        
        public int compareTo(UDVersionNum other) {
            return getIntValue() - other.getIntValue();
        }
        
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append(version);
            sb.append('.');
            sb.append(revision);
            sb.append('.');
            sb.append(modification);
            return sb.toString();
        }
        
        public int getModification()
        {
            return modification;
        }
        
        public void setModification(int modification)
        {
            this.modification = modification;
        }
        
        public int getRevision()
        {
            return revision;
        }
        
        public void setRevision(int revision)
        {
            this.revision = revision;
        }
        
        public int getVersion()
        {
            return version;
        }
        
        public void setVersion(int version)
        {
            this.version = version;
        }
    }
}
