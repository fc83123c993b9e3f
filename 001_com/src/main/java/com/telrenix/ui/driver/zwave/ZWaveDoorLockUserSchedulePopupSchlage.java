/*
 * Supplies the door lock users for one lock type with no schedule support. It picks 30 users when
 * the device info reports a powered lock for the node's device type, and 19 otherwise. Users are
 * created on the first getUsers call, numbered from 1, and cached. The current user is held here
 * for the users dialog, which sets it on each combo selection.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

import javax.swing.JPanel;

public class ZWaveDoorLockUserSchedulePopupSchlage extends ZWaveDoorLockUserSchedulePopup {
    /**********************************************************************************************
     **********************************************************************************************
     * 
     * DATA MEMBERS 
     *
     **********************************************************************************************
     **********************************************************************************************/
    // DATA MEMBERS

    private ZWaveDoorLockUser [] users;
    private ZWaveDoorLockUser currentUser;
    private final int maxUsers, maxManualUsers=19, maxPoweredUsers=30;

    public ZWaveDoorLockUserSchedulePopupSchlage(UZW uzw, UDNode node) {
        super (uzw, node);
        maxUsers = uzw.devInfo.isSchlagePowerDoorLock (node.getDeviceType()) ?
                        maxPoweredUsers : maxManualUsers;
    }

    public boolean supportsSchedule() {
        // False keeps the enable, disable and edit schedule buttons out of the users dialog.
        return false;
    }
    public ZWaveDoorLockUser [] getUsers() {
        if (users==null ) {
            users = new ZWaveDoorLockUser [maxUsers];
            // Index i maps to user number i+1, so 19 slots give users 1 through 19.
            for (int i=0; i<users.length; ++i) {
                users[i] = new ZWaveDoorLockUser (i+1);
            }
        }
        return users;
    }
    public ZWaveDoorLockUser getCurrentUser() {
        return currentUser;
    }
    public void setCurrentUser (ZWaveDoorLockUser user) {
        currentUser = user;
    }
    public void onUserSelected (ZWaveDoorLockUser user) {
        return;
    }
    public void onScheduleEnabledComboBox (int index) {
        return;
    }
    public JPanel getMainPanel() {
        return null;
    }
    public void onApplyButton() {
        return;
    }
    public void onQueryButton() {
        return;
    }
    public void initSchedule(XMLElement doc) {
        return;
    }
    public String getDescription() {
        // Null tells the users dialog to add no description label or spacer.
        return null;
    }

}
