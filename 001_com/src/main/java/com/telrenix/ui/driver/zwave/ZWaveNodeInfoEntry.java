/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telrenix.ui.driver.zwave;

public class ZWaveNodeInfoEntry {
}
