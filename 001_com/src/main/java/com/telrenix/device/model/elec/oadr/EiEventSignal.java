/*
 * Builds a read-only view of one signal element. The constructor takes id, name, type and status
 * from the first child with each tag through EiEvents.text, and wraps every interval child in an
 * EiInterval in document order. The status tests compare without regard to case against the shared
 * constants in EiEvents, so a missing status makes all four tests false.
 */
package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

import java.util.ArrayList;

/**
 * A signal of an event (for example SIMPLE levels or prices) with its intervals:
 * <signal><id/><name/><type/><status/><interval>..</interval>...</signal>.
 */
public class EiEventSignal {

	private final String id;
	private final String name;
	private final String type;
	private final String status;
	private final ArrayList<EiInterval> intervals = new ArrayList<EiInterval>();

	public EiEventSignal(XMLElement e) {
		id = EiEvents.text(e, "id");
		name = EiEvents.text(e, "name");
		type = EiEvents.text(e, "type");
		status = EiEvents.text(e, "status");
		// Only direct children are looked at: each one is cast to XMLElement, and a child with any
		// other tag is skipped.
		for (Object o : e.getChildren()) {
			if (((XMLElement) o).getTagName().equals("interval"))
				intervals.add(new EiInterval((XMLElement) o));
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public ArrayList<EiInterval> getIntervals() {
		return intervals;
	}

	public boolean isActive() {
		return EiEvents.ACTIVE.equalsIgnoreCase(status);
	}

	public boolean isCompleted() {
		return EiEvents.COMPLETED.equalsIgnoreCase(status);
	}

	public boolean isCancelled() {
		return EiEvents.CANCELLED.equalsIgnoreCase(status);
	}

	public boolean isPendingCancel() {
		return EiEvents.PENDING_CANCEL.equalsIgnoreCase(status);
	}
}
