package com.telrenix.ui.sysconfig.zigbee;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.zigbee.IZigbeeEventListener;
import com.telrenix.device.model.zigbee.ZigbeeCoordinatorConfig;
import com.telrenix.device.model.zigbee.ZigbeeNetwork;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ZigbeeConfigPanel extends JPanel implements IZigbeeEventListener {
	protected JTextField networkStatus;
	private JCheckBox eMeterEnabled	= null;
	private JButton eMeterApply		= null;
	private JButton configRouter	= null;
	private JButton diagnostics		= null;
	private JSpinner power			= null;
	private JTextField xPanId		= null;
	private JTextField linkKey		= null;
	private JTextField networkKey	= null;
	private ZigbeeChannels channels	= null;
	private static ZigbeeConfigPanel instance = null;
	
	public static ZigbeeConfigPanel getInstance() {
		if(instance == null) {
			instance = new ZigbeeConfigPanel();
		}
		return instance;
	}
	
	private ZigbeeConfigPanel() {
		getZigbeePanel();
		UDControlPoint.getInstance().addZigbeeListener(this);
	}
	
	public boolean refresh() {
		new Thread() {
			public void run() {
				if(UDControlPoint.firstDevice.getProductInfo().isZigbeeCoordinator()) {
					refreshZigbeeSettings(); 	
				} 				
			}
		}.start();
		return true;
	}

	private String getPanID() {
		String xpan = xPanId.getText();
		if(xpan != null && xpan.length() == 0) {
			xpan=null;
		}
		return xpan;
	}
	private String getLinkKey() {		
		return ((linkKey.getText() == null ||
			linkKey.getText().isEmpty()) || linkKey.getText().length() < 32) ? null : linkKey.getText();
	}

	private String getNetworkKey() {		
		return ((networkKey.getText() == null ||
			networkKey.getText().isEmpty()) || networkKey.getText().length() < 32) ? null : networkKey.getText();
	}
	
	private void updateZigbeeSettings(boolean enabled) {
		xPanId.setEnabled(enabled);
		channels.setEnabled(enabled);
		linkKey.setEnabled(enabled);
		networkKey.setEnabled(enabled);
	}
	
	private void refreshZigbeeSettings() {
		byte data[] = UDControlPoint.firstDevice.getSystemConfigurationFile(ZigbeeCoordinatorConfig.ZIGBEE_CONFIG_FILE);
		ZigbeeCoordinatorConfig config=null;
		
		if(data != null) {
			config = new ZigbeeCoordinatorConfig(new String(data));
			updateZigbeeSettings(config.Enabled);
			eMeterEnabled.setSelected(config.Enabled);
			if(config.panID != null) {
				xPanId.setText(config.panID);
			}
			channels.setChannels(config.RFChannels);
			if(config.LinkKey != null) {
				linkKey.setText(config.LinkKey);
			}
			if(config.NetworkKey != null) {
				networkKey.setText(config.NetworkKey);
			}
			power.setValue(config.power);
			eMeterApply.setEnabled(false);
		}
	}
	
	private void getZigbeePanel() {
		EMeterSaver saver = new EMeterSaver();
		ZigbeeChangeListener l = new ZigbeeChangeListener();
		eMeterEnabled = new JCheckBox("Enabled");
		eMeterEnabled.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateZigbeeSettings(eMeterEnabled.isSelected());
				eMeterApply.setEnabled(true);					
			}
		});
		
		GUISystem.initComponent(eMeterEnabled);
		eMeterEnabled.setFont(GUISystem.UD_FONT_DELICATE);
				
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(1);
		model.setMaximum(65536);
		model.setValue(60);
		model.addChangeListener(l);
		
		xPanId = new JTextField(30);
		xPanId.addKeyListener(l);
		
		linkKey = new JTextField(new LengthLimitedDocument(32),null,30);
		linkKey.addKeyListener(l);
		
		networkKey = new JTextField(new LengthLimitedDocument(32),null,30);
		networkKey.addKeyListener(l);
	
		SpinnerNumberModel modelPower = new SpinnerNumberModel();
		modelPower.setMinimum(-43);
		modelPower.setMaximum(-7);
		modelPower.setValue(Integer.valueOf(-7));
		
		power = new JSpinner(modelPower);
		power.addChangeListener(l);
		
		eMeterApply			= GUISystem.createButton("Save");
		eMeterApply.addActionListener(saver);

		configRouter		= GUISystem.createButton("Configure Routers");
		configRouter.addActionListener(saver);

		diagnostics			= GUISystem.createButton("Diagnostics");
		diagnostics.addActionListener(saver);

		GUISystem.initComponent(this);
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		gc.gridx=0;
		gc.gridy=0;			
		gc.anchor=GridBagConstraints.WEST;
		gc.fill=GridBagConstraints.HORIZONTAL;
		add(eMeterEnabled, gc);
		
		gc.gridx=0;
		gc.gridy++;
		gc.anchor=GridBagConstraints.WEST;
		add(new UDLabel("Power", true), gc);
		
		gc.gridx=1;
		add(power, gc);

		gc.gridx=0;
		gc.gridy++;		
		gc.anchor=GridBagConstraints.WEST;
		add(new UDLabel("Pan ID", true), gc);
		
		gc.gridx=1;
		add(xPanId, gc);
		
		gc.gridx=0;
		gc.gridy++;		
		gc.anchor=GridBagConstraints.WEST;
		add(new UDLabel("Link Key", true), gc);
		
		gc.gridx=1;
		add(linkKey, gc);
		
		gc.gridx=0;
		gc.gridy++;		
		gc.anchor=GridBagConstraints.WEST;
		add(new UDLabel("Network Key", true), gc);
		
		gc.gridx=1;
		add(networkKey, gc);
		
		gc.gridx=0;
		gc.gridy++;		
		gc.anchor=GridBagConstraints.WEST;
		add(new UDLabel("Channels", true), gc);
		
		gc.gridx=1;
		
		channels = new ZigbeeChannels(l);
		add(channels, gc);		
		
		gc.gridx=0;
		gc.gridy++;		
		gc.anchor=GridBagConstraints.WEST;
		add(new UDLabel("Status", true), gc);
		
		gc.gridx=1;
		networkStatus = new JTextField(30);
		networkStatus.setEnabled(false);
		add(networkStatus, gc);
		
		gc.gridx=1;
		gc.gridy++;		
		gc.anchor=GridBagConstraints.WEST;
		JPanel save = new JPanel();
		GUISystem.initComponent(save);
		save.add(eMeterApply);
		save.add(configRouter);
		save.add(diagnostics);
		add(save, gc);

		setBorder(BorderFactory.createTitledBorder("Zigbee Settings"));
		eMeterApply.setEnabled(false);
	}

	

	@Override	
	public void onNetworkStatusChanged(ZigbeeNetwork network) {
		
		if(network == null) {
			diagnostics.setEnabled(false);			
			return;
		}
		
		StringBuffer b = new StringBuffer(network.status);
		if(network.status.equalsIgnoreCase("Established")) {
			diagnostics.setEnabled(true);			
			b.append(String.format(" | %s | %s | %sdb", network.extPanId, network.channel, network.power));
		} else {
			diagnostics.setEnabled(false);
			if(diagDialog != null) {
				diagDialog.setVisible(false);
			}
		}
		networkStatus.setText(b.toString());
	}

	private class EMeterSaver implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == eMeterApply) {
				int p = ((Integer)power.getValue()).intValue();
		
				ZigbeeCoordinatorConfig config = new ZigbeeCoordinatorConfig(getPanID(), getLinkKey(), getNetworkKey(), channels.getChannels(),
					p, eMeterEnabled.isSelected());
				UDControlPoint.firstDevice.saveSystemConfigurationFile(ZigbeeCoordinatorConfig.ZIGBEE_CONFIG_FILE, config.toDIML().toString(), '\u0001'); 			
				eMeterApply.setEnabled(false);
			} else if(e.getSource() == configRouter) {
				ZigbeeRouterConfig dialog = ZigbeeRouterConfig.getInstance(getLinkKey(), getNetworkKey(), getPanID(), channels.getChannels());
				dialog.setAlwaysOnTop(true);
				dialog.setModal(false);
				dialog.setVisible(true);				
			} else if(e.getSource() == diagnostics) {
				diagDialog = ZigbeeDiagnosticsDialog.getInstance();
				diagDialog.setAlwaysOnTop(true);
				diagDialog.setModal(false);
				diagDialog.setVisible(true);
				diagDialog.refresh();
			} 
		}	
	}
	
	private ZigbeeDiagnosticsDialog diagDialog;
	
	private class LengthLimitedDocument extends PlainDocument {
		int limit;
		
		public LengthLimitedDocument(int limit) {
			this.limit=limit;
		}
		
		public void insertString(int offset, String input, AttributeSet as) throws BadLocationException {
			
			if(input == null) {
				return;
			}
			
			for(int i=0; i < input.length(); i++) {
				if( (input.charAt(i) < '0' || input.charAt(i) > '9')  &&
					(input.charAt(i) < 'A' || input.charAt(i) > 'F')  &&
					(input.charAt(i) < 'a' || input.charAt(i) > 'f') ) {
						return;
					}
			}
			
			if(getLength() + input.length() > limit) {
				return;
			}
			
			super.insertString(offset, input, as);
		}
	};
		
	private class ZigbeeChangeListener implements ZigbeeConfigChangeListener {
		public void actionPerformed(ActionEvent e) {
			eMeterApply.setEnabled(true);
		}

		public void keyPressed(KeyEvent arg0) {
		}

		public void keyReleased(KeyEvent arg0) {
		}

		public void keyTyped(KeyEvent arg0) {
			eMeterApply.setEnabled(true);
			
		}

		public void stateChanged(ChangeEvent arg0) {
			eMeterApply.setEnabled(true);
			
		}		
	}
	
	public void stop() {
		
	}
}
