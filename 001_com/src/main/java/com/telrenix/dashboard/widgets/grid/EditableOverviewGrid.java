/*
 * Reloads the grid through the subclass's subRefresh with editing switched off, then selects the
 * first cell. After each edit it puts the selection back on the cell that was edited. isRefreshing
 * starts true, so editCell does nothing until refresh has finished once. editCell adds a Cel
 * listener that selects its cell again when editing stops or is cancelled, then removes itself.
 */
package com.telrenix.dashboard.widgets.grid;

import java.awt.event.MouseListener;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Overview Grid with cell editing
 */
public abstract class EditableOverviewGrid extends OverviewGrid {
    
	private static final long serialVersionUID = -5890035947029122408L;

	public EditableOverviewGrid(AbstractTableModel model, MouseListener listener) {
		super(model, listener);
		
		super.setFocusTraversalPolicyProvider(true);		
		super.setFocusCycleRoot(true);
	    // Columns whose class is String, taken from row 0 by GridModel.getColumnClass, get a
	    // JTextField editor, which OverviewGrid.editCell expects.
	    super.setDefaultEditor(String.class, new UDTextCellEditor());
	}

	/**
	 * Starts true, so any editCell call made before the first refresh completes is ignored.
	 */
	protected boolean isRefreshing = true;

    public void refresh() {
    	isRefreshing = true;
    	subRefresh();
    	isRefreshing = false;
    	
    	// (0,0) is selected only when there is at least one row.
    	if ( getRowCount() > 0 ) {
			changeSelection(0, 0, false, false);
    	} 
    }
    
	
	/* (non-Javadoc)
	 * @see OverviewGrid#editCell(int, int)
	 */
	@Override
	public void editCell(int row, int column) {
		if ( isRefreshing ) return;
		super.editCell(row, column);
		
		
		// Each edit adds one listener. The listener removes itself on stop or cancel, so listeners
		// do not pile up on the editor.
		getCellEditor().addCellEditorListener(new Cel(row, column));
	}
	
	public abstract void subRefresh();
	
	class Cel implements CellEditorListener {
		int row, col;
		
		public Cel(int row, int col) {
			this.row = row;
			this.col = col;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.event.CellEditorListener#editingCanceled(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void editingCanceled(ChangeEvent e) {
			changeSelection(row, col, false, false);
			getCellEditor().removeCellEditorListener(this);
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void editingStopped(ChangeEvent e) {
			changeSelection(row, col, false, false);
			getCellEditor().removeCellEditorListener(this);
		}
		
	}

}
