/*
 * Table model for the power grid, with headers taken from NLS and columns fixed as name, device
 * class, wattage and duty-cycle period, at indices 0 to 3.
 */
package com.telrenix.ui.modules.electricity;

import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.resources.nls.NLS;

class PowerManagementGridModel extends OverviewGridModel {
	private static final long serialVersionUID = 3648950415645716594L;

	protected static int NAME_COLUMN = 0;
	protected static int DEVICE_CLASS_COLUMN = NAME_COLUMN + 1;
	protected static int WATTAGE_COLUMN = DEVICE_CLASS_COLUMN + 1;
	protected static int DC_PERIOD_COLUMN = WATTAGE_COLUMN + 1;

    /**
     * Constructor
     */
    public PowerManagementGridModel() {
        super(NLS.POWER_MANAGEMENT_COLUMNS);
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
        // Name cells hold PWGNode values and stay read-only.
        if(column!=NAME_COLUMN) {
            return true;
        }
        return false;
    }   
    
}
