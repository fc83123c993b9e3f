/*
 * Abstract list dialog that shows a UDListing with toggle and Remove buttons. Subclasses say which
 * actions apply to the selection through the is...able predicates and perform them in toggle and
 * removeSelected. Selection changes enable or disable the buttons, and Space and Delete in the
 * list trigger the same actions. The dialog starts out modal; start() makes it non-modal, shows
 * it, disables OK and marks it started. After that, OK and Cancel no longer hide it. Errors
 * reported through errorOccured set a failures flag that callers read with hasFailures.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class UDListDialog extends UDDialog implements ListSelectionListener, ErrorEventListener
{
	private static final long serialVersionUID = 3429512266042401492L;

	protected UDListing listing = null;
	protected JButton toggle = null;
	protected JButton remove = null;
	protected JLabel label = null;
	protected JPanel moveOps = null;
	/**
	 * Set by start() or setStarted; decides whether OK and Cancel clicks hide the dialog.
	 */
	private boolean isStarted = false;
	/**
	 * Set by errorOccured and never cleared here.
	 */
	private boolean failures = false;

	
	public boolean isStarted()
	{
		return isStarted;
	}

	public void setStarted(boolean isStarted)
	{
		this.isStarted = isStarted;
	}
	
	public UDListDialog()
	{

		super("");
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // OK and Cancel only hide this dialog, so it can be shown again.
        this.automaticDisposal = false;
		
		// The dialog itself is the list's selection listener, so valueChanged runs on each
		// selection change.
		listing = new UDListing(this);
		ToggleListener moveListener = new ToggleListener();
		label = new JLabel(" ", JLabel.CENTER);
		GUISystem.initComponent(label);
		
		// Modal until start() is called, which turns modality off before showing, so that
		// setVisible returns at once.
		setModal(true);
		JPanel moveBox = new JPanel();
		moveOps = new JPanel();
		toggle = GUISystem.createButton(null);
		remove = GUISystem.createButton("Remove");
		toggle.addActionListener(moveListener);
		remove.addActionListener(moveListener);
		// Put on the list so Space and Delete work while the list has focus.
		listing.addKeyListener(moveListener);
		moveOps.add(toggle);
		moveOps.add(remove);
		moveBox.setLayout(new BorderLayout());
		moveBox.add(new JScrollPane(listing), BorderLayout.CENTER);
		moveBox.add(moveOps, BorderLayout.SOUTH);
		moveBox.add(label, BorderLayout.NORTH);
		// Replaces the DIALOG_DIMENSION size set in initDialog.
		setSize( new Dimension(400,400));
		GUISystem.centerComponent(this, 100, 100);
			
		// The content pane has a BorderLayout from initDialog, so this default add places the list
		// box in CENTER, between body and the button row.
		getContentPane().add(moveBox);
		cancel.setText("Cancel");
	}
	
	@Override
	public boolean cancel()
	{
		if (isStarted)
		{
			// Once started, Cancel disables its own button and the dialog stays open, so it cannot
			// be pressed twice.
			cancel.setEnabled(false);
		}
		return super.cancel();
	}

	public boolean ok()
	{
		return true;
	}
	
	protected abstract boolean isToggleable();

	protected abstract boolean isRemoveable();

	protected abstract boolean isReinstateable();

	protected abstract void toggle();

	protected abstract void removeSelected();
	
	public abstract void refresh(Object object);
	
    public abstract Object getContent();
    
	// to select a particular module on refresh
	public void selectElement(Object element)
	{
		listing.selectElement(element);
	}    

	public void start()
	{
		// Modality is dropped before showing so that setVisible returns; isStarted is set last,
		// and from then on button clicks keep the dialog open.
		setModal(false);
		setVisible(true);
		ok.setEnabled(false);
		isStarted = true;
	}
	
	public void valueChanged(ListSelectionEvent event)
	{
		// Events fired while the selection is still moving are skipped; the buttons update only
		// for the final selection.
		if(event.getValueIsAdjusting())
			return;

		toggle.setEnabled(isToggleable());
		// One Remove button serves both removing and reinstating; removeSelected handles either
		// case.
		remove.setEnabled(isRemoveable() || isReinstateable());
	}

	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == cancel)
			cancel();
		else if(event.getSource() == ok)
			ok();
		// This replaces UDDialog's close path. Before start, Cancel calls cancel() and then hides
		// the dialog, because automaticDisposal is false. After start, it does neither.
		if(!isStarted)
			if (automaticDisposal)
				dispose();
			else setVisible(false);
	}	
	
	public boolean hasFailures()
	{
		return failures;
	}

	/**
	 * The error code, message and source are ignored; any report only sets the flag.
	 */
	public boolean errorOccured(int error, String message, Object source)
	{
		failures = true;
		return true;
	}
	
	private class ToggleListener implements ActionListener, KeyListener
	{
		public void actionPerformed(ActionEvent event)
		{
	        // Button clicks do not check the predicates; the enabled state set in valueChanged is
	        // what guards them.
	        if(event.getSource() == toggle)
            {
                toggle();
            }
		    
            else if(event.getSource() == remove)
            {
                removeSelected();
            }

		}

        public void keyPressed(KeyEvent event) 
        {
            // Keys ignore button state, so the predicates are checked here before acting.
            if (event.getKeyCode() == KeyEvent.VK_SPACE)
            {
                if(isToggleable()) 
                       toggle();
            }
            else if (event.getKeyCode() == KeyEvent.VK_DELETE)
            {
                if((isRemoveable()|| isReinstateable()))
                    removeSelected();            
                    
            }
        }
        public void keyReleased(KeyEvent event) {}
        public void keyTyped(KeyEvent event) {}
	}
    /**
     * Implementation of the virtual list.
     */
    public class UDListing extends UDList
    {

        private static final long serialVersionUID = -8815652733228443308L;

        /**
         * The second argument receives the dialog as the list's selection listener.
         */
        public UDListing(ListSelectionListener listRenderer)
        {
            super(new UDListCellRenderer(), listRenderer);
        }
        public void refresh(String element) { }
    }    
	
}
