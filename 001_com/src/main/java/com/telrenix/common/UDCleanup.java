package com.telrenix.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Shutdown registry: singletons register a handler that drops their instance, and performCleanup
 * runs them all when the console closes. While closing, no new singleton may be made.
 */
public class UDCleanup {

	/**
	 * One cleanup step; the name tells which part it belongs to in error output.
	 */
	public static abstract class Handler {
		private final String name;

		public Handler(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public abstract void cleanup();
	}

	private static final List<Handler> handlers = new ArrayList<Handler>();
	/**
	 * Read without the lock, so a write is seen by every thread at once.
	 */
	private static volatile boolean isClosing = false;

	private UDCleanup() {
	}

	public static boolean isClosing() {
		return isClosing;
	}

	public static void setIsClosing(boolean closing) {
		isClosing = closing;
	}

	public static synchronized void registerHandler(Handler handler) {
		if (handler != null)
			handlers.add(handler);
	}

	/**
	 * Runs every registered handler once, in registration order, and forgets them. A failing handler
	 * does not stop the others.
	 */
	public static void performCleanup() {
		List<Handler> toRun;
		synchronized (UDCleanup.class) {
			// The handlers are copied and cleared under the lock, then run outside it. A handler
			// registered while they run is kept for the next performCleanup.
			toRun = new ArrayList<Handler>(handlers);
			handlers.clear();
		}
		for (Handler h : toRun) {
			try {
				h.cleanup();
			} catch (Exception e) {
				System.err.println("Cleanup failed: " + h.getName() + ": " + e);
			}
		}
	}
}
