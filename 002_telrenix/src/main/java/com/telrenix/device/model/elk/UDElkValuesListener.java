package com.telrenix.device.model.elk;

/**
 * Told of changes of the security panel's values; a listener overrides the calls it needs.
 */
public class UDElkValuesListener {
}
