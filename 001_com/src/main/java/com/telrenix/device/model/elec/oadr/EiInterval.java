/*
 * Holds one interval of a signal as EiEventSignal parses it. Each text field is the trimmed
 * contents of the first child with that tag, or null when the tag is absent. A duration is built
 * only when a duration child exists, while a Value is always built, so getValue never returns
 * null. The status tests compare without regard to case against the constants in EiEvents.
 */
package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

/**
 * One interval of an event signal: <interval><id/><status/><startTime/><endTime/><mode/>
 * <duration>..</duration><value type="level">1</value></interval>.
 */
public class EiInterval {

	/**
	 * The value of an interval and what it is (level, price, delta ...).
	 */
	public static class Value {
		private final String type;
		private final String value;

		Value(XMLElement e) {
			// Without a value element the type is null and the text is empty, so toString gives ""
			// rather than null.
			type = e == null ? null : e.getProperty("type");
			value = e == null ? "" : e.getContents().trim();
		}

		public String getType() {
			return type;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private final String id;
	private final String status;
	private final String startTime;
	private final String endTime;
	private final String mode;
	private final EiDuration duration;
	private final Value value;

	public EiInterval(XMLElement e) {
		id = EiEvents.text(e, "id");
		status = EiEvents.text(e, "status");
		startTime = EiEvents.text(e, "startTime");
		endTime = EiEvents.text(e, "endTime");
		mode = EiEvents.text(e, "mode");
		XMLElement d = EiEvents.element(e, "duration");
		// Null when the interval has no duration child.
		duration = d == null ? null : new EiDuration(d);
		value = new Value(EiEvents.element(e, "value"));
	}

	public String getId() {
		return id;
	}

	public EiDuration getDuration() {
		return duration;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Value getValue() {
		return value;
	}

	public String getMode() {
		return mode;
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
