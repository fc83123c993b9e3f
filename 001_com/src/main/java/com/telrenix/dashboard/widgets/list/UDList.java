/*
 * Wraps a Swing list around a DefaultListModel so callers can add, remove, look up and select
 * entries by value, and leaves filtering to subclasses through refresh. Each helper casts
 * getModel() to DefaultListModel, so they rely on the model installed by the two-argument
 * constructor. Selecting by value first resolves an index, then selects it and notifies every
 * registered selection listener directly.
 */
package com.telrenix.dashboard.widgets.list;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class UDList extends JList {
	public boolean isRefreshed = false;


	/**
	 * The list is made non-opaque, so the area not covered by cells shows the parent's background.
	 */
	public UDList(ListCellRenderer cellRenderer, ListSelectionListener listener) {
		super (new DefaultListModel());
		super.setCellRenderer(cellRenderer);
		this.setOpaque(false);		
		this.addListSelectionListener(listener);
	}

	public UDList() {
		super();
	}

	public void clear() {
		DefaultListModel model = (DefaultListModel)getModel();
		model.removeAllElements();
	}

	public void insert(Object obj) {
		DefaultListModel model = (DefaultListModel)getModel();
		model.addElement(obj);
	}

	public void remove(Object obj) {
		DefaultListModel model = (DefaultListModel)getModel();
		model.removeElement(obj);
	}

	public Object elementAt(int index) {
		DefaultListModel model = (DefaultListModel)getModel();
		return model.elementAt(index);	
	}

	public int listSize() {
		DefaultListModel model = (DefaultListModel)getModel();
		return model.size();	
	}
	
	/**
	 * Returns the stored element that equals obj, not obj itself, or null when nothing matches;
	 * the search is linear.
	 */
	public Object contains(Object obj) {
		DefaultListModel model = (DefaultListModel)getModel();
		for (int i=0; i<model.size(); i++) {
			if (model.get(i).equals(obj)) {
				return model.get(i);
			}
		}
		
		return null;
	}
	
	public int getIndexForElement(Object obj) {
		DefaultListModel model = (DefaultListModel)getModel();
		for (int i=0; i<model.size(); i++) {
			if (model.get(i).equals(obj)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Out-of-range indexes, including the -1 from getIndexForElement, are ignored. After
	 * selecting, listeners get an extra event with indices 0 to 0 whatever index was chosen, and
	 * the list then asks for focus.
	 */
	public void selectIndex(int index)
	{
		if(index < 0 || index > (this.getModel().getSize() -1))
			return;
		
		super.setSelectedIndex(index);
        
        ListSelectionEvent e = new ListSelectionEvent(this, 0, 0, false);
        
        ListSelectionListener[] listeners = super.getListSelectionListeners();
        
        // fire selection event
		for (ListSelectionListener listener : listeners) {
			listener.valueChanged(e);
		}
		
		this.requestFocus();
	}
	
	public void selectElement(Object obj) {
		int index = getIndexForElement(obj);
		selectIndex(index);
	}
	
	public abstract void refresh(String filter);
	
	public static String lock = new String("l");
	
	/**
	 * Appends obj and scrolls to the last cell. The instance lock and the static lock shared by
	 * all lists serialise these appends, and any exception is discarded.
	 */
	public synchronized void scrollToVisible(Object obj) 
	{	
		try { 
			synchronized(lock) {
				insert(obj);
				scrollRectToVisible(
					getCellBounds(listSize() -1, listSize()));
			}
		}catch(Exception e) {}
	}

}
