/*
 * Reports that node menus offer no write-to-device action.
 */
package com.telrenix.ui;

public class UDNodeMenuOptions {
	public boolean supportsWriteToDevice() {
		return false;
	}
}
