package com.telrenix.device.model.elec;

/**
 * Told of the events of a smart energy meter: its network, time, demand response, messages,
 * metering and prices.
 */
public interface IEMeterListener {

	public void onNetworkStatusChange(EMeterNetwork network);

	public void onTimeChange(EMeterTime time);

	/**
	 * Load control, messages and prices each come as start, stop and scheduled.
	 */
	public void onDRLCStart(EMeterDRLC drlc);

	public void onDRLCStop(EMeterDRLC drlc);

	public void onDRLCScheduled(EMeterDRLC drlc);

	public void onMessageStart(EMeterMessage message);

	public void onMessageStop(EMeterMessage message);

	public void onMessageScheduled(EMeterMessage message);

	public void onMeteringChange(EMeterAttribute attribute);

	public void onMeteringFormatChange(EMeterFormat format);

	public void onPriceStart(EMeterPrice price);

	public void onPriceStop(EMeterPrice price);

	public void onPriceScheduled(EMeterPrice price);

	public void onMeteringFastPollState(boolean enabled);
}
