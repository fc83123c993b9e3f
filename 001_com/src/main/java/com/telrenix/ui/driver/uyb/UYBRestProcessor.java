/*
 * Turns each Zigbee operation into one REST call to the first device and reduces the response to a
 * success flag, the body text or a parsed XML element. submitSimpleRest and submitRest treat a
 * null response and a failed one alike, while submitRestXml adds debug logging and parsing and
 * returns null on either failure. The UYB reference is used only to pass parsed backup options to
 * its event processor.
 */
package com.telrenix.ui.driver.uyb;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;

/**
 * Builds the Zigbee REST paths under basePath and sends them to UDControlPoint.firstDevice. Node
 * addresses and arguments are concatenated without URL encoding, except the serial port name.
 */
public class UYBRestProcessor {
	UYB uyb;
	
	public UYBRestProcessor(UYB uyb) {
		this.uyb = uyb;
	}
	
	/**
	 * True only when a response exists and reports success, so a missing response counts as
	 * failure.
	 */
	public boolean submitSimpleRest (String req) {
		UDRestResponse response = UDControlPoint.firstDevice.submitRESTRequest(req);
		if (response!=null && response.isSucceeded())
			return true;
		return false;
	
	}
	/**
	 * Returns the body on success; null covers both a missing response and a failed one.
	 */
	public String submitRest (String req) {
		UDRestResponse response = UDControlPoint.firstDevice.submitRESTRequest(req);
		if (response!=null && response.isSucceeded())
			return response.getBody();
		return null;
	}
	/**
	 * Parse failures print the raw body and stack trace and then return null, the same result as
	 * no response.
	 */
	private XMLElement submitRestXml (String req) {
		if (UDDebugLevel.debug_UYB)
			System.out.println("UYBRest: ["+req+"]");

		String res = submitRest(req);
		
		if (res==null) return null;
		try {
			XMLElement xmlStatusVariables = new XMLElement();
			xmlStatusVariables.parseString(res);
			return xmlStatusVariables;
		} catch (Exception e ) {
			System.err.println ("\n -----------  submitRestXml failed --------------");
			System.err.println (res);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Ends in "/" so appended segments join directly, e.g. "node/cancel" gives
	 * "/rest/zmatter/zigbee/node/cancel".
	 */
	static final String basePath = "/rest/zmatter/zigbee/";
	
	private String toUrlTxt(String s){
		return UDUtil.toUrlText(s);	
	}
	/**
	 * Address "0" requests every definition, i.e. the path "/rest/zmatter/zigbee/node/0/def/get".
	 */
	public String getAllNodeDefs () {
		return getNodeDef("0");
	}
	public String getNodeDef (String nodeAddress) {
		return submitRest(basePath+"node/"+nodeAddress+"/def/get");
	}
	public boolean includeDevice () {
		return submitSimpleRest(basePath+"node/include");
	}
	public boolean cancelIncludeDevice () {
		return submitSimpleRest(basePath+"node/cancel");
	}

	public boolean excludeDevice (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/remove");
	}
	public boolean replaceFailedNode (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/replace");
	}	
	/**
	 * nodeRefresh("5", true) sends ".../node/5/refresh?full=true"; with false the query is
	 * full=false.
	 */
	public boolean nodeRefresh (String nodeAddress, boolean full) {
		String strFull = (full)?"true" :"false";
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/refresh?full="+strFull);
	}
	public boolean sync (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/sync");
	}
	
	public boolean syncFull (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/sync/full");
	}

	
	/**
	 * deviceInterview("5", true, false) sends ".../node/5/interview/sync/full?force=false";
	 * without full the "/full" segment is left out.
	 */
	public boolean deviceInterview (String nodeAddress, boolean full, boolean force) {
		String strFull = (full) ? "/full" : "";
		String strForce = (force)?"true" :"false";
		
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/interview/sync"+strFull+"?force="+strForce);
	
	}
	public boolean restoreDongle () {
		return submitSimpleRest(basePath+"dongle/restore");
	}
	public boolean backupDongle () {
		return submitSimpleRest(basePath+"dongle/backup");
	}
	/**
	 * Returns false if the request or the parse fails; otherwise it returns whatever the event
	 * processor reports after reading the options.
	 */
	public boolean refreshBackupOptions () {
		XMLElement xe = submitRestXml(basePath+"dongle/backup/get/options");
		if (xe==null) return false;
		return uyb.eventProcessor.refreshBackupOptions(xe);

	}

	/**
	 * portName is URL-encoded, so a name such as "/dev/ttyUSB1" stays one path segment.
	 */
	public boolean serialPortSetOverride (String portName) {
		return submitSimpleRest(basePath+"port/name/override/set/"+toUrlTxt(portName));
	}
	public boolean serialPortClearOverride () {
		return submitSimpleRest(basePath+"port/name/override/clear");
	}
	/**
	 * With force the query "?force=true" is appended; without it the path has no query at all.
	 */
	public boolean factoryResetDongle (boolean force) {
		if ( force) return submitSimpleRest(basePath+"factoryReset?force=true");
		else return submitSimpleRest(basePath+"factoryReset");
	}

	public boolean updateNeighbors (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/neighbors/update");
	}
	public boolean repairLinks (String nodeAddress) {
		return false;
	}
	public boolean networkHeal () {
		return submitSimpleRest(basePath+"network/heal");
	}
	/**
	 * The flag picks the last segment, e.g. true sends ".../detect/button/press/on".
	 */
	public boolean detectButtonPress (boolean enable) {
		String action = (enable)?"on":"off";
		return submitSimpleRest(basePath+"detect/button/press/"+action);
	}
	
	public boolean unmapButton (String nodeAddress) {
		return submitSimpleRest(basePath+"button/press/unmap/node/"+nodeAddress);
	
	}
	/**
	 * mapButton("7", "6", "1") sends ".../button/press/map/node/7/cc/6/cmd/1".
	 */
	public boolean mapButton (String buttonNodeAddress, String clusterCommand, String subCommand) {
		return submitSimpleRest(basePath+"button/press/map/node/"+buttonNodeAddress+"/cc/"+clusterCommand+"/cmd/"+subCommand);
	
	}
	public boolean writeChanges (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/links/write");
	}
	
	public boolean rewriteAllLinks (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/cc/assoc/rewrite/all?full=true");
	}
	public boolean rewriteLinks (String nodeAddress) {
		return submitSimpleRest(basePath+"node/"+nodeAddress+"/cc/assoc/rewrite?full=true");
	}
	

	/**
	 * The flag only selects the final segment, "on" or "off".
	 */
	public boolean setCompatibilityMode (String nodeAddress, boolean on) {
		if (on)
			return submitSimpleRest(basePath+"node/"+nodeAddress+"/compat/mode/on");
		else 
			return submitSimpleRest(basePath+"node/"+nodeAddress+"/compat/mode/off");		
	}

	public String getDongleVersion () {
		return null;
	}
	
	/**
	 * Seconds are appended as a decimal integer, e.g. 30 gives ".../device/relax/delay/set/30".
	 */
	public boolean setRelaxDelay (int seconds) {
		return submitSimpleRest(basePath+"device/relax/delay/set/"+seconds);			
	}

	public boolean setInterviewTimeout (int seconds) {
		return submitSimpleRest(basePath+"interview/timeout/set/"+seconds);			
	}
}
