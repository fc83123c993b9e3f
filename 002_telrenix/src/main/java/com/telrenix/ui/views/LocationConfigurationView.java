/*
 * Abstract LocationView that also handles action events; it only passes its name upward.
 */
package com.telrenix.ui.views;

import java.awt.event.ActionListener;

public abstract class LocationConfigurationView extends LocationView implements ActionListener {	
	public LocationConfigurationView(String name) {
		super (name);
	}
}
