/*
 * A modal dialog that collects a user ID and password and works in two modes chosen by init. In
 * set-credentials mode, ok asks for confirmation and leaves the typed values in the fields for
 * getUID and getPassword to read. In authentication mode, ok(uid, pwd) signs in to the
 * UDProxyDevice passed to init. If the device does not have security enabled, it first runs a
 * step-by-step key negotiation. Enter in the ID field moves focus to the password field, Enter in
 * the password field runs ok, and Escape cancels and closes the dialog.
 */
package com.telrenix.ui.security;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public
class
UserCredentialOperations
extends UDDialog
implements KeyListener
{

	private static final long serialVersionUID = -8661767870281264887L;

	public JTextField	uid;
	public JPasswordField pwd;
	
	private UDProxyDevice device;
	
	/**
	 * True means ok only confirms the typed credentials, and false means ok authenticates against
	 * the device; it starts true, so before init runs, ok takes the confirm path.
	 */
	private boolean		isSetUserCredentials;
	
	public
	UserCredentialOperations()
	{
		super("");
		this.device = null;
		uid = null;
		pwd = null;
		this.isSetUserCredentials = true;
		
		this.automaticDisposal = true;
		
		// The window's close button does nothing by itself, so the dialog is dismissed only
		// through ok, cancel or the key handlers.
		super.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);	
		
		// Three rows of two columns, of which only the first two rows are filled.
		body.setLayout(new GridLayout(3, 2));
		UDLabel defName = new UDLabel("User ID");
		uid = new JTextField();
		uid.setFont(GUISystem.UD_FONT);
	
		body.add(defName);
		body.add(uid);
		uid.addKeyListener(this);
	
		UDLabel defValue = new UDLabel("Password");
		pwd = new JPasswordField();
		pwd.setFont(GUISystem.UD_FONT);
		pwd.addKeyListener(this);
		body.add(defValue);
		body.add(pwd);
		
		resetFields();
		super.setResizable(false);	
		setModal(true);
	}
	
	public
	void	init(UDProxyDevice device, String title, boolean isSetUserCredentials)
	{
		if ( isSetUserCredentials )
		{
			GUISystem.centerComponent(this, 0, -120);
		}
		else
		{
			GUISystem.centerComponent(this, 0, -100);
		}
		
		this.isSetUserCredentials = isSetUserCredentials;
		// Shortcut for a device with security level 0 and security disabled: it is marked
		// authenticated and the dialog is hidden, but the title and the device field are left as
		// they were, so the device stays null on a fresh dialog.
		if (!isSetUserCredentials && device.securityLevel == 0 && !device.isSecurityEnabled())
		{
			device.isAuthenticated = true;
			setVisible(false);
			return;
		}
		setTitle(title);
		this.device = device;
	}
	
	public
	void
	resetFields()
	{
		uid.setText("");
		pwd.setText("");
		uid.requestFocus();
	}
	
	
	public
	boolean
	cancel(boolean closeDialog)
	{
		// The device may be null here when init was never called or took the shortcut.
		if (device != null)
			device.isAuthenticated = false;
		resetFields();
		setVisible(false);
		if (closeDialog)
			super.cancel();
		return true;
	}

	public
	boolean
	ok()
	{
		if (isSetUserCredentials)
		{
			int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),  NLS.getSetUserCredentials(uid.getText(), new String(pwd.getPassword())), "Confirm", JOptionPane.YES_NO_OPTION);
					
			// Anything but Yes, including closing the confirm box, cancels the dialog; Yes hides
			// it without clearing the fields, so the caller can still read them.
			if (ret != JOptionPane.YES_OPTION)
			{
				super.doCancel();
				return false;
				
			}
			uid.requestFocus();
			setVisible(false);
			return true;
		}
		
		return ok(uid.getText(), new String(pwd.getPassword()));
	}
	
	
	public
	String
	getUID()
	{
		return	uid.getText();
	}
	
	public
	String
	getPassword()
	{
		return	new String(pwd.getPassword());
	}
	
	public
	boolean
	ok(String uid, String pwd)
	{
		// Set only when session keys were established but authentication then failed, so those
		// keys can be expired afterwards.
		boolean negociateKeys = false;
		// Stays true unless the device is at security level 3 and fetching its public keys fails.
		boolean pk = true;
		
		if (device.isSecurityEnabled())
		{
			if (device.authenticate(uid, pwd))
			{
				device.isAuthenticated = true;
				this.uid.requestFocus();
				setVisible(false);
				return true;
			}
		}
		else
		{
			// Each step updates the title and runs only if the previous one returned true; at
			// security level 2, for example, the public-key step is skipped.
			if (device.securityLevel == 3)
			{
				setTitle("Getting Public Keys");
				pk = device.getPublicKeys();
			}
			if (pk)
			{
				setTitle("Getting Supported Protocols");
				if (device.getAlgorithmsAndProtocols())
				{
					setTitle("Negotiating Keys");
					if (device.getLifetimeSequenceBase())
					{
						if (device.setSessionKeys())
						{
							setTitle("Authenticating");
							if (device.authenticate(uid, pwd))
							{
								device.isAuthenticated = true;
								this.uid.requestFocus();
								setVisible(false);
								return true;
							}
							negociateKeys = true;
							
						}
					}
				}
			}
		}
		
		
		if (!device.isSecurityEnabled() && negociateKeys)
			device.expireSessionKeys();
		// Clears the fields, marks the device unauthenticated and hides the dialog without calling
		// the base cancel.
		cancel(false);
		
		return false;
	}

	@Override
	public void keyPressed(KeyEvent e) 
	{
		if ( e.getKeyCode() == KeyEvent.VK_ENTER )
		{
			if ( e.getSource() == pwd )
			{
				ok();
			}
			else if ( e.getSource() == uid )
			{
				this.pwd.requestFocusInWindow();
			}
		}
		else if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			cancel(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) 
	{
	}

	@Override
	public void keyTyped(KeyEvent arg0) 
	{
	}
}
