package com.telrenix.ui.report;

import static com.telrenix.ui.modules.net.NetStandIn.*;
import static org.junit.Assert.*;

import com.nanoxml.XMLElement;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.floorplan.UDAbstractFloorPlanScene;
import com.telrenix.floorplan.UDCompositeIconNodeWidget;
import com.telrenix.floorplan.UDIconNodeWidget;
import com.telrenix.floorplan.UDLocationWidget;
import com.telrenix.ui.modules.net.NetStandIn;
import com.telrenix.ui.datetime.DateTimeChooser;
import com.telrenix.ui.datetime.ScheduleAndTimeConfiguratorDialog;
import com.telrenix.ui.ir.IRCodeParser;
import com.telrenix.ui.ir.IRConfigPanel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.api.visual.action.WidgetAction;

/**
 * The Tools and Configuration jobs on the stand-in device: IR codes learned, named and saved; the
 * log as a table and a trend chart; the error log saved to a file; a floor plan saved and reopened;
 * the clock set by hand.
 */
public class ToolsJobsTest {
	static NetStandIn standIn;
	static UDProxyDevice device;

	@BeforeClass
	public static void connect() throws Exception {
		standIn = new NetStandIn();
		device = standIn.device;
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	@Test
	public void irCodesAreLearnedNamedAndSaved() throws Exception {
		IRConfigPanel ir = new IRConfigPanel();
		ir.loadConfig();
		onEdt(ir.learnIrButton::doClick);
		assertEquals("Leave Learning Mode", ir.learnIrButton.getText());
		// a code the device reports while learning (its _1 event, action 4), as the console hands it on
		XMLElement e = new XMLElement();
		e.parseString("<eventInfo><ba><code>20DF10EF</code><raw>20DF10EF</raw><act>PRE</act></ba></eventInfo>");
		IRCodeParser parser = new IRCodeParser();
		assertTrue(parser.parse(e));
		ir.irCodeReceived(parser.getIrCode());
		ir.irSummaryTable.getModel().setValueAt("Power", 0, 0);
		onEdt(ir.learnIrButton::doClick);
		assertTrue(ir.saveConfig());

		IRConfigPanel again = new IRConfigPanel();
		again.loadConfig();
		assertEquals("Power", again.irSummaryTable.getModel().getValueAt(0, 0));
	}

	@Test
	public void logIsShownAsTableAndTrendAndErrorLogIsSaved() throws Exception {
		standIn.soap("UDIService", "<control>DON</control><action>128</action><flag>65531</flag><node>1A 2B 3C 1</node>");
		new File(GUISystem.UD_REPORT_FILE).delete();
		ReportGenerator.start(false);
		ReportGenerator.generate(device);
		ReportGenerator.stop(false, true);
		JTable log = find(window("Log"), JTable.class, t -> true);
		assertTrue(log.getRowCount() > 0);
		assertTrue(log.getValueAt(0, 0).toString().contains("Kitchen Light"));
		window("Log").dispose();

		new File(GUISystem.UD_REPORT_FILE).delete();
		ReportGenerator.start(false);
		ReportGenerator.generate(device);
		ReportGenerator.stop(false, false);
		JList<?> series = find(window("Trend"), JList.class, l -> l.getModel().getSize() > 0);
		assertTrue(series.getModel().getElementAt(0).toString().contains("Kitchen Light - Status"));
		window("Trend").dispose();

		File saved = new File(Files.createTempDirectory("log").toFile(), "errors.txt");
		new File(GUISystem.UD_ERROR_LOG_FILE).delete();
		new ErrorGenerator(device).start();
		JFileChooser fc = find(window("Save Log To"), JFileChooser.class, c -> true);
		onEdt(() -> {
			fc.setSelectedFile(saved);
			fc.approveSelection();
		});
		await("the saved error log", () -> saved.length() > 0);
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Stand-in controller started"));
	}

	/** The floor plan as the console's scene keeps it, without the device tree it takes icons from. */
	static UDAbstractFloorPlanScene scene() {
		return new UDAbstractFloorPlanScene() {
			public void libraryClosed() {
			}

			public void widgetSelected(String uuid, String id, String groupAddress, boolean isMaster) {
			}

			public void locationSelected(String id) {
			}

			public WidgetAction getDnDAction(UDAbstractFloorPlanScene scene) {
				return null;
			}

			public Image getImageForNode(String uuid, String nodeAddress) {
				return null;
			}

			public void saveToDevice(StringBuffer xmlBuf) {
				device.saveFloorPlan(xmlBuf);
			}
		};
	}

	@Test
	public void floorPlanIsSavedAndReopened() {
		UDAbstractFloorPlanScene plan = scene();
		UDLocationWidget kitchen = plan.makeLocation("Kitchen", "20001", new Point(40, 30), null, true);
		UDIconNodeWidget light = new UDIconNodeWidget(plan, "1A 2B 3C 1", "Kitchen Light");
		light.setDeviceUUID(device.uuid);
		light.setPreferredLocation(new Point(12, 30));
		plan.prepareIconWidget(light, kitchen);
		plan.addNode(light);
		// a controller with two devices, in a location of the user's with a name to escape
		UDLocationWidget hall = plan.makeLocation("Hall & \"Stairs\"", "0.5", new Point(300, 30), null, false);
		UDCompositeIconNodeWidget keypad = new UDCompositeIconNodeWidget(plan);
		keypad.setAddress("3B 4C 5D 1");
		keypad.setDeviceUUID(device.uuid);
		for (String b : new String[] { "3B 4C 5D 3", "3B 4C 5D 4" })
			keypad.addChild(new UDIconNodeWidget(plan, b, "Button " + b.charAt(9)));
		plan.prepareIconWidget(keypad, hall);
		hall.addChild(keypad);
		plan.saveScene();

		UDAbstractFloorPlanScene reopened = scene();
		reopened.loadDIML((String) device.getFloorPlan());
		assertTrue(reopened.locationAlreadyExists("20001"));
		UDIconNodeWidget w = reopened.getNodeWidgets(device.uuid, "1A 2B 3C 1").get(0);
		assertEquals("Kitchen Light", w.getName());
		assertEquals(new Point(12, 30), w.getPreferredLocation());
		assertEquals("Button C", reopened.getNodeWidgets(null, "3B 4C 5D 4").get(0).getName());
		assertEquals(plan.toDIML().toString(), reopened.toDIML().toString());
	}

	@Test
	public void clockIsAdjustedByHand() {
		ScheduleAndTimeConfiguratorDialog dlg = new ScheduleAndTimeConfiguratorDialog(true);
		DateTime dt = device.getSystemDateTime();
		dlg.refreshFromDateTime(dt);
		find(dlg, DateTimeChooser.class, c -> true).setDay("1");
		DateTime set = dlg.getDateTime(true, (short) 3);
		set.tmzOffset = dt.tmzOffset;
		assertTrue(device.setSystemDateTime(set));
		assertEquals(1, device.getSystemDateTime().getDateTime().get(java.util.Calendar.DAY_OF_MONTH));
	}
}
