/*
 * Runs the console's device link against a StandIn server on loopback. The class setup points the
 * UPnP search at the server's SSDP port through a system property. It also registers one proxy
 * listener that records the name of each IModelChangeListener call in the shared calls list. Tests
 * then find or build a UDProxyDevice and configure, authenticate and subscribe in that order. They
 * use Gui.await to wait for effects of events that arrive on other threads. The first test works
 * through the UDControlPoint singleton and its static maps, whose state outlives the test.
 */
package com.telrenix.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrenix.dev.UDDevice;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.Gui;
import com.telrenix.ui.StandIn;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The link to the device, with the stand-in device (stubs/device) running: search, description,
 * configuration, login, nodes, subscription and events, as the console joins UDControlPoint and
 * UDProxyDevice.
 */
public class DeviceLinkTest {

	/**
	 * The node the first test commands; the test expects the loaded node at this address to be
	 * named Kitchen Light.
	 */
	static final String DIMMER = "1A 2B 3C 1";
	static StandIn standIn;
	static int port;
	/**
	 * Synchronized because listener calls arrive on event threads while the test thread reads the
	 * list; only the first test clears it.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = new StandIn();
		port = standIn.port;
		// Set before any search, so UDDevice.find looks for devices at the StandIn's UDP port on
		// loopback.
		System.setProperty(UDDevice.SEARCH_ADDRESS_PROPERTY, "127.0.0.1:" + standIn.ssdpPort);
		UDControlPoint.getInstance().addUDModelChangeListener((IModelChangeListener) Proxy.newProxyInstance(
				IModelChangeListener.class.getClassLoader(), new Class<?>[] { IModelChangeListener.class },
				(p, m, args) -> {
					// Object methods are answered here so the control point can compare and hash
					// the listener: it equals only itself and hashes to 0.
					if (m.getDeclaringClass() == Object.class)
						return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
					// Records the method name, plus the node address when the fourth argument is a
					// UDNode, as in onModelChanged 1A 2B 3C 1.
					calls.add(m.getName() + (args != null && args.length > 3 && args[3] instanceof UDNode
							? " " + ((UDNode) args[3]).address : ""));
					return null;
				}));
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.stop();
	}

	@Test
	public void findsLogsInLoadsNodesAndFollowsCommands() throws Exception {
		// calls is static and the listener stays registered, so calls made by earlier tests are
		// dropped before anything is counted.
		calls.clear();
		ArrayList<UDDevice> found = UDDevice.find();
		assertEquals(1, found.size());
		UDDevice d = found.get(0);
		assertEquals("http://127.0.0.1:" + port + "/desc", d.getDescriptionURL());

		UDControlPoint.getInstance().addDevices(d.getLANDevice(), new URL(d.getDescriptionURL()));
		UDProxyDevice dev = UDControlPoint.firstDevice;
		assertEquals(d.getUUID(), dev.uuid);
		assertEquals("Stand-in Controller", dev.getFriendlyName());
		assertTrue(dev.isOnline);
		// Adding the device gives onNewDevice and onDeviceOnLine once each; counting occurrences
		// also catches a duplicate call.
		assertEquals(1, Collections.frequency(calls, "onNewDevice"));
		assertEquals(1, Collections.frequency(calls, "onDeviceOnLine"));
		UDControlPoint.getInstance().onLine(dev); // as the life monitor does every 5 s: no new call
		assertEquals(1, Collections.frequency(calls, "onDeviceOnLine"));

		assertTrue(dev.authenticate("admin", "admin"));
		assertTrue(dev.refreshNodes());
		assertEquals("Kitchen Light", dev.getNode(DIMMER).name);
		assertEquals("Evening", UDControlPoint.groups.get("20001").name);
		assertEquals("00:00:00:00", UDControlPoint.getRootDeviceGroupAddress(dev));
		assertEquals("Downstairs", UDControlPoint.folders.get("10001").name);

		// Set before ensureSubscription, so the subscription it makes uses this mode.
		dev.setReuseSocketForSubscription(true);
		assertTrue(dev.ensureSubscription());
		// refreshDeviceStatus returns 1, and the status events arrive asynchronously, hence the
		// wait for ST 0.
		assertEquals(1, dev.refreshDeviceStatus());
		UDNode dimmer = dev.getNode(DIMMER);
		Gui.await("the status", () -> "0".equals(dimmer.getAction("ST")));

		// DON with 128 sets the dimmer's level; the wait below needs both the new ST and an
		// onModelChanged call for the dimmer.
		assertTrue(dev.submitUDMLRequest("DON", "128", DIMMER, (char) 0xFFFB));
		Gui.await("the new status", () -> "128".equals(dimmer.getAction("ST")) && calls.contains("onModelChanged " + DIMMER));
		// The unit id of the status event, 100, is kept with the action.
		assertEquals("100", dimmer.getActionInfo("ST").getUomId());

		// a new scene: the control point picks its address, the device's event adds it
		assertTrue(UDControlPoint.addGroup("Night", (char) 4));
		Gui.await("the scene", () -> UDControlPoint.groups.containsKey("1") && "Night".equals(UDControlPoint.groups.get("1").name));
		assertTrue(UDControlPoint.removeGroup("1"));
		Gui.await("the scene removed", () -> !UDControlPoint.groups.containsKey("1"));

		// a command the stand-in does not know fails, and changes nothing
		assertFalse(dev.submitUDMLRequest("XYZ", "1", DIMMER, (char) 0xFFFB));
		assertEquals("128", dimmer.getAction("ST"));
	}

	@Test(timeout = 60000)
	public void refusesWrongPassword() throws Exception {
		// Built directly from the description URL rather than through addDevices.
		UDProxyDevice dev = new UDProxyDevice(null, "http://127.0.0.1:" + port + "/desc", UDControlPoint.getInstance());
		assertTrue(dev.configure());
		assertFalse(dev.authenticate("admin", "wrong"));
		assertFalse(dev.isAuthenticated);
		assertNull(dev.getSystemOptions()); // not logged in: refused
		dev.onLine();
		dev.subscribeToEvents(true); // Subscribe is refused: the call returns all the same
		// A refused Subscribe leaves no subscription id; logging in afterwards works without
		// another configure.
		assertNull(dev.getSubscriptionID());
		assertTrue(dev.authenticate("admin", "admin"));
		assertNotNull(dev.getSystemOptions());
	}

	@Test
	public void dropsEventsOfAnotherSubscription() throws Exception {
		UDProxyDevice dev = new UDProxyDevice(null, "http://127.0.0.1:" + port + "/desc", UDControlPoint.getInstance());
		assertTrue(dev.configure());
		dev.onLine();
		assertTrue(dev.authenticate("admin", "admin"));
		// A node put straight into the device's map, so its ST can be checked without loading the
		// nodes.
		dev.nodes.put("2C 4D 5F 1", new UDNode("2C 4D 5F 1", "Garage Outlet"));
		dev.setReuseSocketForSubscription(true);
		assertTrue(dev.ensureSubscription());
		dev.clearSubscriptionID(); // events now carry an SID this device does not hold
		// DOF is accepted, but any event it causes carries an SID the device no longer holds, so
		// after a second the node still has no ST.
		assertTrue(dev.submitUDMLRequest("DOF", null, "2C 4D 5F 1", (char) 0xFFFB));
		Thread.sleep(1000);
		assertNull(dev.getNode("2C 4D 5F 1").getAction("ST"));
	}

	@Test
	public void heartbeatKeepsDeviceOnLine() throws Exception {
		// A separate StandIn with heartbeat=1, so the test does not wait on the shared server's
		// heartbeat interval.
		StandIn own = new StandIn("heartbeat=1");
		try {
			UDProxyDevice dev = new UDProxyDevice(null, "http://127.0.0.1:" + own.port + "/desc", UDControlPoint.getInstance());
			assertTrue(dev.configure());
			UDControlPoint.getInstance().onLine(dev);
			assertTrue(dev.authenticate("admin", "admin"));
			dev.setReuseSocketForSubscription(true);
			assertTrue(dev.ensureSubscription());
			Thread.sleep(6000); // the life monitor has checked at least once: heartbeats came every second
			assertTrue(dev.isOnline);
			own.stop(); // no more heartbeats: after their 2 s the device is off line
			Gui.await("off line", () -> !dev.isOnline);
		} finally {
			// Runs even when an assertion fails, so the server is stopped on every path; on
			// success this is the second stop call.
			own.stop();
		}
	}
}
