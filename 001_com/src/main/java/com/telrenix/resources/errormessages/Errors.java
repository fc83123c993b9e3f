package com.telrenix.resources.errormessages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports errors by code: every registered ErrorEventListener is told, and unless one of them
 * answers false the message of the code is shown through the registered GUIErrorHandler (on
 * stderr when there is none). The error on screen is the status: the same error reported again
 * while it is shown (by another thread, or from within the dialog) is not shown twice.
 */
public class Errors {

	/**
	 * Copy-on-write lets showError iterate while listeners are added or removed, even from within
	 * a listener.
	 */
	private static final List<ErrorEventListener> listeners = new CopyOnWriteArrayList<ErrorEventListener>();
	/**
	 * showError reads this once into a local, so removing the handler midway does not lead to a
	 * call on null.
	 */
	private static volatile GUIErrorHandler guiHandler = null;
	/** Code and parameter of the error on screen, null when none. */
	private static String status = null;

	/** Device last-error codes of the mail client; param1 then holds the mail server's reply. */
	private static final int SMTP_ERRORS_FIRST = -50999, SMTP_ERRORS_LAST = -50000;

	public static void addErrorListener(ErrorEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeErrorListener(ErrorEventListener listener) {
		listeners.remove(listener);
	}

	public static void setGUIErrorHandler(GUIErrorHandler handler) {
		guiHandler = handler;
	}

	public static void removeGUIErrorHandler() {
		guiHandler = null;
	}

	/**
	 * Forgets the error on screen, so the same error is shown again when next reported.
	 */
	public static synchronized void resetStatus() {
		status = null;
	}

	/**
	 * Drops the listeners and the handler when the console closes; later errors only go to stderr.
	 */
	public static void Stop() {
		// Listeners and handler are dropped first. The status reset then takes the class lock.
		listeners.clear();
		guiHandler = null;
		resetStatus();
	}

	public static void showError(int errorCode, String param) {
		showError(errorCode, param, null);
	}

	/**
	 * @param param detail added to the message (a file name, an exception text), or null
	 * @param source the object that met the error, handed to the listeners
	 */
	public static void showError(int errorCode, String param, Object source) {
		boolean show = true;
		// Every listener is told, even after one has answered false. No listener can keep the
		// others from hearing of an error.
		for (ErrorEventListener listener : listeners) {
			if (!listener.errorOccured(errorCode, param, source)) {
				show = false;
			}
		}
		if (!show) {
			return;
		}
		// The key joins code and param: 404 with a null param gives "404:null". The same code with
		// another param is a different error.
		String key = errorCode + ":" + param;
		synchronized (Errors.class) {
			// The same error already on screen is dropped, including a report from inside the
			// handler's own dialog on this thread.
			if (key.equals(status)) {
				return;
			}
			status = key;
		}
		// The status stays set while the handler runs, which for a modal dialog is until it
		// closes.
		try {
			String message = getErrorMessage(errorCode);
			StringBuffer msg = new StringBuffer("<html><b>").append(message).append("</b>");
			if (param != null) {
				msg.append("<br>").append(param);
			}
			msg.append("</html>");
			// Plain text form: message "Failed writing the file" with param "a.cfg" gives "Failed
			// writing the file a.cfg".
			String def = param == null ? message : message + " " + param;
			GUIErrorHandler handler = guiHandler;
			if (handler != null) {
				handler.showError(errorCode, msg, def);
			} else {
				System.err.println("Error " + errorCode + ": " + def);
			}
		} finally {
			// Cleared only if it still holds this key, since resetStatus or another error may have
			// changed it meanwhile.
			synchronized (Errors.class) {
				if (key.equals(status)) {
					status = null;
				}
			}
		}
	}

	/**
	 * This form skips the listeners and the duplicate check, so it is shown every time.
	 */
	public static void showError(String msgText, String title, int messageType) {
		GUIErrorHandler handler = guiHandler;
		if (handler != null) {
			handler.showError(msgText, title, messageType);
		} else {
			System.err.println(title + ": " + msgText);
		}
	}

	/**
	 * The message of an error code of the console or of the device's replies; never null.
	 * Messages 4001 holds $minLength and $maxLength for the caller to fill in.
	 */
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
		case -1: return "No response from the device";
		case 401: return "Authentication failed: wrong user id or password";
		case 404: return "The device does not know this request";
		case 500: return "The device could not process the request";
		case 501: return "The request failed";
		case 503: return "The device is busy, please try again later";
		case 600: return "The value is out of range";
		case 902: return "Communication Error";
		case 906: return "An event arrived for an unknown subscription";
		case 1000: return "The device sent a reply that could not be read";
		case 1001: return "Failed setting up the user interface";
		case 1002: return "Failed writing the file";
		case 1020: return "Failed opening the port for device events";
		case 1023: return "The connection for device events timed out";
		case 1024: return "The connection for device events was lost";
		case 1025: return "The device sent configuration or security data that could not be read";
		case 1026: return "Failed closing the connection for device events";
		case 1100: return "Failed loading a resource of the console";
		case 1200: return "Failed finding the address of this computer";
		case 1301: return "The device did not answer in time";
		case 1500: return "Failed creating the report";
		case 1600: return "The operation failed";
		case 2000: return "Failed reading the files of the device";
		case 2001: return "Failed reading a file from the device";
		case 2002: return "Failed opening the archive";
		case 2003: return "The device sent a list of files that could not be read";
		case 2005: return "Failed writing a temporary file";
		case 2006: return "Failed clearing the configuration of the device";
		case 2007: return "Failed saving the backup";
		case 2020: return "Failed opening the floor plan";
		case 4000: return "Names must not contain &lt; or &gt;";
		case 4001: return "Names must be $minLength to $maxLength characters long, without &lt; or &gt;";
		case 5001: return "Failed sending the file to the device";
		case 5002: return "The device refused the update";
		case 6000: return "The scene was not found";
		case 6001: return "The folder was not found";
		case 7000: return "The address is not valid";
		case 8000: return "The latitude is not valid";
		case 8001: return "The longitude is not valid";
		case 8002: return "The time zone is not valid";
		case 9000: return "Failed installing the SSL certificate";
		case 11000: return "Please enter the address of the server";
		case 15000: return "Failed starting real time reporting on the energy monitor";
		case 16000: return "The name holds a character that is not allowed";
		case 16001: return "Names have at most 8 characters, and an extension of at most 3";
		case 16002: return "Names must not hold more than one dot";
		case 16003: return "Failed renaming";
		case 16004: return "Failed creating the folder";
		case 16005: return "Failed removing";
		case 20003: return "The e-mail address is not valid";
		case 30001: return "The IP address is not valid";
		case 30002: return "The subnet mask is not valid";
		case 30003: return "The gateway address is not valid";
		case 30004: return "The DNS server address is not valid";
		case 40001: return "The very near time must be shorter than the near time";
		case 40002: return "The near time must be shorter than the far time";
		}
		// Codes 701 to 799 that are not listed above share one message: 750 gives "Cannot
		// communicate with the device".
		if (errorCode > 700 && errorCode < 800) {
			return "Cannot communicate with the device";
		}
		// Any other code gives its number, e.g. "Error 123".
		return "Error " + errorCode;
	}

	/**
	 * The headline of an error code of the device's last error (GetLastError).
	 */
	public static String getLastError(int errorCode) {
		if (isSMTPError(errorCode)) {
			return "Failed sending the e-mail";
		}
		if (errorCode == -251006) {
			return "The radio module reported an error";
		}
		return "The request failed (error " + errorCode + ")";
	}

	public static boolean isSMTPError(int errorCode) {
		// Both ends are inclusive: -50999 through -50000.
		return errorCode >= SMTP_ERRORS_FIRST && errorCode <= SMTP_ERRORS_LAST;
	}

	/**
	 * The meaning of the mail server's reply, given as it starts: with its three digit code.
	 */
	public static String getSMTPError(String reply) {
		if (reply == null) {
			return null;
		}
		// Only the first three characters after trimming are matched, so "550 5.1.1 User unknown"
		// matches "550". A trimmed reply shorter than three characters is matched whole.
		String code = reply.trim().length() >= 3 ? reply.trim().substring(0, 3) : reply.trim();
		String text;
		switch (code) {
		case "421": text = "The mail server is not available"; break;
		case "450": case "550": text = "The mailbox is not available"; break;
		case "451": text = "The mail server met an error"; break;
		case "452": case "552": text = "The mail server is out of storage"; break;
		case "500": case "501": case "502": case "503": case "504": text = "The mail server refused the command"; break;
		case "530": text = "The mail server requires authentication"; break;
		case "535": text = "The mail server refused the user id or password"; break;
		case "551": case "553": text = "The address is not accepted by the mail server"; break;
		case "554": text = "The mail server refused the message"; break;
		// An unknown code returns the reply as given, untrimmed and without a headline.
		default: return reply;
		}
		// " 535 Bad login " gives "The mail server refused the user id or password (535 Bad
		// login)".
		return text + " (" + reply.trim() + ")";
	}
}
