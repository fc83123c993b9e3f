package com.telrenix.client.ui;

import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * One scene row for a fan: title, fan level and a blank cell sized like the ramp rate column.
 */
public class SceneProfileFanLevel extends SceneProfile {
	private InsteonFanLevelWidget fanLevel = null;
	private UDLabel label = null;
	public boolean isUsed = false;

	/**
	 * Constructor
	 * @param d our device
	 * @param v the view we are on
	 * @param t the title
	 * @param ad the address
	 * @param n the node 
	 */
	public SceneProfileFanLevel(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n) {
		super(d,v,ad);
		setLayout(new GridLayout(1,3));
		label = new UDLabel();
		add(label);
		
		UDControl control = d.controls.get("OL");
		if (control != null)
		{
			fanLevel = new InsteonFanLevelWidget(control, true);
			add(fanLevel.getComponent());
			fanLevel.addWidgetChangeListener(this);
			fanLevel.enableListeners();
		}

		//Keep the ramp rate column's space with an empty panel of the same size
	
		control = d.controls.get("RR");
		// This ramp rate widget is built only to measure its preferred size. It is never added or
		// listened to, so the fan row lines up with light rows.
		if (control != null)
		{
			InsteonRampRateWidget rampRate = new InsteonRampRateWidget(control, true);
			JPanel jp = new JPanel();
			jp.setPreferredSize(rampRate.getComponent().getPreferredSize());
			add(jp);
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
		if (c.node == null) return;
		
		n = UDControlPoint.firstDevice.getNode(c.node);
		fanLevel.setValue(c.onLevel, n);
	}

	/**
	 * override the widget changed method, this way we can manually handle all our stuff on a change 
	 */
	public void widgetChanged(UDWidget widget) {
		final AbstractView av = getView();
		final UDProxyDevice fdevice = getDevice() ;
		final String faddr = getName();

		new Thread() {
			public void run() {
				fdevice.sendDeviceSpecific("S_OL_SP", faddr, av.selectedTreeNode.id, '\1', new StringBuffer(fanLevel.getValue().toString()));
			}
		}.start();
	}
	
	/**
	 * The suffix check stops the tag from being added twice. onReset restores the plain title.
	 */
	public void setControllerColor(boolean on) {
		if (label != null) {
			label.setForeground(on ? InsteonGUI.CONTROLLER_IN_SCENE_COLOR : GUISystem.FOREGROUND_COLOR);
			if (on && !label.getText().endsWith(" [Applied Locally]"))
				label.setText(label.getText() + " [Applied Locally]");
		}
	}

}
