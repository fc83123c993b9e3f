/*
 * Relay view with on, off and query buttons that send those commands for the selected node; the
 * first status label shows the relay state. Each button click submits its command on a new thread,
 * so the Swing event thread does not wait for the device.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RCSLocationViewRelay extends RCSLocationView
{
	@Override
	public boolean addDefaultButtons()
	{
		return false;
	}

    public RCSLocationViewRelay (String id, UDProxyDevice device)
    {
        super(id, device);
    }
    
     @Override
     public void buildViewPane ()
     {
         Actions actions = new Actions();
         
         createButton(UDDriversNLS.getString ("ON"),      "DON",   actions, ops);    
         createButton(UDDriversNLS.getString ("OFF"), 	  "DOF",   actions, ops);
         createButton(UDDriversNLS.getString ("QUERY"),   "ST",     actions, ops);    
      }
     
     @Override
     public void updateMainStatus(boolean reset)
     {
         UDNode node = getSelectedNode();
         if (node == null)
        	 return;
         
         String v  = node.getAction(RCSConstants.RELAY_STATUS);
         // A missing value shows "--", "0" shows Off, and any other value shows On; for example,
         // "100" and "50" both read On.
         String ps = v == null ? "--" : (v.equals("0") ? UDDriversNLS.getString  ("OFF") : UDDriversNLS.getString ("ON"));
         
         
         setMajorStatusLabel( reset, majorStatusLab[0], ps, "");
         // The single row's other two labels are cleared each time.
         setMajorStatusLabel( reset, majorStatusLab[1], "", "");
         setMajorStatusLabel( reset, majorStatusLab[2], "", "");
         
         this.center.repaint();
     }
 
     
	 public class Actions implements ActionListener
	 {
             public Actions() 
            {
            }
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            new Thread()
            { 
                @Override
                public void run( )
                {   
                    // The button's action command is the command sent, with no value;
                    // selectedTreeNode is read when the thread runs, not when the button was
                    // clicked.
                    device.submitRequest(e.getActionCommand(), null,  selectedTreeNode.id);
                }
            }.start();
        }
	}
}
