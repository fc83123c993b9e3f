/*
 * Abstract dialog that lists objects in a scrollable list, with an optional operations panel below
 * the list that subclasses fill. The list reports selection changes back to the popup, which
 * enables OK once a selection settles.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.list.UDList;
import com.telrenix.dashboard.widgets.list.UDListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ListPopup extends UDPopup implements ListSelectionListener {
	
	private static final long serialVersionUID = 6800483221953169099L;
	protected UDListing listing;
	protected JPanel bodyOps;
	protected UDScrollPane scrollPane;

	/**
	 * Called from the constructor only when hasBodyOps is true, before the subclass's field
	 * initializers and constructor body have run. It should therefore rely only on bodyOps and
	 * inherited state.
	 */
	public abstract void makeBodyOpsPanel();
	
	public ListPopup(Frame parentFrame, String title, boolean hasBodyOps) {
		super(parentFrame, DbImages.dialogBackground, false);
		getBody().setPreferredSize(new Dimension(400, 225));
		getBody().setLayout(new BorderLayout());
		super.setBodyBorder(null);
		setTitle(title);
		super.setAlwaysOnTop(false);
		listing = new UDListing(this);
		scrollPane = new UDScrollPane(listing);
		scrollPane.addVerticalScrollBar();		
		
		//listing on top, ops in the center
		if (hasBodyOps) {			
			add(scrollPane, BorderLayout.NORTH);
			bodyOps = new JPanel();
			bodyOps.setOpaque(false);
			add(bodyOps, BorderLayout.CENTER);
			makeBodyOpsPanel();
		} else {
			add(scrollPane, BorderLayout.CENTER);
		}
		
		// OK stays disabled until valueChanged sees a final selection.
		ok.setEnabled(false);
		pack();
	}
	
	/**
	 * Null when the popup was built without body ops.
	 */
	public JPanel getBodyOpsPanel() {
		return bodyOps;
	}
	
	public UDScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public void clear() {
		listing.clear();
	}
	
	public void insert(Object object) {
		listing.insert(object);
	}
	
	public Object getSelectedValue() {
		return listing.getSelectedValue();
	}
	
	public int getSelectedIndex() {
		return listing.getSelectedIndex();
	}
	
	public void selectIndex(int index) {
		listing.selectIndex(index);
	}
	
	public void selectElement(Object element) {
		listing.selectElement(element);
	}
	
	//ListSelectionListner
	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Intermediate events of an ongoing change are skipped. This method only enables OK and
		// never disables it again.
		if (event.getValueIsAdjusting()) return;
		ok.setEnabled(true);
	}
	
	public class UDListing extends UDList {

		private static final long serialVersionUID = -8815652733228443308L;

		public UDListing(ListSelectionListener listener) {
			super(new UDListCellRenderer(),listener);
			
		}
		
		@Override
		public void refresh(String filter) {
			
		}
		
	}
	
}
