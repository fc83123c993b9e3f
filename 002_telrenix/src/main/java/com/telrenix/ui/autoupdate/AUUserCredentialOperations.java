/*
 * Modal, always-on-top dialog with a user ID text field and a password field, placed relative to
 * the main frame. Enter in the ID field moves focus to the password field, Enter in the password
 * field accepts, and Escape cancels. Accepting only hides the dialog, leaving the typed values in
 * the public fields for the caller to read. Cancelling clears both fields first, so after a cancel
 * a caller reads empty strings.
 */
package com.telrenix.ui.autoupdate;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dialog that asks the user for a user ID and password.
 * 
 */
public class AUUserCredentialOperations extends UDDialog implements KeyListener {
	private static final long serialVersionUID = -8661767870281264887L;
	public static final String autoUpdateUID = "isy";
	public static final String autoUpdatePWD = "<password>";
	public  JTextField uid = null;
	public JPasswordField pwd = null;
	public AUUserCredentialOperations(String title) {
		super(title);
		automaticDisposal = true;
		super.setAlwaysOnTop(true);
		super.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Offsets the dialog 25 and 50 pixels from the main frame's top-left corner; the size is
		// set again after the fields are added.
		setBounds(GUISystem.udFrame.getX() + 25, GUISystem.udFrame.getY() + 50, 300, 120);
		// The grid has three rows, but only two label-field pairs are added, so the third row
		// stays empty.
		body.setLayout(new GridLayout(3, 2));

		UDLabel uidLabel = new UDLabel("User ID");
		uid = new JTextField();
		uid.setFont(GUISystem.UD_FONT);
		body.add(uidLabel);
		body.add(uid);
		uid.addKeyListener(this);
		
		UDLabel pwdLabel = new UDLabel("Password");
		pwd = new JPasswordField();
		pwd.setFont(GUISystem.UD_FONT);
		pwd.addKeyListener(this);
		body.add(pwdLabel);
		body.add(pwd);
		resetFields();
		super.setSize(300,120);
		super.setResizable(false);
		setModal(true);
		requestFocus();
	}

	public void resetFields() {
		uid.setText("");
		pwd.setText("");
		// Puts focus back on the ID field, so typing starts there after each reset.
		uid.requestFocus();
	}

	@Override
	public boolean cancel() {
		resetFields();
		setVisible(false);
		// The fields are cleared and the dialog hidden before the base class's cancel runs.
		super.cancel();
		return true;
	}


	@Override
	public void keyPressed(KeyEvent e) {
		if ( e.getKeyCode()== KeyEvent.VK_ENTER) {
			if ( e.getSource() == pwd ) {
				ok();
			} else 	if ( e.getSource() == uid ) {
				pwd.requestFocusInWindow();
			}

		} else if ( e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancel();
		}
	}


	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	@Override
	public boolean ok() {
		// Unlike cancel, this does not clear the fields or call the base ok, so uid and pwd still
		// hold the entries.
		setVisible(false);
		return true;
	}
}
