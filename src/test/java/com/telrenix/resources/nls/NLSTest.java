/*
 * Checks that the NLS message builders put their arguments into the html text, that measurement
 * system values convert to list indexes and back, and that looking up a missing key gives the key
 * itself or null instead of failing.
 */
package com.telrenix.resources.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NLSTest {

	@Test
	public void messageMethodsPutTheirArgumentsIn() {
		assertEquals("<html>Remove <b>Lamp, Fan</b> from <b>Home</b>?</html>", NLS.removeObjectFromISY("Lamp, Fan", "Home"));
		// A null second argument drops the "from" part of the message.
		assertEquals("<html>Remove <b>web</b>?</html>", NLS.removeObjectFromISY("web", null));
		String s = NLS.getSysStatMessage("2024/01/02 10:00", true, 100, 40, 60, 0, 5, true);
		assertTrue(s, s.startsWith("<html>Started: 2024/01/02 10:00<br>") && s.contains("Free: 40<br>Used: 60"));
		s = NLS.updateAvailable("Home", "5.1.2", "Fixes");
		assertTrue(s, s.contains("<b>Home</b>") && s.contains("<b>5.1.2</b>") && s.contains("Fixes"));
		assertEquals(2, NLS.measurementSystemListIxToValue(NLS.measurementSystemValueToListIx(2)));
		assertEquals(0, NLS.measurementSystemValueToListIx(0));
	}

	@Test
	public void aMissingKeyDoesNotFail() {
		assertEquals("Thermostat", UDDriversNLS.getString("TSTAT"));
		// getString gives back an unknown key as it is; getStringNull gives null, also for a null
		// key.
		assertEquals("ZWAVE_NT_999_NAME", UDDriversNLS.getString("ZWAVE_NT_999_NAME"));
		assertNull(UDDriversNLS.getStringNull("ZWAVE_NT_999_NAME"));
		assertNull(UDDriversNLS.getStringNull(null));
		assertEquals("NO_SUCH_KEY", UDPortalsNLS.getString("NO_SUCH_KEY"));
		assertTrue(String.format(UDNLS.getString("DST_RULE_CUSTOM"), "Europe", "last Sunday of March").contains("<b>Europe</b>"));
	}
}
