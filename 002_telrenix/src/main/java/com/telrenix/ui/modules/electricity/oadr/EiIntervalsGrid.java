/*
 * Lists the intervals of one EiEventSignal, one row per EiInterval with its duration, start and
 * end, value type, value and mode. refresh clears the rows and asks OpenADRUtil for the signal
 * type once. It passes that type to addInterval for every interval, which uses it to choose how
 * the value column is filled. The model never allows editing, and the accessors read the
 * EiInterval kept in column 0.
 */
package com.telrenix.ui.modules.electricity.oadr;

import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.EiDuration;
import com.telrenix.device.model.elec.oadr.EiEventSignal;
import com.telrenix.device.model.elec.oadr.EiInterval;
import com.telrenix.resources.nls.NLS;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;

public class EiIntervalsGrid  extends OverviewGrid {
	public static final int INTERVAL_COLUMN	= 0;
	public static final int DURATION_COLUMN = 1;
	public static final int START_TIME_COLUMN = 2;
	public static final int END_TIME_COLUMN = START_TIME_COLUMN+1;
	public static final int TYPE_COLUMN = END_TIME_COLUMN+1;
	public static final int VALUE_COLUMN = TYPE_COLUMN+1;	
	public static final int MODE_COLUMN = VALUE_COLUMN+1;	

	
	
	
	public EiIntervalsGrid (MouseListener mouseListener) {
		super(new EiEventsGridModel(), mouseListener);
		EiIntervalRenderer renderer = new EiIntervalRenderer ();
		super.setDefaultRenderer(EiInterval.class, renderer);
		// Only the EiInterval and String column classes get the interval renderer.
		super.setDefaultRenderer(String.class, renderer);
				
		getColumnModel ().getColumn(INTERVAL_COLUMN).setPreferredWidth(50);
		getColumnModel ().getColumn(DURATION_COLUMN).setPreferredWidth(150);
		getColumnModel ().getColumn(START_TIME_COLUMN).setPreferredWidth(160);
		getColumnModel ().getColumn(END_TIME_COLUMN).setPreferredWidth(160);
		getColumnModel ().getColumn(TYPE_COLUMN).setPreferredWidth(90);
		getColumnModel ().getColumn(VALUE_COLUMN).setPreferredWidth(150);
		getColumnModel ().getColumn(MODE_COLUMN).setPreferredWidth(150);
		
		super.setPreferredScrollableViewportSize(new Dimension (100,100));
	}
	
	public EiEventsGridModel getModel() { 
		return (EiEventsGridModel) super.getModel();
	}
	
	public EiInterval getInerval() {
		// null when no row is selected.
		if(getSelectedRow()<0) return null;
		return getInterval(getSelectedRow());
	}

	public EiInterval getInterval(int row) {
		return (EiInterval) getValueAt(row,INTERVAL_COLUMN);
	}
	
	public void setInterval(EiInterval e) {
		setValueAt (e, getSelectedRow(), INTERVAL_COLUMN);
	}
	
	/**
	 * Linear scan by interval id; -1 when nothing matches.
	 */
	public int getRowForInterval (String id) {
		for(int i=0; i<getRowCount(); i++) {
			if (id.equals(getInterval(i).getId()))
				return i;
		}
		return -1;
	}
	
	
	public boolean addInterval (EiInterval e, int type) {
		if(e==null) return false;
		
		try {
			// Each column is written at getRowCount(), one past the last row, so each call appends
			// a row; any exception from the interval getters makes it return false.
			int row = getRowCount();

			setValueAt (e, row,INTERVAL_COLUMN);
			EiDuration duration = e.getDuration();
			// Formats the duration as its integer value followed by the unit in parentheses, e.g.
			// value 30 gives "30 (" then the unit then ")".
			setValueAt (String.format("%s (%s)", Integer.toString(duration.getValue()), duration.getUnit()), row, DURATION_COLUMN);
			setValueAt (e.getStartTime(), row,START_TIME_COLUMN);
			setValueAt (e.getEndTime(), row, END_TIME_COLUMN);
			setValueAt (e.getValue().getType(), row, TYPE_COLUMN);
			// signal type 2 gets its value through OpenADRUtil
			if(type==2) {
				setValueAt (OpenADRUtil.getCurrValue(e, type), row, VALUE_COLUMN);
			} else {
				setValueAt (e.getValue().toString(), row, VALUE_COLUMN);
			}
			setValueAt (e.getMode(), row, MODE_COLUMN);
			
			return true;
		}catch (Exception ex) {
			return false;
		}
	}

		
	/**
	 * A null signal leaves the grid untouched, but a signal without intervals still clears it; the
	 * previous selected index is reused, or row 0 when nothing was selected.
	 */
	protected void refresh (EiEventSignal signal) {		
		if(signal==null) return;

		int rc = getSelectedRow();
		if(getRowCount() > 0)
			removeAllRows();
		
		ArrayList<EiInterval> intervals = signal.getIntervals();
		if(intervals ==null || intervals.size()==0) return;
		
		// Computed once per signal and passed to every row.
		int type = OpenADRUtil.getSignalType(signal);
		
		for(EiInterval oe: intervals) {
			addInterval(oe,type);
		}
		
		
		if(intervals.size() > 0) {
			if (rc < 0) rc = 0;
			changeSelection(rc, 0, false,false);
		}
	}
	
	private static class EiEventsGridModel extends OverviewGridModel {
		public EiEventsGridModel () {
			super (NLS.OPEN_ADR_INTERVALS_COLUMNS);
		}
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	
}
