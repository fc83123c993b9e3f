/*
 * Diagnostic dialog that lets the user pick one of UYBXRay's entries, for a node or as global
 * entries when no node is given. It fetches the entry through the UYB REST processor on a worker
 * thread and shows the reply in a read-only fixed-font pane. XML replies are reparsed and
 * reserialized before display, and the last reply is kept for the clipboard button. The
 * constructor must run initComponents before initDialog, since the layout adds the widgets created
 * there. Showing goes through showDialog, which defers the real setVisible to the event thread.
 */
package com.telrenix.ui.driver.uyb;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerLongWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.driver.uyb.UYBXRay.Entry;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Container;
import java.awt.Dialog;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class UYBXRayDialog extends JDialog implements ActionListener {
	/**
	 * Holds the requested visibility; the deferred show reads it again, so a hide issued before
	 * that show runs cancels it.
	 */
	private boolean				isShowing					= false;
	private Boolean				syncObj						= false;
	
	/**
	 * Written by the fetch thread and read by the clipboard button; null until the first reply
	 * arrives.
	 */
	String 						clipboardContent;
	
	JButton 					clipboardButton;
	JButton 					doneButton;
	JButton						goButton;
	
	UD2ComboBoxWidget<Entry>	cmdComboBox;

	/** The heading. */
	JLabel 						headingLabel;
	
	UD2SpinnerLongWidget		uidSpinner;
	JLabel 						uidLabel;
	
	JTextPane 					contentTextPane;

	final UYB					uyb;
	/**
	 * Used only in the console log; the request itself builds the same "/rest/" prefix inline.
	 */
	final String				urlRoot 					= "/rest/";
	
	String						nodeAddr;
	String						uid;
	UYBXRay				xray;
	
	/**
	 * Returns null for a null address without touching firstDevice.
	 */
	private UDNode getNode(String nodeAddr ) {
		return nodeAddr != null ? UDControlPoint.firstDevice.getNode (  nodeAddr ) : null;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	
	/**
	 * Showing while already showing does nothing. A show centers the dialog, then queues the
	 * actual setVisible(true) on the event thread. A hide clears the flag and calls the superclass
	 * directly, because this class's setVisible would loop back here.
	 */
	public void showDialog(boolean show) {
		synchronized (syncObj) {
			if (show) {
				if (!isShowing) {
					isShowing = true;
					GUISystem.centerComponent(this, 10, 10);

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							if (isShowing)
								UYBXRayDialog.super.setVisible(true);
						}
					});
				}
			} else {
				isShowing = false;
				super.setVisible(false);
			}
		}
	}
	
	/**
	 * Routes every visibility change, including the constructor's, through showDialog.
	 */
	@Override
	public void setVisible(boolean show) {
		showDialog(show);
	}

	@Override
	public void setModal(boolean modal) {
		setModalityType(modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
	}

	public JButton createButton(String text) {
		return GUISystem.createButton(text);
	}
	
	/**
	 * Escapes text with UDUtil.toXmlText and wraps it in an html pre block; null renders as the
	 * word null.
	 */
	private String textToHtml(String text) {
		StringBuilder builder = new StringBuilder( "<html><pre>" );
		builder.append( UDUtil.toXmlText(text == null ? "null" : text) );
		builder.append( "</pre>" );
		return builder.toString();
	}

	/**
	 * nodeAddr must be assigned before initComponents, since buildEntries reads it to fill the
	 * combo box.
	 */
	public UYBXRayDialog(UYB uyb, String nodeAddr) {
		super(GUISystem.getActiveFrame());
		this.uyb = uyb;
		this.nodeAddr = nodeAddr;
		
		uid = null;
		xray = new UYBXRay();
		
		// instantiate the components
		initComponents();
		// build the dialog, lay out the components
		initDialog();
		// and show it
		setVisible(true);
	}

	void initComponents() {
		clipboardButton = createButton(null);
		clipboardButton.setIcon(GUISystem.clipboardIcon);

		doneButton = createButton(UDDriversNLS.getString("DONE"));
		goButton = createButton("Go");

		uidLabel = (JLabel) GUISystem.initComponent(new JLabel("Zigbee Device ID"));
		uidSpinner = new UD2SpinnerLongWidget(1L, 1L, 255L);
		
		clipboardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					GUISystem.getClipboard().setClipboardContents(clipboardContent);
				} catch (Exception e1) {
				}
			}
		});
		
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDialog(false);
			}
		});
		
		// With no selection nothing happens. Otherwise the pane shows a loading note and the
		// request runs on a new thread, so the event thread is not blocked.
		goButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final Entry e1 = cmdComboBox.getValue();
				if ( e1 == null)
					return;
				
				contentTextPane.setContentType("text/plain");
				contentTextPane.setText("... Loading");
				
				new Thread() {
					public void run() {
						String str;
						try {
							// For the "Node Info" entry and address "A1" this requests
							// "/rest/nodes/A1".
							str = uyb.restProcessor.submitRest("/rest/" + e1.url);
						} catch (Exception e) {
							return;
						}
						
						if(str == null)
							str = "null";
						
						// If parsing fails the raw reply is kept, so malformed XML is still shown
						// as text.
						if ( e1.isXml ) {
							try {
								XMLElement xml = new XMLElement(new Properties(), false, false);
								xml.parseString(str);
								str = xml.toString();
							} catch (Exception e) {
								//never mind
							}
						} 
						
						final String finalOutput = str;
						
						clipboardContent = str;
						System.out.println("================================");
						System.out.println("URL: " + urlRoot + e1.url + "\n-----\n" + str + "\n");
						System.out.println("================================");
						
						// Swing components are updated back on the event thread; the content type
						// follows the entry's XML flag.
						SwingUtilities.invokeLater(new Runnable() {
							@Override 
							public void run() {
								contentTextPane.setContentType( e1.isXml ? "text/xml" : "text/plain"  );
								contentTextPane.setText(finalOutput == null ? "null" : finalOutput);
							}
						});
					}
				}.start();
			}
		});
		
		Entry[] entries = xray.buildEntries(nodeAddr);
		cmdComboBox = new UD2ComboBoxWidget<Entry>( entries );
		
		contentTextPane = new JTextPane();
		contentTextPane.setContentType("text/plain");
		contentTextPane.setFont(GUISystem.UD_FONT_FIXED);
		contentTextPane.setEditable(false);
		// A null background makes the pane take its parent's background.
		contentTextPane.setBackground(null);
		contentTextPane.setBorder(null);
	}

	void initDialog() {
		setTitle(nodeAddr != null ? "Zigbee X-Ray for " + nodeAddr : "Zigbee X-Ray");
		if ( nodeAddr != null)
			contentTextPane.setText("\n\n Display detailed low-level information for " + nodeAddr);
		else
			contentTextPane.setText("\n\n Display detailed low-level information");
		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		JScrollPane tableScrollPane = new JScrollPane(contentTextPane);
		tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
		
		// Row 0 holds the combo box, the Go button and a panel with the copy and Done buttons, in
		// columns 1 to 3. Row 1 holds the scrolling pane across those columns, and only it has
		// weight, so it takes all extra space.
		c.gridx = 0;
		c.gridy = 0;

		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		c.insets.bottom = 5;
		c.insets.right = 5;

		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.anchor = GridBagConstraints.LINE_START;
		pane.add(cmdComboBox, c);

		c.gridx = 2;
		pane.add(goButton, c);
		
		c.gridx = 3;
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(clipboardButton );
		buttonPanel.add( doneButton );

		c.anchor = GridBagConstraints.LINE_END;
		pane.add(buttonPanel, c);

		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 1;
		c.gridwidth = 3;
		c.weightx = 1;
		c.weighty = 1;
		pane.add(tableScrollPane, c);

		// Minimum width is the laid-out preferred width plus 100 (a preferred width of 600 gives
		// 700), with a minimum height of 132. The starting size is fixed at 1000 by 1000.
		Dimension d  = pane.getPreferredSize();
		int w = d.width + 100;
		d = new Dimension(1000, 1000);
		
		super.setMinimumSize(new Dimension(w, 132));
		super.setSize(d);
	}
}
