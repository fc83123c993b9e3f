package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * Told when the device's link to the (first-generation) security panel comes up or goes down, and
 * of the panel's arm state.
 */
public interface ISecuritySystemChangeListener {

	/**
	 * The device's event of the first-generation panel (UDControlPoint decodes it and tells the
	 * listeners): control SECURITY_SYSTEM_EVENT, action CONNECTED_ACTION, DISCONNECTED_ACTION or one of
	 * the arm states, whose event info is <armUp>n</armUp>, the arm-up state (0 not ready to arm ..).
	 */
	public static final String SECURITY_SYSTEM_EVENT = "_18";
	/**
	 * The actions of SECURITY_SYSTEM_EVENT: 0 to 6 are the arm states, each with its own method
	 * below; 7 and 8 are the link coming up and going down.
	 */
	public static final String DISARMED_ACTION = "0", ARMED_AWAY_ACTION = "1", ARMED_STAY_ACTION = "2",
			ARMED_STAY_INSTANT_ACTION = "3", ARMED_NIGHT_ACTION = "4", ARMED_NIGHT_INSTANT_ACTION = "5",
			ARMED_VACATION_ACTION = "6", CONNECTED_ACTION = "7", DISCONNECTED_ACTION = "8";

	/**
	 * The link events carry no info.
	 */
	public void onSecuritySystemConnected();

	public void onSecuritySystemDisconnected();

	/**
	 * info is the event info, holding the armUp element.
	 */
	public void onSecuritySystemDisarmed(XMLElement info);

	public void onSecuritySystemArmedAway(XMLElement info);

	public void onSecuritySystemArmedStay(XMLElement info);

	public void onSecuritySystemArmedStayInstant(XMLElement info);

	public void onSecuritySystemArmedNight(XMLElement info);

	public void onSecuritySystemArmedNightInstant(XMLElement info);

	public void onSecuritySystemArmedVacation(XMLElement info);
}
