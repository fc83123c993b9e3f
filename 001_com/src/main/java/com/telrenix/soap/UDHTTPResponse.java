package com.telrenix.soap;

import com.telrenix.autoupdate.IUpdaterResponse;
import com.telrenix.device.model.UDDebugLevel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One HTTP message read from the device: a reply to a request, or an event on the subscription
 * socket. opStat is true for a 2xx status; body is the content as UTF-8 text and getBody() the same
 * content as bytes. A reply to a request that keeps its connection (requiresEval) also holds the
 * open socket and its streams.
 */
public class UDHTTPResponse implements IUpdaterResponse {

	public int status = -1;
	public boolean opStat = false;
	public String body = null;
	public String sid = null;
	/**
	 * Byte offset of the content, set while the header is parsed.
	 */
	public int contentIndex = 0;

	public Socket s = null;
	public OutputStream os = null;
	public InputStream is = null;

	private byte[] content = null;
	/**
	 * -1 means no length is known.
	 */
	private int contentLen = -1;
	private boolean isChunked = false;
	private Object context = null; // the device the message is from

	public UDHTTPResponse(Object context) {
		this.context = context;
	}

	/**
	 * An empty response, e.g. status -1 when the request could not be sent.
	 */
	public UDHTTPResponse(int status, Object context) {
		this.status = status;
		this.context = context;
	}

	/**
	 * Returns the content array itself, not a copy.
	 */
	public Object getBody() {
		return content;
	}

	public void setContentLen(int contentLen) {
		this.contentLen = contentLen;
	}

	public int getContentLen() {
		return contentLen;
	}

	public void setIsChunked(boolean isChunked) {
		this.isChunked = isChunked;
	}

	/**
	 * Builds the response from the raw bytes of one message (header block, blank line, content).
	 * contentLen, when positive, is the length the reader found; else the header's Content-Length
	 * or the rest of the bytes is used. Returns null when the bytes hold no complete header block.
	 */
	public static UDHTTPResponse parse(ByteArrayOutputStream raw, int contentLen, Object context) {
		byte[] b = raw.toByteArray();
		// ISO-8859-1 keeps one char per byte, so the header indexes are byte offsets too.
		String text = new String(b, StandardCharsets.ISO_8859_1);
		// Only a complete header block, ending in a blank line, can be parsed.
		int end = text.indexOf("\r\n\r\n");
		if (end < 0)
			return null;

		// The header text passed on includes the terminating blank line.
		UDHTTPResponse r = UDHTTPUtil.parseHTTPHeader(text.substring(0, end + 4));
		r.context = context;
		if (r.sid != null)
			r.sid = r.sid.trim();
		if (text.startsWith("HTTP/")) {
			// The status is the three characters after the first space: "HTTP/1.1 200 OK" gives
			// 200. A non-numeric status gives -1.
			int sp = text.indexOf(' ');
			try {
				r.status = Integer.parseInt(text.substring(sp + 1, sp + 4));
			} catch (Exception e) {
				r.status = -1;
			}
		} else {
			// With status 0, opStat is false for events.
			r.status = 0; // an event: its start line carries no status
		}
		r.opStat = r.status >= 200 && r.status < 300;

		int start = r.contentIndex;
		// A length past the end is cut to what was read. For example: 100 bytes, content at 40,
		// Content-Length 80 gives 60.
		int len = contentLen > 0 ? contentLen : r.getContentLen();
		if (len < 0 || start + len > b.length)
			len = b.length - start;
		r.content = Arrays.copyOfRange(b, start, start + len);
		// The header is read as ISO-8859-1, but the content is decoded as UTF-8.
		r.body = new String(r.content, StandardCharsets.UTF_8);
		if (UDDebugLevel.debug_UDHTTPResponse)
			System.out.println("UDHTTPResponse: status=" + r.status + " sid=" + r.sid + " [" + r.body + "]");
		return r;
	}

	@Override
	public boolean hasSucceeded() {
		return opStat;
	}

	@Override
	public Socket getSocket() {
		return s;
	}

	@Override
	public InputStream getInputStream() {
		return is;
	}

	@Override
	public OutputStream getOutputStream() {
		return os;
	}
}
