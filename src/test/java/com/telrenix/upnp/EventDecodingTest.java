/*
 * Feeds events straight into UDControlPoint.deviceStateChanged for a device that has no network
 * link. Each test then checks both the model changes and the IModelChangeListener calls. setUp
 * registers a proxy listener that turns each call into a string: the method name followed by each
 * argument after the first, in short form. tearDown removes that listener, plus the scene 30001
 * and folder 30002 that nodeEventsChangeTheModel adds to the control point's static maps, so the
 * singleton carries none of them into other tests. The event helper always passes the same Info
 * and false.
 */
package com.telrenix.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.device.model.elec.oadr.OpenADRState;

import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * How UDControlPoint decodes the events a device hands it (UDProxyDevice calls deviceStateChanged
 * for every event it reads): each event id to its listener call and model change.
 */
public class EventDecodingTest {

	static final String LAMP = "3A 3B 3C 1";
	/**
	 * The singleton: its groups and folders maps are static and shared, hence the cleanup in
	 * tearDown.
	 */
	final UDControlPoint cp = UDControlPoint.getInstance();
	final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	UDProxyDevice dev;
	IModelChangeListener listener;

	@Before
	public void setUp() {
		// A device built on the control point alone, with only a uuid and one node, so events can
		// name LAMP without any node loading.
		dev = new UDProxyDevice(cp);
		dev.uuid = "uuid:decoding";
		dev.nodes.put(LAMP, new UDNode(LAMP, "Lamp"));
		listener = (IModelChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IModelChangeListener.class }, (p, m, args) -> {
					if (m.getDeclaringClass() == Object.class)
						return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
					StringBuilder sb = new StringBuilder(m.getName());
					// Starts at index 1, so the first argument never appears in the recorded
					// string.
					for (int i = 1; args != null && i < args.length; i++) {
						Object a = args[i];
						// Nodes show as their address, controls as their name, XML as its tag
						// name, Info as info, a Character as its code number, and anything else by
						// toString, as in onTriggerStatus 2 eventInfo.
						sb.append(' ').append(a instanceof UDNode ? ((UDNode) a).address : a instanceof UDControl ? ((UDControl) a).name
								: a instanceof XMLElement ? ((XMLElement) a).getTagName()
								: a instanceof UDIEventProcessor.Info ? "info" : a instanceof Character ? (int) (Character) a : a);
					}
					calls.add(sb.toString());
					return null;
				});
		cp.addUDModelChangeListener(listener);
	}

	@After
	public void tearDown() {
		cp.removeUDModelChangeListener(listener);
		UDControlPoint.groups.remove("30001");
		UDControlPoint.folders.remove("30002");
	}

	void event(String control, String action, String node, String eventInfo) {
		XMLElement e = new XMLElement();
		// A null eventInfo still gives an empty eventInfo element, never a missing one.
		e.parseString("<eventInfo>" + (eventInfo == null ? "" : eventInfo) + "</eventInfo>");
		// Every event carries the same Info built from 100, null and On; that 100 is the unit id
		// the ST check below reads back.
		cp.deviceStateChanged(dev, new UDIEventProcessor.Info("100", null, "On"), control, action, node, e, false);
	}

	String last() {
		// Null when nothing has been recorded, so a missing call fails the equals check instead of
		// throwing.
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	@Test
	public void eventIdsReachTheirListenerCalls() {
		final List<String> processed = new ArrayList<String>();
		// A processor that claims only _19; its events must not reach the listener, which the
		// unchanged call count below checks.
		cp.registerEventProcessor("TestWebServices", new UDIEventProcessor() {
			public boolean isOurEvent(String eid) {
				return eid.equals("_19");
			}

			public void processEvent(UDProxyDevice d, String cid, String value, String node, XMLElement xml) {
				processed.add(cid + " " + value);
			}

			public void addEventListener(UDIEventListener l) {
			}

			public void removeEventListener(UDIEventListener l) {
			}
		});

		event("ST", "255", LAMP, null);
		assertEquals("255", dev.getNode(LAMP).getAction("ST"));
		assertEquals("100", dev.getNode(LAMP).getActionInfo("ST").getUomId());
		// One ST event gives two onModelChanged calls, the first with the Info argument and the
		// second without it.
		assertEquals("[onModelChanged info ST 255 " + LAMP + ", onModelChanged ST 255 " + LAMP + "]", calls.toString());

		event("_1", "2", null, "<key>k</key>");
		assertEquals("onTriggerStatus 2 eventInfo", last());
		event("_2", "7", null, null);
		assertEquals("onDeviceSpecific 7 null eventInfo", last());
		event("_4", "5", null, "<status>1</status>");
		assertEquals("onSystemConfigChanged 5 eventInfo", last());
		// For _6 the listener gets the eventInfo text (the URL) ahead of the action value.
		event("_6", "1", null, "https://example.invalid/x");
		assertEquals("onInternetAccessUpdated https://example.invalid/x 1", last());
		event("_7", "1", null, "Writing");
		assertEquals("onProgress 1 eventInfo", last());
		event("_20", "2", null, null);
		assertEquals("onLinkerEvent 2 eventInfo", last());
		// systemStatus and upgradeStatus are called directly, not through an event id.
		cp.systemStatus(dev, "1");
		assertEquals("onSystemStatus 1", last());
		cp.upgradeStatus(dev, "3");
		assertEquals("onUpgradeStatus 3", last());

		// The count is taken before the _19 event: the registered processor receives it as cid and
		// value, and no listener call is added.
		int n = calls.size();
		event("_19", "3.2", null, null);
		assertEquals(n, calls.size());
		assertEquals("[_19 3.2]", processed.toString());
	}

	@Test
	public void demandResponseEventsReachTheElectricityListeners() throws Exception {
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		IElectricityListener l = (IElectricityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IElectricityListener.class }, (p, m, args) -> {
					if (m.getDeclaringClass() == Object.class)
						return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : "l";
					// Only the first argument is decoded: an OpenADRState prints its fields, any
					// other argument prints as is, and a call with no arguments adds only its
					// name.
					OpenADRState s = args != null && args[0] instanceof OpenADRState ? (OpenADRState) args[0] : null;
					heard.add(m.getName() + (s != null ? " " + s.status + " " + s.mode + " " + s.basePrice + " " + s.currentPrice
							+ " " + s.startTime + " " + s.isProfile1() : args == null ? "" : " " + args[0]));
					return null;
				});
		cp.addElectricityListener(l);
		try {
			// Action 1 carries the whole state; the times come back as the text sent, and profile
			// 0 reads as isProfile1 true.
			event("_10", "1", null, "<status>Active</status><mode>moderate</mode><basePrice>12</basePrice><currentPrice>32</currentPrice>"
					+ "<startTime>2024/06/01 02:00:00 PM</startTime><endTime>2024/06/01 04:00:00 PM</endTime><profile>0</profile>");
			// Action 3 gives onFYPStatus true, and action 2 gives onOpenADRError with no argument.
			event("_10", "3", null, "<active>true</active>");
			event("_10", "2", null, null);
			// Waiting for an empty task on the event queue lets calls queued there earlier finish
			// before heard is read.
			EventQueue.invokeAndWait(() -> {
			});
			assertEquals("[onOpenADRStatus Active moderate 12 32 2024/06/01 02:00:00 PM true, onFYPStatus true, onOpenADRError]",
					heard.toString());
		} finally {
			cp.removeElectricityListener(l);
		}
	}

	@Test
	public void nodeEventsChangeTheModel() {
		// ND adds the node from the node element in eventInfo, under the address the event names.
		event("_3", "ND", "3A 3B 3D 1", "<node flag=\"128\"><address>3A 3B 3D 1</address><name>Fan</name></node>");
		assertEquals("Fan", dev.getNode("3A 3B 3D 1").name);
		assertEquals("onNewNode 3A 3B 3D 1", last());
		event("_3", "NN", "3A 3B 3D 1", "<newName>Ceiling Fan</newName>");
		assertEquals("Ceiling Fan", dev.getNode("3A 3B 3D 1").name);
		assertEquals("onNodeRenamed 3A 3B 3D 1", last());
		event("_3", "EN", LAMP, "<enabled>false</enabled>");
		assertFalse(dev.getNode(LAMP).isEnabled);
		assertEquals("onNodeEnabled " + LAMP + " false", last());
		// NE marks the node as in error; CE clears that and reports onNodeErrorCleared.
		event("_3", "NE", LAMP, null);
		assertTrue(dev.getNode(LAMP).isInError());
		event("_3", "CE", LAMP, null);
		assertFalse(dev.getNode(LAMP).isInError());
		assertEquals("onNodeErrorCleared " + LAMP, last());

		event("_3", "FD", "30002", "<folder><address>30002</address><name>Upstairs</name></folder>");
		assertEquals("onNewFolder 30002", last());
		// PC moves LAMP under folder 30002; the parent type travels as an attribute in eventInfo.
		event("_3", "PC", LAMP, "<parent type=\"3\">30002</parent>");
		assertEquals("30002", dev.getNode(LAMP).parent);
		assertEquals("onNodeParentChanged " + LAMP + " 30002", last());
		event("_3", "FN", "30002", "<newName>First floor</newName>");
		assertEquals("First floor", UDControlPoint.folders.get("30002").name);

		// GD adds scene 30001 with no members; MV then makes LAMP a member with link type 16, so
		// getNodeGroups finds one scene.
		event("_3", "GD", "30001", "<group flag=\"4\"><address>30001</address><name>Night</name><members/></group>");
		assertEquals("onNewGroup 30001", last());
		event("_3", "MV", "30001", "<movedNode>" + LAMP + "</movedNode><linkType>16</linkType>");
		assertEquals("onNodeMoved " + LAMP + " 30001 16", last());
		assertEquals(1, UDControlPoint.getNodeGroups(LAMP, dev).size());
		// RG takes LAMP out again, so it is in no scene.
		event("_3", "RG", "30001", "<removedNode>" + LAMP + "</removedNode>");
		assertEquals(0, UDControlPoint.getNodeGroups(LAMP, dev).size());
		event("_3", "GN", "30001", "<newName>Late night</newName>");
		assertEquals("Late night", UDControlPoint.groups.get("30001").name);
		// GR and FR remove the scene and the folder from the static maps before tearDown removes
		// them again.
		event("_3", "GR", "30001", null);
		assertNull(UDControlPoint.groups.get("30001"));
		assertEquals("onGroupRemoved 30001", last());
		event("_3", "FR", "30002", null);
		assertNull(UDControlPoint.folders.get("30002"));

		// SN and SC start and stop discovery mode; neither event names a node.
		event("_3", "SN", null, null);
		assertTrue(dev.isDeviceInDiscoveryMode());
		event("_3", "SC", null, null);
		assertFalse(dev.isDeviceInDiscoveryMode());
		assertEquals("onNodeDiscoveryStopped", last());
		// NR drops the node that ND added earlier, leaving only LAMP.
		event("_3", "NR", "3A 3B 3D 1", null);
		assertNull(dev.getNode("3A 3B 3D 1"));
		assertEquals("onNodeRemoved 3A 3B 3D 1", last());
	}
}
