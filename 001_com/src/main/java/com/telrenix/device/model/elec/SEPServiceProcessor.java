package com.telrenix.device.model.elec;

import com.telrenix.common.UDCleanup;
import com.telrenix.upnp.UDIWebServiceProcessor;

/**
 * Singleton that sends requests to the device's smart energy ("UDISEPWebServices") service.
 */
public class SEPServiceProcessor extends UDIWebServiceProcessor {

	private static SEPServiceProcessor instance = null;

	private SEPServiceProcessor() {
		super("UDISEPWebServices", null);
	}

	/**
	 * @return the processor, or null once the console is closing
	 */
	public static synchronized SEPServiceProcessor getInstance() {
		// While the console is closing, no new processor is made, so callers must handle null.
		if (instance == null && !UDCleanup.isClosing()) {
			instance = new SEPServiceProcessor();
			UDCleanup.registerHandler(new UDCleanup.Handler("SEPServiceProcessor") {
				@Override
				public void cleanup() {
					// After cleanup, the next getInstance makes a fresh processor unless closing
					// is under way.
					instance = null;
				}
			});
		}
		return instance;
	}

	/**
	 * Tells the meter that the user read the utility's message.
	 */
	public boolean sendSEMessageConfirmation(int messageId) {
		StringBuffer sb = new StringBuffer();
		// messageId is an int, so the body needs no escaping; 7 gives <id>7</id>.
		sb.append("<id>").append(messageId).append("</id>");
		return submitSimpleRequest("ConfirmMessage", sb);
	}
}
