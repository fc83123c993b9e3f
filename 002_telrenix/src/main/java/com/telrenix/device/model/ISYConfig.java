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
	private int maxSSLStrength = DEFAULT_MAX_SSL_STRENGTH;
	private short securityLevel=0;
	private boolean isDefaultCert = false;
	private boolean isElkVersion2 = false;
	private int maxTriggers = 1024;
	private boolean queryOnInit = false;
	private String securityProtocol = null;
	private String securityProtocolVersion = null;

	/**
	 * Method to initialize ISYConfig from an xml document.  If ProductInfo parameter
	 * is not null, then certain globals are modified based on elements querried from
	 * the controller
	 * @param xml
	 * @param info
	 * @return true if success, false on error or xml parse error
	 */
	public boolean init ( String xml, ProductInfo info ) {		
		return init (xml, info,  null );
	}
	
	
	/**
	 * Method to initialize ISYConfig from an xml document.  If ProductInfo parameter
	 * is not null, then certain globals are modified based on elements querried from
	 * the controller
	 * @param xml the xml document
	 * @param info ProductInfo instance
	 * @param baseDrivers the base drivers map
	 * @return true if success, false on error or xml parse error
	 */
	@SuppressWarnings("unchecked")
	public boolean init ( String xml, ProductInfo info, Map<String,Integer> baseDrivers ) {		

		// A null document returns false without showing an error, unlike a parse failure.
		if ( xml == null ) return false;

		XMLElement root = new XMLElement();
		try {
			StringReader sr = new StringReader(xml);
			root.parseFromReader(sr);
			sr.close();
		} catch (Exception e) {
			e.printStackTrace();
			Errors.showError(1025, "ISYConfig:init",this);
			return false;
		}

		// Assumes a SOAP envelope always has a body with at least one child; an empty body throws
		// ArrayIndexOutOfBoundsException.
		if (root.getTagName().equals("s:Envelope")) {
			// unwrap the SOAP body and its first child
			root = ((XMLElement)root.getChildren().elementAt(0));
			root = ((XMLElement)root.getChildren().elementAt(0));
		}
		if ( root.getTagName().equals("udml")) {
			root = ((XMLElement)root.getChildren().elementAt(0));
		}

		Vector children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {

			XMLElement child = (XMLElement)children.elementAt(i);

			if (child.getTagName().equals("deviceSpecs")) {
				processDeviceSpecs(child); 
				continue;
			}

			if ( child.getTagName().equals("app") ) {
				this.app = child.getContents();
				continue;
			}

			if ( child.getTagName().equals("app_version") ) {
				this.appVersion = child.getContents();
				if ( info != null) {
					// Overwrites a process-wide global, so only configs parsed with a ProductInfo
					// update the current app version.
					Constants.CURR_APP_VERSION = appVersion;
				}
				continue;
			}

			if (child.getTagName().equals("platform"))  {
				this.platform = child.getContents();
				continue;
			}

			if (child.getTagName().equals("build_timestamp"))  {
				this.buildTimestamp = child.getContents(); //get build timestamp
				continue;
			}

			if (child.getTagName().equals("queryOnInit"))  {
				this.queryOnInit = child.getContents().equals("true");
				continue;
			}


			if (child.getTagName().equals("product"))  {
				Vector c = child.getChildren();
				for (int j = 0; j < c.size(); j++) {
					XMLElement gc = (XMLElement)c.elementAt(j);
					if (gc.getTagName().equals("id") ) {
						if ( info != null ) {
							// A non-numeric id throws NumberFormatException, which is not caught
							// and aborts init.
							Integer integer = new Integer(gc.getContents() );
							info.setProductId(integer);
						}
					}
				}


				continue;
			}

			// Both tag names set the same device-to-device flag; whichever appears later wins.
			if (child.getTagName().equals("triggers") || child.getTagName().equals("d2d") )  {
				if ( info != null ) {
					info.setD2dEnabled( child.getContents().equals("true") );
				}
			}

			else if (child.getTagName().equals("maxTriggers"))  {
				// Falls back to 1024 when the contents cannot be parsed.
				maxTriggers = UDUtil.parseInteger(child.getContents(), 1024);
			}
			else if (child.getTagName().equals("variables")) {
				if ( info != null ) {
					info.setVariablesEnabled(child.getContents().equals("true")); 
				}				
			}
			else if (child.getTagName().equals("features")) {
				if ( info != null ) 		
					info.processFeatures(child);
			}
			else if (child.getTagName().equals("baseDriver")) {
				String driver = child.getProperty("type", (String)null);
				// A missing version attribute is recorded as 0 whenever the type is present.
				int l = child.getProperty("version", 0);
				if ( baseDrivers != null && driver != null ) 
					baseDrivers.put(driver,l);

			}
			else if ( child.getTagName().equals("secsys")) {
				isElkVersion2 = child.getProperty("version", 0) >= 2;
			}
			else if ( child.getTagName().equals("upnpSecurity")) {
				// Non-numeric contents throw NumberFormatException, unlike maxSSLStrength which
				// falls back to a default.
				securityLevel = new Integer (child.getContents()).shortValue();

			} else if ( child.getTagName().equals("security") ) {
				securityProtocol =  child.getContents();
				securityProtocolVersion = child.getProperty("v");
			}

			else if ( child.getTagName().equals("isDefaultCert")) {
				isDefaultCert = child.getContents().equals("true");			
			} else if ( child.getTagName().equals("maxSSLStrength")) {
				try {
					maxSSLStrength = Integer.parseInt(child.getContents());
				} catch (Exception e) {
					// Resets to 1024 on bad input, not to DEFAULT_MAX_SSL_STRENGTH, so changes to
					// that static field are not reflected here.
					maxSSLStrength = 1024;
				}

			} 
			else if (child.getTagName().equals("internetAccessURL") ) {
				this.externalURL = child.getContents();
			}
			else if (child.getTagName().equals("controls") ) {
				this.configControls = child.getChildren();
			}
		}
		// Product id is inferred from the platform string only when the document supplied none (id
		// still 0).
		if ( info != null  && info.getProductId()==0  ) {
			if (  "ISY-C-2".equals(this.getPlatform()) ) {
				info.setProductId(1010);
			}
			if (  "ISY-C-99".equals(this.getPlatform()) ) {
				info.setProductId(1050);
			}
		}

		// Registered last so ProductInfo sees fully populated fields.
		if ( info != null )
			info.setISYConfig(this);

		return true;
	}

	private void processDeviceSpecs ( XMLElement dSpecs )
	{
		Enumeration en = dSpecs.getChildren().elements();
		while (en.hasMoreElements() ) {
			XMLElement next = (XMLElement)en.nextElement();

			if (next.getTagName().equals("make"))
				make = next.getContents();
			else if (next.getTagName().equals("model"))
				model = next.getContents();
			else if (next.getTagName().equals("icon"))
				icon = next.getContents();
			else if (next.getTagName().equals("archive"))
				archivePath = next.getContents();
			else if (next.getTagName().equals("manfacturerURL"))
				manufacturerURL = next.getContents(); 
		}
	}

	/**
	 * gets the maximum number of triggers that can be defined on the device
	 * @return the maximum number of triggers that can be defined
	 */
	public int getMaxTriggers() {
		return this.maxTriggers;
	}

	public String getApp() {
		return this.app;
	}

	public String getAppVersion() {
		return this.appVersion;
	}

	public String getPlatform() {
		return this.platform;
	}

	public String getExternalURL() {
		return this.externalURL;
	}

	public String getMake() {
		return this.make;
	}
	
	public String getModel() {
		return this.model;
	}
	
	public String getIcon() {
		return this.icon;
	}

	public String getArchivePath() {
		return this.archivePath;
	}

	public String getManufacturerURL() {
		return this.manufacturerURL;
	}

	/**
	 * gets the list of XMLElements for the "controls" element
	 * @return list of XMLElements for the "controls" element
	 */
	public Vector getConfigControls() {
		return this.configControls;
	}
	
	/**
	 * gets the maximum SSL strength of the controller
	 * @return the value of the maximum SSL strength
	 */
	public int getMaxSSLStrength() {
		return this.maxSSLStrength;
	}
	
	/**
	 * gets the security level of this controller
	 * @return value of the security level
	 */
	public short getSecurityLevel() {
		return this.securityLevel;
	}
	
	/**
	 * gets "isDefaultCert" status for the controller
	 * @return valus of "isDefaultCert"
	 */
	public boolean isDefaultCert() {
		return this.isDefaultCert;
	}
	
	/**
	 * gets Security Protocol Status
	 * @return true if the security protocol is SSL
	 */
	public boolean isSecurityEnabled() {
		if ( this.securityProtocol == null ) return false;
		return this.securityProtocol.equals("SSL");
	}
	
	/**
	 * gets Security Protocol Version
	 * @return true if TLS protocols are supported
	 */
	public boolean isTLSSupported() {
		if ( this.securityProtocolVersion == null ) return false;
		try {
			// Version must parse as a number of at least 3, for example "3.1"; anything
			// unparseable counts as unsupported.
			Double v = Double.valueOf(Double.parseDouble(this.securityProtocolVersion));
			if ( v>= 3) return true;
			return false;
		} catch ( Exception e ) { return false;}
		
	}
	
	/**
	 * checks if we are on ELK Version 2
	 * @return true if we are on ELK Version 2
	 */
	public boolean isElkVersion2() {
		return this.isElkVersion2;
	}
	
	/**
	 * checks if the controller querries on it's own
	 * @return true if the controller querries on it's own
	 */
	public boolean isQueryOnInit() {
		return this.queryOnInit;
	}
	
	/**
	 * returns the build timestamp
	 * @return build timestamp
	 */
	public String getBuildTimestamp() {
		return this.buildTimestamp;
	}
	
	/**
	 * sets the externalURL
	 * @param externalURL the external url
	 */
	public void setExternalURL(String externalURL) {
		this.externalURL = externalURL;
	}
	
	

}
