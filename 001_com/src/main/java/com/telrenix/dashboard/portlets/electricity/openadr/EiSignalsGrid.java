/*
 * Lists the signals of one event as read-only rows of signal, name and type, with the signal
 * object kept in the first column for lookups. refresh rebuilds all rows from the event through
 * addSignal and reselects the previously selected row index.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEventSignal;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;

public class EiSignalsGrid extends OverviewGrid {
	public static final int
	  SIGNAL_COLUMN = 0,
	  NAME_COLUMN = 1,
	  TYPE_COLUMN = 2;

	public EiSignalsGrid(MouseListener l) {
		super(new EiSignalsGridModel(), l);
		EiSignalRenderer r = new EiSignalRenderer();
		super.setDefaultRenderer(EiEventSignal.class, r);
		super.setDefaultRenderer(String.class, r);
		super.setRowHeight(30);
		getColumnModel().getColumn(SIGNAL_COLUMN).setPreferredWidth(100);
		getColumnModel().getColumn(NAME_COLUMN).setPreferredWidth(200);
		getColumnModel().getColumn(TYPE_COLUMN).setPreferredWidth(200);
		super.setPreferredScrollableViewportSize(new Dimension(650, 100));
	}
	
	@SuppressWarnings("serial")
	private static class EiSignalsGridModel extends OverviewGridModel {

		public EiSignalsGridModel() {
			super(DbNLSLists.OPEN_ADR_SIGNALS_COLUMNS);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	@Override
	public EiSignalsGridModel getModel() {
		return (EiSignalsGridModel)super.getModel();
	}
	
	public EiEventSignal getSignal() {
		if(getSelectedRow()<0 ) return null;
		return getSignal(getSelectedRow());
	}

	public EiEventSignal getSignal(int row) {
		return (EiEventSignal)getValueAt(row, SIGNAL_COLUMN);
	}
	
	/**
	 * Replaces the signal object in the first column of the selected row; a row must be selected.
	 */
	public void setInterval(EiEventSignal m) {
		setValueAt(m, getSelectedRow(), SIGNAL_COLUMN);
	}
	
	/**
	 * Finds a signal's row by comparing ids in order; signalId must not be null, and -1 means no
	 * row matched.
	 */
	public int getRowForInterval(String signalId) {
		for(int i=0;i<getRowCount();i++) {
			EiEventSignal m = getSignal(i);
			if(signalId.equals(m.getId())) return i;
		}
		return -1;
	}

	/**
	 * Appends at the index equal to the row count; any exception returns false and leaves the
	 * cells written so far.
	 */
	public boolean addSignal(EiEventSignal event) {
		if(event == null) return false;
		try {
			int row = getRowCount();
				setValueAt(event, row, SIGNAL_COLUMN);
				setValueAt(event.getName(), row,NAME_COLUMN);
				setValueAt(event.getType(), row,TYPE_COLUMN);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected void refresh(EiEvent event) {
		if(event == null) return;
		// Reselects the old row index, or row 0 if none was selected; a null or empty signal list
		// leaves the grid empty.
		int rowNo = getSelectedRow();
		if(getRowCount()>0) removeAllRows();

		ArrayList<EiEventSignal> signals = event.getSignals();
		if(signals == null || signals.size() == 0)  return;
		for(EiEventSignal signal:signals) {
			addSignal(signal);
		}
		if(signals.size()>0 ) {
			if(rowNo < 0 ) rowNo = 0;
			changeSelection(rowNo,0, false, false);
		}
	}
}
