/*
 * Modal dialog that edits a WOLRule's MAC address, password and broadcast address, deriving the
 * broadcast from an IP address and subnet mask. populate loads a rule and must run before ok. ok
 * validates the MAC, recomputes the broadcast when needed and writes the three values back into
 * that same rule object. Both the Calculate button and ok use calculateBroadcast, and
 * populatedInput records the IP and mask shown at load time so ok can tell whether they were
 * edited.
 */
package com.telrenix.ui.modules.net.wol;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.util.Network;
import com.telrenix.device.model.net.WOLRule;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SubnetEditorDialog extends UDDialog {
	
	public SubnetEditorDialog () {
		super ("Resource Editor");
		super.addKeyHandlers();
		GUISystem.centerComponent(this, -200, -200);
		setModal (true);
		body.setLayout(new BorderLayout());
		
		JPanel panel = new JPanel();
		GUISystem.initComponent(panel);
		
		panel.add (new UDLabel ("IP Address", true));
		ip = new JTextField ();
		panel.add (ip);


		panel.add (new UDLabel ("Subnet", true));
		// Defaults to a 24-bit mask, which populate leaves in place.
		subnet = new JTextField ("255.255.255.0");
		panel.add (subnet);
		
		calculate = GUISystem.createButton("Calculate");
		panel.add (calculate);
		
		broadcast = new JTextField ();
		panel.add(broadcast);
		
		subnet.setColumns(25);
		broadcast.setColumns(25);
		ip.setColumns(25);
		// Read-only, so the broadcast text changes only through calculateBroadcast or populate.
		broadcast.setEditable (false);
		body.add(panel, BorderLayout.SOUTH);
		
		panel = new JPanel();
		GUISystem.initComponent(panel);

		panel.add (new UDLabel ("Mac Address", true));
		mac = new JTextField ();
		mac.setColumns(25);
		panel.add(mac);

		panel.add (new UDLabel ("Password", true));
		password = new JPasswordField ();
		password.setColumns(25);
		panel.add(password);

		body.add(panel, BorderLayout.NORTH);
		calculate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				calculateBroadcast ();
			}			
		});
		
		pack ();
	}
	
	/**
	 * Broadcast address = IP address OR inverted subnet mask.
	 */
	private void calculateBroadcast  () {
		// If either name cannot be resolved, or any other exception occurs, the broadcast field
		// keeps its previous text.
		try {
			InetAddress ipInet = InetAddress.getByName(ip.getText());
			InetAddress subnetInet = InetAddress.getByName(subnet.getText());
			
			byte [] ipBytes = ipInet.getAddress(); 
			byte [] subnetBytes = subnetInet.getAddress(); 

			for (int i = 0; i < subnetBytes.length; i++) {
				subnetBytes[i] = (byte) (255 - subnetBytes[i]);
				ipBytes[i] |= subnetBytes[i];
			}
			
			InetAddress broadcastInet = InetAddress.getByAddress(ipBytes);		
			broadcast.setText(broadcastInet.getHostAddress());
		} catch (Exception e) {
		}		
	}

	
	public void populate (WOLRule rule) {
		// Keeps the rule so that ok writes the edits into this same object.
		this.wolRule = rule;
		// The rule's subnet value holds the broadcast address, so it is shown in the broadcast
		// field.
		broadcast.setText(rule.getSubnet());
		mac.setText(rule.getMac());
		
		if (rule.getPassword() != null)
			password.setText(rule.getPassword());
		ip.setText(Network.getLocalHostAddress().getHostAddress());
		populatedInput = ip.getText() + "/" + subnet.getText();
	}
	
	public String getBroadcast () {
		return this.broadcast.getText();
	}
	
	public boolean ok () {
		// Without a prior populate there is no rule to update, so nothing is saved.
		if ( wolRule == null)
			return false;
		
		// Requires six groups of one or two uppercase hex digits joined by hyphens:
		// "00-1A-2B-3C-4D-5E" passes, while lowercase digits or colon separators are rejected.
		if (!Pattern.matches("(([0-9A-F]){1,2}[-]){5}([0-9A-F]){1,2}", mac.getText())) {
			Errors.showError(
					"<html><b>Invalid MAC Address Format." +
					"<br/>Valid values are: A to F, 0 to 9, separated by a -</html>", 
					"Error", JOptionPane.OK_OPTION);
			return false;
		}
		// Once the IP or mask has been edited, or when no broadcast is set, recomputes the broadcast
		// so the saved value matches the current IP and mask rather than a stale result.
		if (broadcast.getText().length() == 0 || !(ip.getText() + "/" + subnet.getText()).equals(populatedInput))
			calculateBroadcast();
		
		// The broadcast text, whether freshly computed or carried over from populate, is stored as
		// the rule's subnet; an empty password field is stored as an empty string.
		wolRule.setSubnet(broadcast.getText());
		wolRule.setMac(mac.getText());
		wolRule.setPassword(new String(password.getPassword()));
		return true;
	}
		
	
	JTextField subnet = null;
	JTextField ip = null;
	JTextField broadcast = null;

	JButton calculate = null;
	/**
	 * The "ip/subnet" text captured by populate.
	 */
	String populatedInput = null;
	JTextField mac = null;
	JPasswordField password = null;

	WOLRule wolRule = null;
	
	private static final long serialVersionUID = -1788369236657284614L;
}
