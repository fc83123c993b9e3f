/*
 * Shows, in a list dialog, the toggle mode of each button on an Insteon device and lets the user
 * change one button or all of them. The constructor builds the extra buttons and fills the list
 * from an XML reply through refresh(String, UDNode). Each change goes through submitRequest, which
 * sends an "S_BT" request on a worker thread and refreshes the list again from the reply. List
 * entries are ButtonsToggle objects, each holding the button node, its flag and an optional state
 * string, and each change reads the flag and button from the selected entry.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.upnp.UDControlPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class InsteonButtonToggleDialog extends UDListDialog {
	private static final long serialVersionUID = 5246955367158797683L;
	/**
	 * Handles both bulk buttons, acting on the button of the first list entry, which it selects
	 * before reading it back.
	 */
	private class AllToggleActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			listing.selectIndex(0);

			ButtonsToggle bt=(ButtonsToggle) listing.getSelectedValue();
			if (bt==null)
				return;

			int command=0;

			// The All Toggle button sends command 0xf1 and the All Non-Toggle button sends 0xf2;
			// any other source leaves 0 and sends nothing.
			if (e.getSource()==allToggle) {
				command=0xf1;
			} else if (e.getSource()==allNonToggle) {
				command=0xf2;
			}
			if (command==0)
				return;

			String modifier=null;

			// Only the non-toggle command on a KeypadLinc V2 button asks for the Off/On choice;
			// every other case sends a null modifier.
			if (command != 0xf1) {
				if (InsteonOps.isKeypadLincV2(bt.getButton())) {
					Object[] options = {"Off", "On", "Cancel"};
					int result =JOptionPane.showOptionDialog(GUISystem.getActiveFrame(),
							   InsteonNLS.showNonToggleMessage(null, true),
							   "Confirm",
							   JOptionPane.YES_NO_OPTION,
							   JOptionPane.QUESTION_MESSAGE,
							   null,
							   options,
							   options[2]);

					// Option indexes map to the labels, so YES_OPTION (0) is "Off" and NO_OPTION
					// (1) is "On"; Cancel or closing the dialog sends nothing.
					if (result == JOptionPane.YES_OPTION
							|| result == JOptionPane.NO_OPTION) {
						modifier = Integer.toString(result);
					} else {
						return;
					}
				}
			}
			submitRequest("S_BT", bt.getButton(), (char) command, modifier);
		}

	}

	/**
	 * One list row: the flag starts at 0x02 until refresh sets 0x00 for "T" or 0x01 for "N", and
	 * toString builds the shown label from name, flag and state.
	 */
	private class ButtonsToggle {
		private UDNode button;
		private char flag;
		private String state;
		public ButtonsToggle(UDNode button) {
			flag=0x02;
			this.button=button;
		}

		@Override
		public String toString() {
			return InsteonNLS.getButtonToggleLabel(button.name, flag, state);
		}

		public void setState(String state) {
			this.state = state;
		}

		public UDNode getButton() {
			return button;
		}

		public void setButton(UDNode button) {
			this.button = button;
		}

		public char getFlag() {
			return flag;
		}
		public void setFlag(char flag) {
			this.flag = flag;
		}
	}
	private JButton allToggle=null;
	private JButton allNonToggle=null;


	/**
	 * Returns the first associated node whose Insteon group, taken from its address, equals the
	 * button ID from the XML, or null when none matches.
	 */
	private UDNode getNodeForButton(ArrayList<UDNode> associated, String ID) {
		for (UDNode node: associated) {
			String nodeButtonID = InsteonOps.getInsteonGroup(node.address);
			if (nodeButtonID.equals(ID)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Sends the request off the calling thread; a null reply stops here, and a non-null reply is
	 * cast to String and reparsed into the list, with any exception from that dropped.
	 */
	private void submitRequest(final String function, final UDNode node, final char flag, final String modifier) {
		new Thread() {
			@Override
			public void run() {
				Object result = UDControlPoint.firstDevice.sendDeviceSpecific(function, node.address, null, (char) flag, (modifier==null ? null:  new StringBuffer(modifier)));
				if (result == null)
					return;
				try {
					refresh((String) result, node);
				} catch (Exception ex) {
					return;
				}
			}
		}.start();

	}

	/**
	 * Hides the inherited remove button, adds the two bulk buttons next to the move controls, and
	 * fills the list once, wrapping any failure in a new Exception.
	 */
	public InsteonButtonToggleDialog(String results, UDNode node) throws Exception {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		remove.setVisible(false);

		AllToggleActionListener alActionListener = new AllToggleActionListener();

		allToggle=GUISystem.createButton("All Toggle");
		allToggle.addActionListener(alActionListener);

		allNonToggle=GUISystem.createButton("All Non-Toggle");
		allNonToggle.addActionListener(alActionListener);

		moveOps.add(allToggle);
		moveOps.add(allNonToggle);
		try {
			refresh(results, node);
		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}


	@Override
	protected boolean isToggleable() {
		return true;
	}

	@Override
	protected boolean isRemoveable() {
		return false;
	}
	@Override
	protected boolean isReinstateable() {
		return false;
	}

	@Override
	protected void removeSelected() {
	}

	@Override
	protected void toggle() {
		String modifier = null;
		ButtonsToggle buttonToggle=(ButtonsToggle) listing.getSelectedValue();
		UDNode button=buttonToggle.getButton();
		boolean doit=false;
		if (buttonToggle.getFlag() == 0x02)
			buttonToggle.setFlag((char) 0x00);
		char flag=buttonToggle.getFlag();
		if (flag == 0x00) {
			int result=-1;
			// KeypadLinc V2 buttons offer Off (modifier "0") or On (modifier "1"); Cancel or
			// closing sends nothing. Other devices get a plain OK/Cancel confirm.
			if (InsteonOps.isKeypadLincV2(button)) {
				Object[] options = {"Off", "On", "Cancel"};
				result =JOptionPane.showOptionDialog(GUISystem.getActiveFrame(),
				    InsteonNLS.showNonToggleMessage(button.name, true),
				    "Confirm",
				    JOptionPane.YES_NO_OPTION,
				    JOptionPane.QUESTION_MESSAGE,
				    null,
				    options,
				    options[2]);

				if (result == JOptionPane.YES_OPTION
						|| result == JOptionPane.NO_OPTION) {
					modifier = Integer.toString(result);
					doit=true;
				}
			} else {
				result = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), InsteonNLS.showNonToggleMessage(button.name,false), "Confirm", JOptionPane.OK_CANCEL_OPTION);
				if (result == JOptionPane.OK_OPTION)
					doit=true;
			}
		} else if (flag == 0x01)
			doit=true;
		if (doit)
			submitRequest("S_BT", button, (char) (flag == 0x00? 0x01: 0x00), modifier);
	}

	@Override
	public void refresh(Object object) {
		return;
	}

	/**
	 * A null reply leaves the list as it is. Otherwise the list is cleared and each "BT" child of
	 * the root becomes one row, matched to an associated device of the node.
	 */
	public void refresh(String results, UDNode node) throws Exception {
		if (results==null)
			return;
		listing.clear();
		//populate dialogTitle
		super.setTitle("Set Button Toggle Mode");
		this.toggle.setText("Toggle On/Off");
		label.setText("Button Toggle Modes");

		ArrayList<UDNode> associated = InsteonOps.getAssociatedDevices(node, UDControlPoint.firstDevice);

		XMLElement xmlHandler = new XMLElement();
		xmlHandler.parseString(results);
		Vector<XMLElement> v=xmlHandler.getChildren();
		Enumeration<XMLElement> e = v.elements();
		while (e.hasMoreElements()) {
			XMLElement xe=(XMLElement) e.nextElement();
			if (xe.getTagName().equals("BT")) {
				Vector<XMLElement> children=xe.getChildren();
				ButtonsToggle buttonToggle=null;
				Enumeration<XMLElement> e1=children.elements();
				while (e1.hasMoreElements()) {
					XMLElement xe1=(XMLElement) e1.nextElement();
					// An ID that matches no associated node ends this BT entry, and with no row
					// built yet nothing is added; TS or ST tags read before a matching ID are
					// skipped.
					if (xe1.getTagName().equals("ID")) {
						UDNode b=getNodeForButton(associated, xe1.getContents());
						if (b!=null) {
							buttonToggle=new ButtonsToggle(b);
							continue;
						}
						break;
					}
					if (xe1.getTagName().equals("TS")) {
						if (buttonToggle==null)
							continue;
						String flag=xe1.getContents();
						// A TS or ST tag with no contents ends this BT entry early, but a row
						// already built is still added.
						if (flag==null)
							break;
						if (flag.equals("T")) {
							buttonToggle.setFlag((char) 0x00);
						} else if (flag.equals("N")) {
							buttonToggle.setFlag((char) 0x01);
						}
						continue;
					}
					if (xe1.getTagName().equals("ST")) {
						if (buttonToggle==null)
							continue;
						// State text is kept only when the dialog's device is a KeypadLinc V2; for
						// others it stays null.
						if (!InsteonOps.isKeypadLincV2(node)) {
							buttonToggle.setState(null);
							continue;
						}
						String flag=xe1.getContents();
						if (flag==null)
							break;
						buttonToggle.setState(flag);
					}
				}
				if (buttonToggle!=null)
					listing.insert(buttonToggle);
			}
		}
		listing.repaint();
		// Selecting row 0 lets the toggle and bulk actions find a selected row right after the
		// list is filled.
		listing.selectIndex(0);
	}

	@Override
	public Object getContent() {
		return null;
	}

	@Override
	public boolean errorOccured(int code, String errorStr, Object refreshListener) {
		return super.errorOccured(code, errorStr, refreshListener);
	}
}
