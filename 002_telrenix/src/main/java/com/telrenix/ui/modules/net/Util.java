/*
 * Checks names typed by the user. A name is rejected if it holds any listed punctuation character
 * or breaks an 8.3 length limit, and each rejection is shown through Errors before false is
 * returned.
 */
package com.telrenix.ui.modules.net;

import com.telrenix.resources.errormessages.Errors;

import java.util.StringTokenizer;

public class Util 
{
	public static boolean validateFileName(String n)
	{
		if (n==null) return false;
		// Checked in array order, and only the first character found is reported; for "my file"
		// the message detail is "space(s) - my file".
		final String invalid[] =  new String[]{"\\", " ", "<", ">", "&","-",";",",","?", ":", "(", ")", "*", "^", "%","$", "#", "@", "!", "~", "`", "\"", "[", "]", "{", "}","\"",  "|", "+", "="};
		for (int i=0; i<invalid.length; i++)
		{			
			if (n.contains(invalid[i]))
			{
				showError(16000, String.format("%s - %s",(invalid[i] == " "?"space(s)":invalid[i]), n));
				return false;
			}
		}
		return true;
	}
    
	public static boolean validateName(String n)
	{
	    if (!validateFileName(n)) return false;
	    
		// Example: "report.txt" passes, since it has 10 characters, a 6-character base and a
		// 3-character extension. "a.b.c" fails with 16002, and ".txt" fails with "No file" because
		// StringTokenizer skips the leading dot and finds a single token.
		if (n.contains("."))
		{
			if ( n.length() > 12)
			{
				showError(16001, n);
				return false;
			}
			StringTokenizer t = new StringTokenizer(n, ".");
			String e = t.nextToken();
			if (e==null || e.length()>8)
			{
				showError(16001, e);
				return false;
			}
			if (!t.hasMoreTokens())
			{
				showError(16001, "No file");
				return false;
			}
			String ext = t.nextToken();
			if (ext==null || ext.length() > 3)
			{
				showError(16001, ext);
				return false;
			}
			if (t.hasMoreTokens())
			{
				showError(16002, n);
				return false;
			}
		}
		else if (n.length()>8)
		{
			showError(16001, n);
			return false;
		}		
		return true;
	}
	
	/**
	 * The status is reset right after the error is shown, so each validation failure is reported
	 * on its own.
	 */
	public static void showError(int error, String info)
	{
		Errors.showError(error, info);
		Errors.resetStatus();
	}
}
