package com.telrenix.common.util;

import java.math.BigInteger;

/**
 * A set of small numbers (program ids) sent to the device as one bit mask: bit n is set for
 * number n. toString gives the mask as a hex number, most significant digit first; the reverse
 * string gives the same digits least significant first. Example: {1, 4} is 0x12, "12" and "21".
 */
public class UDBitMask {

	private BigInteger mask = BigInteger.ZERO;

	public UDBitMask() {
	}

	public void add(int bit) {
		// setBit would throw ArithmeticException for a negative bit. Adding a number twice changes
		// nothing.
		if (bit >= 0)
			mask = mask.setBit(bit);
	}

	@Override
	public String toString() {
		// The empty set gives "0".
		return mask.toString(16).toUpperCase();
	}

	public StringBuffer appendReverseString(StringBuffer sb) {
		return sb.append(new StringBuilder(toString()).reverse());
	}
}
