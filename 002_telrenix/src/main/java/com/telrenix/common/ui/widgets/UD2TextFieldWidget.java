package com.telrenix.common.ui.widgets;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field of limited length. The listeners are told when the user ends an edit, by Enter or
 * by leaving the field, and the text differs from the last value told.
 */
public class UD2TextFieldWidget extends UD2Widget<String> {

	/**
	 * Every edit path reads and writes this field; the filter and both end-of-edit listeners below
	 * are bound to it.
	 */
	protected final JTextField field;
	/**
	 * The most characters the field takes.
	 */
	protected int maxChars;
	private String lastValue = "";

	/**
	 * @param width the width in pixels
	 * @param rows the height in text lines
	 */
	public UD2TextFieldWidget(int width, int rows, int maxChars) {
		this(new JTextField(), width, rows, maxChars);
	}

	protected UD2TextFieldWidget(JTextField field, int width, int rows, int maxChars) {
		this.field = field;
		this.maxChars = maxChars;
		Dimension d = field.getPreferredSize();
		// The preferred height is one line's height times rows; the width is taken as given.
		field.setPreferredSize(new Dimension(width, d.height * rows));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(field);
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				// Insertion goes through replace, so typed and pasted text meet the same length
				// limit and accepts check.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				if (text == null) text = "";
				// Room is what is left once the replaced span is gone, e.g. maxChars 10, 8
				// characters, 2 selected: 10 - (8 - 2) = 4, so a 6-character paste keeps its first
				// 4.
				int room = UD2TextFieldWidget.this.maxChars - (fb.getDocument().getLength() - length);
				// Text that accepts refuses is dropped whole. An empty replacement, a pure
				// deletion, passes even when the field is full.
				if (!accepts(text) || room <= 0 && text.length() > 0) return;
				fb.replace(offset, length, text.length() > room ? text.substring(0, room) : text, attrs);
			}
		});
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editEnded();
			}
		});
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				editEnded();
			}
		});
	}

	/**
	 * @return whether text may be typed or pasted into the field
	 */
	protected boolean accepts(String text) {
		return true;
	}

	private void editEnded() {
		String v = getValue();
		// Enter followed by leaving the field reaches here twice; the second call finds the same
		// text and tells no one.
		if (v.equals(lastValue)) return;
		lastValue = v;
		widgetValueChanged();
	}

	@Override
	public void setValue(String value) {
		field.setText(value == null ? "" : value);
		// A value set in code tells the listeners too, and becomes lastValue, so the next focus
		// loss does not tell it again.
		editEnded();
	}

	@Override
	public String getValue() {
		return field.getText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setTransparent(boolean transparent) {
		field.setVisible(!transparent);
	}
}
