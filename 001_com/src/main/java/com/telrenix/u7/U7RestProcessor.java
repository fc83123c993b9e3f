/*
 * Builds REST request paths and submits them to UDControlPoint.firstDevice, which must be set
 * before any call. Methods return the raw body, parsed XML or a success flag. Read requests go
 * through submitRestXml, which parses the body with nanoxml. Link updates build their path in
 * updateLink, add a command through appendLinkForRest, and report only success or failure.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;

public class U7RestProcessor {
	U7Global u7Glob;
	
	private String toUrlTxt(String txt) {
		return UDUtil.toUrlText(txt);
	}
	
	public U7RestProcessor(U7Global u7Glob) {
		this.u7Glob = u7Glob;
	}
	
	/**
	 * True only when a response came back and it reports success; the body is ignored.
	 */
	private boolean submitSimpleRest(String restrequest) {
		UDRestResponse resp = UDControlPoint.firstDevice.submitRESTRequest(restrequest);
		if (resp == null || !resp.isSucceeded()) {
			return false;
		}
		return true;
	}
	
	//submit a Rest
	public String submitRest(String restrequest) {
		UDRestResponse resp = UDControlPoint.firstDevice.submitRESTRequest(restrequest);
		if (resp == null || !resp.isSucceeded()) {
			return null;
		}
		
		return resp.getBody();
	}
	
	private XMLElement submitRestXml(String restrequest) {
		if (UDDebugLevel.debug_U7RestProcessor) {
			System.out.println("U7Rest: [" + restrequest + "]");
		}
        
		String body = submitRest(restrequest);
		if (body == null) {
			return null;
		}
		
		// A body that cannot be parsed as XML is logged with its text and stack trace and yields
		// null, the same result as a failed request.
		try {
			XMLElement xmlElement = new XMLElement();
			xmlElement.parseString(body);
			return xmlElement;
		} catch(Exception e) {
			System.err.println("\n -----------  submitRestXml failed --------------");
			System.err.println(body);
			e.printStackTrace();
		}
		
		return null;
	}
	
	public XMLElement getSystemEditor(String editorId) {		
		// A null editorId requests the list path /rest/system/editors; otherwise the id is
		// appended as one more path segment, unescaped.
		String restrequest = "/rest/system/editors";
		if (editorId!=null){
			restrequest = restrequest + "/" + editorId;
		}
		return submitRestXml(restrequest);
	}
	
	public byte[] getProfilesZipFile() {
		StringBuffer restrequest = new StringBuffer("/rest/profiles/download/core");
		// Any exception from the download, including one from a null content, is swallowed and
		// reported as a null array.
		try {
			return UDControlPoint.firstDevice.getFileContent(restrequest).getBytes();
		}catch(Exception e){
			return null;
		}
	}
	
	public XMLElement getProfileFilenames(String family) {
		StringBuilder restrequest = new StringBuilder("/rest/profiles/family/");
		restrequest.append(family);
		restrequest.append("/files");
		return submitRestXml(restrequest.toString());
	}
	
	public String downloadProfileFile(int profileNo, String family, String ext, String filename) {
		// Path is /rest/profiles/family/{family}/profile/{profileNo}/download/{ext}/{filename};
		// none of these parts is URL-escaped.
		StringBuilder restrequest = new StringBuilder("/rest/profiles/family/");
		restrequest.append(family);
		restrequest.append("/profile/");
		restrequest.append(profileNo);
		restrequest.append("/download/");
		restrequest.append(ext);
		restrequest.append("/");
		restrequest.append(filename);
		return submitRest(restrequest.toString());
	}
	
	public XMLElement getSceneLinks(String scene, String controller) {
		StringBuilder restrequest = new StringBuilder("/rest/links/groups/");
		restrequest.append(toUrlTxt(scene));
		restrequest.append("/controllers/");
		restrequest.append(toUrlTxt(controller));
		return submitRestXml(restrequest.toString());
	}
	
	public XMLElement getFamiliesEnabled() {
		return submitRestXml("/rest/profiles/family/0/enabled");
	}
	
	/**
	 * Appends the command part of a link update: the native link definition id, the command id, at
	 * most one positional parameter as /value/uom, and every named parameter in a query string.
	 * For example, a named variable parameter RR with uom 25, var type 1 and var id 5 becomes
	 * ?RR.25=var.1.5. Always returns true.
	 */
	public boolean appendLinkForRest(StringBuilder restrequest, U7Cmd u7Cmd) {
		if (u7Cmd.getLink().isNative()){
			restrequest.append("/linkdef/");
			restrequest.append(u7Cmd.getLink().getLinkDefId());
		}
		if (u7Cmd.getCmdId()!=null && u7Cmd.getCmdId().length()>0){
			restrequest.append("/cmd/");
			restrequest.append(u7Cmd.getCmdId());
		}

		ArrayList <U7Value>cmdParams = u7Cmd.getParameters();
		
		boolean bFirst = true;
		for(U7Value cmd :   cmdParams ){
			// Only the first non-null parameter without an id becomes positional; the break below
			// drops any later ones.
			if (cmd.isNull() || (cmd.getId()!=null && cmd.getId().length()!=0)){
				continue;
			}
			restrequest.append("/");
			if (cmd.isVariable()){
				restrequest.append("var.");
				restrequest.append(cmd.varType);
				restrequest.append(".");
				restrequest.append(cmd.varId);
			} else {
				restrequest.append(cmd.getDecimalValueString());
			}
			restrequest.append("/");
			restrequest.append(cmd.getUomId());
			break;
		}
		
		// Named parameters are written as id.uom=value, with variables as var.type.id instead of a
		// decimal literal.
		for(U7Value cmd :   cmdParams ){
			if (cmd.isNull() || cmd.getId()==null || cmd.getId().length()<=0){
				continue;
			}
			restrequest.append(bFirst?"?":"&");
			bFirst = false;
			restrequest.append(cmd.getId());
			restrequest.append(".");
			restrequest.append(cmd.getUomId());
			restrequest.append("=");
			if (cmd.isVariable()){
				restrequest.append("var.");
				restrequest.append(cmd.varType);
				restrequest.append(".");
				restrequest.append(cmd.varId);
			} else {
				restrequest.append(cmd.getDecimalValueString());
			}
		}
		return true;
	}
		
	/**
	 * The two public overloads fill exactly one of action and u7Cmd, so the private method sees
	 * either a plain action or a command.
	 */
	public boolean updateLink(String action, String scene, String controller, String linkId) {
		return updateLink(null, action, scene, controller, linkId);
	}
	public boolean updateLink(U7Cmd u7Cmd, String scene, String controller, String linkId) {
		return updateLink(u7Cmd, null, scene, controller, linkId);
	}
	
	/**
	 * Path is /rest/links/groups/{scene}/controllers/{controller}/responders/{linkId}/update, with
	 * the three ids escaped. If action is set it is appended as-is and u7Cmd is ignored. With
	 * neither, false is returned and nothing is sent.
	 */
	private boolean updateLink(U7Cmd u7Cmd, String action, String scene, String controller, String linkId) {
		if (UDDebugLevel.debug_U7RestProcessor) {
			System.out.println (" -- Update Link [" +action+ "] ["+scene+"] [" + controller + "] [" +linkId +"]");
		}
		
		StringBuilder restrequest = new StringBuilder();
		restrequest.append("/rest/links/groups/");
		restrequest.append(toUrlTxt(scene));
		restrequest.append("/controllers/");
		restrequest.append(toUrlTxt(controller));
		restrequest.append("/responders/");
		restrequest.append(toUrlTxt(linkId));
		restrequest.append("/update");
		if (action != null){
			restrequest.append("/");
			restrequest.append(action);
		} else if (u7Cmd != null){
			if (!appendLinkForRest(restrequest, u7Cmd)){
				return false;
			}
		} else {
			return false;
		}
		
		if (UDDebugLevel.debug_U7RestProcessor) {
			System.out.println("\n" + restrequest.toString() + "\n");
		}

		return submitSimpleRest(restrequest.toString());
	}

}
