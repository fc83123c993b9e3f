package com.telrenix.common.ui.widgets;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Abstract superclass of all widgets. This class provides a mechanism for adding
 * value change listeners.
 *
 */
public abstract class UD2Widget<E> extends JPanel {

	private ArrayList<UD2WidgetListener<E>> listeners = new ArrayList<UD2WidgetListener<E>>();
	private UD2Widget<E>	wrapper = null;
	private boolean		reportWidgetValueChanges = true;
	/**
	 * Despite its name, this becomes true after the first initialize call and stays true.
	 */
	private boolean		firstTime = false;


	public void addValueChangeListener(UD2WidgetListener<E> l) {
		listeners.add(l);
	}

	public void removeValueChangeListener (UD2WidgetListener<E> l) {
		listeners.remove(l);
	}
	
	public void removeAllValueChangeListeners() {
		listeners.clear();
	}

	public void setReportWidgetValueChanges ( boolean report ) {
		this.reportWidgetValueChanges = report;
	}
	
	public boolean reportWidgetValueChanges () {
		return reportWidgetValueChanges;
	}
	
	public void setWrapper( UD2Widget<E> w ) { this.wrapper = w;}
	
	
	public UD2Widget () {
		this.setOpaque(false);
	}
	
	/**
	 * Returns true only on the first call, letting callers run one-time setup exactly once across
	 * threads.
	 */
	public synchronized boolean initialize () {
		if ( firstTime ) return false;
		firstTime = true;
		return true;
	}

	public abstract void setTransparent(boolean b);
	public abstract void setValue ( E value );
	/**
	 * Restores the previous reporting flag rather than forcing true, so nested silent calls stay
	 * silent.
	 */
	public void setValueSilent ( E value ) {
		boolean r = reportWidgetValueChanges;
		setReportWidgetValueChanges(false);
		setValue(value);
		setReportWidgetValueChanges(r);
	}
	public abstract  E getValue();

	public void widgetValueChanged() {
		if (!reportWidgetValueChanges() ) return;
		E v = getValue();
		
		for (UD2WidgetListener<E> l : listeners) {
			// Listeners see the wrapper when set, so a composite widget can report changes as
			// itself.
			l.onValueChange(wrapper==null?this:wrapper, v);
		}		
	}

}
