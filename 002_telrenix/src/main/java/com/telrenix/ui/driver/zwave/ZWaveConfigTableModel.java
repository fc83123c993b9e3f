/*
 * Declares a public class with no fields or methods.
 */
package com.telrenix.ui.driver.zwave;

public class ZWaveConfigTableModel {
	
}
