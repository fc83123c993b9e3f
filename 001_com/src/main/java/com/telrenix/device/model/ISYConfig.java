/*
 * Parses a configuration reply, given as XML text, into device and application settings that the
 * getters then expose. init accepts a SOAP-style s:Envelope, a udml wrapper or a bare element. It
 * walks down to the element whose children hold the settings and dispatches each child by tag
 * name. Device-spec children go through processDeviceSpecs. Product, feature and capability flags
 * go to the caller's ProductInfo when one is given, and baseDriver entries go to the caller's map.
 * Before init succeeds, the getters return the fields' initial values.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.Constants;
import com.telrenix.common.UDUtil;
import com.telrenix.resources.errormessages.Errors;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public class ISYConfig {	
	public static int DEFAULT_MAX_SSL_STRENGTH = 1024;
	
	private String app = null;
	private String appVersion = null;
	private String platform = null;
	private String externalURL = null;
	private String make = null;
	private String model = null;
	private String icon = null;
	private String archivePath = null;
	private String buildTimestamp = null;
	private String manufacturerURL = null;
	private Vector configControls = null;
	/**
	 * Starts at DEFAULT_MAX_SSL_STRENGTH (1024) and keeps it unless a maxSSLStrength element
	 * appears; an unparsable value in that element also resets it to 1024.
	 */
	private int maxSSLStrength = DEFAULT_MAX_SSL_STRENGTH;
	private short securityLevel = 0;
	private boolean isDefaultCert = false;
	private boolean isElkVersion2 = false;
	private int maxTriggers=1024;
	private boolean queryOnInit = false;
	private String securityProtocol = null;
	private String securityProtocolVersion = null;
	/**
	 * Set from a nodedefs element; stays false when the reply has none.
	 */
	private boolean bSupportsU7;
	public ISYConfig(){
	}
	public boolean init(String resp, ProductInfo productInfo){
		return init(resp, productInfo, null);
	}
	/**
	 * Returns false only when resp is null or cannot be parsed, and otherwise true even if no
	 * known tag was found. A non-numeric product id or upnpSecurity value throws
	 * NumberFormatException out of this method instead of returning false, because those
	 * conversions sit outside the try block.
	 */
	public boolean init(String resp, ProductInfo productInfo, Map <String, Integer>baseDrivers) {
		
		if(resp==null)return false;
		XMLElement reply = new XMLElement();

		XMLElement udml=null;		
		XMLElement e=null;
		StringReader r=null;
		try {
			r = new StringReader( resp);
			reply.parseFromReader( r );				
			r.close(); r = null;
		}
		catch (Exception ee) {
			ee.printStackTrace();
			// Parse failures are reported through Errors.showError with code 1025, and no field
			// has been changed at that point.
			Errors.showError(1025, "ISYConfig:init", this);
			return false;
		}
		// For an envelope the settings element is the first child of the first child, as in
		// s:Envelope > body > reply; any other children are ignored.
		if(reply.getTagName().equals("s:Envelope"))
		{		
			e = (XMLElement)reply.getChildren().elementAt(0);
			udml = (XMLElement)e.getChildren().elementAt(0);
		}
		else udml = reply;		
		// A udml wrapper is unwrapped once more, so the enveloped and bare forms reach the same
		// settings element.
		if(udml.getTagName().equals("udml")) {
			udml = (XMLElement)udml.getChildren().elementAt(0);		}
		
		// Each match assigns rather than accumulates, so a later duplicate of a tag overwrites the
		// earlier one.
		Vector<XMLElement> tags = udml.getChildren();
		String full_version=null;
		for (int i = 0; i < tags.size(); i++) {			 			 	
			XMLElement data = (XMLElement) tags.elementAt(i);		 	 	
			if (data.getTagName().equals("deviceSpecs")) {
				processDeviceSpecs(data);
			}
			else if (data.getTagName().equals("app")) {
				this.app = data.getContents();
			}	
			else if (data.getTagName().equals("app_full_version")) {
				// Held aside and applied after the loop, so app_full_version wins over app_version
				// in whichever order the two appear.
				full_version = data.getContents();
			}	
			
			else if (data.getTagName().equals("app_version")) {
				this.appVersion = data.getContents();
				
			}
			else if (data.getTagName().equals("platform")) {
				this.platform = data.getContents();
			}
			else if (data.getTagName().equals("build_timestamp")) {
				buildTimestamp = data.getContents();
			}	
			else if (data.getTagName().equals("queryOnInit")) {
				this.queryOnInit = data.getContents().equals("true");
			}	
			else if (data.getTagName().equals("product")) {
				for (XMLElement subChild : (Vector<XMLElement>) data.getChildren()) {
					if (subChild.getTagName().equals("id")) {
						// Only the id child of product is read, and it is parsed only when a
						// ProductInfo is supplied.
						if(productInfo != null)productInfo.setProductId(new Integer(subChild.getContents()));
					}
				}
			}
			else if (data.getTagName().equals("triggers") || data.getTagName().equals("d2d")) {
				if(productInfo != null)productInfo.setD2dEnabled( data.getContents().equals("true"));
			}
			else if (data.getTagName().equals("maxTriggers")) {
				this.maxTriggers = UDUtil.parseInteger(data.getContents(), 1024);
			}
			else if (data.getTagName().equalsIgnoreCase("nodedefs")) {
				// Unlike the other tags, nodedefs matches in any letter case.
				bSupportsU7 = data.getContents().equals("true");
			}else if (data.getTagName().equals("variables")) {
				if(productInfo != null)productInfo.setVariablesEnabled( data.getContents().equals("true"));
			}
			else if (data.getTagName().equals("features")) {
				if(productInfo != null)productInfo.processFeatures(data);
			}
			else if (data.getTagName().equals("baseDriver")) {
				String baseDriverType = data.getProperty("type", null);
				// The int overload of getProperty yields 0 when the version attribute is absent.
				// An entry is stored only when a type attribute exists, e.g. type="A" version="3"
				// puts A -> 3 into the map.
				int baseDriverVersion = data.getProperty("version", 0);
				if (baseDrivers != null && baseDriverType != null) {
					baseDrivers.put(baseDriverType, baseDriverVersion);
				}
			}
			else if (data.getTagName().equals("secsys")) {
                // A missing version attribute reads as 0, so the flag stays false; version 2 or
                // higher sets it.
                this.isElkVersion2 = data.getProperty("version", 0) >= 2;
            }
			else if (data.getTagName().equals("upnpSecurity")) {
				securityLevel = new Integer(data.getContents()).shortValue();
			}
			else if (data.getTagName().equals("security")) {
				securityProtocol = data.getContents();
				// The v attribute is the version string that isTLSSupported later tests.
				securityProtocolVersion = data.getProperty("v");
			}
			else if (data.getTagName().equals("isDefaultCert")) {
				isDefaultCert = data.getContents().equals("true");
			}
			else if (data.getTagName().equals("maxSSLStrength")) {
				try {
					maxSSLStrength = Integer.parseInt(data.getContents());
				}
				catch (Exception e1) {
					maxSSLStrength = 1024;
				}
			}
			else if (data.getTagName().equals("internetAccessURL")) {
					externalURL = data.getContents();	
			}
			else if (data.getTagName().equals("controls")) {
				this.configControls = data.getChildren();		
			}		
		}
		if ( full_version != null){
			appVersion = full_version;	
		}
		// The global application version and the platform-based product id are set only when a
		// ProductInfo is supplied.
		if(productInfo != null){
			Constants.CURR_APP_VERSION = appVersion;
			// When the product id is still 0, it is derived from the platform string: ISY-C-2
			// gives 1010, ISY-C-99 gives 1050, and any other platform leaves 0.
			if(productInfo.getProductId() == 0) {
				if(getPlatform().equals("ISY-C-2")) {
					productInfo.setProductId(1010);
				}
				else if(getPlatform().equals("ISY-C-99")) {
					productInfo.setProductId(1050);
				}
			}
			// Links this config into productInfo so it can be reached from there.
			productInfo.setISYConfig(this);
		}
		return true;
	}
	private void processDeviceSpecs(XMLElement data) {
		// Reads the make, model, icon, archive and manfacturerURL children; other children are
		// ignored and duplicates overwrite.
		Enumeration<XMLElement> en = data.getChildren().elements();
		XMLElement e;
		while (en.hasMoreElements()) {
			e = (XMLElement)en.nextElement();
			if ( e.getTagName().equals("make") ) {
				make = e.getContents();  
			}
			else if ( e.getTagName().equals("model") ) {
				model = e.getContents();    
			}
			else if ( e.getTagName().equals("icon") ) {
				icon = e.getContents();	    
			}
			else if ( e.getTagName().equals("archive") ) {
				archivePath = e.getContents();
			}
			else if ( e.getTagName().equals("manfacturerURL") ) {
				manufacturerURL = e.getContents();
			}
			
			
		}
	}
	public int getMaxTriggers(){
		return maxTriggers;
	}
	public String getApp() { return app; }
	public String getAppVersion() { return appVersion; }
	public String getPlatform() { return platform; }
	public String getExternalURL() { 
	return externalURL;
     }
	public String getMake() { return make; }
	public String getModel() { return model; }
	public String getIcon() { return icon; }
	public String getArchivePath() { return archivePath; }
	public String getManufacturerURL() {return manufacturerURL;}
	public Vector getConfigControls() { return this.configControls; }
	public int getMaxSSLStrength() { return maxSSLStrength; }
	public short getSecurityLevel() { return securityLevel; }
	public boolean isDefaultCert() { return isDefaultCert; }
	/**
	 * True only for the exact, case-sensitive protocol text SSL; null or any other text gives
	 * false.
	 */
	public boolean isSecurityEnabled() {
		if (securityProtocol == null) return false;
		return securityProtocol.equals("SSL");
	}
	/**
	 * Parses the security element's v attribute as a number: "3.0" or "3.3" returns true and "2.0"
	 * returns false. A missing or non-numeric value also returns false, because the exception is
	 * swallowed.
	 */
	public boolean isTLSSupported() {
		if (securityProtocolVersion == null) return false;
		try {
			if (Double.valueOf(Double.parseDouble(securityProtocolVersion)) >= 3.0) {
				return true;
			}
		}
		catch (Exception e) {			
		}
		return false;
	}
	public boolean isElkVersion2() { return isElkVersion2; }	
	public boolean isQueryOnInit() { return queryOnInit; }
	public String getBuildTimestamp() { return buildTimestamp; }

	/**
	 * Lets callers replace the internetAccessURL value that init read.
	 */
	public void setExternalURL(String webRedirectURL) {
		externalURL = webRedirectURL;		
		
	}    
    public boolean supportsU7(){
        return bSupportsU7;
    }
}
