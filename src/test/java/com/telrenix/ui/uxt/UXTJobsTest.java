/*
 * Drives the node server jobs against a SysTestDevice that answers canned REST replies and records
 * each request it is sent. The @Before step loads the connection list into the shared UXT
 * instance's node server manager, and each test then builds a dialog or an uploader, saves, and
 * checks the recorded request strings. After a dialog's onSave the tests run an empty
 * invokeAndWait, so any work onSave queued on the Swing event thread has finished before the
 * recorded requests are read.
 */
package com.telrenix.ui.uxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrenix.ui.sysconfig.SysTestDevice;
import com.telrenix.uxt.UXT;
import com.telrenix.uxt.UXTNodeServer;
import com.telrenix.uxt.UXTProfileUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The Plugins menu's jobs: query the node server connections, configure and delete one, add a
 * node, upload a profile.
 */
public class UXTJobsTest {
	/**
	 * Replaced before every test by query().
	 */
	SysTestDevice dev;
	/**
	 * One shared UXT instance: the connections loaded in query() live in its nodeServerMgr, which
	 * every test reads.
	 */
	UXT uxt = UXT.getInstance();

	@Before
	public void query() {
		dev = new SysTestDevice();
		// Slot 1 is a network connection that carries a password (nspwd), slot 2 is a local one,
		// and slot 3 is absent, so it reads as empty; max gives the slot count of 5.
		dev.answers.put("/rest/profiles/ns/0/connection", "<connections max=\"5\" all=\"true\">"
				+ "<connection profile=\"1\" type=\"network\" enabled=\"true\"><name>Hue Bridge</name><ip>10.0.0.9</ip>"
				+ "<baseurl>/ns</baseurl><port>8080</port><ssl>true</ssl><nsuser>u</nsuser><nspwd>secret</nspwd></connection>"
				+ "<connection profile=\"2\" type=\"local\" enabled=\"false\"><name>Local NS</name></connection></connections>");
		assertTrue(uxt.rest.getAllConnections());
	}

	/**
	 * Sets the value on each entry whose id matches; an id that matches no entry is skipped
	 * without error, so a misspelt id leaves that field at its default.
	 */
	private void set(UXTNodeServerConfigDialog.Entry[] entries, String id, Object value) {
		for (UXTNodeServerConfigDialog.Entry e : entries)
			if (e.getId().equals(id))
				e.getWidget().setGenericValueSilent(value);
	}

	/** Each slot's kind and the query string that saves it; the password read is not sent back. */
	@Test
	public void connectionsAndTheirSaveStrings() {
		assertEquals(5, uxt.nodeServerMgr.getMaxConnections());
		UXTNodeServer hue = uxt.nodeServerMgr.getConnection(1);
		assertTrue(hue.isNetwork());
		assertEquals("[01] - Hue Bridge (Network: 10.0.0.9/ns)", hue.getConfigTitle());
		// The save string leaves out nspwd although the reply carried it, and percent-encodes the
		// slash and the space (/ns as %2Fns, Hue Bridge as Hue%20Bridge).
		assertEquals("ip=10.0.0.9&baseurl=%2Fns&name=Hue%20Bridge&nsuser=u&port=8080&ssl=true&enabled=true", hue.getRestSaveString());
		UXTNodeServer local = uxt.nodeServerMgr.getConnection(2);
		assertTrue(local.isLocal());
		assertEquals("name=Local%20NS&enabled=false", local.getRestSaveString());
		assertTrue(uxt.nodeServerMgr.getConnection(3).isEmpty());
	}

	@Test
	public void configureThenDeleteAConnection() throws Exception {
		// Slot 3 is empty after query(), so this creates a new network connection there.
		UXTNodeServerConfigDialog d = new UXTNodeServerConfigDialog("network", 3);
		set(d.entries, "ENABLED", true);
		set(d.entries, "NAME", "Sonos");
		set(d.entries, "IP", "10.0.0.20");
		set(d.entries, "PORT", 1400);
		d.onSave();
		SwingUtilities.invokeAndWait(() -> {});
		// The first request under the slot 3 prefix is the save; the check fixes ip as the first
		// field and the type in the path, and only looks for the other fields.
		String saved = dev.sent("rest /rest/profiles/ns/3/").get(0);
		assertTrue(saved, saved.startsWith("rest /rest/profiles/ns/3/connection/set/network?ip=10.0.0.20&"));
		assertTrue(saved, saved.contains("&name=Sonos&") && saved.contains("&port=1400&") && saved.endsWith("&enabled=true"));

		// Removing sends remove and then re-reads the whole list through slot 0, so the last two
		// requests must come in exactly that order.
		uxt.nodeServerMgr.removeConnection(3);
		assertEquals("[rest /rest/profiles/ns/3/connection/remove, rest /rest/profiles/ns/0/connection]",
				dev.requests.subList(dev.requests.size() - 2, dev.requests.size()).toString());
	}

	@Test
	public void addANode() throws Exception {
		UXTNodeServerAddNodeDialog d = new UXTNodeServerAddNodeDialog(1, "WSensor");
		d.getEntry("NAME").getWidget().setGenericValueSilent("Rain Gauge");
		d.getEntry("ADDR").getWidget().setGenericValueSilent("rain");
		// An empty parent address is left out of the query, so only name follows the address.
		d.getEntry("PADDR").getWidget().setGenericValueSilent("");
		d.onSave();
		SwingUtilities.invokeAndWait(() -> {});
		// The node definition id WSensor appears lower-cased in the path.
		assertEquals("[rest /rest/ns/1/nodes/wsensor/add/rain?name=Rain%20Gauge]", dev.sent("rest /rest/ns/").toString());
	}

	/** Only files one folder deep in editor, linkdef, nodedef or nls are uploaded. */
	@Test
	public void uploadAProfile() throws Exception {
		File f = File.createTempFile("profile", ".zip");
		f.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			// Two entries sit directly in accepted folders; README.txt is at the top level and
			// docs/nls/x.txt is two folders deep, so both of those are skipped.
			for (String name : new String[] { "nls/en_us.txt", "nodedef/nd.xml", "README.txt", "docs/nls/x.txt" }) {
				z.putNextEntry(new ZipEntry(name));
				z.write(("content of " + name).getBytes());
			}
		}
		// The return value is the number of files uploaded, 2 of the 4 entries, and each recorded
		// upload line ends with a newline after the file content.
		assertEquals(2, new UXTProfileUploader().uploadFile(1, f, null));
		assertEquals("[url /rest/ns/1/profile/upload/nls/en_us.txt content of nls/en_us.txt\n, "
				+ "url /rest/ns/1/profile/upload/nodedef/nd.xml content of nodedef/nd.xml\n]", dev.sent("url").toString());
	}
}
