package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPasswordField;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpenADRSettings extends UDPopup implements UDPopupListener,
ChangeListener, ActionListener, KeyListener, IElectricityListener
{

	// helper controlls
	private JCheckBox autoDREnabled = null;
	private UDTextField autoDRServer = null;
	private UDTextField autoDRConfirmURL = null;
	private JLabel autoDRConfirmLabel=null; 
	
	private UDSpinner autoDRPollInterval = null;	
	private UDSpinner autoDRPendingFarHour =null;
	private UDSpinner autoDRPendingFarMin =null;
	private UDSpinner autoDRPendingNearHour =null;
	private UDSpinner autoDRPendingNearMin =null;
	
	private UDSpinner autoDRPendingVeryNearHour =null;
	private UDSpinner autoDRPendingVeryNearMin =null;
	
	private UDSpinner autoDRNormalOffset =null;
	private UDSpinner autoDRModerateOffset =null;
	private UDSpinner autoDRHighOffset =null;
	private UDSpinner autoDRSpecialOffset =null;
	private UDSpinner autoDRNormalDutyCycle =null;
	private UDSpinner autoDRModerateDutyCycle =null;
	private UDSpinner autoDRHighDutyCycle =null;
	private UDSpinner autoDRSpecialDutyCycle =null;
	
	private UDSpinner autoDRNormalLA =null;
	private UDSpinner autoDRModerateLA =null;
	private UDSpinner autoDRHighLA =null;
	private UDSpinner autoDRSpecialLA=null;

	private JCheckBox autoDRRevert=null;
	private JComboBox   autoDRProfile=null;  //1 - profile 2
	private JComboBox   autoDRCompliance=null;  //0 - compliance A, 1 - complianceB
	private JComboBox	autoDRInteractionMode=null;
	
	private UDTextField vtnID, venID, partyID, marketContext, 
		groupID, resourceID;
	private UDTextField autoDRUserId = null;
	private UDPasswordField autoDRPassword=null;
	private UDTextField pushURLBase=null;
	private UDTextField registrationID=null;	
	private JLabel registrationIDLabel=null;
	private JCheckBox useXMLSignature=null;
	private JCheckBox autoReg=null;
	
	//optimization settings (Control Style) 0- None
	private JComboBox   autoDRControlStyle=null;  
	private UDSpinner autoDRCoolSetpointBaseline=null;
	private UDSpinner autoDRHeatSetpointBaseline=null;
	private UDSpinner autoDRDimmerLevelBaseline=null;
	
	private static int DEFAULT_LABEL_WIDTH=150;
	private static int DEFAULT_VALUE_WIDTH=300;
	private static int DEFAULT_PANEL_WIDTH = DEFAULT_LABEL_WIDTH+DEFAULT_VALUE_WIDTH+40;	
	private static int DEFAULT_DIALOG_WIDTH = DEFAULT_PANEL_WIDTH + 5;	
	private static int DEFAULT_TOP_OFFSET = 5;

	@Override public void dispose(){
		UDControlPoint cp = UDControlPoint.getInstance();
		cp.removeElectricityListener(this);
		super.dispose();
	}


	public OpenADRSettings(final Frame p) {
		super(p, DbImages.getIcon("dialogBackground"), false, true);		
		setTitle(DbNLS.getString("OPEN_ADR_SETTINGS"));
		setIcon(DbImages.getDialogIcon("openADR"));
		setSaving(DbNLS.getString("SAVE"));
		addPopupListener(this);
		setAutoDisposeOnOK(false);
		setBodyBorder(null);

		getBody().setAutoscrolls(true);
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));

		ok.setEnabled(false);		
		getCommonPanel();
		getAutoDR2Panel();
		getOptimizationPanel();
		getConditionsPanel();
		getRampUpPanel();

		getBody().setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH,800));
		getScrollPane().getViewport().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH,600));
		UDControlPoint cp = UDControlPoint.getInstance();
		cp.addElectricityListener(this);
		final UDButton refreshButton = UDButton.createRefreshButton(DbNLS.getString("OPEN_ADR_REFRESH"));
		refreshButton.putTextAtBottom();				
		refreshButton.addActionListener(new ActionListener() {		      
			@Override public void actionPerformed(ActionEvent e)
			{
				new Thread() { @Override
					public void run()
					{						
					DbUI.setHourGlass(true);
					refresh();
					DbUI.setHourGlass(false);
					}}.start();
				
			}});
		ops.add(refreshButton);	
		ops.add(Box.createHorizontalStrut(20));
		
		final UDButton reportButton = new UDButton(DbNLS.getString("OPEN_ADR_INST_REPORT"), DbNLS.getString("OPEN_ADR_INST_REPORT_TT"), "list");
		reportButton.putTextAtBottom();
		reportButton.addActionListener(new ActionListener() {					  
			@Override public void actionPerformed(ActionEvent e)
			{				
				InstallationReportGenerator instReportGenerator = new InstallationReportGenerator();	
				instReportGenerator.generateInstallReport(venID.getText());				
			}});
		ops.add(reportButton);
		
		pack();
	}
	@Override public void actionPerformed(ActionEvent e) {
		ok.setEnabled(true);
		if (e.getSource()==autoDRControlStyle  || e.getSource()==autoDRProfile || e.getSource()==autoDRCompliance || e.getSource()==autoDRInteractionMode ) {
			updateProfileSettings();
			pack();
		} else if ( e.getSource()==autoDREnabled )
		{
			updateADRSettings(autoDREnabled.isSelected());
			ok.setEnabled(true);
		}
	}

	@Override public void keyPressed(KeyEvent e) {		
		ok.setEnabled(true);			
	}
	@Override public void keyReleased(KeyEvent e) {		

	}
	@Override public void keyTyped(KeyEvent e) {
		ok.setEnabled(true);			
	}
	@Override public void stateChanged(ChangeEvent event) {
		ok.setEnabled(true);			
	}

	@Override public void ok() {
		int farSecs=0, nearSecs=0, veryNearSecs=0;
		if (autoDREnabled.isSelected() && (autoDRServer.getText()==null || autoDRServer.getText().equals(""))) {
			Errors.showError(11000, null); 
			return;
		}		
		farSecs =(int) ((Integer) autoDRPendingFarHour.getValue()).intValue()*3600+ 
		((Integer) autoDRPendingFarMin.getValue()).intValue()*60;
		nearSecs = (int) ((Integer) autoDRPendingNearHour.getValue()).intValue()*3600+ 
		((Integer) autoDRPendingNearMin.getValue()).intValue()*60;
		veryNearSecs =(int)((Integer) autoDRPendingVeryNearHour.getValue()).intValue()*3600+ 
		((Integer) autoDRPendingVeryNearMin.getValue()).intValue()*60;
		int normalSetpointOffset = ((Integer) autoDRNormalOffset.getValue()).intValue();
		int moderateSetpointOffset =((Integer) autoDRModerateOffset.getValue()).intValue();
		int highSetpointOffset = ((Integer) autoDRHighOffset.getValue()).intValue();
		int specialSetpointOffset = ((Integer) autoDRSpecialOffset.getValue()).intValue();

		int normalDutyCycle = ((Integer) autoDRNormalDutyCycle.getValue()).intValue();
		int moderateDutyCycle = ((Integer) autoDRModerateDutyCycle.getValue()).intValue();
		int highDutyCycle = ((Integer) autoDRHighDutyCycle.getValue()).intValue();
		int specialDutyCycle = ((Integer) autoDRSpecialDutyCycle.getValue()).intValue();

		int normalLA = ((Integer) autoDRNormalLA.getValue()).intValue();
		int moderateLA = ((Integer) autoDRModerateLA.getValue()).intValue();
		int highLA = ((Integer) autoDRHighLA.getValue()).intValue();
		int specialLA = ((Integer) autoDRSpecialLA.getValue()).intValue();

		int controlStyle = autoDRControlStyle.getSelectedIndex();

		int coolSetpointBaseline = ((Integer) autoDRCoolSetpointBaseline.getValue()).intValue()*100;
		int heatSetpointBaseline = ((Integer) autoDRHeatSetpointBaseline.getValue()).intValue()*100;
		int dimmerLevelBaseline = ((Integer) autoDRDimmerLevelBaseline.getValue()).intValue()*100;

		if (veryNearSecs>= nearSecs) {
			Errors.showError(40001, null); 
			Errors.resetStatus();
			return;
		} 
		if (nearSecs >= farSecs) {
			Errors.showError(40002, null); 				
			Errors.resetStatus();
			return;
		}
		DbUI.setHourGlass(this, true);
		AutoDRConfig config = new AutoDRConfig(autoDRServer.getText(), autoDRConfirmURL.getText(), ((Integer) autoDRPollInterval.getValue()).intValue(),autoDRUserId.getText(), new String(autoDRPassword.getPassword()), farSecs, nearSecs, 
				veryNearSecs, normalSetpointOffset, moderateSetpointOffset, highSetpointOffset, 
				normalDutyCycle, moderateDutyCycle, highDutyCycle, 
				normalLA, moderateLA, highLA, 
				autoDRRevert.isSelected(), autoDREnabled.isSelected(),
				autoDRProfile.getSelectedIndex(),controlStyle,
				coolSetpointBaseline,
				heatSetpointBaseline,
				dimmerLevelBaseline
		);	
		if (isProfile2()) {
			config.setProfile2Settings(autoDRCompliance.getSelectedIndex(), autoDRInteractionMode.getSelectedIndex(), 3,
					vtnID.getText(), venID.getText(), partyID.getText(), groupID.getText(), resourceID.getText(), marketContext.getText(),
					specialSetpointOffset,specialDutyCycle,specialLA,
					useXMLSignature.isSelected(),
					autoReg.isSelected());
			if (pushURLBase.getText()!=null && pushURLBase.getText().length()>1) 
				config.setPushURLBase(pushURLBase.getText());
		}			
		
		UDControlPoint.firstDevice.saveSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE, config.toDIML().toString(), '\u0001');
		ok.setEnabled(false);
		DbUI.setHourGlass(this, false);		
	}
	@Override public void cancel() {
	}

	public void refresh() {
				UDProxyDevice device = ConfigUtil.getDevice();
				if (device==null)
					return;				
				byte[] out = device.getSystemConfigurationFile(AutoDRConfig.AUTO_DR_CONFIG_FILE);
				if (out==null)
					return;
				AutoDRConfig config = new AutoDRConfig(new String(out));
				// The fields change on the event thread; the refresh button fetches the file off it.
				Runnable update = () -> {
				updateADRSettings(config.Enabled);
				if (config.profile != 0 && config.profile != 1)
					config.profile = 0;
				autoDRProfile.setSelectedIndex(config.profile);
				autoDREnabled.setSelected(config.Enabled);
				autoDRServer.setText(config.URL);
				autoDRConfirmURL.setText(config.confirmURL);
				autoDRPollInterval.setValue(config.PollingInterval);
				autoDRInteractionMode.setSelectedIndex(config.vtnInteractionMode);
				autoDRUserId.setText(config.UserID);
				autoDRPassword.setText(config.Password);
				
				autoDRPendingFarHour.setValue(config.far/3600);
				autoDRPendingFarMin.setValue((config.far%3600)/60);
				autoDRPendingNearHour.setValue(config.near/3600);
				autoDRPendingNearMin.setValue((config.near%3600)/60);
				autoDRPendingVeryNearHour.setValue(config.veryNear/3600);
				autoDRPendingVeryNearMin.setValue((config.veryNear%3600)/60);
				autoDRNormalOffset .setValue(config.normalSetpointOffset);
				autoDRModerateOffset .setValue(config.moderateSetpointOffset);
				autoDRHighOffset .setValue(config.highSetpointOffset);
				autoDRSpecialOffset .setValue(config.specialSetpointOffset);
				autoDRNormalDutyCycle .setValue(config.normalDC);
				autoDRModerateDutyCycle .setValue(config.moderateDC);
				autoDRHighDutyCycle .setValue(config.highDC);
				autoDRSpecialDutyCycle .setValue(config.specialDC);
				autoDRNormalLA .setValue(config.normalLA);
				autoDRModerateLA .setValue(config.moderateLA);
				autoDRHighLA .setValue(config.highLA);
				autoDRSpecialLA .setValue(config.specialLA);
				autoDRRevert.setSelected(config.revert);
				autoDRControlStyle.setSelectedIndex(config.controlStyle);
				autoDRCoolSetpointBaseline .setValue(config.coolSetpointBaseline/100);
				autoDRHeatSetpointBaseline .setValue(config.heatSetpointBaseline/100);
				autoDRDimmerLevelBaseline .setValue(config.dimmerLevelBaseline/100);
				if (config.isProfile2()) {
					vtnID.setText(config.vtnID);
					venID.setText(config.venID);
					partyID.setText(config.partyID);
					groupID.setText(config.groupID);
					resourceID.setText(config.resourceID);					
					marketContext.setText(config.marketContext);					
					autoDRCompliance.setSelectedIndex(config.complianceLevel);
					if (!config.isComplianceA()){
						if (config.registrationID!=null)
							registrationID.setText(config.registrationID);
						else
							registrationID.setText("N/A");
						if (config.useXmlSig)
							useXMLSignature.setSelected(true);
						else
							useXMLSignature.setSelected(false);	
						
						if (config.autoReg)
							autoReg.setSelected(true);
						else
							autoReg.setSelected(false);
						
						if (config.pushURLBase!=null)
							pushURLBase.setText(config.pushURLBase);							
					}					
				}
				useXMLSignature.setEnabled(false);
				ok.setEnabled(false);
				};
				if (SwingUtilities.isEventDispatchThread())
					update.run();
				else
					SwingUtilities.invokeLater(update);
	}

	private void updateADRSettings(boolean enable) {		
		autoDRProfile.setEnabled(enable);
		autoDRCompliance.setEnabled(enable);
		autoDRServer.setEnabled(enable);
		autoDRConfirmURL.setEnabled(enable);
		autoDRPollInterval.setEnabled(enable);		
		autoDRInteractionMode.setEnabled(enable);
		autoDRUserId.setEnabled(enable);
		autoDRPassword.setEnabled(enable);
		
		autoDRPendingFarHour.setEnabled(enable);
		autoDRPendingFarMin.setEnabled(enable);
		autoDRPendingNearHour.setEnabled(enable);
		autoDRPendingNearMin.setEnabled(enable);
		autoDRPendingVeryNearHour.setEnabled(enable);
		autoDRPendingVeryNearMin.setEnabled(enable);
		autoDRNormalOffset.setEnabled(enable);
		autoDRModerateOffset.setEnabled(enable);
		autoDRHighOffset.setEnabled(enable);
		autoDRSpecialOffset.setEnabled(enable);
		autoDRNormalDutyCycle.setEnabled(enable);
		autoDRModerateDutyCycle.setEnabled(enable);
		autoDRHighDutyCycle.setEnabled(enable);
		autoDRSpecialDutyCycle.setEnabled(enable);
		autoDRNormalLA.setEnabled(enable);
		autoDRModerateLA.setEnabled(enable);
		autoDRHighLA.setEnabled(enable);
		autoDRSpecialLA.setEnabled(enable);
		autoDRRevert.setEnabled(enable);
		vtnID.setEnabled(enable);
		venID.setEnabled(enable);
		partyID.setEnabled(enable);
		resourceID.setEnabled(enable);
		groupID.setEnabled(enable);
		marketContext.setEnabled(enable);
		autoDRControlStyle.setEnabled(enable);
		autoDRCoolSetpointBaseline.setEnabled(enable);
		autoDRHeatSetpointBaseline.setEnabled(enable);
		autoDRDimmerLevelBaseline.setEnabled(enable);
		updateProfileSettings();
		
	}
	
	private void updateProfileSettings() {	
		if (isProfile2()) {
			oadr2Panel.setVisible(true);	
			autoDRPollInterval.setEnabled(!isPush());
			rampUpSettings.setVisible(false);
			commonPanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, 160));
			commonPanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, 160));
			getBody().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH + 20,850));
			getScrollPane().getViewport().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH + 20,575));			
			registrationID.setVisible(!isComplianceA());			
			registrationID.setEnabled(false);			
			registrationIDLabel.setVisible(!isComplianceA());
			useXMLSignature.setVisible(!isComplianceA());
			autoReg.setVisible(!isComplianceA());
			pushURLBase.setEnabled(!isComplianceA() && isPush());
			
		} else {
			oadr2Panel.setVisible(false);
			autoDRPollInterval.setEnabled(true);
			rampUpSettings.setVisible(true);
			commonPanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, 190));
			commonPanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, 190));
			getBody().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH,575));
			getScrollPane().getViewport().setPreferredSize(new Dimension(DEFAULT_DIALOG_WIDTH,575));
			registrationID.setVisible(false);
			registrationIDLabel.setVisible(false);
			pushURLBase.setEnabled(false);
		}
		autoDRCompliance.setVisible(isProfile2());
		autoDRSpecialOffset .setEnabled(isProfile2());
		autoDRSpecialDutyCycle .setEnabled(isProfile2());
		autoDRSpecialLA .setEnabled(isProfile2());
		autoDRConfirmURL.setVisible(!isProfile2());
		autoDRConfirmLabel.setVisible(!isProfile2());
		autoDRControlStyle.setVisible(isProfile2());
		optSettings.setVisible(isProfile2() && autoDRControlStyle.getSelectedIndex()!=0);	
		autoDRRevert.setVisible(!optSettings.isVisible());
		pack();
	}
	
	private boolean isProfile2() {
		if (autoDRProfile.getSelectedIndex()==1)
			return true;
		else 
			return false;
	}
	
	private boolean isComplianceA() {
		if (!isProfile2())
			return false;
		if (autoDRCompliance.getSelectedIndex()==0)
			return true;
		else 
			return false;
	}
	
	private boolean isComplianceB() {
		if (!isProfile2())
			return false;
		if (autoDRCompliance.getSelectedIndex()==1)
			return true;
		else 
			return false;
	}
	
	private boolean isComplianceC() {
		if (!isProfile2())
			return false;
		if (autoDRCompliance.getSelectedIndex()==2)
			return true;
		else 
			return false;
	}
	private boolean isPush() {
		if (autoDRInteractionMode.getSelectedIndex()==1)
			return true;
		else 
			return false;
	}
	
	private JCheckBox cc(String title) {
		JCheckBox checkBox = new JCheckBox(title);
		checkBox.setOpaque(false);
		return checkBox;
		
	}
	
	JPanel oadr2Panel=null;
	JPanel rampUpSettings=null;
	JPanel optSettings=null;
	JPanel commonPanel=null;
	private void getCommonPanel() {
		autoDREnabled = cc(DbNLS.getString("OPEN_ADR_ENABLED"));
		autoDREnabled.addActionListener(this);		
		autoDRRevert = cc(DbNLS.getString("OPEN_ADR_REVERT"));
		autoDRRevert.setToolTipText(DbNLS.getString("OPEN_ADR_REVERT_TT"));
		autoDRRevert.addActionListener(this);
		autoDRServer = new UDTextField(50);		
		autoDRServer.addKeyListener(this);
		autoDRConfirmURL = new UDTextField(50);		
		autoDRConfirmURL.addKeyListener(this);
		autoDRConfirmLabel = new JLabel(DbNLS.getString("OPEN_ADR_CONFIRM_URL"));
		autoDRUserId = new UDTextField(30);
		autoDRUserId.addKeyListener(this);
		autoDRPassword = new UDPasswordField(30);
		autoDRPassword.addKeyListener(this);

		SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMinimum(Integer.valueOf(1));
		snm.setMaximum(Integer.valueOf(65536));
		snm.setValue(Integer.valueOf(60));
		snm.addChangeListener(this);
		autoDRPollInterval =  new UDSpinner(snm);
		autoDRPollInterval.addChangeListener(this);

		autoDRProfile = new JComboBox(DbNLSLists.OPEN_ADR_PROFILES);
		autoDRProfile.addActionListener(this);
		
		autoDRCompliance = new JComboBox(DbNLSLists.OPEN_ADR_COMPLIANCE_LEVELS);
		autoDRCompliance.addActionListener(this);
		
		
		commonPanel = new JPanel();
		commonPanel.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(commonPanel);
		layout.add(autoDREnabled, DEFAULT_LABEL_WIDTH); 
		layout.nextLine(commonPanel);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_POLLING_INTERVAL")),DEFAULT_LABEL_WIDTH);
		layout.add(autoDRPollInterval, 75);
		layout.add(Box.createHorizontalStrut(30), 30);
		layout.add(autoDRRevert, 130);
		layout.nextLine(commonPanel);	
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_PROFILE")),DEFAULT_LABEL_WIDTH);
		layout.add(autoDRProfile, 60);
		layout.add(autoDRCompliance, 40);
		autoDRControlStyle = new JComboBox(DbNLSLists.OPEN_ADR_CONTROL_STYLES);
		autoDRControlStyle.addActionListener(this);
		layout.add(Box.createHorizontalStrut(5), 5);
		layout.add(autoDRControlStyle, 150);
		layout.nextLine(commonPanel);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_URL")),DEFAULT_LABEL_WIDTH);
		layout.add(autoDRServer, DEFAULT_VALUE_WIDTH);
		layout.nextLine(commonPanel);	
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_USERID")),DEFAULT_LABEL_WIDTH);
		layout.add(autoDRUserId, 100);
		layout.add(Box.createHorizontalStrut(9), 9);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_PASSWORD")),DEFAULT_LABEL_WIDTH/2);
		layout.add(autoDRPassword, 100);
		layout.nextLine(commonPanel);	
		layout.add( autoDRConfirmLabel,DEFAULT_LABEL_WIDTH);
		layout.add( autoDRConfirmURL, DEFAULT_VALUE_WIDTH);
		layout.nextLine(commonPanel);
		commonPanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH,layout.getTotalHeight()+10));
		commonPanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH,layout.getTotalHeight()+10));
		getBody().add(commonPanel);		
	}
	
	private void getRampUpPanel() {
		SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMinimum(Integer.valueOf(0));
		snm.setMaximum(Integer.valueOf(999));
		snm.setValue(Integer.valueOf(12));
		snm.addChangeListener(this);
		
		SpinnerNumberModel snm2 = new SpinnerNumberModel();
		snm2.setMinimum(Integer.valueOf(0));
		snm2.setMaximum(Integer.valueOf(59));
		snm2.setValue(Integer.valueOf(0));
		snm2.addChangeListener(this);
		
		SpinnerNumberModel snm3 = new SpinnerNumberModel();
		snm3.setMinimum(Integer.valueOf(0));
		snm3.setMaximum(Integer.valueOf(999));
		snm3.setValue(Integer.valueOf(6));
		snm3.addChangeListener(this);
		
		SpinnerNumberModel snm4 = new SpinnerNumberModel();
		snm4.setMinimum(Integer.valueOf(0));
		snm4.setMaximum(Integer.valueOf(59));
		snm4.setValue(Integer.valueOf(0));
		snm4.addChangeListener(this);
		
		SpinnerNumberModel snm5 = new SpinnerNumberModel();
		snm5.setMinimum(Integer.valueOf(0));
		snm5.setMaximum(Integer.valueOf(999));
		snm5.setValue(Integer.valueOf(3));
		snm5.addChangeListener(this);
		
		SpinnerNumberModel snm6 = new SpinnerNumberModel();
		snm6.setMinimum(Integer.valueOf(0));
		snm6.setMaximum(Integer.valueOf(59));
		snm6.setValue(Integer.valueOf(0));
		snm6.addChangeListener(this);
		
		
		autoDRPendingFarHour = new UDSpinner(snm);
		autoDRPendingFarHour.addChangeListener(this);
		autoDRPendingFarMin = new UDSpinner(snm2);
		autoDRPendingFarMin.addChangeListener(this);
		autoDRPendingNearHour  = new UDSpinner(snm3);
		autoDRPendingNearHour.addChangeListener(this);
		autoDRPendingNearMin = new UDSpinner(snm4);
		autoDRPendingNearMin.addChangeListener(this);
		autoDRPendingVeryNearHour  = new UDSpinner(snm5);
		autoDRPendingVeryNearHour.addChangeListener(this);
		autoDRPendingVeryNearMin = new UDSpinner(snm6);
		autoDRPendingVeryNearMin.addChangeListener(this);
		
		rampUpSettings=new JPanel();
		rampUpSettings.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(rampUpSettings);		
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(rampUpSettings);
		layout.resetHeight();
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_UP_TO")),DEFAULT_LABEL_WIDTH);
		layout.add(autoDRPendingVeryNearHour, 75);
		layout.add(autoDRPendingVeryNearMin, 50);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_VERY_NEAR_LABEL")),100);
		layout.nextLine(rampUpSettings);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_UP_TO")),DEFAULT_LABEL_WIDTH);		
		layout.add(autoDRPendingNearHour, 75);
		layout.add(autoDRPendingNearMin, 50);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_NEAR_LABEL")),100);
		layout.nextLine(rampUpSettings);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_UP_TO")),DEFAULT_LABEL_WIDTH);		
		layout.add(autoDRPendingFarHour, 75);
		layout.add(autoDRPendingFarMin, 50);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_FAR_LABEL")),100);
		layout.nextLine(rampUpSettings);
		rampUpSettings.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_RAMP_UP_SETTINGS")));
		rampUpSettings.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH,layout.getTotalHeight()+10));
		rampUpSettings.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH,layout.getTotalHeight()+10));
		getBody().add(rampUpSettings);		
	}
	
	private void getAutoDR2Panel() {
		autoDRInteractionMode = new JComboBox(DbNLSLists.OPEN_ADR_VTN_INTERACTION_MODES);
		autoDRInteractionMode.addActionListener(this);
		
		SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMinimum(Integer.valueOf(1));
		snm.setMaximum(Integer.valueOf(65536));
		snm.setValue(Integer.valueOf(60));
		snm.addChangeListener(this);
		
		useXMLSignature = cc(DbNLS.getString("OPEN_ADR_USE_XML_SIG"));
		useXMLSignature.setToolTipText(DbNLS.getString("OPEN_ADR_USE_XML_SIG_TT"));
		useXMLSignature.addActionListener(this);
		
		autoReg = cc(DbNLS.getString("OPEN_ADR_AUTO_REG"));
		autoReg.setToolTipText(DbNLS.getString("OPEN_ADR_AUTO_REG_TT"));
		autoReg.addActionListener(this);

		vtnID = new UDTextField(100);
		vtnID.addKeyListener(this);
		venID = new UDTextField(100);
		venID.addKeyListener(this);
		partyID = new UDTextField(100);
		partyID.addKeyListener(this);
		groupID = new UDTextField(100);
		groupID.addKeyListener(this);
		resourceID = new UDTextField(100);
		resourceID.addKeyListener(this);
		marketContext = new UDTextField(100);
		marketContext.addKeyListener(this);
		
		registrationID = new UDTextField(100);
		
		pushURLBase = new UDTextField(100);
		pushURLBase.addKeyListener(this);
		
		oadr2Panel = new JPanel();		
		oadr2Panel.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(oadr2Panel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(oadr2Panel);
		layout.resetHeight();
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_INTERACTION_MODE")),DEFAULT_LABEL_WIDTH);
		layout.add(autoDRInteractionMode, 75);
		layout.add(Box.createHorizontalStrut(30), 30);
		layout.add(useXMLSignature, 125);
		layout.nextLine(oadr2Panel);			
		layout.add( new JLabel(""),DEFAULT_LABEL_WIDTH);
		layout.add( new JLabel(""), 75);
		layout.add(Box.createHorizontalStrut(30), 30);		
		layout.add(autoReg, 125);
		layout.nextLine(oadr2Panel);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_PUSH_URL_BASE")),DEFAULT_LABEL_WIDTH);
		layout.add( pushURLBase, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_VTN_ID")),DEFAULT_LABEL_WIDTH);
		layout.add( vtnID, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_VEN_ID")),DEFAULT_LABEL_WIDTH);
		layout.add( venID, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_PARTY_ID")),DEFAULT_LABEL_WIDTH);
		layout.add( partyID, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_RESOURCE_ID")),DEFAULT_LABEL_WIDTH);
		layout.add(resourceID, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);			
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_GROUP_ID")),DEFAULT_LABEL_WIDTH);
		layout.add( groupID, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_MARKET_CONTEXT")),DEFAULT_LABEL_WIDTH);
		layout.add( marketContext, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);
		registrationIDLabel =new JLabel(DbNLS.getString("OPEN_ADR_REGISTRATION_ID"));
		layout.add( registrationIDLabel,DEFAULT_LABEL_WIDTH);
		layout.add(registrationID, DEFAULT_VALUE_WIDTH);
		layout.nextLine(oadr2Panel);
		final TitledBorder b = UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_2_SETTINGS"));
		oadr2Panel.setBorder(b);
		oadr2Panel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH,layout.getTotalHeight()+25));
		oadr2Panel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH,layout.getTotalHeight()+25));
		getBody().add(oadr2Panel);		
	
	}
	
	private void getOptimizationPanel() {		
		SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMinimum(Integer.valueOf(50));
		snm.setMaximum(Integer.valueOf(100));
		snm.setValue(Integer.valueOf(72));
		snm.addChangeListener(this);
		
		SpinnerNumberModel snm2 = new SpinnerNumberModel();
		snm2.setMinimum(Integer.valueOf(50));
		snm2.setMaximum(Integer.valueOf(100));
		snm2.setValue(Integer.valueOf(70));
		snm2.addChangeListener(this);
		
		SpinnerNumberModel snm3 = new SpinnerNumberModel();
		snm3.setMinimum(Integer.valueOf(50));
		snm3.setMaximum(Integer.valueOf(100));
		snm3.setValue(Integer.valueOf(100));
		snm3.addChangeListener(this);
		
		autoDRCoolSetpointBaseline = new UDSpinner(snm);
		autoDRHeatSetpointBaseline = new UDSpinner(snm2);
		autoDRDimmerLevelBaseline = new UDSpinner(snm3);
			
		optSettings = new JPanel();
		optSettings.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(optSettings);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(optSettings);
		layout.resetHeight();
		int c1 = 150;
		int c2 = 50;
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_COOL_SETPOINT_BASELINE")),c1);
		layout.add(autoDRCoolSetpointBaseline, c2);
		layout.add(Box.createHorizontalStrut(10), 10);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_HEAT_SETPOINT_BASELINE")),c1);
		layout.add(autoDRHeatSetpointBaseline, c2);	
		layout.nextLine(optSettings);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_DIMMER_LEVEL_BASELINE")),c1);
		layout.add(autoDRDimmerLevelBaseline, c2);
		optSettings.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_OPTIMIZIATION_SETTINGS")));
		layout.nextLine(optSettings);
		optSettings.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		optSettings.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		getBody().add(optSettings);
	}
	
	
	private void getConditionsPanel() {		
		SpinnerNumberModel snmNTO = new SpinnerNumberModel();
		snmNTO.setMinimum(Integer.valueOf(0));
		snmNTO.setMaximum(Integer.valueOf(30));
		snmNTO.setValue(Integer.valueOf(0));
		snmNTO.addChangeListener(this);
		
		SpinnerNumberModel snmMTO = new SpinnerNumberModel();
		snmMTO.setMinimum(Integer.valueOf(0));
		snmMTO.setMaximum(Integer.valueOf(30));
		snmMTO.setValue(Integer.valueOf(0));
		snmMTO.addChangeListener(this);
		
		SpinnerNumberModel snmHTO = new SpinnerNumberModel();
		snmHTO.setMinimum(Integer.valueOf(0));
		snmHTO.setMaximum(Integer.valueOf(30));
		snmHTO.setValue(Integer.valueOf(0));
		snmHTO.addChangeListener(this);
		
		SpinnerNumberModel snmSTO = new SpinnerNumberModel();
		snmSTO.setMinimum(Integer.valueOf(0));
		snmSTO.setMaximum(Integer.valueOf(30));
		snmSTO.setValue(Integer.valueOf(0));
		snmSTO.addChangeListener(this);
		
		autoDRNormalOffset = new UDSpinner(snmNTO);		
		autoDRModerateOffset = new UDSpinner(snmMTO);;
		autoDRHighOffset = new UDSpinner(snmHTO);
		autoDRSpecialOffset = new UDSpinner(snmSTO);
		autoDRNormalOffset.addChangeListener(this);
		autoDRModerateOffset.addChangeListener(this);
		autoDRHighOffset.addChangeListener(this);
		autoDRSpecialOffset .addChangeListener(this);
		
		
		
		SpinnerNumberModel snmNDC = new SpinnerNumberModel();
		snmNDC.setMinimum(Integer.valueOf(0));
		snmNDC.setMaximum(Integer.valueOf(101));
		snmNDC.setValue(Integer.valueOf(0));
		snmNDC.addChangeListener(this);
		
		SpinnerNumberModel snmSDC = new SpinnerNumberModel();
		snmSDC.setMinimum(Integer.valueOf(0));
		snmSDC.setMaximum(Integer.valueOf(101));
		snmSDC.setValue(Integer.valueOf(0));
		snmSDC.addChangeListener(this);
		
		SpinnerNumberModel snmHDC = new SpinnerNumberModel();
		snmHDC.setMinimum(Integer.valueOf(0));
		snmHDC.setMaximum(Integer.valueOf(101));
		snmHDC.setValue(Integer.valueOf(0));
		snmHDC.addChangeListener(this);
		
		SpinnerNumberModel snmMDC = new SpinnerNumberModel();
		snmMDC.setMinimum(Integer.valueOf(0));
		snmMDC.setMaximum(Integer.valueOf(101));
		snmMDC.setValue(Integer.valueOf(0));
		snmMDC.addChangeListener(this);
		
		
		autoDRNormalDutyCycle = new UDSpinner(snmNDC);
		autoDRModerateDutyCycle = new UDSpinner(snmMDC);
		autoDRHighDutyCycle = new UDSpinner(snmHDC);
		autoDRSpecialDutyCycle = new UDSpinner(snmSDC);
		autoDRNormalDutyCycle.addChangeListener(this);
		autoDRModerateDutyCycle.addChangeListener(this);
		autoDRHighDutyCycle.addChangeListener(this);
		autoDRSpecialDutyCycle.addChangeListener(this);
		
		SpinnerNumberModel snmNLA = new SpinnerNumberModel();
		snmNLA.setMinimum(Integer.valueOf(0));
		snmNLA.setMaximum(Integer.valueOf(101));
		snmNLA.setValue(Integer.valueOf(0));
		snmNLA.addChangeListener(this);
		
		SpinnerNumberModel snmMLA= new SpinnerNumberModel();
		snmMLA.setMinimum(Integer.valueOf(0));
		snmMLA.setMaximum(Integer.valueOf(101));
		snmMLA.setValue(Integer.valueOf(0));
		snmMLA.addChangeListener(this);
		
		SpinnerNumberModel snmSLA = new SpinnerNumberModel();
		snmSLA.setMinimum(Integer.valueOf(0));
		snmSLA.setMaximum(Integer.valueOf(101));
		snmSLA.setValue(Integer.valueOf(0));
		snmSLA.addChangeListener(this);
		
		SpinnerNumberModel snmHLA = new SpinnerNumberModel();
		snmHLA.setMinimum(Integer.valueOf(0));
		snmHLA.setMaximum(Integer.valueOf(101));
		snmHLA.setValue(Integer.valueOf(0));
		snmHLA.addChangeListener(this);
		
		autoDRNormalLA = new UDSpinner(snmNLA);
		autoDRModerateLA = new UDSpinner(snmMLA);
		autoDRHighLA = new UDSpinner(snmHLA);
		autoDRSpecialLA = new UDSpinner(snmSLA);	
		autoDRNormalLA.addChangeListener(this);
		autoDRModerateLA.addChangeListener(this);
		autoDRHighLA.addChangeListener(this);
		autoDRSpecialLA.addChangeListener(this);
		
		JPanel modePanel = new JPanel();
		modePanel.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout(modePanel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(modePanel);
		layout.resetHeight();
		int c1 = 100;
		int c2 = 40;
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_T_OFFSET")),c1);
		layout.add(autoDRNormalOffset, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_DC")),c1);
		layout.add(autoDRNormalDutyCycle, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_LA")),c1-20);
		layout.add(autoDRNormalLA, c2);	
		modePanel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_MODE_NORMAL")));				
		layout.nextLine(modePanel);		
		modePanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		modePanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		getBody().add(modePanel);
		
		modePanel = new JPanel();	
		modePanel.setOpaque(false);
		layout = new UDFixedLayout(modePanel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(modePanel);
		layout.resetHeight();
		int columnWidth = 100;
		c2 = 40;
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_T_OFFSET")),columnWidth);
		layout.add(autoDRModerateOffset, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_DC")),columnWidth);
		layout.add(autoDRModerateDutyCycle, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_LA")),columnWidth-20);
		layout.add(autoDRModerateLA, c2);			
		modePanel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_MODE_MODERATE")));
		layout.nextLine(modePanel);		
		modePanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		modePanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		getBody().add(modePanel);
		
		modePanel = new JPanel();
		modePanel.setOpaque(false);
		layout = new UDFixedLayout(modePanel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(modePanel);
		layout.resetHeight();
		columnWidth = 100;
		c2 = 40;
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_T_OFFSET")),columnWidth);
		layout.add(autoDRHighOffset, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_DC")),columnWidth);
		layout.add(autoDRHighDutyCycle, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_LA")),columnWidth-20);
		layout.add(autoDRHighLA, c2);			
		modePanel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_MODE_HIGH")));
		layout.nextLine(modePanel);
		modePanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		modePanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		getBody().add(modePanel);
		
		modePanel = new JPanel();
		modePanel.setOpaque(false);
		layout = new UDFixedLayout(modePanel);
		layout.setHeight(DEFAULT_TOP_OFFSET);
		layout.nextLine(modePanel);
		layout.resetHeight();
		c2 = 40;
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_T_OFFSET")),c1);
		layout.add(autoDRSpecialOffset, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);		
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_DC")),c1);
		layout.add(autoDRSpecialDutyCycle, c2);	
		layout.add(Box.createHorizontalStrut(10), 10);
		layout.add( new JLabel(DbNLS.getString("OPEN_ADR_LA")),c1-20);
		layout.add(autoDRSpecialLA, c2);			
		modePanel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("OPEN_ADR_MODE_SPECIAL")));
		layout.nextLine(modePanel);
		modePanel.setMaximumSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		modePanel.setPreferredSize(new Dimension(DEFAULT_PANEL_WIDTH, layout.getTotalHeight()+10));
		getBody().add(modePanel);		
	}
	
	//IElectricityListener implementation
	public void onOpenADRError() {
	}
	public void onOpenADRStatus(OpenADRState status) {
	}
	public void onFYPError() {
	}
	public void onFYPStatus(boolean enabled) {
	}
	public void onOADRRegistrationChanged(OADRRegistrationEvent event) {
		if (event==null)
			return;
		if (event.getRegistrationID()!=null)
			registrationID.setText(event.getRegistrationID());
		if (event.getVenID()!=null)
			venID.setText(event.getVenID());
	}
	public void onOADRReportChanged(OADRReport e) {
	}
	public void onOADROptChanged(OADROpt e) {
	}
	
}
