package com.telrenix.ui.d2d;

import com.telrenix.ui.UDProgressBar;

/**
 * The Class UDTriggerPlatform.
 */
public abstract class UDTriggerPlatform {
	
	/**
	 * Refresh trigger status.
	 *
	 * @return true, if successful
	 */
	public abstract boolean refreshTriggerStatus();

    /**
     * Save a trigger to the target device.
     *
     * @param ref The ID of the trigger to be saved.
     * @param xml The trigger in XML format.
     * @return true, if successful
     */
    public abstract boolean saveTrigger(int ref, StringBuffer xml);
    
    /**
     * (re)load the trigger list from the target device.
     *
     * @param key The last known key of the trigger list of this device (can be null if key is unknown).
     * @return true, if successful
     */
    public abstract boolean reloadTriggers(final String key);
    
    /**
     * load the trigger list from the target device.
     *
     * @param progressBar the progress bar
     * @return true, if successful
     */
    public abstract boolean loadTriggers(final UDProgressBar progressBar) ;
    
    /**
     * Send a command to the target device.
     *
     * @param action the action
     * @param point the point
     * @return true, if successful
     */
    public abstract boolean sendSoapCommand(final String action, final int point);

    /**
     * Send a command to the target device.
     *
     * @param action the action
     * @param arg the arg
     * @return true, if successful
     */
    public abstract boolean sendSoapCommand(final String action, final String arg);
    
    /**
     * Send a command to the target device with a longer timeout.
     *
     * @param action the action
     * @param arg the arg
     * @return true, if successful
     */
    public abstract boolean sendSoapCommandLongTimeout(final String action, final String arg);
    
    /**
     * Send a new key soap command.
     *
     * @param confirm the confirm
     * @return true, if successful
     */
    public abstract boolean sendNewKeySoapCommand(final boolean confirm);
    
}
