package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.GUISystem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Radio buttons, one per value; the value of the selected button is the widget's value. The
 * first button starts selected.
 */
public class UD2RadioButtonWidget<E> extends UD2Widget<E> {

	private final E[] values;
	private final JRadioButton[] buttons;

	/**
	 * @param values the values, labelled with their toString
	 * @param horizontal true for the buttons in a row, false for a column
	 */
	public UD2RadioButtonWidget(E[] values, boolean horizontal) {
		// Labels come from String.valueOf, so a null value is labelled "null".
		this(labels(values), values, horizontal);
	}

	protected UD2RadioButtonWidget(String[] labels, E[] values, boolean horizontal) {
		this.values = values;
		// One button per label, and button i stands for values[i]. Labels and values must be the
		// same length.
		buttons = new JRadioButton[labels.length];
		setLayout(new BoxLayout(this, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		ButtonGroup group = new ButtonGroup();
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// a change deselects one button and selects another: told once, for the selection
				if (e.getStateChange() == ItemEvent.SELECTED)
					widgetValueChanged();
			}
		};
		for (int i = 0; i < labels.length; i++) {
			// The first button starts selected, so getValue has a value before any click.
			buttons[i] = new JRadioButton(labels[i], i == 0);
			GUISystem.initComponent(buttons[i]);
			buttons[i].setOpaque(false);
			buttons[i].addItemListener(listener);
			group.add(buttons[i]);
			add(buttons[i]);
		}
	}

	private static String[] labels(Object[] values) {
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++)
			labels[i] = String.valueOf(values[i]);
		return labels;
	}

	/**
	 * Selects the button of value; a value that has none is ignored.
	 */
	@Override
	public void setValue(E value) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(value))
				buttons[i].setSelected(true);
	}

	@Override
	public E getValue() {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].isSelected())
				return values[i];
		// Reached only when no button is selected, for example when there are no buttons.
		return null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		for (JRadioButton b : buttons)
			b.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		// Only the buttons are hidden; the panel stays.
		for (JRadioButton b : buttons)
			b.setVisible(!transparent);
	}
}
