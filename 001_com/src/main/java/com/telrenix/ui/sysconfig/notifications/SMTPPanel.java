/*
 * Builds a Swing panel for editing the first discovered device's SMTP settings and sending them
 * back to it. refresh loads the device's SMTPConfig into the fields. Edits reach
 * SMTPChangeListener, which enables the Save button, and SMTPSaver builds a new SMTPConfig from
 * the fields and hands it to the device. The Use Default box clears and locks the other fields
 * through updateSMTPSettings. The Save button's enabled state is the panel's only dirty flag, so
 * loading and saving both end by disabling it.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.model.notifications.SMTPConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SMTPPanel extends JPanel {
	private JCheckBox useDefaultSMTP        			   = null;
	private JTextField smtpServer        						   = null;
	private JSpinner smtpPort                 					   = null;
	private JTextField smtpUserId      						   = null;
	private JPasswordField smtpPassword     					   = null;
	private JTextField smtpFrom     						   = null;
	private JCheckBox smtpTLS        						   = null;
	private JSpinner smtpTimeout        					   = null;
	private JButton    smtpApply               						   = null;
	
	
	/**
	 * Handles Save by rejecting an empty server unless Use Default is ticked. Otherwise it packs
	 * every field into an SMTPConfig, including fields that were blanked because the default is in
	 * use.
	 */
	private class SMTPSaver implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// An empty server is only an error with custom settings. With Use Default ticked,
			// updateSMTPSettings has already cleared the fields, so an empty server is expected.
			if(useDefaultSMTP.isSelected() == false && (smtpServer.getText() == null || smtpServer.getText().equals(""))) {
				Errors.showError(11000, null);
				return;
			}

			// The spinner values are boxed Integers from their number models, so the casts hold.
			// The password char array is turned into a String for the config.
			SMTPConfig config = new SMTPConfig(smtpServer.getText(),
					 						   ((Integer)smtpPort.getValue()).intValue(),
					 						   smtpUserId.getText(),
					 						   new String(smtpPassword.getPassword()),
					 						   smtpFrom.getText(),
					 						   ((Integer)smtpTimeout.getValue()).intValue(),
					 						   smtpTLS.isSelected());
			UDControlPoint.firstDevice.setSMTPConfig(config);
			// Disabling Save marks the panel clean until the next edit.
			smtpApply.setEnabled(false);
		}
	}
	
	/**
	 * Any edit re-enables Save. Key presses and releases are ignored, so only typed characters
	 * count as key edits.
	 */
	private class SMTPChangeListener implements ActionListener, KeyListener, ChangeListener {

		public void actionPerformed(ActionEvent e) {
			smtpApply.setEnabled(true);			
		}

		public void keyPressed(KeyEvent e) {			
		}

		public void keyReleased(KeyEvent e) {
			
		}

		public void keyTyped(KeyEvent e) {
			smtpApply.setEnabled(true);			
		}

		public void stateChanged(ChangeEvent e) {
			smtpApply.setEnabled(true);			
		}
	}
	
	public SMTPPanel() {
		init();
	}
	
	
	/**
	 * When useDefault is true, every field is reset to fixed values (port 0, timeout 1000 ms) and
	 * then locked. When it is false, the fields are only unlocked and keep their values. User ID
	 * and From are made read-only rather than disabled.
	 */
	private void updateSMTPSettings(boolean useDefault) {
		if (useDefault) {
			smtpServer.setText("");
			smtpPort.setValue(0);
			smtpUserId.setText("");
			smtpFrom.setText("");
			smtpTimeout.setValue(Integer.valueOf(1000));
			smtpPassword.setText("");
			smtpTLS.setSelected(false);			
		}
		smtpServer.setEnabled(!useDefault);
		smtpPort.setEnabled(!useDefault);
		smtpUserId.setEditable(!useDefault);
		smtpPassword.setEnabled(!useDefault);
		smtpFrom.setEditable(!useDefault);
		smtpTimeout.setEnabled(!useDefault);
		smtpTLS.setEnabled(!useDefault);
	}	

	private void init() {
		
		SMTPSaver 			saver 			= new SMTPSaver();
		SMTPChangeListener  listener 		= new SMTPChangeListener();
		
		useDefaultSMTP = new JCheckBox("Use Default");
		// A user click switches the default mode at once and marks the panel dirty. A programmatic
		// setSelected, as in refresh, does not fire this listener, so refresh calls
		// updateSMTPSettings itself.
		useDefaultSMTP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateSMTPSettings(useDefaultSMTP.isSelected());
				smtpApply.setEnabled(true);
			}
		});

		GUISystem.initComponent(useDefaultSMTP);
		useDefaultSMTP.setFont(GUISystem.UD_FONT_DELICATE);

		smtpServer               = new JTextField(20);
		smtpServer.addKeyListener(listener);

		SpinnerNumberModel smtpMode =  new SpinnerNumberModel();
		smtpMode.setMinimum(1);
		smtpMode.setMaximum(65536);
		// The listener sits on the model, so it also fires when refresh or updateSMTPSettings sets
		// a value, not only on user changes.
		smtpMode.addChangeListener(listener);
		smtpPort = new JSpinner(smtpMode);

		// A no-argument SpinnerNumberModel starts at 0 with no minimum or maximum.
		SpinnerNumberModel connModel =  new SpinnerNumberModel();
		connModel.addChangeListener(listener);
		smtpTimeout = new JSpinner(connModel);

		smtpUserId               = new JTextField(20);
		smtpUserId.addKeyListener(listener);

		smtpFrom                 = new JTextField(20);
		smtpFrom.addKeyListener(listener);


		smtpPassword            = new JPasswordField(20);		
		smtpPassword.addKeyListener(listener);
		
		smtpTLS                  = new JCheckBox ();
		smtpTLS.addActionListener(listener);
		GUISystem.initComponent(smtpTLS);
		
		smtpApply				= GUISystem.createButton("Save");
		smtpApply.addActionListener(saver);	 

		JPanel pane = new JPanel();
		GUISystem.initComponent(pane);
		GridBagConstraints c1 = new GridBagConstraints();
		pane.setLayout(new GridBagLayout());

		c1.gridx = 0;
		c1.gridy = 0;		
		c1.anchor = GridBagConstraints.LINE_START;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.weightx = 1.0;

		pane.add(useDefaultSMTP);

		c1.gridy++;	
		pane.add(new UDLabel("SMTP Server", true), c1);
		c1.gridx++;	
		pane.add(smtpServer, c1);
		c1.gridx++;	
		pane.add(Box.createHorizontalStrut(10));		

		c1.gridx++;	
		pane.add(new UDLabel("SMTP Port", true), c1);
		c1.gridx++;	
		pane.add(smtpPort, c1);


		c1.gridx = 0;		
		c1.gridy++;	
		c1.anchor = GridBagConstraints.LINE_START;
		pane.add(new UDLabel("User ID", true), c1);
		c1.gridx++;	
		pane.add(smtpUserId, c1);
		c1.gridx++;	
		pane.add(Box.createHorizontalStrut(10));

		c1.gridx++;		
		pane.add(new UDLabel("Password", true), c1);
		c1.gridx++;	
		pane.add(smtpPassword, c1);
		
		c1.gridx = 0;		
		c1.gridy++;		
		c1.anchor = GridBagConstraints.LINE_START;
		
		UD2Skin.getString("mine", "font-family:Arial;color:grey;font-size:12;font-weight:bold;");
		
		pane.add(new UDLabel("From*", true), c1);
		c1.gridx++;	
		pane.add(smtpFrom, c1);
		c1.gridx++;			
		pane.add(Box.createHorizontalStrut(10));
		c1.gridx++;		
		pane.add(new UDLabel("Timeout (ms)", true), c1);
		c1.gridx++;	
		pane.add(smtpTimeout, c1);
		
		c1.gridx = 0;		
		c1.gridy++;	
		pane.add(new UDLabel("Use TLS", true), c1);	
		c1.gridx = 1;		
		pane.add(smtpTLS, c1);
		
		c1.gridx = 0;		
		c1.gridy++;	
		pane.add(new UDLabel("*First-Name Last-Name:Email-Address", true), c1);

		JPanel smtpPanel = new JPanel();
		GUISystem.initComponent(smtpPanel);

		JPanel buttonPanel = new JPanel();
		GUISystem.initComponent(buttonPanel);
		buttonPanel.add(smtpApply);
		
		smtpPanel.setLayout(new BorderLayout());
		smtpPanel.add(pane, BorderLayout.CENTER);	
		smtpPanel.add(buttonPanel, BorderLayout.SOUTH);		
		smtpPanel.setBorder(BorderFactory.createTitledBorder("SMTP Settings"));
		
		GUISystem.initComponent(this);		
		add(smtpPanel);

		// Starts clean, since nothing is loaded until refresh is called.
		smtpApply.setEnabled(false);
	}
	

	/**
	 * Loads the device's stored settings, and returns without touching the fields if the device
	 * reports none.
	 */
	public void refresh() {
		SMTPConfig smtpConfig = UDControlPoint.firstDevice.getSMTPConfig();		
		if(smtpConfig == null) {
			return;
		}
		// updateSMTPSettings runs explicitly because setting the checkbox below does not trigger
		// its action listener.
		updateSMTPSettings(smtpConfig.useDefault);
		useDefaultSMTP.setSelected(smtpConfig.useDefault);

		// Stored values are copied only for custom settings. With the default in use, the blanks
		// written by updateSMTPSettings stay.
		if(!smtpConfig.useDefault) {
			smtpServer.setText(smtpConfig.SMTPServer);
			smtpPort.setValue(Integer.valueOf(smtpConfig.SMTPPort));
			smtpUserId.setText(smtpConfig.SMTPUID);
			smtpPassword.setText(smtpConfig.SMTPPWD);
			smtpFrom.setText(smtpConfig.SMTPFrom);
			smtpTimeout.setValue(smtpConfig.SMTPTimeout);
			smtpTLS.setSelected(smtpConfig.useTLS);			
		}		
		// The spinner setValue calls above fire the change listener and enable Save, so it is
		// disabled again once loading is done.
		smtpApply.setEnabled(false);
	}	
}
