/*
 * Builds a location configuration view for the given proxy device: the constructor stores the
 * device in the inherited field, and startSpecific adds nothing.
 */
package com.telrenix.client.ui;

import com.telrenix.ui.views.LocationConfigurationView;
import com.telrenix.upnp.UDProxyDevice;

public class InsteonLocationConfigurationView extends LocationConfigurationView {

	private static final long serialVersionUID = 3828695550939719215L;

	public InsteonLocationConfigurationView (String title, UDProxyDevice device) {
		super (title);
		this.device = device;
	}

	@Override
	public void startSpecific() {
	}
	
}
