package com.telrenix.device.model.elec;

import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;

/**
 * Told of the device's demand response (OpenADR) and Flex Your Power state.
 */
public interface IElectricityListener {

	public void onFYPError();

	public void onFYPStatus(boolean status);

	public void onOpenADRError();

	public void onOpenADRStatus(OpenADRState state);

	public void onOADRRegistrationChanged(OADRRegistrationEvent event);

	public void onOADRReportChanged(OADRReport report);

	public void onOADROptChanged(OADROpt opt);
}
