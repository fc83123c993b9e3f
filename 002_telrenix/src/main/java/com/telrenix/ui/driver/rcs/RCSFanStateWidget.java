/*
 * Fan-state combo box for a thermostat control; its choice list is given two entries, auto and on,
 * each pairing a fixed action code with a localized label.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Vector;

public class RCSFanStateWidget extends UDComboBoxWidget 
{
    public RCSFanStateWidget(UDControl control, boolean showLabel)
    {
        super(control, showLabel, null);
        
        Vector<UDAction> actions = new Vector<UDAction>();    
        actions.add(new UDAction(RCSConstants.TSTAT_ACTION_FAN_STATE_AUTO, UDDriversNLS.getString("AUTO"), null));
        actions.add(new UDAction(RCSConstants.TSTAT_ACTION_FAN_STATE_ON, UDDriversNLS.getString("ON"), null));
        
        addActions(actions);        
    }  

}
