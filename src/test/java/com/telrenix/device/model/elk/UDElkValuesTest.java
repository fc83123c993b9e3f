/*
 * Drives the UDElkValues singleton with a topology XML naming areas, zones and keypads, then a
 * status XML that sets values on those parts, while a listener records each change it is told of
 * as a line of text. The asserts check ordering by id, zones per area, scaled voltage,
 * function-key state and a null status.
 */
package com.telrenix.device.model.elk;

import static org.junit.Assert.*;

import com.nanoxml.XMLElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The security panel's values as the topology and the status elements give them, and what the
 * listeners are told.
 */
public class UDElkValuesTest {

	static XMLElement xml(String s) {
		XMLElement e = new XMLElement();
		e.parseString(s);
		return e;
	}

	@Test
	public void statusElementsSetTheValuesOfTheTopologysParts() {
		UDElkValues v = UDElkValues.getInstance();
		final List<String> told = new ArrayList<String>();
		v.addEventListener(new UDElkValuesListener() {
			public void onAreaChanged(UDElkValues.Area a, UDElkValues.Area old) {
				told.add("area " + a.id + " " + old.armedState + ">" + a.armedState);
			}

			public void onKeypadChanged(UDElkValues.Keypad k, UDElkValues.Keypad old) {
				told.add("keypad " + (old.fkeys[1].ledState) + ">" + k.fkeys[1].ledState);
			}
		});
		v.setTopology(xml("<topology><areas><area id=\"2\" name=\"Garage\"/><area id=\"1\" name=\"House\"/></areas>"
				+ "<zones><zone id=\"7\" area=\"2\" name=\"Door\" alarmDef=\"1\"/><zone id=\"3\" area=\"1\" name=\"Window\"/></zones>"
				+ "<keypads><keypad id=\"1\" area=\"1\" name=\"Entry\"><fkey id=\"2\" name=\"Lights\"/></keypad></keypads></topology>"));
		// Areas come back ordered by id (House 1, Garage 2), not in document order.
		assertEquals("[House, Garage]", v.getAreas().toString());
		assertEquals("[Door]", v.getZonesForArea(2).toString());
		assertEquals(2, v.getZonesForArea(0).size());

		// Two area elements name area 2, but only one change is told for it, and none for area 9,
		// which the topology lacks.
		assertTrue(v.setStatus(xml("<status><ae type=\"3\" val=\"1\" area=\"2\"/><ae type=\"99\" val=\"5\" area=\"2\"/>"
				+ "<ae type=\"3\" val=\"1\" area=\"9\"/><ze type=\"53\" val=\"125\" zone=\"7\" uom=\"dV\"/>"
				+ "<ze type=\"51\" val=\"3\" zone=\"7\"/><ke type=\"112\" val=\"1\" keypad=\"1\" key=\"2\"/>"
				+ "<se type=\"157\" val=\"1\"/></status>")));
		assertEquals(Integer.valueOf(1), v.getArea(2).armedState);
		assertFalse(v.getArea(2).isDisarmed());
		// isDisarmed is a Boolean: area 1 got no status, so it gives null rather than false.
		assertNull(v.getArea(1).isDisarmed());
		// last() is zone 7, the higher id; its 125 in dV reads as 12.5 volts.
		assertEquals(12.5, v.getZones().last().voltageScaledToVolts, 1e-9);
		assertEquals("Bypassed", UDElkNls.zoneLogicalStatusNames.get(v.getZones().last().logicalStatus));
		assertEquals("Lights", v.getKeypads().first().fkeys[1].name);
		assertTrue(v.isEnabled());
		assertEquals("[area 2 null>1, keypad null>1]", told.toString());
		assertFalse(v.setStatus(null));
	}
}
