/*
 * Builds device REST paths for node-server connections and profile files and sends them to
 * UDControlPoint.firstDevice. submitSimpleRest reports only success, while submitRest returns the
 * response body or null on failure. Parsed XML goes back to the caller, or, for getAllConnections,
 * into the node-server manager. Path parts are joined as given, except in addNode, which encodes
 * its parts first.
 */
package com.telrenix.uxt;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;

public class UXTRestProcessor {

	UXT uxt;
	
	public UXTRestProcessor(UXT u) {
		this.uxt = u;
	}
	
	private boolean submitSimpleRest (String url) {
		if (UDDebugLevel.debug_UXTRestProcessor) {
			System.out.println("\n url [" + url + "]");
		}
		
		UDRestResponse response = UDControlPoint.firstDevice.submitRESTRequest(url);
		
		// A missing response and an unsuccessful one are treated alike.
		if (response == null || !response.isSucceeded()) {
			return false;
		}
		
		return true;
	}

	private String submitRest (String url) {
		if (UDDebugLevel.debug_UXTRestProcessor) {
			System.out.println("\n url [" + url + "]");
		}
		
		
		UDRestResponse response = UDControlPoint.firstDevice.submitRESTRequest(url);
		
		if (response == null || !response.isSucceeded()) {
			return null;
		}
		
		return response.getBody();
	}
	
	public boolean removeConnection (int connectionNumber) {
		
		String url = 
			"/rest/profiles/ns/" +
			connectionNumber +
			"/connection/remove";
		
		return submitSimpleRest(url);
	}
	
	public boolean getAllConnections() {
		
		String url = 
			"/rest/profiles/ns/" +
			"0" +
			"/connection";
		
		String xml = submitRest(url);
		if (xml == null) {
			return false;
		}
		
		try {
			XMLElement r = new XMLElement();
			r.parseString(xml);
			// set throws on a wrong root tag or a bad profile number, which gives false here;
			// slots handled before the bad child stay updated.
			uxt.nodeServerMgr.set(r);
		} catch (Exception e) {
			
			return false;
		}
		
		return true;
	}
	public boolean setConnection (int connectionNumber, String hostname, String ssl) {
		
		// The ssl text is appended raw as the query, e.g. (3, "hub", "ssl=true") gives
		// "/rest/profiles/ns/3/connection/set/hub?ssl=true".
		String url = 
			"/rest/profiles/ns/" +
			connectionNumber +
			"/connection/set/" +
			hostname + 
			"?" +
			ssl;
		
		return submitSimpleRest(url);
	}
	
	public XMLElement getProfileFilenames() {
		
		String url = "/rest/profiles/family/10/files";
		
		String xml = submitRest(url);
		
		if (xml == null) {
			return null;
		}
		
		try {
			XMLElement r = new XMLElement();
			r.parseString(xml);
			
			return r;
		} catch (Exception e) {
			return null;
		}
	}
	
	public String downloadProfileFile (int connectionNumber, String dir, String filename) {
		
		String url = "/rest/profiles/family/10/profile/" + connectionNumber +
						"/download/" + 
						dir + "/" + filename;
		
		// Null when the request fails.
		String fileContent = submitRest(url);

		return fileContent;
	}

	
	public boolean uploadProfileFile(String fileContent, int profNum, String dirNameOfFile, String filenameToUpload) {
		
		String url = "/rest/ns/" + profNum + 
					"/profile/upload/" +
					dirNameOfFile + "/" + 
					filenameToUpload;
	
		if (UDDebugLevel.debug_UXTRestProcessor) {
			System.out.println ("upload [" + url + "]");
		}
		
		// Sends the content bytes in the platform default charset and returns the device call's
		// result directly.
		return UDControlPoint.firstDevice.uploadFileUrl(url, fileContent.getBytes(), null);
	
	}
	
	public boolean addAllNodes(int connectionNumber) {
		
		String url = "/rest/ns/" + connectionNumber + "/add/nodes";
		
		return submitSimpleRest(url);
	}
	
	public boolean addNode(int connectionNumber, String nodeType, String nodeAddress, String nodeName, String primaryNodeAddress){
	
		// mandatory!
		if ( nodeType == null || nodeAddress == null ) {
			return false;
		}
		
		// The type is lowercased before encoding, e.g. "ZW" becomes "zw".
		nodeType = UDUtil.toUrlText(nodeType.toLowerCase());
		nodeAddress = UDUtil.toUrlText(nodeAddress);
		
		if ( nodeName != null ) {
			nodeName = UDUtil.toUrlText(nodeName);
		}
		
		if ( primaryNodeAddress != null ) {
			primaryNodeAddress = UDUtil.toUrlText(primaryNodeAddress);
		}
		
		String url = "/rest/ns/" + connectionNumber + "/nodes/"+nodeType+"/add/"+nodeAddress;
		
		String query = "";
		
		if ( nodeName != null ) {
			// With both optional values the query is "name=...&primary=..."; with neither, the URL
			// gets no "?".
			query = query + "name="+nodeName;
		}
		
		if ( primaryNodeAddress != null ) {
			if ( query.length() > 0 ) {
				query = query + "&";
			}
			query = query + "primary="+primaryNodeAddress;
				
		}
		
		if ( query.length() > 0 ) {
			url = url + "?" + query;
		}	
		
		return submitSimpleRest(url);
	}
	
	public boolean removeProfileFiles(int connectionNumber) {

		String url = "/rest/profiles/ns/" + connectionNumber + "/files/remove";
		
		return submitSimpleRest(url);
	}
}
