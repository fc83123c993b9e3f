package com.telrenix.device.model.elec;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;

/**
 * Builds the REST requests for an energy monitor node: /rest/emon/<node address>/<command>, the
 * address URL-encoded ("1A 1" gives /rest/emon/1A%201/config). The numbers are the codes the
 * monitor takes: option types 1 temperature unit, 2 debug, 3 KYZ, 4 pulse count factor; interval
 * types 1 to 6 (report power, voltage, temperature, pulse; store power, pulse).
 */
public class EMonitorCommands {

	private static String cmd(UDNode node, String command) {
		// URL-encoded because addresses contain a space, e.g. "1A 1" becomes 1A%201.
		return "/rest/emon/" + UDUtil.toUrlText(node.address) + "/" + command;
	}

	/**
	 * Answered with the monitor's configuration (EM3Config, BrultechConfig).
	 */
	public static String getConfigCommand(UDNode node) {
		return cmd(node, "config");
	}

	public static String getSetOptionCommand(UDNode node, int type, int value) {
		// E.g. type 1 (temperature unit) with value 0 gives .../option/1/0.
		return cmd(node, "option/" + type + "/" + value);
	}

	public static String getRebootCommand(UDNode node, int delay) {
		// The delay goes into the path as given.
		return cmd(node, "reboot/" + delay);
	}

	public static String getResetCommand(UDNode node, int type) {
		return cmd(node, "reset/" + type);
	}

	public static String getStartRTCmd(UDNode node) {
		return cmd(node, "realtime/start");
	}

	public static String getStopRTCmd(UDNode node) {
		return cmd(node, "realtime/stop");
	}

	/**
	 * The clamp (CT) or probe (PT) is the one of the node the command is sent to.
	 */
	public static String getSetCTCommand(UDNode node, int type, int range) {
		// E.g. type 2 with range 100 gives .../ct/2/100.
		return cmd(node, "ct/" + type + "/" + range);
	}

	public static String getSetPTCommand(UDNode node, int type, int range) {
		return cmd(node, "pt/" + type + "/" + range);
	}

	public static String getSetIntervalCommand(UDNode node, int type, int seconds) {
		// E.g. type 1 (report power) every 60 seconds gives .../interval/1/60.
		return cmd(node, "interval/" + type + "/" + seconds);
	}

	public static String getSetTriggerCommand(UDNode node, int trigger) {
		return cmd(node, "trigger/" + trigger);
	}
}
