package com.telrenix.resources.errormessages;

/**
 * Shows the errors Errors reports; the console registers its GUISystem through
 * Errors.setGUIErrorHandler.
 */
public interface GUIErrorHandler {
	/**
	 * An error by code: msg is the message as shown (HTML), def the same as plain text.
	 */
	public void showError(int errorCode, StringBuffer msg, String def);

	/**
	 * Errors calls this for free text messages, with no listener call and no duplicate check.
	 * messageType is passed through unchanged.
	 */
	public void showError(String msgText, String title, int messageType);
}
