package com.telrenix.common;

/**
 * Console debug output. println writes only while the debug level is above 0 (set by the hidden
 * \Test&lt;level&gt; scene name); warnings and errors are always written.
 */
public class UDDebug {

	private static volatile int level = 0;

	private UDDebug() {
	}

	public static int getLevel() {
		return level;
	}

	/**
	 * Sets the level from decimal text; false, and the level unchanged, for text that is not a
	 * number from 0 up.
	 */
	public static boolean setLevel(String s) {
		// Blanks around the number are ignored, so " 3 " sets 3; "-1" and "x" are rejected.
		Integer l = UDUtil.parseInteger(s, null);
		if (l == null || l < 0)
			return false;
		level = l;
		return true;
	}

	public static void println(String s) {
		// At level 0 nothing is written.
		if (level > 0)
			System.out.println(s);
	}

	public static void wprintln(String s) {
		System.out.println(s);
	}

	public static void eprintln(String s) {
		System.err.println(s);
	}

	public static void eprintf(String format, Object... args) {
		System.err.printf(format, args);
	}

	public static String curTimeStr() {
		return UDUtil.getTimestamp();
	}
}
