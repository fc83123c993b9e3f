/*
 * Shows a dialog for one door lock node, with a combo box listing the users supplied by the
 * schedule popup. Buttons set or delete the selected user's access code and, when the schedule
 * popup supports it, enable, disable or edit that user's schedule. The selected user is held in
 * the schedule popup: the combo listener updates it and each button handler reads it. Every button
 * routes through actionPerformed, which starts a new thread for each web service request and
 * reports the outcome in a dialog. The constructor creates all buttons before laying them out,
 * then shows the dialog.
 */
package com.telrenix.ui.driver.zwave;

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

public class ZWaveDoorLockUsersPopup extends JDialog implements ActionListener {
    /**********************************************************************************************
     **********************************************************************************************
     * 
     * DATA MEMBERS 
     *
     **********************************************************************************************
     **********************************************************************************************/
    // DATA MEMBERS

    private boolean isShowing =false;
    /**
     * Lock object for showDialog, guarding isShowing between the caller and the deferred show
     * task.
     */
    private Boolean syncObj = false;
    public boolean bValuesChanged = false;
    UD2ComboBoxWidget <ZWaveDoorLockUser> userComboBox;
    JButton deleteUserButton, setAccessCodeButton, enableScheduleButton, disableScheduleButton, editScheduleButton, doneButton;
    
    final UZW uzw;
    final UDNode node;
    /**
     * Source of the user list and holder of the current user. It is also the schedule dialog that
     * Edit opens and Done hides.
     */
    final ZWaveDoorLockUserSchedulePopup sched;
    
    int scheduleType;
 
    /**********************************************************************************************
     **********************************************************************************************
     * 
     * Event handling
     *
     **********************************************************************************************
     **********************************************************************************************/
    @Override
    public void actionPerformed(ActionEvent e) {
        // Kept because inside the anonymous Thread classes below, this refers to the thread, not
        // to the dialog used as the parent of result dialogs.
        final ZWaveDoorLockUsersPopup parent = this;
        
        // Only button events are handled; every button registers this listener in createButton.
        if (!(e.getSource() instanceof JButton)){
            return;
        }

        JButton button = (JButton) e.getSource();

        if (button==doneButton) {
            // Closing the users dialog also closes an open schedule dialog.
            if (sched.isShowing()) {
                sched.showDialog(false);
            } 
            showDialog(false);
            return;
        } 
        
        if (button==this.setAccessCodeButton) {
            // -1 stands for no selection, and the check below also rejects user numbers of zero or
            // less.
            final int userNum = (sched.getCurrentUser()!=null) ? sched.getCurrentUser().getUserNumber() : -1;
            if (userNum<=0) {
                return;
            }
            
            String code = JOptionPane.showInputDialog(this, "Enter the new access code for User "+userNum);
            // Null means the input dialog was cancelled or closed, so nothing is sent.
            if (code == null) {
                return;
            }
            
            final String finalCode = code; 
            // The web service call runs off the event thread, so the dialog stays responsive while
            // it waits. The result dialog names the user number captured before the thread
            // started.
            new Thread() {
                @Override
                public void run() {
                    if (uzw.webServiceProcessor.securityUserSetCode(node.address, userNum, finalCode)==true) {
                        UDGuiUtil.okDialog((Component)parent, "<html>User "+userNum+" access code update successfully submitted to the door lock.<br>"+
                                        "<br>"+"Please try the code to verify it was updated.<br>",
                                        node.name);
                    } else {
                        UDGuiUtil.errorDialog((Component)parent, 
                                "User "+userNum+" may not have been updated",
                                node.name);
                    }                                       
                }
            }.start();          
            
        }  else if (button==this.deleteUserButton) {
            
            final int i = (sched.getCurrentUser()!=null) ? sched.getCurrentUser().getUserNumber() : -1;
            if (i<=0) {
                return;
            }
            
            // Deletion is sent only after the user confirms the prompt.
            if (!UDGuiUtil.verifyAction(this, "Delete user "+i+" ?", node.name)) {
                return;
            }
         
            new Thread() {
                @Override
                public void run() {
                    if (uzw.webServiceProcessor.securityUserDelete(node.address,i)==true) {
                        UDGuiUtil.okDialog((Component)parent, "User "+i+" deleted", node.name);                    
                    } else {
                        UDGuiUtil.errorDialog((Component)parent, "User "+i+" may not have been deleted", node.name);                    
                    }                                       
                }
            }.start();          
            
        }  else if (button==this.editScheduleButton) {
            
            final ZWaveDoorLockUser user = sched.getCurrentUser();
            // Captured before the thread starts, so the query uses this user and address even if
            // the selection changes meanwhile.
            final String nodeAddr = node.address;
            
            if (user==null || nodeAddr==null) {
                return;
            }
         
            new Thread() {
                @Override
                public void run() {
                    int userNum = user.getUserNumber();
                    // A null response and an unparseable one are reported separately, and in both
                    // cases the schedule dialog is not opened.
                    String res = uzw.webServiceProcessor.securityUserQuery(nodeAddr, userNum);
                    if (res==null) {
                        UDGuiUtil.errorDialog((Component)parent, 
                                "Cannot query User "+userNum, 
                                node.name);                    
                        return;
                    }
                  
                    XMLElement xml = new XMLElement();
                    try {
                        xml.parseString(res);
                    }  catch (Exception e) {
                        UDGuiUtil.errorDialog((Component)parent, 
                                "Unexpected query response for User "+userNum,
                                node.name);                    
                        return;
                    }
                    
                    // The schedule dialog is filled from the parsed query response before it is
                    // shown.
                    sched.initSchedule(xml);
                    sched.showDialog(true);
                    
                }
            }.start();          
            
        }  else if (button==this.enableScheduleButton) {
            
            final ZWaveDoorLockUser currentUser = sched.getCurrentUser();
            if (currentUser==null) {
                return;
            }
            
            new Thread() {
                @Override
                public void run() {
                    // The result is ignored; enable and disable show no result dialog.
                    uzw.webServiceProcessor.securityUserEnableSchedule(node.address,currentUser.getUserNumber());
                }
            }.start();    

        } else if (button==this.disableScheduleButton) {
            
            final ZWaveDoorLockUser currentUser = sched.getCurrentUser();
            if (currentUser==null) {
                return;
            }
            
            new Thread() {
                @Override
                public void run() {
                    uzw.webServiceProcessor.securityUserDisableSchedule(node.address,currentUser.getUserNumber());
                }
            }.start();    
        }
    }
    public void showDialog(final boolean visible) {
        // Shows are deferred with invokeLater, while hides run at once. isShowing is rechecked
        // inside the task, so a hide that lands before the queued show runs cancels it. A second
        // show while one is pending or visible does nothing.
        synchronized (syncObj) {
            if (visible) {
                if (!isShowing) {
                    isShowing = true;
                    GUISystem.centerComponent(this, 10, 10);
                    SwingUtilities.invokeLater (new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing) {
                                // Calls super directly, because the overridden setVisible would
                                // reenter showDialog, find isShowing already true and do nothing.
                                ZWaveDoorLockUsersPopup.super.setVisible(true);
                            }
                        }               
                    });
                }
            } else {
                isShowing = false;
                // Uses super for the same reason; the overridden setVisible would call showDialog
                // again without end.
                super.setVisible(false);
            }
        }
    }
    public void setVisible(boolean visible) {
        // Routes every visibility change, including ones from outside this class, through
        // showDialog and its flag.
        showDialog(visible);
    }

    public void setModal(boolean isModal) {
        // True maps to application-modal, false to modeless.
        setModalityType (isModal? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    }

    public JButton createButton(String name) {
        JButton theButton = GUISystem.createButton(name);
        // Registering this dialog as the listener means every created button is handled by
        // actionPerformed.
        theButton.addActionListener(this);
        return theButton;
    }

    public void setValuesChanged (boolean valuesChanged) {
        bValuesChanged = valuesChanged;
    }
    
    /**********************************************************************************************
     **********************************************************************************************
     * 
     * Constructor & init
     *
     **********************************************************************************************
     **********************************************************************************************/

    public ZWaveDoorLockUsersPopup(UZW uzw,
                                ZWaveDoorLockUserSchedulePopup sched) {
        super(GUISystem.getActiveFrame());
        this.uzw = uzw;
        // The node comes from the schedule popup, so both dialogs act on the same device.
        this.node = sched.getNode();
        this.sched = sched;
        
        setAccessCodeButton = createButton(UDDriversNLS.getString("SET"));
        deleteUserButton = createButton(UDDriversNLS.getString("DELETE"));
        enableScheduleButton= createButton(UDDriversNLS.getString("ENABLE"));
        
        disableScheduleButton= createButton(UDDriversNLS.getString("DISABLE"));
        editScheduleButton= createButton(UDDriversNLS.getString("EDIT"));
        
        doneButton = createButton(UDDriversNLS.getString("DONE"));
        // The combo box is filled from the schedule popup's cached user array.
        userComboBox = new UD2ComboBoxWidget<ZWaveDoorLockUser> (this.sched.getUsers());
        userComboBox.getJComboBox().setRenderer(new UZWDoorLockCellRenderer());
        userComboBox.addValueChangeListener(new UD2WidgetListener<ZWaveDoorLockUser>() {
            @Override
            public void onValueChange(UD2Widget<ZWaveDoorLockUser> widget,
                    ZWaveDoorLockUser value) {
                // Each selection is pushed to the schedule popup, which the button handlers read
                // as the current user.
                ZWaveDoorLockUsersPopup.this.sched.setCurrentUser(value);                
            }
            
        });
        // Selecting the first entry and then setting it explicitly makes it current before any
        // change event arrives.
        userComboBox.setIndex (0);
        this.sched.setCurrentUser (userComboBox.getValue());
        // initDialog places the buttons, so it must run after they are created. The dialog is
        // shown once layout and sizing are done.
        initDialog();        
        showDialog(true);
    }
    
    private void initDialog () {
        setTitle("Door Lock User Settings");

        Container contents = getContentPane();
        // Single-column grid bag; each component goes in the next row by incrementing gridy.
        contents.setLayout(new GridBagLayout());
            
        GridBagConstraints constraints = new GridBagConstraints();
        int row = 0;
        constraints.gridx = 0; constraints.gridy = row; 
        constraints.weighty = 0;
        constraints.fill= GridBagConstraints.HORIZONTAL;    
    
        constraints.anchor = GridBagConstraints.PAGE_START; 

        // DEVICE NAME
        constraints.gridx = 0; 
        constraints.anchor = GridBagConstraints.CENTER;
        contents.add(GUISystem.initComponent(new JLabel(node.name)),constraints);

        // CURRENT USER
        constraints.anchor = GridBagConstraints.PAGE_START; 
        // The combo box goes in row 1 under the node name, and the spacer then takes row 2.
        constraints.gridy++;
        contents.add(userComboBox, constraints);
        constraints.gridy++;

        // SPACER
        JPanel jPanel = new JPanel();
        jPanel.setPreferredSize(new Dimension(10, 11));
        contents.add(jPanel, constraints);
        
        // BUTTON PANEL....
        constraints.gridy++;                

        JPanel buttonPanel = new JPanel();

        buttonPanel.setOpaque(false);
        // One row, two columns: access code buttons on the left and, when present, schedule
        // buttons on the right.
        buttonPanel.setLayout(new GridLayout(1,2));

        // Access code button panel ...
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2,1));            
        panel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("ACCESS_CODE")));          
        
        panel.add(setAccessCodeButton);
        panel.add(deleteUserButton);
        buttonPanel.add(panel);
        
        // Without schedule support, the enable, disable and edit buttons are created but never
        // added, so they cannot be clicked.
        if (sched.supportsSchedule()) {
            panel = new JPanel();
            panel.setLayout(new GridLayout(3,1));            
            panel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("SCHEDULE")));          

            panel.add(enableScheduleButton);
            panel.add(disableScheduleButton);
            panel.add(editScheduleButton);            
            buttonPanel.add(panel);
        }
        
        contents.add(buttonPanel, constraints);

        constraints.gridy++;
        
        jPanel = new JPanel();
        jPanel.setPreferredSize(new Dimension(10, 22));
        contents.add(jPanel, constraints);

        String desc = sched.getDescription();
        // A null description skips both the description label and its spacer.
        if (desc!=null) {
            // description panel
            constraints.gridy++; 
            contents.add(new JLabel (desc), constraints);
            constraints.gridy++;
            jPanel = new JPanel();
            jPanel.setPreferredSize(new Dimension(10, 22));
            contents.add(jPanel, constraints);
        }
            
        // done button        
        constraints.gridx = 0; constraints.gridy++;
        constraints.anchor = GridBagConstraints.CENTER; 

        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout());

        panel.add(doneButton);

        contents.add(panel, constraints);        
    
        //let's get to the work of finding the preferred size
        Dimension d = contents.getPreferredSize();
        int width = d.width;
        // Pads the content's preferred size by 132 in width and 60 in height. A preferred size of
        // 200 by 150 gives a 332 by 210 dialog with a minimum of 332 by 132.
        d = new Dimension(width+132,  
                          d.height+60);

        ZWaveDoorLockUsersPopup.super.setMinimumSize (new Dimension(d.width, 132));
        ZWaveDoorLockUsersPopup.super.setSize (d);
    }


}
