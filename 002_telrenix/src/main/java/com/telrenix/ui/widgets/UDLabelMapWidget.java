/*
 * A read-only label that shows a value through a map of entries keyed by action value. Each entry
 * holds a plain name and a display form, which is red bold HTML for highlighted entries. A value
 * without an entry is shown as its own text, and null is shown as nullValueName.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class UDLabelMapWidget extends UDWidget {
    protected UDLabel			l;
    private  final Map<String,Entry> entries;
    /**
     * Shown for a null value.
     */
    private String nullValueName = "--";


    public static class Entry {
    	final String actionValue;
    	final String name;
    	final String formattedName;

    	public Entry(String av, String name, boolean highlight) {
    		this.actionValue = av;
    		
    		this.name = name;
    		
    		if (highlight)
    			this.formattedName = "<html><font color=\"RED\"><b>" + UDUtil.toXmlText(name) + "</b></font>";
    		else
    			this.formattedName = name;
    	}
    }
    
	public UDLabelMapWidget(UDControl control, boolean hasLabel, 
							ArrayList<Entry> list) {
		super(control, hasLabel);

		Map<String, Entry> newEntries = new TreeMap<String,Entry>();
		
		for (Entry e:list) {
			// Copying into a TreeMap means a later entry with the same action value replaces an
			// earlier one. The Map constructor instead keeps the caller's map itself.
			newEntries.put(e.actionValue, e);
		}
		
		this.entries = newEntries;
		
		this.l = new UDLabel();
		
		isReadOnly = true;
	}
	
	public UDLabelMapWidget(UDControl control, boolean hasLabel, 
							Map<String, Entry> list) {
		super(control, hasLabel);

		this.entries = list;
		
		this.l = new UDLabel();
		
		isReadOnly = true;
	}
	public void setNullValueName(String value) {
		this.nullValueName  = value;
	}

	public String getNullValueName() {
		return nullValueName;
	}
	
	@Override
	public void clearWidget() {
		l.setText("");
	}

	@Override
	public Object getValue() {
		// Returns the displayed text, which for a highlighted entry is the HTML markup rather than
		// the action value.
		return l.getText();
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		Entry e = null;
		
		if (value != null) {
			e = entries.get(value);
		}
		
		if (e != null) {
			l.setText(e.formattedName);
		} else {
			// For example, null shows "--" by default, and "7" with no entry shows "7".
			String s = getLabelForValue(value, node, (short) 0);
			l.setText(s);
		}
	}

	@Override
	public String getLabelForValue(Object value, UDNode node, short fmt) {
		if (value ==null) return nullValueName;

		Entry e = entries.get(value);

		if (e != null) return e.name;
		
		return value.toString();
	}

	@Override
	public JComponent getWidgetComponent() {
		return l;
	}
}
