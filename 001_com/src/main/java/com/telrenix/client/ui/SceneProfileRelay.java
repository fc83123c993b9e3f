/*
 * Shows a scene row for an on/off device as a label, a pair of radio buttons and a blank cell.
 * setValues loads the scene's level into the buttons, and each user click ends in the inner
 * widget's changed() call. widgetChanged, registered as that widget's listener, sends the value on
 * a new thread. The "Global" row copies it to every row of the group view; other rows store it
 * with "S_OL_SP" and, when runWhenChanged is set, first switch the device with DON or DOF. onReset
 * picks the button captions and decides whether that live switching happens.
 */
package com.telrenix.client.ui;

import com.torriren.insteon.client.InsteonOps;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SceneProfileRelay extends SceneProfile {

	private UDNode curNode = null;
	private UDLabel label = null;
	private boolean runWhenChanged = false;
	OnOffWidget onOffWidget;
	UDControl onLevelControl = null;
	
	/**
	 * Constructor
	 * @param d our device
	 * @param v the view we are on
	 * @param t the title
	 * @param ad the address
	 * @param n the node 
	 */
	public SceneProfileRelay(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n) {
		super(d,v,ad);
		setLayout(new GridLayout(1,3));
		label = new UDLabel();
		add(label);
		
		onLevelControl = d.controls.get("OL");
		if (onLevelControl != null)
		{
			onOffWidget = new OnOffWidget(onLevelControl);
			onOffWidget.addWidgetChangeListener(this);
			add(onOffWidget.getComponent());
		}

		add(new JLabel(" "));
		reset(d,v,t,ad,n);
	}
	/**
	 * on reset, handle our stuff
	 */
	public void onReset(UDProxyDevice d, AbstractView v, String t, String ad, UDNode n){
		// A Morning Linc shows Unlock/Lock with no caption and only stores the scene value. Other
		// devices show Off/On under the control's label and are also switched live on each change.
		if (InsteonOps.isMorningLinc(n)) {
			onOffWidget.setLabelText("Unlock", "Lock");
			onOffWidget.setLabelText("");
			runWhenChanged = false;
		}
		else {
			onOffWidget.setLabelText("Off", "On");
			onOffWidget.setLabelText(onLevelControl.label);
			runWhenChanged = true;
		}
		label.setText(t);
		
	}
	/**
	 * set the current values in the our scene widgets 
	 * @param c the current scene
	 */
	public void setValues(SceneProfileAttributes c) {
		// Cleared first so a scene without a node leaves no node from an earlier call.
		curNode = null;
		if (c.node == null) return;
		
		curNode = UDControlPoint.firstDevice.getNode(c.node);
		onOffWidget.setValue(c.onLevel, curNode);
	}

	/**
	 * override the widget changed method, this way we can manually handle all our stuff on a change 
	 */
	public void widgetChanged(UDWidget widget) {
		final AbstractView av = getView();
		final UDProxyDevice fdevice = getDevice() ;
		// The value always comes from the single on/off widget, whichever widget fired.
		final String val = (String)onOffWidget.getValue();
		final String faddr = getName();
		final String fcmd;
		final String faction;
		// "0" selects DOF with no argument; the only other value the widget returns, "255",
		// selects DON with "255".
		if (val.equals("0")) {
			fcmd = "DOF";
			faction=null;
		} else {
			fcmd = "DON";
			faction = val;
		}
		new Thread() {
			public void run() {
				if (faddr.equals("Global")) {
					((InsteonGroupScenesView)av).copyToAll(true, val);
				}
				else {
					// The live DON/DOF is sent before the stored scene value, and only when
					// onReset set runWhenChanged.
					if (runWhenChanged) fdevice.submitRequest(fcmd, faction, faddr);
					fdevice.sendDeviceSpecific("S_OL_SP", faddr, av.selectedTreeNode.id, '\1', new StringBuffer(val));
				}
			}
		}.start();		
	}
	
	/**
	 * Leaves the label untouched: this profile shows no controller marking.
	 */
	public void setControllerColor(boolean on) {
	}
	
	/**
	 * Two radio buttons share a ButtonGroup, so at most one is selected. The value is "255" when
	 * On is selected and "0" otherwise.
	 */
	class OnOffWidget extends UDWidget {
		private String isOnValue = "255";
		private String isOffValue = "0";
		private JRadioButton offButton;
		private JRadioButton onButton;
		private ButtonGroup onOffButtonGroup;
		private JPanel mainPanel = new JPanel();
		
		public OnOffWidget(UDControl control) {
			super(control, true);
			mainPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			mainPanel.setBackground(GUISystem.EVEN_ROW_COLOR);
			mainPanel.setOpaque(true);

			
			onOffButtonGroup = new ButtonGroup();
			onButton = new JRadioButton();
			offButton= new JRadioButton();
			// Off is added to the panel first, so it sits left of the spacer and On.
			onOffButtonGroup.add(offButton);
			GUISystem.initComponent(offButton);
			offButton.setText("Off");
			offButton.setOpaque(false);
			offButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onOffWidgetChanged(e);
				}
			});
			mainPanel.add(offButton);
			

			mainPanel.add(new JLabel("  "));
			

			onOffButtonGroup.add(onButton);
			GUISystem.initComponent(onButton);
			onButton.setText("On");
			onButton.setOpaque(false);
			onButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onOffWidgetChanged(e);
				}
			});
			mainPanel.add(onButton);
		}
		
		void setLabelText(String offText, String onText) {
			offButton.setText(offText);
			onButton.setText(onText);
		}

		
		/**
		 * Called when the on/off widget is changed by the user.
		 * @param ae
		 */
		private void onOffWidgetChanged(ActionEvent ae) {
			// Fonts are updated before changed() so the selected side is already emphasized.
			updateOnOffLabels();
			changed();
		}	
		private void updateOnOffLabels() {
			boolean isOff = offButton.isSelected();
			// The selected side gets the regular font and the other side the delicate one.
			onButton.setFont(isOff ? GUISystem.UD_FONT_DELICATE : GUISystem.UD_FONT);
			offButton.setFont(isOff ? GUISystem.UD_FONT : GUISystem.UD_FONT_DELICATE);
		}

		/* (non-Javadoc)
		 * @see com.telrenix.ui.widgets.UDWidget#clearWidget()
		 */
		@Override
		public void clearWidget() {
		}

		/* (non-Javadoc)
		 * @see com.telrenix.ui.widgets.UDWidget#getLabelForValue(java.lang.Object, com.telrenix.device.model.UDNode, short)
		 */
		@Override
		public String getLabelForValue(Object value, UDNode node, short mode) {
			return null;
		}

		/* (non-Javadoc)
		 * @see com.telrenix.ui.widgets.UDWidget#getWidgetComponent()
		 */
		@Override
		public JComponent getWidgetComponent() {
			return mainPanel;
		}

		/* (non-Javadoc)
		 * @see com.telrenix.ui.widgets.UDWidget#setWidgetValue(java.lang.Object, com.telrenix.device.model.UDNode)
		 */
		@Override
		public void setWidgetValue(Object value, UDNode node) {
			String val = (String)value;
			// Only the exact string "0" selects Off; any other level, for example "128", selects
			// On.
			boolean isOff = val.equals(isOffValue);
			onButton.setSelected(!isOff);
			offButton.setSelected(isOff);
			updateOnOffLabels();
		}
		
		public Object getValue() {
			// Before any value is set neither button is selected, so this returns "0".
			return onButton.isSelected() ? isOnValue : isOffValue;
		}
	}
}
