package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

/**
 * The door-lock user list and schedule of one lock, as the users popup works it: the users to
 * choose from, the chosen one, and the schedule dialog of that user.
 */
public interface IUserListManager {
	UDNode getNode();
	/**
	 * The users to choose from; setCurrentUser picks the one whose schedule the dialog works on.
	 */
	UYZDoorLockUser[] getUsers();
	UYZDoorLockUser getCurrentUser();
	void setCurrentUser(UYZDoorLockUser user);
	String getDescription();
	boolean supportsSchedule();
	void initSchedule(XMLElement element);
	void showDialog(boolean okToShow);
	boolean isShowing();
}
