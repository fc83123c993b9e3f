/*
 * Base dialog that puts a body panel, filled by a subclass, at the top and an Ok/Cancel row at the
 * bottom, owned by a given frame or by the active one. Button clicks go through doOk or doCancel,
 * and so do Enter and Escape once addKeyHandlers is called. Each of these runs the ok or cancel
 * hook and then disposes or hides the dialog, depending on automaticDisposal.
 */
package com.telrenix.dialog;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

public abstract class UDDialog extends JDialog implements  ActionListener 
{
	protected JPanel body, operations;	
	
	/**
	 * True disposes the dialog when it closes; false only hides it, so it can be shown again.
	 */
	protected boolean automaticDisposal=true;	
	public JButton cancel=null;
	public boolean isCanceled=false;
	public JButton ok=null;
	
	
	public UDDialog(String title, Frame frame)
	{
		super(frame);
		initDialog(title);
	}
	
	public UDDialog(String title)
	{
		super(GUISystem.getActiveFrame());
		initDialog(title);
	}
	
	public UDDialog(String title, Dimension dim)
	{
		super(GUISystem.getActiveFrame());
		initDialog(title, dim);
	}
	
	
	/**
	 * Every constructor runs this, so body and both buttons exist before a subclass constructor
	 * uses them.
	 */
	public void initDialog(String title)
	{
		initDialog(title, GUISystem.DIALOG_DIMENSION);
	}
	
	
	public void initDialog(String title, Dimension dim)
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
		
		ok  = GUISystem.createButton("Ok");
		ok.addActionListener(this);

		operations.add(ok);

		operations.add(cancel);

		getContentPane().add(body, BorderLayout.NORTH);
		getContentPane().add(operations, BorderLayout.SOUTH);
		super.setSize(dim);
	}
	
	/*
	 * override these
	 */
	
	public boolean cancel()
	{
		// The flag stays set after the dialog closes, so code after a modal setVisible can tell a
		// cancel from an Ok.
		isCanceled=true;
		return isCanceled;
	}

	public abstract boolean ok();
	

	/*
	 * ActionListener
	 */
	
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource()==cancel) doCancel();
		else if (e.getSource()==ok) doOk();
	}

	protected void doCancel() 
	{
		cancel();
		if (automaticDisposal) dispose();
		else setVisible(false);
	}
	
	protected void doOk() 
	{
		// The hook's return value is ignored, and the dialog closes whatever ok returns.
		ok();
		if (automaticDisposal) dispose();
		else setVisible(false);
	}
	
	
	/*
	 * Shortcut keys
	 */
	
	public void addKeyHandlers()
	{
		// The ancestor-of-focused-component map makes Enter and Escape work wherever focus sits
		// inside the dialog. The base constructors never call this, so each subclass opts in.
		InputMap im =
	            rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	        im.put(escapeKey, "escape");
	        
	        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	        im.put(enterKey, "enter");
	        
	        ActionMap am = rootPane.getActionMap();
	        am.put("escape", new AbstractAction() {
						
						public void actionPerformed(ActionEvent e) {
							doCancel();
						}
	        	});
	        
	        am.put("enter", new AbstractAction() {
				
				public void actionPerformed(ActionEvent e) {
					doOk();
				}
	        });
	}
}
