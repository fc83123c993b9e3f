/*
 * Exercises the static Errors reporter: listeners registered with it are told each error, and a
 * GUIErrorHandler shows the message unless a listener answers false. The Handler reports the same
 * error again from inside showError to check that an error already on screen is not shown twice.
 * LastError is checked separately on a SOAP reply holding two errors.
 */
package com.telrenix.resources.errormessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ErrorsTest {
	/**
	 * Records of what the listeners heard and what the handler displayed, fresh for each test.
	 */
	private final List<String> told = new ArrayList<String>();
	private final List<String> shown = new ArrayList<String>();

	private ErrorEventListener listener(final boolean answer) {
		return new ErrorEventListener() {
			public boolean errorOccured(int errorCode, String param, Object source) {
				told.add(errorCode + " " + param + " " + source);
				return answer;
			}
		};
	}

	private class Handler implements GUIErrorHandler {
		public void showError(int errorCode, StringBuffer msg, String def) {
			shown.add(msg.toString());
			// the same error reported while it is on screen is not shown again
			Errors.showError(errorCode, "f.txt", null);
		}

		public void showError(String msgText, String title, int messageType) {
			shown.add(title + ": " + msgText);
		}
	}

	@After
	public void tearDown() {
		// Errors is used only through static calls shared by all tests, so Stop runs after each
		// one.
		Errors.Stop();
	}

	@Test
	public void listenersAndHandlerAreToldOncePerErrorWithItsMessage() {
		Errors.addErrorListener(listener(true));
		Errors.setGUIErrorHandler(new Handler());
		Errors.showError(2001, "f.txt", "dev");
		assertEquals("2001 f.txt dev", told.get(0));
		assertEquals(2, told.size()); // the listener also hears the repeat from within the dialog
		assertEquals(1, shown.size());
		// The message is the code's text in bold, then the parameter on a new line, wrapped in
		// html.
		assertEquals("<html><b>" + Errors.getErrorMessage(2001) + "</b><br>f.txt</html>", shown.get(0));

		Errors.showError(2001, "f.txt", "dev"); // the first dialog is closed: shown again
		assertEquals(2, shown.size());
		Errors.showError(Errors.getErrorMessage(902), "Title", 0);
		assertEquals("Title: Communication Error", shown.get(2));
	}

	@Test
	public void aListenerAnsweringFalseKeepsTheErrorOffScreen() {
		Errors.addErrorListener(listener(false));
		Errors.addErrorListener(listener(true));
		Errors.setGUIErrorHandler(new Handler());
		Errors.showError(501, null, null);
		// Both listeners are asked even though the first answers false, and nothing reaches the
		// handler.
		assertEquals(2, told.size());
		assertTrue(shown.isEmpty());
		assertEquals("Cannot communicate with the device", Errors.getErrorMessage(755));
	}

	@Test
	public void lastErrorReadsEachErrorOfTheReply() throws Exception {
		LastError e = new LastError("<s:Envelope><s:Body><LastError>"
				+ "<error><code>-251006</code><param1> 40 </param1></error>"
				+ "<error><code>-200000</code><param1>LINK_TABLE_FULL</param1><param2>1A.2B.3C</param2></error>"
				+ "</LastError></s:Body></s:Envelope>");
		assertEquals(2, e.getErrors().size());
		assertEquals(-251006, e.getErrors().get(0).code);
		// param1 keeps its surrounding spaces; the missing param2 is null.
		assertEquals(" 40 ", e.getErrors().get(0).param1);
		assertNull(e.getErrors().get(0).param2);
		assertEquals("1A.2B.3C", e.getErrors().get(1).param2);
	}
}
