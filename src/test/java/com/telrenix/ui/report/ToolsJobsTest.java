/*
 * Starts the whole console against a StandIn device, waits for its login and main window, then
 * works menus, tabs and dialogs as a user would and checks the device's stored files, its log, its
 * floor plan and its clock. The tests share one console and one device and run in name order, a_
 * to e_, so each test starts from what the earlier ones left. The drag onto the floor plan is fed
 * straight to the plan's drop target through drag, whose events record whether the plan accepted
 * each step.
 */
package com.telrenix.ui.report;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.datetime.DateTimeChooser;
import com.telrenix.ui.floorplan.UDFloorPlan;
import com.telrenix.ui.floorplan.UDFloorPlanScene;
import com.telrenix.ui.ir.IRConfigPanel;
import com.telrenix.ui.StandIn;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The console, started and logged in to the stand-in device, does the jobs of its Tools menu and of
 * the IR and System tabs: IR codes learned, named and saved; the log as a table and as a trend, the
 * log cleared, the error log saved to a file; a device placed on the floor plan, saved and the plan
 * reopened; the clock set by hand.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolsJobsTest {
	static StandIn standIn;
	/**
	 * The console's main frame, found as the showing JFrame that has a menu bar.
	 */
	static JFrame main;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn();
		standIn.startConsole();
		// The console logs in by itself; the tests need an authenticated first device before
		// touching any screen.
		await("login", () -> UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isAuthenticated);
		main = (JFrame) await("the main window", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getJMenuBar() != null)
					return w;
			return null;
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	/**
	 * The device the console connected to, read afresh at each call.
	 */
	static UDProxyDevice device() {
		return UDControlPoint.firstDevice;
	}

	@Test
	public void a_irCodesAreLearnedNamedAndSaved() throws Exception {
		selectTab(main, "Configuration");
		selectTab(main, "  IR  ");
		IRConfigPanel ir = find(main, IRConfigPanel.class, p -> true);
		click(ir, "Enter Learning Mode");
		// Learning mode is left only after at least two codes have been learned.
		await("two learned codes", () -> ir.irSummaryTable.getRowCount() >= 2);
		click(ir, "Leave Learning Mode");
		// Row 0 is named through the table model, as an edit in the name cell would do.
		onEdt(() -> ir.irSummaryTable.getModel().setValueAt("Power", 0, 0));
		click(find(main, JButton.class, b -> "AN".equals(b.getActionCommand())));
		await("the codes saved", () -> standIn.file("/CONF/IR.CFG").contains("<name>Power</name>"));
		// The name is changed after saving and then reloaded, so reading Power back shows it came
		// from the device's file and not from the table.
		onEdt(() -> ir.irSummaryTable.getModel().setValueAt("Other", 0, 0));
		onEdt(ir::loadConfig);
		assertEquals("Power", ir.irSummaryTable.getModel().getValueAt(0, 0));
	}

	@Test
	public void b_logIsShownClearedAndTheErrorLogSaved() throws Exception {
		for (String level : new String[] { "255", "64", "0" })
			device().submitUDMLRequest("DON", level, null, "1A 2B 3C 1", (char) 0);
		menu(topMenu("Tools"), "Log");
		JTable log = find(window("Log"), JTable.class, t -> true);
		assertEquals(3, log.getRowCount());
		assertTrue(log.getValueAt(0, 0).toString().endsWith("Kitchen Light"));
		window("Log").dispose();
		menu(topMenu("Tools"), "Trend (Chart)");
		JList<?> series = find(window("Trend"), JList.class, l -> l.getModel().getSize() > 0);
		assertTrue(series.getModel().getElementAt(0).toString().endsWith("Kitchen Light - Status"));
		window("Trend").dispose();

		menu(topMenu("Tools"), "Clear Log");
		click(window("Confirm"), "OK");
		// An empty GetReport answer shows the clear reached the device, not only the window.
		await("the device's log cleared", () -> standIn.soap("GetReport", "").isEmpty());

		File saved = new File(Files.createTempDirectory("log").toFile(), "errors.txt");
		menu(topMenu("Tools"), "Error Log");
		JFileChooser fc = find(window("Save Log To"), JFileChooser.class, c -> true);
		// Selecting and approving on the event thread saves as the user's choice would.
		onEdt(() -> {
			fc.setSelectedFile(saved);
			fc.approveSelection();
		});
		await("the saved error log", () -> saved.length() > 0);
		// The saved text holds the device's start entry, with a tab between its fields.
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Start\tStand-in controller started"));
		click(window("File Saved"), "OK");
	}

	@Test
	public void c_deviceIsPlacedOnTheFloorPlanSavedAndReopened() throws Exception {
		menu(topMenu("Tools"), "Floor Plan");
		Window plan = window("Floor Plan");
		click(plan, "New Location");
		Window input = window("Input");
		onEdt(() -> find(input, JTextField.class, t -> true).setText("Kitchen"));
		click(input, "OK");
		UDFloorPlanScene scene = UDFloorPlan.floorPlan.getScene();
		await("the location", () -> !scene.getLocations().isEmpty());

		UDTreeNode porch = null;
		// Finds the node named Porch Light anywhere in the device tree; if there are several, the
		// last one wins.
		for (Enumeration<?> e = ((UDTreeNode) UPnPClientApplet.tree.getRootNode()).depthFirstEnumeration(); e.hasMoreElements();) {
			UDTreeNode n = (UDTreeNode) e.nextElement();
			if ("Porch Light".equals(n.name))
				porch = n;
		}
		// Copied into an effectively final local so the lambdas below can use it.
		UDTreeNode node = porch;
		onEdt(() -> UPnPClientApplet.tree.selectNode(node));
		// The tree node dragged across the empty plan into the location: a drag between two windows does
		// not get through a bare X server, so its events are handed to the plan's drop target as the drag
		// would hand them; as there, it is dropped only if the plan's last answer accepted it.
		Rectangle b = scene.convertSceneToView(scene.getLocations().get(0).convertLocalToScene(new Rectangle(40, 50, 1, 1)));
		DropTarget target = scene.getView().getDropTarget();
		// A one-element array so the anonymous drag events can write the plan's answer back.
		boolean[] accepted = { true };
		// The empty point is 400 right and 200 down from the location point, so the drag first
		// crosses the plan away from the location.
		Point p = b.getLocation(), empty = new Point(b.x + 400, b.y + 200);
		onEdt(() -> {
			target.dragEnter(drag(target, empty, accepted));
			target.dragOver(drag(target, empty, accepted));
			target.dragOver(drag(target, p, accepted));
		});
		assertTrue("the drag accepted over the location", accepted[0]);
		// The drop is sent only after the assertion, as a real drop follows only an accepted drag.
		onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)));
		assertTrue(scene.alreadyRegistered(node.id));

		// Closing the plan asks in a modal dialog whether to save, so the close is queued with
		// invokeLater and the dialog is answered from here.
		SwingUtilities.invokeLater(() -> plan.dispatchEvent(new WindowEvent(plan, WindowEvent.WINDOW_CLOSING)));
		click(window("Please Confirm"), "Yes");
		await("the plan saved", () -> String.valueOf(device().getFloorPlan()).contains("name=\"Porch Light\""));
		menu(topMenu("Tools"), "Floor Plan");
		window("Floor Plan");
		// A different scene object shows the plan was built again, so finding the node in it
		// proves it came from the saved plan.
		assertNotSame(scene, UDFloorPlan.floorPlan.getScene());
		assertTrue(UDFloorPlan.floorPlan.getScene().alreadyRegistered(node.id));
	}

	/** A drag event that keeps the plan's answer to it (accepted or rejected). */
	static DropTargetDragEvent drag(DropTarget target, Point p, boolean[] accepted) {
		// Overrides only the two answer methods, so the plan's response sets accepted[0] instead
		// of reaching a drag source.
		return new DropTargetDragEvent(target.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			@Override
			public void acceptDrag(int action) {
				accepted[0] = true;
			}

			@Override
			public void rejectDrag() {
				accepted[0] = false;
			}
		};
	}

	@Test
	public void d_clockIsAdjustedByHand() throws Exception {
		selectTab(main, "Configuration");
		selectTab(main, "System");
		click(main, "Manually Adjust the Clock");
		Window w = window("Adjust Date & Time");
		// Day 1 is the only field changed; the check below reads the day back from the device's
		// clock.
		onEdt(() -> find(w, DateTimeChooser.class, c -> true).setDay("1"));
		click(w, "Ok");
		await("the device's clock set", () -> device().getSystemDateTime().getDateTime().get(Calendar.DAY_OF_MONTH) == 1);
	}

	@Test
	public void e_logRowsThatFailToBeWrittenEndTheirWorkerOnce() throws Exception {
		for (String level : new String[] { "255", "0" })
			device().submitUDMLRequest("DON", level, null, "1A 2B 3C 1", (char) 0);
		// The log must hold both rows before the report worker reads it.
		await("two log rows", () -> String.valueOf(device().getLog()).split("\n").length >= 2);
		ReportGenerator.s = new FileOutputStream(File.createTempFile("report", ".txt"));
		// The stream is closed before the worker starts, so every write to it fails.
		ReportGenerator.s.close(); // each row's write fails
		ReportGeneratorStatus.setNumRunning(2); // this worker and another one still writing
		// run() is called on the test thread, so the count is read only after the worker has
		// finished.
		new ReportThread(device()).run();
		// From 2 to 1: the failing worker counted itself out once, not once per failed row.
		assertEquals(1, ReportGeneratorStatus.getNumRunning());
		// Reset so later code finds no stream and no running workers.
		ReportGenerator.s = null;
		ReportGeneratorStatus.setNumRunning(0);
	}
}
