/*
 * Edits one custom notification, with From, Subject, Body and MIME type, in a modal dialog and
 * converts it to and from a UDContentListEntry. populate fills the fields from an entry, and
 * showDialog(true) shows the dialog asynchronously. OK, Cancel or closing the window hides it and
 * sets wasCancelled, after which the caller reads wasCancelled and calls createEntry. A focus
 * listener remembers the last of the three text fields used, so Add Variable can insert the chosen
 * variable's value at that field's caret, taken from whichever variable list is selected.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2RadioButtonWidget;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.lists.UDContentListVariables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NotificationContentDialog extends JDialog {

	/**
	 * Attached to the From, Subject and Body fields only, so lastTextFocus keeps pointing at the
	 * last of them even after focus moves to the combos or the Add Variable button.
	 */
	private FocusListener focusListener = new FocusListener() {
		@Override
		public void focusGained(FocusEvent fe) {
			lastTextFocus = (Component) fe.getComponent();
		}
		@Override
		public void focusLost(FocusEvent fe) {}			
	};

	/**
	 * Declared before the buttons because field initializers run in order, and newButton registers
	 * this listener on each button as it is created.
	 */
	Actions actions = new Actions();
	/**
	 * Null until one of the three text fields first gains focus; while null, Add Variable inserts
	 * nothing.
	 */
	Component lastTextFocus;
	private boolean wasCancelled;
	JButton okButton = newButton("Ok");

	JButton cancelButton = newButton("Cancel");


	JButton variablesButton = newButton("Add Variable");

	String title = "Custom Notification";
	/**
	 * Set while a show is pending or visible; it blocks repeated shows and lets a hide stop a show
	 * that has not run yet.
	 */
	private boolean isShowing = false;
	JPanel optionsPanel = new JPanel();
	UD2RadioButtonWidget<NVP> mimeTypeRadioButtons;
	JTextField fromTextField = new JTextField();
	JTextArea subjectTextArea = new JTextArea();
	JTextArea bodyTextArea = new JTextArea();
	JComboBox variablesComboBox = new JComboBox();
	JComboBox variableListComboBox;
	/**
	 * Maps each MIME value such as "text/html" to its option, so populate can select the radio
	 * button for a stored type.
	 */
	TreeMap<String, NVP> mimeTypeMap = new TreeMap<String, NVP>();
	final NVP mimeDefault;

	private JButton newButton(String name) {
		JButton btn = GUISystem.createButton(name);
		btn.addActionListener(actions);
		return btn;
	}

	public boolean wasCancelled() {
		return wasCancelled;
	}

	public void showDialog(boolean flag) {

		if (flag) { 

			// A second showDialog(true) while already showing does nothing and leaves wasCancelled
			// untouched.
			if (!isShowing) {
				wasCancelled = false;
				isShowing = true;
				GUISystem.centerComponent(this, 10,10);
				// The dialog is modal, so setVisible(true) blocks until it closes; running it on a
				// separate thread lets showDialog return at once. The variable list is refreshed
				// first so it reflects the current list selection. Both run on the event thread,
				// after the caller's own setVisible(true) that waits for the close; the show not
				// once the dialog was closed.
				Thread t = new Thread() {
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								populateVarComboBox();
								if (isShowing) setVisible(true);
							}
						});
					}
				};



				t.start();
			}

		} else {
			setVisible(false);
			// Clearing the flag after hiding also stops a queued show from making the dialog
			// visible again.
			isShowing = false;
		}
	}

	public void populate(UDContentListEntry entry) {
		// The fields are cleared first, so a value missing from the entry does not keep text from
		// a previous entry.
		fromTextField.setText("");
		subjectTextArea.setText("");
		bodyTextArea.setText("");

		UDContentListValue v = entry.getValue(UDContentListValue.Notification.FROM);		
		if (v != null) {
			String from = v.getValue();
			if (from != null) {
				fromTextField.setText(v.getValue(""));
			}
		}

		v = entry.getValue(UDContentListValue.Notification.SUBJECT);		
		if (v != null) {
			String sub = v.getValue();
			if (sub != null) {
				subjectTextArea.setText(v.getValue(""));
			}
		}

		v = entry.getValue(UDContentListValue.Notification.BODY);		
		if (v != null) {
			String body = v.getValue();
			if (body != null) {
				bodyTextArea.setText(v.getValue(""));
			}
		}

		// Name "Alarm" and id 7 give the title "Custom Notification 'Alarm' [7]"; an empty name,
		// or an id of 0 or less, drops that part.
		StringBuffer buf = new StringBuffer(title);
		if (!(entry.getName() == null) && entry.getName().length() > 0) {
			buf.append(" '").append(entry.getName()).append("'");
		}
		if (entry.getId() > 0) {
			buf.append(String.format(" [%d]", entry.getId()));
		}

		this.setTitle(buf.toString());

		v = entry.getValue(UDContentListValue.Notification.MTYPE);

		// An entry without a MIME type selects the Text option; a stored type that is not one of
		// the three options leaves the radio selection as it was.
		String s = v==null ? mimeDefault.value : v.getValue();
		NVP nvp = mimeTypeMap.get(s);
		if (nvp != null) {
			mimeTypeRadioButtons.setValue(nvp);
		}


	}

	/**
	 * The MIME type is added first, and only when a radio button is selected; From, Subject and
	 * Body are always added, even when empty.
	 */
	public UDContentListEntry createEntry(int entryId, String name){
		UDContentListEntry entry = new UDContentListEntry(entryId, name);
		NVP nvp = mimeTypeRadioButtons.getValue();
		UDContentListValue from = new UDContentListValue(UDContentListValue.Notification.FROM, fromTextField.getText());
		UDContentListValue subject = new UDContentListValue(UDContentListValue.Notification.SUBJECT, subjectTextArea.getText());
		UDContentListValue body = new UDContentListValue(UDContentListValue.Notification.BODY, bodyTextArea.getText());
		if (nvp != null) {
			entry.addValue(new UDContentListValue(UDContentListValue.Notification.MTYPE, nvp.value));
		}

		entry.addValue(from);
		entry.addValue(subject);
		entry.addValue(body);

		return entry;

	}

	private class Actions implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {

			// Add Variable does nothing without a selected variable or a remembered text field.
			if (ae.getSource() == variablesButton) {
				UDContentListVariables.Entry entry = (UDContentListVariables.Entry) variablesComboBox.getSelectedItem();
				if (entry == null) {
					return;
				}

				if (lastTextFocus == fromTextField) {

					try {
					
						// JTextField has no insert method, so the value goes through its Document
						// at the caret, and the checked exception declared by insertString is
						// swallowed.
						fromTextField.getDocument().insertString(fromTextField.getCaretPosition(), entry.getValue(), null );
					} catch (Exception ex) {							
					}
				} else if (lastTextFocus == subjectTextArea) {
					subjectTextArea.insert(entry.getValue(), subjectTextArea.getCaretPosition());
				} else if (lastTextFocus == bodyTextArea) {
					bodyTextArea.insert(entry.getValue(), bodyTextArea.getCaretPosition());
				}
			} else {
				// Any other source is OK or Cancel; both close the dialog, and only OK leaves
				// wasCancelled false.
				wasCancelled = ae.getSource() != okButton;
				showDialog(false);
			}
		}
	}

	/**
	 * toString returns the display name, while value holds the MIME type that is stored in entries
	 * and looked up in mimeTypeMap.
	 */
	private static class NVP {
		public String name;
		public String value;
		public NVP(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Rebuilds the variable choices from the selected list's sorted entries, then passes the
	 * previously selected variable to UDGuiUtil.setSelected so the choice can carry over. Runs
	 * when the list combo fires an action and before each queued show.
	 */
	private void populateVarComboBox() {
		UDContentListVariables list = (UDContentListVariables) variableListComboBox.getSelectedItem();
		JComboBox cb = variablesComboBox;
		Object selectedItem = cb.getSelectedItem();
		cb.removeAllItems();
		for (UDContentListVariables.Entry entry : list.getSortedEntries()) {
			cb.addItem(entry);
		}
		UDGuiUtil.setSelected(cb, selectedItem);
	}



	public void addKeyHandlers() {
	}

	public NotificationContentDialog() {
		super(GUISystem.getActiveFrame());

		JComboBox cb = new JComboBox();
		for (UDContentListVariables l : UDContentListVariables.allLists) {
			cb.addItem(l);
		}

		cb.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent ae) {
				populateVarComboBox();
			}
		});

		variableListComboBox = cb;

		UDGuiUtil.setMinPreferredWidth(variableListComboBox, 100);
		UDGuiUtil.setMinPreferredWidth(variablesComboBox, 200);

		// Needs at least one list in allLists, since selecting index 0 of an empty combo throws
		// IllegalArgumentException; the selection fires the listener above, which fills the
		// variables combo.
		variableListComboBox.setSelectedIndex(0);


		// Built before the array so the same object is both the first radio option and populate's
		// fallback type, text/plain.
		mimeDefault = new NVP("Text", "text/plain");

		NVP[] mimeTypes = {
			mimeDefault,
			new NVP("HTML", "text/html"),
			new NVP("XML", "text/xml") };

		mimeTypeRadioButtons = new UD2RadioButtonWidget<NVP>(mimeTypes, true);
		for (NVP nvp : mimeTypes) {
			mimeTypeMap.put(nvp.value, nvp);
		}



		optionsPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.weightx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_START;
		optionsPanel.add(mimeTypeRadioButtons,c);

		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;		
		optionsPanel.add(new JLabel(" "), c);

		fromTextField.addFocusListener(focusListener);
		// Tab in From moves focus to Subject with the caret at its start, and Subject does the
		// same into Body.
		fromTextField.addKeyListener(new KeyListener() {			
			public void keyTyped(KeyEvent ke) {
			}
			public void keyReleased(KeyEvent ke) {
			}
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_TAB) {
					subjectTextArea.setCaretPosition(0);
					subjectTextArea.requestFocus();
				}
			}
		});

		subjectTextArea.addFocusListener(focusListener);
		subjectTextArea.addKeyListener(new KeyListener() {			
			public void keyTyped(KeyEvent ke) {
			}
			public void keyReleased(KeyEvent ke) {
			}
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_TAB) {
					bodyTextArea.setCaretPosition(0);
					bodyTextArea.requestFocus();
				}
			}
		});

		bodyTextArea.addFocusListener(focusListener);
		initDialog();
		addKeyHandlers();

		// Closing the window counts as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				wasCancelled = true;
				showDialog(false);
			}
		});

	}

	/**
	 * Lays out a two-column grid, with labels in column 0 and editors in column 1. From top to
	 * bottom the rows are From, its format hint, Subject, Body, the MIME options, the variable
	 * picker, then OK and Cancel. The dialog starts at 800 by 500, and the method returns true on
	 * every path.
	 */
	private boolean initDialog() {

		this.setTitle(title);
		this.setModal(true);

		Container cp = this.getContentPane();
		cp.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.weightx = 0;
		c.gridwidth = 1;
		c.insets = new Insets(6, 6,6,6);
		// The full row insets are kept so they can be restored after the From row, which uses a
		// zero bottom inset to sit close to its hint line.
		Insets rowInsets = c.insets;

		c.insets = new Insets(6, 6,0, 6);
		c.gridx = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_START;
		JLabel fLabel = new JLabel("From");
		GUISystem.initComponent(fLabel);
		cp.add(fLabel, c);
		c.insets = rowInsets;

		Insets excludeHintInsets = c.insets;


		c.insets = new Insets(6, 6,0, 6);
		c.gridx = 1;
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		cp.add(fromTextField, c);


		c.insets = rowInsets;


		c.gridy++;
		c.insets = new Insets(0, 6,12, 6);
		c.gridx = 1;
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		JLabel fExcludeHint = new JLabel("First-Name Last-Name:Email-Address (Omit to use default)");

		cp.add(fExcludeHint, c);

		c.insets = excludeHintInsets;


		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_START;
		JLabel sLabel = new JLabel("Subject");
		GUISystem.initComponent(sLabel);
		cp.add(sLabel, c);
		c.gridx = 1;
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		JScrollPane sPane = new JScrollPane(subjectTextArea);
		cp.add(sPane, c);


		c.gridy++;
		c.gridx = 0;
		c.weighty = 0;
		c.weightx = 0;						
		c.anchor = GridBagConstraints.PAGE_START;
		JLabel bLabel = new JLabel("Body");
		GUISystem.initComponent(bLabel);
		cp.add(bLabel, c);
		c.gridx = 1;
		// Body is the only row with vertical weight, so all extra dialog height goes to it.
		c.weighty = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.PAGE_START;
		JScrollPane bPane = new JScrollPane(bodyTextArea);
		cp.add(bPane, c);


		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_START;
		JLabel spacerLabel1 = new JLabel(" ");
		GUISystem.initComponent(spacerLabel1);
		cp.add(spacerLabel1, c);
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;		
		Insets ins = c.insets;
		c.insets = new Insets(0,0,0,0);
		JPanel radioPanel = optionsPanel;

		cp.add(radioPanel, c);
		c.insets = ins;
		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_END;
		JPanel addVariable = new JPanel(new FlowLayout());
		addVariable.setOpaque(false);
		addVariable.add(variableListComboBox);
		addVariable.add(variablesComboBox);
		addVariable.add(variablesButton);
		final Dimension vdim = addVariable.getPreferredSize();
		// Pinning the minimum to the preferred size keeps the grid from squeezing the picker row
		// below its natural width.
		addVariable.setMinimumSize(vdim);
		cp.add(addVariable, c);

		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_END;		
		JPanel confirm = new JPanel();
		confirm.setOpaque(false);
		confirm.setLayout(new FlowLayout());
		confirm.add(okButton);
		confirm.add(cancelButton);
		cp.add(confirm,c);

		final Dimension defaultDim = new Dimension(800, 500);
		super.setSize(defaultDim);

		Dimension sPaneDim = sPane.getPreferredSize();


		// Subject gets twice its natural preferred height and a 200-pixel minimum width; the From
		// field gets the same minimum width.
		sPaneDim.height = sPaneDim.height * 2;

		sPane.setPreferredSize(sPaneDim);
		sPaneDim.width = 200;
		sPane.setMinimumSize(sPaneDim);

		Dimension dim = fromTextField.getPreferredSize();			
		fromTextField.setPreferredSize(dim);
		dim.width = 200;
		fromTextField.setMinimumSize(dim);


		return true;
	}	
}
