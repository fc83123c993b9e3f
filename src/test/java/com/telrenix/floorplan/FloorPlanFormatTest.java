/*
 * Builds a floor plan with a location, an icon node, a two-button composite and a group location,
 * and saves it through a scene whose saveToDevice only collects the XML. That XML is then loaded
 * into a second scene. Writing the loaded scene again must give the same text, and names with
 * special characters, positions and registrations must come back.
 */
package com.telrenix.floorplan;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Point;

import org.junit.Test;
import org.netbeans.api.visual.action.WidgetAction;

/**
 * The floor plan's document: locations, node widgets and composites read back as they were saved.
 */
public class FloorPlanFormatTest {

	/**
	 * Every callback but saveToDevice does nothing or returns null; saveToDevice appends to the
	 * given buffer, which is how the test reads what saveScene wrote.
	 */
	static UDAbstractFloorPlanScene scene(final StringBuffer saved) {
		return new UDAbstractFloorPlanScene() {
			public void libraryClosed() {
			}

			public void widgetSelected(String uuid, String id, String groupAddress, boolean isMaster) {
			}

			public void locationSelected(String id) {
			}

			public WidgetAction getDnDAction(UDAbstractFloorPlanScene scene) {
				return null;
			}

			public Image getImageForNode(String uuid, String nodeAddress) {
				return null;
			}

			public void saveToDevice(StringBuffer xmlBuf) {
				saved.append(xmlBuf);
			}
		};
	}

	@Test
	public void planReadsBackAsSaved() {
		StringBuffer saved = new StringBuffer();
		UDAbstractFloorPlanScene plan = scene(saved);
		UDLocationWidget hall = plan.makeLocation("Hall & \"Stairs\"", "0.5", new Point(300, 30), null, false);
		UDIconNodeWidget light = new UDIconNodeWidget(plan, "1A 2B 3C 1", "Kitchen <Light>");
		light.setDeviceUUID("uuid:1");
		light.setPreferredLocation(new Point(12, 30));
		plan.prepareIconWidget(light, hall);
		plan.addNode(light);
		UDCompositeIconNodeWidget keypad = new UDCompositeIconNodeWidget(plan);
		keypad.setAddress("3B 4C 5D 1");
		keypad.setDeviceUUID("uuid:1");
		for (String b : new String[] { "3B 4C 5D 3", "3B 4C 5D 4" }) {
			// b.substring(9) is the last address part, so the buttons are named Button 3 and
			// Button 4.
			UDIconNodeWidget button = new UDIconNodeWidget(plan, b, "Button " + b.substring(9));
			button.setDeviceUUID("uuid:1");
			keypad.addChild(button);
		}
		plan.prepareIconWidget(keypad, hall);
		hall.addChild(keypad);
		// The last argument true makes Kitchen a group location, which index 1 checks after the
		// reload.
		plan.makeLocation("Kitchen", "20001", new Point(40, 30), null, true);
		plan.saveScene();

		UDAbstractFloorPlanScene reopened = scene(new StringBuffer());
		reopened.loadDIML(saved.toString());
		// Written again from the loaded scene, the document must equal the saved one character for
		// character.
		assertEquals(saved.toString(), reopened.toDIML().toString());
		assertEquals("Hall & \"Stairs\"", reopened.getLocations().get(0).getName());
		assertTrue(reopened.getLocations().get(1).isGroup());
		assertEquals("Kitchen <Light>", reopened.getNodeWidgets("uuid:1", "1A 2B 3C 1").get(0).getName());
		assertEquals("Button 4", reopened.getNodeWidgets("uuid:1", "3B 4C 5D 4").get(0).getName());
		assertEquals(new Point(12, 30), reopened.getNodeWidgets("uuid:1", "1A 2B 3C 1").get(0).getPreferredLocation());
		assertTrue(reopened.alreadyRegistered("3B 4C 5D 1"));
	}
}
