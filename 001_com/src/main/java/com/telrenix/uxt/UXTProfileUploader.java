/*
 * Uploads profile files to the device through the REST processor, either from a local folder tree
 * or from a zip archive. Only files directly inside editor, linkdef, nodedef or nls folders are
 * sent, each read line by line and rejoined with newline endings. Both methods stop at the first
 * failure and return its negative UXTConst.UploadErr code; otherwise they return how many files
 * were uploaded. An optional progress bar shows each file's path before it is sent.
 */
package com.telrenix.uxt;

import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.ui.UDProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UXTProfileUploader { 

	/**
	 * Read once when the class loads.
	 */
	private static final boolean debug = UDDebugLevel.debug_UXTProfileUploader; 
	
	private void reportUploadStatus(UDProgressBar progressBar, String folder, String file) {
		if ( progressBar != null ) {
			// Shows a path such as "/nls/file.txt"; a null progress bar is allowed.
			progressBar.setStatus("/" + folder + "/" + file );
		}
	}
	
	public int uploadDirectory(int profileId, File dir, UDProgressBar progressBar) { 
		
		UXT uxt = UXT.getInstance();
		
		int numFilesUploaded = 0;
		int rc = 0;
		
		for ( File folder : dir.listFiles() ) {
			
			if ( !folder.isDirectory() )
				continue;
			
			// Matching ignores case, but the folder name is sent as it is, e.g. "NLS" stays upper
			// case in the upload URL.
			if (!(folder.getName().equalsIgnoreCase("editor") || 
				  folder.getName().equalsIgnoreCase("linkdef")|| 
				  folder.getName().equalsIgnoreCase("nodedef")|| 
				  folder.getName().equalsIgnoreCase("nls"))) {
				continue;
			} 
			
			for ( File file : folder.listFiles() ) {
				BufferedReader b = null;
				
				// Checked before reading, so after a failure no further file is sent; later
				// folders also break at their first file.
				if ( rc < 0 )
					break;
				
				try {
					b = new BufferedReader (new FileReader(file));
					
					StringBuilder fileContents = new StringBuilder();
					String l = b.readLine();
					
					
					while (l != null) {
						// readLine strips line endings, so every line, including the last, gains
						// "\n", and "\r\n" endings become "\n".
						fileContents.append(l).append("\n");
						
						l = b.readLine();
					}
					
					
					reportUploadStatus(progressBar, folder.getName(), file.getName());
					boolean uploaded = uxt.rest.uploadProfileFile(fileContents.toString(), profileId, folder.getName(), file.getName());
					if ( uploaded ) {
						numFilesUploaded++;
					} else {
						// Earlier successes stay counted, but the count is discarded once rc is
						// negative.
						rc =  UXTConst.UploadErr.FILE_UPLOAD_FAILED;
					}
					
					b.close();
				} catch (Exception e) {
					// Read errors and exceptions thrown by the upload call both map to this code.
					rc = UXTConst.UploadErr.CANNOT_READ_FILE;
					e.printStackTrace();
					
					try { if ( b != null ) b.close();} catch (Exception e2) {}
					
				} 
			}
		}
		
		// For example, three uploads followed by one failure return -3, not 3.
		return rc < 0 ? rc : numFilesUploaded;
	}

	public int uploadFile(int profileId, File file, UDProgressBar progressBar) {
		
		ZipFile zip_file = null;
		int numFilesUploaded=0;
		int rc = 0;
		
		UXT uxt = UXT.getInstance();
		
		if (debug) {
			System.out.println ("\n\n   uploadFile( " + profileId + ", " + file.getAbsolutePath() + " )");
		}
		
		//
		//	Try opening the zip file first
		//
		try {
			// Any failure here, including a missing file, returns INVALID_ZIP_FILE before anything
			// is uploaded.
			zip_file = new ZipFile(file);
			
		}  catch (Exception e) {
			return UXTConst.UploadErr.INVALID_ZIP_FILE;
		}
		
		//
		//	Iterate through every file in the zip file
		// 	and upload it 
		//
		try {
			Enumeration<?> zipContents = zip_file.entries();

			while ( zipContents.hasMoreElements() && rc >= 0 ) {
				ZipEntry entry = (ZipEntry)zipContents.nextElement();

				if (debug) {
					System.out.println(((entry.isDirectory() ? "DIR ":"FILE")  + " - " + entry.getName()));
				}

				if ( entry.isDirectory() ) 
					continue;
				
				// Only entries exactly one folder deep are used: "nls/a.txt" passes, while "a.txt"
				// and "x/nls/a.txt" are skipped.
				String tokens[] = entry.getName().split("/");
				
				if ( tokens.length != 2 )
					continue;
				
				String folder = tokens[0];
				String fileName = tokens[1];
				
				// filter out files we don't care about 
				if (!(folder.equalsIgnoreCase("editor") || 
					  folder.equalsIgnoreCase("linkdef")|| 
				      folder.equalsIgnoreCase("nodedef")|| 
				      folder.equalsIgnoreCase("nls"))) {
					continue;
				} 
				
				BufferedReader b = null;
				
				try {
					// InputStreamReader here and FileReader above decode with the platform default
					// charset.
					b = new BufferedReader(new InputStreamReader(zip_file.getInputStream(entry)));
					
					StringBuilder fileContents = new StringBuilder();
					String l = b.readLine();
					
					while (l != null) {
						fileContents.append(l).append("\n");
						l = b.readLine();
					}
					
					reportUploadStatus(progressBar, folder, fileName);
					boolean uploaded = uxt.rest.uploadProfileFile(fileContents.toString(), profileId, folder, fileName);
					if ( uploaded ) {
						numFilesUploaded++;
					} else {
						rc =  UXTConst.UploadErr.FILE_UPLOAD_FAILED;
					}
					b.close();

				} catch (Exception e) {
					rc = UXTConst.UploadErr.CANNOT_READ_FILE;
					try { if ( b != null ) b.close(); } catch (Exception e2) {}
					// rc is now negative, so the while condition ends the loop.
					continue;
				} 
			}	
		} catch (Exception e) {
			// Covers failures while walking the entries themselves.
			rc = UXTConst.UploadErr.CANNOT_READ_FILE;
		}
		
		if (debug) {
			System.out.println ("\n ------------------ \n");
		}
		
		try {
			if ( zip_file != null ) {
				// The archive is closed on every path once it has been opened.
				zip_file.close();
			}
		} catch (Exception e) {}
		
		return rc < 0 ? rc : numFilesUploaded;
	}

}
