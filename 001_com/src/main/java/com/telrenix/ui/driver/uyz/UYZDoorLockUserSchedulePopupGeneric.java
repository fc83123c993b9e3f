/*
 * Gives a door lock user list sized from the node's custom value, with the schedule-related hooks
 * left empty. Because supportsSchedule returns false, the base dialog builds no layout for this
 * class.
 */
package com.telrenix.ui.driver.uyz;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

import javax.swing.JPanel;

public class UYZDoorLockUserSchedulePopupGeneric extends UYZDoorLockUserSchedulePopup {


    @Override
    public void onQueryButton() {

    }

    @Override
    public void onApplyButton() {

    }

    @Override
    public void onScheduleEnabledComboBox(int index) {

    }

    @Override
    public void onUserSelected(UYZDoorLockUser user) {

    }

    private UYZDoorLockUser[] users;
    private UYZDoorLockUser currentUser;

    private  final int maxUsers;

    @Override
    public JPanel getMainPanel() {
        return null;
    }



    @Override
    public String getDescription() {
        return null;
    }


    @Override
    public UYZDoorLockUser[] getUsers() {
        // The users are created once, on first call, and reused after that. They are numbered from
        // 1 to maxUsers.
        if (users == null) {
            users = new UYZDoorLockUser[maxUsers];
            for(int i = 0; i < users.length; i++)
                users[i] = new UYZDoorLockUser(i + 1);
        }

        return users;
    }


    @Override
    public UYZDoorLockUser getCurrentUser() {
        return currentUser;
    }

    @Override
    public void setCurrentUser(UYZDoorLockUser user) {
        currentUser = user;

    }

    @Override
    public void initSchedule(XMLElement element) {
    }

    @Override
    public boolean supportsSchedule() { return false; }





    public UYZDoorLockUserSchedulePopupGeneric(UYZ uyz, UDNode node) {
        super(uyz, node);
        int max = node.getCustomVal1();
        // A custom value of zero or less falls back to 50 users. For example, 0 gives users 1 to
        // 50, and 8 gives users 1 to 8.
        this.maxUsers = max > 0 ? max : 50;
    }

}
