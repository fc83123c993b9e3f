package com.telrenix.dashboard.widgets.datetime;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;

public class DateTimePickerPopup extends UDPopup implements UDPopupListener, ActionListener {
	DateTimePickerPanel dp = null;
	
	/**
	 * constructor and initialize the controls in the popup
	 *
	 * @param f
	 * @param isMilitary
	 */
	public DateTimePickerPopup(Frame f, boolean isMilitary) {
		// Passing this as its own popup listener means the empty ok() and cancel() below are the
		// callbacks.
		super(f, DbImages.getIcon("topBackground"), false);
		addPopupListener(this);
		setIcon(DbImages.getDialogIcon("dateTimeConfig"));
		setTitle(DbNLS.getString("DATETIME_CONFIG"));
	    getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
	    dp = new DateTimePickerPanel(isMilitary);
	    dp.addActionListener(this);
	    dp.addPropertyChangeListener(new PropertyChangeListener() {
	    	public void propertyChange(PropertyChangeEvent e) {
	    		if ("date".equals(e.getPropertyName()))
	    			ok.setEnabled(true);
	    	}
	    });
	    getBody().add(dp);
		getBody().setMinimumSize(dp.getMinDimension());
		setSaving(DbNLS.getString("TIME_CONFIG_SAVE_TT"));
		// OK stays disabled until any time combo fires an action or the date chooser's date
		// changes.
		ok.setEnabled(false);
		setMinimumSize(new Dimension(400,150));
	}
	
	/**
	 * called by popup listener
	 * 
	 */
	public void cancel() {
		
	}

	/**
	 * called by popup listener
	 * 
	 */
	public void ok() {
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any combo action counts as an edit, even reselecting the same value.
		ok.setEnabled(true);
	}
}
