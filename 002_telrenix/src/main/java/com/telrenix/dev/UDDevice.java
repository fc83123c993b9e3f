package com.telrenix.dev;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A device as the finder lists it: its uuid and description URL. find() looks for devices with
 * the UPnP search (SSDP M-SEARCH) and reads the description URL (LOCATION) of each answer.
 */
public class UDDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The system property naming the address ("host" or "host:port") the search is sent to instead
	 * of the standard multicast address.
	 */
	public static final String SEARCH_ADDRESS_PROPERTY = "udi.search.address";
	private static final String SSDP_ADDRESS = "239.255.255.250";
	private static final int SSDP_PORT = 1900;
	/**
	 * Devices answer within this many seconds; find waits one second more.
	 */
	private static final int MX_SECONDS = 2;

	private final String uuid;
	private final String descriptionURL;
	public String name = null;
	public boolean isManual = false;

	public UDDevice(String uuid, URL descriptionURL) {
		this(uuid, descriptionURL.toString());
	}

	private UDDevice(String uuid, String descriptionURL) {
		this.uuid = uuid;
		this.descriptionURL = descriptionURL;
	}

	public String getUUID() {
		return uuid;
	}

	public String getDescriptionURL() {
		return descriptionURL;
	}

	/**
	 * The device as the applet takes it: "uuid&descriptionURL".
	 */
	public String getLANDevice() {
		return getLANDevice(uuid, descriptionURL);
	}

	public static String getLANDevice(String uuid, String descriptionURL) {
		return uuid + "&" + descriptionURL;
	}

	/**
	 * Sends the search and collects the answers for MX + 1 seconds; each description URL once.
	 */
	public static ArrayList<UDDevice> find() {
		ArrayList<UDDevice> found = new ArrayList<UDDevice>();
		// A missing property falls back to the standard multicast address on port 1900.
		String target = System.getProperty(SEARCH_ADDRESS_PROPERTY, SSDP_ADDRESS);
		int colon = target.lastIndexOf(':');
		// The split is at the last colon, and only when it is past the first character; "host"
		// alone uses port 1900.
		String host = colon > 0 ? target.substring(0, colon) : target;
		int port = colon > 0 ? Integer.parseInt(target.substring(colon + 1)) : SSDP_PORT;
		// The HOST header always names the standard address, even when the search goes elsewhere.
		String search = "M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP_ADDRESS + ":" + SSDP_PORT
				+ "\r\nMAN: \"ssdp:discover\"\r\nMX: " + MX_SECONDS + "\r\nST: upnp:rootdevice\r\n\r\n";

		try (DatagramSocket socket = new DatagramSocket()) {
			byte[] b = search.getBytes(StandardCharsets.ISO_8859_1);
			socket.send(new DatagramPacket(b, b.length, new InetSocketAddress(host, port)));
			// (2 + 1) * 1000 = 3000 ms from the send.
			long end = System.currentTimeMillis() + (MX_SECONDS + 1) * 1000;
			// The buffer is reused for each answer; bytes past 2048 are lost.
			byte[] buf = new byte[2048];
			while (System.currentTimeMillis() < end) {
				// The timeout is taken afresh each round so the whole wait ends at end; 1 is the
				// least because 0 would mean wait forever.
				socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				UDDevice d = fromAnswer(new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1));
				// contains uses equals (URL and uuid), so a device that answers several times is
				// listed once.
				if (d != null && !found.contains(d))
					found.add(d);
			}
		} catch (Exception e) {
			// After an error, the devices found so far are still returned.
			e.printStackTrace();
		}
		return found;
	}

	/**
	 * A device from a search answer (LOCATION and USN headers), null if it is no answer.
	 */
	private static UDDevice fromAnswer(String answer) {
		// Only success answers count; other datagrams on the socket are skipped.
		if (!answer.startsWith("HTTP/1.1 200"))
			return null;
		String location = null;
		String usn = null;
		for (String line : answer.split("\r\n")) {
			// The split is at the first colon, so the colons of the URL stay in the value.
			int c = line.indexOf(':');
			if (c < 0)
				continue;
			String header = line.substring(0, c).trim();
			if (header.equalsIgnoreCase("LOCATION"))
				location = line.substring(c + 1).trim();
			else if (header.equalsIgnoreCase("USN"))
				usn = line.substring(c + 1).trim();
		}
		if (location == null)
			return null;
		// USN is "uuid:<id>::<search target>": the uuid is the part before "::".
		String id = usn == null ? null : usn.indexOf("::") > 0 ? usn.substring(0, usn.indexOf("::")) : usn;
		return new UDDevice(id, location);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UDDevice))
			return false;
		UDDevice d = (UDDevice) o;
		return descriptionURL.equals(d.descriptionURL) && (uuid == null ? d.uuid == null : uuid.equals(d.uuid));
	}

	@Override
	public int hashCode() {
		// Only the URL is hashed; devices equal by equals share it, so equal devices hash alike.
		return descriptionURL.hashCode();
	}

	@Override
	public String toString() {
		return name != null ? name : descriptionURL;
	}
}
