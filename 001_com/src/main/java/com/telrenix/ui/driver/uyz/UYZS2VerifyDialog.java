/*
 * Shows the key a Z-Wave device reports during S2 inclusion and sends the user's verify or reject
 * answer through the UYZ REST processor. Its event listener handles step 4 events that carry a
 * verify element: resetDialog stores the device id and key, and then the dialog is shown. Any
 * other step hides it. Showing and hiding use the same isShowing guard as the grant dialog, with
 * display deferred to the Swing event thread.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UYZS2VerifyDialog extends JDialog implements ActionListener 
{
	
	/**
	 * Set when a show is requested and cleared on hide, so a show still pending on the event
	 * thread is dropped once this is cleared.
	 */
	private boolean isShowing = false;
	private Boolean syncObj = false;
	
	final UYZEventListener eventListener = new UYZEventListener()
    {
	    @Override
        public void onS2Process (UDProxyDevice device,String step, XMLElement event)
	    {
	    	try
	    	{
	    		// Any step other than 4 hides the dialog.
	    		if(!step.equals("4")) {
	    			showDialog(false);
	    			return;
	    		}
	    		
	    		// An eventInfo element is unwrapped to its first child before the tag is checked.
	    		if(event.getTagName().equalsIgnoreCase("eventInfo")) {
	    			event = (XMLElement) event.getChildren().firstElement();
	    		}
	    		
	    		if(!event.getTagName().equalsIgnoreCase("verify")) {
	    			return;
	    		}
	    		
	    		final String deviceID = event.getProperty("id");
	    		// This key text is sent back unchanged when the user answers, so what is shown is
	    		// exactly what is verified.
	    		final String key = event.getProperty("key");
	    		resetDialog(deviceID, key);
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    		return;
	    	}
	    	
	    	showDialog(true);
	    }
    };
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	/**
	 * true shows and false hides, and repeated show requests are ignored while isShowing is set.
	 */
	public void showDialog(boolean _isModal)
	{
		synchronized(this.syncObj)
		{
			if(_isModal)
			{
				if (this.isShowing) return;
				this.isShowing = true;
				GUISystem.centerComponent(this,10,10);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (UYZS2VerifyDialog.this.isShowing)
							UYZS2VerifyDialog.super.setVisible(true);
					}
				});
			}	
			else
			{
				this.isShowing = false;
				// super skips the overridden setVisible, which would call back into this method.
				super.setVisible(false);
			}
		}
	}
	
	/**
	 * Every visibility change goes through showDialog, which keeps isShowing accurate.
	 */
	@Override
	public void setVisible(boolean _isModal)
	{
		showDialog(_isModal);
	}
	
	public void setModal(boolean _modal)
	{
		setModalityType(_modal?ModalityType.APPLICATION_MODAL:ModalityType.MODELESS);
	}
	
	public JButton createButton(String _label)
	{
		return GUISystem.createButton(_label);
	}
	
	JButton verifyButton;
	JButton rejectButton;
	JLabel headingLabel;
	JLabel keyLabel;
	String deviceId;
	/**
	 * Both hold the values from the latest verify event and are read when a button is pressed.
	 */
	String publicKey;
	
	final UYZ uyz;

	public UYZS2VerifyDialog(final UYZ _uyz)
	{
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		uyz = _uyz;
		deviceId = null;
		// Until the first verify event, the label and this field hold the text empty and deviceId
		// is null.
		publicKey = "empty";
		
		initComponents();
		initDialog();
		uyz.eventProcessor.addEventListener(eventListener);
	}

	void initComponents()
	{
		verifyButton = createButton("Verify");
		rejectButton = createButton("Reject");
		headingLabel = (JLabel) GUISystem.initComponent(new JLabel("Verify Key"));
		keyLabel = (JLabel) GUISystem.initComponent(new JLabel("empty"));

		verifyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// true accepts the key, and the reject button sends false; either way the dialog
				// then closes.
				uyz.restProcessor.s2VerifyPublicKey(deviceId, publicKey, true);
				showDialog(false);
			}
		});

		rejectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				uyz.restProcessor.s2VerifyPublicKey(deviceId, publicKey, false);
				showDialog(false);
			}
		});
	}
	

	
	/**
	 * The label is updated too, so the key shown matches the one a button will send.
	 */
	void resetDialog(String _deviceID, String _publicKey) {
		deviceId = _deviceID;
		publicKey = _publicKey;
		keyLabel.setText(publicKey);
		String label = "Z-Wave Device " + deviceId;
		headingLabel.setText(label);
	}


	void initDialog()
	{
		this.setTitle("Z-Wave S2 Secure Inclusion");
		// The html prefix makes the JLabel render this text as HTML.
		String reqDSK = "<html>Please verify the following matches the DSK for your device";

		Container contentPane = this.getContentPane();
		// set layout for container
		GridBagLayout gridBag = new GridBagLayout();

		contentPane.setLayout(gridBag);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		contentPane.add(headingLabel, c);
		
		c.gridy++;
		JPanel separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);

		c.insets.bottom = 5; c.insets.right = 5;
		c.gridy++;
		contentPane.add(GUISystem.initComponent(new JLabel(reqDSK)), c);
		
		c.gridy++;
		separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);
		
		c.gridy++;
		final JPanel dskPanel = new JPanel();
		dskPanel.setBorder(BorderFactory.createLoweredBevelBorder ());
		dskPanel.setBackground(GUISystem.EVEN_ROW_COLOR);
		dskPanel.setLayout(new FlowLayout());
		dskPanel.add(keyLabel);
		// The key box has a fixed preferred size of 420 by 32 pixels.
		dskPanel.setPreferredSize(new Dimension(420,32));
		contentPane.add(dskPanel, c);

		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);

		c.gridx = 0;c.gridy++;
		c.anchor = GridBagConstraints.CENTER;
		
		JPanel controlPanel = new JPanel();
		controlPanel.setOpaque(false);
		controlPanel.setLayout(new FlowLayout());
		controlPanel.add(verifyButton);
		controlPanel.add(rejectButton);
		contentPane.add(controlPanel, c);
		Dimension d = contentPane.getPreferredSize();

		// The window is the content's preferred size plus 132 wide and 60 high, with a minimum
		// height of 132.
		int width = d.width+132, height = d.height+60;
		d = new 	Dimension(width, height);
		super.setMinimumSize(new 	Dimension(width, 132));
		super.setSize(d);

	}
}
