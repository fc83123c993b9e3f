/*
 * Shows a dialog for managing door lock users. The user picks a lock user from a combo box and
 * then sets that user's access code, deletes the user or, when schedules are supported, enables,
 * disables or edits the user's schedule. Each selection in the combo box is pushed into the
 * IUserListManager `sched` as its current user. Each button handler reads that current user back
 * from `sched`, runs the matching `uyz.restProcessor` call on a new thread and reports the result
 * in a dialog. Visibility always goes through `showDialog`, which records the requested state and
 * defers the actual show to the Swing event thread.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UYZDoorLockUsersPopup extends JDialog implements ActionListener
{
	/**
	 * Holds the requested visibility. It is checked again inside the deferred show, so a hide that
	 * arrives before that runnable runs cancels the show.
	 */
	private boolean isShowing = false;
	private Boolean syncObj = false;


	/**
	 * Dispatches on the identity of the clicked button. Every handler acts on
	 * `sched.getCurrentUser()` at click time.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {

		// Captured because `this` inside the anonymous Thread subclasses refers to the thread,
		// while the result dialogs need this window as their parent.
		final UYZDoorLockUsersPopup parent = this;

		if (ae.getSource() instanceof JButton) {
			JButton b = (JButton) ae.getSource();

			if (b==this.doneButton) {
				// Closing this dialog also closes the schedule editor owned by `sched` if it is
				// open.
				if (sched.isShowing()) sched.showDialog(false);
				showDialog(false);
				return;
			}
			
			
			if (b == this.setAccessCodeButton) {
				// Uses -1 when no user is selected, so the `userNum > 0` test skips the prompt.
				final int userNum = (sched.getCurrentUser() != null) ? sched.getCurrentUser().getUserNumber() : -1;

				if (userNum > 0) {
					// `showInputDialog` returns null on Cancel, and nothing is sent in that case.
					final String accessCode = 
							JOptionPane.showInputDialog(this, "Enter the new access code for User "+userNum);
					
					if (accessCode != null) {
						// The REST call runs off the event thread so the UI stays responsive while
						// the lock is contacted.
						new Thread() {
							public void run() {
								if (uyz.restProcessor.securityUserSetCode(node.address, userNum, accessCode)) {
						
									UDGuiUtil.okDialog(parent, 
											"<html>User "+userNum+" access code update successfully submitted to the door lock.<br>" +
											"<br>" +
											"Please try the code to verify it was updated.<br>", node.name);								
								} else
									UDGuiUtil.errorDialog(parent, "User "+userNum+" may not have been updated", node.name);
							}
						}.start();
					}
				}
				
				return;
			}
			
			
			if (b == this.deleteUserButton) {
				final int userNumber = (sched.getCurrentUser() != null) ? sched.getCurrentUser().getUserNumber() : -1;
				
				// Thanks to short-circuit evaluation, no confirmation is asked when there is no
				// valid user number.
				if (userNumber > 0 && UDGuiUtil.verifyAction(this, "Delete user "+userNumber+" ?", node.name)) {
					new Thread() {
						public void run() {
							if (uyz.restProcessor.securityUserDelete(node.address, userNumber)) {
								UDGuiUtil.okDialog(parent,  "User "+userNumber+" deleted", node.name);							
							} else
								UDGuiUtil.errorDialog(parent, "User "+userNumber+ " may not have been deleted", node.name);
						}
					}.start();

				}
				
				return;
			}


			if (b == this.editScheduleButton) {
				// The user and node address are copied into finals before the thread starts, so a
				// later combo change cannot alter the request in flight.
				final UYZDoorLockUser user = sched.getCurrentUser();
				final String  nodeaddress = node.address;

				if ((user != null) && (nodeaddress != null)) {
					new Thread() {
						public void run() {
							int userNumber = user.getUserNumber();
							// A null response means the query failed, and the editor is not
							// opened.
							String xmlResponse = uyz.restProcessor.securityUserQuery(nodeaddress, userNumber);
							if (xmlResponse == null) {
								UDGuiUtil.errorDialog(parent, "Cannot query User "+userNumber, node.name);								
								return;
							}
							XMLElement root = new XMLElement();
							try {
								root.parseString(xmlResponse);
							} catch (Exception e) {
								UDGuiUtil.errorDialog(parent, "Unexpected query response for User "+userNumber, node.name);								
								return;
							}
							// The schedule editor is filled from the parsed reply before it is
							// shown.
							sched.initSchedule(root);
							sched.showDialog(true);
						}
					}.start();
				}
				return;
			}
			
			if (b == this.enableScheduleButton) {
				final UYZDoorLockUser user = sched.getCurrentUser();

				if (user != null) {	
					new Thread() {
						public void run() {
							uyz.restProcessor.securityUserEnableSchedule(node.address, user.getUserNumber());
						}
					}.start();
				}
			}

			if (b == this.disableScheduleButton) {
				final UYZDoorLockUser user = sched.getCurrentUser();

				if (user != null) {	
					new Thread() {
						public void run() {
							uyz.restProcessor.securityUserDisableSchedule(node.address, user.getUserNumber());
						}
					}.start();
				}
			}
		}
	}

	/**
	 * The show path returns early if a show is already pending or done, then centers the dialog
	 * and queues `super.setVisible(true)` on the event thread. The hide path clears the flag and
	 * hides at once.
	 */
	public void showDialog(boolean bShow) {
		synchronized (syncObj) {
			if (bShow)  {
				if (isShowing) return;
				isShowing = true;
				GUISystem.centerComponent(this, 10,10);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (isShowing) { 
							// Calls `super` directly because the overridden `setVisible` routes
							// back into `showDialog`, which would recurse.
							UYZDoorLockUsersPopup.super.setVisible(true);
						}
					}});
			} else {
				isShowing = false;
				super.setVisible(false);
			}
		}
	}

	@Override
	public void setVisible(boolean bVisible) {
		// Routes outside callers through `showDialog` so `isShowing` stays in step with what is on
		// screen.
		showDialog(bVisible);
	}


	@Override
	public void setModal(boolean bModal) {
		setModalityType(bModal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
	}

	/**
	 * Registers this dialog as the listener, so every button made here reaches `actionPerformed`.
	 */
	public JButton createButton(String textid) {
		JButton button = GUISystem.createButton(textid);
		button.addActionListener(this);
		return button;
	}

	UD2ComboBoxWidget<UYZDoorLockUser> userComboBox;
	
	JButton deleteUserButton; 
	JButton setAccessCodeButton;
	JButton enableScheduleButton;
	JButton disableScheduleButton;
	JButton editScheduleButton;
	JButton doneButton;


	final UYZ uyz;
	final UDNode node;
	
	/**
	 * Supplies the node, the user list, the current user, schedule support, the optional
	 * description and the schedule editor dialog.
	 */
	final IUserListManager sched;
	

	public boolean bValuesChanged = false;

	int scheduleType;

	public void setValuesChanged(boolean bChange) {
		this.bValuesChanged = bChange;
	}


	public UYZDoorLockUsersPopup(final UYZ uyz, IUserListManager sched) {
		super(GUISystem.getActiveFrame());

		this.uyz = uyz;
		this.node = sched.getNode();
		this.sched = sched;
		
		
		setAccessCodeButton 	= createButton(UDDriversNLS.getString("SET"));		
		deleteUserButton 		= createButton(UDDriversNLS.getString("DELETE"));
		enableScheduleButton 	= createButton(UDDriversNLS.getString("ENABLE"));
		disableScheduleButton 	= createButton(UDDriversNLS.getString("DISABLE"));
		editScheduleButton 		= createButton(UDDriversNLS.getString("EDIT"));
		doneButton 				= createButton(UDDriversNLS.getString("DONE"));
		
		
		// The combo box's listener keeps `sched`'s current user equal to the selection.
		this.userComboBox 			= new UD2ComboBoxWidget<UYZDoorLockUser>(this.sched.getUsers());
		this.userComboBox.getJComboBox().setRenderer(new UYZDoorLockCellRenderer());
		this.userComboBox.addValueChangeListener(new UD2WidgetListener<UYZDoorLockUser>() {
			@Override
			public void onValueChange(UD2Widget<UYZDoorLockUser> w, UYZDoorLockUser newValue) {
				UYZDoorLockUsersPopup.this.sched.setCurrentUser(newValue);				
			}});		
		this.userComboBox.setIndex(0);
		// Sets the current user explicitly from the initial selection, so the buttons work before
		// the user makes any change.
		this.sched.setCurrentUser(this.userComboBox.getValue());		

		initDialog();
		// The constructor shows the dialog itself, so callers only need to construct it.
		showDialog(true);
	}

	/**
	 * Lays out a single column with GridBagLayout, adding one row per `gridy` increment. The rows
	 * are: the node name, the user combo box, a spacer, the button panels, a spacer, the optional
	 * description with its spacer, and the Done button.
	 */
	private void initDialog() {
		setTitle("Door Lock User Settings");
		Container cp = getContentPane();

		cp.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.weighty = 0;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.anchor = GridBagConstraints.PAGE_START;
		g.gridx = 0;

		g.anchor = GridBagConstraints.CENTER;
		cp.add(GUISystem.initComponent(new JLabel(this.node.name)),g);

		g.anchor = GridBagConstraints.PAGE_START;
		g.gridy++;
		cp.add(this.userComboBox,g);

		g.gridy++;
		JPanel s = new JPanel(); s.setPreferredSize(new Dimension(10,11));
		cp.add(s, g);

		g.gridy++;
		JPanel p = new JPanel();
        p.setOpaque(false);
    	p.setLayout(new GridLayout(1,2));

		JPanel accessCodePanel = new JPanel(); accessCodePanel.setLayout(new GridLayout(2,1)); 
		accessCodePanel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("ACCESS_CODE"))); 
		accessCodePanel.add(setAccessCodeButton); 
		accessCodePanel.add(deleteUserButton); 
		p.add(accessCodePanel);
		
		// The schedule buttons are always created and wired to the listener, but they are placed
		// in the dialog only when `sched` supports schedules.
		if (sched.supportsSchedule()) {
			JPanel schedPanel = new JPanel(); schedPanel.setLayout(new GridLayout(3,1)); 
			schedPanel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("SCHEDULE"))); 
			schedPanel.add(enableScheduleButton); 
			schedPanel.add(disableScheduleButton); 
			schedPanel.add(editScheduleButton); 
			p.add(schedPanel);
		}
		
		cp.add(p,g);

		
		g.gridy++;
		s = new JPanel(); s.setPreferredSize(new Dimension(10,22));
		cp.add(s, g);

		String description = this.sched.getDescription();
		if (description != null) {
			g.gridy++;
			cp.add(new JLabel(description),g);

			g.gridy++;
			s = new JPanel(); s.setPreferredSize(new Dimension(10,22));
			cp.add(s, g);

		}

		g.gridx = 0; 
		g.gridy++;

		g.anchor = GridBagConstraints.CENTER;
		JPanel doneButtonPanel = new JPanel ();
		doneButtonPanel.setOpaque(false);
		doneButtonPanel.setLayout(new FlowLayout());
		doneButtonPanel.add(doneButton);
		cp.add(doneButtonPanel, g);


		Dimension d = cp.getPreferredSize();

		// Pads the preferred size. For example, a preferred size of 300x200 becomes 432x260, and
		// that width is also the minimum width, with a minimum height of 132.
		d = new Dimension(d.width + 132, d.height + 60);

		this.setMinimumSize(new Dimension(d.width, 132));
		this.setSize(d);
	}	
}
