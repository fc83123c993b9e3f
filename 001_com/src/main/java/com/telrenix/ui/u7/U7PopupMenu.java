/*
 * Shows a right-click popup menu over a JTable: mouse events select the row under the cursor,
 * record it and show the menu, whose items a subclass supplies through buildMenu.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.GUISystem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

public abstract class U7PopupMenu extends MouseAdapter {
	private JPopupMenu pMenu;
	private int currentRowNum;
	public abstract void buildMenu(JPopupMenu menu);
	
	/**
	 * Clears the menu first so a rebuild does not duplicate items.
	 */
	public final void buildMenu() {
		pMenu.removeAll();
		buildMenu(pMenu);
	}
	
	public void selectSelectionAt(MouseEvent e) {
		JTable table = (JTable) e.getComponent();
		int selectedRowNum = table.rowAtPoint(e.getPoint());
		// Keeps a multi-row selection that includes the clicked row; otherwise the clicked row
		// alone becomes selected.
		if(!table.isRowSelected(selectedRowNum)) {
			table.clearSelection();
			table.addRowSelectionInterval(selectedRowNum, selectedRowNum);
			
		}
		currentRowNum = selectedRowNum;
		pMenu.show(e.getComponent(), e.getX(), e.getY());
	}
	public int getCurrentRowNumber() {
		return currentRowNum;
	}
	public void mouseReleased(MouseEvent e) {
		// Except on Mac and Linux, the popup trigger is checked on release.
		if (!GUISystem.IS_MAC && !GUISystem.IS_LINUX) {
			if (e.isPopupTrigger()) {
				selectSelectionAt(e);
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		if (GUISystem.IS_MAC || GUISystem.IS_LINUX) {
			if (e.isPopupTrigger()) {
				selectSelectionAt(e);
			}
		} else {
			// On other systems, any non-left button press also opens the menu.
			if (e.getButton() != MouseEvent.BUTTON1) {
				selectSelectionAt(e);
			}
		}
	}
	public U7PopupMenu(JTable table) {
		pMenu = new JPopupMenu();
		buildMenu();
		table.add(pMenu);
		table.addMouseListener(this);
	}
}
