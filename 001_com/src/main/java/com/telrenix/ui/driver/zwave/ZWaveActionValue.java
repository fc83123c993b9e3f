/*
 * Declares an empty public class with no fields or methods.
 */
package com.telrenix.ui.driver.zwave;

public class ZWaveActionValue {
}
