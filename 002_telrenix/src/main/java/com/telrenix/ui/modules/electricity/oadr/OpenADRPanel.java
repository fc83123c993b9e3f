package com.telrenix.ui.modules.electricity.oadr;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpenADRPanel extends JPanel implements IElectricityListener{
    
    private JCheckBox autoDREnabled=null;

    private JTextField autoDRServer=null;
    private JTextField autoDRConfirmURL=null;
    private UDLabel autoDRConfirmLabel = null;
    private JSpinner autoDRPollInterval=null;
    
    private JSpinner  autoDRPendingFarHour=null;
    private JSpinner  autoDRPendingFarMin=null;
    
    private JSpinner  autoDRPendingNearHour=null;
    private JSpinner  autoDRPendingNearMin=null;
    
    private JSpinner  autoDRPendingVeryNearHour=null;
    private JSpinner  autoDRPendingVeryNearMin=null;
    
    private JSpinner  autoDRNormalOffset=null;
    private JSpinner  autoDRModerateOffset=null;
    private JSpinner  autoDRHighOffset=null;
    private JSpinner  autoDRSpecialOffset=null;
    
    private JSpinner  autoDRNormalDutyCycle=null;
    private JSpinner  autoDRModerateDutyCycle=null;
    private JSpinner  autoDRHighDutyCycle=null;
    private JSpinner  autoDRSpecialDutyCycle=null;
    
    private JSpinner  autoDRNormalLA=null;
    private JSpinner  autoDRModerateLA=null;
    private JSpinner  autoDRHighLA=null;
    private JSpinner  autoDRSpecialLA=null;
    
    private JCheckBox autoDRRevert = null;
    
    private JComboBox autoDRProfile = null;
    private JComboBox autoDRCompliance = null;
    private JComboBox autoDRInteractionMode = null;
    private JSpinner autoDREvaluationInterval = null;
    
    private JTextField vtnID;
    private JTextField venID;
    private JTextField partyID;
    private JTextField marketContext;
    private JTextField groupID;
    private JTextField resourceID;

    private AutoDRSaver sms = new AutoDRSaver ();
    AutoDRChangeListener scl=new AutoDRChangeListener ();
    
    JPanel oadr2Panel;
    JPanel rampUpSettings;
    
    private boolean isProfile2() {
    	if(autoDRProfile.getSelectedIndex()==1) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private boolean isPush() {
    	if(autoDRInteractionMode.getSelectedIndex()==1) {
    		return true;
    	} else {
    		return false;
    	}
    }
    private void updateProfileSettings () {
    	if(isProfile2())  {
    		oadr2Panel.setVisible(true);
    		autoDRPollInterval.setEnabled(!isPush());   
    		rampUpSettings.setVisible(false);
    		showEvents.setVisible(true);
    	} else {
    		oadr2Panel.setVisible(false);
    		autoDRPollInterval.setEnabled(true);
    		rampUpSettings.setVisible(true);
    		showEvents.setVisible(false);
    	}
    	
		autoDRCompliance.setVisible(isProfile2());
		
		autoDRSpecialOffset.setEnabled(isProfile2());
    	autoDRSpecialDutyCycle.setEnabled(isProfile2());
    	autoDRSpecialLA.setEnabled(isProfile2());
    	
    	autoDRConfirmURL.setVisible(!isProfile2());
    	autoDRConfirmLabel.setVisible(!isProfile2());
    }
    
    private void updateADRSettings (boolean state) {
    	
    	autoDRProfile.setEnabled(state);
    	autoDRCompliance.setEnabled(state);
    	autoDRServer.setEnabled(state);
        autoDRConfirmURL.setEnabled(state);
        autoDRPollInterval.setEnabled(state);
        autoDREvaluationInterval.setEnabled(state);
        
        autoDRInteractionMode.setEnabled(state);
        
        autoDRUserId.setEnabled(state);
        autoDRPassword.setEnabled(state);

        autoDRPendingFarHour.setEnabled(state);
        autoDRPendingFarMin.setEnabled(state);
        
        autoDRPendingNearHour.setEnabled(state);
        autoDRPendingNearMin.setEnabled(state);
        
        autoDRPendingVeryNearHour.setEnabled(state);
        autoDRPendingVeryNearMin.setEnabled(state);
        
        autoDRNormalOffset.setEnabled(state);
        autoDRModerateOffset.setEnabled(state);
        autoDRHighOffset.setEnabled(state);
        autoDRSpecialOffset.setEnabled(state);
        
        autoDRNormalDutyCycle.setEnabled(state);
        autoDRModerateDutyCycle.setEnabled(state);
        autoDRHighDutyCycle.setEnabled(state);
        autoDRSpecialDutyCycle.setEnabled(state);
        
        autoDRNormalLA.setEnabled(state);
        autoDRModerateLA.setEnabled(state);
        autoDRHighLA.setEnabled(state);
        autoDRSpecialLA.setEnabled(state);
        
        autoDRRevert.setEnabled(state);
        
        vtnID.setEnabled(state);
        venID.setEnabled(state);
        partyID.setEnabled(state);
        resourceID.setEnabled(state);
        groupID.setEnabled(state);
        marketContext.setEnabled(state);
        
        updateProfileSettings();
    }
    
    public OpenADRPanel() {
        add(getAutoDRPanel());
        add (getAutoDRStatusPanel());
        UDControlPoint.getInstance().addElectricityListener(this);
    }
    
    public void refresh () {       
    	byte [] b = UDControlPoint.firstDevice.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
        
        if(b==null)
            return;
        AutoDRConfig s = new AutoDRConfig(new String (b));
        if(s==null) {
            return;
        }
        
        updateADRSettings(s.Enabled);
        
    	if (s.profile!=0 && s.profile!=1) {
    		s.profile = 0;
    	}
    	autoDRProfile.setSelectedIndex(s.profile);

        autoDREnabled.setSelected(s.Enabled);
        autoDRServer.setText(s.URL);
        autoDRConfirmURL.setText(s.confirmURL);
        autoDRPollInterval.setValue(s.PollingInterval);
        autoDREvaluationInterval.setValue(s.EvaluationInterval);
        autoDRInteractionMode.setSelectedIndex(s.vtnInteractionMode);
        
        autoDRUserId.setText(s.UserID);
        autoDRPassword.setText(s.Password);

        autoDRPendingFarHour.setValue(s.far/3600);
        autoDRPendingFarMin.setValue((s.far%3600)/60);
        
        autoDRPendingNearHour.setValue(s.near/3600);
        autoDRPendingNearMin.setValue((s.near%3600)/60);
        
        autoDRPendingVeryNearHour.setValue(s.veryNear/3600);
        autoDRPendingVeryNearMin.setValue((s.veryNear%3600)/60);
        
        autoDRNormalOffset.setValue(s.normalSetpointOffset);
        autoDRModerateOffset.setValue(s.moderateSetpointOffset);
        autoDRHighOffset.setValue(s.highSetpointOffset);
        autoDRSpecialOffset.setValue(s.specialSetpointOffset);
        
        autoDRNormalDutyCycle.setValue(s.normalDC);
        autoDRModerateDutyCycle.setValue(s.moderateDC);
        autoDRHighDutyCycle.setValue(s.highDC);
        autoDRSpecialDutyCycle.setValue(s.specialDC);

        autoDRNormalLA.setValue(s.normalLA);
        autoDRModerateLA.setValue(s.moderateLA);
        autoDRHighLA.setValue(s.highLA);
        autoDRSpecialLA.setValue(s.specialLA);
        
        autoDRRevert.setSelected(s.revert);
        
        if(s.isProfile2()) {
        	vtnID.setText(s.vtnID);
        	venID.setText(s.venID);
        	partyID.setText(s.partyID);
        	groupID.setText(s.groupID);
        	resourceID.setText(s.resourceID);
        	marketContext.setText(s.marketContext);
        	autoDRCompliance.setSelectedIndex(s.complianceLevel);
        }
        
        autoDRApply.setEnabled (false);        
    }

    private JTextField autoDRUserId=null;
    private JPasswordField autoDRPassword=null;

    private JButton autoDRApply=null;
    private JButton showEvents=null;
    
    private JPanel getAutoDRPanel() {
    	
    	autoDRProfile = new JComboBox(NLS.AUTO_DR_PROFILES);    	
    	GUISystem.initComponent(autoDRProfile);
    	autoDRProfile.addActionListener(scl);
    	
    	autoDRCompliance = new JComboBox(NLS.AUTO_DR_COMPLIANCE_LEVELS);    	
    	GUISystem.initComponent(autoDRCompliance);
    	autoDRCompliance.addActionListener(scl);
    	
        
        autoDREnabled = new JCheckBox("Enabled");
        autoDREnabled.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                updateADRSettings(autoDREnabled.isSelected());
                autoDRApply.setEnabled(true);
                
            }
            
        });
        GUISystem.initComponent(autoDREnabled);
        autoDREnabled.setFont(GUISystem.UD_FONT_DELICATE);
        
        autoDRServer = new JTextField (30);
        autoDRServer.addKeyListener(scl);
        
        autoDRConfirmURL = new JTextField (30);
        autoDRConfirmURL.addKeyListener(scl);

        SpinnerNumberModel spinModel=new SpinnerNumberModel();
        spinModel.setMinimum(1);
        spinModel.setMaximum(65536);
        spinModel.setValue(60);
        spinModel.addChangeListener(scl);
        autoDRPollInterval = new JSpinner(spinModel);
        

        autoDRUserId = new JTextField(20);
        autoDRUserId.addKeyListener(scl);
        
        autoDRPassword = new JPasswordField(20);
        autoDRPassword.addKeyListener(scl);
       
        autoDRApply = GUISystem.createButton("Save");
        autoDRApply.addActionListener(sms);
        
        showEvents = GUISystem.createButton("Show Events");
        showEvents.addActionListener(
                new ActionListener () {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                    	showEvents();
                    }
                }
                );
        

        
        SpinnerNumberModel spinModel1=new SpinnerNumberModel();
        spinModel1.setMinimum(0);
        spinModel1.setMaximum(999);
        spinModel1.setValue(12);
        spinModel1.addChangeListener(scl);
        
        SpinnerNumberModel spinModel2=new SpinnerNumberModel();
        spinModel2.setMinimum(0);
        spinModel2.setMaximum(59);
        spinModel2.setValue(0);
        spinModel2.addChangeListener(scl);
        
        SpinnerNumberModel spinModel3=new SpinnerNumberModel();
        spinModel3.setMinimum(0);
        spinModel3.setMaximum(999);
        spinModel3.setValue(6);
        spinModel3.addChangeListener(scl);
        
        SpinnerNumberModel spinModel4=new SpinnerNumberModel();
        spinModel4.setMinimum(0);
        spinModel4.setMaximum(59);
        spinModel4.setValue(0);
        spinModel4.addChangeListener(scl);
        
        SpinnerNumberModel spinModel5=new SpinnerNumberModel();
        spinModel5.setMinimum(0);
        spinModel5.setMaximum(999);
        spinModel5.setValue(3);
        spinModel5.addChangeListener(scl);
        
        SpinnerNumberModel spinModel6=new SpinnerNumberModel();
        spinModel6.setMinimum(0);
        spinModel6.setMaximum(59);
        spinModel6.setValue(0);
        spinModel6.addChangeListener(scl);
        
        
        autoDRPendingFarHour = new JSpinner(spinModel1);
        autoDRPendingFarMin = new JSpinner(spinModel2);
        autoDRPendingNearHour = new JSpinner(spinModel3);
        autoDRPendingNearMin = new JSpinner(spinModel4);
        autoDRPendingVeryNearHour = new JSpinner(spinModel5);
        autoDRPendingVeryNearMin = new JSpinner(spinModel6);
        
        SpinnerNumberModel spinModel7=new SpinnerNumberModel();
        spinModel7.setMinimum(0);
        spinModel7.setMaximum(30);
        spinModel7.setValue(0);
        spinModel7.addChangeListener(scl);
        
        SpinnerNumberModel spinModel8=new SpinnerNumberModel();
        spinModel8.setMinimum(0);
        spinModel8.setMaximum(30);
        spinModel8.setValue(0);
        spinModel8.addChangeListener(scl);
        
        SpinnerNumberModel spinModel9=new SpinnerNumberModel();
        spinModel9.setMinimum(0);
        spinModel9.setMaximum(30);
        spinModel9.setValue(0);
        spinModel9.addChangeListener(scl);
        
        SpinnerNumberModel spinModel10=new SpinnerNumberModel();
        spinModel10.setMinimum(0);
        spinModel10.setMaximum(30);
        spinModel10.setValue(0);
        spinModel10.addChangeListener(scl);
        
        Dimension d = new Dimension(10,30); 
        
        autoDRNormalOffset = new JSpinner(spinModel7);
        autoDRNormalOffset.setMaximumSize(d);
		
        autoDRModerateOffset = new JSpinner(spinModel8);
        autoDRModerateOffset.setMaximumSize(d);
        
        autoDRHighOffset = new JSpinner(spinModel9);
        autoDRHighOffset.setMaximumSize(d);
        
        autoDRSpecialOffset = new JSpinner(spinModel10);
        autoDRSpecialOffset.setMaximumSize(d);
        
        SpinnerNumberModel spinModel11=new SpinnerNumberModel();
        spinModel11.setMinimum(0);
        spinModel11.setMaximum(100);
        spinModel11.setValue(0);
        spinModel11.addChangeListener(scl);
        
        SpinnerNumberModel spinModel12=new SpinnerNumberModel();
        spinModel12.setMinimum(0);
        spinModel12.setMaximum(100);
        spinModel11.setValue(0);
        spinModel12.addChangeListener(scl);
        
        SpinnerNumberModel spinModel13=new SpinnerNumberModel();
        spinModel13.setMinimum(0);
        spinModel13.setMaximum(100);
        spinModel11.setValue(0);
        spinModel13.addChangeListener(scl);
        
        SpinnerNumberModel spinModel14=new SpinnerNumberModel();
        spinModel14.setMinimum(0);
        spinModel14.setMaximum(100);
        spinModel14.setValue(0);
        spinModel14.addChangeListener(scl);
        
        autoDRNormalDutyCycle = new JSpinner(spinModel11);
        autoDRNormalDutyCycle.setMaximumSize(d);
        
        autoDRModerateDutyCycle = new JSpinner(spinModel12);
        autoDRModerateDutyCycle.setMaximumSize(d);
        
        autoDRHighDutyCycle = new JSpinner(spinModel13);
        autoDRHighDutyCycle.setMaximumSize(d);
        
        autoDRSpecialDutyCycle = new JSpinner(spinModel14);
        autoDRSpecialDutyCycle.setMaximumSize(d);
        
        SpinnerNumberModel spinModel15=new SpinnerNumberModel();
        spinModel15.setMinimum(0);
        spinModel15.setMaximum(100);
        spinModel15.setValue(0);
        spinModel15.addChangeListener(scl);
        
        SpinnerNumberModel spinModel16=new SpinnerNumberModel();
        spinModel16.setMinimum(0);
        spinModel16.setMaximum(100);
        spinModel15.setValue(0);
        spinModel16.addChangeListener(scl);
        
        SpinnerNumberModel spinModel17=new SpinnerNumberModel();
        spinModel17.setMinimum(0);
        spinModel17.setMaximum(100);
        spinModel15.setValue(0);
        spinModel17.addChangeListener(scl);
        
        SpinnerNumberModel spinModel18=new SpinnerNumberModel();
        spinModel18.setMinimum(0);
        spinModel18.setMaximum(100);
        spinModel18.setValue(0);
        spinModel18.addChangeListener(scl);
        
        autoDRNormalLA = new JSpinner(spinModel15);
        autoDRNormalLA.setMaximumSize(d);
        
        autoDRModerateLA = new JSpinner(spinModel16);
        autoDRModerateLA.setMaximumSize(d);
        
        autoDRHighLA = new JSpinner(spinModel17);
        autoDRHighLA.setMaximumSize(d);
        
        autoDRSpecialLA = new JSpinner(spinModel18);
        autoDRSpecialLA.setMaximumSize(d);

        autoDRRevert = new JCheckBox("Revert to original settings when completed");
        GUISystem.initComponent(autoDRRevert, true);
        autoDRRevert.addActionListener(scl);
        
        JPanel jp1=new JPanel();
        GUISystem.initComponent(jp1);
        GridBagConstraints gbc=new GridBagConstraints();
        jp1.setLayout(new GridBagLayout());
        
        int gridy=0;
        gbc.gridx=0; gbc.gridy=gridy; gbc.anchor=gbc.LINE_START; gbc.fill=gbc.HORIZONTAL;
        jp1.add(autoDREnabled, gbc);
        
        gbc.gridy=++gridy;
        gbc.gridx=0; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel("OpenADR Profile", true), gbc);
        gbc.gridx=1;
        
        JPanel pPanel = new JPanel();
        GUISystem.initComponent(pPanel);
        pPanel.setLayout(new GridLayout (1, 4));
        pPanel.add(autoDRProfile);
        pPanel.add(autoDRCompliance);
        pPanel.add(Box.createHorizontalStrut(10));
        pPanel.add(Box.createHorizontalStrut(10));
        jp1.add(pPanel, gbc);
        
        gbc.gridy=++gridy;
        gbc.gridx=0; gbc.anchor=gbc.LINE_START; 
        jp1.add(new UDLabel("Server URL", true), gbc);
        gbc.gridx=1;
        jp1.add(autoDRServer, gbc);
        
        gbc.gridy=++gridy;
        gbc.gridx=0; gbc.anchor=gbc.LINE_START; 
        autoDRConfirmLabel = new UDLabel("Confirmation URL", true);
        jp1.add(autoDRConfirmLabel, gbc);
        gbc.gridx=1;
        jp1.add(autoDRConfirmURL, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("Polling Interval (sec)", true), gbc);
        gbc.gridx=1;
        jp1.add(autoDRPollInterval, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("User ID", true), gbc);
        gbc.gridx=1;
        jp1.add(autoDRUserId, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("Password", true), gbc);
        gbc.gridx=1;
        jp1.add(autoDRPassword, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START; gbc.fill=gbc.HORIZONTAL;
        gbc.gridwidth=2;
        
        rampUpSettings = getRampUpPanel();
        jp1.add (rampUpSettings, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START; gbc.fill=gbc.HORIZONTAL;
        gbc.gridwidth=2;
        
        oadr2Panel = getAutoDR2Panel();
        jp1.add (oadr2Panel, gbc);

        //mode settings
        JPanel mode =new JPanel ();
        mode.setLayout(new GridBagLayout());
        GUISystem.initComponent(mode);
        GridBagConstraints gbcmode=new GridBagConstraints();
        int gridymode=-1;
        
        gbcmode.gridy=++gridymode; gbcmode.gridx=0; gbcmode.fill=gbc.HORIZONTAL; gbcmode.anchor=gbc.LINE_START;
        JPanel modeNormal = new JPanel();
        modeNormal.setBorder(BorderFactory.createTitledBorder("Normal Mode Settings"));
        GUISystem.initComponent(modeNormal);
               
        modeNormal.add(new UDLabel ("Setpoint Offset \u00b0", true));
        modeNormal.add(autoDRNormalOffset);
        modeNormal.add(new UDLabel ("Duty Cycle %", true));
        modeNormal.add(autoDRNormalDutyCycle);
        modeNormal.add(new UDLabel ("Load Adj %", true));
        modeNormal.add(autoDRNormalLA);
        
        mode.add(modeNormal, gbcmode);
        
        gbcmode.gridy=++gridymode; gbcmode.gridx=0; gbcmode.anchor=gbc.LINE_START;
        JPanel modeModerate = new JPanel();
        modeModerate.setBorder(BorderFactory.createTitledBorder("Moderate Mode Settings"));
        GUISystem.initComponent(modeModerate);
        
        modeModerate.add(new UDLabel ("Setpoint Offset \u00b0", true));
        modeModerate.add(autoDRModerateOffset);
        modeModerate.add(new UDLabel ("Duty Cycle %", true));
        modeModerate.add(autoDRModerateDutyCycle);
        modeModerate.add(new UDLabel ("Load Adj %", true));
        modeModerate.add(autoDRModerateLA);
        
        mode.add(modeModerate, gbcmode);

        gbcmode.gridy=++gridymode; gbcmode.gridx=0; gbcmode.anchor=gbc.LINE_START;
        JPanel modeHigh = new JPanel();
        modeHigh.setBorder(BorderFactory.createTitledBorder("High Mode Settings"));
        GUISystem.initComponent(modeHigh);
        
        modeHigh.add(new UDLabel ("Setpoint Offset \u00b0", true));
        modeHigh.add(autoDRHighOffset);
        modeHigh.add(new UDLabel ("Duty Cycle %", true));
        modeHigh.add(autoDRHighDutyCycle);
        modeHigh.add(new UDLabel ("Load Adj %", true));
        modeHigh.add(autoDRHighLA);
        
        mode.add(modeHigh, gbcmode);
       
        gbcmode.gridy=++gridymode; gbcmode.gridx=0; gbcmode.anchor=gbc.LINE_START;
        JPanel modeSpecial = new JPanel();
        modeSpecial.setBorder(BorderFactory.createTitledBorder("Special Mode Settings"));
        GUISystem.initComponent(modeSpecial);
        
        modeSpecial.add(new UDLabel ("Setpoint Offset \u00b0", true));
        modeSpecial.add(autoDRSpecialOffset);
        modeSpecial.add(new UDLabel ("Duty Cycle %", true));
        modeSpecial.add(autoDRSpecialDutyCycle);
        modeSpecial.add(new UDLabel ("Load Adj %", true));
        modeSpecial.add(autoDRSpecialLA);

        mode.add(modeSpecial, gbcmode);
                
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        gbc.gridwidth=6;
        jp1.add(mode, gbc);
       
        gbc.gridx=0; gbc.gridy=++gridy;
        gbc.gridwidth=2;
        jp1.add(autoDRRevert, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.gridwidth=1;
        JPanel jp=new JPanel();
        GUISystem.initComponent(jp);
        JPanel buttons = new JPanel();
        GUISystem.initComponent(buttons);
        buttons.add(autoDRApply);
        buttons.add(showEvents);
        
        jp.setLayout(new BorderLayout());
        jp.add(jp1, BorderLayout.CENTER);
        jp.add(buttons, BorderLayout.SOUTH);
        jp.setBorder(BorderFactory.createTitledBorder("OpenADR Settings"));
       
        autoDRApply.setEnabled(false);
        return jp;
    }
    
    private JPanel getAutoDR2Panel() {
    	autoDRInteractionMode = new JComboBox(NLS.AUTO_DR_VTN_INTERACTION_MODES);    	
    	GUISystem.initComponent(autoDRInteractionMode);
    	autoDRInteractionMode.addActionListener(scl);
    	
    	SpinnerNumberModel spinModel=new SpinnerNumberModel();
        spinModel.setMinimum(1);
        spinModel.setMaximum(65536);
        spinModel.setValue(60);
        spinModel.addChangeListener(scl);
        autoDREvaluationInterval = new JSpinner(spinModel);
        
        vtnID = new JTextField (30);
        vtnID.addKeyListener(scl);
        
        venID = new JTextField (30);
        venID.addKeyListener(scl);
        
        partyID = new JTextField (30);
        partyID.addKeyListener(scl);
        
        groupID = new JTextField (30);
        groupID.addKeyListener(scl);
        
        resourceID = new JTextField (30);
        resourceID.addKeyListener(scl);
        
        marketContext = new JTextField (30);
        marketContext.addKeyListener(scl);
      
        JPanel jp1=new JPanel();
        GUISystem.initComponent(jp1);
        GridBagConstraints gbc=new GridBagConstraints();
        jp1.setLayout(new GridBagLayout());
        
        int gridy=0;
        gbc.gridy=gridy; gbc.fill=gbc.HORIZONTAL; gbc.anchor=gbc.LINE_START;

        gbc.gridx=0;
        jp1.add(new UDLabel("VTN Interaction Mode", true), gbc);
        gbc.gridx=1;
        jp1.add(autoDRInteractionMode, gbc);
        
        gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        gbc.gridx=0;
        jp1.add(new UDLabel("Evaluation Interval (sec)", true), gbc);
        gbc.gridx=1;
        jp1.add(autoDREvaluationInterval, gbc);
        
        gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        gbc.gridx=0;
        jp1.add(new UDLabel ("VTN ID", true), gbc);
        gbc.gridx=1;
        jp1.add (vtnID, gbc);
             
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("VEN ID", true), gbc);
        gbc.gridx=1;
        jp1.add(venID, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("Party ID", true), gbc);
        gbc.gridx=1;
        jp1.add(partyID, gbc);
        
        gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        gbc.gridx=0; 
        jp1.add(new UDLabel ("Resource ID", true), gbc);
        gbc.gridx=1;
        jp1.add(resourceID, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("Group ID", true), gbc);
        gbc.gridx=1;
        jp1.add(groupID, gbc);
        
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        jp1.add(new UDLabel ("Market Context", true), gbc);
        gbc.gridx=1;
        jp1.add(marketContext, gbc);

        jp1.setBorder(BorderFactory.createTitledBorder("OpenADR 2.0 Settings"));
        return jp1;
    }
    
    private JPanel getRampUpPanel() {
    	JPanel jp1=new JPanel();
        GridBagConstraints gbc=new GridBagConstraints();
        jp1.setLayout(new GridBagLayout());
        
        int gridy=-1;

        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        JPanel autoDRPendingVeryNearLine=new JPanel(); 
        GUISystem.initComponent(autoDRPendingVeryNearLine);
        autoDRPendingVeryNearLine.add(new UDLabel ("Upto (H:M)", true));
        autoDRPendingVeryNearLine.add(autoDRPendingVeryNearHour);
        autoDRPendingVeryNearLine.add(autoDRPendingVeryNearMin);
        jp1.add(autoDRPendingVeryNearLine, gbc);
        gbc.gridx=1;
        jp1.add(new UDLabel ("<html>Before start-time is <font color=\"red\"><b>Very Near</b></font></html>", true), gbc);
       
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        JPanel autoDRPendingNearLine=new JPanel();  
        GUISystem.initComponent(autoDRPendingNearLine);
        autoDRPendingNearLine.add(new UDLabel ("Upto (H:M)", true));
        autoDRPendingNearLine.add(autoDRPendingNearHour);
        autoDRPendingNearLine.add(autoDRPendingNearMin);
        jp1.add(autoDRPendingNearLine, gbc);
        gbc.gridx=1;
        jp1.add(new UDLabel ("<html>Before start-time is <font color=\"red\"><b>Near</b></font></html>", true), gbc);
    
        gbc.gridx=0; gbc.gridy=++gridy; gbc.anchor=gbc.LINE_START;
        JPanel autoDRPendingFarLine=new JPanel(); 
        GUISystem.initComponent(autoDRPendingFarLine);
        autoDRPendingFarLine.add(new UDLabel ("Upto (H:M)", true));
        autoDRPendingFarLine.add(autoDRPendingFarHour);
        autoDRPendingFarLine.add(autoDRPendingFarMin);
        jp1.add(autoDRPendingFarLine, gbc);
        gbc.gridx=1;
        jp1.add (new UDLabel ("<html>Before start-time is <font color=\"red\"><b>Far</b></font></html>", true), gbc);
        
        jp1.setBorder(BorderFactory.createTitledBorder("Ramp Up Settings"));
        return jp1;   
    }

    private UDLabel status, mode, startTime, endTime, price;
    private JPanel getAutoDRStatusPanel() {
        JPanel jp = new JPanel();
        GUISystem.initComponent(jp);
        GridBagConstraints gbc = new GridBagConstraints();
        jp.setLayout(new GridBagLayout());
        
        gbc.gridx=0; gbc.gridy=0; gbc.anchor=gbc.LINE_START; gbc.fill=gbc.HORIZONTAL;
        jp.add(new UDLabel("Status", true), gbc);
        gbc.gridx=1;
        jp.add(Box.createHorizontalStrut(3), gbc);
        gbc.gridx++;
        
        status = new UDLabel("                            ", false);
        jp.add(status, gbc);
        
        gbc.gridx=0; gbc.gridy++; gbc.anchor=gbc.LINE_START; 
        jp.add(new UDLabel("Mode", true), gbc);
        gbc.gridx=1;
        jp.add(Box.createHorizontalStrut(3), gbc);
        gbc.gridx++;
        
        mode = new UDLabel("                            ", false);
        jp.add(mode, gbc);
        
        gbc.gridx=0; gbc.gridy++; gbc.anchor=gbc.LINE_START; 
        jp.add(new UDLabel("Price", true), gbc);
        gbc.gridx=1;
        jp.add(Box.createHorizontalStrut(3), gbc);
        gbc.gridx++;
        
        price = new UDLabel("                            ", false);
        jp.add(price, gbc);
        
        gbc.gridx=0; gbc.gridy++; gbc.anchor=gbc.LINE_START; 
        jp.add(new UDLabel("Start Time", true), gbc);
        gbc.gridx=1;
        jp.add(Box.createHorizontalStrut(3), gbc);
        gbc.gridx++;
        
        startTime = new UDLabel("                            ", false);
        jp.add(startTime, gbc);
        
        gbc.gridx=0; gbc.gridy++; gbc.anchor=gbc.LINE_START; 
        jp.add(new UDLabel("End Time", true), gbc);
        gbc.gridx=1;
        jp.add(Box.createHorizontalStrut(3), gbc);
        gbc.gridx++;
        
        endTime = new UDLabel("                            ", false);
        jp.add(endTime, gbc);
        jp.setBorder(BorderFactory.createTitledBorder("OpenADR Status"));
        return jp;
    }
    private class AutoDRChangeListener implements ActionListener, KeyListener, ChangeListener {

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
            autoDRApply.setEnabled(true);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            autoDRApply.setEnabled (true);
            if(e.getSource()==autoDRProfile || e.getSource()==autoDRInteractionMode) {
            	updateProfileSettings();
            }
        }
        
        @Override
        public void stateChanged(ChangeEvent e) {
            autoDRApply.setEnabled (true);
        }
    }
    
    private class AutoDRSaver implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            if(autoDREnabled.isSelected() && (autoDRServer.getText()==null || autoDRServer.getText().equals(""))) {
                    Errors.showError(11000, null);
                    return;
            }
            
            int far=0, near=0, veryNear=0;
            int normalOffset, moderateOffset, highOffset, specialOffset;
            int normalDC, moderateDC, highDC, specialDC;
            int normalLA, moderateLA, highLA, specialLA;
            
            far = ((Integer)autoDRPendingFarHour.getValue()).intValue()*3600 + ((Integer)autoDRPendingFarMin.getValue()).intValue()*60;
            near = ((Integer)autoDRPendingNearHour.getValue()).intValue()*3600 + ((Integer)autoDRPendingNearMin.getValue()).intValue()*60;
            veryNear = ((Integer)autoDRPendingVeryNearHour.getValue()).intValue()*3600 + ((Integer)autoDRPendingVeryNearMin.getValue()).intValue()*60;
            
            normalOffset = (Integer)autoDRNormalOffset.getValue();
            moderateOffset = (Integer)autoDRModerateOffset.getValue();
            highOffset = (Integer)autoDRHighOffset.getValue();
            specialOffset = (Integer)autoDRSpecialOffset.getValue();
            
            normalDC = (Integer)autoDRNormalDutyCycle.getValue();
            moderateDC = (Integer)autoDRModerateDutyCycle.getValue();
            highDC = (Integer)autoDRHighDutyCycle.getValue();
            specialDC = (Integer)autoDRSpecialDutyCycle.getValue();
            
            normalLA = (Integer)autoDRNormalLA.getValue();
            moderateLA = (Integer)autoDRModerateLA.getValue();
            highLA = (Integer)autoDRHighLA.getValue();
            specialLA = (Integer)autoDRSpecialLA.getValue();
            
            
             if(veryNear >= near) {
                Errors.showError(40001, null);
                Errors.resetStatus();
                return;
            }
            
            if(near >= far) {
                Errors.showError(40002, null);
                Errors.resetStatus();
                return;
            }
            
            AutoDRConfig s = new AutoDRConfig (autoDRServer.getText(),
            		autoDRConfirmURL.getText(),
                    ((Integer)autoDRPollInterval.getValue()).intValue(),
                    autoDRUserId.getText(), new String(autoDRPassword.getPassword()),
                    far, near, veryNear,
                    normalOffset, moderateOffset, highOffset,
                    normalDC, moderateDC, highDC,
                    normalLA, moderateLA, highLA,
                    autoDRRevert.isSelected(),
                    autoDREnabled.isSelected(),
                    autoDRProfile.getSelectedIndex());
            

            if(isProfile2()) {
            	s.setProfile2Settings(autoDRCompliance.getSelectedIndex(),
            		autoDRInteractionMode.getSelectedIndex(),
                    (Integer) autoDREvaluationInterval.getValue(),
                    vtnID.getText(),
                    venID.getText(),
                    partyID.getText(),
                    groupID.getText(),
                    resourceID.getText(),
                    marketContext.getText(),
                    specialOffset, specialDC, specialLA, false, false
                    );
            }
            
            UDControlPoint.firstDevice.saveSystemConfigurationFile
                    (AutoDRConfig.AUTO_DR_CONFIG_FILE, s.toDIML().toString(), '\u0001');
            autoDRApply.setEnabled (false);
            
            return;
        }     
            
    }

    private EventDetailsDialog dl=null;
	@Override
	public void onFYPError() {
		
	}
	@Override
	public void onFYPStatus(boolean fypEnabled) {
		
	}
	@Override
	public void onOpenADRError() {
		status.setText("Error");
		
	}
	@Override
	public void onOpenADRStatus(OpenADRState s) {
		status.setText(s.status);
		mode.setText(s.mode);
		price.setText(String.format("$%2.2f", s.currentPrice/100.0));
		
		if (s.status==null) return;
		if (!s.status.equalsIgnoreCase("Inactive")) {
			try {
				DateTime dt = new DateTime (s.startTime, DateTime.getISYDefaultTimeString());
				startTime.setText(dt.toLongInternationalDateTimeString());
			} catch (Exception ex) {
				startTime.setText("Error");
			}
			try {
				DateTime dt = new DateTime (s.endTime, DateTime.getISYDefaultTimeString());
				endTime.setText(dt.toLongInternationalDateTimeString());
			} catch (Exception ex) {
				endTime.setText("Error");
			}
		} 
		if(dl!=null && dl.isVisible()) {
			dl.refresh();
		}
		
	}
	
	private void showEvents() {
		if(dl==null) {
			dl = new EventDetailsDialog();
		}
		dl.setVisible(true);
		dl.refresh();		
	}
	
	@Override
	public void onOADRRegistrationChanged(OADRRegistrationEvent me) {
		
	}
	@Override
	public void onOADRReportChanged(OADRReport me) {
		
	}
	@Override
	public void onOADROptChanged(OADROpt me) {
		
	} 
}
