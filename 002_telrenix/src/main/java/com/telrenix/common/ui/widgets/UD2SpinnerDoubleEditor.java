package com.telrenix.common.ui.widgets;

import java.math.BigDecimal;

import javax.swing.JSpinner;

/**
 * Edits the double values of a spinner, shown without trailing zeros.
 */
public class UD2SpinnerDoubleEditor extends UD2SpinnerEditor<Double> {

	public UD2SpinnerDoubleEditor(JSpinner spinner) {
		// Converted before the superclass constructor runs, because the editor shows the value
		// from then on.
		super(asDouble(spinner));
	}

	/**
	 * Makes the spinner's value a double, before the editor shows it.
	 */
	private static JSpinner asDouble(JSpinner spinner) {
		spinner.setValue(((Number) spinner.getValue()).doubleValue());
		return spinner;
	}

	public Double fixValue(Double value) {
		return value;
	}

	public String myValueToString(Double value) {
		// 2.50 shows as "2.5" and 3.0 as "3". toPlainString avoids exponents, so 100.0 shows "100"
		// rather than "1E+2".
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/**
	 * Text that does not parse gives the value the spinner holds.
	 */
	public Double myStringToValue(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return (Double) getSpinner().getValue();
		}
	}
}
