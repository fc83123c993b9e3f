/*
 * Runs the whole console against a StandIn device as one long scenario: the tests share a single
 * running console, the device and the temporary directory, and each builds on what earlier ones
 * left. a_ logs in, b_ answers the licence, c_ saves the finder list that z_ later reads, h_
 * changes the password y_ logs in with, and the node, scene and folder tests change the device's
 * configuration as they go. Clicking, typing, window lookups and waits come from the statically
 * imported Gui; the helpers at the end find tree nodes by name, popup items, scene link rows and
 * dialog choices.
 */
package com.telrenix.ui;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.telrenix.client.ui.UDClientApplet;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Cmd;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The console as a user runs it against the stand-in device: started by its main, which finds the
 * device by the loopback search and logs in, then the jobs of the finder and the main window one
 * after the other (the order matters: a_, b_, ...). Pictures of the screens go to target/screens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleJobsTest {
	/**
	 * The one device every test talks to; h_ changes its password and y_ freezes it.
	 */
	static StandIn device;
	/**
	 * Temporary directory that becomes java.io.tmpdir; c_ saves the finder list into it.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		device = new StandIn("heartbeat=2", "zmatter.zwave=false"); // the classic Z-Wave driver, whose menu a_ looks for
		dir = Files.createTempDirectory("console").toFile();
		System.setProperty("java.io.tmpdir", dir.getPath()); // the console's state files, unless loaded before
		new File(GUISystem.FINDER_STATE_PATH).delete(); // a first start: the finder knows no device
		// The device search goes to the loopback address at the device's SSDP port, so the device
		// c_ expects in row 0 is this one.
		System.setProperty("udi.search.address", "127.0.0.1:" + device.ssdpPort);
		System.setProperty("udi.autoupdate.url", "http://127.0.0.1:" + device.port + "/auto_update/updates_config");
		// Started only after every property above is set, so the console sees them from its first
		// step.
		UDClientApplet.main(new String[] { StandIn.TYPE });
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	@Test
	public void a_loginRefusedThenAccepted() throws Exception {
		login("admin", "wrong");
		// The wrong password leads to the retry dialog, and the device stays unauthenticated.
		Window again = window("Failed. Retry Authenticating");
		assertFalse(UDControlPoint.firstDevice.isAuthenticated);
		click(again, "Cancel"); // given up: the menus stay off, File > Logon asks again
		menu(topMenu("File"), "Logon");
		login("admin", "admin");
		// The tree must exist as well, since the later tests read UPnPClientApplet.tree.
		await("login", () -> UDControlPoint.firstDevice.isAuthenticated && UPnPClientApplet.tree != null);
		// Two Authenticate calls: the refused login and the accepted one.
		assertEquals(2, device.count("Authenticate"));
		topMenu("Z-Wave"); // the product drivers' menus come with this session too
		topMenu("Zigbee");
	}

	@Test
	public void b_licenceAgreementStoredOnDevice() throws Exception {
		// soap gives null while the disclaimer has not been agreed; the licence window is shown by
		// the console after login.
		assertNull("not agreed yet", device.soap("GetDisclaimerStatus", ""));
		Window licence = window("License Agreement");
		click(licence, "Agree");
		await("agreed", () -> device.soap("GetDisclaimerStatus", "") != null);
		// the update server cannot be reached here: the check ends in its own error message
		click(window("AutoUpdate Status"), "OK");
	}

	@Test
	public void c_finderFindsAddsDeletesSavesLoads() throws Exception {
		UDFinder finder = UDFinder.getInstance();
		JTable list = find(finder, JTable.class, t -> true);
		// Column 2 holds the UUID of the device found by the search.
		assertEquals("found by the search", "uuid:0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0", list.getValueAt(0, 2));
		click(finder, "Add");
		type(find(window("Input"), JTextField.class, t -> true), "http://localhost:" + device.port);
		click(window("Input"), "OK");
		await("added", () -> list.getRowCount() == 2);
		// Column 1 holds the description URL: the typed address with /desc added.
		assertEquals("http://localhost:" + device.port + "/desc", list.getValueAt(1, 1));

		// Saved under dir; Load below reads it back, and z_ checks the finder state written at
		// exit.
		File saved = new File(dir, "finder.state");
		click(finder, "Save");
		choose("Save File To", saved);
		click(window("File Saved"), "OK");
		assertTrue(saved.exists());

		onEdt(() -> list.setRowSelectionInterval(1, 1));
		// After row 1 is selected, a click is dispatched on the table as well, so Delete acts on
		// the hand-added device.
		onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		click(finder, "Delete");
		await("deleted", () -> list.getRowCount() == 1);

		click(finder, "Load");
		choose("Choose", saved);
		// Loading the saved file brings the deleted entry back: two rows again.
		await("loaded", () -> list.getRowCount() == 2);
		onEdt(finder::toFront);
	}

	@Test
	public void d_treeShowsNodesScenesFoldersWithLiveStatus() throws Exception {
		UDTreeNode home = UPnPClientApplet.tree.getRootDeviceNode(UDControlPoint.firstDevice);
		assertTrue(names(home).contains("Porch Light"));
		UDTreeNode folder = treeNode("Downstairs");
		assertTrue(folder instanceof FolderNode);
		assertTrue(names(folder).contains("Kitchen Light"));
		UDTreeNode scene = treeNode("Evening");
		assertTrue(scene instanceof GroupNode);
		// A scene lists its member nodes as its children.
		assertTrue(names(scene).containsAll(List.of("Kitchen Light", "Living Room Lamp", "Porch Light")));

		// a change on the device shows in the console
		device.soap("UDIService", "<control>DON</control><action></action><node>2C 4D 5E 1</node>");
		// The change reaches the console by event; ST becomes 255, as On sets it in e_.
		await("status event", () -> "255".equals(node(PORCH).getAction("ST")));
		click(button(GUISystem.udFrame, "Expand All"));
	}

	/**
	 * Node addresses from the device's configuration, used in status checks and SOAP calls.
	 */
	static final String KITCHEN = "1A 2B 3C 1", PORCH = "2C 4D 5E 1", GARAGE = "2C 4D 5F 1", LAMP = "1A 2B 3D 1", DOOR = "6F 7A 8B 1";

	@Test
	public void e_nodeViewOnOffLevelQuery() throws Exception {
		Container view = (Container) select("Kitchen Light").getView();
		await("view", view::isShowing);
		click(viewButton(view, "NCAButton", "On"));
		await("on", () -> "255".equals(node(KITCHEN).getAction("ST")));
		click(viewButton(view, "NCAButton", "Off"));
		await("off", () -> "0".equals(node(KITCHEN).getAction("ST")));

		// The level list is the first showing combo with more than 50 items; index 50 gives ST
		// 128, half of 255 rounded up from 127.5.
		JComboBox<?> level = find(view, JComboBox.class, c -> c.isShowing() && c.getItemCount() > 50);
		onEdt(() -> level.setSelectedIndex(50));
		click(viewButton(view, "MyWidgetButton", "On"));
		await("50%", () -> "128".equals(node(KITCHEN).getAction("ST")));

		UDNode.ActionInfo before = node(KITCHEN).getActionInfo("ST");
		click(viewButton(view, "NCAButton", "Query"));
		// The query replaces the ActionInfo object, so waiting for a new instance sees the reply
		// even though the level is unchanged.
		await("read back", () -> node(KITCHEN).getActionInfo("ST") != before);
		assertEquals("50%", node(KITCHEN).getActionInfo("ST").getText());
	}

	@Test
	public void ea_nodeViewOnLevelAndRampRateReadBack() throws Exception {
		Container view = (Container) select("Kitchen Light").getView();
		await("view", view::isShowing);
		// Two showing combos have 101 items; the second, get(1), is the on level.
		JComboBox<?> onLevel = all(view, JComboBox.class, c -> c.isShowing() && c.getItemCount() == 101).get(1);
		onEdt(() -> onLevel.setSelectedIndex(40));
		click(viewButton(view, "MyWidgetButton", "On Level"));
		// find is used here only to require a showing label with 40%.
		find(view, JLabel.class, l -> l.isShowing() && String.valueOf(l.getText()).contains(">40%<")); // the view shows the on level kept
		assertEquals("102", node(KITCHEN).getAction("OL")); // 40% of 255
		// The ramp rate list is the one with 32 entries; index 27 is stored as RR 27.
		JComboBox<?> rampRate = find(view, JComboBox.class, c -> c.isShowing() && c.getItemCount() == 32);
		onEdt(() -> rampRate.setSelectedIndex(27));
		click(viewButton(view, "MyWidgetButton", "Ramp Rate"));
		await("ramp rate kept", () -> "27".equals(node(KITCHEN).getAction("RR")));
		UDNode.ActionInfo before = node(KITCHEN).getActionInfo("RR");
		click(viewButton(view, "NCAButton", "Query"));
		await("read back", () -> node(KITCHEN).getActionInfo("RR") != before);
		// The query leaves the on level set above unchanged.
		assertEquals("102", node(KITCHEN).getAction("OL"));
		find(view, JLabel.class, l -> l.isShowing() && String.valueOf(l.getText()).contains(">2 s<"));
	}

	@Test
	public void eb_sceneAsControllerOnLevel() throws Exception {
		Container view = (Container) select("Evening").getView();
		JTable links = find(view, JTable.class, JTable::isShowing);
		// Waits until the lamp's row is in the scene's link table.
		await("lamp's link", () -> linkText(links, LAMP));
		onEdt(() -> links.setRowSelectionInterval(linkRow(links, LAMP), linkRow(links, LAMP)));
		// The lamp's link must be selected as a responder before its on level is changed.
		find(view, JComboBox.class, c -> c.isShowing() && "Responder".equals(String.valueOf(c.getSelectedItem())));
		JComboBox<?> onLevel = find(view, JComboBox.class, c -> c.isShowing() && c.getItemCount() == 101);
		onEdt(() -> onLevel.setSelectedIndex(50));
		click(view, "Update");
		// After Update, the row's text shows the new on level as read back.
		await("read back", () -> String.valueOf(linkText(links, LAMP)).contains("On Level 50 %, Ramp Rate 0.5 Sec"));
	}

	@Test
	public void ec_writeUpdatesAndRestoreDevice() throws Exception {
		// Waits until the console shows writes pending for the door sensor.
		await("pending writes", () -> node(DOOR).getHasPendingDeviceWrites());
		popup("Front Door Sensor", "Write Updates to Device");
		await("written", () -> !node(DOOR).getHasPendingDeviceWrites());
		// After the write, the device's HEARTBEAT_INT property reads 12.
		assertTrue(device.soap("DeviceSpecific", "<command>GETPROPS</command><node>" + DOOR + "</node><p1>HEARTBEAT_INT</p1>")
				.contains("<val>12</val>"));

		popup("Kitchen Light", "Restore Device");
		answer("Confirm", "Yes");
		// Exactly one RestoreDeviceFromNode call, and no error recorded by the device.
		await("restored", () -> device.count("RestoreDeviceFromNode") == 1);
		assertFalse(device.soap("GetLastError", "").contains("<error>"));
	}

	@Test
	public void ed_nativeLinksShownAsHtml() throws Exception {
		popup("Kitchen Light", "Show Native Links");
		Window w = window("Native Links available for Kitchen Light");
		// The html of the native links names Living Room Lamp.
		assertTrue(find(w, JEditorPane.class, p -> true).getText().contains("Living Room Lamp"));
		click(w, "OK");
	}

	@Test
	public void ee_nodeViewEditorShowsLastValueSet() throws Exception {
		Container view = (Container) select("Kitchen Light").getView();
		// Waits for the editors to be built before picking the second 101-item list.
		find(view, JComboBox.class, c -> c.isShowing() && c.getItemCount() == 101); // the editors are built
		JComboBox<?> onLevel = all(view, JComboBox.class, c -> c.isShowing() && c.getItemCount() == 101).get(1);
		for (int level : new int[] { 70, 30 }) {
			onEdt(() -> onLevel.setSelectedIndex(level));
			click(viewButton(view, "MyWidgetButton", "On Level"));
			// OL is the percentage scaled to 255 and rounded: 70 gives (17850 + 50) / 100 = 179,
			// and 30 gives 77.
			await("on level kept", () -> String.valueOf((level * 255 + 50) / 100).equals(node(KITCHEN).getAction("OL")));
		}
		select("Porch Light");
		// Leaving the node and selecting it again makes the view fill its editors from the node.
		select("Kitchen Light"); // the view shown again fills its editors
		// The list shows 30, the last on level set, not 70.
		await("editor shows the last on level", () -> onLevel.getSelectedIndex() == 30);
	}

	@Test
	public void f_nodeRenameDisableNotesDelete() throws Exception {
		popup("Garage Outlet", "Rename");
		// The first enabled text field of the rename dialog takes the new name.
		type(find(window("Rename Garage Outlet"), JTextField.class, JTextField::isEnabled), "Side Outlet");
		click(window("Rename Garage Outlet"), "Ok");
		await("renamed", () -> treeNode("Side Outlet"));
		// The device's node configuration carries the new name.
		assertTrue(device.soap("GetNodesConfig", "").contains("<name>Side Outlet</name>"));

		popup("Side Outlet", "Disable");
		await("disabled", () -> !node(GARAGE).isEnabled);
		popup("Side Outlet", "Enable");
		await("enabled", () -> node(GARAGE).isEnabled);

		popup("Side Outlet", "Notes");
		Window notes = window("Notes");
		type(find(notes, JTextArea.class, t -> true), "behind the garage");
		click(notes, "Save");
		// The notes are stored on the device as a node property.
		await("notes stored", () -> device.reply("GetNodeProps", "<id>" + GARAGE + "</id>").contains("behind the garage"));

		popup("Side Outlet", "Delete");
		answer("Confirm", "OK");
		// Gone from both the tree and the control point's node list.
		await("deleted", () -> treeNode("Side Outlet") == null && UDControlPoint.firstDevice.getNode(GARAGE) == null);
		assertFalse(device.soap("GetNodesConfig", "").contains(GARAGE));
	}

	@Test
	public void g_scenesAndFolders() throws Exception {
		click(button(GUISystem.udFrame, "New Scene"));
		type(find(window("New Scene"), JTextField.class, JTextField::isEnabled), "Night");
		click(window("New Scene"), "Ok");
		// Scenes appear in the tree as GroupNode.
		await("new scene", () -> treeNode("Night") instanceof GroupNode);

		popup("Porch Light", "Add to Scene ...");
		choose("Choose Scene", "Night");
		Window add = window("Confirm Add");
		click(add, "Ok");
		await("in scene", () -> names(treeNode("Night")).contains("Porch Light"));
		// The device now links the porch light into Night, with any numeric link type.
		assertTrue(device.soap("GetNodesConfig", "").matches(".*<name>Night</name>.*<link type=\"\\d+\">" + PORCH + "</link>.*"));

		// Night's only child is the porch light, removed through its own popup.
		popup(first(treeNode("Night")), "Remove from Scene");
		await("out of scene", () -> names(treeNode("Night")).isEmpty());

		click(button(GUISystem.udFrame, "New Folder"));
		type(find(window("New Folder"), JTextField.class, JTextField::isEnabled), "Outside");
		click(window("New Folder"), "Ok");
		await("new folder", () -> treeNode("Outside") instanceof FolderNode);

		popup("Night", "Move to Folder ...");
		choose("Choose Folder", "Outside");
		// The scene Night now sits inside the new folder.
		await("moved", () -> names(treeNode("Outside")).contains("Night"));

		popup("Outside", "Delete Folder");
		answer("Confirm", "OK");
		await("folder deleted", () -> treeNode("Outside") == null);
		// The folder is gone from the device configuration too.
		assertFalse(device.soap("GetNodesConfig", "").contains("Outside"));
		assertTrue("the scene stays in the tree", treeNode("Night") instanceof GroupNode);
		popup("Night", "Delete Scene");
		answer("Confirm", "OK");
		await("scene deleted", () -> treeNode("Night") == null);
	}

	@Test
	public void h_fileMenuRefreshAndCredentials() throws Exception {
		int refreshes = device.count("RefreshDeviceStatus");
		menu(topMenu("File"), "Refresh Device Status");
		// The count must grow by at least one, whatever earlier tests left.
		await("refresh", () -> device.count("RefreshDeviceStatus") > refreshes);

		menu(topMenu("File"), "Set Userid/Password", "Admin User");
		Window w = window("Set Admin User ID Userid/Password");
		// JPasswordField extends JTextField, so the user id field is found by excluding password
		// fields.
		type(find(w, JTextField.class, t -> !(t instanceof JPasswordField)), "admin");
		// Every password field in the dialog gets the same text.
		for (JPasswordField p : all(w, JPasswordField.class, p -> true))
			type(p, "secret123");
		click(w, "Ok");
		answer("Confirm", "Yes");
		// The device is given the same password the console set; y_ logs in with it.
		device.password = "secret123";
		await("new password", () -> device.soap("GetSystemStatus", "") != null);
	}

	@Test
	public void i_toolsAndHelp() throws Exception {
		menu(topMenu("Tools"), "Diagnostics", "Event Viewer");
		Window viewer = window("Event Viewer");
		onEdt(() -> viewer.setVisible(false));

		menu(topMenu("Tools"), "Diagnostics", "System Status");
		assertTrue(message("System Status").contains("File system: active"));
		answer("System Status", "OK");

		menu(topMenu("Help"), "About");
		String about = message("About");
		assertTrue(about.contains("Stand-in Controller") && about.contains("5.0.0"));
		// The About text includes the device's own page at its port.
		assertTrue(about, about.contains("http://127.0.0.1:" + device.port + "/index.htm")); // My URL
		answer("About", "OK");
	}

	@Test
	public void j_toolbarExpandCollapseSort() throws Exception {
		click(button(GUISystem.udFrame, "Collapse All"));
		await("collapsed", () -> UPnPClientApplet.tree.getRowCount() <= 2);
		click(button(GUISystem.udFrame, "Expand All"));
		await("expanded", () -> UPnPClientApplet.tree.getRowCount() > 20);
		UDTreeNode home = UPnPClientApplet.tree.getRootDeviceNode(UDControlPoint.firstDevice);
		List<String> sorted = names(home);
		// The expected order is the current child names sorted ignoring case; Sort must produce
		// that order.
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		click(button(GUISystem.udFrame, "Sort"));
		await("sorted", () -> names(home).equals(sorted));
	}

	@Test
	public void y_deviceGoesOffLineAndBack() throws Exception {
		UDProxyDevice d = UDControlPoint.firstDevice;
		device.freeze(true);
		// Once frozen, the device is taken off line and the Tools menu turns off.
		await("off line", () -> !d.isOnline && !topMenu("Tools").isEnabled());
		// the device answers again, the control point's search finds it: the console logs in anew
		device.freeze(false);
		// The password is the one set in h_.
		login("admin", "secret123");
		// A new subscription id is needed as well as the login.
		await("back", () -> d.isAuthenticated && topMenu("Tools").isEnabled() && d.getSubscriptionID() != null);
		sleep(5000); // two heartbeats: the connection of the old subscription, closed, brings no event for it
		// No dialog titled Error may be showing after the reconnect.
		for (Window w : Window.getWindows())
			assertFalse("an error shown", w.isShowing() && w instanceof java.awt.Dialog && "Error".equals(((java.awt.Dialog) w).getTitle()));
	}

	@Test
	public void z_exitUnsubscribesAndSavesState() throws Exception {
		String sid = UDControlPoint.firstDevice.getSubscriptionID();
		// The subscription is live before exit.
		assertTrue(device.soap("IsSubscribed", "<SID>" + sid + "</SID>").contains("val=\"1\""));
		// The state files are deleted so that finding them after exit shows the exit wrote them.
		new File(GUISystem.FRAME_STATE_PATH).delete();
		new File(GUISystem.TREE_STATE_PATH).delete();
		// The frame's bounds at exit, compared below with what the saved state restores.
		java.awt.Rectangle bounds = GUISystem.udFrame.getBounds();
		java.util.concurrent.atomic.AtomicBoolean exited = new java.util.concurrent.atomic.AtomicBoolean();
		// exited is handed to stopExit and awaited below; the finally clears the security manager
		// whether or not the exit was seen.
		stopExit(exited);
		try {
			menu(topMenu("File"), "Exit");
			await("unsubscribed", () -> device.reply("IsSubscribed", "<SID>" + sid + "</SID>").contains("val=\"0\""));
			await("state", () -> new File(GUISystem.FRAME_STATE_PATH).exists() && new File(GUISystem.TREE_STATE_PATH).exists());
			await("exit", exited::get);
		} finally {
			System.setSecurityManager(null);
		}
		// what the next start reads: the window where it was, the finder list with the device added by hand
		javax.swing.JFrame next = new javax.swing.JFrame();
		// A fresh frame restored from the saved state must get the same bounds.
		GUISystem.restoreState(GUISystem.FRAME_STATE_PATH, next, 10, 10, true);
		assertEquals(bounds, next.getBounds());
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(GUISystem.FINDER_STATE_PATH))) {
			// The finder state is a serialized List; its first entry is the device added by hand
			// in c_.
			List<?> kept = (List<?>) in.readObject();
			assertEquals("http://localhost:" + device.port + "/desc", ((com.telrenix.dev.UDDevice) kept.get(0)).getDescriptionURL());
		}
	}

	/*
	 * helpers
	 */

	static UDNode node(String address) {
		return UDControlPoint.firstDevice.getNode(address);
	}

	/** The first tree node with the name (depth first), or null. */
	static UDTreeNode treeNode(String name) {
		// depthFirstEnumeration from the root covers every tree node, so a name found nowhere
		// gives null.
		Enumeration<?> e = ((UDTreeNode) UPnPClientApplet.tree.getRootNode()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			UDTreeNode n = (UDTreeNode) e.nextElement();
			if (name.equals(n.name))
				return n;
		}
		return null;
	}

	static List<String> names(UDTreeNode parent) {
		List<String> l = new ArrayList<String>();
		// Only direct children, in tree order, which j_ compares against.
		for (int i = 0; i < parent.getChildCount(); i++)
			l.add(((UDTreeNode) parent.getChildAt(i)).name);
		return l;
	}

	static UDTreeNode first(UDTreeNode parent) {
		return (UDTreeNode) parent.getChildAt(0);
	}

	static UDTreeNode select(String name) {
		// Waits until a node with the name exists, then selects it on the event thread.
		UDTreeNode n = await(name, () -> treeNode(name));
		onEdt(() -> UPnPClientApplet.tree.selectNode(n));
		return n;
	}

	/** The node's own popup menu (as the tree shows it on a right click), its item clicked. */
	static void popup(String name, String item) {
		popup(await(name, () -> treeNode(name)), item);
	}

	static void popup(UDTreeNode n, String item) {
		onEdt(() -> UPnPClientApplet.tree.selectNode(n));
		// The node is selected first, as a right click would do; the item must match the text
		// exactly.
		JPopupMenu m = n.getMenu(0);
		click(find(m, JMenuItem.class, i -> item.equals(i.getText())));
	}

	/** The row of the node's link in a scene's link table, -1 if none */
	static int linkRow(JTable links, String address) {
		for (int i = 0; i < links.getRowCount(); i++) {
			U7Cmd link = (U7Cmd) links.getValueAt(i, 0); // null while the table is read again
			if (link != null && address.equals(link.getNodeId()))
				return i;
		}
		return -1;
	}

	/** The action shown for the node's link in a scene's link table, or null */
	static String linkText(JTable links, String address) {
		// The text is read on the event thread and carried out through the reference; it stays
		// null if the address has no row.
		java.util.concurrent.atomic.AtomicReference<String> text = new java.util.concurrent.atomic.AtomicReference<>();
		onEdt(() -> {
			int row = linkRow(links, address);
			if (row >= 0)
				text.set(((JLabel) links.prepareRenderer(links.getCellRenderer(row, 1), row, 1)).getText());
		});
		return text.get();
	}

	static AbstractButton viewButton(Container view, String kind, String text) {
		// Several buttons share a text (On is both an NCAButton and a MyWidgetButton), so the end
		// of the class name picks the kind.
		return find(view, AbstractButton.class, b -> b.isShowing() && text.equals(b.getText()) && b.getClass().getName().endsWith(kind));
	}

	static String message(String title) {
		// getMessage returns an Object, hence String.valueOf.
		return String.valueOf(find(window(title), JOptionPane.class, p -> true).getMessage());
	}

	static void answer(String title, String button) {
		click(window(title), button);
	}

	/** Picks the entry (by its text) of a dialog that offers a list to choose from. */
	static void choose(String title, String entry) {
		Window w = window(title);
		JComboBox<?> box = find(w, JComboBox.class, b -> true);
		onEdt(() -> {
			// Each item whose text matches is selected, so with duplicates the last one wins; with
			// none, OK is clicked on the unchanged selection.
			for (int i = 0; i < box.getItemCount(); i++)
				if (entry.equals(String.valueOf(box.getItemAt(i))))
					box.setSelectedIndex(i);
		});
		click(w, "OK");
	}

	static void choose(String title, File file) {
		JFileChooser fc = find(window(title), JFileChooser.class, c -> true);
		onEdt(() -> {
			fc.setSelectedFile(file);
			// The file is set and approved directly instead of being typed and confirmed.
			fc.approveSelection();
		});
	}
}
