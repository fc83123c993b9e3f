/*
 * Builds lists of numeric choice entries by stepping through a range held as scaled integers, so
 * fractional steps are exact integer additions. Each step becomes a label "value unit" or "value
 * unit (extra)" and a stored value, appended to the caller's list as an NCAEntry. addRangeF stores
 * the decimal value, addRange stores the scaled integer, and addTempList refills a list with three
 * adjoining temperature ranges.
 */
package com.telrenix.ui.d2d;

import com.telrenix.resources.nls.NLS;

import java.util.AbstractList;

public class UDTriggerUtil
{
	public static void addRangeF(AbstractList<NCAEntry> list, String cat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, String unit)
	{
		addRangeF(list, cat, null, minWholeFirst, maxWholeLast, wholeStep, fracStep, fracDecimals, unit);

	}

	public static void addRangeF(AbstractList<NCAEntry> list, String cat, String subCat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, String unit)
	{
		addRangeF(list, cat, subCat, minWholeFirst, maxWholeLast, wholeStep, fracStep, fracDecimals, unit , null);
	}

	/**
	 * Every bound is multiplied by coeff = 10^fracDecimals and the step is wholeStep*coeff +
	 * fracStep; for fracDecimals 2, wholeStep 0 and fracStep 25, bounds 0 and 1 become 0 and 100
	 * and i runs 0, 25, 50, 75, 100.
	 */
	public static void addRangeF(AbstractList<NCAEntry> list, String cat, String subCat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, String unit, String addToUnit)
	{
		int coeff = 1;
		int i;
		for (i = 0; i < fracDecimals; ++i)
		{
			coeff *= 10;
		}

		int    thisStart    = minWholeFirst*coeff;
		int    thisEnd      = maxWholeLast*coeff;
		int    thisStep     = wholeStep*coeff + fracStep;

		for (i = thisStart; i <= thisEnd; i += thisStep)
		{
			int     thisAbs = (i < 0) ? -i : i;
			int     thisFrac = thisAbs % coeff;

			NCAEntry  entry;

			StringBuffer sb = new StringBuffer();
			// The label is rebuilt from the scaled integer: whole part, dot, leading zeros while
			// pow exceeds the fraction, then the fraction without trailing zeros; with coeff 100,
			// i=5 gives "0.05" and i=150 gives "1.5". The sign is added by hand because
			// thisAbs/coeff is 0 for a value such as -0.05.
			if (thisAbs > 0 && thisFrac > 0)
			{
				// we need to do fractional reconstruction here
				if (i < 0)
					sb.append("-");
				sb.append(thisAbs/coeff).append(".");
				int pow = coeff/10;
				while (pow > thisFrac)
				{
					sb.append("0");
					pow /= 10;
				}

				while (thisFrac > 0 && (thisFrac % 10) == 0)
				{
					thisFrac /= 10;
				}
				sb.append(thisFrac);
			}
			else
			{
				// there is no fraction part. Simple.
				sb.append(i/coeff);
			}

			// The stored value is the decimal, so i=150 with coeff 100 stores "1.5".
			double thisDblVal = (double)i/coeff;
			if (subCat == null)
			{
				if (addToUnit == null)
					entry = NCAEntry.create(String.format("%s %s", sb.toString(), unit), cat, new Double(thisDblVal).toString());
				else
					entry = NCAEntry.create(String.format("%s %s (%s)", sb.toString(), unit, addToUnit), cat, new Double(thisDblVal).toString());
			}
			else
			{
				if (addToUnit == null)
					entry = NCAEntry.create(String.format("%s %s", sb.toString(), unit), cat, new Double(thisDblVal).toString(), subCat);
				else
					entry = NCAEntry.create(String.format("%s %s (%s)", sb.toString(), unit, addToUnit), cat, new Double(thisDblVal).toString(), subCat);
			}
			list.add(entry);
		}
	}

	public static void addRange(AbstractList<NCAEntry> list, String cat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, String unit)
	{
		addRange(list, cat, null, minWholeFirst, maxWholeLast, wholeStep, fracStep, fracDecimals, unit);

	}

	public static void addRange(AbstractList<NCAEntry> list, String cat, String subCat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, String unit)
	{
		addRange(list, cat, subCat, minWholeFirst, maxWholeLast, wholeStep, fracStep, fracDecimals, unit , null);
	}

	public static void addRange(AbstractList<NCAEntry> list, String cat, String subCat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, String unit, String addToUnit)
	{
		addRange(list, cat, subCat, minWholeFirst, maxWholeLast, wholeStep, fracStep, fracDecimals, 0, unit, addToUnit);
	}

	/**
	 * numItems 0 sets no limit, a positive value caps how many entries are taken from the start,
	 * and a negative -k makes numItems the full count while count starts at k, leaving out the
	 * last k values.
	 */
	public static void addRange(AbstractList<NCAEntry> list, String cat, String subCat, int minWholeFirst, int maxWholeLast, int wholeStep, int fracStep, int fracDecimals, int numItems, String unit, String addToUnit)
	{
		int coeff = 1;
		int i;
		for (i = 0; i < fracDecimals; ++i)
		{
			coeff *= 10;
		}

		int    thisStart    = minWholeFirst*coeff;
		int    thisEnd      = maxWholeLast*coeff;
		int    thisStep     = wholeStep*coeff + fracStep;

		int count = 0;

		if (numItems < 0)
		{
			count = -numItems;
			// Example: numItems -2, bounds 0 and 10, step 1, no decimals: numItems becomes 11,
			// count runs 2 to 10, and values 0 through 8 are added.
			numItems = 1 + (thisEnd - thisStart)/thisStep;
		}

		for (i = thisStart; i <= thisEnd && (numItems == 0 || count < numItems); i += thisStep, ++count)
		{
			int     thisAbs = (i < 0) ? -i : i;
			int     thisFrac = thisAbs % coeff;

			NCAEntry  entry;

			StringBuffer sb = new StringBuffer();
			// Same label reconstruction as in addRangeF.
			if (thisAbs > 0 && thisFrac > 0)
			{
				// we need to do fractional reconstruction here
				if (i < 0)
					sb.append("-");
				sb.append(thisAbs/coeff).append(".");
				int pow = coeff/10;
				while (pow > thisFrac)
				{
					sb.append("0");
					pow /= 10;
				}

				while (thisFrac > 0 && (thisFrac % 10) == 0)
				{
					thisFrac /= 10;
				}
				sb.append(thisFrac);
			}
			else
			{
				// there is no fraction part. Simple.
				sb.append(i/coeff);
			}

			// The stored value is the scaled integer, so with fracDecimals 4 the label "-140" is
			// stored as "-1400000".
			if (subCat == null)
			{
				if (addToUnit == null)
					entry = NCAEntry.create(String.format("%s %s", sb.toString(), unit), cat, new Integer(i).toString());
				else
					entry = NCAEntry.create(String.format("%s %s (%s)", sb.toString(), unit, addToUnit), cat, new Integer(i).toString());
			}
			else
			{
				if (addToUnit == null)
					entry = NCAEntry.create(String.format("%s %s", sb.toString(), unit), cat, new Integer(i).toString(), subCat);
				else
					entry = NCAEntry.create(String.format("%s %s (%s)", sb.toString(), unit, addToUnit), cat, new Integer(i).toString(), subCat);
			}
			list.add(entry);
		}
	}

	public static void addTempList(AbstractList<NCAEntry> list, int climateUnits, String uName)
	{
		addTempList(list, climateUnits, uName, null);
	}

	public static void addTempList(AbstractList<NCAEntry> list, int climateUnits, String uName, String strOption)
	{
		addTempList(list, climateUnits, uName, strOption, null);
	}

	public static void addTempList(AbstractList<NCAEntry> list, int climateUnits, String uName, String strOption, String addToName)
	{
		// climateUnits indexes the symbol array and picks the range set; the list is cleared
		// first, so earlier entries are replaced.
		String tempSymbol = NLS.CLIMATE_UNIT_TYPES_SYMBOLS[climateUnits];

		list.clear();

		// Each set is three ranges that meet without overlap: steps of 10 at the low end, steps of
		// 1 in the middle, steps of 10 at the high end, e.g. -140 to -70, -69 to 140, 150 to 200.
		// fracDecimals 4 with no fraction step gives whole-number labels and values stored times
		// 10000.
		if (climateUnits == 0)
		{
			addRange(list, uName, strOption, -140, -70, 10, 0, 4, tempSymbol, addToName);
			addRange(list, uName, strOption,  -69, 140,  1, 0, 4, tempSymbol, addToName);
			addRange(list, uName, strOption,  150, 200, 10, 0, 4, tempSymbol, addToName);
		}
		else
		{
			addRange(list, uName, strOption, -90, -40, 10, 0, 4, tempSymbol, addToName);
			addRange(list, uName, strOption, -39,  70,  1, 0, 4, tempSymbol, addToName);
			addRange(list, uName, strOption,  80, 100, 10, 0, 4, tempSymbol, addToName);				
		}
	}

}
