package com.torriren.insteon.client;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class InsteonOps {

	static public double[] rampRates = new double[] {
															540, /* the slowest */
															480.0,
															420.0,
															360.0,
															300.0,
															270.0,
															240.0,
															210.0,
															180.0,
															150.0,
															120.0,
															90.0,
															60.0,
															47.0,
															43.0,
															38.5,
															34.0,
															32.0,
															30.0,
															28.0,
															26.0,
															23.5,
															21.5,
															19.0,
															8.5,
															6.5,
															4.5,
															2.0,
															0.5,
															0.3,
															.2,
															.1, /* the fastest */ };

	static public int convertOnLevelToPercent(int level) {
		int statusInt = level;
		double converted = (double) statusInt * 0.39215686;
		int newPerc = (int) Math.ceil(converted);
		return newPerc;

	}

	static public int convertOnLevelToPercent(String level) {
		try {
			return convertOnLevelToPercent(Integer.parseInt(level));
		} catch (Exception e) {
			return 0;
		}		
	}
	
	
	static public short convertPercentToOnLevel(int value)
	{
		return (short)(value*255/100);
	}
	

	
	static public String convertPercentToOnLevelString(int percent)
	{
		return Integer.toString(convertPercentToOnLevel(percent));
	}

	static public boolean isI3DualOutlet(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\2') {
			return false;
		}
		if (node.type.charAt(1) != '?') {
			return false;
		}

		return true;
	}

	static public boolean isI3Dial(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\1') {
			return false;
		}
		if (node.type.charAt(1) != 'X') {
			return false;
		}

		return true;
	}

	static public boolean isI3Paddle(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\1') {
			return false;
		}
		if (node.type.charAt(1) != 'W') {
			return false;
		}

		return true;
	}

	static public boolean isI3Keypad(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\1') {
			return false;
		}
		if (node.type.charAt(1) != 'Y') {
			return false;
		}
		return true;
	}

	static public boolean isIOLincSensor(UDNode node) {
		if (!isIOLinc(node) || !isPrimaryNode(node)) {
			return false;
		}

		return true;
	}

	static public boolean isToggleLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\1' && (node.type.charAt(1) == '\27' || node.type.charAt(1) == '\37')) || (node.type.charAt(0) == '\2' && (node.type.charAt(1) == '\r' || node.type.charAt(1) == '\32'))) {
			return true;
		}
		return false;
	}

	static public boolean isLampLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\1') {
			return false;
		}
		if (node.type.charAt(1) != '\0' && node.type.charAt(1) != '*') {
			return false;
		}
		return true;
	}

	static public boolean isIrrigationDevice(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\4') {
			return true;
		}

		return false;
	}

	/**
	 * Check if this is a IODevice.   All IO devices I/O linincs are controllers unless grp=2
	 * 
	 * @param node
	 * @return
	 */

	static public boolean isIODevice(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		/* all the other items are to exclude anything else in that DCat */

		return (node.type.charAt(0) == '\7' && !isAlertModule2867(node) && !isSynchroLinc(node) && !isInsteonBridge(node));
	}

	static public boolean isClimateControllerNode(UDNode node) {
		if (isClimateControlDevice(node) == true && !getInsteonGroup(node.address).equals("1")) {
			return true;
		}

		return false;
	}

	static public boolean isVenstarThermostat(UDNode node) {
		if (!isClimateControlDevice(node))
			return false;

		char ch1 = node.type.charAt(1);
		switch (ch1) {
		case '\u0003':
		case '\t':
		case '\16':
			return true;
		default:
			return false;
		}
	}

	static public boolean isTempLinc(UDNode node) {
		if (!isClimateControlDevice(node))
			return false;

		char ch1 = node.type.charAt(1);
		switch (ch1) {
		case '\n':
		case '\u000b':
		case '\u000f':
		case '\u0010':
		case '\u0011':
		case '\u0012':
		case '\u0013':
		case '\u0014':
		case '\u0015':
		case '\u0016':
		case '\u0017':
		case '\u0018':
			return true;
		default:
			return false;
		}
	}

	static public boolean isTempLincZ(UDNode node) {
		if (isClimateControlDevice(node) == false || node.type.charAt(1) != '\n') {
			return false;
		}
		return true;
	}

	static public boolean isClimateControlDevice(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\5') {
			return true;
		}

		return false;
	}

	static public boolean isBallastDimmer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if ( (ch1 == '\1' && (ch2 == '%' || ch2 == '=')) || (ch1 == '\1' && (ch2 == '>'))) {
			return true;
		}

		return false;
	}

	static private int getBallastDimmerSubgroup(UDNode node) {
		if (node == null || isBallastDimmer(node) == false) {
			return 0;
		}

		return UDUtil.parseInteger(getInsteonGroup(node.address), 0);
	}

	static public boolean isBallastDimmerPrimary(UDNode node) {
		if (node == null || !node.isDevicePrimaryNode() || isBallastDimmer(node) == false) {
			return false;
		}

		return true;
	}

	static public boolean isBallastDimmerResponder(UDNode node) {
		int subgroup = getBallastDimmerSubgroup(node);
		if (subgroup == 1) {
			return true;
		}

		return false;
	}

	static public boolean isBallastDimmerController(UDNode node) {
		int subgroup = getBallastDimmerSubgroup(node);
		if (subgroup > 1 && subgroup < 6) {
			return true;
		}

		return false;
	}

	static public boolean isFanLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\1') {
			return false;
		}

		if (node.type.charAt(1) != '.') {
			return false;
		}

		return true;
	}

	static public boolean isFanLinc_Fan(UDNode node) {

		if (isFanLinc(node) == false) {
			return false;
		}

		return getInsteonGroup(node.address).equals("2");
	}

	/**
	 * Check if this is a light device
	 * 
	 * @param node
	 * @return
	 */

	static public boolean isLightDevice(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		/* Type 1 and Type 2 are all light devices */
		char ch1 = node.type.charAt(0);
		if (ch1 == '\1' || ch1 == '\2') {
			return true;
		}

		return false;
	}

	static public boolean isCompanion(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\1' && node.type.charAt(1) == '\30') || (node.type.charAt(0) == '\2' && node.type.charAt(1) == '\22')) {
			return true;
		}

		return false;
	}

	static public boolean isSwitchLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		switch (node.type.charAt(0)) {
		case '\1': // Lighting
			switch (node.type.charAt(1)) {
			case '\1':
			case '\4':
			case '\30':
			case '\31':
			case '\35':
			case '\36':
			case '\40':
			case '\44':
			case '\47':
			case '\53':
			case '\55':
			case '\60':
			case '\61':
			case '\125':
			case '\127':
			case '\130':
				return true;
			default:
				return false;
			}

		case '\2':
			switch (node.type.charAt(1)) {
			case '\n':
			case '\16':
			case '\22':
			case '\25':
			case '\30':
			case '\31':
			case '\34':
			case '\43':
			case '\51':
			case '\52':
			case '\67':
			case '\70':
				return true;
			default:
				return false;
			}

		default: // No other types have switchlincs for primary node
			return false;
		}
	}

	static public boolean isSwitchLincV3(UDNode node) {

		if (isSwitchLinc(node) == false || node.type.length() < 3) {
			return false;
		}

		char val = node.type.charAt(2);
		if (val >= '\43') {
			return true;
		}

		return false;
	}

	static public boolean isSwitchLincWSense(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\2' && node.type.charAt(1) == '\25') || (node.type.charAt(0) == '\1' && node.type.charAt(1) == '\31')) {
			return true;
		}

		return false;
	}

	static public boolean isSwitchLincTimer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (isSwitchLinc(node) == false) {
			return false;
		}

		if (node.type.charAt(1) != '\51' && node.type.charAt(1) != '\16') {
			return false;
		}

		return true;
	}

	static public boolean isKPLTimer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if ((ch1 == '\2' && ch2 == '%') || (ch1 == '\1' && ch2 == '\5')) {
			return true;
		}

		return false;
	}

	static public boolean isIconSwitchDimmer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\1' && node.type.charAt(1) == '\3')) {
			return true;
		}

		return false;
	}

	static public boolean isIconSwitchRelay(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\2' && node.type.charAt(1) == '\26')) {
			return true;
		}

		return false;
	}

	static public boolean isIconOnOffSwitch(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\2' && node.type.charAt(1) == '\13') {
			return true;
		}

		return false;
	}

	/**
	 * Check if the node is a KPL Relay
	 * @param node
	 * @return
	 */
	static public boolean isKeypadLincRelay(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\2' && (node.type.charAt(1) == '\17' || node.type.charAt(1) == '\5' || node.type.charAt(1) == '\40' || node.type.charAt(1) == '\36' || node.type.charAt(1) == ','))) {
			return true;
		}

		return false;
	}

	static public boolean isKeypadLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		switch (node.type.charAt(0)) {
		case '\1':
			switch (node.type.charAt(1)) {
			case '\t':
			case '\f':
			case '\33':
			case '\34':
			case '\51':
			case '\101':
			case '\102':
			case '\126':
			case '\131':
				return true;
			}
			break;
		case '\2':
			/* relays and timers are checked below */
			break;
		default: // else not a kploc
			if (isKeypadLincRelay(node) || isKPLTimer(node) )
			  return true;  			/* will be relay */

			return false;
		}

		if (isKeypadLincRelay(node) || isKPLTimer(node) )
		  return true;  			/* will be relay */

		return false;
	}

	static public boolean isKeypadLincV2(UDNode node) {
		if (isKeypadLinc(node) == false) {
			return false;
		}
		if (isKeypadLincRelay(node) == false) {
			if (node.type.charAt(2) < '\52') {
				return false;
			}
		}
		return true;
	}

	static public boolean isLLV2(UDNode node) {
		if (isLampLinc(node) == false || node.type.length() < 3) {
			return false;
		}

		char val = node.type.charAt(2);
		if (val >= '\41') {
			return true;
		}

		return false;
	}

	static public boolean isLampLincBiPhy(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\1' && (node.type.charAt(1) == '\16' || node.type.charAt(1) == '"')) {
			return true;
		}

		return false;
	}

	static public boolean isInlineLincWSense(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\2' && node.type.charAt(1) == '\24') || (node.type.charAt(0) == '\1' && node.type.charAt(1) == '\62')) {
			return true;
		}

		return false;
	}

	static public boolean isInLineLincRelayDualBand(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\2' && node.type.charAt(1) == '\37')) {
			return true;
		}

		return false;
	}

	static public boolean isDualBandOutletLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if ((node.type.charAt(0) == '\1' && node.type.charAt(1) == '\41')) {
			return true;
		}

		return false;
	}

	static public boolean hasSense(UDNode node) {
		if (isLLV2(node) || isInlineLincWSense(node) || isLampLincBiPhy(node) || isDualBandOutletLinc(node)) {
			return true;
		}

		return false;
	}

	public static boolean isSwitchedDevice(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		// A10 devices are typed with 'q' (0x71)
		if (UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled() 
		    && node.type.charAt(0) == 'q')
		    return true;

		if (node.type.charAt(0) == '\2')
			return true;
		else if (isMorningLinc(node) || isSmokeSensor(node) || isHiddenDoorSensor(node) || isLeakSensor(node) || isOpenCloseSensor(node) || isMicroOpenClose(node) || isMicroOnOff(node) || isLoadController(node)
				|| isIODevice(node) && isIOOutput(node))
			return true;

		return false;
	}

	public static boolean isControLinc(UDNode node) {
		if (node == null || node.getFamilyId() == null || node.isDefaultFamilyId() == false) {
			return false;
		}

		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (isInsteonBridge(node) && isIRLincTx(node) == false)
			return true;

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (isRemoteLinc2(ch1, ch2) == true) {
			return true;
		}

		switch (ch1) {
		case '\0': // Controllinc
			switch (ch2) {
			case '\0':
			case '\5':
			case '\16':
				return true;
			default:
				return false;
			}
		default:
			return false;
		}
	}

	public static boolean isRemoteLinc2Switch(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\0' && ch2 == '\21') {
			return true;
		}

		return false;
	}

	/*
	 * There are a lot of instances in which we need to quickly check if we have
	 * a RemoteLinc 2, but without having that big node object sitting around.
	 * Therefore, we break this function up so we can check remotelinc 2 from
	 * just the first two characters of the DCAT.
	 */
	public static boolean isRemoteLinc2(char ch1, char ch2) {
		switch (ch1) {
		case '\0': // Controllinc
			switch (ch2) {
			case '\20': // Remotelinc V2
			case '\21':
			case '\22':
			case '\24':
			case '\25':
			case '\26':
			case '\27':
			case '\30':
			case '\31':
			case '\32':
			case '\33':
			case '\34': // end remotelinc2
				return true;
			default:
				return false;
			}
		default:
			return false;
		}
	}

	public static boolean isRemoteLinc2(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		return isRemoteLinc2(ch1, ch2);
	}

	/*
	 * Checks the first two characters of the DCAT for the energy display.
	 */
	public static boolean isEnergyDisplay(char ch1, char ch2) {
		switch (ch1) {
		case '\t':
			switch (ch2) {
			case '\15':
				return true;
			default:
				return false;
			}
		default:
			return false;
		}
	}

	public static boolean isEnergyDisplay(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		return isEnergyDisplay(node.type.charAt(0), node.type.charAt(1));
	}

	public static boolean isRemoteLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (isRemoteLinc2(node)) {
			return true;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if ((ch1 == '\0' && ch2 == '\5') || (ch1 == '\0' && ch2 == '\16')) {
			return true;
		}

		return false;
	}

	public static boolean isIRLincReceiver(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\3' && ch2 == '\6') {
			return true;
		}

		return false;
	}

	static public boolean isInsteonBridge(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\3' || (ch1 == '\7' && (ch2 == '\5' || ch2 == '\6'))) {
			return true;
		}

		return false;
	}

	/*
	 * Check for an EZ bridge.
	 */
	static public boolean isEZBridge(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if ((ch1 == '\3' && (ch2 == '\15' || ch2 == '\17')) || (ch1 == '\7' && (ch2 == '\5' || ch2 == '\6'))) {
			return true;
		}

		return false;
	}

	/*
	 * Check for an EZ Switch
	 */
	static public boolean isEZSwitch(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\2' && ch2 == '\21') {
			return true;
		}

		return false;
	}

	/*
	 * Check for the PIR 2844-222.
	 */
	static public boolean isPIR2844(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\20' && (ch2 == '\26' || ch2 == '\30')) {
			return true;
		}

		return false;
	}

	static public boolean isMotionSensor(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\20' && (ch2 == '\1' || ch2 == '\3' || ch2 == '\4' || ch2 == '\5'))
			;
		else
			return false;

		return true;
	}

	static public boolean isSiren(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\7' && (ch2 == '\36' || ch2 == '\40'));
		else
			return false;

		return true;
	}

	static public boolean isTriggerLincOld(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 3) {
			return false;
		}

		/*
		 * This code is dependent on isTriggerLinc to check the valid node.type,
		 * so we just go from there and assume we are ok.
		 */
		if (isTriggerLinc(node) == false) {
			return false;
		}

		if (node.type.charAt(2) >= '\100') {
			return false;
		}
		return true;
	}

	static public boolean isTriggerLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\20' && ch2 == '\2') {
			return true;
		}

		return false;
	}

	static public boolean isIOLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\7' && (ch2 == '\0' || ch2 == '\r' || ch2 == '\16' || ch2 == '\17' || ch2 == '\20' || ch2 == '\21' || ch2 == '\22' || ch2 == '\23' || ch2 == '\24' || ch2 == '\25' || ch2 == '\26' || ch2 == '\27'
				|| ch2 == '\30' || ch2 == '\31'))
			;
		else
			return false;

		return true;
	}

	static public boolean isTimerLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\2' && ch2 == '\7') {
			return true;
		}

		return false;
	}

	/*
	 * A lot of sensors battery power. they have wide binding options and you
	 * can't bind to remotelinc and expect it to stay awake for that bind.
	 * 
	 * The check is split out so it can be called with just the dcat.
	 * 
	 * When adding new devices that are battery powered, please try to
	 * place new entries under their proper categories
	 */
	static public boolean isBatteryPoweredDevice(UDNode node) {

		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}
		return isBatteryPoweredDevice(node.type.charAt(0), node.type.charAt(1));
	}

	static public boolean isBatteryPoweredDevice(char ch1, char ch2) {
		if (
		(ch1 == '\20' && ch2 == '\26') || (ch1 == '\20' && ch2 == '\30') || (ch1 == '\20' && ch2 == '\1') || isRemoteLinc2(ch1, ch2) || (ch1 == '\0' && ch2 == '\5') || (ch1 == '\0' && ch2 == '\16')
						|| (ch1 == '\20' && ch2 == '\10')
						|| (ch1 == '\20' && ch2 == '\15')
						|| (ch1 == '\20' && ch2 == '\16')
						|| (ch1 == '\20' && ch2 == '\32') || (ch1 == '\20' && ch2 == '\2') || (ch1 == '\20' && ch2 == '\11') || (ch1 == '\20' && ch2 == '\6')
						|| (ch1 == '\20' && ch2 == '\7')
						|| (ch1 == '\20' && ch2 == '\31')
						|| (ch1 == '\20' && ch2 == '\21') || (ch1 == '\20' && ch2 == '\24') || (ch1 == '\20' && ch2 == '\25') || (ch1 == '\20' && ch2 == '\33'))
			return true;

		return false;
	}

	/*
	 * Other load controllers (like irrigation or climatelinc) are not in here
	 */
	static public boolean isLoadController(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\11' && (node.type.charAt(1) == '\13' || node.type.charAt(1) == '\12')) {
			return true;
		}

		return false;
	}

	static public boolean is2477D(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\1' && (ch2 == '\125' || ch2 == '\40' || ch2 == '\47' || ch2 == '\53' || ch2 == '\55'))
			return true;

		return false;
	}

	static public boolean is2334(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		switch (ch1) {
		case '\1':
			switch (ch2) {
			case '\101':
			case '\102':
			case '\126':
				return true;
			default:
				return false;
			}

		default:
			return false;
		}
	}

	static public boolean isMorningLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);
		if (ch1 == '\17' && (ch2 == '\6' || ch2 == '\12'))
			return true;

		return false;
	}

	static public boolean isMicroOnOff(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\2' && (ch2 == '\57' || ch2 == '\61' || ch2 == '\62' || ch2 == '\74'))
			return true;

		return false;
	}

	static public boolean isMicroDimmer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\1' && (ch2 == '\65' || ch2 == '\70' || ch2 == '\71' || ch2 == '\123'))
			return true;

		return false;
	}

	static public boolean isMicroOpenClose(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\16' && (ch2 == '\1' || ch2 == '\2' || ch2 == '\3' || ch2 == '\7'))
			return true;

		return false;
	}

	static public boolean isDinRailRelay(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\2' && (ch2 == '\56' || ch2 == '\63' || ch2 == '\64' || ch2 == '\75'))
			return true;

		return false;
	}

	static public boolean isGlobalPluginRelay(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\2' && (ch2 == '\55' || ch2 == '\60' || ch2 == '\65' || ch2 == '\66'))
			return true;

		return false;
	}

	static public boolean isDinRailDimmer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\1' && (ch2 == '\64' || ch2 == '\66' || ch2 == '\67' || ch2 == '\124'))
			return true;

		return false;
	}

	static public boolean isGlobalPluginDimmer(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\1' && (ch2 == '\13' || ch2 == '\17' || ch2 == '\21' || ch2 == '\120' || ch2 == '\22'))
			return true;

		return false;
	}

	static public boolean isAlertModule2867(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\7' && node.type.charAt(1) == '\32') {
			return true;
		}

		return false;
	}

	static public boolean isAlertModule2867Siren(UDNode node) {
		if (isAlertModule2867(node) == false || node.isDevicePrimaryNode() == false)
			return false;
		return true;
	}

	static public boolean isAlertModule2867Armed(UDNode node) {
		if (isAlertModule2867(node) == false || node.isDevicePrimaryNode())
			return false;
		return true;
	}

	static public boolean isSynchroLinc(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\7' && node.type.charAt(1) == '\11') {
			return true;
		}

		return false;
	}

	static public boolean isIMeterSolo(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}
		char ch1 = node.type.charAt(0);
		char ch2 = node.type.charAt(1);

		if (ch1 == '\11' && (ch2 == '\7' || ch2 == '\0')) {
			return true;
		}

		return false;
	}

	static public boolean isSmokeSensor(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) == '\20' && node.type.charAt(1) == '\12') {
			return true;
		}

		return false;

	}

	static public boolean isHiddenDoorSensor(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		return isHiddenDoorSensor(node.type.charAt(0), node.type.charAt(1));
	}

	static public boolean isHiddenDoorSensor(char ch1, char ch2) {
		if ((ch1 == '\20' && ch2 == '\21') || (ch1 == '\20' && ch2 == '\24') || (ch1 == '\20' && ch2 == '\25') || (ch1 == '\20' && ch2 == '\33')) {
			return true;
		}

		return false;

	}

	static public boolean isAnyDoorSensor(UDNode node) {
		return isHiddenDoorSensor(node) || isOpenCloseSensor(node);
	}

	static public boolean isOpenCloseSensor(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		return isOpenCloseSensor(node.type.charAt(0), node.type.charAt(1));
	}

	static public boolean isOpenCloseSensor(char ch1, char ch2) {
		if ( (ch1 == '\20' && ch2 == '\2') 
			|| (ch1 == '\20' && ch2 == '\11') 
			|| (ch1 == '\20' && ch2 == '\6')
			|| (ch1 == '\20' && ch2 == '\7')
			|| (ch1 == '\20' && ch2 == '\31')) {
			return true;
		}

		return false;

	}

	static public boolean isLeakSensor(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		return isLeakSensor(node.type.charAt(0), node.type.charAt(1));
	}

	static public boolean isLeakSensor(char ch1, char ch2) {
		if ((ch1 == '\20' && (ch2 == '\10' || ch2 == '\15' || ch2 == '\16' || ch2 == '\32'))) {
			return true;
		}

		return false;

	}

	static public boolean isOnOff2663(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		return isOnOff2663(node.type.charAt(0), node.type.charAt(1));
	}

	static public boolean isOnOff2663(char ch0, char ch1) {
		if (ch0 == '\2' && ch1 == '\71') {
			return true;
		}

		return false;
	}

	static public boolean isOnOffModule2635(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		return isOnOffModule2635(node.type.charAt(0), node.type.charAt(1));
	}

	static public boolean isOnOffModule2635(char ch0, char ch1) {
		if (ch0 == '\2' && ch1 == '\67') {
			return true;
		}

		return false;
	}

	/**
	 * Check if the server got a command for a remote device that only sends and does not receive
	 * @param node
	 * @return
	 */
	static public boolean isControllerOnly(UDNode node) {
		if (   isClimateControllerNode(node) 
			|| isBallastDimmerController(node)
			|| isRemoteLinc(node) || isRemoteLinc2(node)
			|| isControLinc(node) 
			|| isMotionSensor(node)
			|| isPIR2844(node)
			|| isSynchroLinc(node)
			|| isTriggerLinc(node)
			|| isIOLincSensor(node)
			|| isSmokeSensor(node) 
			|| isHiddenDoorSensor(node) 
			|| isLeakSensor(node) || isOpenCloseSensor(node))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks if a node is a type that only responds to commands
	 * @param node
	 * @return
	 */
	static public boolean isResponderOnly(UDNode node) {
		if (isInsteonController(node))
			return false;
		return true;
	}

	/**
	 * Check if this is a type of node that can be part of a scene.
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isAllowedInScenes(UDNode node) {
		if (isBallastDimmer(node) && !isBallastDimmerController(node) && !isBallastDimmerResponder(node)) {
			return false;
		}

		return true;
	}

	/**
	 * Check if this is a type of node that can send commands to other nodes.
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isInsteonController(UDNode node) {
		if (isKPLTimer(node)) {
			return !isKeypadLincButton(node);
		} else if (isIRLincTx(node)) {
			return false;
		} else if (isIOLinc(node)) {
			return getInsteonGroup(node.address).equals("1");
		} else if (isIOInput(node) || isSynchroLinc(node) || isAlertModule2867Siren(node) || isKeypadLinc(node) || isSwitchLinc(node) || isToggleLinc(node) || isControLinc(node)
				||
				isKPLTimer(node) || isBallastDimmerController(node) || isIconSwitchDimmer(node) || isIconSwitchRelay(node) || isIconOnOffSwitch(node) ||
		isInsteonBridge(node) || isEZSwitch(node) || isMotionSensor(node) || isPIR2844(node) || isTriggerLinc(node) || isTimerLinc(node)
				|| isClimateControllerNode(node) || isLoadController(node) || isSmokeSensor(node) || isHiddenDoorSensor(node) || isLeakSensor(node) || isOpenCloseSensor(node) 
				|| isMicroOnOff(node) || isMicroDimmer(node) || isMicroOpenClose(node) || isDinRailRelay(node) || isGlobalPluginRelay(node) || isDinRailDimmer(node) || isGlobalPluginDimmer(node) || isOnOff2663(node) || hasSense(node)) {
			return true;
		}

		return false;
	}

	/**
	 * Check if this is a keypadlinc button
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isKeypadLincButton(UDNode node) {
		if (isKeypadLinc(node) == false) {
			return false;
		}
		return !node.address.endsWith("1");
	}

	/**
	 * Check if this node will have associated nodes
	 * 
	 * @param node
	 * @return
	 * 
	 */
	static public boolean hasAssociatedDevices(UDNode node) {
		if (isAlertModule2867(node) || isFanLinc(node) || isBallastDimmer(node) || isClimateControlDevice(node) || isMorningLinc(node) || isKeypadLinc(node) || isIrrigationController(node) || isControLinc(node)
				|| isIOController(node) || isInsteonBridge(node) || isMotionSensor(node) || isPIR2844(node) || isTriggerLinc(node) || isIOLinc(node) || isHiddenDoorSensor(node) || isLeakSensor(node)
				|| isOpenCloseSensor(node) || isOnOff2663(node) || isSmokeSensor(node)) {
			return true;
		}

		return false;
	}

	/**
	 * Identify the only allowable irrigation controller.
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isIrrigationController(UDNode node) {
		if (isIrrigationDevice(node) == false) {
			return false;
		}

		return node.address.endsWith("1");
	}

	/**
	 * Identify ROOT devices that are trying to be passed
	 * irrigation E.G. 'Set On' commands, which won't work because they have to be passed irrigation nodes
	 * @param node
	 * @return
	 */
	static public boolean isIrrigationValves(UDNode node) {
		if (isIrrigationDevice(node) == false) {
			return false;
		}
                return !node.address.endsWith("1");              
	}

	/**
	 * Check if this node is a IO Controller.  In general, all IO devices are controllers except for I/O Linc (when Group = 2)
	 * 
	 * @param node
	 * @return
	 * 
	 */
	static public boolean isIOController(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if (isEZIO6I(node)) {
			return node.address.endsWith("9");
		} else {
			return node.address.endsWith("1");
		}
	}

	/**
	 * Check if this is a EZIO2x4
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isEZIO2(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if ( node.type.charAt(1) == '\3' )
			return true;
		else
			return false;
	}

	/**
	 * Check if this is a EZIO8 (including the EZIO8T)
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isEZIO8(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		char ch1 = node.type.charAt(1);
		if (ch1 != '\4' && ch1 != '\2' ) {
			return false;
		}

		return true;
	}

	/**
	 * Check if this is a EZIO8T.
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isEZIO8T(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if ( node.type.charAt(1) == '\2')
			return true;
		else
			return false;
	}

	/**
	 * Check if this is a EZIO6IsoIn
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isEZIO6I(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if ( node.type.charAt(1) == '\7')
			return true;
		else 
			return false;
	}

	/**
	 * Check if this is a EZIO4O
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isEZIO4O(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if (node.type.charAt(1) == '\10' )
			return true;
		else 
			return false;
	}

	static public int getNumIOInputs(UDNode node) {
		if (isIODevice(node) == false) {
			return 0;
		}

		if (isEZIO8T(node))
			return 3;
		else if (isEZIO8(node))
			return 7;
		else if (isEZIO2(node))
			return 2;
		else if (isEZIO6I(node))
			return 6;
		else
			return 0;
	}

	static public int getNumIOOutputs(UDNode node) {
		if (isIODevice(node) == false) {
			return 0;
		}

		if (isEZIO8(node))
			return 8;
		else if (isEZIO2(node))
			return 2;
		else if (isEZIO4O(node))
			return 4;
		else
			return 0;
	}

	/**
	 * Check if the device has a output property that should be defaulted to.
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isIOOutput(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if (isIOLinc(node)) {
			return getInsteonGroup(node.address).equals("2");
		}

		int numOut = getNumIOOutputs(node);
		if (numOut == 0) {
			return false;
		}

		String group = getInsteonGroup(node.address);
		if (group == null)
			return false;
		
		if ( Integer.parseInt(group, 16) < 0x09 ) // outputs are below group 0x09
			return true;
                return false;
	}

	/*
	 * Inputs are the groups from 0x09 up
	 */

	static public boolean isIOInput(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		if (isIOLinc(node)) {
			return getInsteonGroup(node.address).equals("1");
		}

		int numIn = getNumIOInputs(node);
		if (numIn == 0) {
			return false;
		}

		String group = getInsteonGroup(node.address);
		if (group == null)
			return false;
		
		if ( Integer.parseInt(group, 16) >= 0x09 ) // check for digital inputs >= 0x09 (dont care about bi-directional case)
			return true;
                return false;
	}

	/**
	 * Check if the device has an analog input.
	 * At this moment in time, no device has both analog and digital inputs. So we just test for high digital inputs.
	 * But if a device arrives that can both be analog and digital, this code will need to be examined again.
	 * 
	 * @param node
	 * @return
	 */
	static public boolean isIOAnalogInput(UDNode node) {
		if (isIODevice(node) == false) {
			return false;
		}

		int numIn = getNumIOInputs(node);
		if (numIn == 0) {
			return false;
		}

		String group = getInsteonGroup(node.address);
		
		if (group == null)
			return false;
		
		int ogroup = Integer.parseInt(group, 16);
		
		if (isEZIO2(node)) {  // inputs 10 and 11 are the analog inputs
			if (  ogroup != 0x0a
			    && ogroup != 0x0b )
			    return false;
			
			else 
			    return true;
		} else if (isEZIO8(node)) {
			
			if (ogroup >= 0xd && ogroup <= 0xf) // inputs 13-15 are the analog inputs
			    return true;
			
			else 
			    return false;
		}

		return false;
	}

	/**
	 * Check if the device is an IRLinc Transmitter, which should not be a controller.
	 * @param node
	 * @return
	 */
	static public boolean isIRLincTx(UDNode node) {
		if (node == null)
			return false;
		String type = node.type;
		if (type == null)
			return false;
		if (type.charAt(0) == '\3' && type.charAt(1) == '\7') { /* per insteon, this is the Tx */
			return true;
		}
		return false;
	}

	static public String getFormattedInsteonAddress(String insteonAddress, boolean shorten) {
		String formatted = getInsteonAddress(insteonAddress, false);
		if( UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled() == false )
		   return formatted;
		UDNode node = UDControlPoint.firstDevice.nodes.get(insteonAddress);
		if( node != null && shorten && node.type.charAt(0) == 'q' )
		{
			StringBuffer sb = new StringBuffer();

			String idStr[] = insteonAddress.split(" ");
			if( idStr != null && idStr.length == 4 )
			{
				try
				{
					char plcId = (char) (Integer.parseInt(idStr[1], 16) + 'A' - 1);
					int id = Integer.parseInt(idStr[2], 16);
					if( sb.length() > 0 ) sb.append(" - ");
					sb.append(plcId).append(id);
				}
				catch(Exception e1)
				{
				}
			}
			return sb.toString();
		}
		else
			return formatted;
	}

	static public String getFormattedInsteonAddress(String insteonAddress) {
		return getFormattedInsteonAddress(insteonAddress, true);
	}
	

	
	static public String formatNodeAddress(String address, String formattedAddress) {
		boolean isScene = false;
		if (formattedAddress != null) {
			isScene = formattedAddress.startsWith(String.format("%X.", 0x71));
		}

		boolean assumeA10 = false;

		if (UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled() && (formattedAddress == null || isScene))
		    assumeA10 = true;

		if (assumeA10 == true) {
			if (isScene) {
				if (address.length() > 3 || address.length() < 2)
					return null;
			}

			String newAddress = address.toUpperCase();
			char plcId = newAddress.charAt(0);
			String numericPortion = newAddress.substring(1);

			if (plcId >= 'A' && plcId <= 'P') {
				try {
					if (numericPortion.length() > 0) {
						int id = Integer.parseInt(numericPortion);
						if (id >= 1 && id <= 16) {
							return address;
						}
					}
				} catch (Exception e1) {
				}
			}

			if (isScene) {
				return null;
			}
		}

		String[] groups = new String[3];

		for (int i = 0; i < 3; i++) {
			groups[i] = null;
		}

		char delimiter = ' ';
		if (address.indexOf('.') > 0) {
			delimiter = '.';
		}

		StringTokenizer st = new StringTokenizer(address, "" + delimiter);
		int i = 0;

		while (st.hasMoreTokens()) {
			if (i < 3) {
				groups[i++] = st.nextToken();
			} else
				break;
		}

		for (i = 0; i < 3; i++) {
			if (groups[i] == null) {
				return null;
			}

			if (groups[i].length() > 2)
				return null;

			try {
				Integer.parseInt(groups[i], 16); // must be hex
				if (groups[i].length() == 2 && groups[i].charAt(0) == '0') {
					StringBuffer b = new StringBuffer();
					b.append(groups[i].charAt(1));
					groups[i] = b.toString();
				}
			} catch (Exception e) {
				return null;
			}
		}

		StringBuffer b = new StringBuffer();
		for (i = 0; i < 3; i++) {
			b.append(groups[i]);
			if (i < 2)
				b.append(" ");
		}

		return b.toString();
	}

	public static String getInsteonAddress(String controllerAddress, boolean trimAddressForScene) {
		StringTokenizer st = new StringTokenizer(controllerAddress, " ");
		if (st.countTokens() != 4)
			return controllerAddress;

		StringBuffer b = new StringBuffer();

		st = new StringTokenizer(controllerAddress, " ");
		for (int i = 0; st.hasMoreTokens() && i <= (trimAddressForScene ? 3 : 2); i++)
			{
				String val = st.nextToken();

				try {
					if (i <= (trimAddressForScene ? 3 : 2)) {
						if (trimAddressForScene == false || i != 3) {

							int value = Integer.parseInt(val, 16);
							if (value < 16) {
								val = "0" + val;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				b.append(val);

				if (i != (trimAddressForScene ? 3 : 2)) {
					b.append(".");
				}

			}

		return b.toString();
	}

	/*
	 * short hand function to get compare two nodes as same and do null check
	 */
	static public boolean isSameDevice(UDNode node_1, UDNode node_2) {
		if (node_1 == null || node_2 == null)
			return false;
		return isSameDevice(node_1.address, node_2.address);
	}

	static public boolean isSameDevice(String address_1, String address_2) {
		if (address_1 == null || address_2 == null)
			return false;
		address_1 = getInsteonAddress(address_1, false);
		address_2 = getInsteonAddress(address_2, false);
		return address_1.equals(address_2);
	}

	static public String getInsteonGroup(String address) {

		String val = null;

		StringTokenizer st = new StringTokenizer(address, " ");
		for (int i = 0; st.hasMoreTokens() && i <= 2; i++) // skip the three device address tokens
		{
			val = st.nextToken();
		}
		if (st.hasMoreTokens() == false) {
			val = "1"; // assume group 1 if no group is specified
		} else {
			val = st.nextToken();
		}
		return val;
	}

	/**
	 * Gets the all linked devices associated with a node
	 * 
	 * @param node
	 * @return
	 */
	public static ArrayList<UDNode> getAssociatedDevices(UDNode node, UDProxyDevice firstDevice) {
		ArrayList<UDNode> associated_devices = new ArrayList<UDNode>();
		associated_devices.add(node);

		if (firstDevice == null) {
			return associated_devices;
		}

		if (node.getPrimaryNode() == null) {
			return associated_devices;
		}

		Enumeration<UDNode> enm = firstDevice.nodes.elements();
		UDNode ad = null;
		while (enm.hasMoreElements()) {
			ad = enm.nextElement();
			if (ad == null)
				continue;
			if (ad.isDefaultFamilyId() == false) {
				continue;
			}

			if (ad.address.equals(node.address) == false && ad.getPrimaryNode() != null && ad.getPrimaryNode().equals(node.getPrimaryNode()) == true) {
				associated_devices.add(ad);
			}
		}

		Collections.sort(associated_devices);

		return associated_devices;
	}

	/**
	 * Gets the primary node from a node that is passed in.
	 * 
	 * @param node
	 *            the node we will extract the primary node from
	 * @return the primary node, or null if none is found.
	 */
	public static UDNode getPrimaryNode(UDNode node) {
		if (UDControlPoint.firstDevice == null) {
			return null;
		}
		if (node instanceof UDGroup) // a group is its own primary node
			return node;

		Enumeration<UDNode> elements = UDControlPoint.firstDevice.nodes.elements();
		UDNode n = null;
		while (elements.hasMoreElements()) {
			n = elements.nextElement();
			if (n.isDevicePrimaryNode() && isSameDevice(node, n)) {
				return n;
			}
		}
		return null;
	}

	static public boolean isPrimaryNode(UDNode node) {
		/**
		 * IO Controllers is considered the primary node
		 */
		if (isIOController(node)) {
			return true;
		}
		return node.isDevicePrimaryNode();
	}

	static public boolean isDimmable(UDNode node) {
		if (node == null || node.type == null || node.type.length() < 2) {
			return false;
		}

		if (node.type.charAt(0) != '\1') {
			return false;
		}

		return true;
	}

	public static int getDriverVersion() {
		return  UDControlPoint.firstDevice.getDriverVersion("INSTEON");
	}

}
