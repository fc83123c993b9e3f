/*
 * Shows a panel for a device's network settings (DHCP or fixed addresses, UPnP flag, HTTP and
 * HTTPS ports) and writes them back to the first device. refresh fills the widgets from that
 * device's current config and then turns Save off. One shared Save listener turns Save back on at
 * any edit, and for the DHCP box it also toggles the address fields. Pressing Save builds a
 * NetworkConfig from the widgets, validating fixed addresses first, writes it as a configuration
 * file and then calls rebootISY. Nothing is loaded into the widgets until refresh runs.
 */
package com.telrenix.ui.sysconfig;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.util.Network;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.UPnPClientApplet;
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

/**
 * System Configuration Tab for Network Information
 */
public class NetworkConfiguration extends JPanel {
    /**
     * Fixed-address inputs. They are only read when DHCP is off, and updateFields disables them
     * while it is on.
     */
    JTextField ip, mask, gateway, dns;
    JSpinner httpPort, httpsPort;
    JButton save, checkHost, changeHost, internetAccess;
    JCheckBox DHCP, UPnP;
    /**
     * A single listener instance is shared by every editable widget, so that any change marks the
     * form dirty by enabling Save.
     */
    Save saveListener;


    /**
     * Lays out a two-column grid on the inner panel: row 0 holds the DHCP and UPnP boxes, and each
     * later row holds a label in column 0 and its input in column 1, with the Save button in a
     * panel below. The one GridBagConstraints is reused, so gridx is reset to 0 on every row and
     * only gridy keeps growing.
     */
    public NetworkConfiguration () {
        super();

        JPanel inner = new JPanel();

        inner.setLayout(new GridBagLayout());

        GUISystem.initComponent(this);
        
        GUISystem.initComponent(inner);

        saveListener = new Save();

        DHCP = new JCheckBox("Automatic (DHCP)");
        UPnP = new JCheckBox("UPnP");
        GUISystem.initComponent(DHCP);
        DHCP.setFont(GUISystem.UD_FONT_DELICATE);
        DHCP.addActionListener(saveListener);

        GUISystem.initComponent(UPnP);
        UPnP.setFont(GUISystem.UD_FONT_DELICATE);
        UPnP.addActionListener(saveListener);

        ip = new JTextField(20);
        ip.addKeyListener(saveListener);
        mask = new JTextField(20);
        mask.addKeyListener(saveListener);
        // The mask field alone also reacts to mouse presses and clicks, so clicking into it
        // enables Save even without typing.
        mask.addMouseListener(saveListener);
        gateway = new JTextField(20);
        gateway.addKeyListener(saveListener);
        dns = new JTextField(20);
        dns.addKeyListener(saveListener); 
        
        // Each spinner gets its own model, since two spinners sharing one model would always show
        // the same port. The bounds keep entries within 1 to 65536.
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(1);
        model.setMaximum(65536);
        httpPort = new JSpinner(model);
        GUISystem.initComponent(httpPort,true);
        httpPort.setPreferredSize(new Dimension(55, 20));
        httpPort.addChangeListener(saveListener);

        SpinnerNumberModel model1 = new SpinnerNumberModel();
        model1.setMinimum(1);
        model1.setMaximum(65536);
        httpsPort = new JSpinner(model1);
        GUISystem.initComponent(httpsPort, true);
        httpsPort.setPreferredSize(new Dimension(55, 20));
        httpsPort.addChangeListener(saveListener);
        
        // Default component styling for the four text fields is applied only when running on
        // Linux.
        if (GUISystem.IS_LINUX) {
        
	        GUISystem.initComponent(ip);
	        GUISystem.initComponent(dns);
	        GUISystem.initComponent(gateway);
	        GUISystem.initComponent(mask);
        }

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.LINE_START;
        inner.add(DHCP, c);
        c.gridx++;
        inner.add(UPnP, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        inner.add(new UDLabel("IP Address",true), c);
        c.gridx = 1;
        inner.add(ip, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        inner.add(new UDLabel("Subnet Mask",true), c);
        c.gridx = 1;
        inner.add(mask, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        c.weightx = 1;
        inner.add(new UDLabel("Gateway",true), c);
        c.gridx = 1;
        inner.add(gateway, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        inner.add(new UDLabel("DNS",true), c);
        c.gridx = 1;
        inner.add(dns, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        inner.add(new UDLabel("Http Port",true), c);
        c.gridx = 1;
        inner.add(httpPort, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        inner.add(new UDLabel("Https Port",true), c);
        c.gridx = 1;
        inner.add(httpsPort, c);

        save = GUISystem.createButton("Save");
        // The DHCP branch builds a config that carries only the ports. The fixed branch first
        // validates all four addresses and returns without saving if any is invalid, which leaves
        // Save enabled. The UPnP flag is set on either config before it is serialized with toUDML.
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                NetworkConfig config = null;
                Integer httpport = ((Integer)(httpPort.getValue()));
                Integer httpsport = ((Integer)(httpsPort.getValue()));
                if (DHCP.isSelected()) {
                	config = new NetworkConfig(httpport.intValue(), httpsport.intValue(), false);
                } else {
                	if (!isValidIPs()) return;
                	config = new NetworkConfig(ip.getText(), mask.getText(), gateway.getText(), dns.getText(), httpport.intValue(), httpsport.intValue(), false);
                }
                config.setUPnPEnabled(UPnP.isSelected());
                // The hourglass brackets the blocking write and is reset before the reboot call.
                GUISystem.setHourGlass(true);
                UDControlPoint.firstDevice.saveSystemConfigurationFile("/CONF/NETWORK.CFG", config.toUDML(), (char)0x01);
                GUISystem.setHourGlass(false);
                UPnPClientApplet.rebootISY();
                // Disabling Save here marks the form clean until the next edit.
                save.setEnabled(false);
            }
        });


        JPanel p1 = new JPanel();
        GUISystem.initComponent(p1);        
        p1.add(save);

        setBorder(BorderFactory.createTitledBorder("Network Settings"));
        setLayout(new BorderLayout());
        add(inner, BorderLayout.CENTER);
        add(p1, BorderLayout.SOUTH);
    }

	/**
	 * Checks ip, mask, gateway and dns in that order and stops at the first bad one, so only one
	 * error dialog appears per attempt. For example, a bad mask and a bad gateway report only the
	 * mask. With DHCP on, no field is checked at all.
	 */
	private boolean isValidIPs() {
			if (DHCP.isSelected())
				return true;
			
			if (!Network.isValidIP(ip.getText())) {
				Errors.showError(30001, null);
				Errors.resetStatus();
				return false;
			}
			if (!Network.isValidIP(mask.getText())) {
				Errors.showError(30002, null);
				Errors.resetStatus();
				return false;				
			}
			if (!Network.isValidIP(gateway.getText())) {
				Errors.showError(30003, null);
				Errors.resetStatus();
				return false;
			}

			if (!Network.isValidIP(dns.getText())) {
				Errors.showError(30004, null);
				Errors.resetStatus();
				return false;
			}
			return true;
	}
	
	
    /**
     * Address fields are editable only while DHCP is off. This is called from refresh and whenever
     * the DHCP box fires an action.
     */
    private void updateFields() {
    	ip.setEnabled(!DHCP.isSelected());
    	mask.setEnabled(!DHCP.isSelected());
    	gateway.setEnabled(!DHCP.isSelected());
    	dns.setEnabled(!DHCP.isSelected());
    }
    /**
     * Returns without touching the widgets when the device has no network config. setSelected on
     * the DHCP box fires no action event, so updateFields is called explicitly. The port setValue
     * calls fire stateChanged and enable Save, which is why Save is disabled last.
     */
    public void refresh() {

        NetworkConfig network = UDControlPoint.firstDevice.getNetworkConfig();
        if (network == null)
        	return;
        	
        DHCP.setSelected(network.isDHCP);
        UPnP.setSelected(network.isUPnP);
        ip.setText(network.ip);
        // Mask, gateway and dns are only filled for fixed addressing. Under DHCP they keep
        // whatever text they already had.
        if (!DHCP.isSelected()) {
	        mask.setText(network.mask);
	        gateway.setText(network.gateway);
	        dns.setText(network.dns);
        }
        httpPort.setValue(network.httpPort);
        httpsPort.setValue(network.httpsPort);

        updateFields();

        save.setEnabled(false);
    }

    /**
     * Any key press or typed key, mouse press or click, checkbox action or spinner change enables
     * Save. Key releases and mouse enter, exit and release events are ignored.
     */
    private class Save implements ActionListener, KeyListener, MouseListener, ChangeListener
    {
        public void keyPressed(KeyEvent e) {
            save.setEnabled(true);
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
            save.setEnabled(true);
        }

        public void actionPerformed(ActionEvent e) {
            save.setEnabled(true);
            // Only the DHCP box changes which fields are editable; the UPnP box just marks the
            // form dirty.
            if (e.getSource() == DHCP) {
            	updateFields();
            }
        }

        public void mouseClicked(MouseEvent e) {
                save.setEnabled(true);
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            save.setEnabled(true);
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void stateChanged(ChangeEvent e) {
                save.setEnabled(true);
        }
    }
}
