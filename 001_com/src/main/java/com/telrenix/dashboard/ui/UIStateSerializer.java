/*
 * Contract for UI parts whose state can be captured, restored and identified.
 */
package com.telrenix.dashboard.ui;

public interface UIStateSerializer {
	public UIState getCurrentUIState();
	public boolean restoreUIState(UIState state);
	public String getId();
}
