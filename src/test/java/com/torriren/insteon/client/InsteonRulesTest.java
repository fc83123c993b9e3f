/*
 * Checks rules of the Insteon side without a network. It covers linker records read by a subclass
 * of InsteonLinkParser, link table records, device type compatibility, and the address helpers. It
 * also sends raw messages through InsteonEngineOps to a SysTestDevice whose answer function
 * supplies each reply. parse collects a clone of each record handed to onNextEntry and returns the
 * parse result through a one-element array. Tests that need nodes first build a SysTestDevice over
 * InsteonJobsTest.NODES.
 */
package com.torriren.insteon.client;

import static org.junit.Assert.*;

import com.telrenix.client.ui.InsteonJobsTest;
import com.torriren.insteon.client.link.InsteonLinkParser;
import com.torriren.insteon.client.link.InsteonLinkRecord;

import com.telrenix.client.ui.UDClientApplet;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.ui.sysconfig.SysTestDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rules the default family's jobs rest on: linker records, device type compatibility, the
 * address forms, raw messages.
 */
public class InsteonRulesTest {

	static List<InsteonLinkRecord> parse(String xml, boolean[] ok) {
		final List<InsteonLinkRecord> list = new ArrayList<InsteonLinkRecord>();
		InsteonLinkParser p = new InsteonLinkParser() {
			@Override
			public void onNextEntry(InsteonLinkRecord rec) {
				// A clone is kept, so the list holds its own copy of each record whatever the
				// parser later does with the one it passed.
				list.add(rec.clone());
			}
		};
		// ok[0] carries the parse result back to the caller along with the list.
		ok[0] = p.parse(xml);
		return list;
	}

	@Test
	public void linkerRecordsGiveStateErrorAndTypeAndStopOnBadNesting() {
		boolean[] ok = new boolean[1];
		List<InsteonLinkRecord> l = parse("<eventInfo><ds><d><state>1</state><addr>3A 4B 5C</addr><err>0</err><type>1.32.65.0</type></d>"
				+ "<d><state>5</state><addr>4A 5B 6C</addr><err>7</err><type>255.255.255.255</type></d></ds></eventInfo>", ok);
		assertTrue(ok[0]);
		assertEquals(2, l.size());
		assertEquals(InsteonLinkRecord.State.TO_BE_ADDED, l.get(0).state);
		assertEquals(InsteonLinkRecord.ErrCode.NONE, l.get(0).errCode);
		assertEquals(InsteonNLS.getDeviceDescription("\1\40\101"), l.get(0).typeName);
		// The second record's state 5 maps to ADD_FAILED and err 7 to OUT_OF_NODES; its type
		// yields an empty name.
		assertEquals(InsteonLinkRecord.State.ADD_FAILED, l.get(1).state);
		assertEquals(InsteonLinkRecord.ErrCode.OUT_OF_NODES, l.get(1).errCode);
		assertEquals("", l.get(1).typeName);

		InsteonLinkRecord row = l.get(0);
		InsteonLinkRecord update = new InsteonLinkRecord();
		update.state = InsteonLinkRecord.State.ADD_SUCCESS;
		// An update that sets only the state changes the state and leaves the row's address as it
		// was.
		row.update(update);
		assertEquals(InsteonLinkRecord.State.ADD_SUCCESS, row.state);
		assertEquals("3A 4B 5C", row.address);

		// A state element directly under ds, not inside d, is bad nesting: no records are produced
		// and the result is false.
		assertTrue(parse("<eventInfo><ds><state>1</state></ds></eventInfo>", ok).isEmpty());
		assertFalse(ok[0]);
	}

	static com.nanoxml.XMLElement xml(String s) {
		com.nanoxml.XMLElement e = new com.nanoxml.XMLElement();
		e.parseString(s);
		return e;
	}

	@Test
	public void linkTableRecordsReadCompareAndIgnore() {
		// The values are decimal: ad 4079 prints as 0FEF, fl 226 as E2, id 658188 as 0A.0B.0C, gr
		// 3 as 03 and data 196611 as 03 00 03, with the index right-aligned.
		InsteonLincRec r = new InsteonLincRec(xml("<e><ix>2</ix><ad>4079</ad><fl>226</fl><gr>3</gr><id>658188</id><data>196611</data></e>"));
		assertEquals("   2 : 0FEF : E2 03 0A.0B.0C 03 00 03", r.toString());
		// equals ignores the index, so ix 9 against ix 2 is still equal, while a flag of 162
		// instead of 226 makes the records differ.
		assertTrue(r.equals(new InsteonLincRec(xml("<e><ix>9</ix><ad>4079</ad><fl>226</fl><gr>3</gr><id>658188</id><data>196611</data></e>"))));
		assertFalse(r.equals(new InsteonLincRec(xml("<e><ad>4079</ad><fl>162</fl><gr>3</gr><id>658188</id><data>196611</data></e>"))));
		r.setSynchMode(InsteonLincRec.MISSING_LINK);
		assertTrue(r.toString().contains("[Missing this record]"));
		// A record with flag 0 in identical mode may be ignored and then switches to
		// IDENTICAL_IGNORE_LINKS; the record with flag 226 may not be ignored.
		InsteonLincRec end = new InsteonLincRec(xml("<e><fl>0</fl></e>"));
		end.setSynchMode(InsteonLincRec.IDENTICAL_LINKS);
		assertTrue(end.maybeIgnored());
		assertEquals(InsteonLincRec.IDENTICAL_IGNORE_LINKS, end.getSynchMode());
		assertFalse(r.maybeIgnored());
	}

	@Test
	public void compatibleTypesAreTheSameOrInOneGroupAndNeverA10() {
		// Compatible means the same type pair, or both pairs in one group; the same subcategory
		// under a different category is not compatible.
		assertTrue(DeviceTypes.isCompatible('\1', '\40', '\1', '\40'));
		assertTrue(DeviceTypes.isCompatible('\0', '\20', '\0', '\24')); // two 4 button remotes
		assertTrue(DeviceTypes.isCompatible('\1', '\0', '\1', '\16')); // two plug-in dimmers
		assertFalse(DeviceTypes.isCompatible('\0', '\21', '\0', '\20')); // remote switch, 4 button remote
		assertFalse(DeviceTypes.isCompatible('\1', '\40', '\2', '\40'));
		// Even two equal pairs are incompatible when the category is q, which the next line shows
		// is used for X10 devices.
		assertFalse(DeviceTypes.isCompatible('q', '\1', 'q', '\1'));
		assertEquals("Generic X10 Device", InsteonNLS.getDeviceDescription("q\1"));
		assertTrue(InsteonNLS.getDeviceDescription("q\7").startsWith("Unsupported"));
	}

	@Test
	public void addressesAreFormattedComparedAndSorted() {
		new SysTestDevice(InsteonJobsTest.NODES);
		// The device part prints two hex digits per byte (3 as 03), and the group is appended only
		// when asked for.
		assertEquals("1A.2B.03", InsteonOps.getInsteonAddress("1A 2B 3 1", false));
		assertEquals("1A.2B.03.1", InsteonOps.getInsteonAddress("1A 2B 3 1", true));
		// An address that is not in device form, such as scene 20001, is returned unchanged.
		assertEquals("20001", InsteonOps.getInsteonAddress("20001", true));
		// formatNodeAddress keeps the case given and drops leading zeros, and it returns null
		// unless there are exactly three parts of one or two hex digits.
		assertEquals("1a 2B 3", InsteonOps.formatNodeAddress("1a.2B.03", null));
		assertEquals("1A 2B 3C", InsteonOps.formatNodeAddress("1A 2B 3C", null));
		assertNull(InsteonOps.formatNodeAddress("1A 2B", null));
		assertNull(InsteonOps.formatNodeAddress("1A 2B 3CD", null));
		assertNull(InsteonOps.formatNodeAddress("1A 2B XY", null));
		// Only the device parts are compared, so groups 1 and 2 of one device match.
		assertTrue(InsteonOps.isSameDevice("1A 2B 3 1", "1A 2B 3 2"));
		assertFalse(InsteonOps.isSameDevice("1A 2B 3 1", "1A 2B 4 1"));
		assertEquals("2", InsteonOps.getInsteonGroup("1A 2B 3 2"));
		// With no group part the group is 1.
		assertEquals("1", InsteonOps.getInsteonGroup("1A 2B 3"));
		UDClientApplet client = new UDClientApplet();
		List<String> keys = new ArrayList<String>();
		// Sort keys pad each byte to two digits and drop the group, so 1A 2 FF sorts as 1A02FF,
		// before 1A2B03 and 1A2B10.
		for (String a : new String[] { "1A 2B 10 1", "1A 2B 3 1", "1A 2 FF 1" })
			keys.add(client.getNodeAddressForSort(new DeviceNodeMap(null, a)));
		Collections.sort(keys);
		assertEquals("[1A02FF, 1A2B03, 1A2B10]", keys.toString());
	}

	@Test
	public void rawMessagesGoThroughTheDeviceAndRepliesAreRead() {
		SysTestDevice d = new SysTestDevice(InsteonJobsTest.NODES);
		// Replies are chosen by request text: a CDATA starting with 43 gets cmd2 9, an EXTR
		// request gets data 1 0 7, and any other request gets cmd2 5.
		d.answer = r -> r.contains("<CDATA>43 ") ? "<DB><cmd1>43</cmd1><cmd2>9</cmd2></DB>"
				: r.contains("EXTR") ? "<DB><cmd1>46</cmd1><cmd2>0</cmd2><data>1 0 7</data></DB>" : "<DB><cmd1>0</cmd1><cmd2>5</cmd2></DB>";
		InsteonEngineOps ops = new InsteonEngineOps(d);
		// 0x1F goes out as 31 and the flag 0x0F as 15, as the first recorded request shows.
		assertEquals(5, ops.sendCommand("1A 2B 3C 1", 0x1F, 0, 0x0F).getCmd2());
		// The standard reply has no data element, so getData is null.
		assertNull(ops.sendCommand("1A 2B 3C 1", 0x20, 4).getData());
		// read first sends 40 (0x28) with high byte 0, then one 43 (0x2B) per byte starting at 51
		// (0x33), as requests 2 and 3 show; each peek reply carries cmd2 9.
		assertEquals("[9, 9]", ops.read("1A 2B 3C 1", 0x33, 2).toString());
		ArrayList<Integer> in = new ArrayList<Integer>();
		in.add(1);
		// Sent as option EXTR with flag 1: after 46 (0x2E) come cmd2 0 and 14 data values starting
		// with the 1 passed in; the third value of the reply's data is 7.
		assertEquals(7, (int) ops.sendExtendedCommand("1A 2B 3C 1", 0x2E, 0, 1, in).getData().get(2));
		// A raw scene message names no node: the bytes for scene 20001 and command 0x13 (19) go
		// out as option RAW.
		ops.sendRaw(com.telrenix.client.ui.InsteonTest.prepareSceneCommand("20001", 0x13, 0));
		assertEquals("DeviceSpecific <command>DB</command><node>1A 2B 3C 1</node><option>STD</option><flag>15</flag><CDATA>31 0</CDATA>",
				d.requests.get(0));
		assertTrue(d.requests.get(2).endsWith("<option>STD</option><flag>0</flag><CDATA>40 0</CDATA>"));
		assertTrue(d.requests.get(3).endsWith("<CDATA>43 51</CDATA>"));
		assertTrue(d.requests.get(5).endsWith("<option>EXTR</option><flag>1</flag><CDATA>46 0 1 0 0 0 0 0 0 0 0 0 0 0 0 0</CDATA>"));
		assertTrue(d.requests.get(6).endsWith("<node></node><option>RAW</option><flag>0</flag><CDATA>2 97 20001 19 0</CDATA>"));
		// With no reply at all, sendCommand returns null.
		d.answer = r -> null;
		assertNull(ops.sendCommand("1A 2B 3C 1", 0x1F, 0));
	}
}
