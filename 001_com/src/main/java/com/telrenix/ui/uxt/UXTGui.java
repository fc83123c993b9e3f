/*
 * Keeps one shared GUI object that ties the UXT instance to its plugin menu, created on demand
 * under a lock.
 */
package com.telrenix.ui.uxt;

import com.telrenix.common.UDCleanup;
import com.telrenix.uxt.UXT;

public class UXTGui {
	public final UXT uxt = UXT.getInstance();
	public final UXTNodeServerMenu nodeServerMenu = new UXTNodeServerMenu(this);
	public static UXTGui uxtGui;
	private static Boolean syncObj = Boolean.TRUE;
	public  static void createInstance() {
		synchronized(syncObj) {
			// Skips creation while shutdown is in progress; the registered handler clears the
			// static reference during cleanup.
			if(uxtGui==null && !UDCleanup.isClosing()) {
				UDCleanup.registerHandler(new UDCleanup.Handler("UXTGui") {				
					@Override
					public void cleanup() {
						uxtGui = null;
					}					
				});
				uxtGui = new UXTGui();
			}
		}
	}
	private UXTGui() {
	}

}
