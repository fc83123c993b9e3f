/*
 * Password field whose background turns DbUI.INPUT_FOCUSED_COLOR while it has focus and
 * DbUI.TEXTFIELD_BACKGROUND once focus leaves; both constructors install this listener.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;

public class UDPasswordField extends JPasswordField {
	public UDPasswordField() {
		init();
	}
	public UDPasswordField(int i) {
		super(i);
		init();
	}
	private void init() {
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				UDPasswordField.this.setBackground(DbUI.INPUT_FOCUSED_COLOR);				
			}

			public void focusLost(FocusEvent e) {
				UDPasswordField.this.setBackground(DbUI.TEXTFIELD_BACKGROUND);				
			}
		});
	}

}
