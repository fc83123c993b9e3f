package com.telrenix.ui.modules.net;

/**
 * Told when a cell of a NetGrid changes by an edit (not while the grid is loading).
 */
public interface INetGridChangeListener
{
	/**
	 * col may be TableModelEvent.ALL_COLUMNS when a whole row changes.
	 */
	public void netGridChanged(int row, int col);
}
