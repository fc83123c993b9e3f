/*
 * Keeps the first space-separated token of the node address and appends the channel, so "A1 3"
 * with channel 7 gives "A1 7". A null node or a blank address gives null.
 */
package com.telrenix.device.model.elec;

import com.telrenix.device.model.UDNode;

import java.util.StringTokenizer;

public class EMonUtil {
	
	public static String makeNodeAddress(UDNode node, int channel) {
		if (node == null) 
			return null;
		StringTokenizer st = new StringTokenizer(node.address, " ");
		String zone = null;
		try {
			zone = st.nextToken();
			return String.format("%s %d", zone, channel);
		} catch(Exception e) {
			return null;
		}
	}
}
