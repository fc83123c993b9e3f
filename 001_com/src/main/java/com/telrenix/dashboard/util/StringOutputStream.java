/*
 * Collects written bytes into a string in memory; toString returns everything written so far.
 */
package com.telrenix.dashboard.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringOutputStream extends OutputStream {
	private StringBuilder mBuf = new StringBuilder();

	@Override
	public void write(int arg0) throws IOException {
		// Each byte becomes one char, so a multibyte character arrives as several separate chars.
		mBuf.append((char) arg0);
	}

	public String toString() {
		return mBuf.toString();
	}
}
