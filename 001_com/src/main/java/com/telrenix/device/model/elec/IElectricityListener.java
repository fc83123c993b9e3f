package com.telrenix.device.model.elec;

import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;

/**
 * Told of the device's demand response (OpenADR) and Flex Your Power state.
 */
public interface IElectricityListener {

	/**
	 * The device's demand response event (UDControlPoint decodes it and tells the listeners): control
	 * DEMAND_RESPONSE_EVENT, action one of the *_ACTION codes below; the event info of OPENADR_STATUS_ACTION
	 * is <status>Active</status><mode>moderate</mode><basePrice>12</basePrice><currentPrice>32</currentPrice>
	 * <startTime>..</startTime><endTime>..</endTime><profile>1</profile> (see OpenADRState), that of
	 * FYP_STATUS_ACTION <active>true|false</active>.
	 */
	public static final String DEMAND_RESPONSE_EVENT = "_10";
	/**
	 * The action codes are strings, so compare them with equals against the action text, not as
	 * numbers.
	 */
	public static final String OPENADR_STATUS_ACTION = "1", OPENADR_ERROR_ACTION = "2", FYP_STATUS_ACTION = "3",
			FYP_ERROR_ACTION = "4";

	public void onFYPError();

	public void onFYPStatus(boolean status);

	public void onOpenADRError();

	public void onOpenADRStatus(OpenADRState state);

	/**
	 * The registration, report and opt calls have no action code among those above.
	 */
	public void onOADRRegistrationChanged(OADRRegistrationEvent event);

	public void onOADRReportChanged(OADRReport report);

	public void onOADROptChanged(OADROpt opt);
}
