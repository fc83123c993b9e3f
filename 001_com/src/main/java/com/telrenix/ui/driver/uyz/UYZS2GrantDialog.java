/*
 * Shows a dialog where the user chooses which Z-Wave S2 security keys to grant a device during
 * inclusion, then sends that choice through the UYZ REST processor. The event listener handles S2
 * process events. A step 3 event with a grant element loads the device id and requested key mask
 * through resetDialog and shows the dialog, and any other step hides it. Checkbox state and the
 * key bit mask convert both ways through setWithMask and readMaskFromWidgets, and setWithMask
 * keeps checked boxes within the requested mask in reqMask. The PIN controls are enabled only
 * while S2 Access or S2 Authenticated is checked, and Done refuses to send a grant that needs a
 * PIN while the PIN is 0.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2CheckBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerLongWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UYZS2GrantDialog extends JDialog implements ActionListener
{

	private final int WIDGET_WIDTH = 120;
	/**
	 * Each bit of the key mask belongs to one checkbox, and the same values decode the requested
	 * mask and encode the granted one.
	 */
	private final long S0_BIT = 0x80;
	private final long S2_ACCESS_BIT = 0x04;
	private final long S2_AUTH_BIT = 0x02;
	private final long S2_UNAUTH_BIT = 0x01;
	/**
	 * Set from the moment a show is requested until a hide, so a second show is refused and a show
	 * still pending can be cancelled.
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
	    		// Any step other than 3 hides the dialog, so it stays open only while the process
	    		// is at the grant step.
	    		if(!step.equals("3")) {
	    			showDialog(false);
	    			return;
	    		}
	    		
	    		// A payload wrapped in an eventInfo element is unwrapped to its first child.
	    		if(event.getTagName().equalsIgnoreCase("eventInfo")) {
	    			event = (XMLElement) event.getChildren().firstElement();
	    		}
	    		
	    		// Step 3 events without a grant element leave the dialog as it is.
	    		if(!event.getTagName().equalsIgnoreCase("grant")) {
	    			return;
	    		}
	    		
	    		final String deviceID = event.getProperty("id");
	    		final int reqMask = UDUtil.parseInteger(event.getProperty("keymask"), 0);
	    		resetDialog(deviceID, reqMask);
	    	} catch(Exception e) {
	    		// On any failure, such as an event with no children, the dialog is not shown.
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
	 * Passing true shows the dialog and false hides it, despite the parameter name; modality is
	 * set only through setModal.
	 */
	public void showDialog(boolean _isModal)
	{
		synchronized(this.syncObj)
		{
			if(_isModal)
			{
				// Repeated step 3 events while the dialog is showing do not queue extra shows.
				if (this.isShowing) return;
				this.isShowing = true;
				GUISystem.centerComponent(this,10,10);
				// Display is deferred to the Swing event thread, and the isShowing check runs
				// there later, so a hide that arrives first cancels the pending show.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (UYZS2GrantDialog.this.isShowing)
							UYZS2GrantDialog.super.setVisible(true);
					}
				});
			}	
			else
			{
				this.isShowing = false;
				// super is needed because setVisible is overridden to call this method, and
				// calling the override here would loop.
				super.setVisible(false);
			}
		}
	}
	
	/**
	 * Swing code that calls setVisible also goes through showDialog, so isShowing stays in step
	 * with real visibility.
	 */
	@Override
	public void setVisible(boolean _isModal)
	{
		showDialog(_isModal);
	}
	
	/**
	 * true blocks the whole application, and false leaves the dialog modeless.
	 */
	public void setModal(boolean _modal)
	{
		setModalityType(_modal?ModalityType.APPLICATION_MODAL:ModalityType.MODELESS);
	}
	
	public JButton createButton(String _label)
	{
		return GUISystem.createButton(_label);
	}
	
	JButton doneButton;
	JButton selectAllButton;
	JButton selectNoneButton;
	UD2CheckBoxWidget s0CheckBox;
	UD2CheckBoxWidget s2AccessCheckBox;
	UD2CheckBoxWidget s2AuthCheckBox;
	UD2CheckBoxWidget s2UnauthCheckBox;
	JLabel headingLabel;
	JLabel pinLabel;
	UD2SpinnerLongWidget pinSpinner;
	String deviceId;
	int reqMask;
	
	final UYZ uyz;

	public UYZS2GrantDialog(final UYZ _uyz)
	{
		// Parented to whichever frame is active at construction, and kept above other windows.
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		uyz = _uyz;
		deviceId = null;
		reqMask = 0;
		
		// Components must exist before initDialog lays them out and before the listener can call
		// resetDialog, so the listener is registered last.
		initComponents();
		initDialog();
		uyz.eventProcessor.addEventListener(eventListener);
	}

	void initComponents()
	{
		doneButton = createButton(UDDriversNLS.getString("DONE"));
		selectAllButton = createButton("Select All");
		selectNoneButton = createButton("Select None");
		pinLabel = (JLabel) GUISystem.initComponent(new JLabel("Enter the device PIN"));
		pinSpinner = new UD2SpinnerLongWidget(0L, 0L, 65535L);
		s0CheckBox = new UD2CheckBoxWidget("S0");
		s2AccessCheckBox = new UD2CheckBoxWidget("S2 Access");
		s2AuthCheckBox = new UD2CheckBoxWidget("S2 Authenticated");
		s2UnauthCheckBox = new UD2CheckBoxWidget("S2 Unauthenticated");
		headingLabel = (JLabel) GUISystem.initComponent(new JLabel("S2 Requested Keys"));
		// reqMask is still 0 here, so every checkbox starts disabled and unchecked until a grant
		// event arrives.
		hideWithMask(reqMask);
		setWithMask(0);

		// Only the two boxes that decide whether a PIN is needed get this listener.
		UD2WidgetListener boxListener = new UD2WidgetListener<Boolean>() {
			public void onValueChange(
					UD2Widget<Boolean> _c,
					Boolean _v) {
				updatePinVisibility();
			}
			};

		s2AccessCheckBox.addValueChangeListener(boxListener);
		s2AuthCheckBox.addValueChangeListener(boxListener);

		doneButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The spinner range is 0 to 65535, and 0 counts as no PIN entered.
				final int pin = pinSpinner.getValue().intValue();
				final int grantReqMask = readMaskFromWidgets();
				int grantPin = 0;// only include PIN if PIN is needed
				// Example: with only S0 and S2 Unauthenticated checked, no PIN is needed, so 0 is
				// sent even if a number was typed.
				if (!needsPIN())
				{ // no pin needed
				}
				else if (pin == 0)
				{ // need pin, but empty pin? show error
					final String err = "<html>PIN is required if <b>S2 Access</b> or <b>S2 Authenticated</b> are selected";
					final String title = "PIN Required";
					// Returns without sending or hiding, so the user can enter a PIN and press
					// Done again.
					UDGuiUtil.errorDialog(err, title);
					return;
				}
				else
				{ // entered pin
					grantPin = pin;
				}
				uyz.restProcessor.s2GrantKeys(deviceId, grantReqMask, grantPin);
				showDialog(false);
			}
		});

		selectAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Together these make 0x87, and setWithMask cuts that down to the requested bits:
				// with a request of 0x81, only S0 and S2 Unauthenticated get checked.
				final int ALL_BITS = 
						(int) (S0_BIT | 
						S2_ACCESS_BIT |
						S2_AUTH_BIT | 
						S2_UNAUTH_BIT);
				setWithMask(ALL_BITS);
			}
		});

		selectNoneButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setWithMask(0);
			}
		});

	}
	
	boolean needsPIN() {
		final boolean s2Access = s2AccessCheckBox.getValue();
		final boolean s2Auth = s2AuthCheckBox.getValue();
		return (s2Access || s2Auth);
	}

	void updatePinVisibility() {
		final boolean show = needsPIN();
		pinLabel.setEnabled(show);
		pinSpinner.setEnabled(show);
	}

	/**
	 * Example: with S0 and S2 Access checked, the result is 0x80 | 0x04 = 0x84.
	 */
	int readMaskFromWidgets() {
		int ret = 0;
		if (s0CheckBox.getValue())
			ret |= S0_BIT;
		if (s2AccessCheckBox.getValue())
			ret |= S2_ACCESS_BIT;
		if (s2AuthCheckBox.getValue())
			ret |= S2_AUTH_BIT;
		if (s2UnauthCheckBox.getValue())
			ret |= S2_UNAUTH_BIT;
		return ret;
	}
	
	/**
	 * Nothing is hidden here. Each checkbox is enabled only if its bit is set in mask, and
	 * otherwise it stays visible but disabled.
	 */
	void hideWithMask(int mask) {
		s0CheckBox.setEnabled((mask & S0_BIT) != 0);
		s2AccessCheckBox.setEnabled((mask & S2_ACCESS_BIT) != 0);
		s2AuthCheckBox.setEnabled((mask & S2_AUTH_BIT) != 0);
		s2UnauthCheckBox.setEnabled((mask & S2_UNAUTH_BIT) != 0);
	}

	void setWithMask(int mask) {
		// Masking with reqMask keeps unrequested keys unchecked whatever the caller passes.
		mask &= reqMask;
		s0CheckBox.setValueSilent((mask & S0_BIT) != 0);
		s2AccessCheckBox.setValueSilent((mask & S2_ACCESS_BIT) != 0);
		s2AuthCheckBox.setValueSilent((mask & S2_AUTH_BIT) != 0);
		s2UnauthCheckBox.setValueSilent((mask & S2_UNAUTH_BIT) != 0);
		// The values above are set with setValueSilent, so the PIN controls are refreshed here
		// directly.
		updatePinVisibility();
	}
	/**
	 * Runs for each grant event. It stores the target device and requested mask, enables and
	 * checks exactly the requested keys, and clears the PIN so an earlier entry is not reused.
	 */
	void resetDialog(String _deviceID, int _reqMask) {
		deviceId = _deviceID;
		reqMask = _reqMask;
		hideWithMask(reqMask);
		setWithMask(reqMask);
		String label = "Z-Wave Device " + _deviceID + " is requesting the following";
		headingLabel.setText(label);
		pinSpinner.setValueSilent(0L);
		updatePinVisibility();
	}


	/**
	 * The grid holds the heading across four columns, the key checkboxes from highest to lowest
	 * security, Select All, Select None, the PIN label and spinner, and Done, with fixed-height
	 * empty panels as spacers.
	 */
	void initDialog()
	{
		this.setTitle("Z-Wave S2 Secure Inclusion");


		Container contentPane = this.getContentPane();
		// set layout for container
		GridBagLayout gridBag = new GridBagLayout();

		contentPane.setLayout(gridBag);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		c.gridx = 0; c.gridwidth = 4;
		c.anchor = GridBagConstraints.CENTER;
		contentPane.add(headingLabel, c);
		c.anchor = GridBagConstraints.PAGE_START;
		
		c.gridwidth = 1;
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		JPanel separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);

		// Checkbox and selection-button rows get 5 pixels of bottom and right spacing, reset to 0
		// before the PIN section.
		c.insets.bottom = 5; c.insets.right = 5;
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		contentPane.add(s2AccessCheckBox, c);
		c.gridx = 1;
		contentPane.add(new JLabel("Highest security"), c);
		c.gridy++;
		c.gridx = 0;
		contentPane.add(s2AuthCheckBox, c);
		c.gridy++;
		c.gridx = 0;
		contentPane.add(s2UnauthCheckBox, c);
		c.gridy++;
		c.gridx = 0;
		contentPane.add(s0CheckBox, c);
		c.gridx = 1;
		contentPane.add(new JLabel("Lowest security"), c);
		
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		contentPane.add(selectAllButton, c);
		
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		contentPane.add(selectNoneButton, c);
		
		c.insets.bottom = 0; c.insets.right = 0;
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);

		c.gridy++;
		c.gridx = 0;
		contentPane.add(pinLabel, c);	
		
		c.gridy++;
		contentPane.add(pinSpinner, c);
				
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		separator = new JPanel(); separator.setPreferredSize(new Dimension(10,22));
		contentPane.add(separator, c);

		c.gridx = 0;c.gridy++;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.CENTER;
		
		JPanel controlPanel = new JPanel();
		controlPanel.setOpaque(false);
		controlPanel.setLayout(new FlowLayout());
		controlPanel.add(doneButton);
		contentPane.add(controlPanel, c);
		Dimension d = contentPane.getPreferredSize();

		// Pads the laid-out size. Example: a preferred 300 by 400 gives a 432 by 460 window with a
		// minimum of 432 by 132.
		int width = d.width+132, height = d.height+60;
		d = new 	Dimension(width, height);
		super.setMinimumSize(new 	Dimension(width, 132));
		super.setSize(d);

	}


}
