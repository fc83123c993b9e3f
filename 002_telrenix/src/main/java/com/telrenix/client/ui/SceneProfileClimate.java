/*
 * Panel for a thermostat's scene settings. It builds a widget for each of up to four controls the
 * device has: heat setpoint, mode, cool setpoint and fan. setValues fills those widgets from scene
 * attributes while ignoreWidgetChanges is set. widgetChanged maps the changed widget to its
 * command name and sends the new value on a background thread.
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

	private UDLabel label = null;

	private UDWidget fanStateWidget;
	private UDWidget thermostatModeWidget;
	private UDWidget  heatSetpointWidget;
	private UDWidget  coolSetpointWidget;
	volatile boolean ignoreWidgetChanges = false;

	public SceneProfileClimate(final UDProxyDevice device, final AbstractView view, final String label, final String	nodeAddress, final UDNode node) {
		super(device, view, nodeAddress);
		
	    this.label = new UDLabel();
	    final JComponent panel = this;
	    // A 2×3 grid filled in add order. With every control present, the first row is label, heat
	    // and mode, and the second is filler, cool and fan. A missing control shifts the later
	    // cells left.
	    panel.setLayout(new GridLayout(2,3,12,3));
	    
		panel.add(this.label);
		
		
		UDControl control = null;
		UDWidget widget;
		JPanel widgetPanel;
		
		// Each block runs only if the device has that control. Otherwise the field stays null, and
		// setValues and widgetChanged check for that.
		if ((control = device.controls.get("CLISPH")) != null) {
			
			widget = new InsteonSetpointWidget(control, true);
			widgetPanel = new JPanel();
			widgetPanel.setLayout(new GridLayout(1,2));
			panel.add(widget.getComponent(widgetPanel));
			widget.addWidgetChangeListener(this);
			this.heatSetpointWidget = widget;
		}
		if ((control = device.controls.get("CLIMD")) != null) {
			
			widget = new UDComboBoxWidget(control, true);
			widgetPanel = new JPanel();
			widgetPanel.setLayout(new GridLayout(1,2));
			panel.add(widget.getComponent(widgetPanel));
			widget.addWidgetChangeListener(this);
			this.thermostatModeWidget = widget;
		}

		this.add(new UDLabel(""));

		if ((control = device.controls.get("CLISPC")) != null) {
			widget = new InsteonSetpointWidget(control, true);
			widgetPanel = new JPanel();
			widgetPanel.setLayout(new GridLayout(1,2));
			panel.add(widget.getComponent(widgetPanel));
			widget.addWidgetChangeListener(this);
			this.coolSetpointWidget = widget;
		}

		if ((control = device.controls.get("CLIFS")) != null) {
			widget = new UDComboBoxWidget(control, true);
			widgetPanel = new JPanel();
			widgetPanel.setLayout(new GridLayout(1,2));
			panel.add(widget.getComponent(widgetPanel));
			widget.addWidgetChangeListener(this);
			this.fanStateWidget = widget;
		}
		// Sets the component name to nodeAddress, used by widgetChanged as the target, and shows
		// the label through onReset.
		reset(device,view,label,nodeAddress,node);
	}

	public void onReset(UDProxyDevice device, AbstractView view, String label,
			String nodeAddress, UDNode node) {
		this.label.setText(label);
	}

	/**
	 * Sets each of the four widgets that exists; widgets for controls the device lacks are
	 * skipped. The ignore flag stops these updates from being sent back to the
	 * device.
	 */
	@Override
	public void setValues(SceneProfileAttributes att) {
		Object ud = null;
		if( att.node != null ) {
			ignoreWidgetChanges = true;
			UDNode node = UDControlPoint.firstDevice.getNode(att.node);
			if (this.fanStateWidget != null) this.fanStateWidget.setValue(att.fanState, node);
			if (this.thermostatModeWidget != null) this.thermostatModeWidget.setValue(att.thermostatMode, node);
			if (this.heatSetpointWidget != null) this.heatSetpointWidget.setValue(att.heatSetpoint, node);
			if (this.coolSetpointWidget != null) this.coolSetpointWidget.setValue(att.coolSetpoint, node);
			ignoreWidgetChanges = false;
		}		
	}

	/**
	 * Returns early during setValues and for any widget that is not one of the four.
	 */
	public void widgetChanged(UDWidget widget) {
		if (ignoreWidgetChanges) return;

		String cmd;
		if( widget == this.fanStateWidget ) {
			cmd = "S_CLIFS_SP";
		} else if( widget == this.thermostatModeWidget ) {
			cmd = "S_CLIMD_SP";
		} else if( widget == this.heatSetpointWidget ) {
			cmd = "S_CLISPH_SP";
		} else if( widget == this.coolSetpointWidget ) {
			cmd = "S_CLISPC_SP";
		} else {
			return;
		}
		final String fcmd = cmd;
		final AbstractView		view = this.getView();
		final UDProxyDevice	device = getDevice();
		final UDWidget			fwidget = widget;
		final String			fname = getName();
		// The widget value is cast to String, so every climate widget must return text.
		final StringBuffer		fval = new StringBuffer((String)widget.getValue());

		new Thread() {
			public void run() {
				// A profile named "Global" sends nothing. Otherwise the profile's name and the
				// view's selected node id name the target.
				if( !fname.equals("Global") ) {
					device.sendDeviceSpecific(fcmd, fname, view.selectedNode.id, (char) 1, fval);
				}
				
			}
		}.start();
		
	}

	/**
	 * Adds " [Applied Locally]" once, because the endsWith check stops repeated calls from
	 * stacking the suffix. Passing false resets the color but leaves any suffix in place.
	 */
	public void setControllerColor(boolean isInScene) {
		if (label != null) {
			label.setForeground(isInScene ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			if (isInScene && !label.getText().endsWith(" [Applied Locally]")) {
				label.setText(label.getText()+" [Applied Locally]");
			}
		}
	}
}
