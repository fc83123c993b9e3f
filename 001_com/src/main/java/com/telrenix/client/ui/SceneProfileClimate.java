/*
 * Builds a scene row for a climate device from a title label and up to four editors (heat
 * setpoint, thermostat mode, cool setpoint, fan state), each created only when the device exposes
 * the matching control. setValues loads a scene's stored values into the editors while the
 * ignoreWidgetChanges flag suppresses sending. When the user edits one, widgetChanged maps that
 * editor to its command and sends the value on a new thread, tagged with the view's selected tree
 * node id. The constructor builds every editor before calling reset, and setControllerColor marks
 * the label when the scene is applied locally.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDComboBoxWidget;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SceneProfileClimate extends SceneProfile {
	private UDWidget fanStateWidget;
	private UDWidget thermostatModeWidget;
	private UDWidget heatSetpointWidget;
	private UDWidget coolSetpointWidget;
	private UDLabel label = null;
	/**
	 * Raised by setValues around its programmatic setValue calls so that widgetChanged returns
	 * early instead of sending loaded values back to the device; volatile so a change fired on
	 * another thread sees the current value.
	 */
	volatile boolean ignoreWidgetChanges = false;

	/**
	 * Constructor
	 * @param d our device
	 * @param v the view we are on
	 * @param t the title
	 * @param ad the address
	 * @param n the node 
	 */
	public SceneProfileClimate(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n) {
		super(d,v,ad);
		label = new UDLabel();
		setLayout(new GridLayout(2,3,12,3));
		add(label);
		
		// The 2x3 grid fills row by row in add order. With all four controls present, row one
		// holds label, heat setpoint and mode, and row two holds a blank cell, cool setpoint and
		// fan state; a missing control shifts the later cells left.
		UDControl control = d.controls.get("CLISPH");
		if (control != null)
		{
			UDWidget widget = new InsteonSetpointWidget(control, true);
			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,2));
			add(widget.getComponent(jp));
			widget.addWidgetChangeListener(this);
			heatSetpointWidget = widget;
		}
		
		
		
		control = d.controls.get("CLIMD");
		if (control != null)
		{
			UDWidget widget = new UDComboBoxWidget(control, true);
			
			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,2));
			add(widget.getComponent(jp));
			widget.addWidgetChangeListener(this);
			thermostatModeWidget = widget;
		}
			
		// Placeholder cell that keeps the cool setpoint under the heat setpoint.
		add(new UDLabel(""));
			
		control = d.controls.get("CLISPC");
		if (control != null)
		{
			UDWidget widget = new InsteonSetpointWidget(control, true);
			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,2));
			add(widget.getComponent(jp));
			widget.addWidgetChangeListener(this);
			coolSetpointWidget = widget;
		}
		
		control = d.controls.get("CLIFS");
		if (control != null)
		{
			UDWidget widget = null;
			widget = new UDComboBoxWidget(control, true);
			
			JPanel jp = new JPanel();
			jp.setLayout(new GridLayout(1,2));
			add(widget.getComponent(jp));
			widget.addWidgetChangeListener(this);
			fanStateWidget = widget;
		}
		reset(d,v,t,ad,n);	
	}
	/**
	 * on reset, handle our stuff
	 */
	public void onReset(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n){
		label.setText(t);
	}
	/**
	 * set the current values in the our scene widgets 
	 * @param c the current scene
	 */
	public void setValues(SceneProfileAttributes c) {
		String valueString = null;
		UDNode n = null;
		// A scene with no node returns before the flag is raised, so the flag is not left set by
		// this path.
		if (c.node == null) return;
		
		ignoreWidgetChanges = true;
		// Resolves the scene's node id on the first device; each editor present then receives its
		// stored value with that node.
		n = UDControlPoint.firstDevice.getNode(c.node);
		if (fanStateWidget != null)
			fanStateWidget.setValue(c.fanState, n);
		if (thermostatModeWidget != null)
			thermostatModeWidget.setValue(c.thermostatMode, n);
		if (heatSetpointWidget != null)
			heatSetpointWidget.setValue(c.heatSetpoint, n);
		if (coolSetpointWidget != null)
			coolSetpointWidget.setValue(c.coolSetpoint, n);
		ignoreWidgetChanges = false;
	}

	/**
	 * override the widget changed method, this way we can manually handle all our stuff on a change 
	 */
	public void widgetChanged(UDWidget widget) {
		if (ignoreWidgetChanges) return;
		final String command;
		// Identity comparison picks the command: for example, an edit on the cool setpoint editor
		// sends "S_CLISPC_SP". An event from any other widget is ignored.
		if (widget==fanStateWidget)
			command = "S_CLIFS_SP";
		else if (widget==thermostatModeWidget)
			command = "S_CLIMD_SP";
		else if (widget==heatSetpointWidget)
			command = "S_CLISPH_SP";
		else if (widget==coolSetpointWidget)
			command = "S_CLISPC_SP";
		else
			return;
			
		final UDWidget w = widget;
		final AbstractView av = getView();
		final UDProxyDevice fdevice = getDevice() ;
		final String faddr = getName();
		final String fcommand = command;

		// The value is read and copied here, before the thread starts, so the send uses the value
		// at the moment of the edit.
		final StringBuffer val = new StringBuffer((String)w.getValue());

		new Thread() {
			public void run() {
				// Rows addressed as "Global" send nothing from this profile.
				if (!faddr.equals("Global"))
					fdevice.sendDeviceSpecific(fcommand, faddr, av.selectedTreeNode.id, '\1', val);
			}
		}.start();
	}
	
	public void setControllerColor(boolean on) {
		if (label != null) {
			label.setForeground(on ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			// The endsWith check keeps repeated calls from appending the suffix twice; passing
			// false restores only the color, not the text.
			if (on && !label.getText().endsWith(" [Applied Locally]"))
				label.setText(label.getText() + " [Applied Locally]");
		}
	}

}
