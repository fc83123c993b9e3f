package com.telrenix.ui.modules.net;

import com.telrenix.client.ui.UDClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: the stand-in device (stubs/device) run on free ports, the console's device connected
 * and logged in to it as the console connects it, and the few ways a test uses the console's
 * windows (found by title, components by type, buttons by text).
 */
public class NetStandIn {
	public static final String TYPE = "urn:telrenix-com:device:Controller:1";
	public static final String UUID = "uuid:0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0";
	public final int port, ssdp;
	public final UDProxyDevice device;
	private final Process process;

	public NetStandIn() throws Exception {
		this(true);
	}

	/** With connect, the console's device is connected and logged in, without the console's windows. */
	public NetStandIn(boolean connect) throws Exception {
		try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(0)) {
			port = s.getLocalPort();
			ssdp = d.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/device/StandInDevice.java", "port=" + port, "ssdp.port=" + ssdp)
				.redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		for (String line; !(line = r.readLine()).startsWith("Stand-in controller on");)
			;
		Thread t = new Thread(() -> {
			try {
				while (r.readLine() != null)
					;
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		if (!connect) {
			device = null;
			return;
		}
		device = new UDProxyDevice(UUID, "http://127.0.0.1:" + port + "/desc", null);
		if (!device.configure() || !device.authenticate("admin", "admin"))
			throw new IllegalStateException("cannot log in to the stand-in");
		device.isOnline = true;
		UDControlPoint.firstDevice = device;
		UDControlPoint.devices.put(device.uuid, device);
		device.refreshNodes();
		new UDClientApplet();
	}

	/** The bare payload the device answers to the action, or null on an error status. */
	public String soap(String action, String args) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/services").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes()));
			try (OutputStream o = c.getOutputStream()) {
				o.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:" + action + " xmlns:u=\"x\">"
						+ args + "</u:" + action + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
			}
			return c.getResponseCode() != 200 ? null : new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public String file(String name) {
		return soap("GetSysConf", "<name>" + name + "</name>");
	}

	public void stop() {
		process.destroy();
	}

	/** Waits until the supplier gives something other than null or false. */
	public static <T> T await(String what, Supplier<T> s) {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			T t = s.get();
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The showing window whose title holds the text. */
	public static Window window(String title) {
		return await("window " + title, () -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && t != null && t.contains(title))
					return w;
			}
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> p) {
		List<T> list = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && p.test((T) k))
				list.add((T) k);
			if (k instanceof Container)
				list.addAll(all((Container) k, type, p));
		}
		return list;
	}

	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		return await(type.getSimpleName(), () -> all(c, type, p).isEmpty() ? null : all(c, type, p).get(0));
	}

	public static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	public static void selectTab(Container c, String title) {
		JTabbedPane t = find(c, JTabbedPane.class, p -> p.indexOfTab(title) >= 0);
		onEdt(() -> t.setSelectedIndex(t.indexOfTab(title)));
	}

	/** Chooses the item on the path of the menu bar's menu, as the user does. */
	public static void menu(JFrame frame, String menu, String item) {
		JMenu m = find(frame.getJMenuBar(), JMenu.class, x -> menu.equals(x.getText()));
		onEdt(m::doClick);
		JMenuItem i = await(item, () -> {
			for (Component c : m.getMenuComponents())
				if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
			return null;
		});
		onEdt(() -> m.getPopupMenu().setVisible(false));
		SwingUtilities.invokeLater(i::doClick);
	}

	/** Clicks later on the event thread, so a modal dialog the click opens does not block the test. */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void click(Container c, String text) {
		click(button(c, text));
	}
}
