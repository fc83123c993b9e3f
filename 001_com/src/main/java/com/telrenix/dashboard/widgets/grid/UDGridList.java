/*
 * A one-column grid with no header, used as a list. insert appends by writing to the row index
 * equal to the row count, which GridModel.setValueAt turns into a new row. addEntry and
 * scrollToVisible synchronise on a static lock shared by every instance and drop any exception.
 */
package com.telrenix.dashboard.widgets.grid;

import java.util.Vector;

public abstract class UDGridList extends OverviewGrid {

	public boolean isRefreshed = false;
	/**
	 * Static, so inserts from all instances are serialised on one object.
	 */
	public static String lock = new String("l");
	/**
	 * A single column whose display name and field name are both " ".
	 */
	private static String[][] columns = { {" "," " } };

	public UDGridList() {
		super(new OverviewGridModel(columns), null);
		
		 // The cast holds because the OverviewGrid constructor installs an OverviewCellRenderer
		 // for Object.
		 OverviewCellRenderer renderer = (OverviewCellRenderer)getDefaultRenderer(Object.class);
		 renderer.setFixedFont(true);
	     super.setTableHeader(null);
	}
	
	
	public void clear() {
		((GridModel)getModel()).removeAll();		
	}

	
	public void insert(Object o) {
		// Goes through OverviewGrid.setValueAt, which maps model column 0 to its view column.
		super.setValueAt(o, ((GridModel)getModel()).getRowCount(), 0 );
	}
	
	public Object elementAt(int index) {
		return super.getValueAt(index, 0);
	}
	
	public Vector<Vector<Object>> getData(){
		return ((GridModel)getModel()).getData();
	}
	
	public int listSize() {
		return ((GridModel)getModel()).getRowCount();
	}
	
	public abstract void refresh(String name);
	
	public synchronized void addEntry(Object o) {
		try {
    		 synchronized(lock) {
    			insert(o);
    		 }
    	} catch(Exception exc) {
    	}	
	}
    
    public synchronized void scrollToVisible(Object o) {    	
    	try {
       		 synchronized(lock) {
       	    	 insert(o);	    			    	    	 
       	    	 // After the insert, listSize() is one past the new last row, so the rectangle is
       	    	 // taken for that index.
       	    	 scrollRectToVisible(super.getCellRect(listSize(), 0, false));
       		 }
       	} catch(Exception exc) {
       	}	
    }


}
