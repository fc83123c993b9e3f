/*
 * Drives a device family's dialogs and jobs against a test device built from the NODES tree, with
 * replies scripted per request. Each test checks the exact requests sent. The cases cover linking
 * events filling the new-device table, the device type list, properties being read and only
 * changed ones written, scene attributes copied to a controller, and the topology page. Further
 * cases read link tables, cancel prompts so that nothing is sent, and write options back as they
 * were read.
 */
package com.telrenix.client.ui;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.nanoxml.XMLElement;
import com.telrenix.client.ui.link.InsteonNewDeviceDialog;
import com.telrenix.common.ui.GUISystem;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.SceneProfileAttributes;
import com.telrenix.ui.sysconfig.SysTestDevice;
import com.telrenix.ui.tree.GroupNode;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * The default family's jobs as the program joins them, on a device that keeps the requests.
 */
public class InsteonJobsTest {
	/**
	 * A root group, two nodes (Lamp and Door), and scene group 20001 linking both, with link types
	 * 16 and 32.
	 */
	public static final String NODES = "<nodes><root>Home</root><group flag=\"12\"><address>00:00:00:00</address><name>Home</name><members/></group>"
			+ "<node flag=\"128\"><address>1A 2B 3C 1</address><name>Lamp</name><type>1.32.65.0</type><pnode>1A 2B 3C 1</pnode></node>"
			+ "<node flag=\"128\"><address>6F 7A 8B 1</address><name>Door</name><type>16.17.0.0</type><pnode>6F 7A 8B 1</pnode></node>"
			+ "<group flag=\"4\"><address>20001</address><name>Evening</name><members><link type=\"16\">1A 2B 3C 1</link>"
			+ "<link type=\"32\">6F 7A 8B 1</link></members></group></nodes>";

	static XMLElement xml(String s) {
		XMLElement e = new XMLElement();
		e.parseString(s);
		return e;
	}

	/**
	 * Binds the tree node to the test device, from which the dialogs take their device.
	 */
	static GroupNode treeNode(SysTestDevice d, String name, String id) {
		GroupNode n = new GroupNode(name, id, null);
		n.device = d;
		return n;
	}

	/**
	 * An event with one found device, carrying its state, address and error.
	 */
	static String linked(String state, String address, String err) {
		return "<eventInfo><ds><d><state>" + state + "</state><addr>" + address + "</addr><err>" + err
				+ "</err><type>1.32.65.0</type></d></ds></eventInfo>";
	}

	@Test
	public void linkingShowsEachDeviceFoundUntilANewSession() throws Exception {
		InsteonNewDeviceDialog dialog = new InsteonNewDeviceDialog(null);
		// The first two events share address 3A 4B 5C and end in one row; the third, with error 5,
		// adds a second row.
		dialog.parseEvent(xml(linked("1", "3A 4B 5C", "0")));
		dialog.parseEvent(xml(linked("4", "3A 4B 5C", "0")));
		dialog.parseEvent(xml(linked("5", "4A 5B 6C", "5")));
		// An empty invokeAndWait returns only after the table updates queued on the event thread
		// have run.
		SwingUtilities.invokeAndWait(() -> {});
		TableModel rows = find(dialog.getContentPane(), JTable.class, t -> true).getModel();
		assertTrue(dialog.isVisible());
		assertEquals(2, rows.getRowCount());
		assertEquals("3A 4B 5C", rows.getValueAt(0, 0));
		assertEquals(InsteonNLS.ILR.ADD_SUCCESS, rows.getValueAt(0, 2));
		assertEquals(InsteonNLS.ILR.COMM, rows.getValueAt(1, 3));
		// clear starts a new session and empties the table.
		dialog.clear();
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, rows.getRowCount());
		dialog.dispose();
	}

	@Test
	public void addDeviceListSkipsTheEmptyTypeRows() {
		new SysTestDevice(NODES);
		DeviceTypeList list = new DeviceTypeList(null);
		assertNull(((DeviceTypeList.InsteonDeviceTypeInfo) list.getItemAt(0)).getUDML());
		assertTrue(list.getItemCount() > 100);
		// Selects the list item whose sub type is 0x12.
		list.selectRemoteLinc2((char) 0x12);
		assertEquals(0x12, ((DeviceTypeList.InsteonDeviceTypeInfo) list.getSelectedItem()).getSubType());
	}

	@Test
	public void optionsAreReadAndOnlyTheChangedOnesWritten() {
		SysTestDevice d = new SysTestDevice(NODES);
		// Only GETPROPS gets a reply, with CLEANUP at 1 and LOW_BATT at 70; every other request
		// gets an empty one.
		d.answer = r -> r.contains("GETPROPS") ? "<props><prop id=\"CLEANUP\"><val>1</val></prop><prop id=\"LOW_BATT\"><val>70</val></prop></props>" : "";
		InsteonPropertiesDialog dialog = new InsteonPropertiesDialog(treeNode(d, "Door", "6F 7A 8B 1"));
		assertTrue(dialog.refresh());
		JCheckBox cleanup = find(dialog.getContentPane(), JCheckBox.class, b -> true);
		assertTrue(cleanup.isSelected());
		assertEquals(InsteonNLS.DS.CLEANUP, InsteonPropertiesDialog.getLabel(dialog.labels, "CLEANUP"));
		// Counting requests here lets sent(int) return only what ok sends. A single SETPROP for
		// CLEANUP shows the unchanged LOW_BATT is not written.
		int sent = d.requests.size();
		cleanup.setSelected(false);
		dialog.ok();
		assertEquals("DeviceSpecific <command>SETPROP</command><node>6F 7A 8B 1</node><p1>CLEANUP</p1><p2>0</p2><p3></p3><flag>0</flag><CDATA></CDATA>", d.sent(sent));
		assertNull(InsteonPropertiesDialog.getLabels(d.getNode("1A 2B 3C 1")));
		dialog.dispose();
	}

	@Test
	public void sceneAttributesAreCopiedToTheController() {
		SysTestDevice d = new SysTestDevice(NODES);
		// The G_SP reply gives Door the values 128 and 20 in scene 20001.
		d.answer = r -> r.contains("G_SP") ? "<SPs><SP><node>6F 7A 8B 1</node><OL>128</OL><RR>20</RR></SP></SPs>" : "";
		assertEquals("128", SceneProfileAttributes.getSceneAttributes(d, "20001", "20001").get("6F 7A 8B 1").onLevel);
		int sent = d.requests.size();
		// With Lamp as controller, the scene's attributes are read once and then each is written
		// for Door with Lamp as the option.
		InsteonGroupScenesView.copyScenes(treeNode(d, "Lamp", "1A 2B 3C 1"), treeNode(d, "Evening", "20001"));
		assertEquals("DeviceSpecific <command>G_SP</command><node>none</node><option>20001</option><flag>0</flag><CDATA></CDATA>\n"
				+ "DeviceSpecific <command>S_OL_SP</command><node>6F 7A 8B 1</node><option>1A 2B 3C 1</option><flag>1</flag><CDATA>128</CDATA>\n"
				+ "DeviceSpecific <command>S_RR_SP</command><node>6F 7A 8B 1</node><option>1A 2B 3C 1</option><flag>1</flag><CDATA>20</CDATA>",
				d.sent(sent));
	}

	@Test
	public void topologyListsNodesAndTheirScenes() {
		SysTestDevice d = new SysTestDevice(NODES);
		// Only requests for ids starting with 1A get properties, so Lamp alone has a location.
		d.answer = r -> r.startsWith("GetNodeProps <id>1A") ? "<NodeProperties><location>Hall</location><isLoad>true</isLoad></NodeProperties>" : "";
		new UDClientApplet();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InsteonTopologyGenerator.generate(out);
		String html = out.toString();
		assertTrue(html.contains("<title>Home</title>"));
		// Spaces in the node address become dots in the element id.
		assertTrue(html.contains("<span id=\"N1A.2B.3C.1\">"));
		assertTrue(html.contains("<td class=\"location\">Hall</td><td class=\"isloadYes\">Yes</td>"));
		assertTrue(html.contains("<a href=\"#S20001\">"));
		assertTrue(html.contains("Controller"));
		assertTrue(html.trim().endsWith("</html>"));
	}

	@Test
	public void controllerLinksTableChosenFromTheListIsReadWhole() {
		SysTestDevice d = new SysTestDevice(NODES);
		d.answer = r -> "";
		GUISystem.setActiveFrame(new JFrame()); // the main window, which the links table takes its icon from
		InsteonISYLinkNav nav = new InsteonISYLinkNav();
		try {
			nav.doStart(null);
			click(window("Choose Device"), "Ok");
			// await polls until the read request appears or the wait ends.
			String read = await("the table read", () -> d.sent("DeviceSpecific <command>G_ISY_ALL").stream().findFirst().orElse(null));
			assertTrue(read, read.endsWith("<CDATA>0 -1</CDATA>"));
		} finally {
			nav.dispose();
			GUISystem.setActiveFrame(null);
		}
	}

	@Test
	public void deviceLinksTableCanBeReadAgainAfterTheBatteryPromptIsCancelled() {
		SysTestDevice d = new SysTestDevice(NODES);
		GUISystem.setActiveFrame(new JFrame());
		InsteonDevLinkNav nav = new InsteonDevLinkNav();
		try {
			nav.doStart(d.getNode("6F 7A 8B 1"));
			// Cancelling the prompt must re-enable Start without reading the device's table.
			click(window("Confirm"), "Cancel");
			await("Start enabled again", () -> !nav.isRunning());
			assertTrue(d.sent("DeviceSpecific <command>G_DEV_ALL").isEmpty());
		} finally {
			nav.dispose();
			GUISystem.setActiveFrame(null);
		}
	}

	@Test
	public void cancellingAllNonToggleSendsNothing() throws Exception {
		SysTestDevice d = new SysTestDevice(NODES.replace("</nodes>", "<node flag=\"128\"><address>3D 4E 5F 1</address><name>Keypad</name>"
				+ "<type>1.66.42.0</type><pnode>3D 4E 5F 1</pnode></node></nodes>"));
		InsteonButtonToggleDialog dialog = new InsteonButtonToggleDialog("<BTS><BT><ID>1</ID><TS>T</TS></BT></BTS>", d.getNode("3D 4E 5F 1"));
		click(dialog.getContentPane(), "All Non-Toggle");
		click(window("Confirm"), "Cancel");
		// Flushes the event queue, then waits a second so any background send would have shown up.
		onEdt(() -> {});
		sleep(1000);
		assertTrue(d.sent("DeviceSpecific <command>S_BT").isEmpty());
		dialog.dispose();
	}

	@Test
	public void powerSensingOptionsAreWrittenBackAsRead() {
		SysTestDevice d = new SysTestDevice(NODES);
		d.answer = r -> r.contains("EXTR") ? "<DB><cmd1>46</cmd1><cmd2>0</cmd2><data>0 0 3 132 31 10</data></DB>" : "";
		SynchroLincOptionsDialog dialog = new SynchroLincOptionsDialog(d);
		// init runs later on the event thread, leaving the test thread free to find the Confirm
		// window and drive it.
		SwingUtilities.invokeLater(() -> dialog.init("1A 2B 3C 1"));
		Window w = window("Confirm");
		List<JSpinner> spinners = all(w, JSpinner.class, s -> true);
		await("the options read", () -> Integer.valueOf(10).equals(spinners.get(2).getValue()));
		click(w, "Ok");
		String write = await("the write", () -> d.sent("DeviceSpecific <command>DB</command><node>1A 2B 3C 1</node><option>EXT<").stream().findFirst().orElse(null));
		// The values read come back unchanged in the write.
		assertTrue(write, write.contains("<CDATA>46 0 0 2 3 132 31 10 0"));
	}
}
