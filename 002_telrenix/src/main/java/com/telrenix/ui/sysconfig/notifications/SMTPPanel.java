/*
 * Edits the SMTP settings of UDControlPoint.firstDevice. refresh() copies the device's SMTPConfig
 * into the fields, any edit enables Save through one shared SMTPChangeListener, and SMTPSaver
 * builds a new SMTPConfig from the fields and sends it back. The Use Default checkbox blanks and
 * locks the custom fields. Save is disabled after init, refresh and a successful save, so an
 * enabled Save marks unsaved edits.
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

@SuppressWarnings("serial")
public class SMTPPanel extends JPanel {
	private JCheckBox useDefaultSMTP = null;
	private JTextField smtpServer = null;
	private JSpinner smtpPort = null;
	private JTextField smtpUserId = null;
	private JPasswordField smtpPassword = null;

	private JTextField smtpFrom = null;
	private JCheckBox smtpTLS = null;
	private JSpinner smtpTimeout = null;
	private JButton smtpApply = null;

	public SMTPPanel()
	{
		super();
		init();
	}

	/**
	 * With default on, the custom fields are reset to fixed values (empty text, port 0, timeout
	 * 1000, TLS off) and locked. With it off, only the port is reset to 25 and the other fields
	 * keep their contents. User ID and From are made read-only instead of disabled.
	 */
	private void updateSMTPSettings(boolean defaultChecked)
	{
		if (defaultChecked)
		{
			smtpServer.setText("");
			smtpPort.setValue(0);
			smtpUserId.setText("");
			smtpFrom.setText("");
			smtpTimeout.setValue(new Integer (1000));
			smtpPassword.setText("");
			smtpTLS.setSelected(false);
		}else {
			smtpPort.setValue(25);
		}

		smtpServer.setEnabled(!defaultChecked);
		smtpPort.setEnabled(!defaultChecked);
		smtpUserId.setEditable(!defaultChecked);
		smtpPassword.setEnabled(!defaultChecked);
		smtpFrom.setEditable(!defaultChecked);
		smtpTimeout.setEnabled(!defaultChecked);
		smtpTLS.setEnabled(!defaultChecked);
	}

	private void init() {
		// One saver and one change listener are shared by all fields, so every edit path ends in
		// the same Save-enable call.
		final SMTPSaver smtpListener = new SMTPSaver();
		final SMTPChangeListener listener = new SMTPChangeListener();

		useDefaultSMTP= new JCheckBox("Use Default");
		useDefaultSMTP.addActionListener (new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateSMTPSettings (useDefaultSMTP.isSelected());
				// Toggling the mode counts as an unsaved edit.
				smtpApply.setEnabled(true);
			}
		});

		GUISystem.initComponent(useDefaultSMTP);
		useDefaultSMTP.setFont(GUISystem.UD_FONT_DELICATE);

		smtpServer = new JTextField(20);
		smtpServer.addKeyListener (listener);

		SpinnerNumberModel smtpPortModel = new SpinnerNumberModel();
		smtpPortModel.setMinimum(1);
		smtpPortModel.setMaximum(65536);
		// The listener sits on the model, so programmatic setValue calls such as those in refresh
		// also enable Save.
		smtpPortModel.addChangeListener(listener);
		smtpPort = new JSpinner(smtpPortModel);

		SpinnerNumberModel smtpTimeoutModel = new SpinnerNumberModel();
		smtpTimeoutModel.setMinimum(100);
		smtpTimeoutModel.setMaximum(10000);
		// Timeout moves in 50 ms steps between 100 and 10000.
		smtpTimeoutModel.setStepSize(50);
		smtpTimeoutModel.addChangeListener(listener);
		smtpTimeout = new JSpinner(smtpTimeoutModel);

		smtpUserId = new JTextField(20);
		smtpUserId.addKeyListener (listener);

		smtpFrom = new JTextField(20);
		smtpFrom.addKeyListener (listener);

		smtpPassword = new JPasswordField(20);
		smtpPassword.addKeyListener (listener);

		smtpTLS = new JCheckBox();
		smtpTLS.addActionListener (listener);
		GUISystem.initComponent(smtpTLS);

		smtpApply = GUISystem.createButton("Save");
		smtpApply.addActionListener(smtpListener);
		JPanel smtpOuter= new JPanel();
		GUISystem.initComponent(smtpOuter);

		JPanel smtpConf= new JPanel();
		GUISystem.initComponent(smtpConf);

		GridBagConstraints c = new GridBagConstraints();
		smtpConf.setLayout(new GridBagLayout());
		// Rows are the checkbox, then the server/port, user/password and From/timeout pairs with a
		// 10-pixel strut between each pair, then TLS and a hint on the From format.
		c.gridx=0;c.gridy=0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		smtpConf.add(useDefaultSMTP);
		c.gridy++;
		smtpConf.add(new UDLabel("SMTP Server", true),c);
		c.gridx++;
		smtpConf.add(smtpServer, c);
		c.gridx++;
		smtpConf.add(Box.createHorizontalStrut(10));
		c.gridx++;
		smtpConf.add(new UDLabel("SMTP Port", true),c);
		c.gridx++;
		smtpConf.add(smtpPort, c);

		c.gridx=0;c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		smtpConf.add(new UDLabel("User ID", true),c);
		c.gridx++; smtpConf.add(smtpUserId,c);
		c.gridx++;
		smtpConf.add(Box.createHorizontalStrut(10));
		c.gridx++; smtpConf.add(new UDLabel("Password", true),c);
		c.gridx++; smtpConf.add(smtpPassword,c);

		c.gridx=0;c.gridy++;
		c.anchor = GridBagConstraints.LINE_START;
		UD2Skin.getString("mine","font-family:Arial;color:grey;font-size:12;font-weight:bold;");
		smtpConf.add(new UDLabel("From*", true),c);
		c.gridx++; smtpConf.add(smtpFrom,c);
		c.gridx++;
		smtpConf.add(Box.createHorizontalStrut(10));
		c.gridx++; smtpConf.add(new UDLabel("Timeout (ms)", true),c);
		c.gridx++; smtpConf.add(smtpTimeout,c);

		c.gridx=0;c.gridy++;
		smtpConf.add(new UDLabel("Use TLS", true),c);
		c.gridx=1; smtpConf.add(smtpTLS,c);
		c.gridx=0;c.gridy++;
		smtpConf.add(new UDLabel("*First-Name Last-Name:Email-Address", true),c);

		JPanel btnPanel= new JPanel();
		GUISystem.initComponent(btnPanel);
		btnPanel.add(smtpApply);

		smtpOuter.setLayout(new BorderLayout());
		smtpOuter.add(smtpConf, BorderLayout.CENTER );
		smtpOuter.add(btnPanel, BorderLayout.SOUTH );
		smtpOuter.setBorder(BorderFactory.createTitledBorder("SMTP Settings"));
		GUISystem.initComponent(this);
		add(smtpOuter);

		// Starts disabled; only a change event or the mode checkbox enables it.
		smtpApply.setEnabled(false);
	}

	public void refresh() {
		SMTPConfig smtpConfig=UDControlPoint.firstDevice.getSMTPConfig();
		// With no stored config the fields keep whatever they showed before.
		if (smtpConfig == null)
			return;

		// Order matters: applying the mode first blanks or resets the fields, and in custom mode
		// the stored values then overwrite them, including the port 25 reset.
		updateSMTPSettings (smtpConfig.useDefault);
		useDefaultSMTP.setSelected(smtpConfig.useDefault);
		if (!smtpConfig.useDefault)
		{
			smtpServer.setText(smtpConfig.SMTPServer);
			smtpPort.setValue(smtpConfig.SMTPPort);
			smtpUserId.setText(smtpConfig.SMTPUID);
			smtpPassword.setText(smtpConfig.SMTPPWD);
			smtpFrom.setText(smtpConfig.SMTPFrom);
			smtpTimeout.setValue (smtpConfig.SMTPTimeout);
			smtpTLS.setSelected(smtpConfig.useTLS);
		}
		// Needed because the spinner model listeners fired on the setValue calls above.
		smtpApply.setEnabled(false);
	}

	/**
	 * Builds and stores a config from the current field values. In custom mode an empty server
	 * aborts with error 11000 before anything is sent; in default mode the blanked field values
	 * are sent as they are.
	 */
	private class SMTPSaver implements ActionListener{
		@Override
		public void actionPerformed(final ActionEvent arg0) {
			if (!useDefaultSMTP.isSelected())
			{
				if (smtpServer.getText()==null || smtpServer.getText().equals("")) {
					Errors.showError (11000, null);
					return ;
				}
			}

			SMTPConfig smtpConfig = new SMTPConfig (
					smtpServer.getText(),
					((Integer)smtpPort.getValue()).intValue(),
					smtpUserId.getText(),
					new String (smtpPassword.getPassword()),
					smtpFrom.getText(),
					((Integer)smtpTimeout.getValue()).intValue(),
					smtpTLS.isSelected()
			);
			// Save is turned off only after the device call returns, so a thrown exception leaves
			// it enabled.
			UDControlPoint.firstDevice.setSMTPConfig(smtpConfig);
			smtpApply.setEnabled(false);
		}

	}

	/**
	 * Only keyTyped reacts among key events, so navigation keys such as arrows, which produce no
	 * typed character, do not enable Save.
	 */
	private class SMTPChangeListener implements ActionListener, KeyListener, ChangeListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0) { smtpApply.setEnabled(true); }
		@Override
		public void keyPressed(KeyEvent arg0) {}
		@Override
		public void keyReleased(KeyEvent arg0) {}
		@Override
		public void keyTyped(KeyEvent arg0) { smtpApply.setEnabled(true);  }

		@Override
		public void stateChanged(ChangeEvent arg0) { smtpApply.setEnabled(true); }
	}
}
