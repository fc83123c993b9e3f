package com.telrenix.ui.sysconfig.portals;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.portals.NorthWriteConfig;
import com.telrenix.resources.nls.UDPortalsNLS;
import com.telrenix.ui.rtu.UDRtuUploader;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class NorthWriteConfigPanel extends JPanel {

	private class Save implements ActionListener, KeyListener, MouseListener, ChangeListener
	{

		@Override
		public void actionPerformed(ActionEvent arg0) {
			save.setEnabled(true);
			if(arg0.getSource() == enabled)
				updateFields();
		}


		@Override
		public void keyTyped(KeyEvent arg0) {
			save.setEnabled(true);
		}

		@Override
		public void keyPressed(KeyEvent arg0) {
			save.setEnabled(true);
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
			save.setEnabled(true);
		}


		@Override
		public void mouseEntered(MouseEvent arg0) {

		}

		@Override
		public void mouseExited(MouseEvent arg0) {

		}


		@Override
		public void mousePressed(MouseEvent arg0) {
			save.setEnabled(true);
		}


		@Override
		public void mouseReleased(MouseEvent arg0) {

		}


		@Override
		public void stateChanged(ChangeEvent arg0) {
			save.setEnabled(true);
		}
	}

	JCheckBox enabled;
	JTextField ip;
	JSpinner sendPort;
	JSpinner receivePort;
	JSpinner ackTimeout;
	JSpinner sendInterval;
	JSpinner maxRetries;
	JSpinner maxValues;
	JButton save;

	Save saver;

	UDRtuUploader rtuUploader;

	public NorthWriteConfigPanel() {
		super();
		JPanel thePanel = new JPanel();
		thePanel.setLayout(new GridBagLayout());
		GUISystem.initComponent(this);
		GUISystem.initComponent(thePanel);
		saver = new Save();
		enabled = new JCheckBox (UDPortalsNLS.getString("ENABLED"));
		GUISystem.initComponent(enabled);
		enabled.setFont(GUISystem.UD_FONT_DELICATE);
		enabled.addActionListener(saver);
		ip = new JTextField(20);
		ip.addKeyListener(saver);

		SpinnerNumberModel m = new SpinnerNumberModel();
		m.setMinimum(NorthWriteConfig.UDP_PORT_MIN);
		m.setMaximum(NorthWriteConfig.UDP_PORT_MAX);
		sendPort = new JSpinner(m);
		GUISystem.initComponent(sendPort, true);
		sendPort.setPreferredSize(new Dimension(55, 20));
		sendPort.addChangeListener(saver);

		m = new SpinnerNumberModel();
		m.setMinimum(NorthWriteConfig.UDP_PORT_MIN);
		m.setMaximum(NorthWriteConfig.UDP_PORT_MAX);
		receivePort = new JSpinner(m);
		GUISystem.initComponent(receivePort, true);
		receivePort.setPreferredSize(new Dimension(55, 20));
		receivePort.addChangeListener(saver);

		m = new SpinnerNumberModel();
		m.setMinimum(NorthWriteConfig.ACK_TIMEOUT_MIN);
		m.setMaximum(NorthWriteConfig.ACK_TIMEOUT_MAX);
		ackTimeout = new JSpinner(m);
		GUISystem.initComponent(ackTimeout, true);
		ackTimeout.setPreferredSize(new Dimension(55, 20));
		ackTimeout.addChangeListener(saver);

		m = new SpinnerNumberModel();
		m.setMinimum(NorthWriteConfig.SEND_INTERVAL_MIN);
		m.setMaximum(NorthWriteConfig.SEND_INTERVAL_MAX);
		sendInterval = new JSpinner(m);
		GUISystem.initComponent(sendInterval, true);
		sendInterval.setPreferredSize(new Dimension(55, 20));
		sendInterval.addChangeListener(saver);

		m = new SpinnerNumberModel();
		m.setMinimum(NorthWriteConfig.MAX_RETRIES_MIN);
		m.setMaximum(NorthWriteConfig.MAX_RETRIES_MAX);
		maxRetries = new JSpinner(m);
		GUISystem.initComponent(maxRetries, true);
		maxRetries.setPreferredSize(new Dimension(55, 20));
		maxRetries.addChangeListener(saver);

		m = new SpinnerNumberModel();
		m.setMinimum(NorthWriteConfig.MAX_VALUES_MIN);
		m.setMaximum(NorthWriteConfig.MAX_VALUES_MAX);
		maxValues = new JSpinner(m);
		GUISystem.initComponent(maxValues, true);
		maxValues.setPreferredSize(new Dimension(55, 20));
		maxValues.addChangeListener(saver);

		if(GUISystem.IS_LINUX) {
			GUISystem.initComponent(ip);
			GUISystem.initComponent(sendPort);
			GUISystem.initComponent(receivePort);
			GUISystem.initComponent(ackTimeout);
			GUISystem.initComponent(sendInterval);
			GUISystem.initComponent(maxRetries);
			GUISystem.initComponent(maxValues);
		}

		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=1;



		c.gridx=0; c.gridy=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(enabled, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel (UDPortalsNLS.getString("IP"), true), c);
		c.gridx++;
		thePanel.add(ip, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel (UDPortalsNLS.getString("TX_PORT"), true), c);
		c.gridx++;
		thePanel.add(sendPort, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel(UDPortalsNLS.getString("RX_PORT"), true), c);
		c.gridx++;
		thePanel.add(receivePort, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel (UDPortalsNLS.getString("ACK_TIMEOUT"), true), c);
		c.gridx++;
		thePanel.add(ackTimeout, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel (UDPortalsNLS.getString("TX_INTERVAL"), true), c);
		c.gridx++;
		thePanel.add(sendInterval, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel (UDPortalsNLS.getString("MAX_RETRIES"), true), c);
		c.gridx++;
		thePanel.add(maxRetries, c);

		c.gridy++; c.gridx=0;
		c.anchor = GridBagConstraints.LINE_START;
		thePanel.add(new UDLabel (UDPortalsNLS.getString("MAX_VALUES"), true), c);
		c.gridx++;
		thePanel.add(maxValues, c);

		save = GUISystem.createButton("Save");
		save.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				NorthWriteConfig config = new NorthWriteConfig(enabled.isSelected(), ip.getText(),
						(Integer)sendPort.getValue(),
								(Integer)receivePort.getValue(),
										(Integer)ackTimeout.getValue(),
												(Integer)sendInterval.getValue(),
														(Integer)maxRetries.getValue(),
																(Integer)maxValues.getValue());
				GUISystem.setHourGlass(true);
				UDControlPoint.firstDevice.saveSystemConfigurationFile(
						NorthWriteConfig.NORTHWRITE_CONFIG_FILE,
						config.toUDML(),
						'\u0001');
				GUISystem.setHourGlass(false);
				save.setEnabled(false);
			}

		});
		JPanel buttonPanel = new JPanel();
		GUISystem.initComponent(buttonPanel);
		buttonPanel.add(save);
		JPanel miscPanel = new JPanel();
		miscPanel.setBorder(BorderFactory.createTitledBorder(UDPortalsNLS.getString("NW_CONIFG_TITLE")));
		miscPanel.setLayout(new BorderLayout());
		miscPanel.add(thePanel, BorderLayout.CENTER);
		miscPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(miscPanel);

		rtuUploader = new UDRtuUploader();
		add (rtuUploader.createPanel());
	}


	public void refresh() {
		
		try { rtuUploader.refresh();
		} catch (Exception e) { }
		
		byte [] ba = UDControlPoint.firstDevice.getSystemConfigurationFile(NorthWriteConfig.NORTHWRITE_CONFIG_FILE);
		if(ba == null) {
			return;
		}

		try {
			NorthWriteConfig config = new NorthWriteConfig (new String (ba));
			if(config == null) {
				return;
			}
			ip.setText(config.ip);
			enabled.setSelected(config.isEnabled);
			sendPort.setValue(config.sendPort);
			receivePort.setValue(config.receivePort);
			ackTimeout.setValue(config.ackTimeout);
			sendInterval.setValue(config.sendInterval);
			maxRetries.setValue(config.maxRetries);
			maxValues.setValue(config.maxValues);
	
		updateFields();
		save.setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void updateFields() {
		ip.setEnabled(enabled.isSelected());
		sendPort.setEnabled(enabled.isSelected());
		receivePort.setEnabled(enabled.isSelected());
		ackTimeout.setEnabled(enabled.isSelected());
		sendInterval.setEnabled(enabled.isSelected());
		maxRetries.setEnabled(enabled.isSelected());
		maxValues.setEnabled(enabled.isSelected());
	}
}
