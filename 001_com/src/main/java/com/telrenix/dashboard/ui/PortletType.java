package com.telrenix.dashboard.ui;

/**
 * One kind of portlet offered in the portlet dialogs: its type number (see PortletTypes) and the
 * name shown in the combo box.
 */
public class PortletType {
	private int type;
	private String name;

	public PortletType(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * Matches another PortletType or the type number itself (a portlet keeps its type as an int).
	 */
	public boolean equals(Object o) {
		// Both forms compare the type number only; the name is ignored.
		if (o instanceof PortletType) {
			return ((PortletType) o).type == type;
		}
		if (o instanceof Integer) {
			return ((Integer) o).intValue() == type;
		}
		return false;
	}

	/**
	 * The type number, the same as Integer's hash for it, in keeping with equals.
	 */
	public int hashCode() {
		return type;
	}
}
