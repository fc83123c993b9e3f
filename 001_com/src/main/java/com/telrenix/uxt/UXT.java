/*
 * Lazily creates one shared UXT whose manager, REST processor and utility each get a reference to
 * it and reach one another through it; a cleanup handler clears it, and no new instance is made
 * while UDCleanup reports closing, so getInstance can return null.
 */
package com.telrenix.uxt;

import com.telrenix.common.UDCleanup;

public class UXT {

	public UXTNodeServerMgr nodeServerMgr;
	public UXTRestProcessor rest;
	public UXTUtil util;
	
	private static final Boolean syncObj = false;
	private static UXT instance = null;

	public static UXT getInstance() {

		if (instance != null) {
			return instance;
		}

		synchronized (syncObj) {
			if (instance == null) {
				if (!UDCleanup.isClosing()) {
					instance = new UXT();
					UDCleanup.registerHandler(new UDCleanup.Handler("UXT") {

						@Override
						public void cleanup() {
							instance = null;
						}
					});
				}
			}

			return instance;
		}

	}

	private UXT() {
		nodeServerMgr = new UXTNodeServerMgr(this);
		rest = new UXTRestProcessor(this);
		util = new UXTUtil(this);
	}
}
