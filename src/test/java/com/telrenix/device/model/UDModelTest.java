/*
 * Checks two model paths through a test device. The first parses a nodes document into nodes,
 * folders and scenes, with their parents, members and controller roles. The second builds product
 * info from a configuration document whose feature list sets the product flags. The second test
 * also checks that an update package is accepted only when its configuration names the same
 * product and its length matches.
 */
package com.telrenix.device.model;

import static org.junit.Assert.*;

import com.telrenix.common.Constants;
import com.telrenix.ui.sysconfig.SysTestDevice;
import com.telrenix.upnp.UDControlPoint;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class UDModelTest {

	/**
	 * Folder 7 holds Lamp and the Evening scene, and Button and Led chain back to Lamp as primary
	 * node. In Evening, the type 16 link 1A 2 is the controller and the type 32 link 2B 1 is a
	 * responder.
	 */
	static final String NODES = "<nodes><root>Home</root>"
			+ "<group flag=\"12\"><address>R</address><name>Net</name><family>6</family><members/></group>"
			+ "<folder><address>7</address><name>Kitchen</name></folder>"
			+ "<node flag=\"128\" nodedefid=\"Dimmer\"><address>1A 1</address><name>Lamp</name><pnode>1A 1</pnode>"
			+ "<parent type=\"3\">7</parent><family instance=\"2\">4</family><custom flags=\"18\" val1=\"30\"/><startDelay>5</startDelay></node>"
			+ "<node flag=\"0\"><address>1A 2</address><name>Button</name><pnode>1A 1</pnode></node>"
			+ "<node flag=\"0\"><address>1A 3</address><name>Led</name><pnode>1A 2</pnode></node>"
			+ "<node flag=\"128\"><address>2B 1</address><name>Fan</name><pnode>2B 1</pnode></node>"
			+ "<group flag=\"4\"><address>20</address><name>Evening</name><parent type=\"3\">7</parent>"
			+ "<members><link type=\"16\">1A 2</link><link type=\"32\">2B 1</link></members></group></nodes>";

	@Test
	public void nodesDocumentGivesParentsMembersAndMasters() {
		SysTestDevice dev = new SysTestDevice();
		dev.answers.put("GetNodesConfig", NODES);
		// refreshNodes uses the GetNodesConfig answer, and the group at address R is expected to
		// become the root node.
		assertTrue(dev.refreshNodes());
		assertEquals("R", dev.getRootNode().address);

		UDNode lamp = dev.getNode("1A 1");
		assertEquals("7", lamp.parent);
		assertEquals(UDNode.UD_HIERARCHY_NODE_TYPE_FOLDER, lamp.parentType);
		assertEquals("Kitchen", UDControlPoint.folders.get("7").name);
		assertTrue(lamp.isDevicePrimaryNode());
		assertEquals("Dimmer", lamp.getNodeDefId());
		assertEquals("2", lamp.getFamilyInstanceNumber());
		assertEquals(18, lamp.getCustomNodeFlags());
		assertEquals(30, lamp.getCustomVal1());
		assertEquals(5, lamp.startDelay);
		// Led's primary node is Button, whose primary node is Lamp, so the root primary is 1A 1,
		// and the sorted list for the device counts all three nodes.
		assertEquals("1A 1", dev.getNode("1A 3").getRootPrimaryNode());
		assertEquals(3, UDNodes.getSortedNodesForDevice(dev.getNode("1A 3")).size());

		UDGroup scene = UDControlPoint.groups.get("20");
		assertEquals(UDNode.UD_HIERARCHY_NODE_TYPE_FOLDER, scene.parentType);
		assertEquals(2, scene.getMembers(dev).size());
		assertTrue(scene.isNodeMaster("1A 2", dev));
		assertTrue(scene.isMemberOf("2B 1", dev) && !scene.isNodeMaster("2B 1", dev));
		assertFalse(scene.isMemberOf("1A 1", dev));
		assertSame(scene, UDControlPoint.getGroupWhereNodeIsMaster("1A 2", dev));
		// The root group has an empty members element, so its member list exists but is empty.
		assertTrue(dev.getRootNode() instanceof UDGroup && ((UDGroup) dev.getRootNode()).getMembers(dev).isEmpty());

		// a member taken out of the scene is no master any more, and comes back as a responder
		scene.getMembers(dev).remove("1A 2");
		assertFalse(scene.isNodeMaster("1A 2", dev));
		scene.addNode("1A 2", dev);
		assertTrue(scene.isMemberOf("1A 2", dev) && !scene.isNodeMaster("1A 2", dev));
	}

	static ProductInfo configure(String product, String features) {
		ProductInfo p = new ProductInfo();
		// Wraps the product and feature XML in a configuration with app version 5.0 and variables
		// on, and fails the test if init refuses it.
		assertTrue(new ISYConfig().init("<configuration>" + product + "<app_version>5.0</app_version>"
				+ "<variables>true</variables><features>" + features + "</features></configuration>", p));
		return p;
	}

	static String feature(int id, boolean installed) {
		return "<feature><id>" + id + "</id><desc>F" + id + "</desc><isInstalled>" + installed + "</isInstalled></feature>";
	}

	@Test
	public void productFlagsFollowTheFeatures() throws Exception {
		// The security panel feature is off while OpenADR, weather and portal security are on, and
		// the expected flags follow these one by one.
		ProductInfo p = configure("<product><id>1050</id></product>", feature(ProductInfo.FEATURE_SECURITY_PANEL, false)
				+ feature(ProductInfo.FEATURE_OPEN_ADR, true) + feature(ProductInfo.FEATURE_WEATHER, true)
				+ feature(ProductInfo.FEATURE_PORTAL_SECURITY, true));
		assertEquals(1050, p.getProductId());
		assertTrue(p.isISY99() && !p.isISY26() && !p.isPolEisy() && p.isVariablesEnabled());
		assertEquals(4, p.getFeatures().size());
		assertTrue(p.isELKSupported() && !p.isElkEnabled());
		assertTrue(p.isOpenDREnabled() && p.hasWeatherSupport() && !p.isIrrigationEnabled());
		assertTrue(p.isPortalEnabled() && p.isPortalSecurityEnabled() && !p.isNorthWriteEnabled());
		// The portal name is taken from the description of the portal security feature, which is F
		// followed by its id.
		assertEquals("F" + ProductInfo.FEATURE_PORTAL_SECURITY, p.getPortalName());
		assertFalse(p.isZWaveEnabled() || p.isInsteonA10Enabled() || p.hasElectricitySupport());

		// This configuration has a platform string instead of a product id, and no features.
		ProductInfo old = configure("<platform>ISY-C-2</platform>", "");
		assertTrue(old.isISY26() && old.getFeatures().isEmpty() && !old.isELKSupported());

		// an update package is for this product only when its DRIVER.XML names the same product
		Constants.CURR_APP_VERSION = "5.0";
		String same = "<configuration><app_version>9.9</app_version><product><id>1050</id></product></configuration>";
		String other = "<configuration><app_version>9.9</app_version><platform>ISY-C-2</platform></configuration>";
		assertTrue(p.verifyUpdatePackage(new ByteArrayInputStream(same.getBytes()), same.length()));
		assertFalse(p.verifyUpdatePackage(new ByteArrayInputStream(other.getBytes()), other.length()));
		// A declared length 10 bytes longer than the data is refused.
		assertFalse(p.verifyUpdatePackage(new ByteArrayInputStream(same.getBytes()), same.length() + 10));
		// Verifying packages must leave the global app version as it was before.
		assertEquals("5.0", Constants.CURR_APP_VERSION);
	}
}
