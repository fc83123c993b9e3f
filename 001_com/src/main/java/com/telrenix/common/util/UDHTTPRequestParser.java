package com.telrenix.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads one HTTP message from a stream: the start line and headers up to the blank line, then as
 * many body bytes as the Content-Length header gives (none without one). The message is copied
 * as it is, headers included, to the output stream. It reads nothing beyond the message, so the
 * next message on a kept-open connection (an event stream) can be read by a new parser.
 */
public class UDHTTPRequestParser {

	/**
	 * Decides what a read error does: true to ignore it and read on (e.g. a read timeout while the
	 * device is busy), false to end the message.
	 */
	public interface ExceptionHandler {
		boolean ignoreException(Exception ex);
	}

	private final InputStream is;
	private final OutputStream os;
	private ExceptionHandler exceptionHandler = null;
	private int contentLen = 0;
	private long bytesRead = 0;
	private boolean endOfFile = false;

	public UDHTTPRequestParser(InputStream is, OutputStream os) {
		this.is = is;
		this.os = os;
	}

	public void setExceptionHandler(ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	/**
	 * Reads the whole message. False when the stream ends or fails before the message is complete,
	 * or when the Content-Length is not a number from 0 up; what was read is in the output stream
	 * either way.
	 */
	public boolean readAll() {
		// Reset for each message. endOfFile is not reset, so once the stream has ended, every
		// later readAll returns false at once.
		contentLen = 0;
		bytesRead = 0;
		try {
			StringBuilder line = new StringBuilder();
			boolean started = false;
			while (true) {
				int c = read();
				if (c < 0)
					return false;
				// blank lines before the start line are skipped
				if (!started && (c == '\r' || c == '\n'))
					continue;
				started = true;
				// Bytes are copied as received, CR included; only the line text leaves CR out.
				os.write(c);
				// CRLF and a bare LF both end a line.
				if (c == '\r')
					continue;
				if (c != '\n') {
					line.append((char) c);
					continue;
				}
				if (line.length() == 0)
					break; // end of headers
				String h = line.toString();
				line.setLength(0);
				int colon = h.indexOf(':');
				// colon > 0 rules out a line starting with ':'. With several Content-Length
				// headers, the last one counts.
				if (colon > 0 && h.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
					try {
						contentLen = Integer.parseInt(h.substring(colon + 1).trim());
					} catch (NumberFormatException e) {
						contentLen = -1;
					}
					// A bad length ends the message there, with the body unread.
					if (contentLen < 0) {
						contentLen = 0;
						return false;
					}
				}
			}
			// The body is read in chunks of at most 8192 bytes and never more than is left, so the
			// next message stays in the stream.
			byte[] buf = new byte[8192];
			int left = contentLen;
			while (left > 0) {
				int n = read(buf, Math.min(left, buf.length));
				if (n < 0)
					return false;
				os.write(buf, 0, n);
				left -= n;
			}
			return true;
		} catch (IOException e) {
			// the output stream failed
			return false;
		}
	}

	/**
	 * True when the last readAll got no byte at all (the stream ended or failed at once).
	 */
	public boolean readZeroBytes() {
		// Counts every byte read, the skipped blank lines included.
		return bytesRead == 0;
	}

	/**
	 * The Content-Length of the last message read, 0 when it had none.
	 */
	public int getContentLen() {
		return contentLen;
	}

	/**
	 * True once the stream has ended or failed: no further message can be read from it.
	 */
	public boolean isEndOfFile() {
		return endOfFile;
	}

	private int read() {
		// Headers are read one byte at a time, so nothing past the blank line is consumed.
		byte[] b = new byte[1];
		int n = read(b, 1);
		// The mask makes byte 0xFF read as 255, not as -1, which would mean end of stream.
		return n < 0 ? -1 : (b[0] & 0xFF);
	}

	private int read(byte[] buf, int len) {
		while (!endOfFile) {
			try {
				int n = is.read(buf, 0, len);
				if (n < 0)
					break;
				if (n > 0) {
					bytesRead += n;
					return n;
				}
			} catch (Exception e) {
				// For an error that persists, the handler must return false at some point, or this
				// loop never ends.
				if (exceptionHandler != null && exceptionHandler.ignoreException(e))
					continue;
				break;
			}
		}
		// Stays set: all later reads return -1 at once.
		endOfFile = true;
		return -1;
	}
}
