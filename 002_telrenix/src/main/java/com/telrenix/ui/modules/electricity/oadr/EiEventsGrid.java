/*
 * Shows OpenADR events in a table, one row per EiEvent with its times, status, priority, opt
 * status and current value. refresh rebuilds the rows from an EiEvents list through addEvent, and
 * the accessors read the EiEvent kept in column 0. Only the opt-status column is editable, through
 * a combo box. Each model change is forwarded to the listener given at construction.
 */
package com.telrenix.ui.modules.electricity.oadr;

import com.telrenix.dashboard.widgets.grid.OverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.device.model.elec.oadr.EiEvent;
import com.telrenix.device.model.elec.oadr.EiEvents;
import com.telrenix.resources.nls.NLS;

import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

public class EiEventsGrid  extends OverviewGrid {
	public static final int EVENT_COLUMN	= 0;
	public static final int START_TIME_COLUMN = 1;
	public static final int END_TIME_COLUMN = START_TIME_COLUMN+1;
	public static final int STATUS_COLUMN = END_TIME_COLUMN+1;
	public static final int PRIORITY_COLUMN = STATUS_COLUMN+1;
	public static final int OPT_STATUS_COLUMN = PRIORITY_COLUMN+1;
	public static final int CURR_VALUE_COLUMN = OPT_STATUS_COLUMN+1;
	
	/**
	 * Static so the nested model, which has no outer reference, can reach canEdit; each
	 * constructor call overwrites it, so models ask the most recently built grid.
	 */
	private static EiEventsGrid _instance=null;
	
	private EiEventsGridChangeListener nGridListener;
	JComboBox optStatus = new JComboBox (NLS.AUTO_DR_OPT_STATUS);
	
	public EiEventsGrid (EiEventsGridChangeListener nChangeListener, MouseListener mouseListener) {
		super(new EiEventsGridModel(), mouseListener);
		_instance=this;
		nGridListener = nChangeListener;
		EiEventRenderer renderer = new EiEventRenderer ();
		// These renderers apply to columns whose class the model reports as EiEvent, Integer or
		// String.
		super.setDefaultRenderer(EiEvent.class, renderer);
		super.setDefaultRenderer(Integer.class, renderer);
		super.setDefaultRenderer(String.class, renderer);
				
		getColumnModel ().getColumn(EVENT_COLUMN).setPreferredWidth(450);
		getColumnModel ().getColumn(START_TIME_COLUMN).setPreferredWidth(300);
		getColumnModel ().getColumn(END_TIME_COLUMN).setPreferredWidth(300);
		getColumnModel ().getColumn(STATUS_COLUMN).setPreferredWidth(150);
		getColumnModel ().getColumn(PRIORITY_COLUMN).setPreferredWidth(100);
		TableColumn c = getColumnModel().getColumn (OPT_STATUS_COLUMN);
		c.setPreferredWidth(150);		
		c.setCellEditor(new DefaultCellEditor(optStatus));
		getColumnModel ().getColumn(CURR_VALUE_COLUMN).setPreferredWidth(150);
		
		
		super.setPreferredScrollableViewportSize(new Dimension (300,100));
	}
	
	public EiEventsGridModel getModel() { 
		return (EiEventsGridModel) super.getModel();
	}
	
	public EiEvent getEvent() {
		if(getSelectedRow()<0) return null;
		return getEvent(getSelectedRow());
	}

	public EiEvent getEvent(int row) {
		return (EiEvent) getValueAt(row,EVENT_COLUMN);
	}
	
	public void setEvent(EiEvent n) {
		setValueAt (n, getSelectedRow(), EVENT_COLUMN);
	}
	
	/**
	 * Linear scan by event id; -1 when no row matches.
	 */
	public int getRowForEvent (String id) {
		for(int i=0; i<getRowCount(); i++) {
			if (id.equals(getEvent(i).getId()))
				return i;
		}
		return -1;
	}
	
	/**
	 * Editable only in the opt-status column, for a row whose event exists, can be processed and
	 * is currently opted in.
	 */
	public boolean canEdit(int row, int col) {
		if(col!=OPT_STATUS_COLUMN) {
			return false;
		}
		EiEvent event = getEvent(row);
		if(event==null) return false;
		if(!event.canProcess())
			return false;
		
		return event.isOptedIn();
	}
	
	public boolean addEvent (EiEvent e) {
		if(e==null) return false;
		
		try {
			// Writes every column at index getRowCount(), one past the last row, so each call
			// appends; any exception from the event getters returns false.
			int row = getRowCount();

			setValueAt (e, row,EVENT_COLUMN);
			setValueAt (e.getActivePeriod().getActualStartTime(), row, START_TIME_COLUMN);
			setValueAt (e.getActivePeriod().getEndTime(), row, END_TIME_COLUMN);
			setValueAt (e.getStatus(), row, STATUS_COLUMN);
			setValueAt (new Integer(e.getPriority()), row, PRIORITY_COLUMN);
			setValueAt (e.getOptStatus(), row, OPT_STATUS_COLUMN);
			setValueAt (OpenADRUtil.getCurrValue(e), row, CURR_VALUE_COLUMN);
			return true;
		}catch (Exception ex) {
			return false;
		}
	}

		
	/**
	 * A null list leaves the grid as it is; otherwise the old selected index is clamped, e.g. row
	 * 4 with 3 new events selects row 2, and no prior selection selects row 0.
	 */
	protected void refresh (EiEvents events) {		
		if(events==null) return;

		int rc = getSelectedRow();
		if(getRowCount() > 0)
			removeAllRows();
		
		for(EiEvent oe: events) {
			addEvent(oe);
		}
		
		
		if(events.size() > 0) {
			if (rc >= getRowCount()) rc = getRowCount() - 1;
			if (rc < 0) rc = 0;
			changeSelection(rc, 0, false,false);
		}
	}
	
	private static class EiEventsGridModel extends OverviewGridModel {
		public EiEventsGridModel () {
			super (NLS.OPEN_ADR_EVENT_COLUMNS);
		}
		public boolean isCellEditable(int row, int col) {
			return _instance.canEdit(row,col);
		}
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// getFirstRow and getColumn come straight from the event, so a whole-table change can
		// arrive as column -1 (TableModelEvent.ALL_COLUMNS).
		if (nGridListener != null) nGridListener.gridChanged(e.getFirstRow(), e.getColumn());
	}
}
