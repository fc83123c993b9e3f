package com.telrenix.device.model.lists;

import java.util.ArrayList;

/**
 * The variables a notification's text can hold, which the device fills in when it sends it:
 * ${sys.date}, ${sys.time}, ${sys.name} and ${var.TYPE.ID} for the integer (1) and state (2)
 * variables.
 */
public class UDContentListVariables {

	public static class Entry {
		private final String label;
		private final String value;

		public Entry(String label, String value) {
			this.label = label;
			this.value = value;
		}

		/**
		 * @return the text to put in the notification
		 */
		public String getValue() {
			return value;
		}

		public String toString() {
			return label;
		}
	}

	/**
	 * System comes first. Its null list makes getSortedEntries give the fixed system entries.
	 */
	public static final UDContentListVariables[] allLists = {
		new UDContentListVariables("System", null),
		new UDContentListVariables("Integer Variables", UDManagedContentList.intVariableContent),
		new UDContentListVariables("State Variables", UDManagedContentList.stateVariableContent),
	};

	private final String name;
	private final UDManagedContentList variables;

	private UDContentListVariables(String name, UDManagedContentList variables) {
		this.name = name;
		this.variables = variables;
	}

	public ArrayList<Entry> getSortedEntries() {
		ArrayList<Entry> l = new ArrayList<Entry>();
		if (variables == null) {
			l.add(new Entry("Date", "${sys.date}"));
			l.add(new Entry("Time", "${sys.time}"));
			l.add(new Entry("Controller Name", "${sys.name}"));
			return l;
		}
		// The summary list is enough here, since only id and name are used.
		for (UDContentListEntry e : variables.getSummaryContentList().getEntriesSortedByName())
			l.add(new Entry(e.getName(), String.format("${var.%d.%d}", variables.getListId(), e.getId())));
		return l;
	}

	public String toString() {
		return name;
	}
}
