package com.torriren.insteon.client;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDDebug;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Raw INSTEON messages sent through the controller: the device specific command
 * InsteonConstants.INSTEON_DB_OPS_COMMAND ("DB"), node = the device address, option = STD
 * (standard message), EXT (extended message), EXTR (extended message whose extended reply is
 * awaited) or RAW (bytes handed to the modem as they are), flag = the message flags (0: the
 * controller's default), CDATA = the bytes, decimal and separated by spaces (cmd1 cmd2 [d1..d14]).
 * The controller answers with the device's reply:
 * &lt;DB&gt;&lt;cmd1&gt;n&lt;/cmd1&gt;&lt;cmd2&gt;n&lt;/cmd2&gt;[&lt;data&gt;d1 .. d14&lt;/data&gt;]&lt;/DB&gt;.
 */
public class InsteonEngineOps {
	/**
	 * An extended message always carries exactly this many data bytes, d1..d14.
	 */
	public static final int EXTENDED_DATA_LENGTH = 14;
	public static final int SET_ADDRESS_MSB = 0x28;
	public static final int PEEK = 0x2B;

	/**
	 * The reply of a device to one message
	 */
	public static class InsteonResponse {
		/**
		 * 0 when the reply has no cmd2 or it is not a number.
		 */
		int cmd2;
		ArrayList<Integer> data;

		public int getCmd2() {
			return cmd2;
		}

		/**
		 * @return the extended data of the reply (d1..d14), or null for a standard reply
		 */
		public ArrayList<Integer> getData() {
			return data;
		}

		/**
		 * @return the reply in the controller's answer, or null when it holds none
		 */
		public static InsteonResponse parse(String xml) {
			// Blank text is not parsed and gives no reply.
			if (xml == null || xml.trim().length() == 0)
				return null;
			XMLElement e = new XMLElement();
			try {
				// Unparsable XML is logged and treated as no reply.
				e.parseString(xml);
			} catch (Exception ex) {
				UDDebug.println("InsteonEngineOps: bad reply " + xml);
				return null;
			}
			InsteonResponse r = new InsteonResponse();
			boolean any = false;
			for (Object o : e.getChildren()) {
				XMLElement c = (XMLElement) o;
				// cmd1 only marks the reply as present; its value is not kept.
				if (c.getName().equals("cmd1")) {
					any = true;
				} else if (c.getName().equals("cmd2")) {
					r.cmd2 = toInt(c.getContent());
					any = true;
				} else if (c.getName().equals("data")) {
					// data alone does not count as a reply.
					r.data = toList(c.getContent());
				}
			}
			// Null unless cmd1 or cmd2 was present.
			return any ? r : null;
		}
	}

	private final UDProxyDevice device;

	public InsteonEngineOps(UDProxyDevice device) {
		this.device = device;
	}

	/**
	 * Sends a standard message
	 */
	public InsteonResponse sendCommand(String address, int cmd1, int cmd2) {
		return sendCommand(address, cmd1, cmd2, 0);
	}

	/**
	 * Sends a standard message with the given message flags
	 */
	public InsteonResponse sendCommand(String address, int cmd1, int cmd2, int flags) {
		ArrayList<Integer> bytes = new ArrayList<Integer>();
		// Masked to one byte: both -1 and 0x1FF are sent as 255.
		bytes.add(cmd1 & 0xff);
		bytes.add(cmd2 & 0xff);
		return send("STD", address, flags, bytes);
	}

	/**
	 * Sends an extended message and waits for the device's extended reply
	 */
	public InsteonResponse sendExtendedCommand(String address, int cmd1, int cmd2, int flags, ArrayList<Integer> data) {
		return sendExtendedCommand(address, cmd1, cmd2, flags, true, data);
	}

	/**
	 * Sends an extended message; data holds d1..d14 (missing bytes are sent as 0).
	 * 
	 * @param read true when the device answers with an extended reply (its data in the response)
	 */
	public InsteonResponse sendExtendedCommand(String address, int cmd1, int cmd2, int flags, boolean read,
			ArrayList<Integer> data) {
		ArrayList<Integer> bytes = new ArrayList<Integer>();
		bytes.add(cmd1 & 0xff);
		bytes.add(cmd2 & 0xff);
		// Entries past the fourteenth are dropped and missing ones sent as 0, each masked to one
		// byte.
		for (int i = 0; i < EXTENDED_DATA_LENGTH; i++)
			bytes.add(data != null && i < data.size() ? data.get(i) & 0xff : 0);
		return send(read ? "EXTR" : "EXT", address, flags, bytes);
	}

	/**
	 * Reads count bytes of the device's memory from memAddress on (set address MSB, then peek
	 * each byte).
	 * 
	 * @return the bytes read, null when the device did not answer
	 */
	public ArrayList<Integer> read(String address, int memAddress, int count) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		// -1 matches no real MSB, so the first byte always sets the address MSB.
		int msb = -1;
		// A count of 0 or less sends nothing and returns an empty list.
		for (int i = 0; i < count; i++) {
			int a = memAddress + i;
			// The MSB is set again only when a 256-byte page is crossed: 4 bytes from 0x0FE set
			// 0x00, peek FE and FF, set 0x01, peek 00 and 01.
			if ((a >> 8) != msb) {
				msb = a >> 8;
				// Any unanswered step aborts the whole read; bytes already read are dropped.
				if (sendCommand(address, SET_ADDRESS_MSB, msb & 0xff) == null)
					return null;
			}
			InsteonResponse r = sendCommand(address, PEEK, a & 0xff);
			if (r == null)
				return null;
			// The peeked byte comes back in cmd2.
			out.add(r.getCmd2());
		}
		return out;
	}

	/**
	 * Hands the bytes to the modem as they are (e.g. 0x02 0x61 group cmd1 cmd2: a scene command)
	 */
	public InsteonResponse sendRaw(ArrayList<Integer> data) {
		// A raw message has no address and flag 0.
		return send("RAW", null, 0, data);
	}

	private InsteonResponse send(String op, String address, int flags, ArrayList<Integer> bytes) {
		// Without a device every send gives null, the same as a missing reply.
		if (device == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (Integer b : bytes) {
			if (sb.length() > 0)
				sb.append(' ');
			// Decimal and separated by spaces, e.g. "43 0" for a peek of address byte 0.
			sb.append(b);
		}
		// The cast to char keeps only the low 16 bits of flags.
		Object reply = device.sendDeviceSpecific(InsteonConstants.INSTEON_DB_OPS_COMMAND, address, op, (char) flags, sb);
		// Any reply that is not a String, null included, means no reply.
		return reply instanceof String ? InsteonResponse.parse((String) reply) : null;
	}

	/**
	 * Null or bad text gives 0, so a garbled byte in the reply cannot throw.
	 */
	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Splits on whitespace; null gives an empty list, not null.
	 */
	static ArrayList<Integer> toList(String s) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		if (s == null)
			return l;
		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreTokens())
			l.add(toInt(st.nextToken()));
		return l;
	}
}
