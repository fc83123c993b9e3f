package com.telrenix.ui.elk;

import static com.telrenix.ui.Gui.*;
import static org.junit.Assert.*;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elk.UDElkEventProcessor;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkWebServiceProcessor;
import com.telrenix.ui.StandIn;
import com.telrenix.ui.elk.tables.UDElkTableModel;
import com.telrenix.ui.securitysystem.ELKPanel;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security panel's jobs on the stand-in device: the status bar arms and disarms, the main tab
 * bypasses a zone and switches an output, the export list is saved. The panel's events reach the
 * console through the control point; the values are read back as the tables refresh them. The
 * first-generation panel's status bar follows the events of a device subscribed to.
 */
public class ElkJobsTest {
	static StandIn standIn;
	static UDProxyDevice device;

	@BeforeClass
	public static void connect() throws Exception {
		standIn = new StandIn();
		device = standIn.connect();
		// The web service processor is reset before its event processor is registered under
		// "UDIELKWebServices".
		UDElkWebServiceProcessor.getInstance().reset();
		UDControlPoint.getInstance().registerEventProcessor("UDIELKWebServices", UDElkEventProcessor.getInstance());
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	/**
	 * Sends an event as if it came from the device: the info is wrapped in an eventInfo element
	 * and passed with control "_19" and the given action.
	 */
	static void event(String action, String eventInfo) {
		XMLElement e = new XMLElement();
		e.parseString("<eventInfo>" + eventInfo + "</eventInfo>");
		UDControlPoint.getInstance().deviceStateChanged(device, new UDIEventProcessor.Info(null, null, null), "_19", action, null, e,
				false);
	}

	static Object cell(UDElkTableModel t, int row, int col) {
		return t.getValueAt(row, col);
	}

	/** Runs the item of the table's popup menu on the row. */
	static void popup(UDElkTableModel t, int row, String item) {
		// The row is selected first so that the popup item acts on it; both steps wait on the
		// event thread.
		onEdt(() -> t.getTable().setRowSelectionInterval(row, row));
		onEdt(find(t.getTable(), JMenuItem.class, i -> item.equals(i.getText()))::doClick);
	}

	@Test
	public void panelIsArmedDisarmedBypassedAndOutputsSwitched() throws Exception {
		UDElkValues values = UDElkValues.getInstance();
		UDElkMainPanel main = new UDElkMainPanel();
		UDElkSlimPanel bar = new UDElkSlimPanel();
		// The two status events are sent first so that area 1 gets an armed state; the wait below
		// holds until it has one.
		event("0", "<se type=\"157\" val=\"1\"/>");
		event("0", "<se type=\"156\" val=\"1\"/>");
		await("the panel's values", () -> values.getArea(1) != null && values.getArea(1).armedState != null);
		assertTrue(bar.isVisible());
		// Row 0 of the area table is area 1, and column 5 holds its armed state.
		assertEquals("Disarmed", cell(main.areaTable, 0, 5));

		// The bar's only combo box is taken; index 0 is the area named Main House.
		JComboBox<?> area = find(bar, JComboBox.class, c -> true);
		onEdt(() -> area.setSelectedIndex(0));
		assertEquals("Main House", area.getSelectedItem().toString());
		onEdt(button(bar, "Arm Away")::doClick);
		// Each poll asks the device again; if a refresh fails, && skips the state check and the
		// poll goes on. An armed state of 1 is shown as "Armed Away".
		await("armed", () -> values.refreshAreaStatus() && values.getArea(1).armedState == 1);
		assertEquals("Armed Away", cell(main.areaTable, 0, 5));
		assertEquals("Armed Away", bar.armedStateLabel.getText());
		onEdt(() -> area.setSelectedIndex(0));
		onEdt(button(bar, "Disarm")::doClick);
		await("disarmed", () -> values.refreshAreaStatus() && values.getArea(1).armedState == 0);

		// zone 2 of the stand-in's panel is the second row of All Areas
		popup(main.byArea[0].zoneTable, 1, "Toggle Bypass/Unbypass");
		// Column 4 of the zone table holds the bypass state.
		await("bypassed", () -> values.refreshZoneStatus() && "Bypassed".equals(cell(main.byArea[0].zoneTable, 1, 4)));

		popup(main.outputTable, 0, "On");
		// After On the cell only has to contain "On", while Off must match exactly.
		await("output on", () -> values.refreshOutputStatus() && cell(main.outputTable, 0, 2).toString().contains("On"));
		popup(main.outputTable, 0, "Off");
		await("output off", () -> values.refreshOutputStatus() && "Off".equals(cell(main.outputTable, 0, 2)));
	}

	@Test
	public void firstGenerationBarIsShownArmedAndDisarmedWithTheCode() throws Exception {
		StandIn first = new StandIn("secsys.version=1");
		try {
			// The control point is passed as the listener so that the subscription's events reach
			// it.
			UDProxyDevice dev = new UDProxyDevice(null, "http://127.0.0.1:" + first.port + "/desc", UDControlPoint.getInstance());
			assertTrue(dev.configure() && dev.authenticate("admin", "admin"));
			assertFalse(dev.isElk2());
			dev.isOnline = true;
			dev.setReuseSocketForSubscription(true);
			// Subscribing starts the event flow that the bar's status follows.
			assertTrue(dev.ensureSubscription());
			UDControlPoint.firstDevice = dev;
			// registered after the subscription's first events, as the console registers it once logged in
			ELKPanel bar = (ELKPanel) ELKPanel.getELKPanel();
			// A Boolean method reference works here because await treats false as not yet.
			await("the bar shown", bar::isVisible);
			UDLabel status = find(bar, UDLabel.class, l -> String.valueOf(l.getText()).contains("Security System"));
			// The status text carries font markup, so the check matches the closing tag followed
			// by the ready text.
			assertTrue(status.getText(), status.getText().contains("Disarmed</font> - Ready to Arm"));

			JPasswordField code = find(bar, JPasswordField.class, f -> true);
			type(code, "9999"); // a wrong code: refused, still disarmed, so Arm Stay below arms
			onEdt(button(bar, "Arm Away")::doClick);
			type(code, "1234");
			onEdt(button(bar, "Arm Stay")::doClick);
			await("armed stay", () -> status.getText().contains("Armed Stay</font> - Armed"));
			// Disarm is only awaited to become visible once the panel is armed.
			await("Disarm shown", button(bar, "Disarm")::isVisible);
			onEdt(button(bar, "Disarm")::doClick);
			await("disarmed", () -> status.getText().contains("Disarmed"));
		} finally {
			UDControlPoint.firstDevice = device;
			first.stop();
		}
	}

	@Test
	public void connectionSettingsKeepAPasswordWithAnAmpersand() throws Exception {
		UDElkConfigPanel p = new UDElkConfigPanel();
		onEdt(p::refresh);
		// The characters &, < and > are ones an XML form would have to escape.
		onEdt(() -> find(p, JPasswordField.class, f -> true).setText("fish&<chips>"));
		assertTrue(p.save());
		// A fresh panel reads the saved settings back, so the match shows the password survived
		// the save.
		UDElkConfigPanel again = new UDElkConfigPanel();
		onEdt(again::refresh);
		assertEquals("fish&<chips>", new String(find(again, JPasswordField.class, f -> true).getPassword()));
	}

	@Test
	public void exportListIsSaved() throws Exception {
		UDElkExportPanel p = new UDElkExportPanel();
		onEdt(p::initLists);
		java.util.List<JTable> tables = all(p, JTable.class, t -> true); // the export list, the available nodes
		// The export list starts empty on this device.
		assertEquals(0, tables.get(0).getRowCount());
		onEdt(() -> tables.get(1).setRowSelectionInterval(0, 0));
		onEdt(button(p, "<< Add To Export List")::doClick);
		assertEquals(1, tables.get(0).getRowCount());
		onEdt(button(p, "Save")::doClick);
		// The saved list is read from the device through GetSysConf, so this checks what was
		// uploaded.
		String list = standIn.file("/CONF/ELKLIST.CFG");
		assertTrue(list, list.contains("<entry id=\"1\""));
		// Saving also marks the node with ELK id 1 in the device's nodes config.
		assertTrue(device.getNodesConfig().contains("<ELK_ID>1</ELK_ID>"));
	}
}
