/*
 * Shows a resizable dialog that runs diagnostic REST queries, either for one node address or with
 * no node, and displays the raw replies. The constructor stores the controller and address and
 * builds the query entries from UYZXRay. It then wires the widgets in initComponents and lays them
 * out in initDialog before showing itself. Pressing Go sends the chosen entry's URL under /rest/
 * through the controller's REST processor on a background thread. The reply is re-serialized if it
 * is XML, kept for the clipboard button, printed to standard output and posted back to the pane on
 * the Swing event thread.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerLongWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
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
public class UYZXRayDialog extends JDialog implements ActionListener {
    private final int WIDGET_WIDTH = 120;
	
	private final long S0_BIT = 0x80;
	private final long S2_ACCESS_BIT = 0x4;
	private final long S2_AUTH_BIT   = 0x2;
	private final long S2_UNAUTH_BIT = 0x1;

	/*
	 * Visibility is tracked with a flag; the dialog is positioned first and then
	 * shown only from an invokeLater().
	 * */
	private boolean isShowing = false;
	/**
	 * Lock object for showDialog; the flag updates and the hide call run while holding it.
	 */
	private Boolean syncObj = false ;

	/**
	 * Text of the last Go reply, written by the worker thread and copied by the clipboard button;
	 * it stays null until a reply arrives.
	 */
	String clipboardContent;
	JButton clipboardButton;
	JButton doneButton;
	JButton goButton;
	UD2ComboBoxWidget<UYZXRay.Entry> cmdComboBox;
	JLabel headingLabel;
	
	UD2SpinnerLongWidget uidSpinner;
	JLabel uidLabel;

	JTextPane contentTextPane;
	
	/**
	 * Node address given to the constructor; null means the title and queries are not tied to one
	 * node.
	 */
	String nodeAddr;
	String uid;
	final UYZ uyz;
	UYZXRay xray; 
	/**
	 * Prefix joined to each entry's url, so an entry url "abc" is requested as "/rest/abc".
	 */
	final String urlRoot = "/rest/";

    private UDNode getNode(String addr) {
        return (addr != null) ? UDControlPoint.firstDevice.getNode(addr) : null;
    }

	
    /**
     * The buttons use their own anonymous listeners, so this class-level handler does nothing.
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Showing sets the flag, centres the dialog and defers the real setVisible(true) to the event
     * thread. The deferred task checks the flag again, so a hide that lands before it runs keeps
     * the dialog hidden. A second show while the flag is set does nothing, and hiding clears the
     * flag and hides at once.
     */
    public void showDialog(boolean showIt) {

		synchronized (syncObj) {
			if (showIt) {
				if (!isShowing) {
					isShowing = true;
					GUISystem.centerComponent(this, 10, 10);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (isShowing)
								UYZXRayDialog.super.setVisible(true);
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
     * Routes every visibility change, including the constructor's own call, through the flag logic
     * in showDialog.
     */
    public void setVisible(boolean b) {
        showDialog(b);
    }

    /**
     * Maps true to application-modal, which blocks input to the application's other windows while
     * shown, and false to modeless.
     */
    public void setModal(boolean isModal) {
        setModalityType(isModal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
    }

    public JButton createButton(String label) {
        return GUISystem.createButton(label);
    }

    /**
     * Wraps the text in a pre block after passing it through UDUtil.toXmlText; null input is shown
     * as the word null.
     */
    private String textToHtml(String input) {
        if (input==null) {
            input = "null";
        }
        StringBuilder sb = new StringBuilder("<html><pre>");
        sb.append(UDUtil.toXmlText(input));
        sb.append("</pre>");
        return sb.toString();
    }
    
	/**
	 * The address must be stored before initComponents, which builds the query entries from it.
	 * The components must exist before initDialog sets their text and lays them out.
	 */
	public UYZXRayDialog(final UYZ uyz, String nodeAddr) {
		super(GUISystem.getActiveFrame());

		this.uyz = uyz;
		this.nodeAddr = nodeAddr;
		this.uid = null;
		
		xray = new UYZXRay();

		initComponents();
		initDialog();
		setVisible(true);
		
	}
	
	void initComponents() {
		
		clipboardButton = createButton(null);
		clipboardButton.setIcon(GUISystem.clipboardIcon);
		doneButton = createButton(UDDriversNLS.getString("DONE"));
		goButton = createButton("Go");
		
		uidLabel = (JLabel) GUISystem.initComponent(new JLabel(
				"Z-Wave Device ID"));
		// Spinner for a device ID from 1 to 255, starting at 1.
		uidSpinner = new UD2SpinnerLongWidget(1L, 1L, 255L);
		
		clipboardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Any failure while copying is ignored.
				try {

					GUISystem.getClipboard().setClipboardContents(clipboardContent);
				} catch (Exception e) {
					return;
				}

			}
		});

		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				showDialog(false);
			}
		});
		goButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Nothing happens when no entry is selected.
				final UYZXRay.Entry e = cmdComboBox.getValue();
				if ( e == null) 
					return;
				
				// Switches back to plain text before the loading message, since the previous reply
				// may have left an XML content type.
				contentTextPane.setContentType("text/plain");
				contentTextPane.setText("... Loading");
				
				// The REST call runs on its own thread so the event thread stays free while
				// waiting for the reply.
				new Thread() {
					public void run() {
						String output;
						try {
							output = uyz.restProcessor.submitRest(new StringBuilder(urlRoot).append(e.url).toString());
						} catch (Exception e) {
							return;
						}
						if ( output == null)
							output = "null";
						
						// PRETTY PRINT
						if ( e.isXml) {
							try {
								// Parses the reply with NanoXML and writes it back out; if parsing
								// throws, the raw reply is kept unchanged.
								XMLElement xml = new XMLElement(new Properties(), false, false);
								xml.parseString(output);
								output = xml.toString();
							}
							catch (Exception e) {
								// do nothing
							}
						}
						// Copied into a final local so the event-thread runnable below can capture
						// it.
						final String finalOutput = output;
						
						// FOR COPYING TO CLIPBOARD
						clipboardContent = output;
						
						// FOR PRINTING TO CONSOLE
						System.out.println("================================");
						System.out.println("URL: " + urlRoot+e.url + "\n-----\n"+output + "\n");
						System.out.println("================================");
						
						// Swing components are updated only on the event thread, so the pane's
						// type and text are set through invokeLater.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								contentTextPane.setContentType(e.isXml ? "text/xml" : "text/plain");
								contentTextPane.setText(finalOutput == null ? "null" : finalOutput);

							}
							});
						
						
					}
				}.start();
			}
		});
		
		
		// One combo-box item per query entry built for this node address. The Go listener reads
		// cmdComboBox only when pressed, so the box can be created after the listener is
		// registered.
		UYZXRay.Entry entries[] = xray.buildEntries(nodeAddr);
		
		cmdComboBox = new UD2ComboBoxWidget<UYZXRay.Entry>(entries);
		
		contentTextPane = new JTextPane();
		contentTextPane.setContentType("text/plain");				
		contentTextPane.setFont(GUISystem.UD_FONT_FIXED);	
		contentTextPane.setEditable(false);		
		// A null background makes the pane use its parent's background.
		contentTextPane.setBackground(null);
		contentTextPane.setBorder(null);
		
	}
	
	void initDialog() {
		
		setTitle((nodeAddr != null ?
                ("Z-Wave X-Ray for " + nodeAddr) :
                "Z-Wave X-Ray"));

		if ( nodeAddr != null)
			contentTextPane.setText("\n\n Display detailed low-level information for " + nodeAddr);
		else
			contentTextPane.setText("\n\n Display detailed low-level information");

		// layout
		Container pane = this.getContentPane();
		// Row 0 holds the combo box, the Go button and a panel with the clipboard and Done buttons
		// in columns 1 to 3. Row 1 holds the scroll pane spanning those three columns, and column
		// 0 stays empty.
		pane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		// embed context display
		
		JScrollPane sp = new JScrollPane(contentTextPane); 
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		gbc.gridx = 0; gbc.gridy = 0; 
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;

		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 1; 
		
		gbc.anchor = GridBagConstraints.LINE_START;
		
		pane.add(cmdComboBox,gbc);
		gbc.gridx = 2;	pane.add(goButton,gbc);
		gbc.gridx = 3; 
		
		JPanel buttonsJp = new JPanel();
		buttonsJp.add(clipboardButton);
		buttonsJp.add(doneButton);

		gbc.anchor = GridBagConstraints.LINE_END;
		pane.add(buttonsJp,gbc);		

		// The reply area fills both directions and takes all extra width and height, so resizing
		// the dialog grows only the text area.
		gbc.gridy ++;gbc.fill = GridBagConstraints.BOTH;
		
		gbc.gridx = 1;gbc.gridwidth = 3;  gbc.weightx = 1.0;gbc.weighty = 1.0;
		pane.add(sp,gbc);

		// Minimum width is the preferred width of the laid-out rows plus 100 pixels; a preferred
		// width of 500 gives a minimum of 600.
		int minWidth = pane.getPreferredSize().width + 100;
		int minHeight = 132;
		Dimension dims = new Dimension(1000,1000);
		
		super.setMinimumSize(new Dimension(minWidth, minHeight));
		
		// Starting size is 1000 by 1000, which exceeds the minimum unless the rows prefer more
		// than 900 pixels of width.
		super.setSize(dims);

	}

}
