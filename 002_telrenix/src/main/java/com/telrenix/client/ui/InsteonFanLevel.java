/*
 * Converts fan levels between raw values 0..255, slider indices 0..3 and the names Off, Low, Med
 * and High, using two parallel arrays.
 */
package com.telrenix.client.ui;

public class InsteonFanLevel {
	
	private static String levelNames[] = 
	{
		"Off", "Low", "Med", "High"
	};
	
	private static int levelValues[] =
	{
		0, 0x3f, 0xbf, 0xff 
	};
	
	public int numValues ()
	{
		return levelNames.length;
	}
	
	public String valueToName (int value)
	{		
		return indexToName( valueToIndex (value));
	}
	
	/**
	 * Maps ranges to indices: 0x40 gives 1 (Low), 0x80 gives 2 (Med), 0xff gives 3 (High), while
	 * 0, -1 or 300 give 0 (Off).
	 */
	public int valueToIndex (int value)
	{
		if ( value == 0xff)
		{
			return 3;
		}
		else if (value >= 0x01 && value <= 0x7f)
		{
			return 1;
		}
		else if (value >= 0x80 && value <= 0xfe)
		{
			return 2;
		}
		else 
		{
			return 0;
		}
	}
	
	public int indexToValue (int index)
	{		
		// An out-of-range index gives -1 here and "N/A" from indexToName.
		return (index >= 0 && index < levelValues.length) ? levelValues[index] : -1; 
	}
	
	public String indexToName (int index)
	{
	
		return (index >= 0 && index < levelValues.length) ? levelNames[index] : "N/A";
	}
}
