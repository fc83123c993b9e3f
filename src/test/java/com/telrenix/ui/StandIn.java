package com.telrenix.ui;

import com.telrenix.client.ui.UDClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Test helper: the stand-in device (stubs/device) run as a subprocess on free ports, the actions
 * it was sent (it prints "[stand-in] Action"), a plain SOAP call to it that shows the device's
 * side of a job, and the console connected to it: its device alone, or the whole console.
 */
public class StandIn {
	public static final String TYPE = "urn:telrenix-com:device:Controller:1";
	public static final String UUID = "uuid:0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0";
	public final int port, ssdpPort;
	public String password = "admin";
	private final String[] settings;
	private final List<String> lines = new ArrayList<String>();
	private Process process;

	public StandIn(String... settings) throws Exception {
		// Both ports come free from the system and are closed at once, so the device can bind
		// them; they stay the same across restarts.
		try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(0)) {
			port = s.getLocalPort();
			ssdpPort = d.getLocalPort();
		}
		this.settings = settings;
		restart();
	}

	/** Starts the device (again, with the state of its data files) on the same ports. */
	public void restart() throws Exception {
		// The device runs from its source file with the test's own Java.
		List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "stubs/device/StandInDevice.java", "port=" + port, "ssdp.port=" + ssdpPort));
		cmd.addAll(List.of(settings));
		// Error output is merged into the standard output, so the one reader drains both and
		// nothing blocks the device.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		// Blocks until the start line; lines before it are dropped and never counted.
		while ((line = r.readLine()) != null && !line.startsWith("Stand-in controller on"))
			;
		if (line == null)
			throw new IllegalStateException("stand-in did not start");
		// A started device takes the default password again.
		password = "admin";
		// The rest of the output is read on a daemon thread, so reading never stops the test's JVM
		// from ending.
		Thread t = new Thread(() -> {
			try {
				for (String l; (l = r.readLine()) != null;) {
					synchronized (lines) {
						lines.add(l);
					}
					// Run with -Dstandin.echo=true to see the device's output.
					if (Boolean.getBoolean("standin.echo"))
						System.out.println(l);
				}
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** How often the device was sent the action. */
	public int count(String action) {
		// The reader thread adds to the list, so reads take the same lock.
		synchronized (lines) {
			// Only exact lines count, and the list is never cleared, so the count includes actions
			// sent before a restart.
			return (int) lines.stream().filter(l -> l.equals("[stand-in] " + action)).count();
		}
	}

	/** The bare payload the device answers to the action, or null on an error status. */
	public String soap(String action, String args) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/services").openConnection();
			c.setDoOutput(true);
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			// Basic authentication as admin with the current password.
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes()));
			try (OutputStream o = c.getOutputStream()) {
				o.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action
						+ " xmlns:u=\"urn:telrenix-com:service:Controller:1\">" + args + "</u:" + action + "></s:Body></s:Envelope>")
						.getBytes(StandardCharsets.UTF_8));
			}
			// Any status but 200 gives null; a failed connection throws instead.
			if (c.getResponseCode() != 200)
				return null;
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** As soap, but "" on an error status or when the device cannot be reached (while it is frozen). */
	public String reply(String action, String args) {
		try {
			String s = soap(action, args);
			return s == null ? "" : s;
		} catch (Exception e) {
			return "";
		}
	}

	/** The device's file (GetSysConf), or null. */
	public String file(String name) {
		return soap("GetSysConf", "<name>" + name + "</name>");
	}

	/** The console's device connected and logged in as the console connects it, without the console's windows. */
	public UDProxyDevice connect() {
		// The device is put where the console looks it up: firstDevice and the devices by uuid.
		UDProxyDevice device = new UDProxyDevice(UUID, "http://127.0.0.1:" + port + "/desc", null);
		if (!device.configure() || !device.authenticate("admin", password))
			throw new IllegalStateException("cannot log in to the stand-in");
		device.isOnline = true;
		UDControlPoint.firstDevice = device;
		UDControlPoint.devices.put(device.uuid, device);
		device.refreshNodes();
		new UDClientApplet();
		return device;
	}

	/**
	 * The console started by its main on the device (its state files in a directory of their own),
	 * logged in, the licence agreed, the update check's message closed.
	 */
	public void startConsole() throws Exception {
		// A new temporary directory per start, so no state files from earlier runs are read; the
		// property holds for the whole JVM.
		System.setProperty("java.io.tmpdir", Files.createTempDirectory("console").toString());
		// Discovery and the update check are pointed at the device's own ports.
		System.setProperty("udi.search.address", "127.0.0.1:" + ssdpPort);
		System.setProperty("udi.autoupdate.url", "http://127.0.0.1:" + port + "/auto_update/updates_config");
		UDClientApplet.main(new String[] { TYPE, UUID, "http://127.0.0.1:" + port + "/desc" });
		Gui.login("admin", password);
		// These dialogs come in this order, each answered before the next shows.
		Gui.click(Gui.window("License Agreement"), "Agree");
		Gui.click(Gui.window("AutoUpdate Status"), "OK");
	}

	/** Freezes the device (it answers nothing and sends no event) or lets it go on. */
	public void freeze(boolean frozen) throws Exception {
		// The kill command suspends or resumes the process; while suspended, connections to it
		// hang until their timeouts.
		new ProcessBuilder("kill", frozen ? "-STOP" : "-CONT", Long.toString(process.pid())).start().waitFor();
	}

	public void stop() throws Exception {
		process.destroyForcibly(); // a frozen device ends too
		process.waitFor();
	}
}
