/*
 * Shows low-level data for an optional node address: the user picks an entry built by U7XRay, and
 * Go fetches that entry's REST path on a background thread. XML replies are reparsed, and the text
 * is put in a read-only pane and kept for the clipboard button. The constructor builds the
 * widgets, lays them out and then shows the dialog. Every visibility change goes through
 * showDialog, which records the request under a lock and defers the real show to the event thread.
 */
package com.telrenix.ui.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerLongWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.u7.U7Global;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")

public class U7XRayDialog extends JDialog implements ActionListener {

	/**
	 * Requested visibility. The deferred show checks it again, so a hide that comes before that
	 * show runs keeps the dialog hidden.
	 */
	private boolean isShowing = false;
	private Boolean syncObj = Boolean.valueOf(false);
	/**
	 * Text of the last fetch. The worker thread writes it and the clipboard button copies it, so
	 * it is null until a fetch completes.
	 */
	String clipboardContent;
	JButton clipboardButton, doneButton, goButton;
	UD2ComboBoxWidget<U7XRay.Entry> cmdComboBox;
	JLabel headingLabel;
	
	UD2SpinnerLongWidget uidSpinner;
	JLabel uidLabel;
	JTextPane contentTextPane;
	String nodeAddr;
	String uid;
	U7XRay xray;
	
	/**
	 * Prefix joined to an entry's url, so an entry url of "x" is requested as "/rest/x".
	 */
	final String urlRoot = "/rest/";
	
	/**
	 * Returns null for a null address; otherwise it looks the address up on the first
	 * control-point device.
	 */
	private UDNode getNode(final String address) {
		if (address != null) {
			return UDControlPoint.firstDevice.getNode(address);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Shows and hides the dialog.
	 * 
	 * @param show
	 *            true to show the dialog, false to hide it
	 */
	public void showDialog(final boolean show) {
		// Serializes show and hide requests so the flag and the scheduling stay consistent.
		synchronized (syncObj) {
			if (show) {
				if (!isShowing) {
					
					isShowing = true;
					GUISystem.centerComponent(this, 10, 10);
					// The show is posted to the event thread, so a later hide can still cancel it
					// by clearing isShowing.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							if (isShowing)
								U7XRayDialog.super.setVisible(true);
						}

					});

				}
			} else {
				isShowing = false;
				// Calls super directly because the overridden setVisible routes back into
				// showDialog and would recurse.
				super.setVisible(false);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Sends every visibility change, including the constructor's, through showDialog so
		// isShowing tracks it.
		showDialog(visible);
	}

	/**
	 * Sets the modality of the dialog
	 * @param modal true for application modal, false for modeless
	 */
	public void setModal(boolean modal) {
		// true blocks input to all other windows of the application; false blocks none.
		setModalityType((modal) ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	}
	
	public JButton createButton(final String txt) {
		return GUISystem.createButton(txt);
	}
	private String textToHtml (final String text) {
		// Null becomes the text "null", and the text is passed through UDUtil.toXmlText and
		// wrapped in pre so its line breaks and spacing are kept.
		return "<html><pre>"+ UDUtil.toXmlText(text == null? "null" : text)+"</pre>";
	}

	/** 
	 * Builds the dialog
	 */
	public U7XRayDialog (final String nodeAddr) {
		super(GUISystem.getActiveFrame());
		this.nodeAddr = nodeAddr;
		this.uid = null; 
		this.xray = new U7XRay();
		// initComponents must come first, because initDialog lays out and writes text into the
		// widgets it creates.
		this.initComponents();
		this.initDialog();
		setVisible(true);
	}
	
	void initComponents () {
		// Null text gives an icon-only button.
		this.clipboardButton = createButton(null);
		this.clipboardButton.setIcon(GUISystem.clipboardIcon);
		this.doneButton = createButton(UDDriversNLS.getString("DONE"));
		this.goButton = createButton("Go");
		this.uidLabel = (JLabel)GUISystem.initComponent(new JLabel("Z-Wave Device ID"));
		// Spinner range is 1 to 255, starting at 1.
		this.uidSpinner = new UD2SpinnerLongWidget(1l, 1l, 255l);
		
		this.clipboardButton .addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					// Any clipboard failure is ignored.
					GUISystem.getClipboard().setClipboardContents(clipboardContent);
				} catch (Exception e) {}
			}
		});
		this.doneButton .addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				showDialog(false);
			}
		});
		this.goButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, Go does nothing.
				final U7XRay.Entry e1 = cmdComboBox.getValue();
				if (e1 == null) return;
				contentTextPane.setContentType("text/plain");
				contentTextPane.setText("... Loading");
				// The REST call runs off the event thread so the dialog stays responsive while it
				// loads.
				new Thread() {
					public void run () {
						String s=null;
						try {
							s=U7Global.inst().rest.submitRest(urlRoot + e1.url);
						}
						catch (Exception ex) {
							// If the request throws, the pane is not updated.
							return;
						}
						// A null reply is shown and copied as the text "null".
						s = s==null?"null":s;
						if (e1.isXml) {
							try {
								// XML entries are parsed and serialized again with nanoxml; if
								// parsing fails, the raw reply is kept.
								XMLElement xml = new XMLElement(new Properties(), false, false);
								xml.parseString(s);
								s = xml.toString();
							}
							catch (Exception ex) {
							}
						}
						final String finalOutput = s;
						clipboardContent=s;
						System.out.println("================================");
						System.out.println("URL: " + urlRoot + e1.url + "\n-----\n" + s + "\n");
						System.out.println("================================");
						// Pane updates are posted back to the event thread, since Swing components
						// are not touched from the worker.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								contentTextPane.setContentType(e1.isXml?"text/xml":"text/plain");
								contentTextPane.setText(finalOutput == null?"null": finalOutput);
							}
						});
					}
				}.start();
			}
		});
		
	   
		// Entries are built for nodeAddr, which may be null.
		U7XRay.Entry entries[] = this.xray.buildEntries(this.nodeAddr);
		this.cmdComboBox = new UD2ComboBoxWidget<U7XRay.Entry>(entries);
		this.contentTextPane = new JTextPane();
		this.contentTextPane.setContentType("text/plain");
		this.contentTextPane.setFont(GUISystem.UD_FONT_FIXED);
		this.contentTextPane.setEditable(false);
		this.contentTextPane.setBackground(null);
		this.contentTextPane.setBorder(null);
	}

	/**
	 * Initializes the dialog UI
	 */
	void initDialog() {
		// The title and the intro text include the node address only when one was given.
		setTitle(this.nodeAddr != null ? "Z-Wave X-Ray for "+this.nodeAddr : "Z-Wave X-Ray"); 
		if (this.nodeAddr != null) {
			this.contentTextPane.setText("\n\n Display detailed low-level information for " + this.nodeAddr);
		}
		else {
			this.contentTextPane.setText("\n\n Display detailed low-level information");
		}
		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		

		JScrollPane histScrollPane = new JScrollPane(contentTextPane);
		histScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		histScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		
		final int row1 = 0;
		c.gridx = 0;
		c.gridy = row1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		c.insets.bottom = 5;
		c.insets.right = 5;
		
		// These replace the fill and gridx set just above, so row 0 starts at column 1: the combo
		// box, then Go in column 2, then a panel with Copy and Done in column 3.
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.anchor = GridBagConstraints.LINE_START;

		pane.add(this.cmdComboBox, c);

		c.gridx = 2;
		pane.add(this.goButton, c);
		
		c.gridx = 3;
		
		JPanel p = new  JPanel ();
		p.add(this.clipboardButton);
		c.anchor = GridBagConstraints.LINE_END;
		p.add(this.doneButton);
		pane.add(p, c);
		
		// Row 1 holds the scroll pane across columns 1 to 3, and its weights of 1.0 give it all
		// the extra space.
		c.gridy ++;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 1;
        c.gridwidth = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
		
		pane.add(histScrollPane, c);
	
		
		// The minimum width is the laid-out preferred width plus 100 pixels, the minimum height is
		// 132, and the first size is 1000 by 1000.
		final int w = pane.getPreferredSize().width + 100;
		final Dimension size = new Dimension(1000, 1000);

		super.setMinimumSize(new Dimension(w, 132));
		super.setSize(size);
	}
}
