package com.telrenix.device.model.zigbee;

import java.security.SecureRandom;

/**
 * A new random Zigbee install code of n bytes, written as hex digits followed by its CRC-16
 * (CRC-16/X-25, low byte first), e.g. 16 bytes give 36 digits.
 */
public class InstallCodeGen {

	private final byte[] code;

	public InstallCodeGen(int n) {
		code = new byte[n];
		new SecureRandom().nextBytes(code);
	}

	static int crc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++) {
				// 0x8408 is the bit-reversed CCITT polynomial, because X-25 processes each byte
				// least significant bit first.
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
			}
		}
		// The final inversion is part of X-25.
		return ~crc & 0xFFFF;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (byte b : code) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		int c = crc(code);
		// The CRC is written low byte first, so a CRC of 0x1234 is appended as "3412".
		return sb.append(String.format("%02X%02X", c & 0xFF, c >> 8)).toString();
	}
}
