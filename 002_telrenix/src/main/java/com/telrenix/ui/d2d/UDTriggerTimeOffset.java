/*
 * Holds an hours, minutes and seconds offset and writes it either as English text or as XML
 * elements; zero fields are skipped, but an all-zero offset still writes zero seconds.
 */
package com.telrenix.ui.d2d;

class UDTriggerTimeOffset {
	int hour;
	int min;
	int sec;
	
	StringBuffer formatTime(StringBuffer sb) {
		sb.append(" ");
		if(hour> 0) {
			sb.append(hour); sb.append(hour==1?" hour " : " hours ");
		} 
		if(min> 0) {
			// When seconds follow, the "and" goes before the seconds instead: 1h 0m 30s gives " 1
			// hour and 30 seconds".
			if(hour > 0 && sec == 0)
				sb.append("and ");
			sb.append(min); sb.append(min==1?" minute " : " minutes ");
		}
		
		if(sec> 0 || (hour==0 && min == 0)) {
			if(hour > 0 || min > 0)
				sb.append("and ");
			sb.append(sec); sb.append(sec==1?" second" : " seconds");
		} 

		return sb;
	}
	
	public StringBuffer appendXml(StringBuffer sb) {
		if(hour> 0) {
			sb.append("<hours>"+hour+"</hours>");
		} 
		if(min> 0) {
			sb.append("<minutes>"+min+"</minutes>");
		}
		if(sec> 0 || (hour==0 && min == 0)) {
			sb.append("<seconds>"+sec+"</seconds>");
		} 
		return sb;
	}
}
