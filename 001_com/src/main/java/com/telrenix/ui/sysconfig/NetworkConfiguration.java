package com.telrenix.ui.sysconfig;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.util.Network;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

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
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NetworkConfiguration extends JPanel {

	JTextField				ip                   											 ;
	JTextField				mask                  										 ;
	JTextField				gateway               										 ;
	JTextField				dns                   										 ;
	JSpinner                httpPort                                                     ;
	JSpinner                httpsPort                                                    ;
	JButton                 save                                                         ;
	JButton                 checkHost                                                         ;
	JButton                 changeHost                                                         ;
	JButton                 internetAccess;
	JCheckBox               DHCP;
	JCheckBox               UPnP;
	JComboBox               chunked;
	JComboBox               polisySwitch;
	Save listener                                                                          ;
	boolean                 needToReboot;   


	private boolean isPolEisy()
	{
		UDProxyDevice dev = UDControlPoint.firstDevice;
		if (dev==null)
			return false;
	
		return dev.getProductInfo().isPolEisy();
	}
	
	private boolean isPolisy()
	{
		UDProxyDevice dev = UDControlPoint.firstDevice;
		if (dev==null)
			return false;
	
		return dev.getProductInfo().isPolisy();
	}


	public NetworkConfiguration() {
		JPanel settings = new JPanel();
		settings.setLayout(new GridBagLayout());

		GUISystem.initComponent(this);
		GUISystem.initComponent(settings);

		listener = new Save();

		DHCP = new JCheckBox ("Automatic (DHCP)");
		UPnP = new JCheckBox ("UPnP");

		if(isPolisy())
		{
			polisySwitch = new JComboBox();
			String []opts = new String[]{"Off", "Ethernet Ports Only"};
			UDGuiUtil.replaceAll(polisySwitch, opts);
			polisySwitch.addActionListener(listener);
			polisySwitch.setToolTipText("Whether or not the extra network jacks should act as a network switch");
		}

		
		GUISystem.initComponent(DHCP);
		DHCP.setFont(GUISystem.UD_FONT_DELICATE);
		DHCP.addActionListener(listener);

		//uPnP
		GUISystem.initComponent(UPnP);
		UPnP.setFont(GUISystem.UD_FONT_DELICATE);
		UPnP.addActionListener(listener);
		UPnP.setVisible(!isPolEisy());
		
		DHCP.setEnabled(!isPolEisy());
		
		//ip
		ip = new JTextField(20);
		ip.addKeyListener(listener);

		//subnet mask
		mask = new JTextField(20);
		mask.addKeyListener(listener);
		mask.addMouseListener(listener);

		//gateway
		gateway = new JTextField(20);
		gateway.addKeyListener(listener);

		//dns
		dns = new JTextField(20);
		dns.addKeyListener(listener);

		//httpPort
		SpinnerNumberModel httpMode = new SpinnerNumberModel();
		httpMode.setMinimum(1);
		httpMode.setMaximum(65535);
		httpPort = new JSpinner (httpMode);
		GUISystem.initComponent(httpPort, true);
		httpPort.setPreferredSize(new Dimension(55, 20));
		httpPort.addChangeListener(listener);

		//httpsPort
		SpinnerNumberModel httpsMode = new SpinnerNumberModel();
		httpsMode.setMinimum(1);
		httpsMode.setMaximum(65535);
		httpsPort = new JSpinner (httpsMode);
		GUISystem.initComponent(httpsPort, true);
		httpsPort.setPreferredSize(new Dimension(55, 20));
		httpsPort.addChangeListener(listener);

		//chunked option
		chunked = new JComboBox();
		String []chunkedOpts = new String[] { "Default", "On", "Off" };
		UDGuiUtil.replaceAll(chunked, chunkedOpts);
		chunked.addActionListener(listener);
		
		if (GUISystem.IS_LINUX) {
			GUISystem.initComponent(ip);
			GUISystem.initComponent(dns);
			GUISystem.initComponent(gateway);
			GUISystem.initComponent(mask);
		}

		GridBagConstraints c1 = new GridBagConstraints();
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.weightx = 1.0;
		c1.gridx = 0;
		c1.gridy = 0;

		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(DHCP, c1);
		c1.gridx++;
		settings.add(UPnP, c1);
		c1.gridy++;
		c1.gridx=0;

		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("IP Address", true), c1);

		c1.gridx=1;
		settings.add(ip, c1);

		c1.gridy++;
		c1.gridx=0;

		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("Subnet Mask", true), c1);

		c1.gridx = 1;
		settings.add(mask, c1);

		c1.gridy++;
		c1.gridx=0;

		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("Gateway", true), c1);

		c1.gridx = 1;
		settings.add(gateway, c1);

		c1.gridy++;
		c1.gridx=0;

		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("DNS", true), c1);
		c1.gridx = 1;
		settings.add(dns, c1);
		
		if(isPolisy())
		{
			c1.gridy++;
			c1.gridx=0;

			c1.anchor = GridBagConstraints.LINE_START;
			settings.add(new UDLabel("Network Switch Mode", true), c1);

			c1.gridx = 1;
			settings.add(polisySwitch, c1);
		}

		c1.gridy++;
		c1.gridx=0;
		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("Http Port", true), c1);	
		c1.gridx = 1;
		settings.add(httpPort, c1);


		c1.gridy++;
		c1.gridx=0;
		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("Https Port", true), c1);	
		c1.gridx = 1;
		settings.add(httpsPort, c1);

		c1.gridy++;
		c1.gridx=0;
		c1.anchor = GridBagConstraints.LINE_START;
		settings.add(new UDLabel("Chunked Encoding", true), c1);	
		c1.gridx = 1;
		settings.add(chunked, c1);	

		save = GUISystem.createButton ("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				final NetworkConfig oldConfig = null;
				final int httpPort = (Integer) NetworkConfiguration.this.httpPort.getValue();
				final int httpsPort = (Integer) NetworkConfiguration.this.httpsPort.getValue();
				final NetworkConfig newConfig;

				if(NetworkConfiguration.this.DHCP.isSelected()) {
					newConfig = new NetworkConfig(httpPort, httpsPort, false);
				} else {
					if (! isValidIPs())
						return;
					newConfig = new NetworkConfig(NetworkConfiguration.this.ip.getText(),
							NetworkConfiguration.this.mask.getText(),
							NetworkConfiguration.this.gateway.getText(),
							NetworkConfiguration.this.dns.getText(),
							httpPort, httpsPort, false);

				}
				newConfig.setChunkedOption(UDGuiUtil.getSelectedIndex(chunked, 0));
				if(isPolisy())
				{
					newConfig.setPolisySwitchMode(UDGuiUtil.getSelectedIndex(polisySwitch, 0));
				}
				newConfig.setUPnPEnabled(UPnP.isSelected());
								
				GUISystem.setHourGlass(true);
				UDControlPoint.firstDevice.saveSystemConfigurationFile("/CONF/NETWORK.CFG", newConfig.toUDML(), '\u0001');
				GUISystem.setHourGlass(false);
				
				if(NetworkConfiguration.this.needToReboot)UPnPClientApplet.rebootISY();
				NetworkConfiguration.this.save.setEnabled(false);
				NetworkConfiguration.this.needToReboot = false;
			}
		});

		JPanel pane = new JPanel();
		GUISystem.initComponent(pane);
		pane.add(save);	

		setBorder(BorderFactory.createTitledBorder("Network Settings"));

		setLayout(new BorderLayout());
		add(settings, BorderLayout.CENTER);
		add(pane, BorderLayout.SOUTH);
	}

	private boolean isValidIPs() {
		if(DHCP.isSelected()) {
			return true;
		}
		if (! Network.isValidIP(ip.getText())) {
			Errors.showError(30001, null);
			Errors.resetStatus();
			return false;
		}
		if (! Network.isValidIP(mask.getText())) {
			Errors.showError(30002, null);
			Errors.resetStatus();
			return false;
		}
		if (! Network.isValidIP(gateway.getText())) {
			Errors.showError(30003, null);
			Errors.resetStatus();
			return false;
		}
		if (! Network.isValidIP(dns.getText())) {
			Errors.showError(30004, null);
			Errors.resetStatus();
			return false;
		}
		return true;
	}

	private class Save implements ActionListener,
	KeyListener, MouseListener, ChangeListener {

		private void changed(Object src) {
			save.setEnabled(true);

			if(src != chunked) {
				needToReboot = true;
			}

			if(src == DHCP) {
				updateFields();
			}		  
		}

		public void actionPerformed(ActionEvent e) {
			changed(e.getSource());
		}

		public void keyTyped(KeyEvent e) {
			changed(e.getSource());
		}

		public void stateChanged(ChangeEvent e) {
			changed(e.getSource());
		}

		public void keyPressed(KeyEvent e) {
			changed(e.getSource());		  
		}

		public void keyReleased(KeyEvent e) {
			
		}

		public void mouseClicked(MouseEvent event) {
			changed(event.getSource());
		}

		public void mouseEntered(MouseEvent event) {
					  
		}

		public void mouseExited(MouseEvent event) {
			
		}

		public void mousePressed(MouseEvent event) {
			changed(event.getSource());
		}

		public void mouseReleased(MouseEvent event) {
			
		}
	}

	private void updateFields() {
		if (isPolEisy()) {
			ip.setEnabled(false);
			mask.setEnabled(false);
			gateway.setEnabled(false);
			dns.setEnabled(false);
			httpPort.setEnabled(false);
			httpsPort.setEnabled(false);
		} else {
			ip.setEnabled(!DHCP.isSelected());
			mask.setEnabled(!DHCP.isSelected());
			gateway.setEnabled(!DHCP.isSelected());
			dns.setEnabled(!DHCP.isSelected());
			httpPort.setEnabled(true);
			httpsPort.setEnabled(true);
		}

	}

	public void refresh() {
		final NetworkConfig config = UDControlPoint.firstDevice.getNetworkConfig();
		if (config != null) {
			DHCP.setSelected(config.isDHCP);
			UPnP.setSelected(config.isUPnP);
			ip.setText(config.ip);
			if(!DHCP.isSelected()){
				mask.setText(config.mask);
				gateway.setText(config.gateway);
				dns.setText(config.dns);
			}	
			
			httpPort.setValue(config.httpPort);
			httpsPort.setValue(config.httpsPort);			
			UDGuiUtil.setSelectedIndex(chunked, config.chunkedOpt);
			if(isPolisy())
			{
				UDGuiUtil.setSelectedIndex(polisySwitch, config.polisySwitchMode);
			}
			updateFields();
			save.setEnabled(false);
			needToReboot = false;
		}
	}
}
