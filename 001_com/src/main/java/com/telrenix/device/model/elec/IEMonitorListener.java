/*
 * Callbacks for an energy monitor's readings: each method reports one kind, most with a channel
 * index and a unit string; the utilization and total ones also carry a rate or cost in US dollars.
 */
package com.telrenix.device.model.elec;

/**
 * Told of the readings of an energy monitor.
 */
public interface IEMonitorListener {

	public void onElectricityChannelChange(float channel);

	public void onElectricityUtilizationChange(int channel, int utilization, float ratePerUnitTimeInUSD, String mUnit);

	public void onElectricityTotalChange(int utilization, float costInUSD, String mUnit);

	public void onElectricityVoltageChange(int channel, float voltage, String mUnit);

	public void onElectricityPolarizedChange(int channel, float polarized, String mUnit);

	public void onElectricityCurrentChange(int channel, float ampere, String mUnit);

	public void onElectricityRawPacketChange(String packet);
}
