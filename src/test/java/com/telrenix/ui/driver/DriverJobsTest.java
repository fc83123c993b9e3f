/*
 * Checks the radio drivers' jobs: the first two tests run without a connected device, and the
 * others connect a StandIn device. Events given to a driver's event processor set its values,
 * which the top menu and the backup options read. A lock node's custom element sets its user list,
 * and menu actions are expected to send one command each to the device, as counted by the StandIn.
 * Tests that connect clear UDControlPoint.firstDevice and stop the device in finally, so the next
 * test starts with none.
 */
package com.telrenix.ui.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.Gui;
import com.telrenix.ui.StandIn;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.rcs.RCSProductDriver;
import com.telrenix.ui.driver.uyb.UYB;
import com.telrenix.ui.driver.uyb.UYBProductDriver;
import com.telrenix.ui.driver.uyb.UYBTopMenu;
import com.telrenix.ui.driver.uyz.IUserListManager;
import com.telrenix.ui.driver.uyz.UYZ;
import com.telrenix.ui.driver.uyz.UYZDoorLockUserSchedulePopupGeneric;
import com.telrenix.ui.driver.uyz.UYZProductDriver;
import com.telrenix.ui.driver.zwave.ZWaveProductDriver;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;

import java.awt.Window;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The radio drivers' jobs as the program joins them: device events set the dongle state the top
 * menu is built from, a lock's user list comes from its node, and the classic Z-Wave driver's
 * menu actions reach the device's Z-Wave service.
 */
public class DriverJobsTest {

	private static XMLElement xml(String s) {
		XMLElement e = new XMLElement();
		e.parseString(s);
		return e;
	}

	@Test
	public void zigbeeEventsDriveTheTopMenuAndBackupOptions() {
		UYB uyb = new UYB(null, null);
		// The values object is registered as a listener, so the events below reach it.
		uyb.eventProcessor.addEventListener(uyb.values);
		UYBTopMenu top = new UYBTopMenu(uyb);

		// With no event yet, the menu's first item reports the dongle as not responding.
		top.refreshDeviceMenuItems(null);
		assertEquals("ZMatter Zigbee dongle not responding", top.getDeviceMenu().getItem(0).getText());

		// A connected dongle with relaxdelay 7 and cbp set turns the first item into Add a Zigbee
		// Device and sets the dongle's values.
		uyb.eventProcessor.processEvent(null, "_27", "1.3", null,
				xml("<eventInfo><dongle connected=\"true\" relaxdelay=\"7\" cbp=\"true\"/></eventInfo>"));
		top.refreshDeviceMenuItems(null);
		assertEquals("Add a Zigbee Device", top.getDeviceMenu().getItem(0).getText());
		assertEquals(7, uyb.values.getDongle().getRelaxDelay());
		assertTrue(uyb.values.getDongle().isCbpDetect());

		uyb.eventProcessor.processEvent(null, "_27", "7.1", null,
				xml("<eventInfo><options><files zmatter=\"true\"/><dongle zmatter=\"true\"/></options></eventInfo>"));
		assertTrue(uyb.values.getBackupOptions().haveZMatterBackupFile());
		assertTrue(uyb.values.getBackupOptions().isZMatterConnected());
		// onDeviceMenuAction is expected to return false for an action with the UYZ prefix, which
		// is not this menu's own.
		assertFalse(top.onDeviceMenuAction("UYZ:TOP:INCLUDE", null));
	}

	@Test
	public void lockUserListComesFromTheNode() {
		UYZ uyz = new UYZ(null, null);
		IUserListManager users = new UYZDoorLockUserSchedulePopupGeneric(uyz,
				new UDNode(xml("<node><address>ZY002_1</address><custom flags=\"2\" val1=\"30\"/></node>"), null));
		assertEquals(30, users.getUsers().length);
		assertEquals(30, users.getUsers()[29].getUserNumber());
		assertFalse(users.supportsSchedule());

		// A node with no custom element falls back to 50 users.
		IUserListManager dflt = new UYZDoorLockUserSchedulePopupGeneric(uyz, new UDNode("ZY003_1", "Lock"));
		assertEquals(50, dflt.getUsers().length);
	}

	@Test
	public void classicZWaveMenuActionsReachTheDeviceAndLocksGetTheirOptions() throws Exception {
		StandIn stand = new StandIn("zmatter.zwave=false");
		try {
			stand.connect();
			ZWaveProductDriver zwave = new ZWaveProductDriver();
			// The action must be handled, returning true, and lead to exactly one SetNodeFreezeOff
			// call on the device.
			assertTrue(zwave.onDeviceMenuAction("ZWAVE:FREEZE:OFF", null));
			Gui.await("SetNodeFreezeOff sent", () -> stand.count("SetNodeFreezeOff") == 1);

			// Only the devtype differs between the two nodes: this one gets a properties dialog,
			// the other does not.
			UDNode lock = new UDNode(xml("<node><address>ZW002_1</address><devtype><gen>4.64.3</gen><mfg>59.1.1</mfg></devtype></node>"), null);
			assertTrue(zwave.getPropertiesDialogManager().supportsPropertiesDialog(null, lock));
			assertTrue(zwave.getPropertiesDialogManager().getPropertiesDialog(null, lock) != null);
			UDNode other = new UDNode(xml("<node><address>ZW003_1</address><devtype><gen>4.16.1</gen><mfg>1.1.1</mfg></devtype></node>"), null);
			assertFalse(zwave.getPropertiesDialogManager().supportsPropertiesDialog(null, other));
		} finally {
			// firstDevice is cleared so that later tests do not reach the stopped device.
			UDControlPoint.firstDevice = null;
			stand.stop();
		}
	}

	@Test
	public void linkErrorsAreShownAsErrors() throws Exception {
		StandIn stand = new StandIn();
		try {
			stand.connect();
			new ZWaveProductDriver();
			new UYZProductDriver();
			new UYBProductDriver();
			Gui.onEdt(() -> {}); // the UYZ link dialogs are made on the event thread
			UDControlPoint.getInstance().addUDModelChangeListener(UPnPClientApplet.client); // as the console's start does
			// Each code is sent as a _7 event to the control point; a label with the red Error
			// text for it must then be showing in some window.
			for (String code : new String[] { "4.3", "12.3", "14.3" }) {
				UDControlPoint.getInstance().deviceStateChanged(UDControlPoint.firstDevice, new UDIEventProcessor.Info(null, null, null),
						"_7", code, null, xml("<eventInfo>No answer " + code + "</eventInfo>"), false);
				String error = "<html><font color='RED'>Error: No answer " + code;
				int shown = 0;
				for (Window w : Window.getWindows())
					shown += Gui.all(w, JLabel.class, l -> error.equals(l.getText())).size();
				assertTrue(code, shown > 0);
			}
		} finally {
			UDControlPoint.getInstance().removeUDModelChangeListener(UPnPClientApplet.client);
			UDControlPoint.firstDevice = null;
			stand.stop();
		}
	}

	@Test
	public void linkLoadControllersStartsDiscovery() throws Exception {
		StandIn stand = new StandIn();
		try {
			stand.connect();
			// LC in the RCS link menu must be handled and send exactly one DiscoverNodes.
			assertTrue(new RCSProductDriver().onDeviceMenuAction("RCS:LINK:LC", null));
			Gui.await("DiscoverNodes sent", () -> stand.count("DiscoverNodes") == 1);
		} finally {
			UDControlPoint.firstDevice = null;
			stand.stop();
		}
	}
}
