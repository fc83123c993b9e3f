/*
 * Works the Programs tab, the variables tables, a node's views and the dashboard's programs
 * portlet through the running console against a StandIn device, then checks each effect by asking
 * the device. The StandIn is started once for the class; the UDTriggerManager and its UI are kept
 * in static fields and shared by all tests. The tests run in name order because each builds on the
 * programs, variables and links the earlier ones left on the device. Helpers act on the event
 * thread with onEdt, wait with await until a condition holds or a result is non-null, and read
 * back program status, node levels, list content and rendered cells.
 */
package com.telrenix.ui.d2d;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.portlets.device.DevicesPortlet;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.ui.StandIn;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.u7.U7XRayDialog;
import com.telrenix.ui.variables.UDIntVariablesPanel;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Programs tab, the variables and the node definition views as a user works them, the console
 * started by its main on the stand-in device (its programs in stubs/device/data/programs.xml): each
 * job's effect is looked for on the device. The order matters (a_, b_, ...).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramJobsTest {
	/**
	 * Node addresses as the device and REST paths use them, with spaces; level() escapes the
	 * spaces for the URL.
	 */
	static final String KITCHEN = "1A 2B 3C 1", LAMP = "1A 2B 3D 1", PORCH = "2C 4D 5E 1";
	static StandIn device;
	/**
	 * Set once in start, after program 4 has loaded, then shared by every test.
	 */
	static UDTriggerUI ui;
	static UDTriggerManager tm;

	@BeforeClass
	public static void start() throws Exception {
		device = new StandIn();
		device.startConsole();
		onEdt(() -> GUISystem.udTabPane.setSelectedComponent(GUISystem.udTab_ProgramsPanel));
		// await polls until the lambda gives non-null, which happens once d2d.tt is set and
		// program 4 is loaded; the UDTriggerManager is then kept.
		tm = await("programs", () -> d2d.tt != null && d2d.tm.getTrigger(4) != null ? d2d.tm : null);
		ui = tm.ui;
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	/** The device's status of a program: enabled (on/off), run at startup (rr/nr), state (s). */
	static String status(int id) {
		// GetAllD2DStatus needs the key carried by GetAllD2D's reply; the regex reduces that reply
		// to the text inside its <key> element.
		String key = device.reply("GetAllD2D", "").replaceAll(".*<key>(.*?)</key>.*", "$1");
		// The status reply is cut to the children of the <status> whose <id> matches, e.g. "<on
		// /><nr />" for enabled and not run at startup.
		return device.reply("GetAllD2DStatus", "<key>" + key + "</key>").replaceAll(".*<status><id>" + id + "</id>(.*?)</status>.*", "$1");
	}

	static String level(String node) {
		// The node's X-Ray status over REST, such as "ST=0 (0%)"; spaces in the address are sent
		// as %20.
		return UDControlPoint.firstDevice.submitRESTRequest("/rest/nodes/" + node.replace(" ", "%20") + "/xray/status").getBody();
	}

	static void selectRows(int... ids) {
		onEdt(() -> {
			// The selection is cleared first, so only the given programs end up selected.
			d2d.ts.clearSelection();
			for (int i = 0; i < d2d.tsm.getRowCount(); i++)
				for (int id : ids)
					if (d2d.tsm.getTriggerByIndex(i).getId() == id)
						d2d.ts.addRowSelectionInterval(d2d.ts.convertRowIndexToView(i), d2d.ts.convertRowIndexToView(i));
		});
	}

	static void apply(String command) {
		// The command text must match an item of the summary's combo box exactly; it is picked on
		// the event thread, then the action button is clicked.
		onEdt(() -> ui.summaryActionComboBox.setSelectedItem(command));
		click(ui.summaryActionButton);
	}

	static void selectInTree(int id) {
		onEdt(() -> {
			// The Details tab is brought up first, so that selecting the node shows the program
			// there.
			tm.tabPane.setSelectedIndex(tm.TAB_IX_DETAILS);
			d2d.tt.selectNode(tm.getTrigger(id));
		});
	}

	/** The tree's popup menu on the program, its item clicked. */
	static void popup(int id, String item) {
		selectInTree(id);
		onEdt(() -> {
			Component t = d2d.tt.tree;
			// A right-button press 5 px inside the node's row, marked as a popup trigger, opens
			// the tree's context menu.
			java.awt.Rectangle r = d2d.tt.tree.getPathBounds(new TreePath(tm.getTrigger(id).getPath()));
			t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
					java.awt.event.InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
		});
		// The item is awaited because the menu may not be showing yet when the press has been
		// dispatched.
		click(await(item, () -> menuItem(item)));
	}

	static JMenuItem menuItem(String text) {
		// Every window is searched, as a popup menu may sit in a window of its own; only a showing
		// item with the exact text counts.
		for (Window w : Window.getWindows())
			for (JMenuItem m : all(w, JMenuItem.class, m -> m.isShowing() && text.equals(m.getText())))
				return m;
		return null;
	}

	static void choose(Container in, String item) {
		// The first showing combo box that holds the item is used, so the order of choose calls
		// must follow the editor's fields when several boxes offer the same text.
		JComboBox<?> c = find(in, JComboBox.class, b -> b.isShowing() && index(b, item) >= 0);
		onEdt(() -> c.setSelectedIndex(index(c, item)));
	}

	static int index(JComboBox<?> c, String item) {
		for (int i = 0; i < c.getItemCount(); i++)
			if (item.equals(String.valueOf(c.getItemAt(i)).trim()))
				return i;
		return -1;
	}

	static String content() {
		List<String> lines = new ArrayList<String>();
		JList<?> l = ui.triggerContentJList;
		for (int i = 0; i < l.getModel().getSize(); i++)
			lines.add(String.valueOf(l.getModel().getElementAt(i)).replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim());
		return String.join("\n", lines);
	}

	static String cell(JTable t, int row, int col) {
		String[] s = new String[1];
		onEdt(() -> { // the renderer is shared with the painting
			Component c = t.prepareRenderer(t.getCellRenderer(row, col), row, col);
			// A renderer that is not a label falls back to its toString.
			s[0] = c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : String.valueOf(c);
		});
		// Unlike content(), &nbsp; is removed without leaving a space.
		return s[0].replaceAll("<[^>]*>", "").replace("&nbsp;", "").trim();
	}

	static UDTrigger named(String name) {
		// Returns the first program with the exact name, or null, so that await keeps polling.
		for (UDTrigger t : tm.getTriggerList())
			if (name.equals(t.getName()))
				return t;
		return null;
	}

	static UDTreeNode treeNode(String name, int skip) {
		Enumeration<?> e = ((UDTreeNode) UPnPClientApplet.tree.getRootNode()).preorderEnumeration();
		while (e.hasMoreElements()) {
			UDTreeNode n = (UDTreeNode) e.nextElement();
			// skip counts matching nodes to pass over in preorder: 0 gives the first node with the
			// name and 1 the second, e.g. the same device listed under a scene in g_.
			if (name.equals(n.name) && skip-- == 0)
				return n;
		}
		return null;
	}

	@Test
	public void a_programsFromTheDeviceAreWrittenBackAsTheyCame() {
		// The device's program XML is read once; each program's toXml(false) must appear in it
		// verbatim.
		String all = device.reply("GetAllD2D", "");
		for (int id = 1; id <= 5; id++) {
			int i = id;
			await("program " + id + " as it came", () -> tm.getTrigger(i) != null && all.contains(tm.getTrigger(i).toXml(false).toString()));
		}
	}

	@Test
	public void a_summaryShowsTheProgramsAndTheirStatus() throws Exception {
		assertEquals(3, d2d.tsm.getRowCount());
		selectRows(4);
		apply("Run (If)");
		UDTrigger lamp = tm.getTrigger(4);
		// the kitchen light is off: the If is false, the Else turned the lamp off; the device told
		await("status", () -> lamp.getRunStatus() == 0x31 && lamp.getLastRunTime() != null);
		assertEquals("ST=0 (0%)", level(LAMP));
		int row = 0;
		while (d2d.tsm.getTriggerByIndex(row) != lamp)
			row++;
		// The lamp's row is found by identity, since the summary's row order need not follow the
		// ids.
		assertEquals("False", d2d.tsm.getValueAt(row, d2d.tsm.IX_COL_STATUS));
	}

	@Test
	public void b_summaryCommandsGoToTheSelectedPrograms() throws Exception {
		selectRows(3, 5);
		// Both commands go only to programs 3 and 5; program 4, which is not selected, is expected
		// to be in that state already.
		apply("Enable");
		apply("Disable Run At Startup");
		// The wait is on program 5; program 3 is then only asserted.
		await("done", () -> status(5).contains("<on /><nr />"));
		assertTrue(status(3).contains("<on /><nr />"));
		assertTrue("not selected", status(4).contains("<on /><nr />"));
		await("shown", () -> tm.getTrigger(5).isEnabled() && !tm.getTrigger(5).getRunOnReboot());
	}

	@Test
	public void c_treeCommandsGoToOneProgram() throws Exception {
		// Run Then on program 3 must turn the porch light fully on, reported as ST=255 (100%).
		popup(3, "Run Then");
		await("porch on", () -> level(PORCH).equals("ST=255 (100%)"));
		popup(3, "Disable");
		await("disabled", () -> !tm.getTrigger(3).isEnabled());
		// The device, not only the tree, must show program 3 as off.
		assertTrue(status(3).contains("<off />"));
	}

	@Test
	public void d_editedProgramIsSavedAndReloaded() throws Exception {
		selectInTree(5);
		// In turn this adds a status condition on the lamp at 100 %, a schedule, a variable
		// condition on Outside_Temp with >, and a Then action setting the porch light Off.
		click(ui.addConditionButton);
		choose(tm.tabPane, "Living Room Lamp");
		choose(tm.tabPane, "100 %");
		click(ui.selectedAddButton);
		click(ui.addScheduleButton);
		click(ui.selectedAddButton);
		click(ui.addConditionButton);
		choose(tm.tabPane, "Variable");
		choose(tm.tabPane, "Outside_Temp");
		choose(tm.tabPane, ">");
		click(ui.selectedAddButton);
		click(ui.addResponseButton);
		choose(tm.tabPane, "Porch Light");
		choose(tm.tabPane, "Off");
		click(ui.selectedAddThenButton);
		await("the action", () -> content().contains("Set 'Porch Light' Off"));
		// Save All sends the edits, and the device's program list is polled until the new action
		// appears in it.
		click(ui.saveAllTriggersButton);
		String saved = await("saved", () -> {
			String s = device.reply("GetAllD2D", "");
			return s.contains("<cmd id=\"DOF\" node=\"" + PORCH + "\"></cmd></then>") ? s : null;
		});
		// The status condition keeps its node, the operator IS and the value 100 at precision 0.
		assertTrue(saved.contains("<status id=\"ST\" node=\"" + LAMP + "\" op=\"IS\"><val uom=\"51\" prec=\"0\">100</val></status>"));
		assertTrue(saved.contains("<var id=\"2\" type=\"1\"><op>GT</op>"));
		assertTrue(saved.contains("<cmd id=\"DOF\" node=\"" + PORCH + "\"></cmd></then>"));

		UDTrigger before = tm.getTrigger(5);
		// Undo All reloads from the device; a new UDTrigger object for program 5 shows that the
		// reload happened.
		click(ui.undoAllTriggersButton);
		await("reloaded", () -> tm.getTrigger(5) != null && tm.getTrigger(5) != before);
		String text = await("content", () -> { // selected again until the reloaded tree shows it
			// The selection is cleared first, so the next selectInTree is a real change and the
			// content list is filled again.
			onEdt(() -> d2d.tt.tree.clearSelection());
			selectInTree(5);
			return content().contains("Porch Light") ? content() : null;
		});
		assertTrue(text, text.contains("'Downstairs / Living Room Lamp' Status is 100 %"));
		// &gt; stays escaped because content() strips only tags and &nbsp;.
		assertTrue(text, text.contains("$Outside_Temp &gt; 0"));
		assertTrue(text, text.contains("$Runs += 1"));
	}

	@Test
	public void e_programsAndFoldersAreAddedRenamedCopiedMovedDeleted() throws Exception {
		// Program 1 is selected so the new folder and program are created under it; parent 1 is
		// checked in the saved list.
		selectInTree(1);
		click(ui.newFolderButton);
		UDTrigger folder = await("folder", () -> named("New Folder"));
		selectInTree(1);
		click(ui.newTriggerButton);
		UDTrigger program = await("program", () -> named("New Program"));
		// The rename goes through the tree model, as an in-place edit would.
		onEdt(() -> d2d.tt.treeModel.valueForPathChanged(new TreePath(program.getPath()), "Hall Light"));
		popup(4, "Copy");
		UDTrigger copy = await("copy", () -> named("Lamp Follows Kitchen Copy"));
		onEdt(() -> { // dragged onto the new folder
			d2d.tt.selectNode(folder);
			java.awt.Rectangle r = d2d.tt.tree.getPathBounds(new TreePath(folder.getPath()));
			d2d.tt.selectNode(copy);
			// The move drop is built by hand at a point inside the folder's row, and its
			// dropComplete does nothing.
			d2d.tt.drop(new DropTargetDropEvent(d2d.tt.tree.getDropTarget().getDropTargetContext(), new Point(r.x + 5, r.y + 5),
					DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
				public void dropComplete(boolean ok) {
				}
			});
		});
		popup(4, "Delete"); // id 4: mask 10 (hex), sent least significant digit first
		// Delete asks for confirmation in a window titled Confirm, and Yes is clicked there.
		click(window("Confirm"), "Yes");
		await("deleted", () -> tm.getTrigger(4) == null);
		click(ui.saveAllTriggersButton);

		String saved = await("saved", () -> {
			String s = device.reply("GetAllD2D", "");
			// The wait lasts until the save holds the renamed program and no longer lists id 4.
			return s.contains("Hall Light") && !s.contains("<id>4</id>") ? s : null;
		});
		assertTrue(saved.contains("<id>" + program.getId() + "</id><name>Hall Light</name><parent>1</parent>"));
		assertTrue(saved.contains("<id>" + folder.getId() + "</id><name>New Folder</name><parent>1</parent><folder />"));
		assertTrue(saved.contains("<name>Lamp Follows Kitchen Copy</name><parent>" + folder.getId() + "</parent>"));
		assertTrue("the others stay", saved.contains("<id>1</id>") && saved.contains("<id>3</id>") && saved.contains("<id>5</id>"));
	}

	@Test
	public void f_variablesAreAddedSetSavedReloaded() throws Exception {
		onEdt(() -> tm.tabPane.setSelectedIndex(tm.tabPane.indexOfTab("Variables")));
		JTable ints = find(tm.tabPane, JTable.class, t -> t.isShowing());
		// The buttons are found three parents up from the table, past its viewport and scroll
		// pane.
		click(button(ints.getParent().getParent().getParent(), "Add"));
		// The list had two variables, so Add makes a third row at index 2, which is then named
		// Counter in column 1.
		await("added", () -> ints.getRowCount() == 3);
		onEdt(() -> ints.setValueAt("Counter", 2, 1));
		click(button(ints.getParent().getParent().getParent(), "Save"));
		// The name must reach the device's INTLIST.CFG before the value is typed.
		await("list saved", () -> device.reply("GetSysConf", "<name>/CONF/INTLIST.CFG</name>").contains("name=\"Counter\""));
		onEdt(() -> ints.editCellAt(2, 3));
		type(find((Container) ints.getEditorComponent(), JFormattedTextField.class, f -> true), "7");
		onEdt(() -> ints.getCellEditor().stopCellEditing()); // as a click on another row stops it
		// Typing 7 must reach the device for variable id 3 of type 1, at precision 0.
		await("value set", () -> device.reply("GetVariables", "<type>1</type>").contains("<var type=\"1\" id=\"3\"><init>0</init><prec>0</prec><val>7</val>"));
		// a value is kept as an integer at the variable's precision: Outside_Temp's 21.5 is 215 at 1
		assertEquals("21.5", cell(ints, 1, 3));
		onEdt(() -> ints.setValueAt(Double.valueOf(19.25), 1, 3));
		// 19.25 at precision 1 is 192.5, which is stored as 193, so the cell then reads 19.3.
		await("rounded", () -> device.reply("GetVariables", "<type>1</type>").contains("<prec>1</prec><val>193</val>"));
		await("shown", () -> "19.3".equals(cell(ints, 1, 3)));
		click(button(ints.getParent().getParent().getParent(), "Reload"));
		// After Reload, the third row must still be Counter, read back from the device.
		await("reloaded", () -> ints.getRowCount() == 3 && "Counter".equals(ints.getValueAt(2, 1)));
	}

	@Test
	public void f_variablesPanelStoppedAndRefreshedHasOneTable() {
		onEdt(() -> tm.tabPane.setSelectedIndex(tm.tabPane.indexOfTab("Variables")));
		UDIntVariablesPanel p = find(tm.tabPane, UDIntVariablesPanel.class, v -> v.isShowing());
		onEdt(() -> {
			// stop followed by refresh must rebuild the panel without leaving a second table
			// behind.
			p.stop();
			p.refresh();
		});
		assertEquals(1, all(p, JTable.class, t -> true).size());
	}

	@Test
	public void g_nodeDefinitionViewsCommandXRayAndSceneLinks() throws Exception {
		onEdt(() -> GUISystem.udTabPane.setSelectedIndex(0));
		// treeNode with skip 0 gives the Kitchen Light device itself; skip 1 later gives its entry
		// under a scene.
		UDTreeNode kitchen = await("kitchen", () -> treeNode("Kitchen Light", 0));
		onEdt(() -> UPnPClientApplet.tree.selectNode(kitchen));
		Container view = (Container) kitchen.getView();
		// 75 % is chosen before On is clicked, and the device then reports the level as ST=191
		// (75%).
		choose(view, "75 %");
		click(find(view, javax.swing.AbstractButton.class, b -> b.isShowing() && "On".equals(b.getText())));
		await("75%", () -> level(KITCHEN).equals("ST=191 (75%)"));

		// X-Ray is in the node's first menu; its dialog opens in a window of its own, which is
		// found by its class.
		click(find(kitchen.getMenu(0), JMenuItem.class, i -> "X-Ray".equals(i.getText())));
		Window xray = await("x-ray", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof U7XRayDialog && w.isShowing())
					return w;
			return null;
		});
		choose(xray, "Node Status");
		click(xray, "Go");
		// Node Status run with Go must show the level set above.
		await("status shown", () -> find(xray, JTextPane.class, p -> true).getText().contains("ST=191"));
		click(xray, "Done");

		UDTreeNode controller = await("in scene", () -> treeNode("Kitchen Light", 1));
		onEdt(() -> UPnPClientApplet.tree.selectNode(controller));
		Container scene = (Container) controller.getView();
		// The first showing table that has rows is the scene's responder list.
		JTable responders = find(scene, JTable.class, t -> t.isShowing() && t.getRowCount() > 0);
		assertEquals(3, responders.getRowCount());
		onEdt(() -> responders.setRowSelectionInterval(0, 0)); // the living room lamp
		choose(scene, "40 %");
		click(button(scene, "Update"));
		// The link in group 20001 with the kitchen light as controller must hold the lamp, with 40
		// in its OL parameter.
		await("link", () -> UDControlPoint.firstDevice.submitRESTRequest("/rest/links/groups/20001/controllers/"
				+ KITCHEN.replace(" ", "%20")).getBody().contains("node=\"" + LAMP + "\" type=\"native\" linkdef=\"I_RSP_LEVEL\"><p id=\"OL\"><val uom=\"51\" prec=\"0\">40"));
	}

	@Test
	public void h_moduleConditionOffersTheDevicesModules() {
		onEdt(() -> GUISystem.udTabPane.setSelectedComponent(GUISystem.udTab_ProgramsPanel));
		selectInTree(5);
		click(ui.addConditionButton);
		choose(tm.tabPane, "Program"); // its programs are in the list the modules replace
		choose(tm.tabPane, "Module");
		// Once Module is chosen, its list must offer OpenADR.
		assertTrue(index(ui.conditionNodeComboBox, "OpenADR") >= 0);
	}

	@Test
	public void i_programsPortletOfTheDashboardShowsTheProgramsAndRunsOne() throws Exception {
		// The dashboard is opened from the top menu, and its window is awaited before a portlet is
		// added.
		menu(topMenu("OpenADR"), "OpenADR Dashboard");
		window("OpenADR");
		PortletState state = new PortletState("900");
		state.setTitle("Programs");
		state.setType(PortletTypes.PORTLET_TYPE_PROGRAMS);
		// Restoring a state with id 900 and the programs type creates the portlet that the manager
		// then returns by that id.
		onEdt(() -> UDPortletManager.getInstance().restorePortletState(state));
		DevicesPortlet portlet = (DevicesPortlet) UDPortletManager.getPortlet("900");
		// The portlet must have one row per summary row.
		assertEquals(d2d.tsm.getRowCount(), Collections.list(portlet.getRows()).size());
		// The number of D2DCommand calls before the click, so that exactly one more is expected
		// after it.
		int commands = device.count("D2DCommand");
		click(button(portlet.getPanel("0003"), "Run (If)"));
		// its If, a schedule, counts as false on the device: the row shows the status it told
		await("status", () -> "False".equals(find(portlet.getPanel("0003"), JLabel.class, l -> true).getText()));
		assertEquals(commands + 1, device.count("D2DCommand"));
	}

	@Test
	public void j_programImportedWithAnAmpersandInItsNameIsSaved() throws Exception {
		onEdt(() -> GUISystem.udTabPane.setSelectedComponent(GUISystem.udTab_ProgramsPanel));
		// The clipboard holds a program whose name has &amp;; once imported it reads Fans & Lights
		// and must be saved escaped again, looked up by imported.getId() rather than by the 3 in
		// the XML.
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(
				"<d2d><trigger><id>3</id><name>Fans &amp; Lights</name><parent>1</parent><if></if><then></then><else></else><comment></comment></trigger></d2d>"), null);
		popup(1, "Import From Clipboard");
		UDTrigger imported = await("imported", () -> named("Fans & Lights"));
		click(ui.saveAllTriggersButton);
		await("saved", () -> device.reply("GetAllD2D", "").contains("<id>" + imported.getId() + "</id><name>Fans &amp; Lights</name>"));
	}
}
