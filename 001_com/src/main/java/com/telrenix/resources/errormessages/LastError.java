package com.telrenix.resources.errormessages;

import com.nanoxml.XMLElement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The errors of the device's last failed request (GetLastError). The reply lists one element per
 * error, each with code, param1 and param2 children:
 * <pre>&lt;LastError&gt;&lt;error&gt;&lt;code&gt;-251006&lt;/code&gt;&lt;param1&gt;..&lt;/param1&gt;&lt;param2&gt;..&lt;/param2&gt;&lt;/error&gt;&lt;/LastError&gt;</pre>
 * A SOAP envelope around it is skipped.
 */
public class LastError {

	public static class Error {
		public int code;
		public String param1;
		public String param2;
	}

	private final List<Error> errors = new ArrayList<Error>();

	/**
	 * Throws when the body is not XML or a code is not a number.
	 */
	public LastError(String body) throws Exception {
		XMLElement root = new XMLElement();
		root.parseFromReader(new StringReader(body));
		// The envelope is unwrapped by position: its first child, then that child's first child,
		// must be the LastError element.
		if (root.getTagName().equals("s:Envelope")) {
			root = (XMLElement) ((XMLElement) root.getChildren().elementAt(0)).getChildren().elementAt(0);
		}
		// Every child becomes one Error, whatever its tag. A missing code leaves 0, and missing
		// params stay null.
		for (Object o : root.getChildren()) {
			Error error = new Error();
			for (Object p : (Vector<?>) ((XMLElement) o).getChildren()) {
				XMLElement e = (XMLElement) p;
				if (e.getTagName().equals("code")) {
					// Whitespace around the number is allowed. Anything else non-numeric throws
					// out of the constructor.
					error.code = Integer.parseInt(e.getContents().trim());
				} else if (e.getTagName().equals("param1")) {
					error.param1 = e.getContents();
				} else if (e.getTagName().equals("param2")) {
					error.param2 = e.getContents();
				}
			}
			errors.add(error);
		}
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<Error> getErrors() {
		return errors;
	}
}
