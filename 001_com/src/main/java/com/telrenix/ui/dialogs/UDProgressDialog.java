/*
 * Base class for a modal, always-on-top progress dialog with a message line, a main progress line,
 * a minor progress line and a row of buttons. Subclasses supply button handling through onAction
 * and an optional progress listener. initDialog builds the layout and registers that listener and
 * the window listener; it must run before updateProgress or hiding, since both touch minorPanel.
 * setVisible is routed through showDialog, which tracks isShowing under a lock and moves the real
 * show or hide onto the Swing event thread.
 */
package com.telrenix.ui.dialogs;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDProgressListener;
import com.telrenix.ui.UPnPClientApplet;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class UDProgressDialog extends JDialog implements ActionListener {
	
	private boolean isShowing = false;
	private Boolean syncObj = false;

	/**
	 * Button clicks pass the button's label as the command; events from any other source arrive
	 * with a null command and a null button.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JButton) {
			JButton source = (JButton)evt.getSource();
			onAction(source.getText(), source, evt);
		}
		else {
			onAction(null, null, evt);
		}
	}
	
	abstract public void onAction(String command, JButton button, ActionEvent event);
	
	/**
	 * Repeated show calls while already showing do nothing. The real setVisible is reached through
	 * super, because the overridden setVisible would route straight back here. Hiding also blanks
	 * the minor line, which leaves minorPanel visible for the next show.
	 */
	public void showDialog(boolean show) {
		boolean showNow = false;
		synchronized (syncObj) {
			if (show) {
				if (!isShowing) {
					isShowing = true;
					GUISystem.centerComponent(this, 10, 10);
					if (SwingUtilities.isEventDispatchThread() == true) {
						// Shown once the lock is released, since a modal show blocks until hidden.
						showNow = true;
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								UDProgressDialog.super.setVisible(true);
							}
						});
					}
				}
			} else {
				// Cleared before the hide so that window events following it are not reported to
				// onAction.
				isShowing = false;
				if (SwingUtilities.isEventDispatchThread() == true) {
					super.setVisible(false);
					updateProgress("", true);
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							UDProgressDialog.super.setVisible(false);
							updateProgress("", true);
						}
					});
				}
			}
		}
		if (showNow) {
			super.setVisible(true);
		}
	}
	
	abstract public UDProgressListener getProgressListener();
	
	@Override
	public void setVisible(boolean show) {
			showDialog(show);
	}
	/**
	 * true maps to APPLICATION_MODAL and false to MODELESS.
	 */
	@Override
	public void setModal(boolean modal) {
		setModalityType(modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
	}
	
	private JPanel minorPanel;
	private JLabel progressLabel, progressMinorLabel;
	
	public UDProgressDialog() {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		// A single space rather than empty text gives each label a line height in the layout
		// before any progress arrives.
		progressLabel = new JLabel(" ");
		progressMinorLabel = new JLabel(" ");
	}
	
	public UDProgressDialog(String title, String message, String buttonNames[]) {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		progressLabel = new JLabel(" ");
		progressMinorLabel = new JLabel(" ");
		initDialog(title, message, buttonNames);
	}
	
	public UDProgressDialog(String title, String message, JButton buttons[]) {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		progressLabel = new JLabel(" ");
		progressMinorLabel = new JLabel(" ");
		initDialog(title, message, buttons);
	}
	
	public JButton createButton(String label) {
			return createButton(label, true);
	}
	
	/**
	 * With autoListen this dialog is registered as the listener, so clicks reach onAction with the
	 * button's text.
	 */
	public JButton createButton(String label, boolean autoListen) {
		JButton button = GUISystem.createButton(label);
		if (autoListen) button.addActionListener(this);	
		return button;
	}
	
	/**
	 * Creates one button per label, in order; an empty array gives a dialog with no buttons.
	 */
	public void initDialog(String title, String message, String buttonLabels[]) {
		JButton buttons[] = new JButton[buttonLabels.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = createButton(buttonLabels[i]);
		}
		initDialog(title, message, buttons);
	}
	
	/**
	 * The first minor update reveals minorPanel, while main updates never change its visibility.
	 * minorPanel is null until initDialog runs, so calling this earlier throws.
	 */
	public void updateProgress(String message, boolean minor) {
		(minor ? progressMinorLabel : progressLabel).setText(message);
		if (minor) {
			if (!minorPanel.isVisible()) {
				minorPanel.setVisible(true);
			}
		}
		repaint();
	}
	
	public void initDialog(String title, String message, JButton[] buttons) {
		setTitle(title);
		setModal(true);
		
		// A listener is added on every call and nothing here removes it, so calling initDialog
		// twice registers it twice.
		UDProgressListener l = getProgressListener();
		if (l != null) {
			UPnPClientApplet.client.addProgressListener(l);
		}
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (!isShowing) return;
				onAction("<closed>", null, null);
			}
			@Override
			public void windowClosing(WindowEvent e) {
				if (!isShowing) return;
				onAction("<closing>", null, null);
			}
		});
		
		java.awt.Container contentPane = getContentPane();
		contentPane.setLayout( new java.awt.GridBagLayout());
		java.awt.GridBagConstraints glbc = new java.awt.GridBagConstraints();
		
		progressLabel.setFont(GUISystem.UD_FONT_DELICATE);
		progressLabel.setForeground(GUISystem.FOREGROUND_COLOR);
		progressMinorLabel.setFont(GUISystem.UD_FONT_TINY);
		progressMinorLabel.setForeground(GUISystem.FOREGROUND_COLOR);
		
		// Rows stack at gridy 0 to 4: the message, a 32-pixel spacer, the bevelled main line, the
		// minor line, then the buttons.
		glbc.gridx=0;
		glbc.gridy=0;
		glbc.weighty = 0.0; 
		glbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		glbc.anchor = java.awt.GridBagConstraints.PAGE_START;
		JPanel blankPanel3 = new JPanel();
		blankPanel3.setLayout( new java.awt.FlowLayout());
		blankPanel3.add(new JLabel(message));
		contentPane.add(blankPanel3, glbc); 
		
		glbc.gridy++;
		glbc.weighty = 0.0; 
		glbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		glbc.anchor = java.awt.GridBagConstraints.PAGE_START;
		JPanel blankPanel4 = new JPanel();
		blankPanel4.setPreferredSize(new Dimension(10,32));
		contentPane.add(blankPanel4, glbc);
		
		glbc.gridy++;
		glbc.weighty = 0.0; 
		glbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		glbc.anchor = java.awt.GridBagConstraints.PAGE_START;
		JPanel blankPanel = new JPanel();
		blankPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		blankPanel.setBackground(GUISystem.EVEN_ROW_COLOR);
		blankPanel.setLayout( new java.awt.FlowLayout());
		blankPanel.add(progressLabel);
		blankPanel.setPreferredSize(new Dimension(420,32));
		contentPane.add(blankPanel, glbc);
		
		glbc.gridy++;
		glbc.weighty = 0.0; 
		glbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		glbc.anchor = java.awt.GridBagConstraints.PAGE_START;
		JPanel blankPanel2 = new JPanel();
		blankPanel2.setLayout( new java.awt.FlowLayout());
		blankPanel2.add(progressMinorLabel);
		UDGuiUtil.setMinPreferredWidth(blankPanel2, 420);
		contentPane.add(blankPanel2, glbc);
		
		minorPanel = blankPanel2;
		
		glbc.gridy++;
		glbc.weighty = 0.0; 
		glbc.fill = java.awt.GridBagConstraints.NONE;
		glbc.anchor = java.awt.GridBagConstraints.PAGE_END;
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout( new java.awt.FlowLayout());
		for (JButton b : buttons) {
			buttonPanel.add(b);
		}
		contentPane.add(buttonPanel, glbc); 
		
		// The size is measured while minorPanel is still visible, so room for the minor line is
		// reserved even though the panel is hidden below. Padding adds 32 by 40: a preferred size
		// of 440x200 gives 472x240, with a minimum of 472x132.
		Dimension size = contentPane.getPreferredSize();
		size = new Dimension(size.width + 32, size.height + 40);
		super.setMinimumSize(new Dimension(size.width, 132));
		super.setSize(size);
		
		minorPanel.setVisible(false);
	}
	
}
