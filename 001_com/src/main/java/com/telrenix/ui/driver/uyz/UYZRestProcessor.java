/*
 * Builds REST command paths for a Z-Wave controller and sends each one through the shared
 * UDControlPoint.firstDevice, one request per call. Most methods append a node address and action
 * words to basePath and return whether a response came back and reported success. A few return the
 * response body instead. refreshBackupOptions parses the body as XML and passes it to the owning
 * UYZ's event processor. The class keeps no request state between calls; its only stored state is
 * the UYZ reference set at construction.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;

public class UYZRestProcessor {
	/**
	 * Owner, used only by refreshBackupOptions to reach its event processor.
	 */
	UYZ uyz;
	/**
	 * Ends in a slash so callers can append segments directly, e.g. sync("5") sends
	 * /rest/zmatter/zwave/node/5/sync.
	 */
	static final String basePath = "/rest/zmatter/zwave/";

	/**
	 * Used only for the anti-theft password, so free text can sit in a path segment.
	 */
	private String toUrlTxt(String s) {
		return UDUtil.toUrlText(s);
	}
	
	public UYZRestProcessor(UYZ uyz) {
		this.uyz = uyz;
	}

	/**
	 * Gives true only when a response exists and isSucceeded is true. A null response and a failed
	 * one both give false, so callers cannot tell them apart.
	 */
	public boolean submitSimpleRest(String str) {
		UDRestResponse r = UDControlPoint.firstDevice.submitRESTRequest(str);
		if (r!=null && r.isSucceeded()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the body on success and null for a missing or failed response, so every caller must
	 * null-check the result.
	 */
	public String submitRest(String str) {
		UDRestResponse r = UDControlPoint.firstDevice.submitRESTRequest(str);
		if (r!=null && r.isSucceeded()) {
			return r.getBody();
		}
		
		return null;
	}

	/**
	 * A failed request returns null quietly. A body that fails to parse also returns null, but
	 * first prints the raw body and stack trace to stderr.
	 */
	private XMLElement submitRestXml(String str) {
		if (UDDebugLevel.debug_UYZ) {
			System.out.println("UYZRest: ["+str+"]");
		}
		String body = submitRest(str);
		if (body==null) {
			return null;
		}
		try {
			XMLElement xml = new XMLElement();
			xml.parseString(body);
			return xml;
		} catch (Exception e) {
			System.err.println("\n -----------  submitRestXml failed --------------");
			System.err.println(body);
			e.printStackTrace();
		}
		return null;		
	}

	/**
	 * Asks for node definitions with address "0", which sends .../node/0/def/get.
	 */
	public String getAllNodeDefs() {
		return getNodeDef("0");
	}

	public String getNodeDef(String address) {
		return submitRest(basePath + "node/"+address + "/def/get");				
	}

	/**
	 * Reports only whether the request was accepted; inclusion progress is not followed here.
	 */
	public boolean includeDevice() {		
		return submitSimpleRest(basePath + "node/include");
		
	}
	
	public boolean excludeDevice() {		
		return submitSimpleRest(basePath + "node/exclude");
	}

	
	public boolean cancelIncludeExcludeDevice() {
		return submitSimpleRest(basePath + "node/cancel");
	}

	public boolean removeFailedNode(String address) {
		return submitSimpleRest(basePath + "node/"+address+"/remove");		
	}

	public boolean replaceFailedNode(String address) {
		return submitSimpleRest(basePath + "node/"+address+"/replace");				
	}

	/**
	 * The flag becomes the query value, e.g. nodeRefresh("7", true) sends
	 * .../node/7/refresh?full=true.
	 */
	public boolean nodeRefresh(String address, boolean full) {	
		return submitSimpleRest(basePath + "node/"+address+"/refresh?full=" + (full?"true":"false"));		
	}

	public boolean sync(String address) {	
		return submitSimpleRest(basePath + "node/"+address+"/sync");
		
	}
	
	public boolean syncFull(String address) {	
		return submitSimpleRest(basePath + "node/"+address+"/sync/full");		
	}

	/**
	 * The two flags set different parts of the path. renew adds a /full segment and full sets the
	 * force value, so ("4", true, false) gives .../node/4/interview/sync/full?force=false.
	 */
	public boolean deviceInterview(String address, boolean renew, boolean full) {
		String fullStr = renew ? "/full" : "";
		return submitSimpleRest(basePath + "node/"+address+"/interview/sync" + fullStr + "?force=" + (full?"true":"false"));		
	}

	public boolean moveToZMatter() {
		return submitSimpleRest(basePath + "activateZMatterZWave");
	}

	public boolean showNode(String address) {
		return submitSimpleRest(basePath + "node/"+address+"/show");
	}
	
	public boolean showNodeAll(String address) {
		return submitSimpleRest(basePath + "node/"+address+"/show/all");
	}
	
	public boolean showNodeLinks(String address) {
		return submitSimpleRest(basePath + "node/"+address+"/show/links");
	}
	
	public boolean showNodeNetwork(String address) {
		return submitSimpleRest(basePath + "node/"+address+"/show/network");
	}
	
	public boolean setConfigParam(String address, int paramId, long value, int size) {

		// A size of 0 leaves the size segment off. Any other size, negative ones included, is
		// appended, e.g. ("3", 10, 255, 1) gives .../node/3/config/set/10/255/1.
		if (size==0)
			return submitSimpleRest(basePath + "node/"+address+"/config/set/"+paramId+"/"+value);
		else 
			return submitSimpleRest(basePath + "node/"+address+"/config/set/"+paramId+"/"+value+"/"+ size);
	}

	public String queryConfigParam(String address, int paramId) {
		return submitRest(basePath + "node/"+address+"/config/query/"+paramId);
	}

	public boolean migrateZMatterNone() {
		return submitSimpleRest(basePath + "migrate/none");
	}

	public boolean migrateZMatterNoRestore() {
		return submitSimpleRest(basePath + "migrate/norestore");
	}

	public boolean migrateZMatterPrepare() {
		return submitSimpleRest(basePath + "migrate/prepare");
	}

	public boolean updateMigrateInfo() {
		// This path is absolute and does not start with basePath.
		return submitSimpleRest("/rest/zwave/migrate/update/info");
	}

	public boolean migrateZMatterNew() {
		return submitSimpleRest(basePath + "migrate/new");
	}

	public boolean restoreDongle() {
		return submitSimpleRest(basePath +"dongle/restore");
	}

	public boolean backupDongle() {
		return submitSimpleRest(basePath +"dongle/backup");
	}
	
	/**
	 * Returns false if the request or the parse fails. Otherwise it returns whatever the event
	 * processor's refreshBackupOptions reports for the parsed XML.
	 */
	public boolean refreshBackupOptions() {
		XMLElement xml = submitRestXml(basePath +"dongle/backup/get/options");
		if (xml==null) {
			return false;
		}
		return uyz.eventProcessor.refreshBackupOptions(xml);
	}

	public boolean s2GrantKeys(String address, int securityClass, int userPin) {		
		StringBuilder sb = new StringBuilder();
		
		String cmd =  basePath + "s2/device/" + address + "/keys/" + securityClass + "/grant";
		sb.append(cmd);
		
		// A userPin of 0 means no PIN and adds no query. Any other value is appended, e.g. ("9",
		// 2, 12345) gives .../s2/device/9/keys/2/grant?pin=12345.
		if (userPin!=0) {
			sb.append("?pin=" + userPin);
		}	
		return submitSimpleRest(sb.toString());
	}	

	public boolean s2VerifyPublicKey(String address, String publicKey, boolean verify) {
		StringBuilder sb = new StringBuilder();

		// The key is placed in the path as given, with no encoding. The flag then picks the final
		// verify or reject segment.
		sb.append(basePath + "s2/device/" + address + "/publickey/" + publicKey + "/" );
		sb.append(verify ? "verify" : "reject");			
	
		return submitSimpleRest(sb.toString());
	}
	
	
	
	/**
	 * Skips the REST path builder and uploads the bytes as a system file under zwave/ota with the
	 * given name. When firmware debugging is on, content is dereferenced for its length before the
	 * upload.
	 */
	public boolean uploadPirmwareFile(String name, byte [] content ) {
		if (UDDebugLevel.debug_UYZFirmwareUploader) {
			System.out.println("upload OTA [" + name + "] content = " + content.length + " bytes");
		}
		return UDControlPoint.firstDevice.uploadSystemFile("zwave/ota", name, content, null);		
	}

	public boolean abandonFirmwareUpgrade() {
		if (UDDebugLevel.debug_UYZFirmwareUploader) {
			System.out.println("Abandon Z-Wave OTA firmware upgrade");
		}
		return submitSimpleRest(basePath +"ota/abandon");
	}

	/**
	 * A full reset adds ?force=true; a plain reset sends the path with no query.
	 */
	public boolean factoryResetDongle(boolean full) {

		if(full) {
			return submitSimpleRest(basePath +"factoryReset?force=true");
		} else {
			return submitSimpleRest(basePath +"factoryReset");
		}		
	}

	public boolean updateNeighbors(String address) {
		return submitSimpleRest(basePath +"node/"+address+"/neighbors/update");
	}
	
	public boolean repairLinks(String address) {		
		return false;
	}

	public boolean networkHeal() {
		return submitSimpleRest(basePath +"network/heal");
	}
	
	public boolean setSecureInclusionLevel(int level) {
		// Levels outside 0 to 2 are refused here and nothing is sent.
		if (level<0 || level > 2) return false;
		return submitSimpleRest(basePath +"secure/inclusion/set/level/"+ level);

	}
	
	public boolean detectButtonPress(boolean detect) {
		String s = detect ? "on" : "off";
		return submitSimpleRest(basePath +"detect/button/press/" + s);
	}

	public boolean unmapButton(String address) {
		return submitSimpleRest(basePath +"button/press/unmap/node/" + address);
	}

	public boolean mapButton(String btnAddress, String address, String value) {
		// Fills the segments in order: btnAddress after node/, address after cc/, and value after
		// cmd/.
		return submitSimpleRest(basePath +"button/press/map/node/" + btnAddress + "/cc/" + address + "/cmd/" + value );
	}
	
	public boolean writeChanges(String address) {
		return submitSimpleRest(basePath +"node/"+address+"/links/write");
	}

	public boolean rewriteAllLinks(String address) {
		// Differs from rewriteLinks only by the extra all segment. Both always send full=true.
		return submitSimpleRest(basePath +"node/"+address+"/cc/assoc/rewrite/all?full=true");
	}
	public boolean rewriteLinks(String address) {
		return submitSimpleRest(basePath +"node/"+address+"/cc/assoc/rewrite?full=true");
	}

	
	public boolean setCompatibilityMode(String address, boolean on) {

		String modeStr = on ? "on" : "off";
		// The flag is sent as the literal path word on or off.
		return submitSimpleRest(basePath +"node/"+address +"/compat/mode/" + modeStr);		

	}

	public boolean setAssocValidation(String address, boolean on) {

		String modeStr = on ? "on" : "off";
		return submitSimpleRest(basePath +"node/"+address +"/cc/assoc/validation/" + modeStr);		

	}

	

	public boolean antiTheftUnlock_unlock(String address, String password) {
		// The password is URL-encoded before it goes into the path; the address is not.
		return submitSimpleRest(basePath +"node/"+address + "/security/antitheft/unlock/" + toUrlTxt(password));
	}

	public String antiTheftUnlock_query(String address) {
		return submitRest(basePath +"node/"+address + "/security/antitheft/query");
	}

	public String getDongleVersion() {
		return null;
	}

	public boolean setRelaxDelay(int delay) {
		return submitSimpleRest(basePath +"device/relax/delay/set/" + delay);
	}

	public boolean setInterviewTimeout(int timeout) {
		return submitSimpleRest(basePath +"interview/timeout/set/" + timeout);
	}

	
	//User Code Commands
	public String securityUserQuery(String address, int slot) {
		// Returns the query response body, or null if the request fails.
		return submitRest(basePath +"node/"+address + "/security/user/" + slot + "/query");		
	}

	public boolean securityUserDelete(String address, int slot) {
		return submitSimpleRest(basePath +"node/"+address + "/security/user/" + slot + "/delete");		
	}

	public boolean securityUserSetCode(String address, int slot, String code) {
		// The code is inserted into the path as given.
		return submitSimpleRest(basePath +"node/"+address + "/security/user/" + slot + "/set/code/" + code );		
	}

	public boolean securityUserSetRole(String address, int slot, String roleStr) {
		return submitSimpleRest(basePath +"node/"+address + "/security/user/" + slot + "/set/role/" + roleStr);		
	}

	public boolean securityUserEnableSchedule(String address, int id) {
		return submitSimpleRest(basePath +"node/"+address + "/security/user/" +  id + "/enable/schedule");
	}
	
	public boolean securityUserDisableSchedule(String address, int id) {
		return submitSimpleRest(basePath +"node/"+address + "/security/user/" +  id + "/disable/schedule");
	}

	public boolean securityUserDeleteSchedule(String address, int userSlot, int scheduleId) {
		return submitSimpleRest(basePath +"node/"+address + "/security/user/" +  userSlot+ "/delete/schedule/" + scheduleId);
	}
	
	public boolean securityUserSetSchedule(String address, int userSlot, int scheduleId, Object dayOBJ, String start, String stop, String duration) {
		String str = basePath +"node/"+address + "/security/user/" +  userSlot +"/set/schedule/" + scheduleId;
		
		// Each non-null optional value becomes a query parameter. The separator starts as ? and
		// switches to & after the first one. With day=2 and stop=10:00 and the rest null, this
		// gives .../set/schedule/1?day=2&stop=10:00. If all four are null, no query is added.
		String separator="?";
		if (dayOBJ!=null) {
			// dayOBJ is added through string concatenation, so its string form is what gets sent.
			str += (separator+"day="+dayOBJ);
			separator = "&";
		}
		
		if (start!=null) {
			str += (separator+"start="+start);
			separator = "&";
		}
		
		if (stop!=null) {
			str += (separator+"stop="+stop);
			separator = "&";
		}
		
		if (duration!=null) {
			str += (separator+"duration="+duration);
			separator = "&";
		}
		return submitSimpleRest(str);		
	}
}
