package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.GUISystem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * A check box per day of the week, Sunday to Saturday. The value is a mask of the checked days:
 * bit 0 for Sunday up to bit 6 for Saturday.
 */
public class UD2DaysOfWeekWidget extends UD2Widget<Integer> {

	private final JCheckBox[] days = new JCheckBox[7];

	public UD2DaysOfWeekWidget() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// short names indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
		String[] names = new DateFormatSymbols().getShortWeekdays();
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				widgetValueChanged();
			}
		};
		for (int i = 0; i < 7; i++) {
			// Box i is bit i, so the mask 0x41 checks Sunday and Saturday.
			days[i] = new JCheckBox(names[i + 1]);
			GUISystem.initComponent(days[i]);
			days[i].setOpaque(false);
			days[i].addItemListener(listener);
			add(days[i]);
		}
	}

	/**
	 * Checks the days of the mask; the listeners are told once, not per day.
	 */
	@Override
	public void setValue(Integer mask) {
		// The value before the change, to decide afterwards whether to notify at all.
		int old = getValue();
		boolean report = reportWidgetValueChanges();
		// Kept quiet while the boxes are set, or each changed box would notify on its own.
		setReportWidgetValueChanges(false);
		for (int i = 0; i < 7; i++)
			days[i].setSelected((mask & (1 << i)) != 0);
		setReportWidgetValueChanges(report);
		// Compared as ints; listeners hear only when the mask really changed, and then once.
		if (getValue() != old) widgetValueChanged();
	}

	@Override
	public Integer getValue() {
		int mask = 0;
		for (int i = 0; i < 7; i++)
			if (days[i].isSelected()) mask |= 1 << i;
		return mask;
	}

	@Override
	public void setEnabled(boolean enabled) {
		for (JCheckBox b : days)
			b.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		for (JCheckBox b : days)
			b.setVisible(!transparent);
	}
}
