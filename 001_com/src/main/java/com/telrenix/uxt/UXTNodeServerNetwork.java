/*
 * Network-type node server built from the child elements of one connection XML element, where each
 * recognised tag fills one field and other tags are ignored. getRestSaveString writes the fields
 * back as REST parameters through helpers inherited from the base class, and getDescription joins
 * host and base URL. The password is kept only when the caller permits it.
 */
package com.telrenix.uxt;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Vector;

public class UXTNodeServerNetwork extends UXTNodeServer {
	
	/**
	 * Wrapper types, so null means the tag was not given.
	 */
	Boolean bUseSSL;
	Boolean bUseSNI;
	Integer ipPort;
	Integer timeout;
	Integer isyUserNum;
	String hostName;
	String baseURL;
	String nsUserId;
	String nsPasswd;
	
	/**
	 * Built on the first getDescription call; later setter calls do not change it.
	 */
	String desc;
	
	private void clear() {
	
		bUseSSL   = null;
		bUseSNI   = null;
		ipPort    = null;
		timeout   = null;
		isyUserNum= null;
		hostName  = null;
		baseURL   = null;
		nsUserId  = null;
		nsPasswd  = null;
	}

	public UXTNodeServerNetwork(Vector<XMLElement> items, int num, boolean e, boolean setXtAdminPwds) {
		super(num, e);
		
		// Resets all fields except desc, so tags absent from the XML read back as null.
		clear();
		
		setProfileNumber(num);
		setProfileEnabled(e);
		
		// With no child elements the server carries only its number, enabled flag and null fields.
		if (null == items) {
			return;
		}
		
		for (XMLElement item : items) {
			String tag = item.getTagName();
			String val = item.getContents();
			
			if ( tag.equalsIgnoreCase("name") ) {
				setProfileName (val);
			} else
			if ( tag.equalsIgnoreCase("ssl") ) {
				bUseSSL = UDUtil.parseTrueFalse(val, true);
			} else 
			if ( tag.equalsIgnoreCase("sni") ) {
				bUseSNI = UDUtil.parseTrueFalse(val, true);
			} else 
			if ( tag.equalsIgnoreCase("ip") ) {
				hostName = val;
			} else 
			if ( tag.equalsIgnoreCase("port") ) {
				ipPort = UDUtil.parseInteger(val, 0);
			} else
			if ( tag.equalsIgnoreCase("timeout") ) {
				timeout = UDUtil.parseInteger(val, 0);
			} else
			if ( tag.equalsIgnoreCase("baseurl") ) {
				baseURL = val;
			} else
			if ( tag.equalsIgnoreCase("isyusernum") ) {
				isyUserNum = UDUtil.parseInteger(val, 0);
			} else
			if ( tag.equalsIgnoreCase("nspwd") ) {
				// When passwords are not permitted, both this branch and the nsuser branch leave
				// nsPasswd null, so the result does not depend on which of the two tags comes
				// first.
				nsPasswd = setXtAdminPwds ? val : null;
			} else
			if ( tag.equalsIgnoreCase("nsuser") ) {
				nsUserId = val;
				if (!setXtAdminPwds) {
					nsPasswd = null;
				}
			}
		}
	}
	
	/**
	 * Fields are appended in a fixed order; nspwd appears only when a password was kept at parse
	 * time or set later through setXtPasswd.
	 */
	@Override
	public String getRestSaveString () {
		StringBuilder buf = new StringBuilder(); 
		
		addRestStr(buf, "ip",			hostName);
		addRestStr(buf, "baseurl",		baseURL);
		addRestStr(buf, "name",			this.getProfileName());
		addRestStr(buf, "nsuser",		nsUserId);
		if (nsPasswd != null) {
			addRestStr(buf, "nspwd",	nsPasswd);
		}
		addRestInt(buf, "isyusernum",	isyUserNum);
		addRestInt(buf, "port", 		ipPort);
		addRestInt(buf, "timeout",		timeout);
		addRestBool(buf,"ssl",			bUseSSL);
		addRestBool(buf,"sni",			bUseSNI);
		addRestBool(buf, "enabled",		this.isProfileEnabled());
		
		return buf.toString();
	}
	
	public Boolean useSSL() {
		return bUseSSL;
	}

	public void setUseSSL(Boolean bUseSSL) {
		this.bUseSSL = bUseSSL;
	}

	public Boolean useSNI() {
		return bUseSNI;
	}

	public void setUseSNI(Boolean bUseSNI) {
		this.bUseSNI = bUseSNI;
	}

	public Integer getIpPort() {
		return ipPort;
	}

	public void setIpPort(Integer ipPort) {
		this.ipPort = ipPort;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public Integer getIsyUserNum() {
		return isyUserNum;
	}

	public void setIsyUserNum(Integer isyUserNum) {
		this.isyUserNum = isyUserNum;
	}

	public String getXtUserId() {
		return nsUserId;
	}

	public void setXtUserId(String nsUserId) {
		this.nsUserId = nsUserId;
	}

	public String getXtPasswd() {
		return nsPasswd;
	}

	public void setXtPasswd(String nsPasswd) {
		this.nsPasswd = nsPasswd;
	}
	
	private void buildDesc() {
		// For host "hub" and base URL "/x" the result is "hub/x"; when both are null it is an
		// empty string.
		this.desc = (hostName == null ? "" : hostName );
		this.desc += (baseURL == null ? "" : baseURL );
	}

	
	@Override
	public String getDescription() {

		if (this.desc == null) {
			buildDesc();
		}
	
		return this.desc;
	}

	@Override
	public String getConnectionType() {
		// Matches the "network" type attribute that the manager's set checks.
		return "network";
	}

	@Override
	public String getConnectionTypeName() {
		return "Network";
	}
}
