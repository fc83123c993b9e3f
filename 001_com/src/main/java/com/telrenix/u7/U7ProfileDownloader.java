/*
 * Downloads the profiles of a device family over REST and registers one U7 per profile instance in
 * the registry. Files come either from a zip of all profiles, fetched once into shared static
 * bytes, or one by one from a file listing; family 10 always takes the listing path. For each
 * instance the editor, link definition and node definition files are collected as separate texts,
 * and the nls files are joined into one bundle. registerProfile then builds the U7 from them. In
 * mandatory mode a default instance 1 is created when none was registered.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class U7ProfileDownloader {
	
	U7Global u7Glob;
	U7Registry u7Reg;

	/**
	 * Shared by every downloader; while it is null, each load uses the per-file path.
	 */
	static byte[] zipProfileContent;
	
	//====================================================================
	//
	// static
	//
	//====================================================================
	
	/* download profiles as a single file in zip format 
	 */
	public static boolean getProfilesZipFile(U7Global glob) {
		// Must run before loadAllProfiles for the zip path to be taken; a failed fetch leaves the
		// content null.
		zipProfileContent = glob.rest.getProfilesZipFile();
		if ( zipProfileContent != null ) {
			return true;
		}
		return false;
	}
	
	//====================================================================
	//
	// instance methods
	//
	//====================================================================
	
	public U7ProfileDownloader(U7Global u7Glob) {
		this.u7Glob = u7Glob;
		this.u7Reg = u7Glob.registry;
	}
	
	public Map<Integer, U7> loadAllProfiles(String key, String familyId, boolean persistent) {
		return loadAllProfiles(key, familyId, false, null, persistent);
	}
	public Map<Integer, U7> loadAllProfilesMandatory(String key, String familyId, String profileName, boolean persistent) {
		return loadAllProfiles(key, familyId, true, profileName, persistent);
	}
	
	private Map<Integer, U7> loadAllProfiles(String key, String familyId, boolean mandatory, String name, boolean persistent) {
		Map<Integer, U7> all;
		if ( zipProfileContent!=null && !familyId.equalsIgnoreCase("10") ) {
			all = loadAllProfilesWithZip(key, familyId, mandatory, name, persistent);
		}
		else {
			// download each file
			all = loadAllProfilesNoZip(key, familyId, mandatory, name, persistent);
		}
		
		return all;
	}
	
	private Map<Integer, U7> loadAllProfilesNoZip(String key, String familyId, boolean mandatory, String name, boolean persistent) {
		
		XMLElement xmlL = u7Glob.rest.getProfileFilenames(familyId);
		// Returns null when the listing cannot be fetched, so callers get no map at all rather
		// than an empty one.
		if ( xmlL==null ) return null;
		
		if ( UDDebugLevel.debug_U7ProfileDownloaderLevel>0 ) {
			System.out.println("\n---- XML ----\n"+xmlL.toString()+"\n-----\n");
		}
	
		
		// The listing root must be profiles or ps; otherwise null is returned.
		if ( !xmlL.getTagName().equalsIgnoreCase("profiles") && !xmlL.getTagName().equalsIgnoreCase("ps") ) return null;
		
		TreeMap<Integer, U7> allProfiles = new TreeMap<Integer, U7>();
		
		boolean one = false;
		for ( Object obj : xmlL.getChildren() ) {
			XMLElement xml = (XMLElement)obj;
		
			// The lists are created fresh for each profile element, so files never carry over
			// between instances.
			ArrayList<String> editorsV = new ArrayList<String>();
			ArrayList<String> linkDefsV = new ArrayList<String>();
			ArrayList<String> nodeDefsV = new ArrayList<String>();
			StringBuilder nlsBuf = new StringBuilder();
			
			if ( !xml.getTagName().equalsIgnoreCase("profile") ) continue;
			// The family attribute is compared case-sensitively here, unlike the zip path.
			if ( !xml.getProperty("family").equals(familyId)) continue;
			String pNumStr = xml.getProperty("id", null);
			Integer profileNumber = UDUtil.parseInteger(pNumStr, null);		
			if ( !u7Glob.util.isValidProfileNumber(profileNumber)) continue;
			
			for ( Object obj1 : xml.getChildren() ) {
				XMLElement xml1 = (XMLElement)obj1;
				// Only files groups are read; their dir attribute selects the editor, linkdef or
				// nodedef list or the nls buffer, and any other directory is skipped.
				if ( !xml1.getTagName().equalsIgnoreCase("files") ) continue;
				ArrayList<String> vec = null;
				StringBuilder buf = null;
			
				String dirName = xml1.getProperty("dir", null);
				
				if ( dirName.equalsIgnoreCase("editor") ) {
					vec = editorsV;
				}
				else if ( dirName.equalsIgnoreCase("linkdef") ) {
					vec = linkDefsV;
				}
				else if ( dirName.equalsIgnoreCase("nodedef") ) {
					vec = nodeDefsV;
				}
				else if ( dirName.equalsIgnoreCase("nls") ) {
					buf = nlsBuf;
				}
				else continue;
				
				for ( Object obj2: xml1.getChildren() ) {
					XMLElement xml2 = (XMLElement)obj2;
					if ( !xml2.getTagName().equalsIgnoreCase("file") ) continue;
					String fileName = xml2.getProperty("name", null);
					
					String data = u7Glob.rest.downloadProfileFile(profileNumber, familyId, dirName, fileName);
					
					if ( UDDebugLevel.debug_U7ProfileDownloaderLevel>1 ) {
						System.out.println("\n---- "+familyId+" "+profileNumber+" "+dirName+"/"+fileName+" ----\n"+data+"\n-----\n");
					}
					if ( vec!=null ) {
						vec.add(data);
					}
					else if ( buf!=null ) {
						// Each nls file ends with a newline, so consecutive files stay on separate
						// lines in the bundle.
						buf.append(data).append("\n");
					}
				}
			}
			U7 p = registerProfile(key, familyId, profileNumber, editorsV, nodeDefsV, linkDefsV, nlsBuf.toString(), persistent);
			// A profile that failed to build is stored as null.
			allProfiles.put(profileNumber, p);
			// Only an instance 1 that was built successfully satisfies the mandatory check.
			if (mandatory && profileNumber==1 && p!=null ) {
				one=true;
			}
		}
		
		if ( mandatory && !one) {
			// Builds and registers a default instance 1, replacing any null entry left by a failed
			// build.
			U7 def = U7.createFamilyInstance(name, key, familyId, "1", true);
			u7Glob.registry.addInstance(def);
			allProfiles.put(1, def);
		}
		return allProfiles;
	}
	
	
	/**
	 * Each pass rereads the whole zip and collects the files of one instance number; it also notes
	 * the smallest larger instance number seen, which becomes the next pass. Example: entries for
	 * instances 3, 1, 2 give passes for 1, 2 and then 3.
	 */
	private Map<Integer, U7> loadAllProfilesWithZip(String key, String familyId, boolean mandatory, String name, boolean persistent) {
		
		if ( UDDebugLevel.debug_U7ProfileDownloaderLevel>0 ) {
			System.out.println("\n---- Zip ----\n");
		}
		
		int currentFamilyNumber = 0;
		int nextFamilyNumber = 0;
		// find the smallest instance number of the family for the first pass
		for ( MyZipIter iter = new MyZipIter(); iter.hasNext(); ) {
			iter.getNext();
			if ( !iter.getFamilyId().equalsIgnoreCase(familyId) ) continue;
			if ( !u7Glob.util.isValidProfileNumber(iter.getInstanceNum() ) ) continue;
			// nextFamilyNumber stays 0 when the zip holds no valid entry for the family; the loop
			// then makes one empty pass and stops.
			if ( nextFamilyNumber==0 || iter.getInstanceNum()<nextFamilyNumber ) {
				nextFamilyNumber = iter.getInstanceNum();
			}
		}
		TreeMap<Integer, U7> allProfiles = new TreeMap<Integer, U7>();
		
		boolean one = false;
		do {
			currentFamilyNumber = nextFamilyNumber;
			
			nextFamilyNumber = 0;
			// if there is a next family
			
			if ( UDDebugLevel.debug_U7ProfileDownloaderLevel>0 ) {
				System.out.println("\n--"+familyId+" / "+currentFamilyNumber);
			}
			
			ArrayList<String> editorsV = new ArrayList<String>();
			ArrayList<String> linkDefsV = new ArrayList<String>();
			ArrayList<String> nodeDefsV = new ArrayList<String>();
			StringBuilder nlsBuf = new StringBuilder();
				
			for ( MyZipIter iter = new MyZipIter(); iter.hasNext(); ) {
				iter.getNext();
				
				if ( !iter.getFamilyId().equalsIgnoreCase(familyId) ) continue;
				if ( !u7Glob.util.isValidProfileNumber(iter.getInstanceNum() ) ) continue;
				
				// The instance read in the first pass is the smallest one found beforehand.
				if ( currentFamilyNumber==0 ) {
					currentFamilyNumber = iter.getInstanceNum();
				}
				else if ( iter.getInstanceNum()>currentFamilyNumber && (nextFamilyNumber==0 || iter.getInstanceNum()<nextFamilyNumber) ) {
					nextFamilyNumber = iter.getInstanceNum();
				}
				
				
				// Entries of other instances only feed the next-pass search above.
				if ( currentFamilyNumber!=iter.getInstanceNum() ) continue;
				
				ArrayList<String> vec = null;
				StringBuilder buf = null;
				
				String dirName = iter.getDirName();
				String fileName = iter.getFileName();
				
				
				if ( dirName.equalsIgnoreCase("editor") ) {
					vec = editorsV;
				}
				else if ( dirName.equalsIgnoreCase("linkdef") ) {
					vec = linkDefsV;
				}
				else if ( dirName.equalsIgnoreCase("nodedef") ) {
					vec = nodeDefsV;
				}
				else if ( dirName.equalsIgnoreCase("nls") ) {
					buf = nlsBuf;
				}
				else continue;
				
				String data = iter.readContentAsString();
				
				if ( UDDebugLevel.debug_U7ProfileDownloaderLevel>1 ) {
					System.out.println("\n---- "+familyId+" "+currentFamilyNumber+" "+dirName+"/"+fileName+" ----\n"+data+"\n-----\n");
				}
				
				if ( vec!=null ) {
					vec.add(data);
				}
				else if ( buf!=null ) {
					buf.append(data).append("\n");
				}
				
				
			}
			
			// no entries for this family
			if ( currentFamilyNumber==0 ) break;
			U7 p = registerProfile(key, familyId, currentFamilyNumber, editorsV, nodeDefsV, linkDefsV, nlsBuf.toString(), persistent);
			allProfiles.put(currentFamilyNumber, p);
			if (mandatory && currentFamilyNumber==1 && p!=null ) {
				one=true;
			}
			
			// No larger instance was seen, so every instance has been loaded.
			if ( nextFamilyNumber<=0 ) break;
		} while (true);
		if ( mandatory && !one) {
			U7 def = U7.createFamilyInstance(name, key, familyId, "1", true);
			u7Glob.registry.addInstance(def);
			allProfiles.put(1, def);
		}
		return allProfiles;
	}
	
	/**
	 * Adds the editors, then the link definitions, then the node definitions to the new U7 before
	 * registering it in the global registry. Any exception is printed, skips that registration and
	 * yields null.
	 */
	private U7 registerProfile (String key, String familyId, int profileNumber, ArrayList<String> editorsList, 
						 ArrayList<String> defsList, ArrayList<String> linkdefsList, String nlsBundle1,
						 boolean persistent) {
		try {
		
			U7 p = U7.createFromProfile(nlsBundle1, key, familyId, profileNumber, persistent);
			
			
			for ( String data : editorsList) {
				p.instance.addEditors(data, false);
			}
			
			for ( String data : linkdefsList) {
				p.instance.addLinkDefs(data);
			}
			
			for ( String data : defsList ) {
				p.nodeDefs.addNodeDefs(data);
			}
			
			U7Global.inst().registry.addInstance(p);
			return p;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Walks the zip entries in one forward pass, so each pass of the loader builds a new iterator
	 * over the shared static bytes. hasNext advances to the next usable file entry and fills the
	 * parsed fields that getNext and the getters return.
	 */
	class MyZipIter  {
		final ZipInputStream zis;
		ZipEntry ze;
		String familyId;
		int instanceNum;
		String dirName;
		String fileName;
		
		MyZipIter() {
			this(new ZipInputStream(new ByteArrayInputStream(zipProfileContent)));
		}

		MyZipIter(ZipInputStream f) {
			zis = f;
		}
		public boolean hasNext( ) {
			
			while (true) {
				ze = null;
				try {
					ze = zis.getNextEntry();
				}
				catch (Exception e) {
					System.err.println("Error reading DEF zip file");
					e.printStackTrace();
				}
				
				if ( ze==null ) {
					return false;
				}
				
				if ( ze.isDirectory() ) continue;
				
				// Entry names need at least five slash-separated parts. Example:
				// a/F4/I2/nodedef/x.xml gives family 4 (first character dropped), instance 2, dir
				// nodedef and file x.xml. A GLOBAL family segment is kept whole.
				String nameP[] = ze.getName().split("/");

				if ( nameP.length<5 || nameP[1].length()<2 || nameP[2].length()<1 ) continue;
				
				familyId = nameP[1];
				if ( !familyId.equalsIgnoreCase("GLOBAL") ) {
					familyId = familyId.substring(1);
				}
				
				instanceNum = UDUtil.parseInteger(nameP[2].substring(1), -1);
				// Instance numbers that fail to parse become -1 and, like 0, cause the entry to be
				// skipped.
				if ( instanceNum<1 ) continue;
				
				dirName = nameP[3];
				fileName = nameP[4];
				
				return true;
			}
		}
		
		String getDirName() {
			return dirName;
		}
		
		String getFileName() {
			return fileName;
		}
		
		String getFamilyId() {
			return familyId;
		}
		
		int getInstanceNum( ) {
			return instanceNum;
		}
		
		String readContentAsString() {
			byte[] content = readContentAsBytes();
			String str = null;
			// Decodes with the platform default charset.
			if ( content!=null ) str = new String (content);
			return str;
		}
		
		byte[] readContentAsBytes() {
			try { 
				// Relies on the size recorded in the entry. An unrecorded size of -1 makes the
				// allocation throw, which is caught and gives null.
				int size = (int) ze.getSize();

				byte[] bytes = new byte[size];
				
				int len;
				for (int total=0; total<size; total+=len) {
					len = zis.read(bytes, total, size-total);
					// The stream ended before size bytes were read, so the content is reported as
					// missing.
					if ( len<=0 ) {
						return null;
					}
				}
				return bytes;
			}
			catch (Exception e) {
				System.err.println("Profiles readContent");
				e.printStackTrace();
			}
			return null;
		}


		/**
		 * Does not advance; hasNext has already moved to this entry.
		 */
		public ZipEntry getNext() {
			return ze;
		}
	}
}
