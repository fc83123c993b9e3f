/*
 * Checks number parsing with defaults, scaled integers, and XML escaping in both directions.
 */
package com.telrenix.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class UDUtilTest {

	@Test
	public void numbersParseWithDefaults() {
		assertEquals(Integer.valueOf(42), UDUtil.parseInteger(" 42 "));
		assertNull(UDUtil.parseInteger("4x"));
		assertNull(UDUtil.parseInteger(null));
		// Empty text gives the default.
		assertEquals(Integer.valueOf(-1), UDUtil.parseInteger("", -1));
		assertNull(UDUtil.parseInteger("abc", null));
		// Base 10 ignores the leading zeros: "007" gives 7.
		assertEquals(Integer.valueOf(7), UDUtil.parseInteger(10, "007", null));
		assertEquals(Long.valueOf(0L), UDUtil.parseLong("9x", 0L));
		assertEquals(Boolean.TRUE, UDUtil.parseTrueFalse("T", false));
		assertEquals(Boolean.FALSE, UDUtil.parseTrueFalse("maybe", false));
		// The part that is not a number takes the default 0.
		assertArrayEquals(new int[] { 4, 2, 0 }, UDUtil.getInts("4.2.x", ".", 10, 0));
		// scaled integers: text to value at a precision, and back
		assertEquals(Integer.valueOf(2150), UDUtil.toPrecInt("21.5", 2, null));
		assertNull(UDUtil.toPrecInt("warm", 1, null));
		assertEquals(2150, UDUtil.toPrecInt(215, 1, 2));
		assertEquals("12.34", UDUtil.toDecimalString(1234, 2));
		assertEquals("-0.05", UDUtil.toDecimalString(-5, 2));
		assertEquals("5", UDUtil.formatDouble(5.0));
	}

	@Test
	public void xmlTextEscapesBothWays() {
		String raw = "a<b & \"c\"\nd";
		String enc = UDUtil.toXmlText(raw);
		assertEquals("a&lt;b &amp; &quot;c&quot;&#x0A;d", enc);
		assertEquals(raw, UDUtil.fromXmlText(enc));
		// Decoding is done once only: "&amp;amp;" becomes "&amp;", and unknown entities stay as
		// they are.
		assertEquals("x &amp; y &#65; &bogus;", UDUtil.fromXmlText("x &amp;amp; y &amp;#65; &amp;bogus;"));
		assertEquals("A&B", UDUtil.fromXmlText("&#65;&amp;&#x42;"));
		// element text keeps quotes and marks line breaks; attribute text escapes quotes
		assertEquals("\"q\"&#x0A;&lt;", UDUtil.encodeXmlText("\"q\"\n<", false));
		assertEquals("&quot;q&quot;\n&lt;", UDUtil.encodeXmlText("\"q\"\n<", true));
	}
}
