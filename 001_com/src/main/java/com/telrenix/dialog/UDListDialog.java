/*
 * Provides a base dialog around a scrollable list with a toggle button and a Remove button.
 * Subclasses decide what the buttons mean and when they are available through isToggleable,
 * isRemoveable, isReinstateable, toggle and removeSelected. The buttons, the space key and the
 * delete key all route to toggle or removeSelected, and each settled selection change re-enables
 * the buttons from the same checks. The dialog opens modal, but start switches it to modeless,
 * disables OK and marks it started, after which actionPerformed no longer hides or disposes it.
 * Any error reported through errorOccured sets a failure flag.
 */
package com.telrenix.dialog;

import com.telrenix.dashboard.widgets.list.UDList;
import com.telrenix.dashboard.widgets.list.UDListCellRenderer;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.errormessages.ErrorEventListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class UDListDialog 
extends UDDialog
implements ListSelectionListener, ErrorEventListener {
    
    private static final long serialVersionUID = 3429512266042401492L;
    protected UDListing listing = null;
    protected JButton toggle = null;
    protected JButton remove = null;
    protected JLabel label = null;
    protected JPanel moveOps = null;
    /**
     * Set by start or setStarted; while true, Cancel is disabled after a press and actionPerformed
     * leaves the dialog showing.
     */
    private boolean isStarted = false;
    private boolean failures = false;
    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    /**
     * One listener serves both buttons and the list's keys, telling the buttons apart by event
     * source. Key presses check the subclass rules themselves before acting, using the same
     * conditions valueChanged uses to enable the buttons, because keys bypass button enablement.
     */
    private class ToggleListener implements ActionListener, KeyListener {
        public void actionPerformed(ActionEvent e) {
            if ( e.getSource() == toggle ) {
                UDListDialog.this.toggle();
            } else if ( e.getSource() == remove ) {
                UDListDialog.this.removeSelected();
            }
        }
        
        public void keyPressed(KeyEvent e) {
            if ( e.getKeyCode() == KeyEvent.VK_SPACE ) {
                if (UDListDialog.this.isToggleable()) {
                    UDListDialog.this.toggle();
                }
            } else if ( e.getKeyCode() == KeyEvent.VK_DELETE ) {
                if (UDListDialog.this.isRemoveable() || UDListDialog.this.isReinstateable())
                    UDListDialog.this.removeSelected();
            }
        }
        
        public void keyReleased(KeyEvent e) {
        }
        public void keyTyped(KeyEvent e) {
        }
    };
    
    public UDListDialog() {
        super("");

        // Closing from the window frame does nothing. With automaticDisposal false,
        // actionPerformed hides the dialog rather than disposing it, so it can be shown again.
        super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        automaticDisposal = false;
        listing = new UDListing(this);
        ToggleListener l = new ToggleListener();
        label = new JLabel(" ", SwingConstants.CENTER);
        GUISystem.initComponent(label);

        setModal(true);
        
        JPanel p = new JPanel();
        moveOps = new JPanel();
        
        // The toggle button starts with no text.
        toggle = GUISystem.createButton(null);
        remove = GUISystem.createButton("Remove");
        toggle.addActionListener(l);
        remove.addActionListener(l);
        listing.addKeyListener(l);

        moveOps.add(toggle);
        moveOps.add(remove);
        
        p.setLayout(new BorderLayout());
        p.add(new JScrollPane(listing), BorderLayout.CENTER);
        p.add(moveOps, BorderLayout.SOUTH);
        p.add(label, BorderLayout.NORTH);
        
        setSize(new Dimension(GUISystem.getFontFactor(34), 400));
        
        GUISystem.centerComponent(this, 100,100);
        getContentPane().add(p);
        cancel.setText("Cancel");
    }
    
    public class UDListing extends UDList {
        private static final long serialVersionUID = -8815652733228443308L;
        public UDListing(ListSelectionListener l) {
            super(new UDListCellRenderer(), l);
        }
        
        /**
         * Does nothing; the dialog's own refresh(Object) is the abstract one.
         */
        public void refresh(String catID) {
        }
    };
    
    /**
     * Once started, Cancel is disabled after a single press, so the button can't be pressed a
     * second time; the inherited cancel supplies the return value.
     */
    public boolean cancel() {
        if (isStarted)
            cancel.setEnabled(false);
        
        return super.cancel();
    }
    
    /**
     * Always returns true and takes no other action.
     */
    public boolean ok() {
        return true;
    }
    
    protected abstract boolean isToggleable();
    protected abstract boolean isRemoveable();
    protected abstract boolean isReinstateable();
    
    protected abstract void toggle();
    protected abstract void removeSelected();
    
    public abstract void refresh(Object category);
    
    public abstract Object getContent();
    
    
    public void selectElement( Object item ) {
        listing.selectElement(item);
    }
    
    public void start() {
        // Modality is dropped before showing because setVisible(true) on a modal dialog blocks
        // until it closes; this way start returns at once and can then disable OK and set the
        // flag.
        setModal(false);
        setVisible(true);
        ok.setEnabled(false);
        isStarted = true;
    }

    /**
     * Ignores intermediate events while the selection is still adjusting and updates the buttons
     * only once it settles. Remove is enabled when the selection is either removable or
     * reinstatable.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        
        toggle.setEnabled(this.isToggleable());
        remove.setEnabled(this.isRemoveable() || this.isReinstateable());
    }
    
    /**
     * Runs cancel or ok for the matching button. Then, until start has been called, it hides the
     * dialog, or disposes it when automaticDisposal is set; events from any other source also
     * reach this hide or dispose step.
     */
    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == cancel ) {
            cancel();
        } else if( e.getSource() == ok ) {
            ok();
        }
        
        if (!isStarted) {
            if (automaticDisposal)
                dispose();
            else
                setVisible(false);
        }
    }
    
    public boolean hasFailures() {
        return failures;
    }
    
    /**
     * Records that an error arrived, whatever its code, message or source, and returns true;
     * hasFailures reports the flag, and nothing in this class clears it.
     */
    public boolean errorOccured(int errorCode, String msg, Object source) {
        failures = true;
        return true;
    }
}
