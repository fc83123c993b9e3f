/*
 * Wraps one JCheckBox as a widget of Boolean; each change of its checked state, by the user or by
 * setValue, reaches widgetValueChanged.
 */
package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.GUISystem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * A check box; its value is whether it is checked.
 */
public class UD2CheckBoxWidget extends UD2Widget<Boolean> {

	private final JCheckBox checkBox;

	public UD2CheckBoxWidget(String label) {
		checkBox = new JCheckBox(label);
		GUISystem.initComponent(checkBox);
		// Not opaque, so the panel's background shows behind it.
		checkBox.setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(checkBox);
		checkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				widgetValueChanged();
			}
		});
	}

	@Override
	public void setValue(Boolean value) {
		// A null value unchecks the box.
		checkBox.setSelected(value != null && value);
	}

	@Override
	public Boolean getValue() {
		return checkBox.isSelected();
	}

	@Override
	public void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		// Hides only the check box; the widget keeps its place.
		checkBox.setVisible(!transparent);
	}
}
