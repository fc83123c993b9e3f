package com.telrenix.common.ui;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UDJavaTricks {

	/**
	 * Shows the top of the scroll pane's view. Runs after the pending layout, which would
	 * otherwise scroll the view to its focused component again.
	 */
	public static void scrollPaneTop(final JScrollPane sp) {
		// Uses invokeLater even on the Swing thread, so the view never scrolls at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				sp.getViewport().setViewPosition(new Point(0, 0));
			}
		});
	}
}
