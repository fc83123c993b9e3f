/*
 * Fetches an update package over HTTP into a local zip file, validates it, and pushes its entries
 * to a device through an IUpdateHandler, reporting progress and failures to an optional
 * IUpdaterClient. update makes a first pass over the zip to check the package and sum the entry
 * sizes. It then creates a fixed directory tree and makes a second pass that sends each file
 * through updateProgram, which reads the whole entry into memory before uploading. Afterwards it
 * compares any uploaded network configuration with the one the client held before, and either
 * restarts the client or triggers a device reboot. doUpdate separately streams a byte buffer over
 * a socket in blocks and succeeds only when the reply starts with the same length in decimal
 * digits.
 */
package com.telrenix.autoupdate;

import com.telrenix.common.Constants;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.soap.UDHTTPUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * UD Updater can be used to upload files from a given zip package.
 */
public class UDUpdater
{
	/**
	 * Entry whose presence marks a valid update package; its content is passed to
	 * handler.verifyUpdatePackage for the real decision.
	 */
	private final static String UPDATE_VERIFICATION_FILE					= "WEB/DRIVER.XML";
	private final static String UPDATE_VERIFICATION_FILE_W_PREFIX			= "/WEB/DRIVER.XML";
	/**
	 * Either of these entries marks a system load package; the old name is matched exactly and the
	 * newer one by substring.
	 */
	private final static String SYSTEM_LOAD_VERIFICATION_FILE_OLD    		= "/CONF/0.UND";
	private final static String SYSTEM_LOAD_VERIFICATION_FILE	    		= "/CONF/NODES/UN0001.BIN";
	/**
	 * Files whose upper-cased path contains this prefix cause a numbered billing directory to be
	 * created on the device before the file is sent.
	 */
	private final static String BILLING_DIRECTORY							= "/CONF/BILLING";
	/**
	 * Bytes per socket write in doUpdate; e.g. a 5000-byte buffer goes out as 2048, 2048 and 904.
	 */
	private final static int TRANSFER_BLOCK_SIZE							= 2048;

	/**
	 * Downloads a file from a web location and returns a zip file on success.
	 * @param product_code The platform for which to retrieve the zip file.
	 * <p>
	 * If it is null or not a platform, null is returned.
	 * <p>
	 * @param user The user name.
	 * @param password The password.
	 * @return A zip file.
	 */
    public static ZipFile getUpdateImage(Object product_code, String user, String password) throws Exception {
    	
    	// Anything other than a UDPlatform, including null, yields null rather than an exception.
    	if((product_code==null) || !(product_code instanceof UDAutoUpdate.UDPlatform)) {
    		return null;
    	}
    	
        try {  
        	// The platform's code selects the remote resource; a null stream means there is
        	// nothing to download and is returned as null.
        	InputStream is = UDHTTPUtil.getRemoteStream(((UDAutoUpdate.UDPlatform)product_code).code, user, password);
        	
        	if(is==null) {
        		return null;
        	} 
        	
        	BufferedInputStream in = new BufferedInputStream(is);
        	// The download always goes to the same fixed local path, and the non-appending stream
        	// overwrites any earlier image there.
        	File f = new File(Constants.AUTO_UPDATE_FILE);
            FileOutputStream fout = new FileOutputStream(f);

            // 100 KB copy buffer; the loop writes exactly the n bytes each read returned until end
            // of stream.
            byte[] buf = new byte[100*1024];
            int n = 0;

            while ((n = in.read(buf)) != -1) {
               fout.write(buf, 0, n);
            }
        	
            in.close();
            fout.close();
                	
        	// The zip is opened from the saved file, so it stays usable after the download streams
        	// are closed.
        	return new ZipFile(f);
        	
        } catch (Exception e) {
        	e.printStackTrace();
        	// Any failure, including a download that is not a valid zip, is shown to the user and
        	// then rethrown as a new Exception with an empty message; the original cause is only
        	// printed.
        	Errors.showError("Failed Retrieving the Update Image", "AutoUpdate Status", 0);
        	throw new Exception("");
        }
    }

    /**
     * Uploads the contents of the ZipFile to the appropriate file locations
     * on the device.
     * @param handler The update handler
     * @param zipFile The zip package.
     * @param isSystemLoad True if this image installation is a system load;
     * false for an update package.
     * @param client A callback class which receives update related events
     * from the updater.
	 * @return true if the update succeeded; false otherwise.
     */
	public static boolean update(IUpdateHandler handler, ZipFile zipFile, boolean isSystemLoad, IUpdaterClient client) {

		// imgName keeps the last .img path copied, networkConfig the text of /CONF/NETWORK.CFG if
		// present, totalSize the summed entry sizes for progress, and success whether the package
		// passed verification.
		String imgName = null;
		String networkConfig = null;
		int totalSize = 0;
		boolean success = false;
		
		NetworkConfig previousNetConfig = null;
		
		if(client!=null) {
			previousNetConfig = client.getCurrentNetworkConfig(); // cache this away so we can compare it later
		}
		
		try {
			ZipEntry entry = null;

			// First pass: validate the package and total the file sizes; nothing is sent to the
			// device yet.
			for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
				entry = (ZipEntry) e.nextElement();
				String zipPath = entry.getName();

				// Names are given a leading slash so they can be compared with the slash-prefixed
				// constants.
				if (!zipPath.startsWith("/"))
					zipPath = "/"+zipPath;

				if(isSystemLoad) {
					// A system load only needs one of the configuration entries to exist; its
					// content is not inspected.
					if(zipPath.equals(SYSTEM_LOAD_VERIFICATION_FILE_OLD) || zipPath.contains(SYSTEM_LOAD_VERIFICATION_FILE)) {
						success = true;
					}
				} else {
					if (zipPath.equals(UPDATE_VERIFICATION_FILE) || zipPath.equals(UPDATE_VERIFICATION_FILE_W_PREFIX)) {
						// For an update, the handler decides from the driver file's content; a
						// rejection stops the scan at once and the method then returns false
						// below.
						success = handler.verifyUpdatePackage((InputStream) zipFile.getInputStream(entry), entry.getSize()) ;
						if(success==false) {									
							break;
						}
					}
				}
				// Directory entries are left out so the total matches the file bytes sent in the
				// second pass.
				if(!entry.isDirectory()) {
					totalSize +=  (int) entry.getSize();
				}
			}
			
			if(client!=null) {
				client.setMinimumLength(0);
				// The range gets two extra units beyond the total bytes; e.g. entries of 1000 and
				// 500 bytes give a maximum of 1502.
				client.setMaximumLength(totalSize + 2);
			}

			// With no verification entry, or a rejected one, the device is left untouched and the
			// client's message says which kind of package failed.
			if(!success) {
				if(isSystemLoad) {
					if(client!=null) {
						client.operationFailed("Invalid system configuration file");						
					}
				} else {
					if(client!=null) {
						client.operationFailed("Invalid or incompatible upgrade file");						
					}
				} 
				return false;
			}

			// Directories created under /DEF before any file is copied, each parent listed ahead
			// of its children.
			String directoryNames[] = {
					"GLOBAL",
					"GLOBAL/I1",
					"GLOBAL/I1/NLS",
					"GLOBAL/I1/EDITOR",
					"GLOBAL/I1/NODEDEF",
					"GLOBAL/I1/LINKDEF",

					"F1",
					"F1/I1",
					"F1/I1/NLS",
					"F1/I1/EDITOR",
					"F1/I1/NODEDEF",
					"F1/I1/EMAP",
					"F1/I1/LINKDEF",

					"F4",
					"F4/I1",
					"F4/I1/NLS",
					"F4/I1/EDITOR",
					"F4/I1/NODEDEF",
					"F4/I1/EMAP",
					"F4/I1/LINKDEF",

					"F6",
					"F6/I1",
					"F6/I1/NLS",
					"F6/I1/EDITOR",
					"F6/I1/NODEDEF",
					"F6/I1/EMAP",
					"F6/I1/LINKDEF",

			};

			String rootDir = "/DEF";

			// Every directory path goes to uploadFile with no data and the flag (char) 3, whereas
			// files use '\0' with their bytes; any failure aborts before files are copied.
			if(!handler.uploadFile(rootDir, null, (char) 3, client)) {
				return false;
			}

			for(String dirName : directoryNames) {
				if(!handler.uploadFile(rootDir+"/"+dirName, null, (char) 3, client)) {
					return false;
				}
			}

			//
			//
			// copy the files now
			//
			//
			for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
				// Second pass starts a fresh enumeration, because the first one has been consumed.
				entry = (ZipEntry) e.nextElement();

				if(entry.isDirectory()) {
					continue;
				}

				String zipPath = entry.getName();

				if (!zipPath.startsWith("/"))
					zipPath = "/"+zipPath;


				boolean isBilling = false;
				// For /CONF/BILLING/12/X.DAT the third slash-separated token is "12", which
				// parses, so /CONF/BILLING/12 is created first; with fewer than three tokens the
				// last one is tested instead, and a non-numeric token skips the creation.
				if(zipPath.toUpperCase().indexOf(BILLING_DIRECTORY, 0)>=0) {
					StringTokenizer st = new StringTokenizer(zipPath,"/");
					String numStr=null;
					for(int i=0;i<3;i++) {
						if(!st.hasMoreTokens()) {
							break;
						}
						numStr = st.nextToken();					
					}

					int rowID = 0;
					boolean isRowIDInteger = true;

					try {
						rowID = Integer.parseInt(numStr);
					} catch(Exception ee) {
						isRowIDInteger = false;
					}

					if(isRowIDInteger) {
						numStr = String.format("%s/%s", BILLING_DIRECTORY, numStr);
						isBilling = true;
					}

					if(isBilling && (!handler.uploadFile(numStr, null, (char) 3, client))) {
						// The zip is closed on this failure path, as it is on the copy failure
						// below.
						zipFile.close();
						return false;
					}
				}

				// Any path containing .img is remembered; if several match, the last one copied is
				// the one used for the reboot.
				if(zipPath.indexOf(".img")>0) {
					imgName = zipPath;
				}

				// updateProgram consumes and closes its stream, so the network configuration below
				// is read through a fresh stream from the same entry.
				if(!updateProgram((InputStream) zipFile.getInputStream(entry), (int) entry.getSize(),zipPath, handler, client)) {
					zipFile.close();
					return false;
				}	

				// if this is the network configuration file, save it
				// for later comparison
				if(zipPath.equals("/CONF/NETWORK.CFG")) {
					// The buffer is sized from the entry's declared size and filled by repeated
					// reads until it is full.
					byte [] buffer = new byte[(int) entry.getSize()];
					InputStream stream = zipFile.getInputStream(entry);
					try {
						int reads = 0;
						while(reads<buffer.length) {
							reads +=stream.read(buffer,reads,buffer.length-reads);
						}
						stream.close();
					} catch(Exception ee) {
						ee.printStackTrace();
					}
					// Bytes are decoded with the platform default charset.
					networkConfig= new String(buffer);
				}
			}

			zipFile.close();

			if(networkConfig!=null && client!=null) {
				// The new configuration is compared with the one cached before the upload;
				// configureNetwork runs only when both exist and differ.
				NetworkConfig config = new NetworkConfig(networkConfig, handler.isTLSSupported());
				if(previousNetConfig!=null && !config.equals(previousNetConfig)) {
					client.configureNetwork(handler, previousNetConfig, config);
				}
			}
			
			
			// An update with no .img entry ends by restarting the client only; a system load
			// always takes the reboot path, even with imgName null.
			if(imgName==null && !isSystemLoad) {
						
				if(client!=null) {
					client.restartClient();
				}
	
				return true;
			}

			try {
				if(client!=null) {
					// With a client, the client drives the reboot; without one, the handler
					// reboots directly.
					client.initiateDeviceReboot(handler, imgName);
				} else {
					handler.reboot(imgName);
				}
			} catch (Exception e) {
				// A failed reboot still restarts the client but reports false.
				if(client!=null) {
					client.restartClient();
				}
				
				return false;
			}
			
			if(client!=null) {
				client.restartClient();
			}
			
			return true;		

		} catch(IOException e) {
			// Only I/O errors are caught here; other runtime exceptions propagate to the caller.
			if(client!=null) {
				client.operationFailed(e.toString());
			}
			return false;		
		}
	}
	
	/**
	 * Reads exactly fileSize bytes from the stream into one array, closes it, and uploads the
	 * bytes to fullClientPath with flag '\0'. The client's file name is set first so progress
	 * during the upload refers to this entry. A refused upload reports the message for error 5001,
	 * and any exception reports its text; both return false. For example, a fileSize of 0 skips
	 * the read loop and uploads an empty array.
	 */
	public static boolean updateProgram(InputStream jarContent, int fileSize, String fullClientPath, IUpdateHandler handler, IUpdaterClient client) {

		int nRead = 0;	
		
		if(client!=null) {
			client.setFileName(fullClientPath);
		}
		
		byte [] out = new byte[fileSize];

		//drain the InputStream
		try {
			// A read may return fewer bytes than asked, so the offset advances by each count until
			// the array is full.
			while(nRead < out.length) {
				int r = jarContent.read(out, nRead, out.length - nRead);
				nRead += r;
			}
			
			jarContent.close();

			if(handler.uploadFile(fullClientPath, out, '\0', client)) {
				return true;
			}
			
			if(client!=null) {
				client.operationFailed(Errors.getErrorMessage(5001));
			}
			
			return false;
			
		} catch (Exception e) {			
			if(client!=null) {
				client.operationFailed(e.toString());
			}
			return false;
		}		
	}
	
	
	/**
	 * Writes the whole buffer to out in TRANSFER_BLOCK_SIZE blocks, adding each block to the
	 * client's current progress. It then reads one reply of up to 100 bytes, writes the single
	 * byte 200, and closes the streams and the socket. The reply's leading decimal digits must
	 * equal buffer.length: a 5000-byte buffer succeeds on "5000 OK" but fails on "4999" or "OK".
	 * Any exception goes to operationFailed and returns false after closing out and the socket.
	 */
	public static boolean doUpdate(Socket sock, InputStream in, OutputStream out, byte [] buffer, IUpdaterClient client) {
		
		String err;
		
		String origLen = Integer.toString(buffer.length);
		
		try {
			// A read waits at most 10 seconds, so a silent peer ends in a timeout exception and
			// false; disabling Nagle sends each block without coalescing delay.
			sock.setSoTimeout(10000); // 10 secs
			sock.setTcpNoDelay(true);
			byte recvBuffer[] = new byte[100];
			
			int remaining = buffer.length;
			int offset = 0;
			
			String result = new String();
			
			while (offset<buffer.length) {
			
				int maxRead = TRANSFER_BLOCK_SIZE;
				
				// Only the final block is shorter, carrying whatever remains.
				if (remaining>maxRead) {
				   maxRead=TRANSFER_BLOCK_SIZE;
				} else 
					maxRead = remaining;
			
				out.write(buffer, offset, maxRead);			
				offset += maxRead;
				remaining -= maxRead;
				
				if(client!=null) {
					client.setCompletedLength(client.getCurrentLength()+ maxRead);
				}
				
			}
			
			out.flush();
			
			// A single read is taken as the whole reply; if nothing arrives, result stays empty
			// and the length check below fails.
			int n = in.read(recvBuffer);
			if(n>0) {
				result = new String(recvBuffer, 0,n);
			} 
						
			out.write(200);
			out.flush();
			
			in.close();
			out.close();
			sock.close();
			
			
			StringBuffer readLen = new StringBuffer();
			// Only the digits before the first non-digit character count toward the reported
			// length.
			for(int i=0;i<result.length();i++) {
				
				char c = result.charAt(i);
				if((c>='0') && (c<='9')) {
					readLen.append(c);
				} else {
					break;
				}				
			}
			
			if(readLen.length()==0) {
				return false;
			}
			
			int nOrigLen = Integer.parseInt(origLen);
			int nReadLen = Integer.parseInt(readLen.toString());

			if(nOrigLen!=nReadLen) {
				return false;
			} 
			
		} catch (Exception e) {
			err=e.toString();
			if(client!=null) {
				client.operationFailed(err);
			}
			try {
				out.close();
				sock.close();
			} catch (Exception e1) {
				if(client!=null) {
					client.operationFailed(e1.toString());
				}
				return false;
			}
			
			return false;
		}
		return true;
	}
	
}
