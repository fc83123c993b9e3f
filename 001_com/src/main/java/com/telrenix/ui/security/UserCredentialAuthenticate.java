/*
 * Modal login dialog that authenticates one device with a user ID and password. init either marks
 * an unsecured device as authenticated and returns, or binds the device and sets the title. ok
 * then either makes a single authenticate call when security is enabled, or runs a key setup
 * sequence first, renaming the title at each step. Any failure goes through cancel, which marks
 * the device unauthenticated, clears the fields and hides the dialog. Enter moves from the ID
 * field to the password field, Enter in the password field submits, and Escape cancels.
 */
package com.telrenix.ui.security;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class UserCredentialAuthenticate extends UDDialog implements KeyListener  {
    
	private static final long serialVersionUID = -8661767879871264887L;
	public JTextField uid = null;
    public JPasswordField pwd = null;
    /**
     * Set only by init on a secured device; ok dereferences it, so init with such a device must
     * come before ok.
     */
    private UDProxyDevice device = null;
    
	public UserCredentialAuthenticate() {
		super ("");
		super.setAlwaysOnTop(true);
	    this.automaticDisposal = true;
	    super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    // Three rows by two columns, with each label beside its field; only two rows are filled.
	    body.setLayout(new GridLayout(3,2));
	    UDLabel l = new UDLabel ("User ID");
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
	    resetFields();
	    super.setResizable(false);
	    setModal (true);
	}
	
	/**
	 * Centers the dialog 100 pixels above center. A device with security level 0 and security
	 * disabled is marked authenticated here, and the device field is not set.
	 */
	public void init (UDProxyDevice device, String name, boolean showDialog) {
		GUISystem.centerComponent(this, 0, -100);
		// no security level and no security enabled: nothing to authenticate
		if (device.securityLevel == 0 && !device.isSecurityEnabled()) {
			device.isAuthenticated = true;
			setVisible(false);
			return;
		}
		setTitle (name);
		this.device = device;
	}
	
	public void resetFields () {
		uid.setText ("");
		pwd.setText("");
		uid.requestFocus();
	}
	
	/**
	 * Passing false only hides and resets the dialog; Escape passes true so that UDDialog's own
	 * cancel also runs.
	 */
	public boolean cancel(boolean doCancel) {
		if (device != null)
			device.isAuthenticated = false;
		resetFields();
		setVisible(false);
		if (doCancel)
			super.cancel();
		return true;
	}
	
    @Override
    public boolean ok() {
    	return ok (uid.getText(), new String(pwd.getPassword()));
    }
    
    public String getUID () {
    	return uid.getText();
    }

    public String getPassword () {
    	return new String (pwd.getPassword());
    }

    
    /**
     * With security enabled, a single authenticate call decides the result. Otherwise steps run in
     * order: public keys (level 3 only), supported protocols, lifetime sequence base plus session
     * keys, then authenticate. Each step runs only if the previous one succeeded.
     */
    public boolean ok(String userName, String plainTextPassword) {

        boolean ok = true;
        boolean authenticationStarted = false;

        if (device.isSecurityEnabled()) {
            if (device.authenticate (userName, plainTextPassword)) {
                 device.isAuthenticated = true;
                 uid.requestFocus();
                 setVisible (false);
                 return true;
            }
        } else {
            // security level 3 needs the device's public keys first
            if (device.securityLevel == 3) {
				setTitle ("Getting Public Keys");
				ok = device.getPublicKeys();
			}
            if (ok) {
            	
                setTitle ("Getting Supported Protocols");
                ok = device.getAlgorithmsAndProtocols();
                if (ok) {					
                	setTitle ("Negotiating Keys");
                    ok = device.getLifetimeSequenceBase() && device.setSessionKeys();
                    if (ok) {                    	
                    	setTitle ("Authenticating");
                        ok = device.authenticate(userName, plainTextPassword);
                        if (ok) {
                            device.isAuthenticated = true;
                             uid.requestFocus();
                             setVisible (false);
                             return true;
                        }
                        // Reached only when session keys were set up but the credentials were
                        // rejected.
                        authenticationStarted = true;
                    }
                }

            }
        }

        // Session keys negotiated for a failed login are expired before cancelling.
        if (!device.isSecurityEnabled() && authenticationStarted) {
            device.expireSessionKeys();
        }
        cancel(false);
        return false;
    }

	@Override
	public void keyPressed(KeyEvent e) {
		// Enter in the user ID field only moves focus; only Enter in the password field submits.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (e.getSource() == pwd) 
				ok();
			else if (e.getSource() == uid)
				pwd.requestFocusInWindow();
		}
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			cancel(true);
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
}
