package com.telrenix.common.ui.widgets;

import com.telrenix.common.UDUtil;

import java.nio.charset.StandardCharsets;

/**
 * A code of up to maxLen bytes, typed either as hexadecimal digits (two per byte) or as text.
 * Its value is always the hexadecimal form; switching the mode shows the code typed so far in the
 * other form. It starts in hexadecimal mode.
 */
public class UD2HexStringWidget extends UD2TextFieldWidget {

	private final int maxLen;
	private boolean hex = true;

	public UD2HexStringWidget(int width, int rows, int maxLen) {
		// The field holds two hex digits per byte, so it starts with room for 2 * maxLen
		// characters.
		super(width, rows, 2 * maxLen);
		this.maxLen = maxLen;
	}

	public boolean isHex() {
		return hex;
	}

	public void setHexMode() {
		if (hex) return;
		// Read while still in text mode, so v is already the hex form of the text.
		String v = getValue();
		hex = true;
		maxChars = 2 * maxLen;
		field.setText(v);
	}

	public void setTextMode() {
		if (!hex) return;
		// Converted while the field still holds hex. After the switch the field allows maxLen
		// characters.
		String text = UDUtil.convertHexToText(field.getText());
		hex = false;
		maxChars = maxLen;
		field.setText(text);
	}

	@Override
	protected boolean accepts(String text) {
		return !hex || text.matches("[0-9a-fA-F]*");
	}

	/**
	 * @return the code in hexadecimal digits
	 */
	@Override
	public String getValue() {
		if (hex) return field.getText();
		StringBuilder sb = new StringBuilder();
		for (byte b : field.getText().getBytes(StandardCharsets.UTF_8))
			sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
