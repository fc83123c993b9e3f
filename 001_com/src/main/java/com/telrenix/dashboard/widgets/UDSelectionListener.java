/*
 * Callback that UDSelection calls with the chosen item's action command.
 */
package com.telrenix.dashboard.widgets;

public interface UDSelectionListener
{
	public void selectionChanged (String selection);
}
