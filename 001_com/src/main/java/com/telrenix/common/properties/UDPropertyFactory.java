package com.telrenix.common.properties;

/**
 * Makes the UDProperty objects of one node family's device properties. A product driver returns
 * its family's factory (null when the family has no device properties); the default family's
 * factory comes from the control point.
 */
public class UDPropertyFactory {

	/**
	 * Nothing to set up: the class holds no fields.
	 */
	public UDPropertyFactory() {
	}
}
