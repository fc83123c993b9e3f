/*
 * Supplies a fixed-size list of door lock users with no schedule support, and the users dialog
 * fills its combo box from that list. The user count comes from the node's custom value. Users are
 * built on the first getUsers call and then cached, and the current user is a plain field that the
 * dialog sets on each combo selection.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

import javax.swing.JPanel;

public class ZWaveDoorLockUserSchedulePopupGeneric extends ZWaveDoorLockUserSchedulePopup {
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
    /**
     * Set once in the constructor. A custom value of zero or less falls back to 50, while a value
     * of 3 yields users 1 to 3.
     */
    private final int maxUsers;

    public ZWaveDoorLockUserSchedulePopupGeneric(UZW uzw, UDNode node) {
        super (uzw, node);
        int nUsers = node.getCustomVal1();
        maxUsers = (nUsers>0) ? nUsers : 50;
    }

    public boolean supportsSchedule() {
        // False makes the users dialog leave out its Schedule button panel.
        return false;
    }
    public ZWaveDoorLockUser [] getUsers() {
        if (users==null ) {
            users = new ZWaveDoorLockUser [maxUsers];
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
        return null;
    }

}
