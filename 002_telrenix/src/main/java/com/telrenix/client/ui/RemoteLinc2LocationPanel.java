/*
 * Shows LED and beep check boxes and six radio buttons for the button configuration of the node
 * last given to refresh. refresh asks the node's device for its properties as XML and sets the
 * controls from it. Each user action sends one property on a new thread and then refreshes, so the
 * controls follow what the device reports. Changing the configuration asks for a yes first.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonConstants;
import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.tree.UDTreeNode;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The properties of a RemoteLinc 2 (LED, beep, button configuration), read with GETPROPS and
 * written with SETPROP as they are changed.
 */
public class RemoteLinc2LocationPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 5021774364130587962L;

	/** The button configurations, in the order of their MODE values "1".."6" */
	static final String[] MODE_LABELS = { InsteonNLS.RL2_4_BUTTON_LABEL, InsteonNLS.RL2_8_BUTTON_TOG_LABEL,
			InsteonNLS.RL2_8_BUTTON_NON_TOG_LABEL, InsteonNLS.RL2_1_BUTTON_LABEL, InsteonNLS.RL2_2_BUTTON_TOG_LABEL,
			InsteonNLS.RL2_2_BUTTON_NON_TOG_LABEL };

	final JCheckBox led = new JCheckBox(InsteonNLS.RL2_LED_LABEL);
	final JCheckBox beep = new JCheckBox(InsteonNLS.RL2_BEEP_LABEL);
	/**
	 * Button i stands for MODE value i + 1.
	 */
	final JRadioButton[] modes = new JRadioButton[MODE_LABELS.length];
	/**
	 * Actions do nothing while this is null.
	 */
	private UDTreeNode curNode;
	/**
	 * MODE value last read; clicking the configuration already set sends nothing.
	 */
	private String mode;

	public RemoteLinc2LocationPanel() {
		setBorder(BorderFactory.createTitledBorder("Properties"));
		// Two columns: LED and beep share the first row and the six modes fill the next three.
		setLayout(new GridLayout(0, 2));
		GUISystem.initComponent(this);
		add(GUISystem.initComponent(led));
		add(GUISystem.initComponent(beep));
		led.addActionListener(this);
		beep.addActionListener(this);
		// The group keeps at most one configuration selected.
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < modes.length; i++) {
			modes[i] = new JRadioButton(MODE_LABELS[i]);
			group.add(modes[i]);
			modes[i].addActionListener(this);
			add(GUISystem.initComponent(modes[i]));
		}
	}

	public void refresh(UDTreeNode curNode) {
		this.curNode = curNode;
		if (curNode == null || curNode.device == null)
			return;
		String xml = (String) curNode.device.sendDeviceSpecific(InsteonConstants.GET_PROPERTIES, curNode.id, null, null, null, null);
		if (xml == null)
			return;
		XMLElement res = new XMLElement();
		res.parseString(xml);
		// Each child is one property, an id with its value as the contents of its first child;
		// those without either are skipped.
		for (Object o : res.getChildren()) {
			XMLElement prop = (XMLElement) o;
			String id = prop.getProperty("id");
			if (id == null || prop.getChildren().isEmpty())
				continue;
			String value = ((XMLElement) prop.getChildren().get(0)).getContents();
			// For LED and beep any value other than the ON constant unchecks the box.
			boolean on = InsteonConstants.REMOTELINC2_PROPERTY_VALUE_ON.equals(value);
			if (id.equals(InsteonConstants.REMOTELINC2_LED_PROPERTY))
				led.setSelected(on);
			else if (id.equals(InsteonConstants.REMOTELINC2_BEEP_PROPERTY))
				beep.setSelected(on);
			else if (id.equals(InsteonConstants.REMOTELINC2_MODE_PROPERTY)) {
				mode = value;
				// MODE "3" gives index 2, the third label; a number outside 1..6 leaves the
				// selection as it was.
				int i = Integer.parseInt(value) - 1;
				if (i >= 0 && i < modes.length)
					modes[i].setSelected(true);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (curNode == null)
			return;
		String id, value;
		if (e.getSource() == led || e.getSource() == beep) {
			id = e.getSource() == led ? InsteonConstants.REMOTELINC2_LED_PROPERTY : InsteonConstants.REMOTELINC2_BEEP_PROPERTY;
			value = ((JCheckBox) e.getSource()).isSelected() ? InsteonConstants.REMOTELINC2_PROPERTY_VALUE_ON
					: InsteonConstants.REMOTELINC2_PROPERTY_VALUE_OFF;
		} else {
			int i = java.util.Arrays.asList(modes).indexOf(e.getSource());
			// The fifth button gives "5".
			value = Integer.toString(i + 1);
			if (value.equals(mode))
				return;
			if (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
					InsteonNLS.RL2_CHANGE_BUTTON_CONFIG_POPUP_TEXT(curNode.name, MODE_LABELS[i]),
					InsteonNLS.RL2_CHANGE_BUTTON_CONFIG_TITLE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				// On no, re-reading selects the configuration the device still has.
				refresh(curNode);
				return;
			}
			id = InsteonConstants.REMOTELINC2_MODE_PROPERTY;
		}
		// Copied so the thread works on the clicked node even if refresh is later given another.
		final UDTreeNode node = curNode;
		final String pid = id, pvalue = value;
		new Thread() {
			public void run() {
				node.device.sendDeviceSpecific(InsteonConstants.SET_PROPERTY, node.id, pid, pvalue, null, null);
				// Re-reads after the write so the controls show the device's new state.
				refresh(node);
			}
		}.start();
	}
}
