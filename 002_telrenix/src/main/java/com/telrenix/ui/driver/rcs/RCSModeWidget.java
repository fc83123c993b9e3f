/*
 * Used by the thermostat view for both the mode and the schedule-mode controls, taking its choices
 * from the control's own sorted actions, not from fixed codes.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.ui.widgets.UDComboBoxWidget;

import java.util.Iterator;
import java.util.Vector;

/**
 * combo box offering the first four sorted actions of the given control
 */
public class RCSModeWidget extends UDComboBoxWidget 
{
    public RCSModeWidget(UDControl control, boolean showLabel)
    {
        super(control,  showLabel, null);
        
        Iterator<UDAction> actions = control.getSortedActionsIterator();
        Vector<UDAction> actionSet = new Vector<UDAction>();
        
       int i = 0;
       // With fewer than four actions all are taken; six sorted actions, for example, yield only
       // the first four.
       while (actions.hasNext() && i < 4)
       {    	   
            actionSet.add(actions.next());
            i++;  
       }
      
       addActions(actionSet);        
    }  

}
