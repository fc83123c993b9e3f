/*
 * Modal dialog that sets the user ID and password for one numbered user, where 0 is labelled as
 * the admin. ok checks the input in order: user ID not empty, user ID characters, password length
 * 8 to 32, password characters, and a match with the verify field. It then asks for confirmation
 * and sends the credentials to UDControlPoint.firstDevice. Each failed check shows an error dialog
 * and returns false, which leaves the dialog open through doOk.
 */
package com.telrenix.ui.security;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class UserCredentialOperations extends UDDialog implements KeyListener {

	private static final long serialVersionUID = -8661767870281264887L;
	public JTextField uid = null;
	public JPasswordField pwd = null, pwd2 = null;
	private UDProxyDevice device = null;
	/**
	 * Passed unchanged to setUserCredentials; it also chooses the title text in the constructor.
	 */
	private final int isyUserNumber;
	private final String userTitle;

	public UserCredentialOperations(int userNumber) {

		super("", GUISystem.DIALOG_DIMENSION_2);
		super.setAlwaysOnTop(true);
		this.automaticDisposal = true;
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		isyUserNumber = userNumber;

		// Zero rows means any number of rows, with two columns for label and field.
		body.setLayout(new GridLayout(0, 2));

		if (userNumber == 0) {
			userTitle = "Admin User ID";
		} else {
			userTitle = "User ID #" + userNumber;
		}

		UDLabel l = new UDLabel(userTitle);
		uid = new JTextField();
		uid.setFont(GUISystem.UD_FONT);
		uid.addKeyListener(this);
		body.add(l);
		body.add(uid);
		
		l = new UDLabel("Password");
		pwd = new JPasswordField();
		pwd.setFont(GUISystem.UD_FONT);
		pwd.addKeyListener(this);
		body.add(l);
		body.add(pwd);

		l = new UDLabel("Verify Password");
		pwd2 = new JPasswordField();
		pwd2.setFont(GUISystem.UD_FONT);
		pwd2.addKeyListener(this);
		body.add(l);
		body.add(pwd2);
		// Adds the body's preferred height to the dialog's preferred height so that all three
		// field rows fit.
		Dimension d = super.getPreferredSize();
		Dimension d2 = body.getPreferredSize();
		d.height += d2.height;
		super.setPreferredSize(d);
		resetFields();
		super.setResizable(false);
		setModal(true);
	}

	/**
	 * With a null name the title comes from userTitle; for example, user number 2 gives "Set User
	 * ID #2 Userid/Password".
	 */
	public void init(UDProxyDevice device, String name) {
		GUISystem.centerComponent(this, 0, -120);

		if (name == null)
			name = "Set " + userTitle + " Userid/Password";

		setTitle(name);
		this.device = device;
	}

	public void resetFields() {
		uid.setText("");
		pwd.setText("");
		pwd2.setText("");

		uid.requestFocus();
	}

	public boolean cancel(boolean doCancel) {
		if (device != null) 
			device.isAuthenticated = false;

		resetFields();
		setVisible(false);

		if (doCancel)
			super.cancel();
		return true;
	}

	/**
	 * Closes only when ok returns true. The constructor sets automaticDisposal, so the dialog is
	 * disposed rather than just hidden.
	 */
	@Override
	public void doOk() {
		if (ok()) {
			if (this.automaticDisposal)
				dispose();
			else
				setVisible(false);
		}
	}

	@Override
	public boolean ok() {
		final String userid = uid.getText();
		final String plainTextPassword = new String(pwd.getPassword());
		final String verifyPassword = new String(pwd2.getPassword());

		// Only an empty ID is rejected here; no upper length check is applied to the user ID.
		if (userid.length() < 1) {
			UDGuiUtil.errorDialog(this,
					"User ID must be between 1 and 32 characters long",
					"User ID length");

			return false;
		}

		if (!validUserCharacters(userid)) {
			UDGuiUtil.errorDialog(this, "User ID must not contain '<', '>', '&', or ':' ",
					"User ID Characters");
			return false;
		}

		// For example, a 7-character password is rejected and an 8-character one passes.
		if (plainTextPassword.length() < 8 || plainTextPassword.length() > 32) {
			UDGuiUtil.errorDialog(this,
					"Password must be between 8 and 32 characters long",
					"Password length");
			return false;
		}
		
		if (!validPasswordCharacters(plainTextPassword)) {
			UDGuiUtil.errorDialog(this, "Password must not contain '<' or '>'",
					"Password Characters");
			return false;
		}

		// The length is already 8 to 32 by this point, so only a mismatch with the verify field
		// reaches this error.
		if (plainTextPassword.length() < 5 || plainTextPassword.length() > 32
				|| !plainTextPassword.equals(verifyPassword)) {
			UDGuiUtil.errorDialog(this,
					"Verify password does not match new password",
					"Password mismatch");
			return false;
		}

		if (JOptionPane.showConfirmDialog(this, 
				NLS.getSetUserCredentials(userTitle, uid.getText()), 
				"Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			// Declining the confirmation cancels the dialog and returns false, so doOk does not
			// close it a second time.
			super.doCancel();
			return false;
		}
		
		// A failed save only shows an error; the method still hides the dialog and returns true.
		if (!saveNewCredentials(isyUserNumber, userid, plainTextPassword)) {
			UDGuiUtil.errorDialog(this,
					"Failed to change admin userid/password", "Failed");
		}
		
		uid.requestFocus();

		setVisible(false);
		return true;
	}

	/**
	 * Rejects the ID if it contains any of the four characters; for example, "a:b" fails on ':'.
	 */
	private boolean validUserCharacters(String userid) {
		char invalidChars[] = {'<','>','&',':'};
		
		for (char c: invalidChars) {
			if (userid.indexOf(c) >=0)
				return false;
		}
		
		return true;
	}

	private boolean validPasswordCharacters(String pwd) {
		char invalidChars[] = {'<','>'};
		
		for (char c: invalidChars) {
			if (pwd.indexOf(c) >=0)
				return false;
		}
		
		return true;
	}

	/**
	 * Sends the credentials to UDControlPoint.firstDevice, not to the device given to init.
	 */
	private boolean saveNewCredentials(int userNumber, String userid, String password) {
		return UDControlPoint.firstDevice.setUserCredentials(userNumber, userid, password);	
	}

	public String getUID() {
		return uid.getText();
	}

	public String getPassword() {
		return new String(pwd.getPassword());
	}

	/**
	 * Enter in the password field submits even before the verify field is filled, and ok then
	 * reports the mismatch. Enter in the verify field does nothing, and Escape in any of the three
	 * fields cancels.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (e.getSource() == pwd)
				ok();
			else if (e.getSource() == uid)
				pwd.requestFocusInWindow();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			cancel(true);
	}



	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
