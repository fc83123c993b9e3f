/*
 * Swing panel that edits a schedule date range as two rows, each a label, a time selector and a
 * date chooser, and converts between those components and an UZWScheduleDateValue. The constructor
 * builds the components, lays them out and attaches listeners, then snapshots the preferred size,
 * which later visibility changes and refresh reapply so the panel keeps its size. Any time or date
 * change is forwarded through widgetValueChanged; the listeners are attached and detached together
 * as reporting is switched on or off.
 */
package com.telrenix.ui.driver.zwave;

import com.toedter.calendar.JDateChooser;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.widgets.UD2TimeSelectionWidget;
import com.telrenix.common.ui.widgets.UD2TimeValue;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ZWaveDoorLockScheduleDateWidget extends UD2Widget<UZWScheduleDateValue> {
	
	final Dimension prefSize;
	
	JDateChooser fromDateChooser, toDateChooser;
	UD2TimeSelectionWidget fromTimeWidget, toTimeWidget;
	JLabel fromLabel, toLabel;
	final UZW uzw;
	
	/**
	 * Hides only the four editors; the labels and the panel itself stay visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		fromDateChooser.setVisible(visible);
		toDateChooser.setVisible(visible);
		fromTimeWidget.setVisible(visible);
		toTimeWidget.setVisible(visible);
	}	
	
	/**
	 * Transparency is implemented as editor visibility, and the saved preferred size is reapplied
	 * so hiding does not shrink the layout.
	 */
	@Override
	public void setTransparent(boolean transparent) {
		setVisible(transparent);
		setPreferredSize(prefSize);
	}
	
	@Override
	public void setReportWidgetValueChanges(boolean reportWidgetValueChanges) {
		if (reportWidgetValueChanges) addListeners();
		else removeListeners();
		super.setReportWidgetValueChanges(reportWidgetValueChanges);
	}
	
	@Override
	public void setValue(UZWScheduleDateValue value) {
		// A null value leaves the current selections untouched.
		if(value == null) return;
		fromDateChooser.setDate(value.fromDate);
		toDateChooser.setDate(value.toDate);
		fromTimeWidget.setValue(value.fromTime);
		toTimeWidget.setValue(value.toTime);
	}
	
	@Override
	public UZWScheduleDateValue getValue() {
		return new UZWScheduleDateValue(fromDateChooser.getDate(), toDateChooser.getDate(), 
				fromTimeWidget.getValue(), toTimeWidget.getValue());
	}
	
	
	UD2WidgetListener<UD2TimeValue> widgetListener = new UD2WidgetListener<UD2TimeValue>() {
		public void onValueChange(UD2Widget<UD2TimeValue> source,UD2TimeValue value) {
			widgetValueChanged();
		}
	};
	
	/**
	 * JDateChooser reports edits as property changes; any property change, not only the date,
	 * triggers a value-changed notice.
	 */
	PropertyChangeListener dateChooserListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			widgetValueChanged();
		}
	};

	JDateChooser createJDateChooser() {
		// Each chooser starts at the current date, hides week numbers and shows dates as
		// year/month/day.
		JDateChooser jDateChooser = new JDateChooser(  new Date());
		
		jDateChooser.getJCalendar().setWeekOfYearVisible(false);
		jDateChooser.setDateFormatString("yyyy/MM/dd");   
		return jDateChooser;
	}
	public ZWaveDoorLockScheduleDateWidget(UZW uzw) {
		this.uzw = uzw;
		
		initComponents();
		initDialog();
		addListeners();
		
		// Captured after layout so it reflects the full grid; setMaximumSize stops the panel
		// growing past it.
		prefSize = new Dimension(getPreferredSize());
		this.setMaximumSize(prefSize);
		
		refresh();
	}
	
	void initComponents() {
		fromDateChooser = createJDateChooser();
		toDateChooser = createJDateChooser();

		fromTimeWidget = new UD2TimeSelectionWidget();
		toTimeWidget = new UD2TimeSelectionWidget();
	}
	
	/**
	 * Guards add and remove so each listener is registered at most once and a removal without a
	 * prior add does nothing.
	 */
	boolean listenersAdded = false; 
	void removeListeners() {
		if (!listenersAdded) return;
		listenersAdded = false;
		fromTimeWidget.removeValueChangeListener(widgetListener);
		toTimeWidget.removeValueChangeListener(widgetListener);
		fromDateChooser.removePropertyChangeListener(dateChooserListener);
		toDateChooser.removePropertyChangeListener(dateChooserListener);
	}
	
	void addListeners() {
		if (listenersAdded) return;
		listenersAdded = true;
		
		fromTimeWidget.addValueChangeListener(widgetListener);
		toTimeWidget.addValueChangeListener(widgetListener);
		fromDateChooser.addPropertyChangeListener(dateChooserListener);
		toDateChooser.addPropertyChangeListener(dateChooserListener);
	}	
	
	void refresh() {
		setPreferredSize(prefSize);
	}
	
	void initDialog() {
		JPanel panel = this;
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		
		fromLabel = new JLabel("From");
		toLabel = new JLabel("To");
		c.insets.right = 5;
		c.insets.bottom = 5;
		
		GUISystem.initComponent(fromLabel);
		GUISystem.initComponent(toLabel);

		panel.add(fromLabel,c);
		c.gridx++;
		panel.add(fromTimeWidget,c);
		c.gridx++;
		panel.add(fromDateChooser,c);
		c.gridy++;
		
		c.gridx = 0;
		panel.add(toLabel,c);
		c.gridx++;
		panel.add(toTimeWidget,c);
		c.gridx++;
		panel.add(toDateChooser,c);
		
		// A weighted blank label in the next row and column soaks up extra space, keeping the
		// editors packed at the top left.
		c.gridx++;
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		
		panel.add(new JLabel(" "),c);
	}	
}
