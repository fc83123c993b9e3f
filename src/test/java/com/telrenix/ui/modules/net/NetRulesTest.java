/*
 * Checks the network rule files: a WOL and a resource rule are written to XML and parsed back
 * field for field. The ResourceGrid is run against a SysTestDevice that serves a resource config
 * with rules 1, 2 and 4. Rows are removed and a new rule is added, then the test checks which
 * uploads the save records and what the written config lists as deleted.
 */
package com.telrenix.ui.modules.net;

import static org.junit.Assert.*;

import com.telrenix.device.model.net.NetRule;
import com.telrenix.device.model.net.ResourceConfig;
import com.telrenix.device.model.net.ResourceControlInfo;
import com.telrenix.device.model.net.ResourceRule;
import com.telrenix.device.model.net.WOLConfig;
import com.telrenix.device.model.net.WOLRule;
import com.telrenix.ui.modules.net.resource.ResourceGrid;
import com.telrenix.ui.sysconfig.SysTestDevice;

import java.util.List;

import org.junit.Test;

/**
 * The rule files: what is written reads back the same, deleted rules are listed for the device,
 * and only new or edited requests are sent again.
 */
public class NetRulesTest {

	@Test
	public void ruleFilesReadBackAsWritten() {
		WOLConfig wol = new WOLConfig();
		// The name and password hold XML special characters, so the round trip tests escaping as
		// well.
		wol.addRule(new WOLRule("Den <PC> & co", "192.168.1.255", "00-1A-2B-3C-4D-5E", "pass&word", "3"));
		wol.addDeleted("4");
		WOLRule w = (WOLRule) new WOLConfig(wol.toUDML().toString()).getRules().get(0);
		// The deleted id 4 is not read back as a rule, so one rule comes back.
		assertEquals(1, new WOLConfig(wol.toUDML().toString()).getRules().size());
		assertEquals("Den <PC> & co|192.168.1.255|00-1A-2B-3C-4D-5E|pass&word|3",
				w.getName() + "|" + w.getSubnet() + "|" + w.getMac() + "|" + w.getPassword() + "|" + w.getId());

		ResourceConfig res = new ResourceConfig();
		res.addRule(new ResourceRule("Lamp", "2", new ResourceControlInfo("Raw Text", "http", "127.0.0.1", "80", "2000", "GET",
				true, false), null));
		ResourceRule r = (ResourceRule) new ResourceConfig(res.toUDML().toString()).getRules().get(0);
		// The control info's text form joins URL, name and the fourth value with "--", followed
		// here by method and encoding flag.
		assertEquals("http://127.0.0.1:80--Raw Text--2000 GET true", r.getControlInfo() + " " + r.getControlInfo().getHttpMethod()
				+ " " + r.getControlInfo().isEncodeURLs());
		// A rule with id 2 is kept in /CONF/NET/2.RES.
		assertEquals("/CONF/NET/2.RES", r.getRuleFilePath());
		// Text that is not a config gives an empty list rather than an exception.
		assertTrue(new ResourceConfig("not a file").getRules().isEmpty());
	}

	@Test
	public void savingListsRemovedRulesAndSendsOnlyChangedRequests() {
		// The device sets itself as first device and serves the preset config through GetSysConf.
		SysTestDevice dev = new SysTestDevice();
		dev.files.put(ResourceConfig.RESOURCE_CONFIG_FILE, ("<NetConfig><NetRule><id>1</id><name>A</name></NetRule>"
				+ "<NetRule><id>2</id><name>B</name></NetRule><NetRule><id>4</id><name>D</name></NetRule></NetConfig>").getBytes());
		ResourceGrid grid = new ResourceGrid(null, null);
		grid.refresh();
		grid.changeSelection(0, 0, false, false);
		grid.removeSelectedRow(); // rule 1
		// After rule 1 is removed the rows are rules 2 and 4, so row 1 is rule 4.
		grid.changeSelection(1, 0, false, false);
		grid.removeSelectedRow(); // rule 4
		// With only id 2 left, the next id expected is 1.
		assertEquals("1", grid.getNextID());
		grid.addNewRule(); // takes id 1 again
		// The new rule is row 1, after rule 2.
		grid.changeSelection(1, 1, false, false);
		ResourceRule added = (ResourceRule) grid.getNetRule();
		// The new rule is given file content so that saving has something to upload.
		added.setBinaryFileContent("GET / HTTP/1.1\r\n\r\n".getBytes());
		List<NetRule> saved = grid.save();

		assertEquals(2, saved.size());
		// Only the new rule's file is uploaded, with flag 0, and then the config with flag 1; the
		// unchanged rule 2 is not sent again.
		assertEquals("[upload 0 /CONF/NET/1.RES, upload 1 /CONF/NET/RES.CFG]", dev.sent("upload").toString());
		String cfg = new String(dev.files.get(ResourceConfig.RESOURCE_CONFIG_FILE));
		assertTrue(cfg, cfg.endsWith("<Deleted><id>4</id></Deleted></NetConfig>"));
		// With ids 1 and 2 in use, the next id is 3.
		assertEquals("3", grid.getNextID());
	}
}
