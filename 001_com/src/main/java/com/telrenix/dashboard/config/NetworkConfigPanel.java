package com.telrenix.dashboard.config;

import com.telrenix.common.util.Network;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NetworkConfigPanel extends UDPopup implements UDPopupListener {

	UDTextField ip;
	UDTextField mask;
	UDTextField gateway;
	UDTextField dns;
	UDSpinner httpPort;
	UDSpinner httpsPort;
	JCheckBox dhcp;
	JCheckBox upnp;
	
	JComboBox<String> clientProtocol;
	JComboBox<String> serverProtocol;
	JComboBox<String> clientStrength;
	JComboBox<String> serverStrength;
	
	JCheckBox clientVerifyServer;
	JCheckBox serverVerifyClient;
	UDButton clientCertificate;
	UDButton serverCertificate;
	UDButton caCerts;
	
	// is the remote device capable of supporting TLS
	boolean isTLSSupported = false;
	
	boolean isRefreshing = true;
	
	boolean bOpenADR = false;
	
	public void setOpenADR(boolean openADR) {
		this.bOpenADR = openADR;
	}
	
	public boolean isOpenADR() {
		return bOpenADR;
	}
	
	public NetworkConfigPanel(Frame owner, boolean openADR) {
		super(owner, DbImages.getIcon("dialogBackground"), false);
		setOpenADR(openADR);
		UDProxyDevice device = ConfigUtil.getDevice();
		if(device!= null) {
			isTLSSupported = device.isTLSSupported();
		}
		boolean asset = isTLSSupported;
		addPopupListener(this);
		setIcon(DbImages.getDialogIcon("netConfig"));
		setTitle(DbNLS.getString("NET_CONFIG") );
		UDFixedLayout l = new UDFixedLayout(getBody(), (isOpenADR()?55:110), 5, 5, 10, 1);
		
		getBody().setPreferredSize(new Dimension( isTLSSupported? 500:445, openADR?140:isTLSSupported?285:175));
		
		nc = new NetworkConfigChangeListener();
		

		if(!isOpenADR()) {
			l.add(getNetworkPanel(), isTLSSupported?475:425);
			l.nextLine(getBody());
			l.setHeight(55);
			l.add(getWebServerPortsPanel(), isTLSSupported?475:425);
		}
		
		if(isTLSSupported) {
			if(asset) {
				if(!isOpenADR())
					l.nextLine(getBody());
				l.setHeight(55);
				l.add(getServerSecurityPanel(), isTLSSupported?475:425);
				l.nextLine(getBody());
				l.setHeight(55);
				l.add(getClientSecurityPanel(), isTLSSupported?475:425);
				
			}
			
			clientCertificate = new UDButton(DbNLS.getString("CLIENT_CERT_MGMT"),
					DbNLS.getString("CLIENT_CERT_MGMT_TT"), "certificateButton");
			serverCertificate = new UDButton(DbNLS.getString("SERVER_CERT_MGMT"),
					DbNLS.getString("SERVER_CERT_MGMT_TT"), "certificateButton");
			if(asset) {
				caCerts = new UDButton(DbNLS.getString("CA_CERT_MGMT"),
						DbNLS.getString("CA_CERT_MGMT_TT"), "caCertButton");
				ops.add(Box.createHorizontalStrut(15));
				ops.add(caCerts);
				caCerts.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						CACertManagementPanel p = new CACertManagementPanel(owner);
						p.setModal(true);
						p.refresh();
						p.showAt(caCerts);
					}	
				});
			}
			ops.add(Box.createHorizontalStrut(15));
			ops.add(serverCertificate);
			serverCertificate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					CertManagementPanel p = new CertManagementPanel(owner, false, isOpenADR(), serverCertificate);
					p.setModal(true);
					if (p.refresh(true) ) {
						p.showAt(serverCertificate);
					}
				}	
			});
			
			ops.add(Box.createHorizontalStrut(15));
			ops.add(clientCertificate);
			clientCertificate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					CertManagementPanel p = new CertManagementPanel(owner, true, isOpenADR(), clientCertificate);
					p.setModal(true);
					if (p.refresh(true) ) {
						p.showAt(clientCertificate);
					}
				}	
			});

			
		}
		
		
		new Thread() {
			public void run() {
				DbUI.setHourGlass(NetworkConfigPanel.this, true);
				refresh();
				ok.setEnabled(false);
				DbUI.setHourGlass(NetworkConfigPanel.this, false);
			}
		}.start();
		setSaving(DbNLS.getString("NET_CONFIG_SAVE_TT"));
		pack();
	}

	@Override
	public void cancel() {

	}

	@Override
	public void ok() {
		NetworkConfig n = null;
		setAutoDisposeOnOK(true);

		UDProxyDevice device = (UDProxyDevice) ConfigUtil.getDevice();
		if(device == null )
			return;
		
		if(!isOpenADR()) {
			int iHttpPort = ((Integer)this.httpPort.getValue()).intValue();
			int iHttpsPort = ((Integer)this.httpsPort.getValue()).intValue();
			if(dhcp.isSelected()) {
				n = new NetworkConfig(iHttpPort, iHttpsPort, device.isTLSSupported());
			} else {
				if(!isValidIPs()) {
					setAutoDisposeOnOK(false);
					setOk(false);
					return;
				}
				n = new NetworkConfig(ip.getText(), mask.getText(), gateway.getText(), dns.getText(), iHttpPort, iHttpsPort, device.isTLSSupported());
			}
			n.setUPnPEnabled(upnp.isSelected());
		} else {
			n = new NetworkConfig("", "", "", "", 8080, 8444, device.isTLSSupported());
		}
		if(device.isTLSSupported() && clientProtocol != null && serverProtocol != null) {
			n.clientSecurity.init(NetworkConfigPanel.this.getProtocolString(clientProtocol.getSelectedIndex()), 
					clientStrength.getSelectedIndex(),
					clientVerifyServer.isSelected());
			n.serverSecurity.init(NetworkConfigPanel.this.getProtocolString(serverProtocol.getSelectedIndex()), 
					serverStrength.getSelectedIndex(),
					serverVerifyClient.isSelected());
		}

		DbUI.setHourGlass(this, true);
		if(isOpenADR())
			device.saveSystemConfigurationFile("/CONF/OADR/SEC.CFG", n.toUDML(), 
				'\u0001');
		else
			device.saveSystemConfigurationFile("/CONF/NETWORK.CFG", n.toUDML(), 
					'\u0001');
		DbUI.setHourGlass(this, false);
		
	}
	
	private JPanel getNetworkPanel() {
		ip = new UDTextField(10);
		ip.addKeyListener(nc);
		mask = new UDTextField(10);
		mask.addKeyListener(nc);
		gateway = new UDTextField(10);
		gateway.addKeyListener(nc);
		dns = new UDTextField(10);
		dns.addKeyListener(nc);
		dhcp = new JCheckBox(DbNLS.getString("NET_DHCP"));
		dhcp.setToolTipText(DbNLS.getString("NET_DHCP_TT"));
		dhcp.setOpaque(false);
		dhcp.addActionListener(nc);

		upnp = new JCheckBox(DbNLS.getString("NET_UPNP"));
		upnp.setToolTipText(DbNLS.getString("NET_UPNP_TT"));
		upnp.setOpaque(false);
		upnp.addActionListener(nc);
		JPanel p = new JPanel();
		p.setOpaque(false);
		UDFixedLayout l = new UDFixedLayout(p);
		
		l.add(dhcp, 100);
		l.add(Box.createHorizontalStrut(20), 20);
		l.add(upnp, 100);
		l.nextLine(p);
		
		JLabel lbl = new JLabel(DbNLS.getString("NET_IP"));
		lbl.setToolTipText(DbNLS.getString("NET_IP_TT"));
		l.add(lbl, 75);
		l.add(ip, 100);
		lbl = new JLabel(DbNLS.getString("NET_MASK"));
		lbl.setToolTipText(DbNLS.getString("NET_MASK_TT"));
		l.add(lbl, 75);
		l.add(mask, 100);
		l.nextLine(p);
		
		lbl = new JLabel(DbNLS.getString("NET_GW"));
		lbl.setToolTipText(DbNLS.getString("NET_GW_TT"));
		l.add(lbl, 75);
		l.add(gateway, 100);
		lbl = new JLabel(DbNLS.getString("NET_DNS"));
		lbl.setToolTipText(DbNLS.getString("NET_DNS_TT"));
		l.add(lbl, 75);
		l.add(dns, 100);
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("NET_CONFIG_TITLE")));
		return p;
	}
	
	private JPanel getWebServerPortsPanel() {
		SpinnerNumberModel m = new SpinnerNumberModel();
		m.setMinimum(1);
		m.setMaximum(65535);
		httpPort = new UDSpinner(m);
		httpPort.addChangeListener(nc);
		m = new SpinnerNumberModel();
		m.setMinimum(1);
		m.setMaximum(65535);
		httpsPort = new UDSpinner(m);
		httpsPort.addChangeListener(nc);
		JPanel p = new JPanel();
		p.setOpaque(false);
		UDFixedLayout l = new UDFixedLayout(p, UDFixedLayout.DEFAULT_COMPONENT_HEIGHT, UDFixedLayout.DEFAULT_X,
				20, UDFixedLayout.DEFAULT_HORIZONTAL_GAP, UDFixedLayout.DEFAULT_VERTICAL_GAP);
		
		JLabel lbl = new JLabel(DbNLS.getString("NET_HTTP_PORT"));
		lbl.setToolTipText(DbNLS.getString("NET_HTTP_PORT_TT"));
		l.add(lbl, 75);
		l.add(httpPort, 75);
		l.add(Box.createHorizontalStrut(20), 20);
		lbl = new JLabel(DbNLS.getString("NET_HTTPS_PORT"));
		lbl.setToolTipText(DbNLS.getString("NET_HTTPS_PORT_TT"));
		l.add(lbl, 75);
		l.add(httpsPort, 75);
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("NET_PORTS_TITLE")));
		return p;
	}
	
	private JPanel getClientSecurityPanel() {
		clientProtocol  = new JComboBox<String>(DbNLSLists.HTTPS_PROTOCOLS);
		clientProtocol.addActionListener(nc);
		clientStrength = new JComboBox<String>(DbNLSLists.HTTPS_SECURITY_LEVELS);
		clientStrength.addActionListener(nc);
		clientVerifyServer = new JCheckBox();
		clientVerifyServer.setOpaque(false);
		clientVerifyServer.addActionListener(nc);

		JPanel p = new JPanel();
		p.setOpaque(false);
		UDFixedLayout l = new UDFixedLayout(p, UDFixedLayout.DEFAULT_COMPONENT_HEIGHT, UDFixedLayout.DEFAULT_X,
				20, UDFixedLayout.DEFAULT_HORIZONTAL_GAP, UDFixedLayout.DEFAULT_VERTICAL_GAP);
		JLabel lbl = new JLabel(DbNLS.getString("HTTPS_VERIFY_CERT"));
		lbl.setToolTipText(DbNLS.getString("HTTPS_VERIFY_SERVER_CERT_TT"));
		l.add(lbl, 75);
		l.add(clientVerifyServer, 25);
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("HTTPS_CLIENT_SETTINGS")));
		return p;
	}
	
	private JPanel getServerSecurityPanel() {
		serverProtocol = new JComboBox<String>(DbNLSLists.HTTPS_PROTOCOLS);
		serverProtocol.addActionListener(nc);
		serverStrength = new JComboBox<String>(DbNLSLists.HTTPS_SECURITY_LEVELS);
		serverStrength.addActionListener(nc);
		serverVerifyClient = new JCheckBox();
		serverVerifyClient.setOpaque(false);
		serverVerifyClient.addActionListener(nc);

		JPanel p = new JPanel();
		p.setOpaque(false);
		UDFixedLayout l = new UDFixedLayout(p, UDFixedLayout.DEFAULT_COMPONENT_HEIGHT, UDFixedLayout.DEFAULT_X,
				20, UDFixedLayout.DEFAULT_HORIZONTAL_GAP, UDFixedLayout.DEFAULT_VERTICAL_GAP);
		JLabel lbl = new JLabel(DbNLS.getString("HTTPS_VERIFY_CERT"));
		lbl.setToolTipText(DbNLS.getString("HTTPS_VERIFY_CLIENT_CERT_TT"));
		l.add(lbl, 75);
		l.add(serverVerifyClient, 25);
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("HTTPS_SERVER_SETTINGS")));
		return p;
	}
	
	private void updateFields() {
		ip.setEnabled(!dhcp.isSelected());
		mask.setEnabled(!dhcp.isSelected());
		gateway.setEnabled(!dhcp.isSelected());
		dns.setEnabled(!dhcp.isSelected());
		if(!dhcp.isSelected()) {
			ip.requestFocus();
			ip.selectAll();
		}
	}

	private NetworkConfig getSecurityConfig(UDProxyDevice device) {		
		NetworkConfig n;
		if(!isOpenADR()) {
			n = device.getNetworkConfig();
		} else {
			byte[] content = device.getSystemConfigurationFile("/CONF/OADR/SEC.CFG");
			try {
				String s = new String(content);
				n = new NetworkConfig(s, device.isTLSSupported());
			} catch(Exception e) {
				n = null;
			}
		}

		return n;
	}

	
	private void refresh() {
		UDProxyDevice device = (UDProxyDevice) ConfigUtil.getDevice();
		if(device == null) {
			isRefreshing = false;
			return;
		}
	
		NetworkConfig security = getSecurityConfig(device);
		
		if(security != null) {
			if(!isOpenADR()) {
				dhcp.setSelected(security.isDHCP);
				upnp.setSelected(security.isUPnP);
				ip.setText(security.ip);
				if(!dhcp.isSelected()) {
					mask.setText(security.mask);
					gateway.setText(security.gateway);
					dns.setText(security.dns);
				}
				this.httpPort.setValue(security.httpPort);
				this.httpsPort.setValue(security.httpsPort);
				updateFields();
			}
			ok.setEnabled(false);

			if(device.isTLSSupported()) {
				if(security.clientSecurity != null) {
					clientProtocol.setSelectedIndex(getProtocolIndex(security.clientSecurity.protocol));
					clientStrength.setSelectedIndex(security.clientSecurity.strength);
					clientVerifyServer.setSelected(security.clientSecurity.verifyPeer);
				}
				if(security.serverSecurity != null) {
					serverProtocol.setSelectedIndex(getProtocolIndex(security.serverSecurity.protocol));
					serverStrength.setSelectedIndex(security.serverSecurity.strength);
					serverVerifyClient.setSelected(security.serverSecurity.verifyPeer);
				}
			}
		}
		
		if(clientProtocol != null && serverProtocol != null) {
			serverProtocol.setSelectedIndex(getProtocolIndex("3.4"));
			clientProtocol.setSelectedIndex(getProtocolIndex("3.4"));
			serverStrength.setSelectedIndex(3);
			clientStrength.setSelectedIndex(3);
		}
		
		if(!isOpenADR()) {
			dhcp.setEnabled(false);
			upnp.setEnabled(false);
			ip.setEnabled(false);
			mask.setEnabled(false);
			gateway.setEnabled(false);
			dns.setEnabled(false);
			httpPort.setEnabled(false);
			httpsPort.setEnabled(false);
			dhcp.setSelected(true);
		}
		isRefreshing = false;

	}
	
	private boolean isValidIPs() {
		if(dhcp.isSelected()) {
			return true;
		}
		
		int errorCode = 0;
		
		if(!Network.isValidIP(ip.getText())) {
			errorCode = 30001;
		} else if(!Network.isValidIP(mask.getText())) {
			errorCode = 30002;
		} else if(!Network.isValidIP(gateway.getText())) {
			errorCode = 30003;
		} else if(!Network.isValidIP(dns.getText())) {
			errorCode = 30004;
		}
		if(errorCode == 0) {
			return true;
		}
		Errors.showError(errorCode, null);
		Errors.resetStatus();
		return false;
	}
	
	NetworkConfigChangeListener nc = null;
	
	private class NetworkConfigChangeListener implements KeyListener, ChangeListener, ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if(!checkSSL()) {
				return;
			}
			ok.setEnabled(true);
			if(event.getSource() == dhcp) {
				updateFields();
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
			if(!checkSSL())
				return;
			ok.setEnabled(true);
		}

		@Override
		public void stateChanged(ChangeEvent event) {
			if(!checkSSL())
				return;
			ok.setEnabled(true);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if(!checkSSL())
				return;
			ok.setEnabled(true);
		}

		@Override
		public void keyReleased(KeyEvent e) {}
		
		public boolean checkSSL() {
			if(isRefreshing)
				return true;
			if(clientProtocol == null || serverProtocol == null)
				return true;
			String clientProtocol = NetworkConfigPanel.this.getProtocolString(NetworkConfigPanel.this.clientProtocol.getSelectedIndex());
			String serverProtocol = NetworkConfigPanel.this.getProtocolString(NetworkConfigPanel.this.serverProtocol.getSelectedIndex());
			if(clientProtocol.equals("3.0")) {
				ok.setEnabled(false);
				MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("SSLV3_NOT_SUPPORTED"), true);
				NetworkConfigPanel.this.clientProtocol.setSelectedIndex(1);
				return false;
			}
			if(serverProtocol.equals("3.0")) {
				ok.setEnabled(false);
				MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("SSLV3_NOT_SUPPORTED"), true);
				NetworkConfigPanel.this.serverProtocol.setSelectedIndex(1);
				return false;
			}
			return true;
		}
	}


	@Override
	public String getHelpId() {
		return "NETWORK_CONFIG";
	}

	private int getProtocolIndex(String protocol) {
	
		try {
			Double v = Double.parseDouble(protocol);
			if(v == 3.1) {
				return 1;
			} else if(v == 3.2) {
				return 2;
			} else if(v == 3.3) {
				return 3;
			} else if(v == 3.4) {
				return 4;
			}			
		} catch(Exception e) {
			return 0;
		}
		return 0;
	}
	
	private String getProtocolString(int i) {
		switch(i)  {
		case 0: return "3.0";
		case 1: return "3.1";
		case 2: return "3.2";
		case 3: return "3.3";
		case 4: return "3.4";
		}
		return "3.0";
	}
	
	public static boolean isNetConfigError(int errorCode) {
		if(errorCode >= 30001 && 
				errorCode <= 30004)
			return true;
		return false;
	}

}
