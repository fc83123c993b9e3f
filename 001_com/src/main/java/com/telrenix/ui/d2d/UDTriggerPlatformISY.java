/*
 * Loads the trigger list from the first device through UDControlPoint and remembers the key the
 * device reports for that list. Every later save, status refresh and command passes that key back
 * to the device. reloadTriggers compares a caller's key with the stored one and reloads on a
 * background thread only when they differ or either is unknown. sendNewKeySoapCommand makes a
 * fresh key, stores it and tells the device under the previous key.
 */
package com.telrenix.ui.d2d;

import com.telrenix.ui.UDProgressBar;
import com.telrenix.upnp.UDControlPoint;

/**
 * The Class UDTriggerPlatformISY.
 */
public class UDTriggerPlatformISY extends UDTriggerPlatform {
	
	/** The key. */
	private String key;

	/**
	 * Loads the triggers on a background thread.
	 *
	 * @return true
	 */
	public boolean loadTriggersThreaded() {
		// The load runs on its own thread, so this method returns true before loading finishes and
		// whatever the load returns is dropped.
		final Thread thread = new Thread(new Runnable() {
			public void run()
			{
				// A null bar makes loadTriggers_Internal create, open and close its own progress
				// window.
				loadTriggers_Internal(null);
			}
		});
		
		thread.start();
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#loadTriggers(com.telrenix.ui.UDProgressBar)
	 */
	@Override
	public boolean loadTriggers(UDProgressBar progressBar) {
		return loadTriggers_Internal(progressBar);
	}
	
	/**
	 * Load triggers_ internal.
	 *
	 * @param progressBar the progress bar
	 * @return true, if successful
	 */
	private boolean loadTriggers_Internal(final UDProgressBar progressBar) {
		
		boolean b = true;
		
		final UDTriggerParser parser = new UDTriggerParser(d2d.tm);

		// The device writes the current key of the trigger list into this buffer while loading.
		final StringBuffer keyHolder = new StringBuffer();
		
		// The tree is emptied before the device is asked, so it stays empty if the load throws.
		d2d.tt.clearTree();
		
		UDProgressBar progressBarActual = progressBar;
		
		// A caller's bar is used as given; otherwise an indeterminate, non-closeable bar titled
		// "Programs" is created here.
		if (progressBarActual == null) {
			progressBarActual = new UDProgressBar("Programs", "");
			progressBarActual.setCloseable(false);
			progressBarActual.setTitleIsStatus(false);
			progressBarActual.setIndeterminate(true);
			progressBarActual.open();
		}
		
		try {
		
			if (progressBar == null) {
				progressBarActual.open();
			}
			
			progressBarActual.setStatus("Loading ...");
			
			// The device feeds each trigger to the parser, which fills d2d.tm, and reports success
			// in b.
			b = UDControlPoint.firstDevice.loadTriggers(keyHolder, parser);
			
			d2d.tm.tc = null;
				
			d2d.tt.replaceRootNode(null);
			
			// The key is stored even when the load reported failure.
			key = keyHolder.toString();
			
			// Short-circuit: status is only refreshed when the load succeeded, and b ends false if
			// either step fails.
			b = b && refreshTriggerStatus();
			
			d2d.tt.buildTreeFromMap();
		}
		finally {
			// Only a bar created by this method is closed; a caller's bar stays open for the
			// caller to manage.
			if (progressBar == null) {
				progressBarActual.close();
			}
		}
		
		return b;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#reloadTriggers(java.lang.String)
	 */
	@Override
	public boolean reloadTriggers(final String key) {
		
		// A null on either side forces a reload. Example: stored "A1.0F3C" and passed "A1.0F3C"
		// return true at once with no device call.
		if (key != null && this.key != null && this.key.equals(key)) {
			return true;
		}
		
		return loadTriggersThreaded();
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#refreshTriggerStatus()
	 */
	@Override
	public boolean refreshTriggerStatus() {
		// Status is fetched under the current key, then the status model is told to refresh its
		// values.
		final boolean b = UDControlPoint.firstDevice.getAllTriggerStatus(key, d2d.tm.triggerStatusParser);
		d2d.tsm.valuesUpdate();
		return b;
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#saveTrigger(int, java.lang.StringBuffer)
	 */
	@Override
	public boolean saveTrigger(int reference, StringBuffer xml) {
		return UDControlPoint.firstDevice.saveTrigger(key, reference, xml);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendSoapCommand(java.lang.String, int)
	 */
	@Override
	public boolean sendSoapCommand(final String action, final int arg) {
		return UDControlPoint.firstDevice.sendD2DCommand(key, action, arg);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendSoapCommand(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean sendSoapCommand(final String action, final String arg) {
		return UDControlPoint.firstDevice.sendD2DCommand(key, action, arg);
	}

	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendSoapCommandLongTimeout(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean sendSoapCommandLongTimeout(final String action, final String arg) {
		return UDControlPoint.firstDevice.sendD2DCommandLongTimeout(key, action, arg);
	}

	/** The random ext. */
	private int randomExt = (int)(System.currentTimeMillis()& 0xFFFF);
	
	/* (non-Javadoc)
	 * @see com.telrenix.ui.d2d.UDTriggerPlatform#sendNewKeySoapCommand(boolean)
	 */
	@Override
	public boolean sendNewKeySoapCommand(final boolean confirm) {
		
		// The new key is the low 32 bits of the current time in unpadded hex, a dot, then
		// randomExt as four hex digits. Example: time bits 0x1A2B3C4D with randomExt 0x00F3 give
		// "1A2B3C4D.00F3". randomExt is fixed for this instance, taken from the clock at
		// construction.
		final String newKey = String.format("%X.%04X", System.currentTimeMillis()&0x00FFFFFFFFL, randomExt);

		final StringBuffer buf = new StringBuffer();
		
		if (confirm) {
			// With confirm set, the setKey element is preceded by a broadcast element in the same
			// command.
			buf.append("<broadcast />");
		}
		
		buf.append("<setKey>").append(newKey).append("</setKey>");
		
		// The command goes out under the old key, while the field already holds the new one, so
		// every later call uses newKey. The device's result is ignored and true is returned.
		final String oldKey = key;
		key = newKey;
		
		UDControlPoint.firstDevice.sendD2DCommand(oldKey, buf.toString(), 0);
		return true;
	}
	
	
	/**
	 * Instantiates a new UD trigger platform isy.
	 */
	public UDTriggerPlatformISY()
	{
		super();
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -206960127L;
}
