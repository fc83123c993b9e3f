/*
 * Spinner editor whose text field converts through subclass hooks: the constructor installs a
 * formatter factory whose formatter sends text to myStringToValue and values to myValueToString.
 */
package com.telrenix.common.ui.widgets;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Provides a generic spinner editor.  Subclass and 
 * @see UD2SpinnerIntEditor for an integer implementation.
 * <p> 
 * myStringToValue ( ) and myValueToString( ) must be implemented. 
 *
 */
public abstract class UD2SpinnerEditor<E> extends  JSpinner.NumberEditor {
	
	public abstract E fixValue ( E value );
	public abstract String myValueToString ( E value );
	public abstract E myStringToValue ( String name );

	public UD2SpinnerEditor(JSpinner spinner) {
		super(spinner);		
		
		JFormattedTextField ftf = getTextField();
		ftf.setEditable(true);
		// Replacing the factory drops the number formatter the superclass set up, so parsing and
		// display follow only the hooks.
		ftf.setFormatterFactory(new MyFormatterFactory());
	}
	
	public JComponent getActiveObject () {
		return getTextField();
	}
	
	@SuppressWarnings("serial")
	private final class MyFormatter extends DefaultFormatter {

		@Override
		public Object stringToValue(String text) throws ParseException {
			// The hook declares no ParseException, so bad text is turned into a value by the
			// subclass rather than rejected here.
			return myStringToValue(text);
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			return myValueToString((E)value);
		}
	}
	
	private final class MyFormatterFactory extends DefaultFormatterFactory {
		public MyFormatterFactory() {
			super(new MyFormatter());
		}

	}



	

}
