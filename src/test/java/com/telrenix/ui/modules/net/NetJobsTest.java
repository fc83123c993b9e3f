/*
 * Drives the Networking tab's panels as a user would, against one StandIn device connected once
 * for the class, and checks what reaches the device: the files it stores, its directory listing
 * and its answers to tests. Helpers turn user gestures into Swing calls: editRule opens a grid
 * row's modal editor, node finds a web tree node by its full path, rename commits a name through
 * the tree's editor, and press opens a node's popup. Both web tests stop their WebModulePanel at
 * the end, and the folders they make are removed again.
 */
package com.telrenix.ui.modules.net;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.telrenix.ui.modules.net.resource.ResourceGrid;
import com.telrenix.ui.modules.net.resource.ResourcePanel;
import com.telrenix.ui.modules.net.web.WebDirNode;
import com.telrenix.ui.modules.net.web.WebDirTree;
import com.telrenix.ui.modules.net.web.WebModulePanel;
import com.telrenix.ui.modules.net.wol.WOLGrid;
import com.telrenix.ui.modules.net.wol.WOLPanel;
import com.telrenix.ui.StandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Networking tab's jobs on the stand-in device, through a device connected and logged in as the
 * console connects it: Wake-on-LAN rules, network resources and the web server's files.
 */
public class NetJobsTest {
	/**
	 * Set once before any test and stopped after the last, so every test here talks to the same
	 * device session.
	 */
	static StandIn standIn;
	static UDProxyDevice device;

	@BeforeClass
	public static void connect() throws Exception {
		standIn = new StandIn();
		device = standIn.connect();
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	/** Clicks the rule cell of the row, as the user opens a rule's editor (a modal dialog). */
	static void editRule(JTable grid, java.awt.event.MouseListener panel, int row) {
		// Column 1 is the rule cell; selecting it first tells the panel's click handler which row
		// to open.
		onEdt(() -> grid.changeSelection(row, 1, false, false));
		// Queued with invokeLater, which returns at once, so the caller can find and fill the
		// modal editor while the click still runs on the event thread; the event is a single click
		// at (5, 5) that is not a popup trigger.
		SwingUtilities.invokeLater(() -> panel.mouseClicked(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
	}

	@Test
	public void wakeOnLanRuleIsAddedSavedAndTested() throws Exception {
		WOLPanel p = new WOLPanel();
		p.refresh();
		WOLGrid grid = find(p, WOLGrid.class, g -> true);
		// One rule is there before Add, so the added rule is row 1 and gets ID 2.
		assertEquals(1, grid.getRowCount());
		onEdt(button(p, "Add")::doClick);
		assertEquals("2", grid.getResourceID(1));
		editRule(grid, p, 1);
		Window w = window("Resource Editor");
		List<JTextField> f = all(w, JTextField.class, t -> true); // IP, mask, broadcast, MAC, password
		onEdt(() -> f.get(0).setText("192.168.1.20"));
		onEdt(() -> f.get(1).setText("255.255.255.0"));
		onEdt(() -> f.get(3).setText("00-1A-2B-3C-4D-6F"));
		click(w, "Ok");
		// Waiting for Save to be enabled keeps the click from coming before the edit has reached
		// the panel.
		await("the rule saved", () -> button(p, "Save").isEnabled());
		onEdt(button(p, "Save")::doClick);
		String cfg = standIn.file("/CONF/NET/WOL.CFG");
		assertTrue(cfg, cfg.contains("<id>2</id><name>Name.2</name><subnet>192.168.1.255</subnet><mac>00-1A-2B-3C-4D-6F</mac>"));
		assertTrue(button(p, "Test").isEnabled());
		// The device's answer to the Wake-on-LAN test names the MAC and the broadcast address
		// derived from IP and mask.
		assertTrue(new String(device.testNetworkResource("2", com.telrenix.device.model.net.NetConfig.TEST_WOL_FLAG))
				.contains("00-1A-2B-3C-4D-6F) for 192.168.1.255"));
	}

	@Test
	public void wakeOnLanPanelStoppedAndRefreshedHasOneGrid() throws Exception {
		WOLPanel p = new WOLPanel();
		p.refresh();
		p.stop();
		// A refresh after stop must rebuild the panel without leaving the first grid beside the
		// new one.
		p.refresh();
		assertEquals(1, all(p, WOLGrid.class, g -> true).size());
	}

	@Test
	public void resourceIsAddedEditedSavedAndTested() throws Exception {
		ResourcePanel p = new ResourcePanel();
		p.refresh();
		ResourceGrid grid = find(p, ResourceGrid.class, g -> true);
		onEdt(button(p, "Add")::doClick);
		// The added resource is the grid's last row.
		editRule(grid, p, grid.getRowCount() - 1);
		Window w = window("Resource Editor");
		List<JTextField> f = all(w, JTextField.class, t -> true); // host, port, timeout, path
		onEdt(() -> f.get(0).setText("127.0.0.1"));
		// The resource points at the device's own web server, so the later Test fetches the
		// device's description.
		onEdt(() -> f.get(1).setText(Integer.toString(standIn.port)));
		onEdt(() -> f.get(3).setText("/desc"));
		click(w, "Ok");
		await("the resource edited", () -> button(p, "Save").isEnabled());
		onEdt(button(p, "Save")::doClick);
		assertTrue(standIn.file("/CONF/NET/RES.CFG").contains("<id>2</id><name>Name.2</name><ControlInfo><mode>Raw Text</mode>"
				+ "<protocol>http</protocol><host>127.0.0.1</host><port>" + standIn.port + "</port>"));
		// The request file is named after the resource ID and holds the raw HTTP request built
		// from the path, host and port.
		assertTrue(standIn.file("/CONF/NET/2.RES").startsWith("GET /desc HTTP/1.1\r\nHost: 127.0.0.1:" + standIn.port + "\r\n"));

		// reopened, the editor shows the saved request; the test shows the device's answer to it
		editRule(grid, p, 1);
		// Row 1 is the added resource again, as the path field read back shows.
		w = window("Resource Editor");
		assertEquals("/desc", all(w, JTextField.class, t -> true).get(3).getText());
		click(w, "Cancel");
		onEdt(button(p, "Test")::doClick);
		JTextArea answer = find(window("Resource Response"), JTextArea.class, t -> true);
		// The reply is the device's description, which carries a URLBase with the same host and
		// port.
		await("the answer", () -> answer.getText().contains("<URLBase>http://127.0.0.1:" + standIn.port));
		window("Resource Response").dispose();
	}

	static WebDirNode node(String path) {
		// Searches the whole tree depth first for the node whose full path matches; null while it
		// is missing lets await keep looking until the tree has loaded it.
		return await(path, () -> {
			java.util.Enumeration<?> e = ((WebDirNode) WebModulePanel.ISYtree.getRootNode()).depthFirstEnumeration();
			while (e.hasMoreElements()) {
				WebDirNode n = (WebDirNode) e.nextElement();
				if (path.equals(n.getFullPath()))
					return n;
			}
			return null;
		});
	}

	/** Renames the node in the tree's editor, as the user types the name. */
	static void rename(WebDirNode n, String name) {
		WebDirTree tree = WebModulePanel.ISYtree;
		onEdt(() -> {
			// MKDIR already opens the editor on the new node, so renameNode is called only when no
			// edit is in progress.
			if (!tree.isEditing())
				tree.renameNode(n);
		});
		await("the name editor", () -> tree.isEditing());
		// The text field inside the tree is the cell editor opened above; stopEditing then commits
		// the typed name.
		JTextField editor = find(tree, JTextField.class, t -> true);
		onEdt(() -> {
			editor.setText(name);
			tree.stopEditing();
		});
	}

	/** Presses the mouse on the node's row, as the user does to open its popup menu. */
	static void press(WebDirNode n) {
		onEdt(() -> {
			WebModulePanel.ISYtree.selectNode(n);
			// The press lands 2 pixels inside the node's row bounds and is flagged as a popup
			// trigger (the last argument true).
			java.awt.Rectangle r = WebModulePanel.ISYtree.getPathBounds(new javax.swing.tree.TreePath(n.getPath()));
			WebModulePanel.ISYtree.doMouseEvent(new MouseEvent(WebModulePanel.ISYtree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2,
					r.y + 2, 1, true));
		});
	}

	static String listing() {
		// Asks the device, not the tree, so checks see what was really stored.
		return device.getUserDirectoryListing(null, null);
	}

	@Test
	public void newWebFolderKeepingItsDefaultNameIsMade() throws Exception {
		WebModulePanel p = new WebModulePanel();
		onEdt(p::refresh);
		WebDirNode web = node("/USER/WEB");
		onEdt(() -> web.actionPerformed(new ActionEvent(this, 0, "MKDIR")));
		WebDirNode made = node("/USER/WEB/Folder.New");
		// The name editor must be open before rename, so that rename types into it instead of
		// starting a second edit.
		await("the action's name editor", () -> WebModulePanel.ISYtree.getEditingPath() != null);
		rename(made, "Folder.New"); // the name is left as it is
		await("the new folder", () -> listing().contains("<dir name=\"/USER/WEB/Folder.New\"/>"));
		// Removed through the device so the folder does not remain for other tests.
		assertTrue(device.removeUserDirectory("/USER/WEB/Folder.New", true));
		p.stop(); // as the Networking tab stops it, so the next panel builds its tree again
	}

	@Test
	public void webServerFilesAreListedMadeUploadedRenamedAndDeleted() throws Exception {
		WebModulePanel p = new WebModulePanel();
		onEdt(p::refresh);
		// Waiting for a known file shows the tree has been loaded from the device.
		node("/USER/WEB/index.htm");

		// on the event thread, as the menu runs it: MKDIR starts the tree's name editor
		WebDirNode web = node("/USER/WEB");
		onEdt(() -> web.actionPerformed(new ActionEvent(this, 0, "MKDIR")));
		rename(node("/USER/WEB/Folder.New"), "DOCS");
		await("the new folder", () -> listing().contains("<dir name=\"/USER/WEB/DOCS\"/>"));

		File local = new File(Files.createTempDirectory("web").toFile(), "PAGE1.HTM");
		Files.write(local.toPath(), "<html>hi</html>".getBytes());
		local.deleteOnExit();
		// COPY uploads the files selected in this chooser into the folder pressed just before.
		onEdt(() -> WebModulePanel.jfc.setSelectedFiles(new File[] { local }));
		press(node("/USER/WEB/DOCS"));
		node("/USER/WEB/DOCS").actionPerformed(new ActionEvent(this, 0, "COPY"));
		String uploaded = "/USER/WEB/DOCS/PAGE1.HTM";
		await("the upload", () -> listing().contains("<file name=\"" + uploaded + "\""));
		assertEquals("<html>hi</html>", new String(device.getUserFile(uploaded)));
		// The rename waits for the node to be saved, so it does not act on the node while the
		// upload is still under way.
		await("the uploaded file's node", () -> node(uploaded).isSaved());

		rename(node(uploaded), "PAGE.HTM");
		await("the rename", () -> listing().contains("<file name=\"/USER/WEB/DOCS/PAGE.HTM\""));

		press(node("/USER/WEB/DOCS"));
		node("/USER/WEB/DOCS").actionPerformed(new ActionEvent(this, 0, "RMDIR"));
		click(window("Confirm"), "Yes");
		// Once confirmed, RMDIR removes the folder with the file inside it; the listing then names
		// no DOCS at all.
		await("the removal", () -> !listing().contains("DOCS"));
		p.stop();
	}
}
