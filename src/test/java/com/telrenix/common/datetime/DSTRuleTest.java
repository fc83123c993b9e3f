/*
 * Checks the DST rule table loaded from its XML resource, then requires every built-in location
 * except the custom one to carry a rule and a longitude that matches its time zone.
 */
package com.telrenix.common.datetime;

import static org.junit.Assert.*;

import com.telrenix.device.model.GeoLocation;

import java.util.LinkedHashMap;

import org.junit.Test;

public class DSTRuleTest {

	@Test
	public void locationsLoadWithTheirRules() {
		LinkedHashMap<String, DSTRule> rules = DSTRule.getAllRules("/com/telrenix/common/datetime/DSTRules.XML");
		assertTrue(rules.get("OFF").isOff());
		assertFalse(rules.get("US").isOff());
		assertTrue(DSTRule.isOff(null));

		int real = 0;
		for (GeoLocation g : GeoLocation.getGeoLocations()) {
			if (g.name.equals("Custom Location"))
				continue;
			real++;
			// Each location must have a rule, and its longitude must sit within 25 degrees of the
			// zone: an offset of -5 expects 75, so 50 to 100 passes.
			assertNotNull(g.name, g.dstRule);
			// the location dialog accepts a longitude (west-positive) within 25 degrees of the zone
			assertEquals(g.name, -15.0 * g.tzOffset, g.longitude, 25.0);
		}
		assertTrue(real > 5);
	}
}
