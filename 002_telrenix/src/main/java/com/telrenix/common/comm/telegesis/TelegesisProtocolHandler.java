package com.telrenix.common.comm.telegesis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Talks AT commands to a Telegesis Zigbee router stick plugged into this computer. The stick is the
 * serial device named by the setting telegesis.port, else the first of /dev/ttyUSB0..3 and
 * /dev/ttyACM0..3 (its line settings are left as the system has them). Each command is sent as
 * one line and answered by lines up to "OK" or "ERROR:nn".
 */
public class TelegesisProtocolHandler {

	private BufferedReader in;
	private OutputStream out;

	/**
	 * False when no stick can be opened.
	 */
	public boolean open() {
		// A port given in the setting is the only one tried. Otherwise each listed device that
		// exists is tried in order.
		String port = System.getProperty("telegesis.port");
		for (String name : port != null ? new String[] { port } : new String[] { "/dev/ttyUSB0", "/dev/ttyUSB1",
				"/dev/ttyUSB2", "/dev/ttyUSB3", "/dev/ttyACM0", "/dev/ttyACM1", "/dev/ttyACM2", "/dev/ttyACM3" }) {
			File f = new File(name);
			if (!f.exists()) {
				continue;
			}
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "US-ASCII"));
				out = new FileOutputStream(f);
				// A plain AT answered with OK is what marks the port as a stick.
				if (command("AT")) {
					return true;
				}
			} catch (IOException e) {
			}
			// Closed before the next candidate, whether opening failed or AT was refused.
			close();
		}
		return false;
	}

	public void close() {
		// Failures while closing are ignored, and both streams are set to null in any case.
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
		}
		in = null;
		out = null;
	}

	/**
	 * Sends one command; true when the stick answers OK. The last answer line before it is kept in
	 * lastReply.
	 */
	boolean command(String cmd) throws IOException {
		out.write((cmd + "\r").getBytes("US-ASCII"));
		out.flush();
		String line;
		// Reads until OK or ERROR. Blank lines and the echo of the command are not taken as the
		// reply.
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.equals("OK")) {
				return true;
			}
			if (line.startsWith("ERROR")) {
				return false;
			}
			if (line.length() > 0 && !line.equals(cmd)) {
				lastReply = line;
			}
		}
		// The stream ended before OK or ERROR.
		throw new IOException("Zigbee router closed the connection");
	}

	String lastReply;

	/**
	 * True when the router is in a network (its network info is not "NoPAN").
	 */
	public boolean queryNetwork() throws IOException {
		// Cleared first so that a reply to an earlier command cannot count.
		lastReply = null;
		return command("AT+N") && lastReply != null && !lastReply.contains("NoPAN");
	}

	public boolean leaveNetwork() throws IOException {
		return command("AT+DASSL");
	}

	public boolean factoryReset() throws IOException {
		return command("AT&F");
	}

	/**
	 * Writes the brand's profile and device ids (registers 48 and 49).
	 */
	public boolean setUDIBrand() throws IOException {
		return setRegister("48", "EF26", false) && setRegister("49", "FF26", false);
	}

	public boolean setChannelMask(int mask) throws IOException {
		// The mask is written as at least four upper-case hex digits, so 0x1FFE becomes "1FFE".
		return setRegister("00", String.format("%04X", mask), false);
	}

	/**
	 * A null key (none given) leaves the router's own.
	 */
	public boolean setLinkKey(String key) throws IOException {
		// A key is written as given, followed by the password when one is set.
		return key == null || setRegister("09", key, true);
	}

	public boolean setNetworkKey(String key) throws IOException {
		return key == null || setRegister("08", key, true);
	}

	public boolean setPANID(String panID) throws IOException {
		return panID == null || setRegister("03", panID, false);
	}

	/**
	 * Writes register reg (hex); a protected register takes the password of the setting
	 * telegesis.password after the value.
	 */
	public boolean setRegister(String reg, String value, boolean isProtected) throws IOException {
		String password = System.getProperty("telegesis.password");
		// Gives ATS<reg>=<value>, with ":" and the password only when the register is protected
		// and the setting exists.
		return command("ATS" + reg + "=" + value + (isProtected && password != null ? ":" + password : ""));
	}

	/**
	 * Joins the coordinator's network.
	 */
	public boolean joinNetwork() throws IOException {
		return command("AT+JN");
	}
}
