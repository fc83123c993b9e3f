/*
 * Builds a settings popup for one UDNode. The popup has a header with the node's address and
 * description, an optional properties box supplied by a subclass, and a power management box with
 * a device class combo and four spinners. updatePowerInfo loads the node's stored values into the
 * controls. One shared PowerChangeListener turns any edit into an enabled ok button and a set
 * powerChanged flag. ok then saves the values through the proxy device on a new thread. The
 * subclass's header text, properties panel and refresh are all called during construction.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.DeviceClass;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class DevicePropertiesPanelBase extends UDPopup implements UDPopupListener {

	/**
	 * Must be non-null when constructed, because init sets the title from node.name. Power values
	 * are loaded from it and saved against its address.
	 */
	private UDNode node=null;
	protected JPanel deviceProperties=null;
	protected JPanel commonOpsPanel=null;
	
	private JComboBox deviceClass=null;
	private UDSpinner wattage=null;
	private UDSpinner dcPeriod=null;
	private UDSpinner startDelay=null;
	private UDSpinner endDelay=null;
	/**
	 * Fixed 105 by 15 size, applied only to the device class label.
	 */
	private static Dimension LABELS_DIMENSION = new Dimension(105, 15);
	
	/**
	 * Set by every edit the listener sees and read by ok to decide whether to save. cancel clears
	 * it, and getPowerInfoPanel sets it true while building the controls.
	 */
	boolean powerChanged = false;
	PowerChangeListener pcl = null;
	UDPopupListener upl = null;
	
	/**
	 * Called once from init during construction. A null result omits the titled properties box,
	 * and only the power box is shown.
	 */
	public abstract JPanel getDeviceProperties();
	public abstract void update(UDControl ctrl, Object oldActionVal, ImageIcon percentDuty);
	public abstract void refresh();
	public abstract String getNodeDescription();
	public abstract String getFormattedNodeAddress();
	
	public DevicePropertiesPanelBase(Frame frame, UDNode node){
		super(frame, null, true);
		this.node = node;
		init(false);
	}
	
	public DevicePropertiesPanelBase(Frame frame, UDNode node, DevicePanel devicePanel, boolean automation, boolean keypadLinc) {
	
		super(frame, DbImages.getIcon("menuBackground"), keypadLinc);		   
		super.setIcon(DbImages.getDialogIcon("settings"));
		this.node = node;
		init(automation);
	}
	
	/**
	 * Runs inside the superclass part of construction, before any subclass constructor body or
	 * field initializer. The abstract methods it calls (getFormattedNodeAddress,
	 * getNodeDescription, getDeviceProperties, refresh) must therefore not rely on subclass state
	 * set there.
	 */
	private void init(boolean automation){
			
		onNodeRenamed();
		
		super.addPopupListener(this);
				
		//local layout 
		getBody().setLayout(new BorderLayout());
		super.setSaving(DbNLS.getString("SAVE"));

		//===================================UP
		
		JPanel top = new JPanel();
		top.setOpaque(false);
		top.setLayout(new BorderLayout());
		
		JPanel nodeInfo = new JPanel();
		nodeInfo.setOpaque(false);
		nodeInfo.setLayout(new BorderLayout());
		
		UDLabel addr = new UDLabel();
		addr.setFont(DbUI.UD_FONT_NODE_INFO);

		addr.setText(getFormattedNodeAddress());
		nodeInfo.add(addr);		
		nodeInfo.add(new JLabel(" - "));
			
		UDLabel desc = new UDLabel();
		desc.setFont(DbUI.UD_FONT_NODE_INFO);

		desc.setText(getNodeDescription());
		nodeInfo.add(desc);

		
		top.add(nodeInfo,BorderLayout.SOUTH);
		
		add(top,BorderLayout.NORTH);

	
		//===================================MIDDLE
		
		ok.setEnabled(false);
		deviceProperties = new JPanel();
		deviceProperties.setOpaque(false);
		deviceProperties.setLayout(new BoxLayout(deviceProperties, BoxLayout.Y_AXIS));
		
		JPanel ddPanel = getDeviceProperties();
		if ( ddPanel != null ) {
			ddPanel.setOpaque(false);
			ddPanel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("DEV_PROP")));
			deviceProperties.add(ddPanel);
		}
		deviceProperties.add(getPowerInfoPanel());
		add(deviceProperties, BorderLayout.CENTER);
		
		// refresh runs last, after every panel and the power controls exist.
		pack();
		refresh();
		
	}
	
	private JPanel getPowerInfoPanel() {
		powerChanged = true;
		// Created before the controls, so each control can register it as soon as it is built.
		pcl = new PowerChangeListener();
		
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		
		JPanel row1 = new JPanel();
		row1.setLayout(new BorderLayout());
		row1.setOpaque(false);
		JLabel l = new JLabel(DbNLS.getString("DEVICE_CLASS"), JLabel.LEFT);	
		l.setMinimumSize(LABELS_DIMENSION);
		l.setPreferredSize(LABELS_DIMENSION);
		row1.add(l, BorderLayout.WEST);
		// Lists every entry of DeviceClass.list. Selecting one copies that class's defaults into
		// the spinners.
		deviceClass = new JComboBox(DeviceClass.list);
		row1.add(deviceClass,BorderLayout.EAST);

		deviceClass.addItemListener(pcl);
		p.add(row1);
		
		JPanel row2 = new JPanel();
		row2.setOpaque(false);
		row2.setLayout(new BorderLayout());
		l = new JLabel(DbNLS.getString("WATTAGE"), JLabel.LEFT);	
		row2.add(l, BorderLayout.WEST);
		
		// The upper bound is 32767*2+1 = 65535, the unsigned 16-bit maximum, and the step is 5.
		SpinnerNumberModel wattageModel = new SpinnerNumberModel(0, 0, Short.MAX_VALUE*2+1,5);
		wattage = new UDSpinner(wattageModel);

		row2.add(wattage,BorderLayout.EAST);
		
		wattage.addChangeListener(pcl);
		wattage.addKeyListener(pcl);
		p.add(row2);
		

		JPanel row3 = new JPanel();
		row3.setOpaque(false);
		row3.setLayout(new BorderLayout());
		// The upper bound is 24*60*60 = 86400, the number of seconds in a day.
		SpinnerNumberModel dutyCycle = new SpinnerNumberModel(0, 0, 24 * 60 * 60,5);
		dcPeriod = new UDSpinner(dutyCycle);
		row3.add(new JLabel(DbNLS.getString("DCPERIOD"), JLabel.CENTER), BorderLayout.WEST);
		row3.add(dcPeriod,BorderLayout.EAST);			
		
		dcPeriod.addChangeListener(pcl);
		dcPeriod.addKeyListener(pcl);		
		p.add(row3);
		
		JPanel row4 = new JPanel();
		row4.setOpaque(false);
		row4.setLayout(new BorderLayout());
		SpinnerNumberModel start = new SpinnerNumberModel(0, 0,255, 1);
		startDelay = new UDSpinner(start);
		row4.add(new JLabel(DbNLS.getString("DR_START_DELAY"), JLabel.CENTER), BorderLayout.WEST);
		row4.add(startDelay,BorderLayout.EAST);		
		
		startDelay.addChangeListener(pcl);
		startDelay.addKeyListener(pcl);		
		p.add(row4);

		JPanel row5 = new JPanel();
		row5.setOpaque(false);
		row5.setLayout(new BorderLayout());
		SpinnerNumberModel end = new SpinnerNumberModel(0, 0,255, 1);
		endDelay = new UDSpinner(end);
		row5.add(new JLabel(DbNLS.getString("DR_END_DELAY"), JLabel.CENTER), BorderLayout.WEST);
		row5.add(endDelay,BorderLayout.EAST);			
		
		endDelay.addChangeListener(pcl);
		endDelay.addKeyListener(pcl);
		
		p.add(row5);
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("POWER_MGMT")));
		// Loads the node's values only now, because updatePowerInfo touches all five controls and
		// each must already exist.
		updatePowerInfo();
		return p;
	}
	
	/**
	 * Detaches pcl from all five controls before writing the node's values and reattaches it
	 * afterwards. Otherwise each setSelectedItem or setValue would fire the listener, enable ok
	 * and mark the power info changed. A null node returns before any listener is removed.
	 */
	public void updatePowerInfo() {
		if ( node == null ) return;
		deviceClass.removeItemListener(pcl);

		wattage.removeKeyListener(pcl);
		wattage.removeChangeListener(pcl);

		dcPeriod.removeChangeListener(pcl);
		dcPeriod.removeKeyListener(pcl);

		startDelay.removeChangeListener(pcl);
		startDelay.removeKeyListener(pcl);

		endDelay.removeChangeListener(pcl);
		endDelay.removeKeyListener(pcl);

		// Maps the node's deviceClass field to the DeviceClass entry selected in the combo.
		DeviceClass dc = DeviceClass.getDeviceClass(node.deviceClass);
		deviceClass.setSelectedItem(dc);
		wattage.setValue(node.wattage);
		dcPeriod.setValue(node.dcPeriod);
		startDelay.setValue(node.startDelay);
		endDelay.setValue(node.endDelay);
		
		deviceClass.addItemListener(pcl);
		wattage.addKeyListener(pcl);
		wattage.addChangeListener(pcl);	
		dcPeriod.addChangeListener(pcl);
		dcPeriod.addKeyListener(pcl);
		startDelay.addChangeListener(pcl);
		startDelay.addKeyListener(pcl);
		endDelay.addChangeListener(pcl);
		endDelay.addKeyListener(pcl);
	}
	
	/**
	 * Sends the node address, the selected class's id and the four spinner values in one
	 * setNodePowerInfo call. It returns that call's result.
	 */
	public boolean savePowerInfo(UDProxyDevice proxyDevice) {
		return proxyDevice.setNodePowerInfo(node.address, ((DeviceClass)deviceClass.getSelectedItem()).getId(), (Integer)wattage.getValue(), 
				(Integer)dcPeriod.getValue(), (Integer)startDelay.getValue(), (Integer)endDelay.getValue());
	}
	
	public UDNode getNode() {
		return node;
	}
	
	/**
	 * Also called from cancel, which resets the title to the node's current name.
	 */
	public void onNodeRenamed() {
		super.setTitle(node.name);
	}
	
	/**
	 * Does the save on a new thread, not on the thread that called ok. If ConfigUtil returns no
	 * device or powerChanged is false, nothing happens. ok is disabled only after a successful
	 * save, so after a failed save it stays enabled and can be pressed again.
	 */
	@Override
	public void ok() {		
		Thread t = new Thread() {
			@Override
			public void run() {
				UDProxyDevice proxyDevice = ConfigUtil.getDevice();
				if ( proxyDevice == null ) return;
				if ( powerChanged ) {
					if ( savePowerInfo(proxyDevice) ) {
						ok.setEnabled(false);
					}
				}				
			}
		};
		t.start();
	}

	/**
	 * Clears the pending-change flag and disables ok. The controls keep their edited values until
	 * updatePowerInfo reloads them.
	 */
	@Override
	public void cancel() {
		powerChanged = false;
		onNodeRenamed();
		ok.setEnabled(false);
	}
	
	/**
	 * A single instance is shared by the combo and all four spinners. Every event it handles
	 * enables ok and sets powerChanged.
	 */
	private class PowerChangeListener implements ItemListener, ChangeListener, KeyListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED is handled, because a combo also reports DESELECTED for the item it
			// leaves. Choosing a class writes its wattage, period and delays into the spinners,
			// and those writes also fire stateChanged below.
			if ( e.getStateChange() == ItemEvent.SELECTED ) {
				DeviceClass deviceClass = (DeviceClass)e.getItem();
				wattage.setValue(deviceClass.getWattage());
				dcPeriod.setValue(deviceClass.getDutyCyclePeriod());
				startDelay.setValue(deviceClass.getStartDelay());
				endDelay.setValue(deviceClass.getEndDelay());
				ok.setEnabled(true);
				powerChanged = true;
			} 
		}

		@Override
		public void stateChanged(ChangeEvent arg0) {
			ok.setEnabled(true);
			powerChanged = true;
		}

		/**
		 * Any key event on a spinner counts as an edit, even a key that changes no value.
		 */
		@Override
		public void keyPressed(KeyEvent arg0) {
			ok.setEnabled(true);
			powerChanged = true;
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
			ok.setEnabled(true);
			powerChanged = true;
		}

		@Override
		public void keyTyped(KeyEvent arg0) {
			ok.setEnabled(true);
			powerChanged = true;
		}

	}
	
}
