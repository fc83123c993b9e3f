package com.telrenix.uxt;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7Registry;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Downloads profile files for every enabled family-10 connection and registers each one as a U7
 * instance.
 */
public class UXTProfileDownloader {

	UXT uxt;
	U7Global u7Glob;
	U7Registry u7Reg;
	
	public UXTProfileDownloader (UXT uxt, U7Global u7Glob) {
		this.uxt = uxt;
		this.u7Glob = u7Glob;
		this.u7Reg = u7Glob.registry;
	}
	
	/**
	 * Refreshes the connection table first, because enablement and validity are read from it.
	 * Returns true even when some profiles fail to register.
	 */
	public boolean loadAllProfiles() {
		
		boolean rc=true;
		
		if ( !uxt.rest.getAllConnections() ) {
			return false;
		}

		XMLElement xml = uxt.rest.getProfileFilenames();
		
		if (xml == null) {
			return false;
		}
		
		if (UDDebugLevel.debug_UXTProfileDownloader) {
			System.out.println("\n---- XML ----\n" + xml.toString() + "\n-----\n");
		}
		
		// The root element may be either <profiles> or <ps>.
		if (!xml.getTagName().equalsIgnoreCase("profiles")) {
			if (!xml.getTagName().equalsIgnoreCase("ps")) {
				return false;
			}
		}
		
		// for each profile!
		
		Vector<XMLElement> profiles = xml.getChildren();
		
		for (XMLElement profile : profiles) {
			
			ArrayList<String> file_editor = new ArrayList<String>();
			ArrayList<String> file_linkdef = new ArrayList<String>();
			ArrayList<String> file_nodedef = new ArrayList<String>();
			StringBuilder file_nls = new StringBuilder();
			
			if (!profile.getTagName().equalsIgnoreCase("profile")) {
				continue;
			}
			
			// A profile without a family attribute makes equals throw here.
			String family = profile.getProperty("family");
			if (!family.equals("10")) {
				continue;
			}
			
			Integer num = (Integer) UDUtil.parseInteger(profile.getProperty("id", null), null);
			
			if (!uxt.util.isValidProfileNumber(num)) {
				continue;
			}
			
			UXTNodeServer connection = uxt.nodeServerMgr.getConnection(num);
			
			if (connection == null || !connection.isProfileEnabled()) {
				continue;
			}
				
			// for each profile, get the file lists!
			Vector<XMLElement> fileLists = profile.getChildren();
			
			for (XMLElement fileList : fileLists) { // for each filelist
				if (!fileList.getTagName().equalsIgnoreCase("files")) {
					continue;
				}
				
				ArrayList<String> fileTypeToUse = null;
				StringBuilder nlsToUse = null;
				
				// A <files> element without a dir attribute makes this call throw.
				String dir = fileList.getProperty("dir", null);
				// should we use editor, nodedef, or linkdef
				if (dir.equalsIgnoreCase("editor")) {
					fileTypeToUse = file_editor;
					
				} else if ( dir.equalsIgnoreCase("linkdef")) {
					fileTypeToUse = file_linkdef;
					
				} else if ( dir.equalsIgnoreCase("nodedef")) {
					fileTypeToUse = file_nodedef;
					
				} else if ( dir.equalsIgnoreCase("nls")) {
					
					nlsToUse = file_nls;
				} else {
					continue;
				}
				// for each fileList, put the files into the file type to use!

				Vector<XMLElement> fileL = fileList.getChildren();
				
				for (XMLElement file : fileL) { // for each file in the file list...
					if (!file.getTagName().equalsIgnoreCase("file")) {
						continue;
					}
					
					// get the name and DOWNLOAD the file!!
					String filename = file.getProperty("name", null);
					// A failed download returns null, which is added as a null entry, or appended
					// to the NLS text as "null".
					String fileContents = uxt.rest.downloadProfileFile(num, dir, filename);
					
					// add contents to the right list!
					if ( fileTypeToUse != null ) {
						fileTypeToUse.add(fileContents);
					} else if ( nlsToUse != null ) {
						// NLS files are joined into one string, one newline after each.
						nlsToUse.append(fileContents).append("\n");
					}
				}
			}
			
			// now that we have all the file contents, register the profile!
			@SuppressWarnings("unused")
			U7 profileInstance = registerProfile(num, file_editor, file_nodedef, file_linkdef, file_nls.toString());
		}
		
		return rc;
	}
	
	// ======================================================================
	//
	//	registerProfile()
	// 
	// Create a new instance of the U7 object, add it
	// to the registry and return a reference to it
	//
	// ======================================================================
	private U7 registerProfile(int profileNum, ArrayList<String> editors, ArrayList<String> nodeDefs, ArrayList<String> linkDefs, String nls) {

		U7 u7 = null;

		try {
			u7 = U7.createFromProfile(nls, "n", "10", profileNum, true);
			
			for (String e : editors) {
				u7.instance.addEditors(e, true);
			}
			for (String l : linkDefs) {
				u7.instance.addLinkDefs(l);
			}
			for (String n : nodeDefs) {
				u7.nodeDefs.addNodeDefs(n);
			}
			
			U7Global.inst().registry.addInstance(u7);
		} catch (Exception e) {
			e.printStackTrace();
			u7 = null;
		}

		return u7;
	}
}
