/*
 * Static helpers for HTTP client work: opening a stream on an http or file URL with optional Basic
 * credentials, building Authorization headers, choosing default ports, parsing response headers,
 * reading a whole response through UDHTTPRequestParser, and escaping strings for URLs and C-style
 * text. getRemoteStream and getAuthenticationHeader both build their credentials with
 * getBasicCredentials. cEscape turns backslash sequences into control characters, and unCEscape
 * writes most of them back as sequences. The class holds no state.
 */
package com.telrenix.soap;

import com.telrenix.common.UDClientStatus;
import com.telrenix.common.util.Base64;
import com.telrenix.common.util.UDHTTPRequestParser;
import com.telrenix.device.model.UDDebugLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class UDHTTPUtil
{

	public static InputStream getRemoteStream(String urlStr, String username, String password) {
		String auth=null;
		// Credentials are used only when both values are non-null; an empty password still counts.
		boolean hasCredentials = ((username != null) && (password != null)) ? true : false;
		if (hasCredentials) {
			auth = UDHTTPUtil.getBasicCredentials(username, password);
		}
		
		try {
			URL url = new URL(urlStr);
			// Only http connections get the Authorization header; any protocol other than http or
			// file falls through to url.openStream() without credentials.
			if (url.getProtocol().equalsIgnoreCase("http")) {
				HttpURLConnection myURLconnection;
				myURLconnection = (HttpURLConnection) url.openConnection();
				if (hasCredentials) {
					myURLconnection.addRequestProperty("Authorization",auth);
				}
				return myURLconnection.getInputStream();
			} else if (url.getProtocol().equalsIgnoreCase("file")) {
				File input = new File(url.getPath());
				FileInputStream fis = new FileInputStream(input);
				return fis;
			}

			return url.openStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getBasicCredentials(String username, String password) {
		String tmp = username + ":" + password;		
		// The value is "Basic " plus the encoded "user:password" bytes, taken in the platform
		// default charset.
		return "Basic "+Base64.encodeBytes(tmp.getBytes());
	}
	
	public static String getAuthenticationHeader(String username, String password) {
		if ((username == null) || (password == null))
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append("Authorization: ");
		sb.append(getBasicCredentials(username, password));
		sb.append("\r\n");
		return sb.toString();
	}
	/**
	 * @param {boolean} isSecure
	 * @param {int} port
	 */
	public static int getPort(boolean isSecure, int port) {
		// A port of -1 means none was given, so getPort(true, -1) gives 443 and getPort(false,
		// 8080) gives 8080.
		if (port!=-1)
			return port;
		
		return isSecure?443:80;
	}

	/**
	 * normalize the URL - reduces it to its host part.
	 * 
	 * @param url
	 * @return the host of the url
	 */
	public static String normalizeURL(String url) throws MalformedURLException {
		
		try {
			URL myURL;
			myURL = new URL(url);
			return myURL.getHost();			
		} 
		catch (MalformedURLException ex) {
			throw ex;
		}		
	}



	/**
	 * Parse the HTTP header, determine the Content-Length, the transfer
	 * encoding and the SID, and store the header information in an HTTP
	 * response object.
	 * 
	 * @param data
	 * @return the response holding the parsed header information
	 */
	public static UDHTTPResponse parseHTTPHeader(String data) {
		if (UDDebugLevel.debug_UDHTTPUtil) System.out.println("UDHTTPUtil: parseHTTPHeader ["+data+"]");

		UDHTTPResponse response = new UDHTTPResponse(null);
		// Content starts after the blank line; if none is present, indexOf gives -1 and
		// contentIndex becomes 3.
		response.contentIndex = data.indexOf("\r\n\r\n") + 4;
		StringTokenizer tokenizer = new StringTokenizer(data, "\r\n");
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			// 15 and 18 are the lengths of the two header names; a non-numeric length throws
			// NumberFormatException, and SID keeps everything after its colon, spaces included.
			if (line.length() >= 0xF &&	line.substring(0, 15).equalsIgnoreCase("CONTENT-LENGTH:")) 
				response.setContentLen(Integer.parseInt(line.substring(0xF).trim()));
			else if (line.length() >= 0x12 && line.substring(0, 18).equalsIgnoreCase("TRANSFER-ENCODING:"))	
				response.setIsChunked(line.toLowerCase().indexOf("chunked")>=0);
			else if (line.length() >= 4 && line.substring(0, 4).equalsIgnoreCase("SID:"))	
				response.sid = line.substring(4);

			// Scanning stops once a SID and a positive length are both seen, so a
			// Transfer-Encoding line after them is never read.
			if (response.sid != null && response.getContentLen() > 0)
				break;
		}
		return response;
	}
	
		
	/**
	 * read "active" HTTP response - that is keep reading until we have
	 * read the received Content-Length of characters.
	 */
	public static UDHTTPResponse readHTTPResponse(InputStream is, Object context) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		UDHTTPRequestParser parser = new UDHTTPRequestParser(is, os);
		parser.setExceptionHandler(new UDHTTPRequestParser.ExceptionHandler() {
			@Override
			public boolean ignoreException(Exception ex) {
				// A read timeout is ignored only while the client is busy and the status monitor
				// is enabled.
				if (ex instanceof SocketTimeoutException &&
					UDClientStatus.isBusy() && UDClientStatus.isStatusMonitorEnabled())
					return true;
				return false;
			}
			
		});
		// Null is returned only when reading fails with zero bytes read; a failed read that got
		// some bytes is still parsed.
		if (!parser.readAll()) 
			if (parser.readZeroBytes())
				return null;
			
		return UDHTTPResponse.parse(os,parser.getContentLen(), context);
	}
	public static String simpleUrlEscape(String str) {
		// Only spaces are escaped; every other character passes through unchanged.
		return str.replaceAll(" ", "%20");
	}
	public static String escape(String str, boolean safe) {
		try {
			// URLEncoder turns spaces into "+", so in safe mode "a b/c" becomes "a+b%2Fc" and then
			// "a%20b/c"; a literal "+" becomes %2B and stays encoded.
			str = URLEncoder.encode(str, "UTF-8");
			if (safe) {
				// spaces become %20 and reserved URL characters are left unencoded
				str = str.replaceAll("\\+", "%20");
				str = str.replaceAll("\\%26", "&");
				str = str.replaceAll("\\%2F", "/");
				str = str.replaceAll("\\%3D", "=");
				str = str.replaceAll("\\%3B", ";");
				str = str.replaceAll("\\%3F", "?");
				str = str.replaceAll("\\%3A", ":");
				str = str.replaceAll("\\%40", "@");
				str = str.replaceAll("\\%23", "#");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return str;
	}

   public static String cEscape(String str)
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i=0; i<str.length(); i++)
      {
         // A trailing lone backslash is copied as is, and an unknown sequence such as backslash-x
         // keeps both characters.
         if (str.charAt(i)=='\\' && i+1<str.length())
         {
            i++;
            switch(str.charAt(i))
            {
            case 't':
               out.write(0x09);
               break;
            case 'n':
               out.write(0x0a);
               break;
            case 'f':
               out.write(0x0c);
               break;
            case 'r':
               out.write(0x0d);
               break;
            case 'b':
               // The "b" sequence writes 0x10, the same value unCEscape maps back to "\b".
               out.write(0x10);
               break;
            case '\\':
               out.write('\\');
               break;
            case '"':
               out.write('\"');
               break;
            case '\'':
               out.write('\'');
               break;
            default:
               out.write(str.charAt(i-1));
               out.write(str.charAt(i));
            }
         }
         else
         {
            out.write(str.charAt(i));
         }
      }
      return new String(out.toByteArray());
   }
	
	public static String unCEscape(String str)
	{
	   StringBuffer buffer = new StringBuffer();
	   
	   for (int i = 0; i < str.length(); i++)
	   {
	      // Backslash, newline, return, form feed, tab, 0x10 and single quote become escape
	      // sequences; all other characters are copied unchanged.
	      switch (str.charAt(i))
	      {
	      case '\\':
	         buffer.append("\\\\");
	         break;
	      
	      case '\n':
	         buffer.append("\\n");
	         break;
	         
	      case '\r':
	         buffer.append("\\r");
	         break;
	         
	      case '\f':
	         buffer.append("\\f");
	         break;
	         
	      case '\t':
	         buffer.append("\\t");
	         break;
	         
	      case '\u0010':
	         buffer.append("\\b");
	         break;
	         
	      case '\'':
	         buffer.append("\\'");
	         break;
	         
	      case '\"':
	         buffer.append("\"");
	         break;
	         
	      default:
	         buffer.append(str.charAt(i));
	      
	      }
	   }
	   
	   return buffer.toString();
	}
	
}
