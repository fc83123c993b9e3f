package com.telrenix.common.ui.widgets;

import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A number spinner. Its editor (set with setEditor) turns values into text and back, and fixes
 * the values read from it; the spinner keeps to the editor's range.
 */
public class UD2SpinnerWidget<E> extends UD2Widget<E> {

	/**
	 * Starts as an Integer model with value 0, step 1 and no bounds.
	 */
	protected final JSpinner spinner = new JSpinner(new SpinnerNumberModel());
	protected UD2SpinnerEditor<E> editor = null;

	public UD2SpinnerWidget() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(spinner);
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				widgetValueChanged();
			}
		});
	}

	public JSpinner getJSpinner() {
		return spinner;
	}

	private SpinnerNumberModel getModel() {
		return (SpinnerNumberModel) spinner.getModel();
	}

	/**
	 * The editor must have been made for this widget's JSpinner. A UD2SpinnerIntEditor's range
	 * becomes the spinner's range.
	 */
	@SuppressWarnings("unchecked")
	public void setEditor(UD2SpinnerEditor<E> editor) {
		this.editor = editor;
		// An int editor carries its own range, so the bounds are set before the editor is
		// installed.
		if (editor instanceof UD2SpinnerIntEditor) {
			UD2SpinnerIntEditor e = (UD2SpinnerIntEditor) editor;
			setMinMax((E) Integer.valueOf(e.getMinValue()), (E) Integer.valueOf(e.getMaxValue()));
		}
		spinner.setEditor(editor);
	}

	/**
	 * Sets the spinner's range and brings the value into it.
	 */
	public void setMinMax(E min, E max) {
		SpinnerNumberModel m = getModel();
		Object v = m.getValue();
		m.setMinimum((Comparable<?>) min);
		m.setMaximum((Comparable<?>) max);
		// A value of another type than the bounds cannot be compared with them, so it becomes min
		// instead. An Integer 5 with Long bounds becomes the Long min.
		spinner.setValue(v.getClass() == min.getClass() ? inRange(v) : min);
	}

	/**
	 * @return v, or the end of the spinner's range it lies beyond
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private Object inRange(Object v) {
		Comparable min = getModel().getMinimum(), max = getModel().getMaximum();
		// A null bound leaves that side open.
		if (min != null && min.compareTo(v) > 0) return min;
		if (max != null && max.compareTo(v) < 0) return max;
		return v;
	}

	@Override
	public void setValue(E value) {
		// Out-of-range values are clamped, not refused, so 20 with max 10 shows 10.
		spinner.setValue(inRange(value));
	}

	/**
	 * @return the spinner's value as the editor fixes it
	 */
	@Override
	@SuppressWarnings("unchecked")
	public E getValue() {
		try {
			spinner.commitEdit(); // text typed and not yet committed, as in a table's editor stopped by a click elsewhere
		} catch (ParseException e) {
		}
		// After a failed commit this is the last committed value.
		E v = (E) spinner.getValue();
		// Without an editor the spinner's value is returned as it is.
		return editor == null ? v : editor.fixValue(v);
	}

	/**
	 * @return value as the spinner shows it
	 */
	public String getValueDisplayString(E value) {
		return editor == null ? String.valueOf(value) : editor.myValueToString(value);
	}

	@Override
	public Integer getPrecision() {
		// Only an int editor has a precision; otherwise this is null.
		return editor instanceof UD2SpinnerIntEditor ? ((UD2SpinnerIntEditor) editor).getPrecision() : null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		spinner.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		// Only the spinner is hidden; the panel stays.
		spinner.setVisible(!transparent);
	}
}
