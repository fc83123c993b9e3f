package com.telrenix.resources.errormessages;

/**
 * Told of every error Errors.showError reports by code, before it is shown.
 */
public interface ErrorEventListener {
	/**
	 * @param source the object that met the error (a device, a parser), or null
	 * @return false when the error must not be shown: the listener has dealt with it
	 */
	public boolean errorOccured(int errorCode, String param, Object source);
}
