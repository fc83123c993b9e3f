/*
 * Holds which weekdays a trigger schedule applies to, with isAll overriding the single-day flags,
 * and renders them as XML and as editor text.
 */
package com.telrenix.ui.d2d;

class UDTriggerDaysOfWeek extends UDTriggerEntry {
	public boolean isAll 			= true;
    public boolean isSat 			= false;
    public boolean isSun 			= false;
    public boolean isMon 			= false;
    public boolean isTue 			= false;
    public boolean isWed 			= false;
    public boolean isThu 			= false;
    public boolean isFri 			= false;
	
	@Override
	public StringBuffer appendXml(StringBuffer sb) {
		// All days is the default and writes no element at all.
		if (isAll) return sb;
		
		sb.append("<daysofweek>");
			if (isSat) sb.append("<sat />");
			if (isSun) sb.append("<sun />");
			if (isMon) sb.append("<mon />");
			if (isTue) sb.append("<tue />");
			if (isWed) sb.append("<wed />");
			if (isThu) sb.append("<thu />");
			if (isFri) sb.append("<fri />");
		sb.append("</daysofweek>");
		return sb;
	}
	
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		
		sb.append(" ");
		boolean first = true;
		int prevSize = sb.length();
		String day;
		// Days are listed from Saturday to Friday; with isAll set, every day is listed regardless
		// of its own flag.
		for (int i = 0; i < 7; i++) {
			day = null;
			switch (i) {
				case 0:
					if (isAll || isSat) day = "Sat";
					break;
				case 1:
					if (isAll || isSun) day = "Sun";
					break;
				case 2:
					if (isAll || isMon) day = "Mon";
					break;
				case 3:
					if (isAll || isTue) day = "Tue";
					break;
				case 4:
					if (isAll || isWed) day = "Wed";
					break;
				case 5:
					if (isAll || isThu) day = "Thu";
					break;
				case 6:
					if (isAll || isFri) day = "Fri";
					break;
				default:
					break;
			}
			if (day != null) {
				if (!first) 
					sb.append(", ");
				first=false;
				sb.append(day);
			}
		}
	
		// If nothing was added after the leading space, no day is selected, and the text shows
		// "Never".
		if (prevSize == sb.length())
			sb.append("Never");
		return sb.toString();
	}


}
