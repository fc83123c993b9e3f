/*
 * Shows a dialog for managing a lock's users: a combo box to pick a user, Access Code buttons to
 * set or delete that user's code, and, when the schedule popup supports schedules, buttons to
 * enable, disable or edit that user's schedule. Each combo box selection is passed to the shared
 * ZWaveDoorLockUserSchedulePopup through setCurrentUser, and each button reads the selected user
 * back from it. Each lock command goes through uzw.webServiceProcessor on its own thread. Set,
 * delete and edit report the outcome in a dialog, while enable and disable show nothing. Edit
 * queries the user, passes the parsed XML to the schedule popup's initSchedule and then shows that
 * popup. The constructor builds the dialog and shows it at once.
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

public class ZWaveDoorLockUsersPopup extends JDialog implements ActionListener
{
  /**
   * Holds the last visibility requested through showDialog; it is read and written under syncObj
   * and read again when the queued show runs.
   */
  private boolean isShowing = false;
  private Boolean syncObj = false;
  public boolean bValuesChanged = false;

  UD2ComboBoxWidget<ZWaveDoorLockUser> userComboBox;

  JButton deleteUserButton;
  JButton setAccessCodeButton;
  JButton enableScheduleButton;
  JButton disableScheduleButton;
  JButton editScheduleButton;
  JButton doneButton;
  final UZW uzw;
  final UDNode node;
  final ZWaveDoorLockUserSchedulePopup sched;


  int scheduleType;


  /**
   * Dispatches on the identity of the pressed button; events whose source is not a JButton are
   * ignored.
   */
  public void actionPerformed(ActionEvent e) 
  {
	final ZWaveDoorLockUsersPopup parent = this;
    if (e.getSource() instanceof JButton) {
      final JButton button = (JButton) e.getSource();

      if (button == doneButton) {
    	// Done also hides the schedule popup if it is open, so it does not stay open after this
    	// dialog closes.
    	if (sched.isShowing()) {
    		sched.showDialog(false);
    	}
        showDialog(false);
        return;
      }

      if (button == setAccessCodeButton )
      {
        // -1 stands for no selection; user numbers start at 1, so any value of 0 or less aborts.
        final int userNum = sched.getCurrentUser() != null ? sched.getCurrentUser().getUserNumber() : -1;
        if (userNum <= 0) {
        	return;
        }

      	String code = JOptionPane.showInputDialog(this, "Enter the new access code for User "+userNum);
      	// Cancelling the input box returns null and sends nothing; an empty entry is still sent as
      	// the code.
      	if (code == null ) {
      		return;
      	}
        new Thread()
        {
          public void run()
          {

            if (uzw.webServiceProcessor.securityUserSetCode(node.address, userNum, code) == true)
            {
              UDGuiUtil.okDialog(parent, "User "+userNum+" access code added/updated", node.name);
            } else {
              UDGuiUtil.errorDialog(parent, "User "+userNum+" may not have been updated", node.name);
            }
          }
        }.start();
        return;
      }

      if (button == deleteUserButton)
      {
          final int userNumber = sched.getCurrentUser() != null ? sched.getCurrentUser().getUserNumber() : -1;
          if (userNumber <= 0) {
          	return;
          }

          // The delete is sent only after the user confirms.
          if (UDGuiUtil.verifyAction(this, "Delete user "+userNumber+" ?", node.name) == false) {
        	  return;
          }

        new Thread()
        {
          public void run()
          {
            if (uzw.webServiceProcessor.securityUserDelete(node.address, userNumber) == true)
            {
                UDGuiUtil.okDialog(parent, "User "+userNumber+" deleted",  node.name);
              } else {
                UDGuiUtil.errorDialog(parent, "User "+userNumber+" may not have been deleted", node.name);
            }
          }
        }.start();
        return;
      }

      if ( button == editScheduleButton )
      {
        // The selected user and the node address are captured before the thread starts, so the
        // query uses the user selected when the button was pressed.
        final ZWaveDoorLockUser user = sched.getCurrentUser();
        final String nodeAddr = node.address;

        if (user == null || nodeAddr == null) {
          return;
        }

        new Thread()
        {
          public void run()
          {
            final int userNumber = user.getUserNumber();
            // A null reply and a reply that cannot be parsed each end with an error dialog, and
            // the schedule popup is not shown.
            String response = uzw.webServiceProcessor.securityUserQuery( nodeAddr, userNumber);
            if (response == null) {
              UDGuiUtil.errorDialog(parent, "Cannot query User "+userNumber, node.name);
              return;
            }
            XMLElement ele = new XMLElement();
            try {
              ele.parseString(response);
            } catch (Exception e) {
              UDGuiUtil.errorDialog(parent, "Unexpected query response for User "+userNumber, node.name);
              return;
            }
            // The schedule is loaded before the popup is shown, so it opens with the queried
            // values.
            sched.initSchedule(ele);
            sched.showDialog(true);
          }
        }.start();
        return;
      } // editScheduleButton


      if ( button == enableScheduleButton )
      {
        final ZWaveDoorLockUser currentUser = sched.getCurrentUser();
        if (currentUser == null) {
          return;
        }
        new Thread()
        {
          public void run()
          {
            // The result is not checked and no dialog is shown. Control then falls through to the
            // disable check, which cannot match, and returns.
            uzw.webServiceProcessor.securityUserEnableSchedule(node.address, currentUser.getUserNumber());
          }
        }.start();
      }

      if ( button == disableScheduleButton )
      {
        final ZWaveDoorLockUser currentUser = sched.getCurrentUser();

        if (currentUser == null) {
          return;
        }
        new Thread()
        {
          public void run()
          {
            uzw.webServiceProcessor.securityUserDisableSchedule(node.address, currentUser.getUserNumber());
          }
        }.start();
      }

      return;

    }
    return;
  }

  /**
   * A show request sets isShowing and queues the real setVisible on the Swing event thread. The
   * queued task checks isShowing again, so a hide requested before it runs keeps the dialog
   * hidden. A repeated show while isShowing is set does nothing, and a hide takes effect
   * immediately.
   */
  public void showDialog(final boolean show)
  {
    synchronized(syncObj)
    {
      if(show == true)
      {
        if(isShowing == false)
        {
          isShowing = true;
          GUISystem.centerComponent(this, 10, 10);

          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              if(isShowing == true)
              {
                // Calls JDialog's setVisible directly, because this class's own override would
                // send the call back into showDialog.
                ZWaveDoorLockUsersPopup.super.setVisible(true);
              }
            }
          });
        }
      } else { // hide the dialog
        isShowing = false;
        super.setVisible(false);
      }
    }
  }

  /**
   * Routes every visibility change through showDialog so that isShowing stays accurate.
   */
  public void setVisible(final boolean show)
  {
    showDialog(show);
  }

  public void setModal(final boolean bModal)
  {
    setModalityType(bModal == true ?Dialog.ModalityType.APPLICATION_MODAL:Dialog.ModalityType.MODELESS);
  }

  /**
   * Registers this dialog as the listener, so presses on these buttons reach actionPerformed.
   */
  public JButton createButton(String label)
  { 
    final JButton button = GUISystem.createButton(label);
    button.addActionListener(this);
    return button;
  }

  public void setValuesChanged(final boolean bValuesChanged)
  {
    this.bValuesChanged = bValuesChanged;
  }

  /**
   * The schedule popup supplies the node, the users for the combo box and the current-user storage
   * that all the buttons use.
   */
  public ZWaveDoorLockUsersPopup(UZW uzw, ZWaveDoorLockUserSchedulePopup sched)
  {
    super(GUISystem.getActiveFrame());
    this.uzw = uzw;
    this.node = sched.getNode();
    this.sched = sched;


    setAccessCodeButton = createButton(UDDriversNLS.getString("SET"));
    deleteUserButton = createButton(UDDriversNLS.getString("DELETE"));
    enableScheduleButton = createButton(UDDriversNLS.getString("ENABLE"));
    disableScheduleButton = createButton(UDDriversNLS.getString("DISABLE"));
    editScheduleButton = createButton(UDDriversNLS.getString("EDIT"));
    doneButton = createButton(UDDriversNLS.getString("DONE"));


    userComboBox = new UD2ComboBoxWidget<ZWaveDoorLockUser>(this.sched.getUsers());
    userComboBox.getJComboBox().setRenderer(new UZWDoorLockCellRenderer());
    userComboBox.addValueChangeListener(new UD2WidgetListener<ZWaveDoorLockUser>() 
    {
      public void onValueChange(UD2Widget<ZWaveDoorLockUser> source, ZWaveDoorLockUser newValue) 
      {
        ZWaveDoorLockUsersPopup.this.sched.setCurrentUser(newValue);
      }
    });
    userComboBox.setIndex(0);
    // The current user is set directly as well, so the schedule popup holds the first user before
    // any selection is made.
    this.sched.setCurrentUser( userComboBox.getValue() );

    this.initDialog();

    // The dialog shows itself, so callers need not call setVisible.
    showDialog(true);
  }


  /**
   * Stacks single-column rows: node name, user combo box, spacer, button panels, spacer, an
   * optional description with its own spacer, and the Done button.
   */
  private void initDialog()
  { 
    setTitle("Door Lock User Settings");
    final Container PopupPanelContainer = this.getContentPane();


    PopupPanelContainer.setLayout( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;

    gbc.weighty = 0.0f;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.PAGE_START;


    gbc.gridx=0;
    gbc.anchor = GridBagConstraints.CENTER;

    final JLabel lbl = GUISystem.initComponent( new JLabel(this.node.name) );

    PopupPanelContainer.add( lbl, gbc );
    gbc.anchor = GridBagConstraints.PAGE_START;
    gbc.gridy++;


    PopupPanelContainer.add(userComboBox, gbc);

    gbc.gridy++;
    final JPanel spacingPanel1 = new JPanel();
    spacingPanel1.setPreferredSize(new Dimension(10, 11));
    PopupPanelContainer.add(spacingPanel1, gbc);

    gbc.gridy++;
    final JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);

    buttonPanel.setLayout(new GridLayout(1, 2));


    final JPanel accessCodePanel = new JPanel();
    accessCodePanel.setLayout(new GridLayout(2, 1));
    accessCodePanel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("ACCESS_CODE")));

    accessCodePanel.add(setAccessCodeButton);
    accessCodePanel.add(deleteUserButton);
    buttonPanel.add(accessCodePanel);

    // The Schedule panel is added only when the schedule popup supports schedules; the Schlage
    // popup does not.
    if (sched.supportsSchedule()) {
      final JPanel scheduledPanel = new JPanel();
      scheduledPanel.setLayout(new GridLayout(3, 1));
      scheduledPanel.setBorder(BorderFactory.createTitledBorder(UDDriversNLS.getString("SCHEDULE")));

      scheduledPanel.add(enableScheduleButton);
      scheduledPanel.add(disableScheduleButton);
      scheduledPanel.add(editScheduleButton);
      buttonPanel.add(scheduledPanel);
    }
    
    PopupPanelContainer.add(buttonPanel, gbc);
    gbc.gridy++;

    final JPanel spacingPanel2 = new JPanel();
    spacingPanel2.setPreferredSize(new Dimension(10, 22));
    PopupPanelContainer.add(spacingPanel2, gbc);

    final String descr = sched.getDescription();
    // A null description leaves out both the description row and its spacer.
    if (descr != null) {
      gbc.gridy++;
      final JLabel descrLabel = new JLabel(descr);
      PopupPanelContainer.add(descrLabel, gbc);

      gbc.gridy++;
      final JPanel spacingPanel3 = new JPanel();
      spacingPanel3.setPreferredSize(new Dimension(10, 22));
      PopupPanelContainer.add(spacingPanel3, gbc);
    }

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.anchor = GridBagConstraints.CENTER;
      final JPanel queryRow = new JPanel();
      queryRow.setOpaque(false);
      queryRow.setLayout(new FlowLayout());
      queryRow.add(doneButton);
      PopupPanelContainer.add(queryRow, gbc);


    final Dimension preferredSize = PopupPanelContainer.getPreferredSize();
    final int width = preferredSize.width;
    // Adds 132 pixels to the width and 60 to the height; for example, a preferred size of 250x300
    // becomes 382x360, with a minimum of 382x132.
    final Dimension currentSize = new Dimension(width+132, preferredSize.height + 60);
    super.setMinimumSize(new Dimension(currentSize.width, 132));
    super.setSize(currentSize);
  }

}
