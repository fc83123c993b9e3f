/*
 * Runs the HTTP message reader on in-memory streams. Each parser instance reads one message from
 * the shared stream into its own output, so successive instances step through concatenated
 * messages until the stream ends. The tests also check how a truncated body, a non-numeric length
 * and a read error are reported.
 */
package com.telrenix.common.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UDHTTPRequestParserTest {

	private static InputStream stream(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void readsOneMessageAtATime() {
		// The body "<a/>" plus its newline is five bytes, so Content-Length 5 ends the first
		// message exactly where m2 begins.
		String m1 = "NOTIFY / HTTP/1.1\r\nContent-Length: 5\r\n\r\n<a/>\n";
		String m2 = "NOTIFY / HTTP/1.1\r\ncontent-length:3\r\nSID: uuid:1\r\n\r\n<b>";
		InputStream is = stream(m1 + m2);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		UDHTTPRequestParser p = new UDHTTPRequestParser(is, os);
		assertTrue(p.readAll());
		assertEquals(5, p.getContentLen());
		assertEquals(m1, os.toString(StandardCharsets.UTF_8));
		assertFalse(p.isEndOfFile());

		os = new ByteArrayOutputStream();
		p = new UDHTTPRequestParser(is, os);
		assertTrue(p.readAll());
		assertEquals(3, p.getContentLen());
		assertEquals(m2, os.toString(StandardCharsets.UTF_8));

		// The stream is now used up, so readAll fails with readZeroBytes set, which tells a clean
		// end apart from the cut-off message in the next test.
		p = new UDHTTPRequestParser(is, new ByteArrayOutputStream());
		assertFalse(p.readAll());
		assertTrue(p.readZeroBytes());
		assertTrue(p.isEndOfFile());
	}

	@Test
	public void badMessagesFail() {
		// body shorter than its Content-Length: the stream ends inside the message
		UDHTTPRequestParser p = new UDHTTPRequestParser(stream("POST / HTTP/1.1\r\nContent-Length: 10\r\n\r\nabc"),
				new ByteArrayOutputStream());
		assertFalse(p.readAll());
		assertFalse(p.readZeroBytes());
		assertTrue(p.isEndOfFile());

		p = new UDHTTPRequestParser(stream("POST / HTTP/1.1\r\nContent-Length: ten\r\n\r\nabc"), new ByteArrayOutputStream());
		assertFalse(p.readAll());

		// a read error ends the message unless the handler ignores it
		InputStream failing = new InputStream() {
			int calls = 0;

			@Override
			public int read() throws IOException {
				if (calls++ == 0)
					throw new IOException("timeout");
				return -1;
			}
		};
		p = new UDHTTPRequestParser(failing, new ByteArrayOutputStream());
		final int[] seen = { 0 };
		// The handler counts its calls and returns false, so the error is not ignored and reading
		// stops after a single call.
		p.setExceptionHandler(ex -> ++seen[0] < 0);
		assertFalse(p.readAll());
		assertEquals(1, seen[0]);
		assertTrue(p.readZeroBytes());
	}
}
