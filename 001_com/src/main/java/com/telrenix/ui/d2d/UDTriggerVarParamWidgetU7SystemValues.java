/*
 * Lets the user pick one of the numbered system values (time of day, date parts, sunrise and
 * sunset) from a combo box and stores its numeric id in a parameter. The constructor builds one
 * entry per id with a localized name. entryMap maps ids back to entries so that a stored id can
 * select its entry, and setValuesFromWidget writes the chosen entry's id back.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.widgets.UD2ComboBoxWidget;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.UDTriggerVarProcessor.PType;
import com.telrenix.ui.u7.U7VariablePanel;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UDTriggerVarParamWidgetU7SystemValues extends UDTriggerVarParamWidgetPanel.ParamWidget {
	/**
	 * Numeric ids stored in the parameter; LAST_ID is the exclusive upper bound, so the valid ids
	 * run from 1 to 14.
	 */
	public static class ValueId
	{
		public static final int UNDEFINED = 0;
		public static final int SECS_SINCE_START_OF_DAY = 1;
		public static final int MINUTES_SINCE_START_OF_DAY = 2;
		public static final int DAY_OF_YEAR = 3;
		public static final int DAY_OF_MONTH = 4;
		public static final int DAY_OF_WEEK = 5;
		public static final int YEAR = 6;
		public static final int MONTH = 7;
		public static final int HOUR = 8;
		public static final int MINUTE = 9;
		public static final int SECOND = 10;
		public static final int SUNRISE = 11;
		public static final int SUNSET = 12;
		public static final int SUNRISE_TOMORROW = 13;
		public static final int SUNSET_TOMORROW = 14;

		public static final int LAST_ID = 15;
	}
	
	/**
	 * Combo entry whose toString gives the visible name and whose compareTo orders entries by id.
	 */
	private static class Entry implements Comparable<Entry> {
		final String name;
		final Integer value;
		public Entry(String name, int value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return name;
		}
		@Override
		public int compareTo(Entry e) {
			return value.compareTo(e.value);
		}
	}
	/**
	 * Reverse lookup from id to entry for setWidgetFromValues, holding ids 1 to 14.
	 */
	Map<Integer, Entry> entryMap;
	
	String nlsLineName;
	UD2ComboBoxWidget<Entry> comboBox;
	/**
	 * Stays null, so the outer panel shows a blank body card for this widget.
	 */
	JPanel bodyPanel = null;
	
	U7VariablePanel varPanel;
	JLabel paramTypeLabel;
	
	public UDTriggerVarParamWidgetU7SystemValues() {
		String key;
		String name;
		ArrayList<Entry> entries = new ArrayList<>();
		// Runs from 1 to LAST_ID - 1 and skips UNDEFINED; a missing resource key falls back to a
		// generic name, for example id 5 becomes 'System Value 5'.
		for(int i=ValueId.UNDEFINED+1; i<ValueId.LAST_ID; ++i) {
			key = "UD_SYSTEM_VAL_ID_" + i;
			name = UDDriversNLS.getStringNull(key);
			if(name==null)
				name = "System Value " + i;
			entries.add(new Entry(name, i));
		}
		comboBox = new UD2ComboBoxWidget<>(entries, false, 50);
		entryMap = new TreeMap<>();
		Entry e;
		for (Entry entry : entries) {
			e=entry;
			entryMap.put(e.value, e);
		}
		nlsLineName = "System";
		paramTypeLabel = new JLabel(nlsLineName);
		paramTypeLabel.setOpaque(false);
	}
	@Override
	public void populateComponents() {
	}
	@Override
	public String getLineName() {
		return nlsLineName;
	}

	@Override
	public JComponent getLinePanel() {
		return comboBox;
	}

	@Override
	public JComponent getBodyPanel() {
		return bodyPanel;
	}

	/**
	 * A null info becomes a new system-value parameter; any other subtype fails the cast with
	 * ClassCastException.
	 */
	private UDTriggerVarParamU7SystemValues getInfo(PType info) {
		if(info==null)
			info = new UDTriggerVarParamU7SystemValues();
		return (UDTriggerVarParamU7SystemValues)info;
	}
	@Override
	public PType setWidgetFromValues(PType info) {
		UDTriggerVarParamU7SystemValues valInfo = getInfo(info);
		int id = valInfo.getSystemValueId();
		// An id outside 1 to 14, such as UNDEFINED, finds no entry and leaves the combo selection
		// unchanged.
		Entry entry = entryMap.get(id);
		if(entry!=null) {
			comboBox.setValue(entry);
		}
		return valInfo;
	}
	@Override
	public PType setValuesFromWidget(PType info) {
		UDTriggerVarParamU7SystemValues valInfo = getInfo(info);
		Entry entry = comboBox.getValue();
		// With no selection, the stored id is left unchanged.
		if(entry!=null) {
			valInfo.setSystemValueId(entry.value);
		}
		return valInfo;
	}
}
