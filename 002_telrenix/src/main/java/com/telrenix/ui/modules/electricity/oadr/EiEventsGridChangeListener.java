/*
 * Receives the first row and column of each EiEventsGrid change.
 */
package com.telrenix.ui.modules.electricity.oadr;

public interface EiEventsGridChangeListener {
	public void gridChanged (int row, int col);
}
