/*
 * Provides a base dialog that shows a main progress line, an optional minor progress line and a
 * row of buttons, and passes button clicks and window-close events to subclasses through onAction.
 * The subclass supplies the UDProgressListener; initDialog registers it with the applet's client
 * and builds the layout. showDialog tracks visibility in isShowing. It shows the dialog on a
 * separate thread, because a modal dialog's setVisible(true) blocks until the dialog is hidden.
 * initDialog must have run before updateProgress or hiding, because minorPanel is only assigned
 * there.
 */
package com.telrenix.ui.dialogs;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.UPnPClientApplet;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog to show status of the communications with device/network/services
 * and to ask user to confirm some actions
 */

@SuppressWarnings("serial")
public abstract class UDProgressDialog extends JDialog implements ActionListener {
	/**
	 * True from a showDialog(true) request until showDialog(false); the show thread and the window
	 * listener both check it before acting.
	 */
	private boolean isShowing = false;
	/**
	 * Lock object that serializes show and hide requests in showDialog.
	 */
	private Boolean syncObj = false;

	private JPanel minorPanel;
	private JLabel progressLabel;
	private JLabel progressMinorLabel;

	public abstract void onAction(String name, JButton source, ActionEvent e);

	public abstract UDProgressListener getProgressListener();

	/**
	 * Sends the clicked button's text to onAction as the action name; an event from any other
	 * source reaches onAction with a null name and a null button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			JButton ab = (JButton)e.getSource();
			onAction(ab.getText(), ab, e);
		} else {
			onAction(null, null, e);
		}
	}

	/**
	 * Showing sets isShowing, centers the dialog and starts a thread that calls the JDialog
	 * setVisible(true) directly, so this call returns even though a modal dialog blocks. A
	 * repeated show request while already showing does nothing.
	 */
	public void showDialog(boolean v) {
		synchronized(syncObj) {
			if (v) {
				if (!isShowing) {
					isShowing = true;
					GUISystem.centerComponent(this, 10, 10);
					// The thread checks isShowing again, so a hide that arrives before the thread
					// runs stops the dialog from appearing.
					new Thread() {
						public void run() {
							if (isShowing) {
								UDProgressDialog.super.setVisible(true);
							}
						}
					}.start();
				}
			} else {
				// Clearing the flag first makes the window listener ignore close events produced
				// by this hide.
				isShowing = false;
				super.setVisible(false);
				// Clears the minor text; because updateProgress shows the minor panel on any minor
				// update, the panel becomes visible again here.
				updateProgress("", true);
			}
		}
	}

	/**
	 * Routes all visibility changes through showDialog, so the isShowing flag and the background
	 * show thread are used for every show.
	 */
	@Override
	public void setVisible(boolean v) {
		showDialog(v);			
	}

	/**
	 * Maps the boolean onto modality types: true gives APPLICATION_MODAL and false gives MODELESS.
	 */
	@Override
	public void setModal(boolean modal) {
		setModalityType(modal? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	}

	/**
	 * Does not build the layout; a subclass using this constructor must call initDialog itself
	 * before updateProgress or showDialog(false).
	 */
	public UDProgressDialog() {
		super(GUISystem.getActiveFrame());
		this.setAlwaysOnTop(true);
		// A single space gives the labels a text height, so the rows keep their size while no
		// progress is shown.
		progressLabel = new JLabel(" ");
		progressMinorLabel = new JLabel(" ");
	}

	public UDProgressDialog(String title, String text, String[] buttonNames) {
		super(GUISystem.getActiveFrame());
		this.setAlwaysOnTop(true);
		progressLabel = new JLabel(" ");
		progressMinorLabel = new JLabel(" ");
		initDialog(title, text, buttonNames);
	}

	public UDProgressDialog(String title, String text, JButton[] buttons) {
		super(GUISystem.getActiveFrame());
		this.setAlwaysOnTop(true);
		progressLabel = new JLabel(" ");
		progressMinorLabel = new JLabel(" ");
		initDialog(title, text, buttons);
	}

	public JButton createButton(String name) {
		return createButton(name, true);
	}

	public JButton createButton(String name, boolean addListener) {
		JButton b = GUISystem.createButton(name);
		if (addListener) {
			b.addActionListener(this);
		}
		return b;		
	}

	public void initDialog(String title, String text, String[] buttonNames) {
		JButton buttons[] = new JButton[buttonNames.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = createButton(buttonNames[i]);
		}
		initDialog(title, text, buttons);
	}

	/**
	 * Update the progress
	 * @param progress
	 * @param minor
	 *   true to update minor progress
	 */
	public void updateProgress(String progress, boolean minor) {
		(minor? progressMinorLabel : progressLabel).setText(progress);
		// Any minor update reveals the minor panel, which initDialog hides at the end.
		if (minor && !minorPanel.isVisible()) {
			minorPanel.setVisible(true);
		}
		repaint();
	}

	/**
	 * Each call registers the subclass's progress listener with the client again. When called from
	 * the constructors, getProgressListener runs before subclass fields are initialized.
	 */
	public void initDialog(String title, String text, JButton[] buttons) {
		setTitle(title);
		setModal(true);
		
		UDProgressListener progressListener = getProgressListener();
		if (progressListener != null) {
			UPnPClientApplet.client.addProgressListener(progressListener);
		}		
		
		// Close events reach onAction as "<closing>" or "<closed>" with null button and event, but
		// only while isShowing is true.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (!isShowing) return;
				UDProgressDialog.this.onAction("<closed>", null, null);
			}
			@Override
			public void windowClosing(WindowEvent e) {
				if (!isShowing) return;
				UDProgressDialog.this.onAction("<closing>", null, null);
			}
		});

		//create main panel
		Container c = this.getContentPane();
		//layout to use is GridBag
		c.setLayout(new GridBagLayout());

		//component constraints
		GridBagConstraints constraints = new GridBagConstraints();

		progressLabel.setFont(GUISystem.UD_FONT_DELICATE);
		progressLabel.setForeground(GUISystem.FOREGROUND_COLOR);

		progressMinorLabel.setFont(GUISystem.UD_FONT_TINY);
		progressMinorLabel.setForeground(GUISystem.FOREGROUND_COLOR);

		// Stacks five rows in column 0: message text, blank spacer, progress box, minor line and
		// buttons.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new FlowLayout());
		labelPanel.add(new JLabel(text));
		c.add(labelPanel, constraints);

		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		JPanel blankPanel = new JPanel();
		// The width of 10 is irrelevant because the row fills horizontally; only the 32-pixel
		// height adds spacing.
		blankPanel.setPreferredSize(new Dimension(10,32));
		c.add(blankPanel, constraints);		
		
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		JPanel hookPanel = new JPanel();
		hookPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		hookPanel.setBackground(GUISystem.EVEN_ROW_COLOR);
		hookPanel.setLayout(new FlowLayout());
		hookPanel.add(progressLabel);
		hookPanel.setPreferredSize(new Dimension(420, 32));
		c.add(hookPanel, constraints);
		
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.PAGE_START;
		JPanel minorPanel = new JPanel();
		minorPanel.setLayout(new FlowLayout());
		minorPanel.add(progressMinorLabel);
		// Gives the minor row the same 420-pixel width as the progress box, so the dialog does not
		// narrow when the minor row appears.
		UDGuiUtil.setMinPreferredWidth(minorPanel, 420);
		c.add(minorPanel, constraints);
		// The field is assigned only here, so updateProgress needs initDialog to have run first.
		this.minorPanel = minorPanel;

		// Buttons keep their own size and sit at the bottom of their cell.
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.PAGE_END;

		JPanel buttonPanelPanel = new JPanel();
		buttonPanelPanel.setOpaque(false);
		buttonPanelPanel.setLayout(new FlowLayout());
		for (JButton b : buttons) {
			buttonPanelPanel.add(b);
		}
		c.add(buttonPanelPanel, constraints);

		//set minimum pref size
		Dimension pref = c.getPreferredSize();

		// Adds margins to the content size: a 400x200 content gives a 432x240 dialog. The minimum
		// keeps that width and allows the height to shrink to 132.
		pref = new Dimension(pref.width + 32, pref.height + 40);
		Dimension min = new Dimension(pref.width, 132);
		super.setMinimumSize(min);
		super.setSize(pref);
		// The minor row is hidden only after the size is computed, so the window already has room
		// for it when it appears.
		minorPanel.setVisible(false);
	}
}
