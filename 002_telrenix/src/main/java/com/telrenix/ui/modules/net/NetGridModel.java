package com.telrenix.ui.modules.net;

import com.telrenix.dashboard.widgets.grid.OverviewGridModel;

/**
 * The model of a NetGrid: column 0 the name, column 1 the rule, column 2 its id (an Integer).
 * Subclasses say which cells are editable.
 */
public class NetGridModel extends OverviewGridModel
{
	private static final long serialVersionUID = -2395541726913584722L;

	/**
	 * The headers given to the constructor must list the columns in this order.
	 */
	public static final int NAME_COLUMN = 0;
	public static final int RULE_COLUMN = 1;
	public static final int ID_COLUMN = 2;

	public NetGridModel(String[][] headers)
	{
		super(headers);
	}
}
