/*
 * Shows an editable, single-selection table of email addresses and converts between it and an
 * EmailList. refresh clears the table and writes each address at the next row index, while getList
 * and toString read the rows back in order. The validate methods check addresses and report the
 * first bad one through Errors, and the hosting dialog adds, removes and checks rows through these
 * methods.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;

import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.ListSelectionModel;

public class AddressBook extends EditableOverviewGrid {
	private static final long serialVersionUID		= 2892458440860159898L;
	/**
	 * Typed handle on the grid's own model, cast in the constructor; clear, newRow and
	 * removeSelected work on it directly.
	 */
	private AddressBookGridModel model		= null;

	static class AddressBookGridModel extends OverviewGridModel {
		public static final int EMAIL_LIST_COLUMN = 0;

		private static final long serialVersionUID = 5454163861815417124L;

		public AddressBookGridModel() {
			super(NLS.ADDRESS_BOOK_COLUMNS);
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return true;
		}
	}

	public void subRefresh() {
	}

	public AddressBook(MouseListener listener) {
		super(new AddressBookGridModel(), listener);
		super.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.model = (AddressBookGridModel)super.getModel();
		GUISystem.initComponent(this);
	}

	/**
	 * The first row is selected only after isRefreshing is lowered, and only if at least one
	 * address was written; an empty list skips the selection.
	 */
	public void refresh(EmailList emails) {
		isRefreshing=true;
		clear();
		int row = 0;
		Iterator<String> it = emails.iterator();
		while (it.hasNext()) {
			String email = it.next();
			setValueAt(email, row++, AddressBookGridModel.EMAIL_LIST_COLUMN);
		}
		isRefreshing=false;
		if(getRowCount()>0)
			super.changeSelection(0, 0, false, false);
	}

	public EmailList getList() {
		EmailList emailList = new EmailList();
		for(int i=0; i<getRowCount(); i++) {
			String email = (String)getValueAt(i,AddressBookGridModel.EMAIL_LIST_COLUMN);
			emailList.add(email);
		}
		return emailList;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<model.getRowCount(); i++) {
			Object email = super.getValueAt(i,AddressBookGridModel.EMAIL_LIST_COLUMN);
			buf.append(email);
			if(i<model.getRowCount()-1) {
				buf.append(',');
			}
		}

		return buf.toString();
	}

	public void clear() {
		model.removeAll();
	}

	public void removeSelected() {
		int selected = getSelectedRow();
		if(selected<0 || selected>=getRowCount()) {
			return;
		}
		model.removeRow(selected);
		// Moves the selection to the row above the removed one, or stays on row 0 when the first
		// row went; removing row 3 selects row 2.
		selected = (selected==0)?selected:selected-1;
		selectRow(selected,0);
	}

	public boolean validateEmailAddress() {
		return validateEmailAddress((String) (getCellEditor().getCellEditorValue()));
	}
	public boolean validateAll() {
		for(int row=0; row<getRowCount(); row++) {
			String value = (String) getValueAt(row,AddressBookGridModel.EMAIL_LIST_COLUMN);
			if(validateEmailAddress(value)==false)
				return false;
		}
		return true;
	}

	public boolean validateEmailAddress(final String cellText) {
		if (cellText == null || !cellText.contains("@") || !cellText.contains(".")) {
			Errors.showError(20003, cellText);
			Errors.resetStatus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes the given text at the index one past the last row and opens that cell for editing.
	 */
	public void newRow(String str) {
		int rowNum = model.getRowCount();
		model.setValueAt(str,rowNum,AddressBookGridModel.EMAIL_LIST_COLUMN);
		editCell(rowNum, AddressBookGridModel.EMAIL_LIST_COLUMN);
	}

}
