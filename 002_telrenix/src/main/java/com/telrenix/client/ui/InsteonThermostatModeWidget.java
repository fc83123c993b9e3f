/*
 * A combo box for thermostat mode that keeps two mode lists, registered under the keys "1" and
 * "2". refreshActions picks one: true selects the shorter TempLinc list with five entries, false
 * selects the Venstar list, which adds Program Heat and Program Cool. The constructor passes no
 * actions to the base class. It registers both lists and then chooses between them.
 */
package com.telrenix.client.ui;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class InsteonThermostatModeWidget extends UDComboBoxWidget {
	/**
	 * Filled once in the static block and shared by every instance. Neither list has a mode code
	 * of 4.
	 */
	private static final Vector<UDAction> venstarActions;
	private static final Vector<UDAction> tempLincActions;
	
	static
	{
		venstarActions = new Vector<UDAction>();
		venstarActions.add(new UDAction("0", "Off", null));
		venstarActions.add(new UDAction("1", "Heat", null));
		venstarActions.add(new UDAction("2", "Cool", null));
		venstarActions.add(new UDAction("3", "Auto", null));
		venstarActions.add(new UDAction("5", "Program Auto", null));
		venstarActions.add(new UDAction("6", "Program Heat", null));
		venstarActions.add(new UDAction("7", "Program Cool", null));
		
		tempLincActions = new Vector<UDAction>();
		tempLincActions.add(new UDAction("0", "Off", null));
		tempLincActions.add(new UDAction("1", "Heat", null));
		tempLincActions.add(new UDAction("2", "Cool", null));
		tempLincActions.add(new UDAction("3", "Auto", null));
		tempLincActions.add(new UDAction("5", "Program Auto", null));
	}
	
	private static final String VENSTAR = "1";
	private static final String TEMPLINC = "2";
	
	public InsteonThermostatModeWidget(UDControl control, boolean editable, boolean refreshed) {
		super(control, editable, null);
		
		this.addActions(venstarActions, VENSTAR);
		this.addActions(tempLincActions, TEMPLINC);
		this.refreshActions(refreshed);
	}

	/**
	 * Can be called again later to switch the visible list by its registered key.
	 */
	public void refreshActions(boolean refreshed) {
		String key = (refreshed == true) ? TEMPLINC : VENSTAR;
        
        this.setActionList(key);
	}
}
