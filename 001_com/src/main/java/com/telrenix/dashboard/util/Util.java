/*
 * Static helpers to reject markup characters in text and to get the first device's base URL.
 */
package com.telrenix.dashboard.util;

import com.telrenix.upnp.UDControlPoint;

public class Util {

	public static boolean validateElement(String text, boolean displayMessagePopup) {
		// Any '<' or '>' makes the text invalid.
		boolean error = (text.indexOf('<') >= 0 || text.indexOf('>') >= 0) ? true : false;
		return !error; 
		
	}
	
	public static String getDeviceURL() {
		// UDControlPoint.firstDevice must already be set before this is called.
		String urlBase = UDControlPoint.firstDevice.getURLBase().toString(); 
		// When the base ends with "/", the slash is cut off.
		if (urlBase.endsWith("/")) return urlBase.substring(0,urlBase.lastIndexOf('/')); 
		return urlBase; 
	}
	
}
