package com.telrenix.common;

import java.io.File;

/**
 * Values shared across the console: where it keeps its files, and the firmware version of the
 * device it is connected to.
 */
public class Constants {

	/**
	 * Firmware version reported by the connected device (ISYConfig sets it); null until then.
	 * Added to the names of saved backup files.
	 */
	public static String CURR_APP_VERSION = null;

	/**
	 * Where a downloaded update package is written before it is opened.
	 */
	public static final String AUTO_UPDATE_FILE = getTempDir() + "udi_update.zip";

	/**
	 * The class only holds static values and is never instantiated.
	 */
	private Constants() {
	}

	/**
	 * The directory for the console's state and work files (the system temporary directory),
	 * always ending in a file separator, so a file name can be appended directly.
	 */
	public static String getTempDir() {
		String dir = System.getProperty("java.io.tmpdir");
		// A file name can be appended directly; for example "/tmp" becomes "/tmp/".
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
