package com.telrenix.ui.modules.electricity;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.ElectricityMeterConfig;
import com.telrenix.device.model.elec.FYPConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.modules.brultech.Brultech;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ElectricityConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static boolean isInit = false;

	private boolean showTabs = false;

	private JCheckBox fypEnabled = null;

	private JTextField fypServer = null;

	private JSpinner fypPollInterval = null;

	private JButton fypApply = null;

	JCheckBox emEnabled = null;

	JRadioButton emBrultech = null;
	JRadioButton emZigbeeBrultech = null;
	JRadioButton emCurrCost = null;

	JButton emApply = null;
	JButton emReset = null;

	JTextField emURL = null;

	JSpinner emPollInterval = null;

	public ElectricityConfigPanel(boolean t) {
		showTabs = t;
	}

	/**
	 * Initializes the panel
	 */
	private void init() {
		if (isInit) {
			return;
		}
		GUISystem.setHourGlass(true);

		this.setLayout(new BorderLayout());

		JPanel p = new JPanel();
		GUISystem.initComponent(p);

		JPanel panel = new JPanel();
		GUISystem.initComponent(panel);

		panel.setLayout(new GridLayout(2, 1));
		this.add(p, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel();
		GUISystem.initComponent(centerPanel);

		boolean found = false;

		if(showTabs){

			if (UDControlPoint.firstDevice.getProductInfo().hasElectricitySupport()) {
				panel.add(this.getFYPPanel());
				p.add(panel);

				found = true;
			}

		}else{
			found = false;
		}

		if (UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled() ) {
			centerPanel.add(this.getElectricityMeterPanel());
			found = true;
		}

		if (found) {

			if (UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled()) {
				centerPanel.add(ElectricityModulePanel.electricityUI);
			}
			this.add(centerPanel, BorderLayout.CENTER);

		}

		isInit = true;

		ElectricityModulePanel.electricityUI.setVisible(UDControlPoint.firstDevice.getProductInfo()
				.isEnergyMonitoringEnabled());

		GUISystem.setHourGlass(false);
	}

	public boolean refresh() {
		init();
		if(showTabs){
			this.refreshFYPSettings();
		}

		if (UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled()) {
			this.refreshElectricityMeterSettings();
		}

		return true;
	}

	private void updateFYPSettings(boolean enabled) {
		this.fypServer.setEnabled(enabled);
		this.fypPollInterval.setEnabled(enabled);
	}

	private void refreshFYPSettings() {
		byte[] content = UDControlPoint.firstDevice.getSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE);

		/* if we dont have any, put a good default */
		FYPConfig config = null;

		if (content != null) {
			config = new FYPConfig(new String(content));
		}

		if (config == null) {
			this.fypServer.setText(FYPConfig.FLEX_YOUR_POWER_URL);
			this.updateFYPSettings(false);
			return;
		}
		this.updateFYPSettings(config.Enabled);
		this.fypEnabled.setSelected(config.Enabled);
		this.fypServer.setText(config.URL);
		this.fypPollInterval.setValue(Integer.valueOf(config.PollingInterval));
		this.fypApply.setEnabled(false);
	}

	private JPanel getFYPPanel() {

		FYPSaver saver = new FYPSaver();

		FYPChangeListener listener = new FYPChangeListener();
		fypEnabled = new JCheckBox("Enabled");
		fypEnabled.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateFYPSettings(fypEnabled.isSelected());
				fypApply.setEnabled(true);
			}

		});
		GUISystem.initComponent(fypEnabled);
		fypEnabled.setFont(GUISystem.UD_FONT_DELICATE);

		fypServer = new JTextField(30);
		fypServer.addKeyListener(listener);

		SpinnerNumberModel model = new SpinnerNumberModel();

		model.setMinimum(1);
		model.setMaximum(65536);
		model.setValue(Integer.valueOf(60));
		model.addChangeListener(listener);

		this.fypPollInterval = new JSpinner(model);

		this.fypApply = GUISystem.createButton("Save");
		this.fypApply.addActionListener(saver);

		JPanel p = new JPanel();
		GUISystem.initComponent(p);

		GridBagConstraints c = new GridBagConstraints();

		p.setLayout(new GridBagLayout());

		// first row
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;

		p.add(fypEnabled, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		p.add(new UDLabel("Server URL", true), c);

		c.gridx = 1;
		p.add(this.fypServer, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		p.add(new UDLabel("Polling Interval (sec)", true), c);

		c.gridx = 1;
		p.add(this.fypPollInterval, c);

		c.gridx = 0;
		c.gridy++;

		JPanel p2 = new JPanel();
		GUISystem.initComponent(p2);

		JPanel p3 = new JPanel();
		GUISystem.initComponent(p3);
		p3.add(fypApply);
		p2.setLayout(new BorderLayout());
		p2.add(p, BorderLayout.CENTER);
		p2.add(p3, BorderLayout.SOUTH);
		p2.setBorder(BorderFactory.createTitledBorder("Flex Alert Settings"));
		fypApply.setEnabled(false);

		return p2;
	}

	private void updateEMSettings(boolean enabled) {
		this.emURL.setEnabled(enabled);
		this.emPollInterval.setEnabled(enabled);

		this.emBrultech.setEnabled(enabled);
		this.emZigbeeBrultech.setEnabled(enabled);
		this.emCurrCost.setEnabled(enabled);
	}

	private int getMeterType() {
		if (this.emCurrCost.isSelected())
			return ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER;
		else if (this.emZigbeeBrultech.isSelected())
			return ElectricityMeterConfig.UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER;
		return ElectricityMeterConfig.UDI_MOD_BRULTECH_ELECT_METER;
	}

	private void refreshElectricityMeterSettings() {
		byte[] content = UDControlPoint.firstDevice
				.getSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE);

		/* if we dont have any, return */
		if (content == null) {
			return;
		}

		ElectricityMeterConfig config = new ElectricityMeterConfig(new String(content));
		if (config == null) {
			return;
		}
		this.updateEMSettings(config.Enabled);

		this.emEnabled.setSelected(config.Enabled);
		this.emURL.setText(config.URL);
		this.emPollInterval.setValue(Integer.valueOf(config.PollingInterval));
		this.emApply.setEnabled(false);
		if (config.Type == ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER)
			this.emCurrCost.setSelected(true);
		else if (config.Type == ElectricityMeterConfig.UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER)
			this.emZigbeeBrultech.setSelected(true);
		else
			this.emBrultech.setSelected(true);
	}

	private JPanel getElectricityMeterPanel() {

		EMSaver saver = new EMSaver();

		EMChangeListener listener = new EMChangeListener();
		emEnabled = new JCheckBox("Enabled");
		emEnabled.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateEMSettings(emEnabled.isSelected());
				emApply.setEnabled(true);
			}

		});
		GUISystem.initComponent(emEnabled);
		emEnabled.setFont(GUISystem.UD_FONT_DELICATE);

		emURL = new JTextField(30);
		emURL.addKeyListener(listener);

		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(1);
		model.setMaximum(65536);
		model.setValue(Integer.valueOf(60));
		model.addChangeListener(listener);

		SpinnerNumberModel model2 = new SpinnerNumberModel();
		model2.setMinimum(1);
		model2.setMaximum(65536);
		model2.setValue(Integer.valueOf(10));
		model2.addChangeListener(listener);

		this.emPollInterval = new JSpinner(model);

		this.emApply = GUISystem.createButton("Save");
		this.emApply.addActionListener(saver);

		this.emReset = GUISystem.createButton("Reset");
		this.emReset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				GUISystem.setHourGlass(true);
				Brultech.Reset(emURL.getText());
				GUISystem.setHourGlass(false);
			}

		});

		JPanel p = new JPanel();
		GUISystem.initComponent(p);

		GridBagConstraints c = new GridBagConstraints();

		p.setLayout(new GridBagLayout());

		// first row
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;

		p.add(emEnabled, c);
		emBrultech = new JRadioButton("Brultech ECM1240");
		emZigbeeBrultech = new JRadioButton("Zigbee Brultech ECM1240");
		emCurrCost = new JRadioButton("Current Cost Envi");

		if (UDControlPoint.firstDevice.getProductInfo().isZigbeeCoordinator()) {
			ButtonGroup group = new ButtonGroup();
			group.add(emBrultech);
			group.add(emZigbeeBrultech);
			if (UDControlPoint.firstDevice.getProductInfo().isCurrentCostEnabled()) {
				group.add(emCurrCost);
			}

			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.LINE_START;
			JPanel temp = new JPanel();
			temp.setLayout(new GridLayout(3, 1));
			GUISystem.initComponent(temp);
			GUISystem.initComponent(emBrultech);
			GUISystem.initComponent(emZigbeeBrultech);

			emBrultech.setFont(GUISystem.UD_FONT_DELICATE);
			emZigbeeBrultech.setFont(GUISystem.UD_FONT_DELICATE);

			temp.add(emBrultech);
			temp.add(emZigbeeBrultech);

			if (UDControlPoint.firstDevice.getProductInfo().isCurrentCostEnabled()) {
				GUISystem.initComponent(emCurrCost);
				emCurrCost.setFont(GUISystem.UD_FONT_DELICATE);
				temp.add(emCurrCost);
			}
			p.add(temp, c);
		} else {
			emCurrCost.setSelected(false);
		}
		emBrultech.setSelected(true);

		emBrultech.addActionListener(listener);
		emCurrCost.addActionListener(listener);
		emZigbeeBrultech.addActionListener(listener);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		p.add(new UDLabel("Server URL", true), c);

		c.gridx = 1;
		p.add(this.emURL, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		p.add(new UDLabel("Polling Interval (sec)", true), c);

		c.gridx = 1;
		p.add(this.emPollInterval, c);

		c.gridx = 0;
		c.gridy++;

		JPanel p2 = new JPanel();
		GUISystem.initComponent(p2);

		JPanel p3 = new JPanel();
		GUISystem.initComponent(p3);
		p3.add(emApply);
		p2.setLayout(new BorderLayout());
		p2.add(p, BorderLayout.CENTER);
		p2.add(p3, BorderLayout.SOUTH);
		p2.setBorder(BorderFactory.createTitledBorder("Electricity Meter Settings"));
		emApply.setEnabled(false);
		this.updateEMSettings(false);

		return p2;
	}

	public void stop() {
		isInit = false;
	}

	private class EMChangeListener implements ActionListener, KeyListener, ChangeListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			emApply.setEnabled(true);
			if (emBrultech.isSelected())
				emURL.setEnabled(true);
			else {
				emURL.setText(null);
				emURL.setEnabled(false);
			}
		}

		@Override
		public void keyPressed(KeyEvent arg0) {
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
		}

		@Override
		public void keyTyped(KeyEvent arg0) {
			emApply.setEnabled(true);
		}

		@Override
		public void stateChanged(ChangeEvent arg0) {
			emApply.setEnabled(true);
		}
	}

	private class EMSaver implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent ae) {

			if (UDControlPoint.firstDevice.getProductInfo().isElectricityMeterEnabled()) {
				if (emBrultech.isSelected() && emEnabled.isSelected()) {
					if (emURL.getText() == null || emURL.getText().equals("")) {
						Errors.showError(11000, null);
						return;
					}
					GUISystem.setHourGlass(true);
					if (!Brultech.enableRealTime(emURL.getText(), false)) {
						GUISystem.setHourGlass(false);
						Errors.showError(15000, null);
					}

				}
			}

			GUISystem.setHourGlass(true);
			ElectricityMeterConfig config = new ElectricityMeterConfig(emURL.getText(), ((Integer) emPollInterval
					.getValue()).intValue(), emEnabled.isSelected(), getMeterType());

			UDControlPoint.firstDevice.saveSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE,
					config.toDIML().toString(), '\u0001');
			emApply.setEnabled(false);

			GUISystem.setHourGlass(false);
		}

	}

	/** Marks the Flex Alert settings as changed. */
	private class FYPChangeListener implements ActionListener, KeyListener, ChangeListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			fypApply.setEnabled(true);
		}

		@Override
		public void keyPressed(KeyEvent arg0) {
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
		}

		@Override
		public void keyTyped(KeyEvent arg0) {
			fypApply.setEnabled(true);
		}

		@Override
		public void stateChanged(ChangeEvent arg0) {
			fypApply.setEnabled(true);
		}
	}

	private class FYPSaver implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent ae) {

			if (fypEnabled.isSelected() && (fypServer.getText() == null || fypServer.getText().equals(""))) {
				Errors.showError(11000, null);
				return;
			}

			FYPConfig config = new FYPConfig(fypServer.getText(),
					((Integer) fypPollInterval.getValue()).intValue(), fypEnabled.isSelected());

			UDControlPoint.firstDevice.saveSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE,
					config.toDIML().toString(), '\u0001');
			fypApply.setEnabled(false);
		}

	}

}
