/*
 * Puts a password field in place of the plain text field and reads the typed characters back
 * through getPassword.
 */
package com.telrenix.common.ui.widgets;

import javax.swing.JPasswordField;

/**
 * A UD2TextFieldWidget that hides what is typed.
 */
public class UD2PasswordFieldWidget extends UD2TextFieldWidget {

	public UD2PasswordFieldWidget(int width, int rows, int maxChars) {
		super(new JPasswordField(), width, rows, maxChars);
	}

	@Override
	public String getValue() {
		return new String(((JPasswordField) field).getPassword());
	}
}
