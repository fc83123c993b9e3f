/*
 * Swing panel that edits one weekday schedule slot: a day-of-week combo box followed by From and
 * To time selectors, converted to and from UZWScheduleWeekdayValue. The combo box lists an Unused
 * entry ahead of the seven days; choosing Unused, or having nothing selected, hides the time
 * selectors and their labels through refresh. Each combo or time change fires widgetValueChanged,
 * and combo changes refresh visibility first. The preferred size is captured once after layout and
 * reapplied whenever visibility changes.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.common.ui.widgets.UD2TimeSelectionWidget;
import com.telrenix.common.ui.widgets.UD2TimeValue;
import com.telrenix.common.ui.widgets.UD2Widget;
import com.telrenix.common.ui.widgets.UD2WidgetListener;
import com.telrenix.ui.d2d.NCAEntry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ZWaveDoorLockScheduleWeekdayWidget  extends UD2Widget<UZWScheduleWeekdayValue> {

	private static final String ncaCat = "UZWScheduleWeekdayValue";
	/**
	 * Entry with value "-1"; refresh compares against this exact instance to decide whether the
	 * time fields are shown.
	 */
	private static final NCAEntry ncaUnused =  NCAEntry.create("Unused", "DOW", "-1", ncaCat);
	
	/**
	 * Index 0 holds the unused entry, so each day sits one index above its "DOW" value, for
	 * example Sunday at index 1 with value "0".
	 */
	private static final NCAEntry[] daysOfWeek = {
			ncaUnused,
			NCAEntry.create("Sunday", "DOW", "0", ncaCat),
			NCAEntry.create("Monday", "DOW", "1", ncaCat),
			NCAEntry.create("Tuesday", "DOW", "2", ncaCat),
			NCAEntry.create("Wednesday", "DOW", "3", ncaCat),
			NCAEntry.create("Thursday", "DOW", "4", ncaCat),
			NCAEntry.create("Friday", "DOW", "5", ncaCat),
			NCAEntry.create("Saturday", "DOW", "6", ncaCat)				
	};
	
	final Dimension prefSize;
	/**
	 * Caller-supplied number for this slot; it is only stored and returned.
	 */
	final int widgetNumber;
	UD2ComboBoxWidget<NCAEntry> dowComboBox;
	UD2TimeSelectionWidget fromTimeWidget, toTimeWidget;
	JLabel onLabel, fromLabel, toLabel;
	final UZW uzw;
	
	@Override
	public void setVisible(boolean visible) {
		dowComboBox.setVisible(visible);
		fromTimeWidget.setVisible(visible);
		toTimeWidget.setVisible(visible);
	}	
	
	@Override
	public void setTransparent(boolean transparent) {
		setVisible(transparent);
		setPreferredSize(prefSize);
	}
	
	boolean	bIsUnused;
	
	private final static UD2TimeValue initFromTime = new UD2TimeValue(9, 0, 00, true);
	private final static UD2TimeValue initToTime = new UD2TimeValue(5, 30, 00, false);
	/**
	 * Applied by setValue on null: day -1, matching the unused entry's value, with the initial
	 * From and To times.
	 */
	private final static UZWScheduleWeekdayValue defaultValue = 
		new UZWScheduleWeekdayValue(initFromTime, initToTime, -1);
	
	@Override
	public void setValue(UZWScheduleWeekdayValue value) {
		if(value == null) { 
			value = defaultValue;
		}

		fromTimeWidget.setValue(value.fromTime);
		toTimeWidget.setValue(value.toTime);
		// The day is converted to text to find the entry by its "DOW" value in this category.
		dowComboBox.setValue(NCAEntry.getNCAEntry("DOW", value.dayOfWeek+"" , ncaCat));
	}
	
	public int getWidgetNumber() {
		return widgetNumber;
	}
	@Override
	public UZWScheduleWeekdayValue getValue() {
		// The day comes from the combo's selected index, defaulting to -1, rather than from the
		// entry's value.
		return new UZWScheduleWeekdayValue(fromTimeWidget.getValue(), toTimeWidget.getValue(), 
			UDGuiUtil.getSelectedIndex(dowComboBox.getJComboBox(), -1));
	}
	
	public ZWaveDoorLockScheduleWeekdayWidget(UZW uzw, int widgetNumber) {
		this.uzw = uzw;
		this.widgetNumber = widgetNumber;
		
		initComponents();
		initDialog();
		initListeners();
		
		prefSize = new Dimension(getPreferredSize());
		this.setMaximumSize(prefSize);
		
		refresh();
	}
	
	void initComponents() {
		dowComboBox = new UD2ComboBoxWidget<NCAEntry>(daysOfWeek);
		fromTimeWidget = new UD2TimeSelectionWidget(initFromTime);
		toTimeWidget = new UD2TimeSelectionWidget(initToTime);
	}
	
	void refresh() {
		NCAEntry dow = dowComboBox.getValue();
		//-1 = unused
		boolean bIsUnused =  dow == null || dow == ncaUnused; 
		fromLabel.setVisible(!bIsUnused);
		toLabel.setVisible(!bIsUnused);
		fromTimeWidget.setVisible(!bIsUnused);
		toTimeWidget.setVisible(!bIsUnused);
		
		// Reapplying the saved size keeps the panel from shrinking when fields are hidden.
		setPreferredSize(prefSize);
	}
	
	void initListeners() {
		dowComboBox.addValueChangeListener(new UD2WidgetListener<NCAEntry>() {
			public void onValueChange(UD2Widget<NCAEntry> source, NCAEntry value) {
				// Visibility is refreshed before listeners hear about the change.
				refresh();
				widgetValueChanged();
			}
		});
		
		UD2WidgetListener<UD2TimeValue> widgetListener = new UD2WidgetListener<UD2TimeValue>() {
			public void onValueChange(UD2Widget<UD2TimeValue> source,UD2TimeValue value) {
				widgetValueChanged();
			}
		};
		
		fromTimeWidget.addValueChangeListener(widgetListener);
		toTimeWidget.addValueChangeListener(widgetListener);
	}
	
	void initDialog() {
		JPanel panel = this;
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		
		onLabel = new JLabel("On");
		fromLabel = new JLabel("From");
		toLabel = new JLabel("To");
		
		// The original side insets are saved so the 8-pixel padding applies only to the From and
		// To labels.
		int l = c.insets.left;
		int r = c.insets.right;
		
		GUISystem.initComponent(onLabel);
		GUISystem.initComponent(fromLabel);
		GUISystem.initComponent(toLabel);

		panel.add(dowComboBox,c);

		c.gridx++;
		c.insets.left = 8;
		c.insets.right = 8;
		panel.add(fromLabel,c);
		
		c.insets.left = l;
		c.insets.right = r;
		
		c.gridx++;
		panel.add(fromTimeWidget,c);
		
		c.gridx++;
		c.insets.left = 8;
		c.insets.right = 8;
		panel.add(toLabel,c);
		
		c.insets.left = l;
		c.insets.right = r;
		c.gridx++;
		panel.add(toTimeWidget,c);
		
		c.gridx++;
		c.weightx = 1;
		panel.add(new JLabel(" "),c);
	}
}
