/*
 * Declares an abstract class that has no fields or methods of its own.
 */
package com.telrenix.ui.driver.zwave;

public abstract class ZWaveLocationView {
}
