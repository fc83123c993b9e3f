package com.telrenix.common.ui.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * A title before another widget. It holds the other widget's value, and tells its own
 * listeners when that widget's value changes.
 */
public class UD2LabelledWidget<E> extends UD2Widget<E> {

	private final UD2Widget<E> widget;
	private final JLabel label;

	public UD2LabelledWidget(String title, UD2Widget<E> widget) {
		this(title, 0, widget);
	}

	/**
	 * @param labelWidth the least width of the title, so that titles one above the other line up
	 */
	public UD2LabelledWidget(String title, int labelWidth, UD2Widget<E> widget) {
		this.widget = widget;
		label = new JLabel(title);
		GUISystem.initComponent(label);
		UDGuiUtil.setMinPreferredWidth(label, labelWidth, true);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(label);
		add(widget);
		// Forwards the inner widget's changes, so listeners of this widget hear of changes made on
		// the inner one.
		widget.addValueChangeListener(new UD2WidgetListener<E>() {
			public void onValueChange(UD2Widget<E> w, E value) {
				widgetValueChanged();
			}
		});
	}

	@Override
	public void setValue(E value) {
		// This widget gives no notice of its own; any notice comes through the forwarding
		// listener.
		widget.setValue(value);
	}

	@Override
	public E getValue() {
		return widget.getValue();
	}

	@Override
	public void setEnabled(boolean enabled) {
		widget.setEnabled(enabled);
		label.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		// Only the inner widget is made transparent; the title stays visible.
		widget.setTransparent(transparent);
	}
}
