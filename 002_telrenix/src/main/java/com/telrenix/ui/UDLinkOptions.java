/*
 * Builds a panel of mutually exclusive radio buttons from the link options the shared client
 * reports, and tracks the chosen one as a char code. Each option row holds an Integer code at
 * index 0 and a label String at index 1. The code is stored as the button's action command and
 * parsed back when that button fires.
 */
package com.telrenix.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UDLinkOptions extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5155769291456884904L;
	private JRadioButton[] linkOptions = null;
	/**
	 * Kept as the value only when the client reports no options; otherwise the constructor
	 * replaces it with the first option's code.
	 */
	private char linkOption = UDProxyDevice.ADD_NODE_AND_RESET;
	public UDLinkOptions () {
		Object[][] opts =UPnPClientApplet.client.getLinkOptions();
		int rows = opts.length;
		if ( rows > 0) {
			setLayout(new GridLayout(rows,1));
			linkOptions = new JRadioButton[rows];
			short j; 
			ButtonGroup group = new ButtonGroup();
			for (j=0; j < rows; j++) {
				linkOptions[j] = new JRadioButton((String)opts[j][1]);
				linkOptions[j].setActionCommand(((Integer)opts[j][0]).toString());
				linkOptions[j].addActionListener(this);
				UPnPClientApplet.client.addLinkOptionListener(linkOptions[j]);
				group.add(linkOptions[j]);
				add(linkOptions[j]);
				GUISystem.initComponent(linkOptions[j]);
			}
			linkOptions[0].setSelected(true);
			// The first option starts selected, so a value exists even if the user never clicks.
			// For a row {2, "Label"} the command is "2", and the stored value is the char with
			// code 2, not the digit '2'.
			linkOption = (char) Integer.parseInt(linkOptions[0].getActionCommand());
		}
	}
	public void actionPerformed(ActionEvent arg0) {
		Object obj = arg0.getSource();
		for (short i=0; i < linkOptions.length; i++) {
			if (obj == linkOptions[i]) {
				linkOption = (char) Integer.parseInt(linkOptions[i].getActionCommand());
				return;
			}
		}
	}
	public char getLinkOption() {
		return linkOption;
	}
	public int getNumOptions() {
		// Reports 0 when the client gave no rows, because the array was never created.
		return linkOptions == null?0:linkOptions.length;
	}
}
