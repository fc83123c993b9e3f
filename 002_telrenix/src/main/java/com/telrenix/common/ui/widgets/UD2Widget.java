package com.telrenix.common.ui.widgets;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Abstract superclass of all widgets. This class provides a mechanism for adding
 * value change listeners.
 *
 */
public abstract class UD2Widget<E> extends JPanel {

	/**
	 * Listeners of any value type, so that a caller holding a UD2Widget<?> can add one; each is
	 * told with this widget's value.
	 */
	private ArrayList<UD2WidgetListener<?>> listeners = new ArrayList<UD2WidgetListener<?>>();
	private UD2Widget<E>	wrapper = null;
	private boolean		reportWidgetValueChanges = true;
	/**
	 * Despite its name, this becomes true after the first initialize call and stays true.
	 */
	private boolean		firstTime = false;


	public void addValueChangeListener(UD2WidgetListener<?> l) {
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

	/**
	 * For a widget that holds a scaled integer, such as a spinner with a UD2SpinnerIntEditor.
	 * @return the number of decimals of its value, or null when it holds no such value
	 */
	public Integer getPrecision() {
		return null;
	}

	/**
	 * setValueSilent for a caller that holds the widget without its value type, e.g. an int for
	 * an Integer widget.
	 */
	@SuppressWarnings("unchecked")
	public void setGenericValueSilent(Object value) {
		setValueSilent((E) value);
	}

	@SuppressWarnings("unchecked")
	public void widgetValueChanged() {
		if (!reportWidgetValueChanges() ) return;
		E v = getValue();
		
		for (UD2WidgetListener<?> l : listeners) {
			// Listeners see the wrapper when set, so a composite widget can report changes as
			// itself.
			((UD2WidgetListener<E>) l).onValueChange(wrapper==null?this:wrapper, v);
		}		
	}

}
