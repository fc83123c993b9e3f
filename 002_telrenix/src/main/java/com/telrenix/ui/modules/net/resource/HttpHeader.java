/*
 * Holds either an HTTP request line or one header field, parsed from raw text or built by the
 * static factories, and writes it back as a CRLF-terminated line. A request line is flagged by
 * isMethod and kept whole in name, with the path taken from between the first space and "HTTP".
 * Other headers are split at the first colon into name and value. parseHost splits a Host value
 * into host and port, and getDefaults supplies the starting headers for a new request.
 */
package com.telrenix.ui.modules.net.resource;

import com.telrenix.soap.UDHTTPUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HttpHeader
{
	private String name = null;
	private String value = null;
	/**
	 * host and port are filled only by parseHost; port stays -1 until a numeric port is parsed.
	 */
	private String host = null;
	private String path = null;
	private int port = -1;
	private boolean isMethod;
	
	public boolean isMethod()
	{
		return isMethod;
	}
	
	public void setMethod(boolean isMethod)
	{
		this.isMethod = isMethod;
	}
	
	public HttpHeader(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public HttpHeader(String nv)
	{
		// A case-sensitive prefix test; for example "GET / HTTP/1.1" is flagged as a method line,
		// while "Connection: Close" is not.
		for (int i=0; i<NET_HTTP_METHODS.length; i++)
		{
			if (nv.startsWith(NET_HTTP_METHODS[i]))
			{
				isMethod = true;
				break;
			}
		}
		
		if (isMethod)
		{
			name = nv;
			int start = nv.indexOf(' ');
			// end is the index of the space before "HTTP"; for "GET /a b HTTP/1.1", start is 3,
			// end is 8 and path is "/a b".
			int end = nv.indexOf("HTTP") - 1;
			path = nv.substring(start+1, end);
			return;
		}
		
		// StringTokenizer splits at every colon, so the value tokens are joined back with ':';
		// "Host: example.com:8080" gives name "Host" and value "example.com:8080". Only the first
		// value token is trimmed, and a line with nothing after the colon leaves value null.
		StringTokenizer t = new StringTokenizer(nv, ":");
		StringBuffer sb = new StringBuffer();
		if (t.hasMoreElements())
		{
			name = t.nextToken();
			
			if (t.hasMoreTokens())
			{
				sb.append(t.nextToken().trim());
				while (t.hasMoreTokens())
				{
					sb.append(':');
					sb.append(t.nextToken());							
				}
			}
			
			if (sb.length()>0)
				value = sb.toString();
		}		
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * A request line comes back unchanged; any other header is formatted as "name: value", and a
	 * null value prints as "null".
	 */
	public String toString()
	{
		if (isMethod)
		{
			return name;
		}
		else
		{
			return String.format("%s: %s", name, value);
		}
	}
	
	/**
	 * The path is taken again from name on every call, because updateMethod may have replaced
	 * name. When escape is set, only the path is escaped, and if escaping throws, the raw path is
	 * used.
	 */
	public String toHttpHeader(boolean escape)
	{
		String s = null;
		if (isMethod)
		{
			int start = name.indexOf(' ');
			int end = name.indexOf("HTTP");
			
			StringBuffer sb = new StringBuffer(name.substring(0, start));
			sb.append(" ");
			path = name.substring(start+1, end-1);
			String str = path;
			try 
			{
				if (escape)
					str = UDHTTPUtil.escape(path, true);
			}
			catch (Exception e)
			{}
			sb.append(str);
			sb.append(" ");	        
			// Adds the version part, for example "HTTP/1.1", after the space.
			sb.append(name.substring(end));	        
			s = sb.toString();
		}
		else
			s = toString();
		
		return new StringBuffer(s).append("\r\n").toString();
	}
		
	/**
	 * These are overloads, not overrides of Object.equals, and they compare header names without
	 * regard to case.
	 */
	public boolean equals(String name)
	{
		return this.name.equalsIgnoreCase(name);
	}
	
	public boolean equals(HttpHeader header)
	{
		return header.equals(this.name);
	}
	
	public boolean isHost()
	{
		return name.equalsIgnoreCase("host");
	}
	
	public boolean isContentLength()
	{
		return name.equalsIgnoreCase("Content-Length");
	}	
	
	public void updateHost(String host, int port)
	{
		value = calculateHost(host, port);
	}
	
	public void updateMethod(String op, String path)
	{
		name = calculateMethod(op, path);
	}
	
	/**
	 * Does nothing for headers other than Host. "example.com:8080" sets host to "example.com" and
	 * port to 8080, while a port that is not numeric leaves port unchanged.
	 */
	public void parseHost()
	{
		if (!isHost()) return;
		StringTokenizer t = new StringTokenizer(value, ":");
		if (!t.hasMoreTokens()) return;
		host = t.nextToken();
		
		if (!t.hasMoreTokens())  return;
		try
		{
			port = Integer.parseInt(t.nextToken());
		}
		catch(Exception e)
		{
			
		}
	}
	
	public int getPort()
	{
		return port;
	}
	
	public String getHost()
	{
		return host;
	}
	
	//header strings
	public static final String HEADER_NAMES [] = 
		new String [] 
		{
			"Enter name or select",
			"Accept",
			"Accept-Charset",
			"Accept-Encoding",
			"Accept-Language",
			"Accept-Ranges",
			"Age",
			"Allow",
			"Authorization",
			"Cache-Control",
			"Connection",
			"Content-Encoding",
			"Content-Language",
			"Content-Location",
			"Content-MD5",
			"Content-Range",
			"Content-Type",
			"Date",
			"ETag",
			"Expect",
			"Expires",
			"From",
			"If-Match",
			"If-Modified-Since",
			"If-None-Match",
			"If-Range",
			"If-Unmodified-Since",
			"Last-Modified",
			"Location",
			"Max-Forwards",
			"Pragma",
			"Proxy-Authorization",
			"Range",
			"Referer",
			"Retry-After",
			"Server",
			"SOAPACTION",			
			"TE",
			"Trailer",
			"Transfer-Encoding",
			"Upgrade",
			"User-Agent",
			"Vary",
			"Via",
			"Warning",
		};	
	
	/**
	 * Used by the String constructor to tell a request line from a header field.
	 */
	public static final String [] NET_HTTP_METHODS = 
		new String []
		{
			"GET",
			"POST",
			"CONNECT",
			"DELETE",
			"HEAD",
			"PUT",
			"TRACE",
		};
	
	public static String calculateHost(String target, int port)
	{
		return String.format("%s:%d", target, port);
	}

	public static String calculateMethod(String method, String path)
	{
		// A null path becomes "/", so ("GET", null) gives "GET / HTTP/1.1".
		return String.format("%s %s HTTP/1.1", method, (path==null?"/":path));
	}

	public static String calculateAuthorization(String uid, String passwd)
	{
		return UDHTTPUtil.getBasicCredentials(uid, passwd);
	}

	public static HttpHeader getConnection(String state)
	{
		return new HttpHeader("Connection", state);
	}
	
	public static HttpHeader getConnection()
	{
		return getConnection("Close");
	}
	
	public static HttpHeader getAuthorization(String uid, String passwd)
	{
		return new HttpHeader("Authorization", calculateAuthorization(uid, passwd));
	}
	
	public static HttpHeader getContentLength(int l)
	{
		return new HttpHeader("Content-Length", Integer.toString(l));  //add Content-Length
	}
	
	public static HttpHeader getContentType(String type)
	{
		return new HttpHeader("Content-Type", type);  //add Content-Type
	}
	
	public static HttpHeader getUserAgent(String agent)
	{
		return new HttpHeader("User-Agent", agent);  //add User-Agent	
	}
	
	public static HttpHeader getUserAgent()
	{
		return getUserAgent("Mozilla/4.0");  //add User-Agent
	}
	
	public static HttpHeader getHost(String target, int port)
	{
		return new HttpHeader("Host", calculateHost(target, port)); //add Host
	}
	
	/**
	 * The two-argument constructor does not look for method names, so the request-line flag is set
	 * here.
	 */
	public static HttpHeader getMethod(String method, String path)
	{
		HttpHeader h = new HttpHeader(calculateMethod(method, path), null); //add method
		h.setMethod(true);
		return h;
	}
	
	/**
	 * The order matters because HttpHeadersList writes headers in list order, so the request line
	 * comes first. The method and host are placeholders that addMethod and addHost update in
	 * place.
	 */
	public static ArrayList<HttpHeader> getDefaults()
	{
		ArrayList<HttpHeader> headers = new ArrayList<HttpHeader> ();	
		
		//method
		headers.add(getMethod("Unknown ", "/"));  //add method
		
		//host
		headers.add(getHost("Unknown ", 0)); //add Host
		
		//User Agent
		headers.add(getUserAgent());		
		
		//Connection
		headers.add(getConnection());		
		
		//Content Type
		headers.add(getContentType("application/x-www-form-urlencoded"));
		
		return headers;
	}	
}
