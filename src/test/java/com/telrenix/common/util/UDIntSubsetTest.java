/*
 * Checks the parsing of integer set text made of ranges and single values, with the given range
 * and list separators, including negative bounds and the refusal of malformed text.
 */
package com.telrenix.common.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UDIntSubsetTest {

	@Test
	public void rangesAndValues() {
		UDIntSubset s = new UDIntSubset("0-5, 7,10-12", "-", ",");
		assertTrue(s.contains(0) && s.contains(5) && s.contains(7) && s.contains(11));
		assertFalse(s.contains(6) || s.contains(13) || s.contains(-1));
		assertEquals(0, s.minValue());
		assertEquals(12, s.maxValue());
		assertEquals("0-5,7,10-12", s.toString());
		// This parses as the range -5 to -2; the separator is the dash between the two minus
		// signs.
		UDIntSubset neg = new UDIntSubset("-5--2", "-", ",");
		assertTrue(neg.contains(-3));
		assertEquals(-5, neg.minValue());
	}

	@Test(expected = IllegalArgumentException.class)
	public void badTextIsRefused() {
		new UDIntSubset("1-x", "-", ",");
	}
}
