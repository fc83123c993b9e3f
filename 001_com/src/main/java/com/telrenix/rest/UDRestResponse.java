package com.telrenix.rest;

import com.nanoxml.XMLElement;

/**
 * The answer to a REST GET. A data resource answers with its document; a command answers with a
 * status document <RestResponse succeeded="true|false"><status>n</status></RestResponse>. A null
 * body means the request failed.
 */
public class UDRestResponse {

	private final String body;
	private boolean succeeded;
	private int status;

	public UDRestResponse(String body) {
		this.body = body;
		// A body that is not a status document counts as success with status 200. Only a null body
		// fails, with status -1.
		this.succeeded = body != null;
		this.status = body != null ? 200 : -1;
		if (body == null || !body.trim().startsWith("<RestResponse"))
			return;
		try {
			XMLElement e = new XMLElement();
			e.parseString(body);
			// A status document without the succeeded attribute counts as success.
			succeeded = "true".equalsIgnoreCase(e.getProperty("succeeded", "true"));
			for (Object o : e.getChildren()) {
				XMLElement c = (XMLElement) o;
				if (c.getTagName().equals("status"))
					status = Integer.parseInt(c.getContents().trim());
			}
		} catch (Exception ex) {
			// A broken status document fails. The status keeps whatever was read before the error.
			succeeded = false;
		}
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	public String getBody() {
		return body;
	}

	public int getStatus() {
		return status;
	}
}
