package com.telrenix.ui.d2d;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.telrenix.ui.UDProgressBar;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.modules.net.NetStandIn;
import com.telrenix.ui.views.TriggerView;
import com.telrenix.u7.U7Global;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Programs tab's jobs on the stand-in device (its programs in stubs/device/data/programs.xml),
 * the tab built as TriggerView builds it: the summary and its commands, the tree's commands,
 * editing and saving a program, and changes to the tree, each seen on the device.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramJobsTest {
	static NetStandIn standIn;
	static UDTriggerUI ui;
	static UDTriggerManager tm;

	@BeforeClass
	public static void open() throws Exception {
		standIn = new NetStandIn();
		U7Global.createGlobalInstance();
		UPnPClientApplet.client.registerDefaultU7();
		TriggerView view = new TriggerView("G", UPnPClientApplet.client);
		view.refreshEx(new UDProgressBar("Programs", " "));
		ui = view.getTriggerUI();
		tm = ui.getTriggerManager();
		onEdt(() -> {
			JFrame f = new JFrame("Programs");
			f.add(ui);
			f.setSize(1200, 800);
			f.setVisible(true);
		});
	}

	@AfterClass
	public static void close() {
		standIn.stop();
	}

	/** The device's status of a program: enabled (on/off), run at startup (rr/nr), state (s). */
	static String status(int id) throws Exception {
		String all = standIn.soap("GetAllD2DStatus", "<key>" + key() + "</key>");
		return all.replaceAll(".*<status><id>" + Integer.toHexString(id) + "</id>(.*?)</status>.*", "$1");
	}

	static String key() throws Exception {
		return standIn.soap("GetAllD2D", "").replaceAll(".*<key>(.*?)</key>.*", "$1");
	}

	static String level(String node) {
		return UDControlPoint.firstDevice.submitRESTRequest("/rest/nodes/" + node.replace(" ", "%20") + "/xray/status").getBody();
	}

	static void selectRows(int... ids) {
		onEdt(() -> {
			d2d.ts.clearSelection();
			for (int i = 0; i < d2d.tsm.getRowCount(); i++)
				for (int id : ids)
					if (d2d.tsm.getTriggerByIndex(i).getId() == id)
						d2d.ts.addRowSelectionInterval(d2d.ts.convertRowIndexToView(i), d2d.ts.convertRowIndexToView(i));
		});
	}

	static void selectInTree(int id) {
		onEdt(() -> d2d.tt.selectNode(tm.getTrigger(id)));
	}

	static JComboBox<?> comboWith(String item) {
		return find(ui, JComboBox.class, c -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if (c.isShowing() && item.equals(String.valueOf(c.getItemAt(i)).trim()))
					return true;
			return false;
		});
	}

	static void choose(String item) {
		JComboBox<?> c = comboWith(item);
		onEdt(() -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if (item.equals(String.valueOf(c.getItemAt(i)).trim()))
					c.setSelectedIndex(i);
		});
	}

	static String content() {
		List<String> lines = new ArrayList<String>();
		JList<?> l = ui.triggerContentJList;
		for (int i = 0; i < l.getModel().getSize(); i++)
			lines.add(String.valueOf(l.getModel().getElementAt(i)).replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim());
		return String.join("\n", lines);
	}

	@Test
	public void a_summaryListsTheProgramsWithTheirStatus() throws Exception {
		assertEquals(3, d2d.tsm.getRowCount());
		selectRows(4);
		tm.summaryActionCommand("Run (If)");
		tm.tp.refreshTriggerStatus();
		UDTrigger lamp = tm.getTrigger(4);
		assertEquals("Lamp Follows Kitchen", lamp.getName());
		// the kitchen light is off: the If is false and the Else turned the lamp off
		assertEquals(0x31, lamp.getRunStatus());
		assertNotNull(lamp.getLastRunTime());
		assertEquals("ST=0 (0%)", level("1A 2B 3D 1"));
		assertFalse(tm.getTrigger(5).isEnabled());
	}

	@Test
	public void b_summaryCommandsGoToTheSelectedPrograms() throws Exception {
		selectRows(3, 5);
		tm.summaryActionCommand("Enable");
		tm.summaryActionCommand("Disable Run At Startup");
		assertTrue(status(3).contains("<on /><nr />") && status(5).contains("<on /><nr />"));
		assertTrue("not selected", status(4).contains("<on /><nr />") && tm.getTrigger(4).isEnabled());
		tm.tp.refreshTriggerStatus();
		assertTrue(tm.getTrigger(5).isEnabled());
	}

	@Test
	public void c_treeCommandsGoToOneProgram() throws Exception {
		tm.triggerActionCommand("Run Then", tm.getTrigger(3));
		assertEquals("ST=255 (100%)", level("2C 4D 5E 1"));
		tm.triggerActionCommand("Disable", tm.getTrigger(3));
		assertTrue(status(3).contains("<off />"));
	}

	@Test
	public void d_editedProgramIsSavedAndReloaded() throws Exception {
		selectInTree(5);
		click(ui.addConditionButton);
		choose("Status");
		choose("Living Room Lamp");
		choose("100 %");
		click(ui.selectedAddButton);
		click(ui.addScheduleButton);
		click(ui.selectedAddButton);
		click(ui.addConditionButton);
		choose("Variable");
		choose("Outside_Temp");
		choose(">");
		click(ui.selectedAddButton);
		click(ui.addResponseButton);
		choose("Your Devices");
		choose("Porch Light");
		choose("Off");
		click(ui.selectedAddThenButton);
		await("the action", () -> content().contains("Set 'Porch Light' Off"));
		onEdt(tm::saveChangedTriggers);
		await("saved", () -> tm.saveChangedTriggersFinished);
		String saved = standIn.soap("GetAllD2D", "");
		assertTrue(saved, saved.contains("<status id=\"ST\" node=\"1A 2B 3D 1\" op=\"IS\"><val uom=\"51\" prec=\"0\">100</val></status>"));
		assertTrue(saved.contains("<var id=\"2\" type=\"1\"><op>GT</op>"));
		assertTrue(saved.contains("<cmd id=\"DOF\" node=\"2C 4D 5E 1\"></cmd></then>"));

		UDTrigger before = tm.getTrigger(5);
		onEdt(tm::undoChangedTriggers);
		await("reloaded", () -> tm.getTrigger(5) != null && tm.getTrigger(5) != before && tm.getTrigger(5).list[0].size() == 3);
		selectInTree(5);
		String text = await("content", () -> content().contains("Porch Light") ? content() : null);
		assertTrue(text, text.contains("'Downstairs / Living Room Lamp' Status is 100 %"));
		assertTrue(text, text.contains("$Outside_Temp &gt; 0"));
		assertTrue(text, text.contains("$Runs += 1"));
	}

	@Test
	public void e_programsAndFoldersAreAddedRenamedCopiedMovedDeleted() throws Exception {
		selectInTree(1);
		onEdt(tm::addNewFolder);
		selectInTree(1);
		onEdt(tm::addNewTrigger);
		UDTrigger folder = await("folder", () -> find("New Folder")), program = await("program", () -> find("New Program"));
		onEdt(() -> d2d.tt.treeModel.valueForPathChanged(new TreePath(program.getPath()), "Hall Light"));
		selectInTree(4);
		onEdt(tm::copyCurrentProgram);
		UDTrigger copy = await("copy", () -> find("Lamp Follows Kitchen Copy"));
		// drag the copy onto the new folder
		onEdt(() -> {
			d2d.tt.selectNode(folder);
			java.awt.Rectangle r = d2d.tt.tree.getPathBounds(new TreePath(folder.getPath()));
			d2d.tt.selectNode(copy);
			d2d.tt.drop(new DropTargetDropEvent(d2d.tt.tree.getDropTarget().getDropTargetContext(), new Point(r.x + 5, r.y + 5),
					DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
				public void dropComplete(boolean ok) {
				}
			});
		});
		assertEquals(folder.getId(), copy.parentId);
		selectInTree(3);
		javax.swing.SwingUtilities.invokeLater(tm::removeSelectedNode);
		click(window("Confirm"), "Yes");
		await("deleted", () -> tm.getTrigger(3) == null);
		onEdt(tm::saveChangedTriggers);
		await("saved", () -> tm.saveChangedTriggersFinished);

		String saved = standIn.soap("GetAllD2D", "");
		assertFalse(saved.contains("Porch Light at Sunset"));
		assertTrue(saved.contains("<id>" + program.getId() + "</id><name>Hall Light</name><parent>1</parent>"));
		assertTrue(saved.contains("<id>" + folder.getId() + "</id><name>New Folder</name><parent>1</parent><folder />"));
		assertTrue(saved.contains("<name>Lamp Follows Kitchen Copy</name><parent>" + folder.getId() + "</parent>"));
		assertTrue("the other programs stay", saved.contains("<name>My Programs</name>") && saved.contains("<name>Count Runs</name>"));
	}

	static UDTrigger find(String name) {
		for (UDTrigger t : tm.getTriggerList())
			if (name.equals(t.getName()))
				return t;
		return null;
	}
}
