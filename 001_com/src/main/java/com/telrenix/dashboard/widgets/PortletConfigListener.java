/*
 * Contract for any class that can supply a UDPopupMenu to use as a portlet configuration menu.
 */
package com.telrenix.dashboard.widgets;

public interface PortletConfigListener {
	public UDPopupMenu getPortletConfigMenu();
}
