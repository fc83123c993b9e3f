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

import javax.swing.JOptionPane;

public class UDUpdater {
	private static final String UPDATE_VERIFICATION_FILE			= "WEB/DRIVER.XML";
	private static final String UPDATE_VERIFICATION_FILE_W_PREFIX	= "/WEB/DRIVER.XML";
	private static final String SYSTEM_LOAD_VERIFICATION_FILE		= "/CONF/0.UND";
	private static final String BILLING_DIRECTORY		= "/CONF/BILLING";
	


	public static ZipFile getUpdateImage(Object object,String username, String password) throws Exception {
		if(object == null || !(object instanceof UDAutoUpdate.UDPlatform))
			return null;
		
		UDAutoUpdate.UDPlatform platform = (UDAutoUpdate.UDPlatform)object;
		
		InputStream is;
		try {
			is = UDHTTPUtil.getRemoteStream(platform.code,username,password);
			if (is == null) return null;
			BufferedInputStream bis = new BufferedInputStream(is);
			final File fileName = new File(Constants.AUTO_UPDATE_FILE);

			FileOutputStream fos = new FileOutputStream(fileName);
			byte[] chunk = new byte[100*1024];
			int chunkLen = 0;
			while((chunkLen = bis.read(chunk)) != -1) {
				fos.write(chunk,0,chunkLen);
			}
			bis.close();
			fos.close();
			return new ZipFile(fileName);
		} catch (Exception e) {
			e.printStackTrace();
			Errors.showError("Failed Retrieving the Update Image", "AutoUpdate Status", JOptionPane.ERROR_MESSAGE);
			throw new Exception("");
		}			
	}

	public static boolean update(IUpdateHandler client, ZipFile zipFile, boolean bsystemLoad, IUpdaterClient updaterClient) {
		String rebootFile = null;
		String networkConfigString  = null;
		int totalLen = 0;
		NetworkConfig currentNetworkConfig = null;
		
		if (updaterClient != null) {
			currentNetworkConfig = updaterClient.getCurrentNetworkConfig();
		}
		try {						
			ZipEntry	ze		= null;
			boolean		verified = false;
			
			Enumeration<?> enums = zipFile.entries();
			
			// verify via driver file, or via system config file for a system load
			while (enums.hasMoreElements()) {
				ze = (ZipEntry) enums.nextElement();	
				String name = ze.getName();
				if (!name.startsWith("/")) {
					name = "/"+name;
				}
				if (bsystemLoad) {
					if (name.equals(SYSTEM_LOAD_VERIFICATION_FILE) ) {
						verified = true;
					}
				} else {
					if ( name.equals(UPDATE_VERIFICATION_FILE) || name.equals(UPDATE_VERIFICATION_FILE_W_PREFIX) ) {
						verified = client.verifyUpdatePackage(zipFile.getInputStream(ze),ze.getSize());
						if (!verified) {
							break;
						}
					}
				}	
				if (!ze.isDirectory()) {
					totalLen += ze.getSize();
				}
			}
			// initialize UI
			if (updaterClient != null) {
				updaterClient.setMinimumLength(0);
				updaterClient.setMaximumLength(totalLen+2);
			}
			
			// report a failed verification
			if (!verified) {
				if (bsystemLoad) {
					if (updaterClient != null) {
						updaterClient.operationFailed("Invalid system configuration file");
					}
					return false;			
				}
				if (updaterClient != null) {
					updaterClient.operationFailed("Invalid or incompatible upgrade file");
				}
				return false;
			}
			
			// now the verification is successful. do the work now!
			
			enums = zipFile.entries();
			
			while (enums.hasMoreElements()) {
				ze = (ZipEntry) enums.nextElement();	
				if (ze.isDirectory()) continue;
			
				String name = ze.getName();
				if (!name.startsWith("/")) {
					name = "/"+name;
				}
				

				if (name.toUpperCase().indexOf(BILLING_DIRECTORY,0) >= 0) {
					StringTokenizer st = new StringTokenizer(name,"/");
					String id = null;
					for(int i=0; i<3; i++) {
						if (!st.hasMoreTokens()) {
							break;
						}
						id = st.nextToken();
					}
					boolean uploadable = true;
					try {
						Integer.parseInt(id);
						id = String.format("%s/%s", BILLING_DIRECTORY,id);
					} catch (Exception e) {
						uploadable = false;
					}
					if (uploadable ) {
						if (!client.uploadFile(id, null, '\u0003', updaterClient)) {
							zipFile.close();
							return false;
						}
					} 				
				} 
				
				if (name.indexOf(".img") > 0) {
					rebootFile = name;
				}
				if (!updateProgram(zipFile.getInputStream(ze), (int)ze.getSize(), name, client,updaterClient)) {
					zipFile.close();
					return false;
				}
				
				if (name.equals("/CONF/NETWORK.CFG")) {
					int size = (int)ze.getSize();
					byte[] buf = new byte[size];
					InputStream is = zipFile.getInputStream(ze);
					int cursor = 0;
					try {
						while (cursor < size) {
							cursor += is.read(buf,cursor,size-cursor);
						}
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					networkConfigString = new String(buf);
				}
				
			}	
			zipFile.close();
			
			if (networkConfigString != null && updaterClient != null) {
				NetworkConfig newNetworkConfig = new NetworkConfig(networkConfigString,client.isTLSSupported());
				if (currentNetworkConfig != null ) {
					if (!newNetworkConfig.equals(currentNetworkConfig)) {
						updaterClient.configureNetwork(client, currentNetworkConfig, newNetworkConfig);
					}
				}
			}			
			
			if (rebootFile != null || bsystemLoad) {
				try {
					if (updaterClient != null) {
						updaterClient.initiateDeviceReboot(client, rebootFile);
					} else {
						client.reboot(rebootFile);
					}
				} catch(Exception e) {
					if (updaterClient != null) {
						updaterClient.restartClient();
					}					
					return false;
				}
			}
			if (updaterClient != null) {
				updaterClient.restartClient();			
			}
			return true;
		} catch(IOException e) {
			if (updaterClient != null) {
				updaterClient.operationFailed(e.toString());
			}
			return false;
		}			
	}

	public static boolean updateProgram(InputStream is, int fileLen, String fileName, IUpdateHandler client,
			IUpdaterClient updaterClient) {	
		if (updaterClient != null) {
			updaterClient.setFileName(fileName);
		}
		byte[] buf = new byte[fileLen];
		try {
			// read the entire file into memory buffer			
			int cursor = 0;
			while (cursor < fileLen) {
				cursor += is.read(buf,cursor,fileLen-cursor);
			}
			is.close();

			IUpdaterResponse response;
			response = client.requestProgramUpdate(fileName, buf.length);

			if (response != null) {
				if (response != null && response.hasSucceeded()) {
					if (doUpdate(response.getSocket(), response.getInputStream(), response.getOutputStream(), buf, updaterClient)) {
						return true;
					}	
					if (updaterClient != null) {
						updaterClient.operationFailed(Errors.getErrorMessage(5001));
					}
					return false;					
				}
				if (updaterClient != null) {
					updaterClient.operationFailed(Errors.getErrorMessage(5002));				
				}
				return false;				
			}
			
			if (client.uploadFile(fileName, buf, '\0', updaterClient)) {
				return true;
			}
			if (updaterClient != null) {
				updaterClient.operationFailed(Errors.getErrorMessage(5001));
			}
			return false;
		} catch(Exception ioe) {
			if (updaterClient != null) {
				updaterClient.operationFailed(ioe.toString());
			}
			return false;
		}
	}

	public static boolean doUpdate(Socket sock, InputStream is, OutputStream os, byte[] buffer,
			IUpdaterClient updaterClient) {
		String len = Integer.toString(buffer.length);

		try {	
			sock.setSoTimeout(10000);
			sock.setTcpNoDelay(true);

			int dataChunk = 2048;

			// get the buffer ready for return acknowledgement
			byte[] svrAck = new byte[100];
			String s = new String();
			int sendlen = buffer.length;
			int sentlen = 0;
			int recvlen = 0;
			// send in chunks of at most dataChunk bytes
			while (sentlen < buffer.length) {
				int chunkLen = sendlen > dataChunk ? dataChunk : sendlen;
				os.write(buffer, sentlen, chunkLen);
				sentlen += chunkLen;
				sendlen -= chunkLen;

				if (updaterClient != null) {
					updaterClient.setCompletedLength(updaterClient.getCurrentLength()+chunkLen);
				}
				
			}		
			os.flush();

			// now read the ack, and store it
			recvlen = is.read(svrAck);
			if (recvlen > 0) {
				s = new String(svrAck,0,recvlen);
			}
			// now write a successfull termination ack
			os.write(200);
			os.flush();
			// close all the streams now
			is.close();
			os.close();
			sock.close();
			StringBuffer sb = new StringBuffer();
			// s has the length of the file uploaded					
			for (int i=0; i< s.length(); i++) {
				char c = s.charAt(i);
				if (c >= '0' && c <= '9') {
					sb.append(c);
				} else {
					break;
				}
			}
			if (sb.length() == 0) {
				return false;
			}

			if (Integer.parseInt(len) == Integer.parseInt(sb.toString()) ) {
				return true;
			}
			return false;
		} catch (Exception e) {
			if (updaterClient != null) {
				updaterClient.operationFailed(e.toString());
			}
			try {
				os.close();
				sock.close();
				return false;
			} catch (Exception e2) {
				if (updaterClient != null) {
					updaterClient.operationFailed(e2.toString());
				}
				return false;
			}
		}
	}	
}
