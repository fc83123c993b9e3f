package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.ui.widgets.UDWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A control of the device (status, on level, ...), read from a child of the configuration's
 * <controls>:
 * <control><name>ST</name><label>Status</label><desc/><readOnly>true</readOnly><isNumeric>true</isNumeric>
 * <numericUnit>%</numericUnit><actions><action><name>0</name><label>Off</label><desc/></action>...</actions></control>.
 * Each view that shows the control registers its widget here.
 */
public class UDControl
{
	public String name = null;
	public String label = null;
	public String desc = null;
	public boolean isReadOnly = false;
	public boolean isNumeric = false;
	/** A unit, or "udml:CONTROL" when the unit is the action label of another control. */
	public String numericUnit = null;
	/** The actions by name, in the order of the configuration. */
	public Map<String, UDAction> actions = new LinkedHashMap<String, UDAction>();

	/**
	 * Hashtable takes no null view or widget: put throws NullPointerException.
	 */
	private Hashtable<Object, UDWidget> widgets = new Hashtable<Object, UDWidget>();
	private UDWidget firstWidget = null;

	public UDControl()
	{
	}

	public UDControl(XMLElement e)
	{
		for (Object o : e.getChildren()) {
			XMLElement c = (XMLElement) o;
			String tag = c.getTagName();
			if (tag.equals("name"))
				name = c.getContents();
			else if (tag.equals("label"))
				label = c.getContents();
			else if (tag.equals("desc"))
				desc = c.getContents();
			else if (tag.equals("readOnly"))
				isReadOnly = "true".equalsIgnoreCase(c.getContents());
			else if (tag.equals("isNumeric"))
				isNumeric = "true".equalsIgnoreCase(c.getContents());
			else if (tag.equals("numericUnit"))
				numericUnit = c.getContents();
			else if (tag.equals("actions")) {
				for (Object a : c.getChildren()) {
					// An action without a name is dropped. A repeated name replaces the earlier
					// action but keeps the earlier one's place in the order.
					UDAction action = new UDAction(null, null, null);
					for (Object f : ((XMLElement) a).getChildren()) {
						XMLElement x = (XMLElement) f;
						if (x.getTagName().equals("name"))
							action.name = x.getContents();
						else if (x.getTagName().equals("label"))
							action.label = x.getContents();
						else if (x.getTagName().equals("desc"))
							action.desc = x.getContents();
					}
					if (action.name != null)
						actions.put(action.name, action);
				}
			}
		}
		// A control without a label shows its name.
		if (label == null)
			label = name;
	}

	/**
	 * The actions ordered by value: numerically when both names are numbers, else by text.
	 */
	public Iterator<UDAction> getSortedActionsIterator()
	{
		ArrayList<UDAction> l = new ArrayList<UDAction>(actions.values());
		Collections.sort(l, new Comparator<UDAction>() {
			public int compare(UDAction a, UDAction b) {
				try {
					// Numbers sort by value, e.g. "2" before "10"; by text "10" would come first.
					// parseDouble throws on a non-number, and that falls back to text order.
					return Double.compare(Double.parseDouble(a.name), Double.parseDouble(b.name));
				} catch (Exception e) {
					return a.name.compareTo(b.name);
				}
			}
		});
		return l.iterator();
	}

	/**
	 * @param view the view the widget was registered for
	 * @return the widget that shows this control in that view, or null
	 */
	public UDWidget getWidget(Object view)
	{
		// A null view would throw in Hashtable.get, so it reads as no widget.
		return view == null ? null : widgets.get(view);
	}

	/**
	 * Registers the widget of a view; the default widget (else the first one registered) is the
	 * one that formats values for the overviews.
	 */
	public void addWidget(Object view, UDWidget widget, boolean isDefault)
	{
		// Registering a view again replaces its widget.
		widgets.put(view, widget);
		// Each default replaces the one before; a non-default is kept only while there is none.
		if (isDefault || firstWidget == null)
			firstWidget = widget;
	}

	public UDWidget getFirstWidget()
	{
		return firstWidget;
	}

	public String toString()
	{
		return label;
	}
}
