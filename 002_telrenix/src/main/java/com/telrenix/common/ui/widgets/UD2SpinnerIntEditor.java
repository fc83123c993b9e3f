/*
 * Integer spinner editor for fixed-point values scaled by ten to the precision and kept within min
 * and max: myStringToValue parses decimal text into the scaled int, myValueToString prints it
 * back, and fixValue clamps a value.
 */
package com.telrenix.common.ui.widgets;

import com.telrenix.common.UDUtil;

import javax.swing.JSpinner;

/**
 * @see UD2SpinnerEditor
 */
public class UD2SpinnerIntEditor extends UD2SpinnerEditor<Integer> {
	
	private final int min, max, precision, mul;
	
	public UD2SpinnerIntEditor(JSpinner spinner, int min, int max, int precision) {
		super(spinner);		
		this.min = min;
		this.max = max;
		this.precision = precision;
		int multiplier=1;
		// mul is ten to the precision, e.g. precision 2 gives 100.
		for (int i =0; i<precision; i++) multiplier *= 10;
		mul = multiplier;
	}
	
	public Integer fixValue ( Integer value ) {
		return value<min?min:(value>max?max:value);
	}
	
	public int getMinValue () {
		return min;
	}
	public int getMaxValue () {
		return max;
	}
	public int getPrecision () {
		return precision;
	}

	public UD2SpinnerIntEditor(JSpinner spinner, int min, int max) {
		this ( spinner, min, max, 0);
	}

	public Integer myStringToValue(String string) {
		int x = 0;
		if ( precision > 0 ) {
			String[] s = string.split("\\.");
			if ( s.length > 0 )
				x = UDUtil.parseInteger(s[0], min) * mul;
			
			if ( s.length > 1) {
				// A short fraction is padded: with precision 2, "1.5" gives 100 + 50 = 150.
				int i = precision < s[1].length()?precision:s[1].length();
				int f = UDUtil.parseInteger(s[1].substring(0, i), 0);
				for (int k = i; k < precision; k++) f *= 10;
				// The sign is read from the text because "-0.5" parses its whole part as 0; with
				// precision 2 it gives -50.
				x += s[0].trim().startsWith("-") ? -f : f;
			}
			
		} else 
			x = UDUtil.parseInteger(string, min);
		return x > max ? max:(x<min?min:x);
	}

	public String myValueToString(Integer integer) {

		int i = integer.intValue();
		if ( i < min ) i = min;
		if ( i>max ) i = max;	
		if ( precision > 0 ) {
			// The fraction is zero-padded: with mul 100, 105 prints as "1.05".
			String sign = i < 0 ? "-" : "";
			// Widening to long keeps Math.abs correct even for the lowest int; with mul 100, -105
			// prints as "-1.05".
			long a = Math.abs((long) i);
			String f = Long.toString(a % mul);
			while (f.length() < precision) f = "0" + f;
			return( sign + a / mul + "." + f);
		}
		return(Integer.toString(i));
	}

	

}
