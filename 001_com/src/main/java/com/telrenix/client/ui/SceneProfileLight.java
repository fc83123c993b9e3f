/*
 * Edits one device's on level and ramp rate within a scene row. onReset derives the relay, button
 * and keypad-load flags from the node. widgetChanged uses those flags to refuse or narrow an on
 * level change through dialogs, then sends the change on a new thread. For the "Global" row it
 * copies the value to every row of the group view; for other rows it sends a live DON/DOF request
 * plus a stored "S_OL_SP" value. A change from any other widget is sent as a ramp rate.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

import javax.swing.JOptionPane;

public class SceneProfileLight extends SceneProfile {
	private InsteonOnLevelWidget onLevel = null;
	private InsteonRampRateWidget rampRate = null;
	private UDLabel label = null;
	public boolean isUsed = false;
	private boolean isRelay = false;
	private boolean isButton = false;
	private boolean isKPLLoad = false;

	/**
	 * Constructor
	 * @param d our device
	 * @param v the view we are on
	 * @param t the title
	 * @param ad the address
	 * @param n the node 
	 */
	public SceneProfileLight(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n) {
		super(d,v,ad);
		setLayout(new GridLayout(1,3));
		label = new UDLabel();
		add(label);
		
		UDControl control = d.controls.get("OL");
		if (control != null)
		{
			onLevel = new InsteonOnLevelWidget(control, true);
			add(onLevel.getComponent());
			onLevel.addWidgetChangeListener(this);
		}
		control = d.controls.get("RR");
		if (control != null)
		{
			rampRate = new InsteonRampRateWidget(control, true);
			add(rampRate.getComponent());
			rampRate.addWidgetChangeListener(this);
		}
		reset(d,v,t,ad,n);	
	}
	/**
	 * on reset, handle our stuff
	 */
	public void onReset(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n){
		// The flags are recomputed on every reset, so a reused panel follows the node it is reset
		// to; a null node clears all three.
		isRelay = (n!= null && InsteonOps.isSwitchedDevice(n));
		isButton = (n!=null && InsteonOps.isKeypadLincButton(n));
		// A keypad counts as a load only for group "1" of its address.
		isKPLLoad = (n!=null && InsteonOps.isKeypadLinc(n) && InsteonOps.getInsteonGroup(n.address).equals("1"));
		label.setText(t);
		// The ramp rate editor is disabled for relays and buttons.
		if (rampRate != null)
			rampRate.setEnabled(!isRelay && !isButton);
	}
	/**
	 * set the current values in the our scene widgets 
	 * @param c the current scene
	 */
	public void setValues(SceneProfileAttributes c) {
		String valueString = null;
		UDNode n = null;
		if (c.node == null) return;
		
		n = UDControlPoint.firstDevice.getNode(c.node);
		if (onLevel != null)
			onLevel.setValue(c.onLevel, n);
		if (rampRate != null)
			rampRate.setValue(c.rampRate, n);
	}

	/**
	 * override the widget changed method, this way we can manually handle all our stuff on a change 
	 */
	public void widgetChanged(UDWidget widget) {
		final AbstractView av = getView();
		final UDProxyDevice fdevice = getDevice() ;
		final String faddr = getName();

		if (widget == onLevel) {
			String val = (String)onLevel.getValue();			

			if (isKPLLoad) {
				// Turning a keypad load off in a scene is refused when the selected tree node is a
				// button on the same Insteon address that passes the type checks below. In that
				// case the message is shown and the editor returns to its previous value.
				if (val.equals("0")) {
					UDTreeNodeBase b = UPnPClientApplet.tree.getSelectedNode();
					if (b instanceof DeviceLocationNode) {
						UDNode n = UDControlPoint.firstDevice.getNode(((DeviceLocationNode)b).id);
						if (n != null) {
							// Third character of the node type, compared against fixed character
							// bounds to limit which button types trigger the refusal.
							char ch = n.type.charAt(2);
							if (InsteonOps.isKeypadLincButton(n) && ch < '@') {
								if (InsteonOps.getInsteonAddress(faddr,false).equals(InsteonOps.getInsteonAddress(n.address,false)) && (InsteonOps.isKeypadLincRelay(n) || ch < '6')) {
									JOptionPane.showMessageDialog(GUISystem.getActiveFrame(),
										InsteonNLS.getMutexNotSupportedMessage(isRelay));
									onLevel.setValue(Integer.toString(onLevel.getOldValue()), null);
									return;
								}
							}
						}
					}													
				}
				else if (!val.equals("255") && isRelay) {
					// A keypad relay load accepts only full on ("255") or off. Any other nonzero
					// level prompts the user to pick one.
					Object[] message = { InsteonNLS.relayOnLevelMessage(label.getText()) };
					
					Object[] options = { "On", "Off", "Cancel" };
					int rc = JOptionPane.showOptionDialog(GUISystem.getActiveFrame(), message, "Confirm", 
										JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
					if (rc == 2) {
						// cancel
						onLevel.setValue(Integer.toString(onLevel.getOldValue()), null);
						return;
					}
					else if (rc == 0) val = "255";
					else if (rc == 1) val = "0";
					onLevel.setValue(val, null);
				}
			}
			else if (isRelay || isButton) {
				// Relays and buttons accept only 0 or 255; a level such as 128 raises the
				// On/Off/Cancel prompt.
				if (!val.equals("255") && !val.equals("0")) {
					Object[] message = { InsteonNLS.relayOnLevelMessage(label.getText()) };
					
					Object[] options = { "On", "Off", "Cancel" };
					int rc = JOptionPane.showOptionDialog(GUISystem.getActiveFrame(), message, "Confirm", 
										JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
					if (rc == 2) {
						// cancel
						onLevel.setValue(Integer.toString(onLevel.getOldValue()), null);
						return;
					}
					else if (rc == 0) val = "255";
					else if (rc == 1) val = "0";
					onLevel.setValue(val, null);
				}
			}
			
			final String fcmd;
			final String faction;
			// Zero maps to DOF with no argument, and any other level to DON carrying the level
			// string; for example, "255" sends DON with "255".
			if (val.equals("0")) {
				fcmd = "DOF";
				faction=null;
			} else {
				fcmd = "DON";
				faction = val;
			}

			new Thread() {
				public void run() {
					// The level sent from the thread is reread from the editor at run time rather
					// than taken from val.
					if (faddr.equals("Global")) {
						((InsteonGroupScenesView)av).copyToAll(true, Integer.toString(onLevel.getIntValue()));
					} else {
						// Buttons skip the live request, so only the stored scene level changes
						// for them.
						if (!isButton)
							fdevice.submitRequest(fcmd, faction, faddr);
						fdevice.sendDeviceSpecific("S_OL_SP", faddr, av.selectedTreeNode.id, '\1', new StringBuffer(Integer.toString(onLevel.getIntValue())));
					}
				}
			}.start();		
		}
		else {
			// Any widget other than the on level editor is treated as the ramp rate. "Global"
			// copies it to all rows with false, and other rows send "S_RR_SP".
			new Thread() {
				public void run() {
					if (faddr.equals("Global"))
						((InsteonGroupScenesView)av).copyToAll(false, (String)rampRate.getValue());
					else
						fdevice.sendDeviceSpecific("S_RR_SP", faddr, av.selectedTreeNode.id, '\1', new StringBuffer((String)rampRate.getValue()));
				}
			}.start();
		}
	}
	
	public void setControllerColor(boolean on) {
		if (label != null) {
			label.setForeground(on ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			if (on && !label.getText().endsWith(" [Applied Locally]"))
				label.setText(label.getText() + " [Applied Locally]");
		}
	}

}
