/*
 * Contract for creating a portlet from saved state, filling in a new portlet, and removing an
 * existing one.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.ui.PortletState;

public interface IPortletTemplate {
	public	UDPortlet 		create(PortletState 	state);
	public	void			populate(UDPortlet 		newPortlet);
	public	void			remove(UDPortlet 		existing);
}
