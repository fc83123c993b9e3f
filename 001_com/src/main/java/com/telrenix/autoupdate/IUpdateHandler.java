package com.telrenix.autoupdate;

import com.telrenix.device.model.NetworkConfig;

import java.io.InputStream;

/**
 * The device side of an update: what UDUpdater needs from the device it installs on.
 */
public interface IUpdateHandler {
	/**
	 * Sends one file of the update to the device; the client receives the upload's progress and
	 * failures.
	 */
	public boolean uploadFile(String fileName, byte[] data, char flags, IUpdaterClient client);
	public boolean saveAndProcessSystemConfigurationFile(String fileName, String data);
	public boolean reboot(String command);
	public boolean isClientAuthenticated();
	public boolean verifyUpdatePackage(InputStream is, long len);
	public NetworkConfig getNetworkConfig();
	public boolean isTLSSupported();
	/**
	 * Asks to send the program; when it succeeds, its contentLength bytes are streamed on the
	 * response's socket.
	 */
	public IUpdaterResponse requestProgramUpdate(String programPathName, int contentLength);
}
