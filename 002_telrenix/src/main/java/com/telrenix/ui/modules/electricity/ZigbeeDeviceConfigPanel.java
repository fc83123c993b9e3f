package com.telrenix.ui.modules.electricity;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.elec.EMeterAttribute;
import com.telrenix.device.model.elec.EMeterConfig;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterFormat;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterModule;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.EMeterTime;
import com.telrenix.device.model.elec.IEMeterListener;
import com.telrenix.device.model.zigbee.InstallCodeGen;
import com.telrenix.resources.nls.UDNLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class ZigbeeDeviceConfigPanel
extends JPanel
implements IEMeterListener
{
	protected JTextField networkStatus;
	protected JTextField timeStatus;
	private ZigbeeMeterOptions meterOptions;
	private ZigbeePriceOptions priceOptions;
	private ZigbeeDRLCOptions drlcOptions;
	private ZigbeeMessageOptions messageOptions;

	private boolean isInit = false;

	private JCheckBox      eMeterEnabled		 = null;
	private JSpinner       eMeterPollInterval = null;
	private JButton        eMeterApply       	 = null;
	private JButton        genInstallCode	 = null;
	private JTextField     eMeterLinkKey      = null;
	private JTextField     eMeterEuid      	 = null;
	private JTextField     panId      		 = null;
	private JTextField     xPanId      		 = null;

	private ZigbeeChannels    channels		 = null;

	//
	// Constructor
	//
	public ZigbeeDeviceConfigPanel()
	{
		UDControlPoint.getInstance().addEMeterListener(this);
	}

	//
	// AMI
	//
	private void init()
	{
		boolean isAdded = false;
		if (isInit)
		{
			return;
		}
		GUISystem.setHourGlass(true);

		setLayout(new BorderLayout());

		JPanel basicPanel = new JPanel();
		GUISystem.initComponent(basicPanel);

		if (UDControlPoint.firstDevice.getProductInfo().isAnySEPDeviceEnabled())
		{
			if (UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled())
			{
				basicPanel.add(getEMeterPanel());
			}
			JPanel optionsPanel = new JPanel();
			GUISystem.initComponent(optionsPanel);

			JPanel optionsPanelT = new JPanel();
			GUISystem.initComponent(optionsPanelT);

			optionsPanel.setLayout(new GridBagLayout());
			optionsPanelT.setLayout(new GridBagLayout());

			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 0;

			gc.anchor = GridBagConstraints.LINE_START;

			if (UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled())
			{
				meterOptions = new ZigbeeMeterOptions();
				optionsPanel.add(meterOptions,gc);
				gc.gridx++;
			}

			drlcOptions = new ZigbeeDRLCOptions();
			optionsPanel.add(drlcOptions,gc);
			gc.gridy++;

			gc.gridx = 0;
			gc.anchor = GridBagConstraints.LINE_START;
			priceOptions = new ZigbeePriceOptions();
			optionsPanel.add(priceOptions,gc);
			if (UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled())
				gc.gridx++;
			else
				gc.gridy++;
			messageOptions = new ZigbeeMessageOptions();
			optionsPanel.add(messageOptions,gc);

			basicPanel.add(optionsPanel);
			isAdded = true;
		}


		if (isAdded)
		{
			add(basicPanel,BorderLayout.CENTER);
		}
		isInit = true;
		if (UPnPClientApplet.sysEventsHandler.time != null)
		{
			onTimeChange(UPnPClientApplet.sysEventsHandler.time);
		}
		if (UPnPClientApplet.sysEventsHandler.network != null)
		{
			onNetworkStatusChange(UPnPClientApplet.sysEventsHandler.network);
		}

		GUISystem.setHourGlass(false);
	}

	public boolean refresh()
	{
		init();
		Thread t = new Thread()
		{

			@Override
			public void run()
			{
				if (UDControlPoint.firstDevice.getProductInfo().isAnySEPDeviceEnabled())
				{
					if (UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled())
	
					{		
						refreshEMeterSettings();
						meterOptions.refresh();
					}
					priceOptions.refresh();
					drlcOptions.refresh();
					messageOptions.refresh();
				}				
			}			
		};
		
		t.start();
		return true;
	}

	private boolean showGenInstallCodeButton()
	{
		String keyStr = eMeterLinkKey.getText();
		if (keyStr == null)
		{
			return true;
		}
		if (keyStr.length() != 36)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	private void updateEMeterSettings(boolean enabled)
	{
		eMeterPollInterval.setEnabled(enabled);

		eMeterLinkKey.setEnabled(enabled);
		panId.setEnabled(enabled);
		xPanId.setEnabled(enabled);
		channels.setEnabled(enabled);
		if (enabled == false)
		{
			timeStatus.setText(" ");
		}
	}

	private void refreshEMeterSettings()
	{
		byte[] amiFileBytes = UDControlPoint.firstDevice
				.getSystemConfigurationFile(EMeterConfig.E_METER_CONFIG_FILE);

		if (amiFileBytes != null)
		{
			EMeterConfig eMeterConfig = new EMeterConfig(new String(
					amiFileBytes));
			updateEMeterSettings(eMeterConfig.Enabled);
			eMeterEnabled.setSelected(eMeterConfig.Enabled);
			eMeterPollInterval.setValue(eMeterConfig.PollingInterval);

			eMeterLinkKey.setText(eMeterConfig.LinkKey);

			if (eMeterConfig.panId != null)
			{
				panId.setText(eMeterConfig.panId);
			}
			if (eMeterConfig.xPanId != null)
			{
				xPanId.setText(eMeterConfig.xPanId);
			}

			channels.setChannels(eMeterConfig.channels);
			eMeterApply.setEnabled(false);

			UDRestResponse response = UDControlPoint.firstDevice
					.submitRESTRequest("/rest/emeter/module");
			if (response != null && response.isSucceeded())
			{
				EMeterModule mod = new EMeterModule(response.getBody());
				eMeterEuid.setText(mod.euid);
				genInstallCode.setVisible(showGenInstallCodeButton());
			}
		}
	}

	private class eMeterChangeListener implements
	ElectricityConfigChangeListener
	{
		@Override
		public void stateChanged(ChangeEvent ce)
		{
			eMeterApply.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			eMeterApply.setEnabled(true);
		}

		@Override
		public void keyTyped(KeyEvent ke)
		{
			eMeterApply.setEnabled(true);
			if (ke.getSource() == eMeterLinkKey)
			{
				genInstallCode.setVisible(showGenInstallCodeButton());
			}
		}

		public void keyPressed(KeyEvent ke) {}
		public void keyReleased(KeyEvent ke) {}
	}

	private class EMeterSaver implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			String panIdStr = panId.getText();
			if (panIdStr != null && panIdStr.length()==0)
			{
				panIdStr = null;
			}
			
			String xPanIdStr = xPanId.getText();
			if (xPanIdStr != null && xPanIdStr.length()==0)
			{
				xPanIdStr = null;
			}
			

			EMeterConfig eMeterConfig = new EMeterConfig(
					(Integer) eMeterPollInterval.getValue(),					
					eMeterLinkKey.getText(),
					panIdStr,
					xPanIdStr,
					channels.getChannels(),
					eMeterEnabled.isSelected());

			UDControlPoint.firstDevice.saveSystemConfigurationFile(
					EMeterConfig.E_METER_CONFIG_FILE, eMeterConfig.toDIML()
					.toString(), '\u0001');

			eMeterApply.setEnabled(false);
			genInstallCode.setVisible(showGenInstallCodeButton());
		}
	}

	private JPanel getEMeterPanel()
	{
		EMeterSaver eMeterSaver = new EMeterSaver();
		ElectricityConfigChangeListener eMeterListener = new eMeterChangeListener();

		eMeterEnabled = new JCheckBox("Enabled");
		eMeterEnabled.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				updateEMeterSettings(eMeterEnabled.isSelected());
				eMeterApply.setEnabled(true);
			}
		});
		GUISystem.initComponent(eMeterEnabled);
		eMeterEnabled.setFont(GUISystem.UD_FONT_DELICATE);

		SpinnerNumberModel sm = new SpinnerNumberModel();
		sm.setMinimum(Integer.valueOf(1));
		sm.setMaximum(Integer.valueOf(65536));
		sm.setValue(Integer.valueOf(60));
		sm.addChangeListener(eMeterListener);
		eMeterPollInterval = new JSpinner(sm);

		eMeterLinkKey = new JTextField(30);
		eMeterEuid = new JTextField(30);

		eMeterLinkKey.addKeyListener(eMeterListener);
		
		panId = new JTextField(30);
		panId.addKeyListener(eMeterListener);
		
		xPanId = new JTextField(30);
		xPanId.addKeyListener(eMeterListener);

		eMeterApply = GUISystem.createButton("Save");
		eMeterApply.addActionListener(eMeterSaver);
		
		genInstallCode = GUISystem.createButton("Get Install Code");
		genInstallCode.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				Object[] options = { UDNLS.getString("SEP_INSTALL_CODE_LENGTH_12"),  //$NON-NLS-1$
						UDNLS.getString("SEP_INSTALL_CODE_LENGTH_16"), //$NON-NLS-1$ 
						"Cancel"}; //$NON-NLS-1$;
				int n = JOptionPane
						.showOptionDialog(
								GUISystem.getActiveFrame(),
								UDNLS.getString("SEP_INSTALL_CODE_LENGTH_QUESTION"),  //$NON-NLS-1$
								"Confirm",  //$NON-NLS-1$
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
								null, options, options[1]);
				if (n==JOptionPane.YES_OPTION || n==JOptionPane.NO_OPTION)
				{
					if (n==JOptionPane.YES_OPTION)
						n = 12;
					else
						if (n==JOptionPane.NO_OPTION)
						n = 16;


					//generate new install code
					InstallCodeGen genCode = new InstallCodeGen(n);
					eMeterLinkKey.setText(genCode.toString());
				}
			}
		});


  		JPanel eMeterPanel = new JPanel();
		GUISystem.initComponent(eMeterPanel);
		GridBagConstraints flowLayoutConstraints = new GridBagConstraints();

		eMeterPanel.setLayout(new GridBagLayout());

		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy = 0;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		flowLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
		eMeterPanel.add(eMeterEnabled, flowLayoutConstraints);
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;

		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		eMeterPanel.add(new UDLabel("Euid"), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		eMeterPanel.add(eMeterEuid, flowLayoutConstraints);

		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("Polling Interval (sec)",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		eMeterPanel.add(eMeterPollInterval, flowLayoutConstraints);

		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("Install Code",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		eMeterPanel.add(eMeterLinkKey, flowLayoutConstraints);

		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("PAN ID",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		eMeterPanel.add(panId, flowLayoutConstraints);


		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("Extended PAN ID",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		eMeterPanel.add(xPanId, flowLayoutConstraints);


		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("Channels",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		channels = new ZigbeeChannels(eMeterListener);
		eMeterPanel.add(channels, flowLayoutConstraints);
		
		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("Network Status",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		networkStatus = new JTextField(30);
		networkStatus.setEnabled(false);
		eMeterPanel.add(networkStatus, flowLayoutConstraints);


		flowLayoutConstraints.gridx = 0;
		flowLayoutConstraints.gridy++;
		flowLayoutConstraints.anchor = GridBagConstraints.LINE_START;
		eMeterPanel.add(new UDLabel("Time Status",true), flowLayoutConstraints);
		flowLayoutConstraints.gridx = 1;
		timeStatus = new JTextField(30);
		timeStatus.setEnabled(false);
		eMeterPanel.add(timeStatus, flowLayoutConstraints);

		JPanel eMeterOuterPanel = new JPanel();
		GUISystem.initComponent(eMeterOuterPanel);

		JPanel eMeterApplyPanel = new JPanel();
		GUISystem.initComponent(eMeterApplyPanel);
		eMeterApplyPanel.add(eMeterApply);
		eMeterApplyPanel.add(genInstallCode);

		eMeterOuterPanel.setLayout(new BorderLayout());
		eMeterOuterPanel.add(eMeterPanel, BorderLayout.CENTER);
		eMeterOuterPanel.add(eMeterApplyPanel, BorderLayout.SOUTH);
		eMeterOuterPanel.setBorder(BorderFactory.createTitledBorder("AMI Meter Settings"));

		eMeterApply.setEnabled(false);

		return eMeterOuterPanel;
	}

	@Override
	public void onNetworkStatusChange(EMeterNetwork network)
	{
		if (eMeterApply != null && eMeterApply.isEnabled() == false)
		{
			panId.setText(network.panId);
			xPanId.setText(network.extPanId);

			StringBuffer sb = new StringBuffer (network.status);
			sb.append(String.format(" | %s:%s", "Node", network.nodeId));
			sb.append(String.format(" | %s:%s", "Channel", network.channel));
			sb.append(String.format(" | %s:%s", "Power", network.power));

			networkStatus.setText(sb.toString());
		}
	}


	@Override
	public void onTimeChange(EMeterTime time)
	{
		final DateTime utc = new DateTime(Long.parseLong(time.utcTime), 0);
		final DateTime local = new DateTime(Long.parseLong(time.localTime), 0);

		StringBuffer buf = new StringBuffer();
		buf.append(String.format("%s:%s | %s:%s | %s", "UTC",
				utc.toLongInternationalDateTimeString(),
				"Local", local.toLongInternationalDateTimeString(),
				(time.isSynchronized ? "Synchronized" : "Unsynchronized")));

		if (timeStatus != null)
			timeStatus.setText(buf.toString());
	}


	//
	// stop
	//
	public void stop()
	{
		removeAll();
		isInit = false;
		if (meterOptions != null)
		{
			meterOptions.stop();
		}
		if (priceOptions != null)
		{
			priceOptions.stop();
		}
		if (messageOptions != null)
		{
			messageOptions.stop();
		}
		if (drlcOptions != null)
		{
			drlcOptions.stop();
		}
	}

	@Override
	public void onDRLCStart(EMeterDRLC drlc) {}

	@Override
	public void onDRLCStop(EMeterDRLC drlc) {}

	@Override
	public void onMessageStart(EMeterMessage message) {}

	@Override
	public void onMessageStop(EMeterMessage message) {}

	@Override
	public void onMeteringChange(EMeterAttribute event) {}

	@Override
	public void onMeteringFormatChange(EMeterFormat format) {}

	@Override
	public void onPriceStart(EMeterPrice price) {}

	@Override
	public void onPriceStop(EMeterPrice price) {}

	@Override
	public void onDRLCScheduled(EMeterDRLC drlc) {}

	@Override
	public void onMessageScheduled(EMeterMessage message) {}

	@Override
	public void onPriceScheduled(EMeterPrice price) {}

	@Override
	public void onMeteringFastPollState(boolean isFastPoll) {}
}
