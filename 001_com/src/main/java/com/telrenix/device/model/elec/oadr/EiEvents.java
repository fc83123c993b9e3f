package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The demand response events the device holds, as REST /rest/oadr returns them:
 * <events><event>..</event>...</events> (see EiEvent). An event is opted in or out with REST
 * /rest/oadr/opt/in/ID or /rest/oadr/opt/out/ID.
 */
public class EiEvents implements Iterable<EiEvent> {

	static final String ACTIVE = "active";
	static final String COMPLETED = "completed";
	static final String CANCELLED = "cancelled";
	static final String PENDING_CANCEL = "pendingCancel";
	static final String OPT_OUT = "optOut";

	private final ArrayList<EiEvent> events = new ArrayList<EiEvent>();

	public EiEvents(XMLElement e) {
		for (Object o : e.getChildren()) {
			if (((XMLElement) o).getTagName().equals("event"))
				events.add(new EiEvent((XMLElement) o));
		}
	}

	public int size() {
		return events.size();
	}

	/**
	 * @return the event with this id, or null
	 */
	public EiEvent get(String id) {
		// A null id matches no event, not even one whose own id is null.
		for (EiEvent e : events) {
			if (id != null && id.equals(e.getId()))
				return e;
		}
		return null;
	}

	@Override
	public Iterator<EiEvent> iterator() {
		return events.iterator();
	}

	/**
	 * @param opt true to opt in, false to opt out
	 * @return the REST path that opts the event in or out, or null when it has no id
	 */
	public static String getOptURL(EiEvent event, boolean opt) {
		if (event == null || event.getId() == null)
			return null;
		// The id is form-encoded as UTF-8, so a space becomes "+": id "a b" with opt true gives
		// "/rest/oadr/opt/in/a+b".
		return String.format("/rest/oadr/opt/%s/%s", opt ? "in" : "out",
				URLEncoder.encode(event.getId(), StandardCharsets.UTF_8));
	}

	/**
	 * @return the first child element of e with this tag, or null
	 */
	static XMLElement element(XMLElement e, String tag) {
		if (e == null)
			return null;
		for (Object o : e.getChildren()) {
			// Only direct children are searched. Deeper descendants with the same tag are not
			// found.
			if (((XMLElement) o).getTagName().equals(tag))
				return (XMLElement) o;
		}
		return null;
	}

	/**
	 * @return the text of the first child element of e with this tag, or null
	 */
	static String text(XMLElement e, String tag) {
		XMLElement c = element(e, tag);
		// Contents are trimmed, so a tag holding only whitespace gives "" rather than null.
		return c == null ? null : c.getContents().trim();
	}

	/**
	 * @return the number in the first child element of e with this tag, 0 when none
	 */
	static int number(XMLElement e, String tag) {
		// A missing tag (null text) and text that is no whole number, such as "12.5", both give 0.
		// This 0 cannot be told from a real zero.
		try {
			return Integer.parseInt(text(e, tag));
		} catch (Exception ex) {
			return 0;
		}
	}
}
