/*
 * Implements a button that opens a UDPopupMenu of command items and reports the chosen item's
 * action command to every UDSelectionListener. Clicking toggles the menu; before it opens, the
 * item whose command matches the stored selection is highlighted. As a mouse listener it also
 * opens the menu after the pointer rests on the button for 700 ms. It hides the menu 700 ms after
 * the pointer leaves, unless the pointer is then over the menu.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class UDSelection extends UDOpsButton implements ActionListener, MouseListener
{
	
	
		UDPopupMenu pop = null;
		ArrayList<UDSelectionListener> selectionListeners = null;
		/**
		 * Command of the item to highlight; it is set only by setSelected, not by choosing an
		 * item.
		 */
		String selectedItem = null;
		
	public UDSelection (String name, String tooltip, String iconName)
	{
		super (name, tooltip, iconName);
		pop = new UDPopupMenu();
		selectionListeners = new ArrayList<UDSelectionListener> ();
		addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae)
			{
				if (pop.isVisible()) {
					pop.setVisible(false);
				} else {
					setSelectedItem();
					showPop ();
				}
			}});
	}
	
	/**
	 * Only items with a non-null command get this class as listener, so other items never notify
	 * anyone.
	 */
	public void addItem (String name, String tooltip, String iconName, String command)
	{
		JMenuItem item = pop.addItem (name, tooltip, iconName);
		if (item != null && command != null) {
			item.setActionCommand(command);
			item.addActionListener(this);
		}
	}
	
	public void setSelected (String command)
	{
		selectedItem = command;		
	}
	
	
	
	public void addSelectionListener (UDSelectionListener listener)
	{
		selectionListeners.add(listener);
	}

	public void removeSelectionListener (UDSelectionListener listener)
	{
		selectionListeners.remove(listener);
	}

	public void removeSelectionListeners()
	{
		selectionListeners.clear();
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object obj = ae.getSource();
		if (obj == null || obj instanceof JMenuItem == false) return;
		JMenuItem item = (JMenuItem)obj;
		for (UDSelectionListener listener: selectionListeners ) {
			listener.selectionChanged(item.getActionCommand());
		}
	}
		
	private void setSelectedItem()
	{
		// With no selection recorded, highlights left from an earlier opening stay as they are.
		if (selectedItem == null) return;
		
		for (int i = 0; i < pop.getComponentCount(); i++) {
			Component comp = pop.getComponent(i);
			// Separators and other components that are not menu items are skipped.
			if (comp instanceof JMenuItem == false) continue;
			JMenuItem item = (JMenuItem)comp;
			// getActionCommand falls back to the item's text when no command was set, so such
			// items are matched by their label.
			String command = item.getActionCommand();
			if (command.equals(selectedItem)) {
				item.setOpaque(true);
				item.setBackground(DbUI.MENU_SELECTED_COLOR);	
			} else {
				item.setOpaque(false);
				item.setBackground(DbUI.DEFAULT_BACKGROUND);	
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	/**
	 * Runs on a new thread: after 700 ms it opens the menu only if it is closed and the pointer is
	 * still over the button.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (pop.isVisible()==true || DbUI.hasMouseFocus(UDSelection.this) == false) {
					return;
				}
				
				setSelectedItem();
				showPop ();
			}
		}.start();			
	}

	/**
	 * After 700 ms on a new thread, the menu is hidden unless it is already closed or the pointer
	 * has moved onto it.
	 */
	@Override
	public void mouseExited(MouseEvent e) {	
		new Thread() {
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (pop.isVisible()==false || DbUI.hasMouseFocus(pop) == true) {
					return;
				}
				pop.setVisible(false);
			}
		}.start();
	}

	@Override
	public void mousePressed(MouseEvent e) { }
	@Override
	public void mouseReleased(MouseEvent e) { }
	
	private void showPop ()
	{
		
		if (pop.isVisible()==false) {
			// Shown 30 px right of and 40 px below the button's top-left corner.
			pop.show(this, 30, 40);
		}
		
	}
	
	

	
}
