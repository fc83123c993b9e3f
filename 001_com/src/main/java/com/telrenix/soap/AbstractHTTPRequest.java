package com.telrenix.soap;

import com.telrenix.autoupdate.IUpdaterClient;
import com.telrenix.device.model.UDDebugLevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One HTTP request to the device over a plain or TLS socket: a GET, or a POST of raw bytes. The
 * optional authorization header line (UDHTTPUtil.getAuthenticationHeader) is sent as given. Each
 * request opens its own connection and closes it after the reply, unless the caller asks to keep it
 * (requiresEval): the reply then holds the open socket and its streams.
 */
public class AbstractHTTPRequest {

	private static final int CONNECT_TIMEOUT_MILLIS = 10000;
	private static final int DEFAULT_TIMEOUT_MILLIS = 60000;
	private static final int TRANSFER_BLOCK_SIZE = 8192;
	private static final int SEND_BUFFER_SIZE = 65536;
	/**
	 * Static, so it applies to every request. It is read each time a socket is opened.
	 */
	private static boolean useSendBufferSize = false;

	protected final boolean ssl;
	protected final String hostName;
	protected final InetSocketAddress address;
	protected final String method;
	protected final String path;
	protected final String authHeaderLine;
	protected Object context = null;
	private int socketTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;

	protected AbstractHTTPRequest(boolean ssl, String hostName, InetSocketAddress address, String method,
			String path, String authHeaderLine) {
		this.ssl = ssl;
		this.hostName = hostName;
		this.address = address;
		this.method = method;
		// A null or empty path becomes "/", so the request line is never empty.
		this.path = path == null || path.length() == 0 ? "/" : path;
		this.authHeaderLine = authHeaderLine;
	}

	/**
	 * A GET of a full URL, e.g. the description; null if the URL cannot be read.
	 */
	public static AbstractHTTPRequest create(String url, String authHeaderLine) {
		try {
			URL u = new URL(url);
			boolean ssl = u.getProtocol().equalsIgnoreCase("https");
			return new AbstractHTTPRequest(ssl, u.getHost(),
					new InetSocketAddress(u.getHost(), UDHTTPUtil.getPort(ssl, u.getPort())), "GET", u.getFile(),
					authHeaderLine);
		} catch (Exception e) {
			return null;
		}
	}

	public static AbstractHTTPRequest create(boolean ssl, String hostName, InetSocketAddress address,
			String method, String path, String authHeaderLine) {
		return new AbstractHTTPRequest(ssl, hostName, address, method, path, authHeaderLine);
	}

	public static AbstractHTTPRequest create(boolean ssl, String hostName, InetSocketAddress address,
			String path, String authHeaderLine) {
		return new AbstractHTTPRequest(ssl, hostName, address, "GET", path, authHeaderLine);
	}

	/**
	 * Sockets opened after this call use a large send buffer (uploads).
	 */
	public static void setSendBufferSize(boolean use) {
		useSendBufferSize = use;
	}

	public void setSocketTimeoutMillis(int millis) {
		this.socketTimeoutMillis = millis;
	}

	public boolean isSSL() {
		return ssl;
	}

	public String getHost() {
		// Without a host name, the address's string form is used. No reverse lookup is made.
		return hostName != null ? hostName : address.getHostString();
	}

	public int getPort() {
		return address.getPort();
	}

	public String getURL() {
		return (ssl ? "https://" : "http://") + getHost() + ":" + getPort() + (path.startsWith("/") ? "" : "/") + path;
	}

	/**
	 * The content of a GET as text, null if the request failed or got no 2xx status.
	 */
	public String get() {
		UDHTTPResponse r = send("GET", null, null, false, null);
		// send never returns null. A failure has opStat false, so this gives null.
		return r.opStat ? r.body : null;
	}

	public byte[] getBytes() {
		UDHTTPResponse r = send("GET", null, null, false, null);
		return r.opStat ? (byte[]) r.getBody() : null;
	}

	/**
	 * POSTs data (none for null); the client, if any, is told the bytes sent.
	 */
	public UDHTTPResponse post(byte[] data, boolean requiresEval, IUpdaterClient client) {
		// Null data is sent as zero bytes, so the request still carries Content-Length: 0.
		return send("POST", data == null ? new byte[0] : data, null, requiresEval, client);
	}

	/**
	 * Sends one request and reads its reply. Never throws: a failure gives an empty response with
	 * status -1.
	 */
	protected UDHTTPResponse send(String method, byte[] data, String extraHeaders, boolean requiresEval,
			IUpdaterClient client) {
		Socket s = null;
		try {
			s = connect();
			OutputStream os = s.getOutputStream();
			InputStream is = s.getInputStream();

			StringBuilder h = new StringBuilder();
			h.append(method).append(' ').append(path).append(" HTTP/1.1\r\n");
			// The Host header always carries the port, even the default one.
			h.append("Host: ").append(getHost()).append(':').append(getPort()).append("\r\n");
			if (extraHeaders != null)
				h.append(extraHeaders);
			if (authHeaderLine != null)
				h.append(authHeaderLine);
			if (data != null)
				h.append("Content-Length: ").append(data.length).append("\r\n");
			// Without requiresEval the device is asked to close after the reply. With it, the
			// connection stays open for the caller.
			if (!requiresEval)
				h.append("Connection: close\r\n");
			h.append("\r\n");
			if (UDDebugLevel.debug_SubmitCmd)
				System.out.println("HTTP " + method + " " + getURL());
			// Headers are written as ISO-8859-1, one byte per character.
			os.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
			// Data goes out in 8192-byte blocks so progress moves per block. For example, 20000
			// bytes go as 8192, 8192 and 3616.
			for (int off = 0; data != null && off < data.length; off += TRANSFER_BLOCK_SIZE) {
				int n = Math.min(TRANSFER_BLOCK_SIZE, data.length - off);
				os.write(data, off, n);
				if (client != null)
					client.setCompletedLength(client.getCurrentLength() + n);
			}
			os.flush();

			UDHTTPResponse r = UDHTTPUtil.readHTTPResponse(is, context);
			// No readable reply gives status -1.
			if (r == null)
				return new UDHTTPResponse(-1, context);
			if (requiresEval) {
				r.s = s;
				r.is = is;
				r.os = os;
				// The caller now owns the socket and must close it. Nulling it here keeps finally
				// from closing it.
				s = null;
			}
			return r;
		} catch (Exception e) {
			if (UDDebugLevel.debug_ShowExceptionStackTrace)
				e.printStackTrace();
			return new UDHTTPResponse(-1, context);
		} finally {
			// On every other path, errors included, the connection is closed here.
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Socket connect() throws IOException {
		Socket s = new Socket();
		// Set before connect, while the buffer size can still take effect.
		if (useSendBufferSize)
			s.setSendBufferSize(SEND_BUFFER_SIZE);
		s.connect(address, CONNECT_TIMEOUT_MILLIS);
		if (ssl) {
			// TLS is layered over the connected socket. autoClose true makes closing it close the
			// plain socket too.
			SSLSocket ss = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, getHost(),
					getPort(), true);
			SSLParameters p = ss.getSSLParameters();
			// The device's certificate must match getHost(), which is the address string when no
			// host name was given.
			p.setEndpointIdentificationAlgorithm("HTTPS");
			ss.setSSLParameters(p);
			s = ss;
		}
		// The read timeout is set on the socket actually used, which is the TLS one for ssl.
		// Connecting has its own 10 s limit.
		s.setSoTimeout(socketTimeoutMillis);
		return s;
	}
}
