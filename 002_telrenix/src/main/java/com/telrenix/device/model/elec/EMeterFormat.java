package com.telrenix.device.model.elec;

/**
 * How the meter formats its readings.
 */
public class EMeterFormat {

	/** digits left and right of the decimal point of demand readings */
	public int demDtoL;
	/**
	 * E.g. demDtoL 6 and demDtoR 2 fit 123456.78.
	 */
	public int demDtoR;
	/** unit of measure, e.g. kW or kW-kWh */
	public String uom;
}
