package com.telrenix.common.util;

public class NumberOps {

	private NumberOps() {
	}

	/**
	 * The low 32 bits of a number as four bytes, most significant first. Example: 0x01A2B3C4 gives
	 * {0x01, 0xA2, 0xB3, 0xC4}.
	 */
	public static byte[] longToIntBytes(long value) {
		// Bits above 32 are dropped: 0x100000001L gives {0, 0, 0, 1}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
