package com.telrenix.device.model;

/**
 * Told when a utility meter passes a limit set on the device.
 */
public interface ISystemAlertsListener {

	public void onElectricityMaxUtilizedAlert(int utilization);

	public void onElectricityPeakDemandAlert(int number, int currentDemand);

	public void onGasMaxUtilizedAlert(int utilization);

	public void onWaterMaxUtilizedAlert(int utilization);
}
