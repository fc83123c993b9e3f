/*
 * Shows a dialog that reports a node's anti-theft lock state, mode, hint, manufacturer and entity
 * ID, and lets the user send an access code to unlock it. The constructor builds the widgets and
 * layout, then opens the dialog through showDialog. Query and Unlock each start a background
 * thread that calls the processor's query or unlock method for the node's address. The query reply
 * is parsed as XML and written into the shared info labels. The isShowing flag keeps repeated show
 * requests from opening the dialog more than once.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2HexStringWidget;
import com.telrenix.common.ui.widgets.UD2RadioButtonIndexWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.widgets.UDLabel;

import java.awt.Container;
import java.awt.Dialog;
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
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

@SuppressWarnings("unused")
public class UYZQuickAntiTheftUnlockDialog extends JDialog implements
		ActionListener {

	/**
	 * Width handed to the access-code widget in initComponents.
	 */
	private final int WIDGET_WIDTH = 300;
	/**
	 * Info labels show " - " until a query succeeds and queryInfo overwrites them.
	 */
	UDLabel stateLabel = newInfoLabel();
	UDLabel modeLabel = newInfoLabel();
	UDLabel hintTextLabel = newInfoLabel();
	UDLabel hintHexLabel = newInfoLabel();
	UDLabel mfgLabel = newInfoLabel();
	UDLabel entityLabel = newInfoLabel();
	/**
	 * Records the visibility last requested; showDialog reads and writes it only while holding
	 * syncObj.
	 */
	private boolean isShowing = false;
	private Boolean syncObj = false;
	JButton unlockButton;
	JButton queryButton;
	JButton cancelButton;
	UD2RadioButtonIndexWidget stringTypeWidget;
	UD2HexStringWidget hexStringWidget;
	UDLabel paramLabel;
	UDLabel signedLabel;
	JToggleButton signedToggleButton;

	/**
	 * Set once in the constructor; node.address selects the target of every processor call.
	 */
	final UYZ uyz;
	final UDNode node;

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!(e.getSource() instanceof JButton)) {
			return;
		}

		JButton b = (JButton) e.getSource();
		if (b == cancelButton) {
			showDialog(false);
			return;
		}

		// Runs the query on its own thread so the dialog keeps responding while it waits for the
		// reply.
		if (b == queryButton) { 
			new Thread() {
				public void run()
				{
					queryInfo();
				}
			}.start();
			
			return;
		} 

		if (b == unlockButton) {
			String s = hexStringWidget.getValue();
			int l = s.length();

			// Accepts an empty string or an even length of at most 20; for example, length 3 or 22
			// is rejected and nothing is sent.
			if (l > 20 || (l > 0 && l % 2 != 0)) {
				UDGuiUtil
						.errorDialog(
								this,
								"<html>"
										+ "The access code must be 10 characters or less, or,<br>"
										+ "an even number of up to 20 hexadecimal digits"
										+ "<br>" + "<br>",
								"Access code");

				return;
			}

			final String theString = s;
			System.out.println("\n AntiTheftUnlock");
			// After the unlock call returns, queryInfo runs again so the labels show the state
			// that results.
			new Thread() {
				public void run()
				{
					uyz.restProcessor.antiTheftUnlock_unlock(node.address,
							theString);

					queryInfo();
				}
			}.start();
		}
	}

	/**
	 * Gives every info label the same placeholder, font and row background.
	 */
	private UDLabel newInfoLabel() {
		UDLabel l = new UDLabel();
		l.setText(" - ");
		l.setFont(GUISystem.UD_FONT_DELICATE);
		l.setOpaque(true);
		l.setBackground(GUISystem.EVEN_ROW_COLOR);
		return l;
	}

	/**
	 * Returns without changing any label when the query yields null.
	 */
	void queryInfo() {
		String s = uyz.restProcessor.antiTheftUnlock_query(node.address);
		if (s==null) {
			return;
		}
		
		if (UYZ.debugLevel > 0)
			System.out.println("Anti-Theft Unlock: [" + s + "]");

		XMLElement el;

		// Any exception raised while parsing or reading the reply is caught here, so the labels
		// keep their earlier text.
		try {
			el = new XMLElement();
			el.parseString(s);

			// Follows the first child at each level until it reaches the antitheftunlock element,
			// so that element may be nested at any depth.
			while (!el.getTagName().equalsIgnoreCase("antitheftunlock")) {
				el = (XMLElement) el.getChildren().get(0);
			}

			s = el.getProperty("state", "");
			String state = "";

			// State and mode each map "0" and "1" to fixed words; any other value, including a
			// missing one, shows "Unknown".
			if (s.equals("0")) {
				state = "Unlocked";
			} else if (s.equals("1")) {
				state = "Locked";
			} else {
				state = "Unknown";
			}

			s = el.getProperty("mode", "");
			String mode = "";

			if (s.equals("0")) {
				mode = "Not restricted";
			} else if (s.equals("1")) {
				mode = "Restricted";
			} else {
				mode = "Unknown";
			}

			s = el.getProperty("hint", "");
			// A hint such as "0x41" becomes "41" before it is shown and converted.
			if (s.startsWith("0x")) {
				s = s.substring(2);
			}

			String hx = s;
			String tx = " ";
			String blank = " ";

			// If the hint is empty or converts to nothing, the text label shows a single space.
			if (hx.length() > 0) {
				tx = UDUtil.convertHexToText(hx);
				if (tx.length() == 0) {
					tx = blank;
				}
			}

			stateLabel.setText(blank + state);
			modeLabel.setText(blank + mode);
			hintHexLabel.setText(blank + hx);
			hintTextLabel.setText(blank + tx);
			mfgLabel.setText(blank + el.getProperty("mfg", ""));
			entityLabel.setText(blank + el.getProperty("entity", ""));
		} catch (Exception ex) {
		}
	}

	/*
	 * Dialog's boilerplate code
	 */
	public void showDialog(boolean show) {

		// Show requests are deduplicated: a second show while isShowing is true returns at once.
		synchronized (syncObj) {
			if (show) {
				if (isShowing) {
					return;
				}

				isShowing = true;

				GUISystem.centerComponent(this, 10, 10);
				// The show is deferred to the event thread and checks isShowing again, so a close
				// that arrives first keeps the dialog hidden.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						if (isShowing) {
							// Calls the superclass directly, because the overridden setVisible
							// would only route back into showDialog.
							UYZQuickAntiTheftUnlockDialog.super
									.setVisible(true);
						}
					}
				});

			} else {
				isShowing = false;
				super.setVisible(false);
			}
		}
	}

	@Override
	public void setVisible(boolean b) {
		// Routes every visibility change, including the constructor's, through showDialog's flag
		// handling.
		showDialog(b);
	}

	public void setModal(boolean b) {
		// true gives application-wide modality; false makes the dialog modeless.
		setModalityType(b ? Dialog.ModalityType.APPLICATION_MODAL
				: Dialog.ModalityType.MODELESS);
	}

	/****************************************************
	 * Create Button
	 * 
	 ****************************************************
	 */

	public JButton createButton(String label) {
		JButton b;
		// Registers this dialog as the listener, so actionPerformed receives every button built
		// here.
		b = GUISystem.createButton(label);
		b.addActionListener(this);
		return b;
	}

	private void addListeners() {
		stringTypeWidget.addValueChangeListener(new UD2WidgetListener<Integer>() {

			@Override
			public void onValueChange(UD2Widget<Integer> source, Integer value) {
				// Index 0 ("Hexadecimal") switches the code widget to hex mode, and any other
				// index switches it to text mode.
				if (value == 0) {
					hexStringWidget.setHexMode();
				} else {
					hexStringWidget.setTextMode();
				}
			}
		});
	}
	
	public UYZQuickAntiTheftUnlockDialog(UYZ uyz, UDNode node) {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		stringTypeWidget = new UD2RadioButtonIndexWidget(new String[] {
				"Hexadecimal", "Text" });
		this.uyz = uyz;
		this.node = node;
		// For a null node or a family ID other than "12", the constructor returns before building
		// the components, and the dialog is never shown.
		if (node == null || !node.getFamilyId().equals("12")) {
			return;
		}
		initComponents();
		initDialog();
		setVisible(true);
	}

	void initComponents() {

		
		stringTypeWidget = new UD2RadioButtonIndexWidget(new String[] {
				"Hexadecimal", "Text" });

		hexStringWidget = new UD2HexStringWidget(WIDGET_WIDTH, 1, 10);

		unlockButton = createButton(UDDriversNLS
				.getString("UNLOCK"));
		queryButton = createButton(UDDriversNLS
				.getString("QUERY"));
		cancelButton = createButton(UDDriversNLS
				.getString("CLOSE"));

		// The radio choice is set to match the widget's current mode before addListeners runs, so
		// this setValue reaches no listener.
		stringTypeWidget.setValue(hexStringWidget.isHex() ? 0 : 1);
		addListeners();
	}

	
	/****************************************************
	 * 
	 * Init Dialog
	 * 
	 ****************************************************** 
	 */
	void initDialog() {
		setTitle("Z-Wave Anti-Theft Unlock");

		Container p = getContentPane();
		p.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;

		c.gridx = 0;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.CENTER;
		
		// The node name spans all four columns and is centered above the rows.
		p.add(GUISystem.initComponent(new JLabel(node.name)), c);
		c.anchor = GridBagConstraints.PAGE_START;
		c.gridwidth = 1;
		c.gridy++;
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;

		JPanel s=new JPanel();
		s.setPreferredSize(new Dimension(10, 22));
		
		p.add(s,c); //Added space
		
		
		// Each label and value row gets 5 pixels of space below and to its right; these insets are
		// cleared after the access-code rows.
		c.insets.bottom = 5;
		c.insets.right = 5;

		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("State"), c);
		c.gridx = 2;
		p.add(stateLabel, c);

		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("Mode"), c);
		c.gridx = 2;
		p.add(modeLabel, c);

		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("Manufacturer"), c);
		c.gridx = 2;
		p.add(mfgLabel, c);
		
		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("Z-Wave Alliance Entity ID"), c);
		c.gridx = 2;
		p.add(entityLabel, c);
		
		
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;

		s=new JPanel();
		s.setPreferredSize(new Dimension(10, 22));
		
		p.add(s,c); //Added space
		
		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("Hint (text)"), c);
		c.gridx = 2;
		p.add(hintTextLabel, c);

		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("Hint (hexadecimal)"), c);
		c.gridx = 2;
		p.add(hintHexLabel, c);
		
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;

		s=new JPanel();
		s.setPreferredSize(new Dimension(10, 22));
		
		p.add(s,c); //Added space
		
		c.gridy++;
		c.gridx = 0;
		p.add(new UDLabel("Access Code"), c);
		c.gridx = 2;
		p.add(hexStringWidget, c);
		c.gridy++;
		c.gridx = 2;
		p.add(stringTypeWidget, c);
		
		c.insets.bottom = 0;
		c.insets.right = 0;

		
		/*********** SEPARATOR ************/
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;

		s=new JPanel();
		s.setPreferredSize(new Dimension(10, 22));
		
		p.add(s,c); //Added space
		
		/******* BUTTONS ******************/
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.CENTER;
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());

		buttonPanel.add(unlockButton);
		buttonPanel.add(queryButton);		
		buttonPanel.add(cancelButton);
		

		p.add(buttonPanel, c);

		Dimension ps = p.getPreferredSize();
		// Adds 132 to the preferred width and 60 to the preferred height; for example, a 400×300
		// preferred size gives a 532×360 dialog. The minimum height is 132.
		Dimension d = new Dimension(ps.width + 44 * 3, ps.height + 60);
		super.setMinimumSize(new Dimension(d.width, 44 * 3));
		super.setSize(d);
	}
}
