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

	
	private void init() {
		if(isInit)
			return;
		
        GUISystem.setHourGlass(true);
		this.setLayout(new BorderLayout());
		
		JPanel choicePanel = new JPanel ();  
		GUISystem.initComponent(choicePanel);
		JPanel settingsPanel = new JPanel();
		GUISystem.initComponent(settingsPanel);
		settingsPanel.setLayout(new GridLayout(2,1));
		this.add(choicePanel, BorderLayout.NORTH);
		
		boolean showTab = false;
		JPanel emPanel = new JPanel ();		
		GUISystem.initComponent(emPanel);
		
		if(UDControlPoint.firstDevice.getProductInfo().hasElectricitySupport())
		{
			settingsPanel.add(getFYPPanel());
			choicePanel.add(settingsPanel);
			showTab = true;
		}
		
		if(UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled())
		{
			emPanel.add(getElectricityMeterPanel());
			showTab = true;
		}
		
		if(showTab)
		{
			if(UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled())
				emPanel.add(ElectricityModulePanel.electricityUI);
			
			this.add(emPanel, BorderLayout.CENTER);
		}
		isInit = true;

        ElectricityModulePanel.electricityUI.setVisible(UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled());

        GUISystem.setHourGlass(false);

	}
	
    public boolean refresh() {
        this.init();
        if(UDControlPoint.firstDevice.getProductInfo().hasElectricitySupport())
        	refreshFYPSettings();
        if(UDControlPoint.firstDevice.getProductInfo().isEnergyMonitoringEnabled())
        	refreshElectricityMeterSettings();
    
        return true;
    }
    
	private void updateFYPSettings(boolean state) {
		fypServer.setEnabled(state);
		fypPollInterval.setEnabled(state);
	}

	private void refreshFYPSettings() {
		
		byte data[] = UDControlPoint.firstDevice.getSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE);
		FYPConfig fypConfig = null;
		
		if(data!=null) 
			fypConfig = new FYPConfig(new String(data));
		
		if(fypConfig==null) {   	
			fypServer.setText(FYPConfig.FLEX_YOUR_POWER_URL);
			updateFYPSettings(false);
			return;
		}
		
    	updateFYPSettings(fypConfig.Enabled);
		fypEnabled.setSelected(fypConfig.Enabled);
		fypServer.setText(fypConfig.URL);
		fypPollInterval.setValue(fypConfig.PollingInterval);		
		fypApply.setEnabled(false);

	}
	
	private class FYPSaver implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent ae) {
			FYPConfig newConfig = null;
			// validate
			if(fypEnabled.isSelected())
				// make sure server is not null			
				if(fypServer.getText()==null || fypServer.getText().equals(""))
				{
					Errors.showError(11000 ,null);
					return;
				}

			newConfig = new FYPConfig(fypServer.getText(), ((Integer) fypPollInterval.getValue()).intValue(), fypEnabled.isSelected());
			
			
			UDControlPoint.firstDevice.saveSystemConfigurationFile(FYPConfig.FYP_CONFIG_FILE, newConfig.toDIML().toString(), '\u0001');
            fypApply.setEnabled(false);
		}		
	}
	
    private class FYPChangeListener implements ActionListener, KeyListener, ChangeListener {
    	public void actionPerformed(ActionEvent ae){
    		fypApply.setEnabled(true);
    	}

		@Override
		public void keyTyped(KeyEvent event) {
			fypApply.setEnabled(true);
		}

		@Override
		public void keyPressed(KeyEvent event) {
		}
		@Override
		public void keyReleased(KeyEvent event) {
		}

		@Override
		public void stateChanged(ChangeEvent event) {
			fypApply.setEnabled(true);
		}

    }  
	private JPanel getFYPPanel() {
		
		FYPSaver saver = new FYPSaver();
		FYPChangeListener listener = new FYPChangeListener();

		fypEnabled = new JCheckBox("Enabled");
		fypEnabled.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateFYPSettings(fypEnabled.isSelected());
				fypApply.setEnabled(true);
			}
		});
		
		GUISystem.initComponent(fypEnabled);
		fypEnabled.setFont(GUISystem.UD_FONT_DELICATE);
		
		fypServer = new JTextField(30);
		fypServer.addKeyListener(listener);
		
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
		spinnerModel.setMinimum(Integer.valueOf(1));
		spinnerModel.setMaximum(Integer.valueOf(65536));
		spinnerModel.setValue(Integer.valueOf(60));
		spinnerModel.addChangeListener(listener);
		
		fypPollInterval = new JSpinner(spinnerModel);
		
		fypApply = GUISystem.createButton("Save");
		fypApply.addActionListener(saver);
		
		JPanel panel = new JPanel();
		GUISystem.initComponent(panel);
		
		GridBagConstraints c = new GridBagConstraints();		
		// layout is a groupbox with normal gridbag
		panel.setLayout(new GridBagLayout());
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(fypEnabled, c);	
		
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new UDLabel("Server URL", true), c);
		c.gridx++;
		panel.add(fypServer, c);
		
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new UDLabel("Polling Interval (sec)", true), c);
		c.gridx++;
		panel.add(fypPollInterval, c);

		c.gridx = 0;
		c.gridy++;
		
		JPanel panel2 = new JPanel();
		GUISystem.initComponent(panel2);

		JPanel panel3 = new JPanel();
		GUISystem.initComponent(panel3);
		panel3.add(fypApply);
		panel2.setLayout(new BorderLayout());
		panel2.add(panel, BorderLayout.CENTER);
		panel2.add(panel3, BorderLayout.SOUTH);
		
		panel2.setBorder(BorderFactory.createTitledBorder("Flex Alert Settings"));
		
		fypApply.setEnabled(false);
		return panel2;
		
	}
	
	private void updateEMSettings(boolean state) {
		emURL.setEnabled(state);
		emPollInterval.setEnabled(state);
		emBrultech.setEnabled(state);
		emZigbeeBrultech.setEnabled(state);
        emCurrCost.setEnabled(state);
	}
	
	private int getMeterType() {
		if(emCurrCost.isSelected())
			return ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER;

		if(emZigbeeBrultech.isSelected())
			return ElectricityMeterConfig.UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER;

		return ElectricityMeterConfig.UDI_MOD_BRULTECH_ELECT_METER;
	}
	
	
	private void refreshElectricityMeterSettings() {

		byte data[] = UDControlPoint.firstDevice.getSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE);
		ElectricityMeterConfig emConfig = null;
		
		if(data==null) return;

		emConfig= new ElectricityMeterConfig(new String(data));

		if(emConfig==null) return;   

		updateEMSettings(emConfig.Enabled);
		emEnabled.setSelected(emConfig.Enabled);
		emURL.setText(emConfig.URL);
		emPollInterval.setValue(emConfig.PollingInterval);		
		emApply.setEnabled(false);
		
		if(emConfig.Type==ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER)
			emCurrCost.setSelected(true);
		else
			if(emConfig.Type==ElectricityMeterConfig.UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER)
				emZigbeeBrultech.setSelected(true);
			else
				emBrultech.setSelected(true);
	}
	
	private class EMSaver implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent ae) {
			ElectricityMeterConfig newConfig = null;
			// validate
			if(UDControlPoint.firstDevice.getProductInfo().isElectricityMeterEnabled())
			{
				if(emBrultech.isSelected()) {
					// an enabled Brultech meter needs real time mode turned on through its URL
					if(emEnabled.isSelected()) {
						if(emURL.getText()==null || emURL.getText().equals(""))
						{
							Errors.showError(11000,null);
							return;
						}
                        GUISystem.setHourGlass(true);
					    if(!Brultech.enableRealTime(emURL.getText(), false)) {
                            GUISystem.setHourGlass(false);
                            Errors.showError(15000,null);
					    }
                        
					}
				}
			}
			
			GUISystem.setHourGlass(true);
			newConfig = new ElectricityMeterConfig(emURL.getText(), ((Integer) emPollInterval.getValue()).intValue(), emEnabled.isSelected(), getMeterType());
			UDControlPoint.firstDevice.saveSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE, newConfig.toDIML().toString(), '\u0001');
            emApply.setEnabled(false);
            GUISystem.setHourGlass(false);
		}	
	}
	
    private class EMChangeListener implements ActionListener, KeyListener, ChangeListener {
    	public void actionPerformed(ActionEvent ae){
    		emApply.setEnabled(true);
    		if(emBrultech.isSelected())
    			emURL.setEnabled(true);
    		else {
    			emURL.setText(null);
    			emURL.setEnabled(false);
    		}
    	}

    	@Override
    	public void keyTyped(KeyEvent event) {		
    		emApply.setEnabled(true);
    	}

    	@Override
    	public void keyPressed(KeyEvent event) {
    	}
    	@Override
    	public void keyReleased(KeyEvent event) {
    	}

		@Override
		public void stateChanged(ChangeEvent event) {			
			emApply.setEnabled(true);
		}    	
	}
    
	private JPanel getElectricityMeterPanel () { 
		

		EMSaver saver = new EMSaver();

		EMChangeListener listener = new EMChangeListener();
		
		emEnabled = new JCheckBox("Enabled");
		emEnabled.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateEMSettings(emEnabled.isSelected());
				emApply.setEnabled(true);
			}
		});

		GUISystem.initComponent(emEnabled);
		emEnabled.setFont(GUISystem.UD_FONT_DELICATE);
		
		emURL = new JTextField(30);
		emURL.addKeyListener(listener);		
		
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
		spinnerModel.setMinimum(Integer.valueOf(1));
		spinnerModel.setMaximum(Integer.valueOf(65536));
		spinnerModel.setValue(Integer.valueOf(60));
		spinnerModel.addChangeListener(listener);
		
		SpinnerNumberModel spinnerModel2 = new SpinnerNumberModel();
		spinnerModel2.setMinimum(Integer.valueOf(1));
		spinnerModel2.setMaximum(Integer.valueOf(65536));
		spinnerModel2.setValue(Integer.valueOf(10));
		spinnerModel2.addChangeListener(listener);
		
		emPollInterval = new JSpinner(spinnerModel);
		emApply = GUISystem.createButton("Save");
		emApply.addActionListener(saver);
		
		emReset = GUISystem.createButton("Reset");
		emReset.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event) {
                GUISystem.setHourGlass(true);
				Brultech.Reset (emURL.getText());
                GUISystem.setHourGlass(false);
			}
		});

		JPanel panel = new JPanel();
		GUISystem.initComponent(panel);

		GridBagConstraints c = new GridBagConstraints();		
		// layout is a groupbox with normal gridbag
		panel.setLayout(new GridBagLayout());
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(emEnabled, c);	
		
		emBrultech = new JRadioButton("Brultech ECM1240");
		emZigbeeBrultech = new JRadioButton("Zigbee Brultech ECM1240");
		emCurrCost = new JRadioButton("Current Cost Envi");
		
		if(UDControlPoint.firstDevice.getProductInfo().isZigbeeCoordinator()) {
			
			ButtonGroup group = new ButtonGroup();
			group.add (emBrultech);	
			group.add(emZigbeeBrultech);
			if(UDControlPoint.firstDevice.getProductInfo().isCurrentCostEnabled())
				group.add(emCurrCost);
		
			c.gridy++;
			c.gridx = 0;
			c.anchor = GridBagConstraints.LINE_START;
			JPanel radioPanel = new JPanel ();
			radioPanel.setLayout(new GridLayout(3,1));
			GUISystem.initComponent(radioPanel);
			
			GUISystem.initComponent(emBrultech);
			GUISystem.initComponent(emZigbeeBrultech);
			emBrultech.setFont(GUISystem.UD_FONT_DELICATE);
			emZigbeeBrultech.setFont(GUISystem.UD_FONT_DELICATE);
			radioPanel.add(emBrultech);		
			radioPanel.add(emZigbeeBrultech);
			if(UDControlPoint.firstDevice.getProductInfo().isCurrentCostEnabled())
			{
				GUISystem.initComponent(emCurrCost);
				emCurrCost.setFont(GUISystem.UD_FONT_DELICATE);
				radioPanel.add(emCurrCost);
			}
			panel.add(radioPanel, c);
		}
		else
			emCurrCost.setSelected(false);
		
		emBrultech.setSelected(true);
		emBrultech.addActionListener(listener);
		emCurrCost.addActionListener(listener);
		emZigbeeBrultech.addActionListener(listener);
	
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new UDLabel("Server URL", true), c);
		c.gridx++;
		panel.add(emURL, c);
		
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new UDLabel("Polling Interval (sec)", true), c);
		c.gridx++;
		panel.add(emPollInterval, c);

		c.gridx = 0;
		c.gridy++;

		JPanel panel2 = new JPanel();
		GUISystem.initComponent(panel2);

		JPanel panel3 = new JPanel();
		GUISystem.initComponent(panel3);
		panel3.add(emApply);
		panel2.setLayout(new BorderLayout());
		panel2.add(panel, BorderLayout.CENTER);
		panel2.add(panel3, BorderLayout.SOUTH);
		
		panel2.setBorder(BorderFactory.createTitledBorder("Electricity Meter Settings"));
		emApply.setEnabled(false);
		updateEMSettings(false);
		return panel2;		
	}

	public void stop() {
		isInit = false;
	}


}
