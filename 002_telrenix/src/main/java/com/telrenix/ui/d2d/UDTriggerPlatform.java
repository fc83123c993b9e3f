/*
 * Declares what a platform must provide to load, reload, save and refresh triggers and to send
 * SOAP commands, each reporting success as a boolean.
 */
package com.telrenix.ui.d2d;

public abstract class UDTriggerPlatform
{
	public abstract boolean refreshTriggerStatus();
	public abstract boolean saveTrigger(int triggerNum, StringBuffer trig);
	public abstract boolean reloadTriggers(String fileName);
	public abstract boolean loadTriggers();
	public abstract boolean sendSoapCommand(String cmd, int size);
	public abstract boolean sendSoapCommand(String cmd, String arg);
	public abstract boolean sendSoapCommandLongTimeout(String cmd, String arg);
	public abstract boolean sendNewKeySoapCommand(boolean newkey);
    public abstract boolean isLoadingTriggers();

}
