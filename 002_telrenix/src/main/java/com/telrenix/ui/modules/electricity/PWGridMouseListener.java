/*
 * Mouse listener with no handlers of its own, handed to the grid.
 */
package com.telrenix.ui.modules.electricity;

import java.awt.event.MouseAdapter;

class PWGridMouseListener extends MouseAdapter {
	public PWGridMouseListener() { 
		super(); 
	} 
}
