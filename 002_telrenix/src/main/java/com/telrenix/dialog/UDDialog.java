/*
 * Base dialog with a body panel on top and an OK/Cancel row below; subclasses fill body and
 * implement ok(). Button clicks go through actionPerformed to doOk or doCancel. These call the
 * ok() or cancel() hook, then dispose the dialog or only hide it, depending on automaticDisposal.
 * Escape and Enter trigger the same two paths only after addKeyHandlers has been called. cancel()
 * sets isCanceled, and nothing here resets it.
 */
package com.telrenix.dialog;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class UDDialog extends JDialog implements ActionListener
{
	protected JPanel body;
	
	protected JPanel operations;
    /**
     * True disposes the dialog after OK or Cancel; false only hides it, so the same instance can
     * be shown again.
     */
    protected boolean automaticDisposal = true;
	
	/* Positive Button */
	public JButton ok = null;
	
	/* Negative Buttons */
	public JButton cancel = null;
	
	// has this dialog been cancelled?
	public boolean isCanceled = false;
	
	public UDDialog(String title, Frame frame)
	{
		super(frame);
		initDialog(title);

	}

	public UDDialog(String title)
	{
		// The parent frame comes from GUISystem.getActiveFrame() rather than from the caller.
		super(GUISystem.getActiveFrame());
		initDialog(title);
	}

	/**
	 * body, operations, ok and cancel stay null until this runs, so subclass constructors can use
	 * them only after super() returns.
	 */
	public void initDialog(String title)
	{
		setTitle(title);
		getContentPane().setLayout(new BorderLayout());
    	getContentPane().setBackground(GUISystem.BACKGROUND_COLOR);
		body = new JPanel();
		operations = new JPanel();
		
		body.setOpaque(false);
		operations.setOpaque(false);
		operations.setLayout(new FlowLayout());		
		cancel = GUISystem.createButton("Cancel");
		cancel.addActionListener(this);
		ok = GUISystem.createButton("Ok");
		ok.addActionListener(this);
		operations.add(ok);
		operations.add(cancel);
		getContentPane().add(body, BorderLayout.NORTH);		
		getContentPane().add(operations, BorderLayout.SOUTH);
		
		// Initial size only; subclasses may resize afterwards, as UDListDialog does.
		super.setSize(GUISystem.DIALOG_DIMENSION);
	}

	public boolean cancel() 
	{
		// The assignment sets the flag and yields true, so this always returns true.
		return (isCanceled = true);		
	}

	public abstract boolean ok();

	public void actionPerformed(ActionEvent e)
	{
		// Sources are compared by identity, so events from any other component are ignored.
		if(e.getSource() == cancel)
			doCancel();
		else if(e.getSource() == ok)	
			doOk();
	}	

	protected void doCancel()
	{
		cancel();

        if (automaticDisposal)
		    dispose();
		else setVisible(false);
    }
    
    protected void doOk()
    {
        // The boolean from ok() is ignored; the dialog closes whatever it returns.
        ok();
        if (automaticDisposal)
            dispose();
        else setVisible(false);
    }
    
    /**
     * To handle esc and enter as the Cancel and OK buttons
     */
    public void addKeyHandlers()
    {  
        // This map makes the keys work while focus is on any component inside the dialog.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        KeyStroke escKey = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0);
        KeyStroke enterKey = KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0);
        
        inputMap.put(escKey,"escape");
        inputMap.put(enterKey,"enter");
        
        ActionMap actionMap = rootPane.getActionMap();
        
        // Escape takes the same path as clicking Cancel, including disposal or hiding.
        actionMap.put("escape", new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                doCancel();
            }
        });
        
        actionMap.put("enter", new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                doOk();
            }
        });
    }
	
}
