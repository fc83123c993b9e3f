/*
 * Holds a device's system settings and converts them between the XML the device returns and the
 * DIML request body sent back to it. The String constructor parses a reply into the public fields.
 * The other three constructors each prepare one kind of update: general options, NTP time settings
 * or TPM status. Private isNTP and isTPM flags, set only by those constructors, decide which
 * single group of elements toDIML writes, so an object parsed from XML writes the general group.
 * getAutoOnOffValue and getAutoOnOffKeyword convert the Z-Wave and Zigbee settings between their
 * text form and the ENABLED_ constants.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.resources.errormessages.Errors;

import java.io.StringReader;
import java.util.Vector;

public class SystemOptions {
	public String to=null;
	
	public int measurementSystem = 0;
	
	/**
	 * Defaults to 2, so toDIML writes it; only values above zero produce an HTMLRole element.
	 */
	public int htmlRole = 2;
	public boolean compactEmail = false;
	public boolean queryOnInit = false;
	public boolean waitBusy = false;
	public boolean programCatchUp = true;	
	/**
	 * 15*60 = 900. This value is kept unless a PGracePeriod element or the general-options
	 * constructor replaces it.
	 */
	public int programGracePeriod = 15*60;	
	public String ntpHost = null;
		
	public boolean isNTPActive = false;
	public boolean ntpEnabled = false;
	/**
	 * Stays at 0 when NTPInterval is absent or not a number, because the parse failure for that
	 * element is caught and ignored.
	 */
	public int ntpCheckInterval = 0x00;
	public boolean insteonSupport = false;
	public boolean lutronSupported = false;	
	public boolean lutronEnabled = false;
	/**
	 * Read from ZWaveSupport and exposed only through isZWaveEnabled. toDIML never writes it, so
	 * it reports what the device says rather than a setting to send.
	 */
	private boolean zwaveEnabled = false;	
	public boolean zwaveZMatterSupport = false;
	public boolean isZWaveEnabled(){
		return zwaveEnabled;
	}
	private boolean zigbeeEnabled = false;	

	/**
	 * Holds ENABLED_AUTO (0), ENABLED_ON (1) or ENABLED_OFF (2), as chosen by getAutoOnOffValue;
	 * the keyword constants below are the matching text forms.
	 */
	public int zwaveEnabledSetting = ENABLED_AUTO;
	public int zigbeeEnabledSetting = ENABLED_AUTO;	
	public static int ENABLED_AUTO = 0;
	public static int ENABLED_ON = 1;
	public static int ENABLED_OFF = 2;	
	public static String ENABLED_AUTO_KEYWORD = "auto";
	public static String ENABLED_ON_KEYWORD = "on";
	public static String ENABLED_OFF_KEYWORD = "off";	
	
	public boolean isZigbeeEnabled(){
		return zigbeeEnabled;
	}
	
	public static int TPM_DISABLED = 0;
	/**
	 * Has the same value 0 as TPM_DISABLED; likewise, TPM_ENABLE equals TPM_ENABLED (1).
	 */
	public static int TPM_DISABLE = TPM_DISABLED;
	public static int TPM_ENABLED = 1;
	public static int TPM_ENABLE = TPM_ENABLED;
	public static int TPM_RESTORE = 2;
	
	public static int BIOS_INVALID = 0;
	public static int BIOS_VALID = 1;
	
	public int tpmStatus = TPM_DISABLED;
	public int biosStatus = BIOS_INVALID;
	public String tpmPassword;
	
	/**
	 * Raw reply text, used only by equals; it is null for objects built by the other constructors.
	 */
	private String conf;
	private boolean isNTP = false;
	private boolean isTPM = false;
	
	public SystemOptions(String conf){
		
		// A null reply leaves every field at its default and conf null.
		if(conf==null)
			return;
		this.conf = conf;

		XMLElement root = new XMLElement();
		try {
			StringReader sr = new StringReader(conf);
			root.parseFromReader(sr);
			sr.close();
		} catch (Exception e) {
			Errors.showError(1000, "SystemOptions"); //$NON-NLS-1$
			return;
		}
		// A SOAP reply is unwrapped two levels, first to the envelope's first child and then to
		// that child's first child, so the loop below sees the options element's children. The tag
		// match is case-sensitive.
		if(root.getTagName().equals("s:Envelope")) //$NON-NLS-1$
			root = (XMLElement)((XMLElement)root.getChildren().elementAt(0)).getChildren().elementAt(0);
		Vector children = root.getChildren();
		// Each child is matched by exact tag name, unknown tags are skipped, and a repeated tag
		// overwrites the earlier value. Boolean flags become true only for "true" in any case, so
		// "yes" or an empty element gives false. MSys, HTMLRole, PGracePeriod, TPMStatus and
		// BIOSStatus go straight to Integer.parseInt, unlike NTPInterval, whose failure is caught.
		for(int i=0; i<children.size();i++){
			XMLElement c = (XMLElement)children.elementAt(i);
			if(c.getTagName().equals("MailTo")){ //$NON-NLS-1$
				to = c.getContents();
			}else if(c.getTagName().equals("MSys")){ //$NON-NLS-1$
				measurementSystem = Integer.parseInt(c.getContents());
			}else if(c.getTagName().equals("HTMLRole")){ //$NON-NLS-1$
				htmlRole = Integer.parseInt(c.getContents());
			}else if(c.getTagName().equals("CompactEmail")){ //$NON-NLS-1$
				compactEmail = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}else if(c.getTagName().equals("QueryOnInit")){ //$NON-NLS-1$
				queryOnInit = c.getContents().equalsIgnoreCase("true");				 //$NON-NLS-1$
			}else if(c.getTagName().equals("WaitBusyReading")){ //$NON-NLS-1$
				waitBusy = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}else if(c.getTagName().equals("PCatchUp")){ //$NON-NLS-1$
				programCatchUp = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}else if(c.getTagName().equals("PGracePeriod")){ //$NON-NLS-1$
				programGracePeriod = Integer.parseInt(c.getContents());
			}else if(c.getTagName().equals("NTPHost")){ //$NON-NLS-1$
				ntpHost = c.getContents();
			}else if(c.getTagName().equals("NTPActive")){ //$NON-NLS-1$
				isNTPActive = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}else if(c.getTagName().equals("NTPEnabled")){ //$NON-NLS-1$
				ntpEnabled = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}else if(c.getTagName().equals("INSTEONSupport")){ //$NON-NLS-1$
				insteonSupport = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}else if(c.getTagName().equals("ZMatterZWave")){ //$NON-NLS-1$
				zwaveZMatterSupport = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}
			else if(c.getTagName().equals("ZWaveSetting")){ //$NON-NLS-1$
				// "on" becomes ENABLED_ON, while "ON", an empty element or any other unrecognised
				// text falls back to ENABLED_AUTO, because the comparison is exact.
				zwaveEnabledSetting = getAutoOnOffValue(c.getContents());
			}		
			else if(c.getTagName().equals("ZWaveSupport")){ //$NON-NLS-1$
				zwaveEnabled = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}			
			else if(c.getTagName().equals("ZigbeeSetting")){ //$NON-NLS-1$
				zigbeeEnabledSetting = getAutoOnOffValue(c.getContents());
			}		
			else if(c.getTagName().equals("ZigbeeSupport")){ //$NON-NLS-1$
				zigbeeEnabled = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}
			else if(c.getTagName().equals("LutronSupported")){ //$NON-NLS-1$
				lutronSupported = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$
			}
			else if(c.getTagName().equals("LutronEnabled")){ //$NON-NLS-1$
				lutronEnabled = c.getContents().equalsIgnoreCase("true"); //$NON-NLS-1$			
			}
			else if(c.getTagName().equals("TPMStatus")){ //$NON-NLS-1$
				tpmStatus = Integer.parseInt(c.getContents());
			}	
			else if(c.getTagName().equals("BIOSStatus")){ //$NON-NLS-1$
				biosStatus = Integer.parseInt(c.getContents());
			}			
			else if(c.getTagName().equals("NTPInterval")){ //$NON-NLS-1$
				try {
				ntpCheckInterval = Integer.parseInt(c.getContents());
				}
				catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Builds a general-options update. isNTP and isTPM stay false, so toDIML writes the
	 * MailTo-to-ZigbeeSetting group, with the fields not passed here at their defaults.
	 */
	public SystemOptions(String to, boolean compactEmail, boolean queryOnInit, boolean waitBusy, boolean programCatchUp, int programGracePeriod,
					int htmlRole, int measurementSystem){
		isNTP = false;
		this.to = to;
		this.compactEmail = compactEmail;
		this.queryOnInit = queryOnInit;
		this.waitBusy = waitBusy;
		this.programCatchUp = programCatchUp;
		this.programGracePeriod = programGracePeriod;
		this.htmlRole = htmlRole;
		this.measurementSystem = measurementSystem;
	}

	/**
	 * Builds an NTP update; toDIML then writes only NTPHost, NTPEnabled and NTPInterval.
	 */
	public SystemOptions(String host, int interval, boolean enabled){
		isNTP = true;
		ntpHost = host;
		ntpEnabled = enabled;
		ntpCheckInterval = interval;
	}	
	
	/**
	 * Builds a TPM update; toDIML writes TPMStatus and, when the password is not null,
	 * TPMPassword.
	 */
	public SystemOptions(int tpmStatus, String password){
		isTPM = true;
		this.tpmStatus = tpmStatus;
		tpmPassword = password;
	}
	
	/**
	 * Returns the body wrapped in SystemOptions tags, with exactly one group written and NTP
	 * taking precedence over TPM. Text values pass through UDUtil.encodeXmlText, while numbers and
	 * booleans are appended as they are.
	 */
	public StringBuffer toDIML() {
		StringBuffer sb = new StringBuffer("<SystemOptions>"); 		 //$NON-NLS-1$

		if(isNTP){
			// A null or empty host is left out rather than written as an empty element.
			if(ntpHost != null && !ntpHost.equals("")) { //$NON-NLS-1$
				sb.append("<NTPHost>").append(UDUtil.encodeXmlText(ntpHost, false)).append("</NTPHost>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append("<NTPEnabled>").append((ntpEnabled?"true":"false")).append("</NTPEnabled>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			sb.append("<NTPInterval>").append(ntpCheckInterval).append("</NTPInterval>"); //$NON-NLS-1$ //$NON-NLS-2$
		}else if(isTPM){
			sb.append("<TPMStatus>").append(tpmStatus).append("</TPMStatus>"); //$NON-NLS-1$ //$NON-NLS-2$
			if(tpmPassword!=null){
				sb.append("<TPMPassword>").append(UDUtil.encodeXmlText(tpmPassword, false)).append("</TPMPassword>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}else{
			if(to != null && !to.equals("")) { //$NON-NLS-1$
				sb.append("<MailTo>").append(UDUtil.encodeXmlText(to, false)).append("</MailTo>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append("<MSys>").append(measurementSystem).append("</MSys>"); //$NON-NLS-1$ //$NON-NLS-2$
			if(htmlRole > 0)
				sb.append("<HTMLRole>").append(htmlRole).append("</HTMLRole>"); //$NON-NLS-1$ //$NON-NLS-2$
			// Each opening tag is joined into the literal that closes the previous element, so
			// every append pair yields one complete element. INSTEONSupport appends the boolean
			// directly, which prints true or false just like the ternaries. Example:
			// zwaveEnabledSetting 2 writes <ZWaveSetting>off</ZWaveSetting>.
			sb.append("<CompactEmail>").append((compactEmail?"true":"false")).append("</CompactEmail>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "<QueryOnInit>").append(queryOnInit?"true":"false").append("</QueryOnInit>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "<WaitBusyReading>").append(waitBusy?"true":"false").append("</WaitBusyReading>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "<PCatchUp>").append(programCatchUp?"true":"false").append("</PCatchUp>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "<PGracePeriod>").append(programGracePeriod).append("</PGracePeriod>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+"<INSTEONSupport>").append(insteonSupport).append("</INSTEONSupport>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+"<ZWaveSetting>").append(getAutoOnOffKeyword(zwaveEnabledSetting)).append("</ZWaveSetting>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+"<ZigbeeSetting>").append(getAutoOnOffKeyword(zigbeeEnabledSetting)).append("</ZigbeeSetting>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		sb.append("</SystemOptions>"); //$NON-NLS-1$
		return sb;
		
	}
	
	/**
	 * Reverses getAutoOnOffValue for the three known values. Any other number gives an empty
	 * string, which getAutoOnOffValue reads back as ENABLED_AUTO.
	 */
	public String getAutoOnOffKeyword(int enabledSetting) {
		if(enabledSetting == ENABLED_AUTO) {
			return ENABLED_AUTO_KEYWORD;
		}
		if(enabledSetting == ENABLED_ON) {
			return ENABLED_ON_KEYWORD;
		}
		if(enabledSetting == ENABLED_OFF) {
			return ENABLED_OFF_KEYWORD;
		}
		return "";		 //$NON-NLS-1$
	}
	
	/**
	 * Null, "auto" and any unrecognised text all map to ENABLED_AUTO, so parsing this field never
	 * fails.
	 */
	public int getAutoOnOffValue(String string){
		if(string==null||ENABLED_AUTO_KEYWORD.equals(string)){
			return ENABLED_AUTO;
		}
		if(ENABLED_ON_KEYWORD.equals(string)){
			return ENABLED_ON;
		}
		if(ENABLED_OFF_KEYWORD.equals(string)) {
			return ENABLED_OFF;
		}
		return ENABLED_AUTO;
	}
	
	/**
	 * Compares only the raw conf strings the two objects were parsed from, ignoring their current
	 * field values. It takes a SystemOptions parameter, so it overloads rather than overrides
	 * Object.equals.
	 */
	public boolean equals(SystemOptions that){
		if(that.conf.equals(conf))
			return true;
		return false;
	}
}
