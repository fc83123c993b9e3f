/*
 * Acts as the schedule popup for Schlage locks by supplying 19 lock users, numbered 1 to 19, and
 * remembering which one the users dialog has selected. supportsSchedule returns false, so
 * ZWaveDoorLockUsersPopup shows only the access-code buttons and never asks this class for a
 * schedule panel. The button and selection hooks are empty, and getMainPanel and getDescription
 * return null. The user array is built on the first getUsers call and reused on every later call.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

import javax.swing.JPanel;

public class ZWaveDoorLockUserSchedulePopupSchlage extends
		ZWaveDoorLockUserSchedulePopup {

	/**
	 * Null until the first getUsers call; afterwards the same array is returned every time, so the
	 * combo box and the current user refer to the same objects.
	 */
	private ZWaveDoorLockUser[] users;
	private ZWaveDoorLockUser currentUser;
	private final int maxUsers = 19;

	public ZWaveDoorLockUserSchedulePopupSchlage(UZW uzw, UDNode node) {
		super(uzw, node);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getUsers()
	 */
	@Override
	public ZWaveDoorLockUser[] getUsers() {
		if (users == null) {
			users = new ZWaveDoorLockUser[maxUsers];
			for (int i = 0; i < users.length; i++) {
				// User numbers start at 1, so index 0 holds user 1 and index 18 holds user 19.
				users[i] = new ZWaveDoorLockUser(i+1);
			}
		}
		return users;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getCurrentUser()
	 */
	@Override
	public ZWaveDoorLockUser getCurrentUser() {
		return currentUser;

	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#setCurrentUser(com.telrenix.ui.driver.zwave.ZWaveDoorLockUser)
	 */
	@Override
	public void setCurrentUser(ZWaveDoorLockUser u) {
		currentUser = u;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#supportsSchedule()
	 */
	@Override
	public boolean supportsSchedule() {
		// Returning false makes ZWaveDoorLockUsersPopup.initDialog leave out the Schedule panel
		// with its enable, disable and edit buttons.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onQueryButton()
	 */
	@Override
	public void onQueryButton() {

	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onApplyButton()
	 */
	@Override
	public void onApplyButton() {

	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onScheduleEnabledComboBox(int)
	 */
	@Override
	public void onScheduleEnabledComboBox(int i) {

	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#onUserSelected(com.telrenix.ui.driver.zwave.ZWaveDoorLockUser)
	 */
	@Override
	public void onUserSelected(ZWaveDoorLockUser u) {

	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getMainPanel()
	 */
	@Override
	public JPanel getMainPanel() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#initSchedule(com.nanoxml.XMLElement)
	 */
	@Override
	public void initSchedule(XMLElement ele) {


	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.driver.zwave.ZWaveDoorLockUserSchedulePopup#getDescription()
	 */
	@Override
	public String getDescription() {
		// A null description makes the users dialog skip the description row and its spacer.
		return null;
	}
}
