/*
 * Keeps triggers as local files, one per reference under a fixed directory, and prints commands to
 * standard output instead of sending them to a device. saveTrigger writes one file; loadTriggers
 * scans the possible file names, parses each file it finds into d2d.tm and then rebuilds the tree
 * and status values. Status refresh, reload and every command report success without doing
 * anything else.
 */
package com.telrenix.ui.d2d;

import com.telrenix.ui.UDProgressBar;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Formatter;
import java.util.Locale;

/**
 * The Class UDTriggerPlatformWin32.
 */
public class UDTriggerPlatformWin32 extends UDTriggerPlatform {

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#refreshTriggerStatus()
	 */
	@Override
	public boolean refreshTriggerStatus() {
		return true;
	}
	
	/**
	 * Gets the filename.
	 *
	 * @param ref the ref
	 * @return the filename
	 */
	String getFilename (final int ref) {
		final StringBuilder sb = new StringBuilder();
		// Locale.US keeps the hex digits fixed. Example: ref 26 gives "C:/ud/d2d/001A.PGM"; refs
		// above 0xFFFF give more than four digits.
		new Formatter(sb, Locale.US).format("C:/ud/d2d/%04X.PGM", ref);
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#saveTrigger(int, java.lang.StringBuffer)
	 */
	@Override
	public boolean saveTrigger(final int reference, final StringBuffer xml) {

	
		final String fname = getFilename(reference);
		
		try {
		
		// Any existing file for this reference is overwritten; any exception prints a message and
		// makes the method return false.
		final FileWriter writer = new FileWriter(fname);
		
			writer.write(xml.toString());
			writer.close();

			System.out.println("Saved file :" + fname);
		}
		catch (final Exception e){
			System.out.println("Cannot save file: " + fname);
			return false;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendSoapCommand(java.lang.String, int)
	 */
	@Override
	public boolean sendSoapCommand(final String action, final int arg) {
		// Nothing is sent; the command is only printed and reported as done.
		System.out.println("SOAP CMD: " + action + " : id=" + arg);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendSoapCommand(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean sendSoapCommand(final String action, final String arg) {
		System.out.println("SOAP CMD: " + action + " : mask=" + arg);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendSoapCommandLongTimeout(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean sendSoapCommandLongTimeout(final String action, final String arg) {
		System.out.println("SOAP CMD (long timeout): " + action + " : mask=" + arg);
		return true;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendNewKeySoapCommand(boolean)
	 */
	@Override
	public boolean sendNewKeySoapCommand(final boolean confirm) {
		System.out.println("SOAP CMD: New Key : broadcast=" + confirm);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#reloadTriggers(java.lang.String)
	 */
	@Override
	public boolean reloadTriggers(final String key) {
		// Reload does nothing; the key is ignored and success is reported.
		return true;
	}
	
	/**
	 * Checks if is loading triggers.
	 *
	 * @return true, if is loading triggers
	 */
	public boolean isLoadingTriggers() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#loadTriggers(com.telrenix.ui.UDProgressBar)
	 */
	@Override
	public boolean loadTriggers(UDProgressBar progressBar) {
		final UDTriggerParser parser = new UDTriggerParser(d2d.tm);

		// One 65536-char buffer is reused for every file, and a single read call fills it, so at
		// most that many chars of a file are parsed.
		final char[] buf = new char[65536];
		
		int rc;
		File file;
		FileReader fileReader;
		
		// Only refs 0 to 1023 are tried, that is files 0000.PGM to 03FF.PGM; missing files are
		// skipped.
		for (int ref=0; ref <1024; ref++)
		{
			file = new File(getFilename(ref));
		
			if (!file.exists()) {
				continue;
			}

			// Starting at -1 means a failed open skips parsing for this file.
			rc = -1;
			
			try {
				fileReader = new FileReader(file);
				rc = fileReader.read(buf);
				fileReader.close();
			}
			catch (Exception e){
				// whatever was read before the failure is still parsed
			}
			
			// An empty file (rc 0) or a failed read (rc -1) is not parsed.
			if (rc > 0) {
				parser.parse(new String(buf, 0, rc));
			}
		}
		
		// The tree is built only after all files are parsed; it is not cleared first here.
		d2d.tt.buildTreeFromMap();
		
		d2d.tsm.valuesUpdate();
		
		return true;
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -206959871L;
}
