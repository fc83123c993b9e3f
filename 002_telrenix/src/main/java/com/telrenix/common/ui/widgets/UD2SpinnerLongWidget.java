package com.telrenix.common.ui.widgets;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of long values shown in decimal.
 */
public class UD2SpinnerLongWidget extends UD2SpinnerWidget<Long> {

	public UD2SpinnerLongWidget(Long value, Long min, Long max) {
		// The editor puts its range on the spinner before setValue clamps value into it.
		setEditor(new LongEditor(spinner, min, max));
		setValue(value);
	}

	/**
	 * Edits the long values of a spinner, in decimal, within the spinner's range; the
	 * constructor's range becomes the spinner's range.
	 */
	public static class LongEditor extends UD2SpinnerEditor<Long> {

		/**
		 * The spinner's model; getModel() answers only once the editor is in the spinner.
		 */
		protected final SpinnerNumberModel model;

		public LongEditor(JSpinner spinner, long min, long max) {
			super(withRange(spinner, min, max));
			model = (SpinnerNumberModel) spinner.getModel();
		}

		/**
		 * Makes the spinner's value a long within the range, before the editor shows it.
		 */
		private static JSpinner withRange(JSpinner spinner, long min, long max) {
			SpinnerNumberModel m = (SpinnerNumberModel) spinner.getModel();
			long v = ((Number) m.getValue()).longValue();
			// The value is clamped before the bounds are set, and it is stored as a Long, so the
			// Long casts in fixValue hold. With range 0..10, 42 becomes 10.
			m.setValue(Math.max(min, Math.min(max, v)));
			m.setMinimum(min);
			m.setMaximum(max);
			return spinner;
		}

		public Long fixValue(Long value) {
			// The bounds are Longs, as withRange set them.
			Long min = (Long) model.getMinimum(), max = (Long) model.getMaximum();
			return value < min ? min : value > max ? max : value;
		}

		public String myValueToString(Long value) {
			return Long.toString(value);
		}

		/**
		 * Text that does not parse gives the value the spinner holds.
		 */
		public Long myStringToValue(String text) {
			try {
				// With range 0..10, "-5" gives 0.
				return fixValue(Long.parseLong(text.trim()));
			} catch (NumberFormatException e) {
				return (Long) model.getValue();
			}
		}
	}
}
