package com.telrenix.autoupdate;

import com.telrenix.device.model.NetworkConfig;

/**
 * The user side of an update: progress, failures and the questions UDUpdater asks while it installs.
 */
public interface IUpdaterClient {
	public void operationFailed(String commandKey);
	/**
	 * Upload progress is given as lengths: the minimum and maximum set the range, and the
	 * completed length moves within it.
	 */
	public void setCompletedLength(int x);
	public void setMaximumLength(int x);
	public void setMinimumLength(int x);
	public int getCurrentLength();
	public void setFileName(String name);
	public void initiateDeviceReboot(IUpdateHandler handler, String command);
	public NetworkConfig getCurrentNetworkConfig();
	public void configureNetwork(IUpdateHandler handler, NetworkConfig oldConfig, NetworkConfig newConfig);
	public void restartClient();
}
