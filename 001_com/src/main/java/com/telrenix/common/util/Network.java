package com.telrenix.common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Network {

	private Network() {
	}

	/**
	 * True for a dotted IPv4 address of four numbers 0..255, e.g. "192.168.0.10" or a mask
	 * "255.255.255.0".
	 */
	public static boolean isValidIP(String ip) {
		if (ip == null)
			return false;
		// A limit of -1 keeps trailing empty parts: "1.2.3." gives four parts, the last one empty,
		// and fails.
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String p : parts) {
			// The length and digit checks keep parseInt in range and reject signs; leading zeros
			// pass, e.g. "010" counts as 10.
			if (p.isEmpty() || p.length() > 3 || !p.chars().allMatch(Character::isDigit))
				return false;
			if (Integer.parseInt(p) > 255)
				return false;
		}
		return true;
	}

	/**
	 * This computer's IPv4 address on its LAN: the first address of an active, non-loopback
	 * interface; the local host's own address if there is none. Nothing is sent on the network.
	 */
	public static InetAddress getLocalHostAddress() {
		try {
			// getNetworkInterfaces may return null; Collections.list then throws, and the fallback
			// is used.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet4Address && !a.isLoopbackAddress())
						return a;
				}
			}
		} catch (Exception e) {
			// fall back below
		}
		try {
			return InetAddress.getLocalHost();
		} catch (Exception e) {
			// The last resort, so the result is never null.
			return InetAddress.getLoopbackAddress();
		}
	}
}
