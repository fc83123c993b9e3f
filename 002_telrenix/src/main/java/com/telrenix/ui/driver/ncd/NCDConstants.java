/*
 * Holds the action key "ST" under which relay status is read.
 */
package com.telrenix.ui.driver.ncd;

class NCDConstants {
	public static String RELAY_STATUS = "ST";
}
