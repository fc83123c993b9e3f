/*
 * Shows the intervals of one event signal as read-only rows of seven columns. The interval object
 * itself sits in the first column so that row lookups can cast it back. refresh clears the rows,
 * appends one per interval through addInterval and reselects a row. The signal type, computed once
 * per refresh, decides how each value cell is filled.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.EiDuration;
import com.telrenix.device.model.elec.oadr.EiEventSignal;
import com.telrenix.device.model.elec.oadr.EiInterval;
import com.telrenix.ui.modules.electricity.oadr.OpenADRUtil;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;

public class EiIntervalsGrid extends OverviewGrid {
	public static final int
	  INTERVAL_COLUMN = 0,
	  DURATION_COLUMN = 1,
	  START_TIME_COLUMN = 2,
	  END_TIME_COLUMN = 3,
	  TYPE_COLUMN = 4,
	  VALUE_COLUMN = 5,
	  MODE_COLUMN = 6;
	
	public EiIntervalsGrid(MouseListener l) {
		super(new EiEventsGridModel(), l);
		EiIntervalRenderer r = new EiIntervalRenderer();
		super.setDefaultRenderer(EiInterval.class, r);
		super.setDefaultRenderer(String.class, r);
		super.setRowHeight(30);
		getColumnModel().getColumn(INTERVAL_COLUMN).setPreferredWidth(100);
		getColumnModel().getColumn(DURATION_COLUMN).setPreferredWidth(150);
		getColumnModel().getColumn(START_TIME_COLUMN).setPreferredWidth(200);
		getColumnModel().getColumn(END_TIME_COLUMN).setPreferredWidth(200);
		getColumnModel().getColumn(TYPE_COLUMN).setPreferredWidth(90);
		getColumnModel().getColumn(VALUE_COLUMN).setPreferredWidth(200);
		getColumnModel().getColumn(MODE_COLUMN).setPreferredWidth(100);
		super.setPreferredScrollableViewportSize(new Dimension(650, 100));
	}
	
	
	
	@SuppressWarnings("serial")
	private static class EiEventsGridModel extends OverviewGridModel {

		public EiEventsGridModel() {
			super(DbNLSLists.OPEN_ADR_INTERVALS_COLUMNS);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	@Override
	public EiEventsGridModel getModel() {
		return (EiEventsGridModel)super.getModel();
	}
	
	public EiInterval getInerval() {
		if(getSelectedRow()<0 ) return null;
		return getInterval(getSelectedRow());
	}

	public EiInterval getInterval(int row) {
		return (EiInterval)getValueAt(row, INTERVAL_COLUMN);
	}
	
	/**
	 * Replaces only the interval object of the selected row and leaves the other columns as they
	 * were; a row must be selected.
	 */
	public void setInterval(EiInterval m) {
		setValueAt(m, getSelectedRow(), INTERVAL_COLUMN);
	}
	
	/**
	 * Compares ids row by row; intervalId must not be null because equals is called on it, and -1
	 * means no row matched.
	 */
	public int getRowForInterval(String intervalId) {
		for(int i=0;i<getRowCount();i++) {
			EiInterval m = getInterval(i);
			if(intervalId.equals(m.getId())) return i;
		}
		return -1;
	}

	/**
	 * Appends by writing every cell at the index equal to the current row count. For signal type 2
	 * the value column gets OpenADRUtil.getCurrValue, otherwise the value's own text. Any
	 * exception, such as from a null duration or value, returns false and leaves the cells already
	 * written.
	 */
	public boolean addInterval(EiInterval event,int signalType) {
		if(event == null) return false;
		try {
			int row = getRowCount();
				setValueAt(event, row, INTERVAL_COLUMN);
				EiDuration duration = event.getDuration();
				setValueAt(String.format("%s (%s)",Integer.toString(duration.getValue()),duration.getUnit()), row, DURATION_COLUMN);
				setValueAt(event.getStartTime(), row, START_TIME_COLUMN);
				setValueAt(event.getEndTime(), row, END_TIME_COLUMN);
				setValueAt(event.getValue().getType(), row,TYPE_COLUMN);
				if(signalType == 2) {
				setValueAt(
						OpenADRUtil.getCurrValue(
						event,
						signalType
						), row, 
						VALUE_COLUMN);
				} else {
					setValueAt(event.getValue().toString(), row,VALUE_COLUMN);
				}
				setValueAt(event.getMode(), row, MODE_COLUMN);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected void refresh(EiEventSignal signal) {
		if(signal == null) return;
		// Keeps the selected index, not the interval, so the same row position is reselected after
		// the rebuild, or row 0 if nothing was selected. A null or empty list leaves the grid
		// empty with no selection.
		int rowNo = getSelectedRow();
		if(getRowCount()>0) removeAllRows();

		ArrayList<EiInterval> intervals = signal.getIntervals();
		if(intervals == null || intervals.size() == 0) {
			return;
		}
		int signalType = OpenADRUtil.getSignalType(signal);
		for(EiInterval interval:intervals) {
			addInterval(interval,signalType);
		}
		if(intervals.size()>0 ) {
			if(rowNo < 0 ) rowNo = 0;
			changeSelection(rowNo,0, false, false);
		}
	}
}
