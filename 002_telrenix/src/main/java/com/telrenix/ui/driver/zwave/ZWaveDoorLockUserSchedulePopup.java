/*
 * Provides the shared dialog for editing a door lock user's schedule and leaves the schedule
 * content to subclasses. The constructor creates the widgets and buttons and then calls
 * initDialog. initDialog stacks a node-name label, a spacer, the subclass panel from getMainPanel,
 * another spacer and a button row. Button clicks reach actionPerformed: Cancel hides the dialog
 * and Apply runs onApplyButton on a new thread. All visibility changes go through showDialog,
 * which uses the isShowing flag under a lock to block repeated shows and then shows the window
 * later on the Swing event thread.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2SpinnerIntEditor;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;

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

abstract public class ZWaveDoorLockUserSchedulePopup extends JDialog implements ActionListener{
	
	
	
	/**
	 * Holds the visibility that was last requested; the deferred show reads it, so a hide that
	 * lands before the show runs keeps the dialog hidden.
	 */
	private boolean isShowing=false;
	private Boolean syncObj=false;
	/**
	 * Cleared in the constructor and set through setValuesChanged; subclasses set it when a widget
	 * edit changes the current user.
	 */
	public boolean bValuesChanged; 
	UD2ComboBoxWidget<ZWaveDoorLockUser> userComboBox;
	UD2SpinnerWidget<Integer> accessCodeWidget;
	JButton queryButton;
	JButton applyButton;
	JButton cancelButton;
	final UZW uzw;
	
	final UDNode node;

	int scheduleType;
	
	abstract public void onQueryButton();
	abstract public void onApplyButton();
	abstract public void onScheduleEnabledComboBox(int index);
	abstract public void onUserSelected(ZWaveDoorLockUser user);

	/**
	 * When this returns false, initDialog returns at once and the dialog gets no title, layout or
	 * buttons; subclasses may override it.
	 */
	public boolean supportsSchedule() {
		return true;
	}

	
	abstract public String getDescription();
	abstract public JPanel getMainPanel();
	abstract public ZWaveDoorLockUser[]getUsers();
	abstract public ZWaveDoorLockUser getCurrentUser();
	abstract public void setCurrentUser(ZWaveDoorLockUser user);
	
	abstract public void initSchedule(XMLElement xml);
	
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Only button sources are handled; every button made by createButton registers this object
		// as its listener.
		if ((actionEvent.getSource() instanceof JButton)) {
			JButton btn = (JButton) actionEvent.getSource();

			if (btn == cancelButton) {
				// hide modeless dialog
				showDialog(false);
				return;
			}

			if (btn == queryButton) {
				final String address = this.node.address;
				final int accessCode = getCurrentUser().getUserNumber();
				final Thread thread = new Thread() {
					@Override
					public void run() {
					}
				};
				thread.start();

			} else if (btn == applyButton) {
					// Calls onApplyButton away from the Swing event thread.
					final Thread thread = new Thread() {
					@Override
					public void run() {
						onApplyButton();
					}
					
				};
				thread.start();
				
			}
		}
	}
	
	public void showDialog(boolean show) {
		// Both branches read and write isShowing under this lock, so concurrent show and hide
		// calls are applied one at a time.
		synchronized (syncObj) {

			if (show) {
				// A second show request while a show is pending or active returns without queuing
				// another.
				if (isShowing) {
					return;
				}
				isShowing = true;
				GUISystem.centerComponent(this, 10, 10);
				SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (isShowing) {
								// Calls the JDialog method directly, because this class's
								// setVisible goes back into showDialog, which would return early
								// now that isShowing is true.
								ZWaveDoorLockUserSchedulePopup.super.setVisible(true);
							}
						}
					}
				);
			} else {
				isShowing = false;
				super.setVisible(false);
			}
		}
	}

	/**
	 * Routes every setVisible call, including Swing's own, through showDialog so the isShowing
	 * flag stays in step.
	 */
	public void setVisible(boolean visible) {
		showDialog(visible);
	}

	public void setModal(boolean modal) {
		if (modal)
			setModalityType(ModalityType.APPLICATION_MODAL);
		else
			setModalityType(ModalityType.MODELESS);
	}

	
	public JButton createButton(String label) {
		JButton button = GUISystem.createButton(label);
		button.addActionListener(this);
		return button;
	}

	
	public void setValuesChanged(boolean bValuesChanged) {
		this.bValuesChanged=bValuesChanged;
	}

	public UDNode getNode() {
		return this.node;
	}

	/**
	 * getMainPanel is called from initDialog while this constructor runs, before the subclass's
	 * field initializers and constructor body, so subclass overrides must not depend on those.
	 */
	public ZWaveDoorLockUserSchedulePopup(UZW uzw, UDNode node) {
		super(GUISystem.getActiveFrame());
		setAlwaysOnTop(true);
		this.bValuesChanged = false;
		this.uzw = uzw;
		this.node = node;

		this.accessCodeWidget = new UD2SpinnerWidget<Integer>();
		this.accessCodeWidget.setEditor(new UD2SpinnerIntEditor(accessCodeWidget.getJSpinner(), 1, 99999999, 0));
		
		this.queryButton = createButton(UDDriversNLS.getString("QUERY"));
		this.applyButton = createButton(UDDriversNLS.getString("APPLY"));
		this.cancelButton = createButton(UDDriversNLS.getString("CANCEL"));
		// Must come after the buttons are created, because initDialog adds applyButton and
		// cancelButton to the button row.
		initDialog();

	}

	private void initDialog() {

		if (!supportsSchedule()) {
			return;
		}
		
		
		setTitle("Door Lock Settings");
			
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.PAGE_START;

		
	    gbc.gridx = 0;
	    gbc.anchor = GridBagConstraints.CENTER;
  	    	
	    // The title row reads node.name, so node must be non-null here.
	    String title = node.name;
	    JLabel label = (JLabel) GUISystem.initComponent(new JLabel(title));
	    
	    cp.add(label, gbc);
		
	    gbc.anchor = GridBagConstraints.PAGE_START;
	    
		gbc.gridy++;
		JPanel panel=new JPanel();
		panel.setPreferredSize(new Dimension(10,22));
		cp.add(panel,gbc);

		gbc.insets.bottom = 5;
		gbc.insets.right = 5;
		gbc.gridy++;
		
		//add main panel (not scrollable!)
		cp.add(getMainPanel(), gbc);
		
		
	    gbc.gridy++;
		panel=new JPanel();
		panel.setPreferredSize(new Dimension(10,22));
		cp.add(panel,gbc);

	    gbc.gridx = 0;
	    gbc.gridy++;

	    gbc.anchor = GridBagConstraints.CENTER;
	    
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());
		
		// The query button is created but is not placed in this row.
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
	    
		cp.add(buttonPanel, gbc);
		
		Dimension size = cp.getPreferredSize();
		// Pads the preferred size by 132 wide and 60 high; for example, 300x400 becomes 432x460,
		// with a minimum of 432x132.
		size = new Dimension(size.width+12*11, size.height+60);
		super.setMinimumSize(new Dimension(size.width , 132));
		super.setSize(size);
		
	}

}
