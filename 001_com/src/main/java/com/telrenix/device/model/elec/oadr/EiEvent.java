package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;

import java.util.ArrayList;

/**
 * A demand response event the device received from the server (VTN), as the device reports it:
 * <event><id/><requestID/><status/><test/><createdTime/><responseRequired/><modificationNumber/>
 * <modificationTime/><modificationReason/><vtnComment/><marketContext/><priority/><optId/><optStatus/>
 * <activePeriod>..</activePeriod><signal>..</signal>...<target><type/><id/></target>...</event>.
 * status is one of far, near, active, pendingCancel, completed, cancelled; optStatus optIn or optOut.
 */
public class EiEvent {

	/**
	 * When the event runs: <activePeriod><startTime/><actualStartTime/><endTime/><rampUpTime/>
	 * <recoveryTime/><notificationTime/><duration>..</duration><tolerance><startBefore>..</startBefore>
	 * <startAfter>..</startAfter></tolerance></activePeriod>.
	 */
	public static class ActivePeriod {
		private final XMLElement e;

		ActivePeriod(XMLElement e) {
			this.e = e;
		}

		public String getStartTime() {
			return EiEvents.text(e, "startTime");
		}

		public String getActualStartTime() {
			return EiEvents.text(e, "actualStartTime");
		}

		public String getEndTime() {
			return EiEvents.text(e, "endTime");
		}

		public String getRampUpTime() {
			return EiEvents.text(e, "rampUpTime");
		}

		public String getRecoveryTime() {
			return EiEvents.text(e, "recoveryTime");
		}

		public String getNotificationTime() {
			return EiEvents.text(e, "notificationTime");
		}

		public EiDuration getDuration() {
			return new EiDuration(EiEvents.element(e, "duration"));
		}

		public Tolerance getTolerance() {
			return new Tolerance(EiEvents.element(e, "tolerance"));
		}
	}

	/**
	 * How much earlier or later than planned the event may start; either may be null.
	 */
	public static class Tolerance {
		private final XMLElement e;

		Tolerance(XMLElement e) {
			this.e = e;
		}

		public EiDuration getStartBefore() {
			XMLElement d = EiEvents.element(e, "startBefore");
			return d == null ? null : new EiDuration(d);
		}

		public EiDuration getStartAfter() {
			XMLElement d = EiEvents.element(e, "startAfter");
			return d == null ? null : new EiDuration(d);
		}
	}

	/**
	 * What the event is for: type venID, groupID, partyID or resourceID, and the id.
	 */
	public static class Target {
		private final String type;
		private final String id;

		Target(XMLElement e) {
			type = EiEvents.text(e, "type");
			id = EiEvents.text(e, "id");
		}

		public String getType() {
			return type;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Signals and targets are read once, in document order, by the constructor. Every other getter
	 * reads the element again on each call.
	 */
	private final XMLElement e;
	private final ArrayList<EiEventSignal> signals = new ArrayList<EiEventSignal>();
	private final ArrayList<Target> targets = new ArrayList<Target>();

	public EiEvent(XMLElement e) {
		this.e = e;
		for (Object o : e.getChildren()) {
			XMLElement c = (XMLElement) o;
			if (c.getTagName().equals("signal"))
				signals.add(new EiEventSignal(c));
			else if (c.getTagName().equals("target"))
				targets.add(new Target(c));
		}
	}

	public String getId() {
		return EiEvents.text(e, "id");
	}

	public String getRequestID() {
		return EiEvents.text(e, "requestID");
	}

	public String getStatus() {
		return EiEvents.text(e, "status");
	}

	/**
	 * Only the text true, in any case, marks a test event.
	 */
	public boolean isTest() {
		return "true".equalsIgnoreCase(EiEvents.text(e, "test"));
	}

	public String getCreatedTime() {
		return EiEvents.text(e, "createdTime");
	}

	public String getResponseRequired() {
		return EiEvents.text(e, "responseRequired");
	}

	public int getModificationNumber() {
		return EiEvents.number(e, "modificationNumber");
	}

	public String getModificationTime() {
		return EiEvents.text(e, "modificationTime");
	}

	public String getModificationReason() {
		return EiEvents.text(e, "modificationReason");
	}

	public String getVtnComment() {
		return EiEvents.text(e, "vtnComment");
	}

	public String getMarketContext() {
		return EiEvents.text(e, "marketContext");
	}

	public int getPriority() {
		return EiEvents.number(e, "priority");
	}

	public String getOptId() {
		return EiEvents.text(e, "optId");
	}

	public String getOptStatus() {
		return EiEvents.text(e, "optStatus");
	}

	/**
	 * Each call makes a new wrapper over the activePeriod element.
	 */
	public ActivePeriod getActivePeriod() {
		return new ActivePeriod(EiEvents.element(e, "activePeriod"));
	}

	/**
	 * Returns the event's own list, so changes by the caller show in the event; getTargets does
	 * the same.
	 */
	public ArrayList<EiEventSignal> getSignals() {
		return signals;
	}

	public ArrayList<Target> getTargets() {
		return targets;
	}

	/**
	 * The status checks ignore case.
	 */
	public boolean isActive() {
		return EiEvents.ACTIVE.equalsIgnoreCase(getStatus());
	}

	public boolean isPendingCancel() {
		return EiEvents.PENDING_CANCEL.equalsIgnoreCase(getStatus());
	}

	public boolean isCancelled() {
		return EiEvents.CANCELLED.equalsIgnoreCase(getStatus());
	}

	public boolean isCompleted() {
		return EiEvents.COMPLETED.equalsIgnoreCase(getStatus());
	}

	/**
	 * @return true unless the user opted out of the event
	 */
	public boolean isOptedIn() {
		// A missing optStatus, or any optStatus but optOut, counts as opted in.
		return !EiEvents.OPT_OUT.equalsIgnoreCase(getOptStatus());
	}

	/**
	 * @return true while the event is still to run or running (not completed, cancelled or being
	 *         cancelled)
	 */
	public boolean canProcess() {
		// far, near and active all pass, and so does a status outside the known list.
		return !isCompleted() && !isCancelled() && !isPendingCancel();
	}

	/**
	 * The user can opt out only of an event that is still to run or running and that they have not
	 * already opted out of.
	 */
	public boolean canOptOut() {
		return canProcess() && isOptedIn();
	}
}
