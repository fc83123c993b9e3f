/*
 * Provides the base door lock settings dialog: shared buttons, an access code spinner, and a
 * layout built around a panel supplied by the subclass. Button clicks are handled on new threads
 * so apply work runs off the event thread. Showing and hiding go through showDialog, which defers
 * the actual show to the Swing event queue and cancels it if a hide arrives first.
 */
package com.telrenix.ui.driver.uyz;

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

public abstract class UYZDoorLockUserSchedulePopup extends JDialog implements ActionListener, IUserListManager {

    private boolean isShowing = false;
    private Boolean syncObj = false;


    public boolean bValuesChanged;
    UD2ComboBoxWidget<UYZDoorLockUser> userComboBox;
    UD2SpinnerWidget<Integer> accessCodeWidget;
    JButton queryButton;
    JButton applyButton;
    JButton cancelButton;

    final UYZ uyz;
    final UDNode node;
    int scheduleType;



    public abstract void onQueryButton();
    public abstract void onApplyButton();

    public abstract JPanel getMainPanel();
    public abstract UYZDoorLockUser[] getUsers();
    public abstract UYZDoorLockUser getCurrentUser();
    public abstract void setCurrentUser(UYZDoorLockUser user);
    public abstract String getDescription();

    public boolean supportsSchedule() { return true; }
    public abstract void initSchedule(XMLElement element);
    public abstract void onScheduleEnabledComboBox(int index);
    public abstract void onUserSelected(UYZDoorLockUser user);


    /**
     * Cancel hides the dialog on the calling thread. Apply runs onApplyButton on a new thread, so
     * subclasses must switch back to Swing themselves before touching components.
     */
    public void actionPerformed(ActionEvent ev) {

        if (!(ev.getSource() instanceof JButton))
            return;
        JButton button = (JButton)ev.getSource();
        if (button==cancelButton) {
            showDialog(false);
            return;
        }
        if (button==queryButton) {
            final String address = node.address;
            final int user = getCurrentUser().getUserNumber();

            (new Thread() { public void run() { }}).start();
        } else if (button==applyButton) {
            (new Thread() { public void run() { onApplyButton(); }}).start();
        }
    }

    /**
     * isShowing is set before the show is queued. A showDialog(false) that runs before the queued
     * task clears the flag, and the task then does nothing.
     */
    public void showDialog(boolean okToShow) {
        synchronized (syncObj) {
            if (okToShow) {
                if (isShowing==false) {
                    isShowing = true;
                    GUISystem.centerComponent(this, 10,  10);

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The super call is needed because this class overrides setVisible to
                            // call showDialog, so calling setVisible here would loop back into it.
                            if (isShowing) UYZDoorLockUserSchedulePopup.super.setVisible(true);
                        }});

                }
            } else {
                isShowing = false;
                super.setVisible(false);
            }
        }
    }
    @Override
    public void setVisible(boolean b) {
        // Every external show or hide, including calls from Swing helpers, goes through the
        // guarded showDialog path.
        showDialog(b);

    }

    @Override
    public void setModal(boolean b) {
        this.setModalityType(b?ModalityType.APPLICATION_MODAL:ModalityType.MODELESS);
    }

    public JButton createButton(String name) {
        JButton b = GUISystem.createButton(name);
        b.addActionListener(this);
        return b;
    }

    public void setValuesChanged(boolean changed) {
        bValuesChanged = changed;
    }

    public UDNode getNode() {
        return node;
    }
    /**
     * The owner is the active frame at construction time. The spinner accepts access codes from 1
     * to 99999999.
     */
    public UYZDoorLockUserSchedulePopup(UYZ uyz, UDNode node) {
        super(GUISystem.getActiveFrame());
        this.setAlwaysOnTop(true);

        bValuesChanged = false;
        this.uyz = uyz;
        this.node = node;
        accessCodeWidget = new UD2SpinnerWidget<Integer>();
        accessCodeWidget.setEditor(new UD2SpinnerIntEditor(accessCodeWidget.getJSpinner() , 1, 99999999, 0));


        queryButton = createButton(UDDriversNLS.getString("QUERY"));
        applyButton = createButton(UDDriversNLS.getString("APPLY"));
        cancelButton = createButton(UDDriversNLS.getString("CANCEL"));

        // This is called from the constructor, so subclass overrides such as supportsSchedule and
        // getMainPanel run before the subclass's own fields are initialized.
        initDialog();
    }


    private void initDialog() {

        // When schedules are unsupported, no title, layout or buttons are added and the content
        // pane stays empty.
        if (!supportsSchedule()) return;
        setTitle("Door Lock Settings");

        final Container main = getContentPane();
        main.setLayout(new GridBagLayout());

        GridBagConstraints cn = new GridBagConstraints();
        cn.gridx = 0;
        cn.gridy = 0;
        cn.weighty = 0;
        cn.fill = GridBagConstraints.HORIZONTAL;
        cn.anchor = GridBagConstraints.PAGE_START;

        cn.gridx = 0;
        cn.anchor = GridBagConstraints.CENTER;
        JLabel label = new JLabel(node.name);
        main.add(GUISystem.initComponent(label),cn);

        cn.anchor = GridBagConstraints.PAGE_START;
        cn.gridy++;
        JPanel spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(10,22));
        main.add(spacer,cn);

        cn.insets.bottom = 5;
        cn.insets.right  = 5;
        cn.gridy++;

        // Rows stack top to bottom: node name, spacer, subclass panel, spacer, then the Apply and
        // Cancel buttons.
        main.add(getMainPanel(),cn);
        cn.gridy++;
        spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(10,22));
        main.add(spacer,cn);

        cn.gridx = 0;
        cn.gridy++;
        cn.anchor = GridBagConstraints.CENTER;
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        main.add(buttonPanel,cn);


        Dimension d= main.getPreferredSize();
        int w = d.width;
        // Adds 132 px of width and 60 px of height to the preferred size. The minimum keeps that
        // width but allows the height to shrink to 132.
        d = new Dimension(w+132, d.height+60);
        this.setMinimumSize(new Dimension(d.width, 132));
        this.setSize(d);

    }
}
