/*
 * Checks the UD2 widgets from the user's side. Each widget gets a recording listener, is changed
 * once as a user would, and is then set silently or with reporting off; the test expects only the
 * user's change to be recorded. The spinner editors, the time value and the duration widget are
 * checked for converting text to value and back. GUISystem's default font size is set once, before
 * any widget here is built.
 */
package com.telrenix.common.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;

import org.junit.BeforeClass;
import org.junit.Test;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.ui.widgets.UDSliderWidget;

public class UD2WidgetsTest {

	/** Records what a listener was told. */
	static class Told<E> implements UD2WidgetListener<E> {
		/**
		 * Every value passed to onValueChange, in call order, so a test can compare it with the
		 * exact list of changes it expects.
		 */
		final List<E> values = new ArrayList<E>();
		/**
		 * The widget of the latest call; the labelled case uses it to expect the outer
		 * UD2LabelledWidget, not the inner spinner, as the source.
		 */
		UD2Widget<E> source;

		public void onValueChange(UD2Widget<E> widget, E value) {
			source = widget;
			values.add(value);
		}
	}

	@BeforeClass
	public static void fonts() {
		GUISystem.setDefaultFontSize(12); // as the program does at start
	}

	@Test
	public void widgetTellsItsListenerOncePerUserChangeAndNotOnASilentSet() {
		UD2SpinnerWidget<Integer> spinner = new UD2SpinnerWidget<Integer>();
		spinner.setEditor(new UD2SpinnerIntEditor(spinner.getJSpinner(), 1, 99, 0));
		UD2LabelledWidget<Integer> labelled = new UD2LabelledWidget<Integer>("Level", 100, spinner);
		Told<Integer> toldLabelled = new Told<Integer>();
		labelled.addValueChangeListener(toldLabelled);
		JSpinner js = spinner.getJSpinner();
		// The editor's range starts at 1, so the next value is 2, the one change the listener
		// should record.
		js.setValue(js.getNextValue()); // the arrow up, from the range's start
		labelled.setValueSilent(50);
		assertEquals(50, (int) spinner.getValue());
		// as the properties dialog loads a device value: reporting off around setValue
		labelled.setReportWidgetValueChanges(false);
		// 500 is above the editor's maximum of 99, so the value is expected to be held at 99, and
		// with reporting off nothing is told.
		labelled.setValue(500);
		labelled.setReportWidgetValueChanges(true);
		assertEquals(99, (int) labelled.getValue()); // kept to the editor's range
		assertEquals(List.of(2), toldLabelled.values);
		assertSame(labelled, toldLabelled.source);

		UD2CheckBoxWidget check = new UD2CheckBoxWidget("Enabled");
		Told<Boolean> toldCheck = new Told<Boolean>();
		check.addValueChangeListener(toldCheck);
		((JCheckBox) check.getComponent(0)).doClick();
		// A silent set back to false must add nothing, so the list holds only the click's true.
		check.setValueSilent(false);
		assertEquals(List.of(true), toldCheck.values);

		UD2RadioButtonIndexWidget radio = new UD2RadioButtonIndexWidget(1, new String[] {"a", "b", "c"}, true);
		Told<Integer> toldRadio = new Told<Integer>();
		radio.addValueChangeListener(toldRadio);
		((JRadioButton) radio.getComponent(2)).doClick(); // deselects "a" and selects "c": one change
		// The click on the third button is told as 3; the silent set to 2 then moves the
		// selection, which getValue returns, without a new report.
		radio.setValueSilent(2);
		assertEquals(List.of(3), toldRadio.values);
		assertEquals(2, (int) radio.getValue());

		UD2TextFieldWidget text = new UD2TextFieldWidget(100, 1, 4);
		Told<String> toldText = new Told<String>();
		text.addValueChangeListener(toldText);
		text.field.setText("abcdef"); // kept to 4 characters
		text.field.postActionEvent(); // Enter
		text.field.postActionEvent(); // Enter again, nothing new
		// The silent set replaces the text, but the list still holds only the one Enter's "abcd",
		// since the second Enter changed nothing.
		text.setValueSilent("xy");
		assertEquals(List.of("abcd"), toldText.values);
	}

	@Test
	public void sliderWithNoValueYetStillReportsTheUsersChange() {
		UDSliderWidget w = new UDSliderWidget(new UDControl(), false);
		List<Object> told = new ArrayList<Object>();
		w.addWidgetChangeListener(c -> told.add(c.getValue()));
		w.setValue("N/A", null); // the device has no value for it yet
		JSlider s = (JSlider) w.getWidgetComponent();
		s.setValue(40); // the user drags it and lets go
		// Only the mouse release is dispatched; the listener is expected to report the slider's
		// value then, as the string "40".
		s.dispatchEvent(new java.awt.event.MouseEvent(s, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		assertEquals(List.of("40"), told);
	}

	@Test
	public void hexSpinnerTextAndValueConvertBothWaysWithinItsRange() {
		UD2SpinnerWidget<Long> hex = new UD2SpinnerWidget<Long>();
		UD2SpinnerLongHexEditor editor = new UD2SpinnerLongHexEditor(hex.getJSpinner(), 0L, 0xFFFFL);
		hex.setEditor(editor);
		// 31 is 0x1F: values print in upper case with a 0x prefix, and parsing takes either case,
		// with or without the prefix.
		assertEquals("0x1F", editor.myValueToString(31L));
		assertEquals(31L, (long) editor.myStringToValue("0x1f"));
		assertEquals(0xABL, (long) editor.myStringToValue("ab"));
		// Once the maximum drops to 0xFF, parsing "FFFF" is expected to give 0xFF, held to the new
		// range.
		hex.setMinMax(0L, 0xFFL);
		assertEquals(0xFFL, (long) editor.myStringToValue("FFFF"));
	}

	@Test
	public void decimalSpinnerTextAndValueConvertBothWays() {
		UD2SpinnerWidget<Integer> spinner = new UD2SpinnerWidget<Integer>();
		// Precision 2 keeps two decimals inside an integer: "1.5" is 150, 105 prints as "1.05",
		// and -150 prints with its trailing zero as "-1.50".
		UD2SpinnerIntEditor editor = new UD2SpinnerIntEditor(spinner.getJSpinner(), -10000, 10000, 2);
		spinner.setEditor(editor);
		assertEquals(150, (int) editor.myStringToValue("1.5"));
		assertEquals(-150, (int) editor.myStringToValue("-1.5"));
		assertEquals("1.05", editor.myValueToString(105));
		assertEquals("-1.50", editor.myValueToString(-150));
	}

	@Test
	public void timeAndDurationConvertBothWays() {
		// The fourth argument marks the morning half: 5:30 without it is 17:30, 12:05 with it is
		// 00:05, and 12:05 without it stays 12:05.
		assertEquals("17:30", new UD2TimeValue(5, 30, 0, false).toHM24String());
		assertEquals("09:00", new UD2TimeValue(9, 0, 0, true).toHM24String());
		assertEquals("00:05", new UD2TimeValue(12, 5, 0, true).toHM24String());
		assertEquals("12:05", new UD2TimeValue(12, 5, 0, false).toHM24String());

		UD2TimeSelectionWidget time = new UD2TimeSelectionWidget(new UD2TimeValue(5, 30, 0, false));
		assertEquals("17:30", time.getValue().toHM24String());
		// The three-argument time is given in 24-hour form; copy takes the widget's value into t,
		// which must then print 23:59.
		time.setValue(new UD2TimeValue(23, 59, 0));
		UD2TimeValue t = new UD2TimeValue(0, 0, 0);
		t.copy(time.getValue());
		assertEquals("23:59", t.toHM24String());

		UD2TimeDurationWidget duration = new UD2TimeDurationWidget();
		duration.setValue(new UD2TimeDuration(2, 5, 0));
		assertEquals("02:05", duration.getValue().toHMString());
	}
}
