/*
 * Checks, with no device or window, the helpers the energy monitor and thermostat drivers rest on:
 * how a node's address turns into an index and an entry kind, how the REST paths are built, and
 * what the EM3 and Brultech configuration parsers read from XML. The test ends by checking which
 * RCS node types offer a schedule button. Each test builds its input in place and compares it with
 * fixed expected values.
 */
package com.telrenix.ui.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.brultech.BrultechConfig;
import com.telrenix.device.model.elec.EMonUtil;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.device.model.em3.EM3Config;
import com.telrenix.device.model.em3.EM3DeviceInfo;
import com.telrenix.ui.driver.rcs.RCSDeviceInfo;
import com.telrenix.ui.driver.rcs.U7CustomRCS;

import org.junit.Test;

/**
 * The rules the energy monitor drivers rest on: node addresses and index ranges, the REST requests,
 * and the configuration values the option dialogs show; the thermostat type that offers a schedule.
 */
public class DriverRulesTest {

	@Test
	public void nodeAddressesAndIndexRanges() {
		// Address "EM3 1" is index 1, and the test expects that index to be the main entry.
		UDNode main = new UDNode("EM3 1", "Meter");
		// The address keeps the main node's prefix and takes the new index: "EM3 1" with index 3
		// gives "EM3 3".
		assertEquals("EM3 3", EMonUtil.makeNodeAddress(main, 3));
		// An empty address gives null rather than a new address.
		assertNull(EMonUtil.makeNodeAddress(new UDNode("", "x"), 3));
		// A suffix that is not a number gives index -1.
		assertEquals(-1, EM3DeviceInfo.getNodeIndex(new UDNode("EM3 x", "x")));

		assertTrue(EM3DeviceInfo.getEntry(main).isMain());
		assertTrue(EM3DeviceInfo.getEntry(new UDNode("EM3 2", "r")).isRelay());
		// Index 5 is expected to be a channel of the main meter and not a relay.
		EM3DeviceInfo.Entry channel = EM3DeviceInfo.getEntry(new UDNode("EM3 5", "c"));
		assertTrue(channel.isChannel() && channel.isMainChannel() && !channel.isRelay());
		assertTrue(EM3DeviceInfo.getEntry(new UDNode("EM3 40", "t")).isTempSensor());
		// Index 69 is still a pulse counter and 70 is not, which pins down where that range ends.
		assertTrue(EM3DeviceInfo.getEntry(new UDNode("EM3 69", "p")).isPulseCounter());
		assertFalse(EM3DeviceInfo.getEntry(new UDNode("EM3 70", "p")).isPulseCounter());
	}

	@Test
	public void monitorRequestsCarryTheEncodedAddress() {
		UDNode node = new UDNode("BT1 2", "Clamp");
		// The space in "BT1 2" is encoded as %20 in the path, and the arguments follow as further
		// path segments.
		assertEquals("/rest/emon/BT1%202/config", EMonitorCommands.getConfigCommand(node));
		assertEquals("/rest/emon/BT1%202/ct/3/200", EMonitorCommands.getSetCTCommand(node, 3, 200));
		assertEquals("/rest/emon/BT1%202/interval/5/60", EMonitorCommands.getSetIntervalCommand(node, 5, 60));
	}

	@Test
	public void configurationValues() throws Exception {
		// The config is read from the XML text passed to the constructor.
		EM3Config em3 = new EM3Config("<config><option type=\"1\">4</option><option type=\"2\">1</option>"
				+ "<option type=\"4\">1500</option><interval type=\"3\">90</interval><realtime>true</realtime></config>");
		assertEquals("C", em3.getTempUnit());
		assertTrue(em3.isDebug() && em3.isRealtime() && !em3.isKyzMode());
		// Option type 4 holds 1500, which reads as a factor of 1.5, so the stored value is in
		// thousandths.
		assertEquals(1.5, em3.getPulseCountFactor(), 1e-9);
		assertEquals(90, em3.getTempReportInterval());
		// No interval is given for the power report, so it reads as 0.
		assertEquals(0, em3.getPowerReportInterval());
		// With no option type 1 in the config, the unit falls back to "F".
		assertEquals("F", new EM3Config("<config/>").getTempUnit());

		BrultechConfig bt = new BrultechConfig("<config><interval type=\"1\">8</interval><trigger>3</trigger>"
				+ "<ct index=\"2\" type=\"1\" range=\"200\"/><pt index=\"1\" type=\"0\" range=\"5\"/></config>");
		assertEquals(8, bt.getRealTimeInterval());
		assertEquals(3, bt.getTrigger());
		// The config has a ct only at index 2, so the first ct is null.
		assertNull(bt.getCt1());
		assertEquals(200, bt.getCt2().getRange());
		assertEquals(5, bt.getPt().getRange());
	}

	@Test
	public void onlyThermostatsOfferASchedule() {
		RCSDeviceInfo.initialize();
		// The two nodes differ only in address and in the first field of their type.
		XMLElement tstat = new XMLElement(), relay = new XMLElement();
		tstat.parseString("<node><address>RCS 1</address><type>5.9.1.0</type></node>");
		relay.parseString("<node><address>RCS 2</address><type>2.9.1.0</type></node>");
		// The check goes by the node's type as parsed from its XML; the null second argument is
		// passed as the test finds it.
		assertTrue(new U7CustomRCS().supportsScheduleButton(new UDNode(tstat, null)));
		assertFalse(new U7CustomRCS().supportsScheduleButton(new UDNode(relay, null)));
	}
}
