/*
 * Subclasses the event-driven XML parser with a recorder that logs each callback together with the
 * parser state at that moment. The tests check the order of callbacks on a small tree, the effect
 * of an early stop, and that malformed input reports an error.
 */
package com.telrenix.common.xml;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class UDXmlParserTest {

	enum Tag { T_D2D, T_STATUS, T_ID }

	/** Records each call as the subclasses read the fields. */
	static class Recorder extends UDXmlParser {
		final List<String> calls = new ArrayList<String>();
		String stopAt = null;

		Recorder() {
			// Tag names map to enum values, and an unmapped name such as x gives a null tag
			// number. The expected output shows Status matching the lowercase key.
			tags = new HashMap<String, Enum<?>>();
			tags.put("d2d", Tag.T_D2D);
			tags.put("status", Tag.T_STATUS);
			tags.put("id", Tag.T_ID);
		}

		@Override protected void onStartDocument() { calls.add("doc"); }
		@Override protected void onEndDocument() { calls.add("/doc"); }

		@Override protected void onStartTag() {
			calls.add(xmlTagName + ":" + xmlTagNum + ":" + xmlData + ":" + xmlNestingLevel + ":" + getOuterTagNum());
			if (xmlTagName.equals(stopAt))
				stopParse();
		}

		@Override protected void onEndTag() {
			calls.add("/" + xmlElement.getName() + ":" + getOuterTagName());
		}
	}

	@Test
	public void walksTreeInOrder() {
		Recorder r = new Recorder();
		assertTrue(r.parse("<d2d><Status><id>1a</id><x>a &amp; b</x></Status></d2d>"));
		assertFalse(r.xmlError);
		assertEquals(List.of("doc",
				"d2d:T_D2D::1:null",
				"Status:T_STATUS::2:T_D2D",
				"id:T_ID:1a:3:T_STATUS",
				"/id:Status",
				"x:null:a & b:3:T_STATUS",
				"/x:Status",
				"/Status:d2d",
				"/d2d:null",
				"/doc"), r.calls);
	}

	@Test
	public void stopAndBadXmlFail() {
		Recorder r = new Recorder();
		r.stopAt = "id";
		assertFalse(r.parse("<d2d><status><id>1</id><id>2</id></status></d2d>"));
		assertTrue(r.xmlError);
		// After stopParse the remaining tags get no callbacks, yet onEndDocument still runs, and
		// parse returns false with xmlError set.
		assertEquals(List.of("doc", "d2d:T_D2D::1:null", "status:T_STATUS::2:T_D2D", "id:T_ID:1:3:T_STATUS", "/doc"), r.calls);

		r = new Recorder();
		assertFalse(r.parse("<d2d><status></d2d>"));
		assertTrue(r.xmlError);
		assertTrue(r.calls.isEmpty());
	}
}
