package com.telrenix.common.ui.widgets;

/**
 * Radio buttons whose value is a number: minValue for the first button, minValue+1 for the
 * next, and so on.
 */
public class UD2RadioButtonIndexWidget extends UD2RadioButtonWidget<Integer> {

	/**
	 * Buttons in a column, numbered from 0.
	 */
	public UD2RadioButtonIndexWidget(String[] labels) {
		this(labels, false);
	}

	public UD2RadioButtonIndexWidget(String[] labels, boolean horizontal) {
		this(0, labels, horizontal);
	}

	public UD2RadioButtonIndexWidget(int minValue, String[] labels, boolean horizontal) {
		// Labels and values pair by position, so minValue 1 with three labels gives the values 1,
		// 2 and 3.
		super(labels, numbers(minValue, labels.length), horizontal);
	}

	private static Integer[] numbers(int first, int count) {
		Integer[] numbers = new Integer[count];
		for (int i = 0; i < count; i++)
			numbers[i] = first + i;
		return numbers;
	}
}
