/*
 * Gives the Insteon-specific answers to which extra buttons the device tree offers for a node, and
 * opens the matching dialog when one is pressed. Each supports method tests the node's device type
 * through InsteonOps or InsteonPropertiesDialog. Each handler resolves the UDNode from the tree
 * node's device and id, returns silently when something is missing, and opens a dialog. For
 * options, the general properties dialog comes first, and a device-specific dialog chosen by
 * device type and driver version is the fallback. The keypad toggle dialog is seeded with state
 * read from the device first.
 */
package com.torriren.insteon.client.u7;

import com.torriren.insteon.client.InsteonOps;
import com.telrenix.client.ui.EZRainTimerDialog;
import com.telrenix.client.ui.IOLincDurationDialog;
import com.telrenix.client.ui.IOLincOptionsDialog;
import com.telrenix.client.ui.InsteonButtonGroups;
import com.telrenix.client.ui.InsteonButtonToggleDialog;
import com.telrenix.client.ui.InsteonKPLBacklightDialog;
import com.telrenix.client.ui.InsteonPropertiesDialog;
import com.telrenix.client.ui.InsteonSWLBacklightDialog;
import com.telrenix.client.ui.MotionSensorOptionsDialog;
import com.telrenix.client.ui.SWLTimerDialog;
import com.telrenix.client.ui.SynchroLincOptionsDialog;
import com.telrenix.client.ui.ThermostatOptionsDialog;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JOptionPane;

public class U7CustomInsteon extends U7Custom {
	public static final boolean useU7Scenes()
	{
		return true;
	}
	public final U7 u7;
	public U7CustomInsteon(U7 u7)
	{
		super();
		this.u7 = u7;
	}
	
	/**
	 * True only for the six device types that have an options dialog of their own; null gives
	 * false.
	 */
	private boolean supportsDirectOptionButton(UDNode node)
	{
		if(node == null)
		{
			return false;
		}
		
		// edit launched directly from device options
		if ( !(InsteonOps.isIrrigationDevice(node))
				&& !(InsteonOps.isIOLinc(node))
				&& !(InsteonOps.isSwitchLincTimer(node))
				&& !(InsteonOps.isMotionSensor(node))
				&& !(InsteonOps.isSynchroLinc(node))
				&& !(InsteonOps.isClimateControlDevice(node))
			)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * The branches are tried in order, so with a driver version above 0 the general properties
	 * dialog wins over any type-specific one. Otherwise the first matching type picks the dialog,
	 * and a node of none of these types opens nothing.
	 */
	private void openDirectOptionDialog(UDTreeNode uiNode)
	{
		if(uiNode == null)
		{
			return ;
		}
		
		UDProxyDevice device = uiNode.device;
		if(device == null)
		{
			return ;
		}
		
		UDNode node = device.getNode(uiNode.id);
		if(node == null)
		{
			return ;
		}
		
		if(InsteonOps.getDriverVersion() > 0 && InsteonPropertiesDialog.isSupported(node))
		{
			InsteonPropertiesDialog.openDialogBox(null, uiNode);
		}
		else if ( InsteonOps.isIrrigationDevice(node) )
		{
			new EZRainTimerDialog(device).init(uiNode.id);
		}
		else if ( InsteonOps.isIOLinc(node) )
		{
			// With a driver version above 0 the options dialog is built without an init call;
			// otherwise the older duration dialog is initialised with the node id.
			if(InsteonOps.getDriverVersion() > 0)
			{
				new IOLincOptionsDialog(device, uiNode);
			}
			else
			{
			    new IOLincDurationDialog(device).init(uiNode.id);
			}
		}
		else if ( InsteonOps.isSwitchLincTimer(node) )
		{
		    new SWLTimerDialog(device).init(uiNode.id);
		}
		else if( InsteonOps.isMotionSensor(node) )
		{
			// Battery devices must be put into communications mode by hand before their options
			// can be read or written.
			String str = "<html>" +
					  "<b>One or more of your battery powered devices need to be put in communications mode<br>" +
	    		      "to complete this operation.</b>" + 
	    			  "<br><br><b>Door Sensor<br>"+
	    			  "&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>" +
	    			  "&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b>"+
	    			  "<br><br><b>Open/Close Sensor<br>"+
	    			  "&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor<br>"+
	    			  "&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b>"+
	    			  "<br><br><b>Leak Sensor<br>"+
	    			  "&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor<br>"+
	    			  "&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b>"+
	    			  "<br><br><b>RemoteLinc 2<br>"+
	    			  "&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>"+
	    			  "&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>"+
	    			  "&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b>"+
	    			  "<br><br><b>RemoteLinc<br>"+
	    			  "&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>"+
	    			  "&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b>"+
	    			  "<br><br><b>Motion Sensor or Open/Close Sensor<br>"+
	    			  "&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b>"+
	    		      "<br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";
			// Choosing Cancel or closing the box returns without opening the options dialog.
			if (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), str, "Confirm", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			    return ;
			}
			new MotionSensorOptionsDialog(device).init(uiNode.id) ;
		}
		else if ( InsteonOps.isSynchroLinc(node) )
		{
			new SynchroLincOptionsDialog(device).init(uiNode.id) ;
		}
		else if ( InsteonOps.isClimateControlDevice(node) )
		{
			new ThermostatOptionsDialog(device).init(uiNode.id) ;
		}
	}
	
	@Override
	public boolean supportsOptionButton(UDNode node)
	{
		// The button is offered when either the general properties dialog or a type-specific
		// dialog can serve the node.
		if(InsteonPropertiesDialog.isSupported(node) || supportsDirectOptionButton(node))
		{
			return true;
		}
		return false;
	}
	@Override
	public void onOptionButton(UDTreeNode uiNode) {
		if(uiNode == null)
		{
			return ;
		}
		
		UDProxyDevice device = uiNode.device;
		if(device == null)
		{
			return ;
		}
		
		UDNode node = device.getNode(uiNode.id);
		if(node == null)
		{
			return ;
		}
		// Same preference as in openDirectOptionDialog: the properties dialog first, and the
		// type-specific dialog only when it does not apply.
		if(InsteonPropertiesDialog.isSupported(node))
		{
			InsteonPropertiesDialog.openDialogBox(null, uiNode);
		}
		else
		{
			openDirectOptionDialog(uiNode);
		}
	}

	@Override
	public boolean supportsScheduleButton(UDNode node)
	{
		return InsteonPropertiesDialog.isScheduleSupported(node);
	}
	@Override
	public void onScheduleButton(UDTreeNode uiNode) {
		// Opens the same properties dialog as onOptionButton, but passes "SCHED" where that method
		// passes null.
		InsteonPropertiesDialog.openDialogBox("SCHED", uiNode);
	}

	
	@Override
	public boolean supportsButtonToggleModeButton(UDNode node) {
		return InsteonOps.isKeypadLinc(node);
	}
	@Override
	public void onButtonToggleModeButton(UDTreeNode uiNode) {
		UDNode node = uiNode.device.getNode(uiNode.id);
		if ( node == null || !InsteonOps.isKeypadLinc(node))
		{
			return ;
		}
		
		try
		{
		    // Asks the device for its current button state with the "G_BT" request, and a null
		    // reply opens nothing. Any exception, including a reply that is not a String, is
		    // swallowed, so no dialog appears.
		    Object result = uiNode.device.sendDeviceSpecific("G_BT", uiNode.id, null, (char)0, null);
			if(result == null)
			{
				return ;
			}
			
			(new InsteonButtonToggleDialog((String)result, node)).setVisible(true);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public boolean supportsButtonGroupButton(UDNode node) {
		return InsteonOps.isKeypadLinc(node);
	}
	@Override
	public void onButtonGroupButton(UDTreeNode uiNode) {
		UDNode node = uiNode.device.getNode(uiNode.id);
		if ( node == null || InsteonOps.isKeypadLinc(node) == false ) {
			return ;
		}
		// Exceptions while the groups dialog is built or shown are swallowed.
		try {
			(new InsteonButtonGroups(node, uiNode.device, (char)1) ).setVisible(true);
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public boolean supportsButtonBacklightButton(UDNode node) {
		// Only KeypadLinc V2 nodes that are neither SwitchLinc nor ToggleLinc get a backlight
		// button.
		if ( InsteonOps.isKeypadLincV2(node) && InsteonOps.isSwitchLinc(node) == false && InsteonOps.isToggleLinc(node) == false )
		{
			return true;
		}
		return false;
	}

	@Override
	public void onButtonBacklightButton(UDTreeNode uiNode) {
		UDNode node = uiNode.device.getNode(uiNode.id);
		if (node == null) {
			return ;
		}
		try
		{
		    String id = uiNode.id;
		    // KeypadLinc nodes get the keypad backlight dialog and any other node gets the
		    // SwitchLinc one. Each dialog is refreshed with the node id before it is shown, and
		    // failures only print a stack trace.
		    if(InsteonOps.isKeypadLinc(node))
		    {
		        String str = null;
		        InsteonKPLBacklightDialog dlg = new InsteonKPLBacklightDialog();
		        dlg.refresh(id);
		        dlg.setVisible(true);
		    }
		    else
		    {
		        InsteonSWLBacklightDialog dlg = new InsteonSWLBacklightDialog();
		        dlg.refresh(id);
		        dlg.setVisible(true);
		    }
		}
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	@Override
	public boolean supportsUsersButton(UDNode node)
	{
		// The users button is never offered, so onUsersButton has no work to do.
		return false;
	}
	
	@Override
	public void onUsersButton(UDTreeNode node)
	{
		// should never be called
	}   
}
