/*
 * Checks the Electricity, Climate and Gas module panels and the modules list against a
 * SysTestDevice whose features are set in each test. device() builds a features XML with each
 * given id marked installed and hands it to the device's ProductInfo. event() passes a device
 * event to the control point and then waits once on the event dispatch thread, so updates queued
 * there have run before a pane is read. Panels are refreshed before use and stopped afterwards,
 * and several tests check that a stop followed by a new build or refresh leaves one set of
 * components.
 */
package com.telrenix.ui.modules;

import static com.telrenix.ui.Gui.find;
import static org.junit.Assert.*;

import com.nanoxml.XMLElement;
import com.telrenix.client.ui.UDClientApplet;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.IrrigationZonesConfig.IrrigationZone;
import com.telrenix.ui.SystemEventsHandler;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.modules.climate.ClimateConfigPanel;
import com.telrenix.ui.modules.climate.ClimateObservationsUI;
import com.telrenix.ui.modules.climate.IrrigationCalculator;
import com.telrenix.ui.modules.electricity.ElectricityConfigPanel;
import com.telrenix.ui.modules.electricity.ElectricityDataUI;
import com.telrenix.ui.modules.electricity.ElectricityModulePanel;
import com.telrenix.ui.modules.electricity.PowerManagementGrid;
import com.telrenix.ui.modules.electricity.PowerManagementPanel;
import com.telrenix.ui.modules.electricity.ZigbeeDeviceConfigPanel;
import com.telrenix.ui.modules.gas.GasConfigPanel;
import com.telrenix.ui.modules.gas.GasObservationsUI;
import com.telrenix.ui.sysconfig.SysTestDevice;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Electricity, Climate and Gas tabs and the modules list, on a device that keeps the files it is
 * sent; its events go through the control point as the device's event stream hands them on.
 */
public class ModulesJobsTest {

	static SysTestDevice device(int... features) {
		SysTestDevice dev = new SysTestDevice();
		StringBuilder sb = new StringBuilder("<features>");
		for (int f : features)
			sb.append("<feature><id>").append(f).append("</id><isInstalled>true</isInstalled></feature>");
		XMLElement e = new XMLElement();
		e.parseString(sb.append("</features>").toString());
		dev.getProductInfo().processFeatures(e);
		return dev;
	}

	static void event(String control, String action, String eventInfo) {
		XMLElement e = new XMLElement();
		e.parseString("<eventInfo>" + eventInfo + "</eventInfo>");
		UDControlPoint.getInstance().deviceStateChanged(UDControlPoint.firstDevice,
				new UDIEventProcessor.Info(null, null, null), control, action, null, e, false);
		try {
			// the panes show the readings on the event dispatch thread
			SwingUtilities.invokeAndWait(() -> {
			});
		} catch (Exception ex) {
			// An interruption or a failure in the task is rethrown unchecked and fails the test.
			throw new RuntimeException(ex);
		}
	}

	@Test
	public void meterSettingsAreSavedAndReadBack() {
		device(ProductInfo.FEATURE_ENERGY_MONITOR, ProductInfo.FEATURE_ZIGBEE_COORDINATOR, ProductInfo.FEATURE_CURRENT_COST);
		ElectricityConfigPanel p = new ElectricityConfigPanel(false);
		p.refresh();
		find(p, JCheckBox.class, b -> "Enabled".equals(b.getText())).doClick();
		find(p, JRadioButton.class, b -> "Current Cost Envi".equals(b.getText())).doClick();
		find(p, JSpinner.class, c -> true).setValue(30);
		// Save comes after enabling, picking the meter and setting 30; the panel is then stopped
		// before a fresh one reads the saved settings.
		find(p, JButton.class, b -> "Save".equals(b.getText())).doClick();
		p.stop();

		p = new ElectricityConfigPanel(false);
		p.refresh();
		assertTrue(find(p, JCheckBox.class, b -> "Enabled".equals(b.getText())).isSelected());
		assertTrue(find(p, JRadioButton.class, b -> "Current Cost Envi".equals(b.getText())).isSelected());
		assertEquals(30, find(p, JSpinner.class, c -> true).getValue());
		// Save is expected to be disabled on a freshly loaded panel, as nothing has changed yet.
		assertFalse(find(p, JButton.class, b -> "Save".equals(b.getText())).isEnabled());
		p.stop();
	}

	@Test
	public void electricityTabIsBuiltAgainAfterTheViewStops() {
		device(ProductInfo.FEATURE_ENERGY_MONITOR);
		ElectricityModulePanel p = new ElectricityModulePanel();
		p.refresh();
		// The first panel is stopped before a second is built, as when the view is left and opened
		// again.
		p.stop();
		ElectricityModulePanel again = new ElectricityModulePanel();
		again.refresh();
		find(again, JTabbedPane.class, t -> true).setSelectedIndex(1); // Modules: the meter settings and the status pane
		assertNotNull(find(again, ElectricityDataUI.class, u -> true));
		find(again, ElectricityConfigPanel.class, c -> true).stop();
	}

	@Test
	public void statusPaneShowsTheMonitorReadings() {
		device(ProductInfo.FEATURE_ENERGY_MONITOR);
		ElectricityDataUI pane = new ElectricityDataUI();
		// Four _9 events: the pane must show 430 W at $0.06/h and 52 Wh at $0.01 for channel 2,
		// and 10.4 A to two decimals as 10.40 A for channel 1.
		event("_9", "2", "<channel>2</channel><value>430</value><rate>0.06</rate><unit>W</unit>");
		event("_9", "1", "<channel>2</channel><value>2</value>");
		event("_9", "3", "<channel>2</channel><value>52</value><rate>0.01</rate><unit>Wh</unit>");
		event("_9", "6", "<channel>1</channel><value>10.4</value><unit>A</unit>");
		// Whitespace runs are collapsed to one space, so the HTML's line layout does not affect
		// the matches.
		String t = pane.getText().replaceAll("\\s+", " ");
		assertTrue(t, t.contains("Channel 2: <font color=\"red\">Power</font>: 430 W ($0.06/h)"));
		assertTrue(t, t.contains("Energy Use</font>: 52 Wh ($0.01)") && t.contains("Channel 1</font>: 10.40 A"));
	}

	@Test
	public void climateAndGasTabsShowTheReportedWeather() {
		device(ProductInfo.FEATURE_WEATHER, ProductInfo.FEATURE_IRRIGATION, ProductInfo.FEATURE_GAS_METER);
		ClimateConfigPanel climate = new ClimateConfigPanel();
		climate.refresh();
		GasConfigPanel gas = new GasConfigPanel();
		gas.refresh();
		// One _8 event feeds both the climate pane and the gas pane; Coverage 2 is shown as
		// Scattered and Et as Evapotranspiration.
		event("_8", "1", "<Temperature uom=\"F\">68.4</Temperature><Coverage>2</Coverage><Et uom=\"in\">0.14</Et>");
		String t = find(climate, ClimateObservationsUI.class, c -> true).getText().replaceAll("\\s+", " ");
		assertTrue(t, t.contains("68.4 F") && t.contains("Scattered") && t.contains("Evapotranspiration"));
		t = find(gas, GasObservationsUI.class, c -> true).getText().replaceAll("\\s+", " ");
		assertTrue(t, t.contains("Temperature") && t.contains("68.4 F"));

		// the unit the programs' climate conditions use is the one saved
		assertEquals(0, climate.getClimateUnitType());
		// Index 1 is chosen and saved, and a new panel must then read unit type 1 back.
		find(climate, JComboBox.class, c -> true).setSelectedIndex(1);
		find(climate, JButton.class, b -> "Save".equals(b.getText())).doClick();
		assertEquals(1, new ClimateConfigPanel().getClimateUnitType());
	}

	@Test
	public void irrigationCalculatorWorksOutTheAllowableDepletion() {
		device(ProductInfo.FEATURE_IRRIGATION);
		ClimateConfig c = new ClimateConfig();
		// loam holds 0.2 in of water an inch; 6 in of roots, half of it may be used
		c.IrrigationZonesConfig.getZones().add(new IrrigationZone(0, 0.2, 6.0, 50.0));
		// 0.2 in per inch × 6 in × 50 % = 0.6 in.
		assertEquals(0.6, new IrrigationCalculator(c).getCalculatedValue(), 1e-9);
		c.UnitType = 1;
		c.IrrigationZonesConfig.getZones().set(0, new IrrigationZone(0, 0.2, 152.4, 50.0));
		// With UnitType 1 the same formula is applied to the root depth 152.4: 0.2 × 152.4 × 0.5 =
		// 15.24.
		assertEquals(15.24, new IrrigationCalculator(c).getCalculatedValue(), 1e-9);
	}

	@Test
	public void irrigationCalculatorKeepsTheDepletionGivenAndSetsTheSoilDefault() {
		device(ProductInfo.FEATURE_IRRIGATION);
		ClimateConfig c = new ClimateConfig();
		c.IrrigationZonesConfig.getZones().add(new IrrigationZone(0, 0.2, 6.0, 60.0));
		IrrigationCalculator calc = new IrrigationCalculator(c);
		assertEquals(0.72, calc.getCalculatedValue(), 1e-9); // loam, 6 in, the saved 60 %
		// The depletion spinner is the one whose minimum is 20; 80 % gives 0.2 × 6 × 0.8 = 0.96.
		find(calc, JSpinner.class, s -> Double.valueOf(20).equals(((SpinnerNumberModel) s.getModel()).getMinimum())).setValue(80.0);
		assertEquals(0.96, calc.getCalculatedValue(), 1e-9);
		find(calc, JComboBox.class, b -> true).setSelectedIndex(8); // clay: 0.15 in an inch, 30 %
		// 0.15 × 6 × 0.3 = 0.27: choosing a soil replaces the 80 % with that soil's default
		// depletion.
		assertEquals(0.27, calc.getCalculatedValue(), 1e-9);
	}

	@Test
	public void irrigationCalculatorKeepsOneListenerOnTheDepletion() {
		device(ProductInfo.FEATURE_IRRIGATION);
		IrrigationCalculator calc = new IrrigationCalculator(new ClimateConfig());
		JSpinner mad = find(calc, JSpinner.class, s -> Double.valueOf(20).equals(((SpinnerNumberModel) s.getModel()).getMinimum()));
		// The root-depth spinner is the one whose maximum is 100.
		JSpinner root = find(calc, JSpinner.class, s -> Double.valueOf(100).equals(((SpinnerNumberModel) s.getModel()).getMaximum()));
		int listeners = mad.getChangeListeners().length;
		for (double depth = 1; depth <= 3; depth++)
			root.setValue(depth); // each gives a new result
		// Three root-depth changes must not add listeners to the depletion spinner; the count is
		// compared with the one taken before them.
		assertEquals(listeners, mad.getChangeListeners().length);
	}

	@Test
	public void powerClassEditorChangesNoRowOnOpening() {
		SysTestDevice d = device(ProductInfo.FEATURE_ELECTRICITY);
		d.answers.put("GetNodesConfig", "<nodes><root>Home</root>"
				+ "<node flag=\"128\"><address>1A 2B 3C 1</address><name>Lamp</name><deviceClass>1</deviceClass><wattage>60</wattage></node>"
				+ "<node flag=\"128\"><address>6F 7A 8B 1</address><name>Heater</name><deviceClass>3</deviceClass><wattage>4000</wattage><dcPeriod>600</dcPeriod></node></nodes>");
		d.refreshNodes();
		PowerManagementPanel p = new PowerManagementPanel();
		p.refresh();
		PowerManagementGrid g = find(p, PowerManagementGrid.class, t -> true);
		// Columns 2 and 3 of both rows are recorded before the class cells are opened.
		String rows = g.getValueAt(0, 2) + " " + g.getValueAt(0, 3) + ", " + g.getValueAt(1, 2) + " " + g.getValueAt(1, 3);
		for (int row = 0; row < 2; row++) { // the class cell of each row opened, and left as it is
			g.editCellAt(row, 1);
			g.getCellEditor().cancelCellEditing();
		}
		// Opening and cancelling the class editor must leave both rows' values unchanged.
		assertEquals(rows, g.getValueAt(0, 2) + " " + g.getValueAt(0, 3) + ", " + g.getValueAt(1, 2) + " " + g.getValueAt(1, 3));
	}

	@Test
	public void powerSaveSendsTheValueStillOpenInACell() {
		SysTestDevice d = device(ProductInfo.FEATURE_ELECTRICITY);
		d.answers.put("GetNodesConfig", "<nodes><root>Home</root>"
				+ "<node flag=\"128\"><address>1A 2B 3C 1</address><name>Lamp</name><deviceClass>1</deviceClass><wattage>60</wattage></node></nodes>");
		d.refreshNodes();
		// The device is given an empty answer to SetNodePowerInfo, the call that the save sends.
		d.answers.put("SetNodePowerInfo", "");
		PowerManagementPanel p = new PowerManagementPanel();
		p.refresh();
		PowerManagementGrid g = find(p, PowerManagementGrid.class, t -> true);
		g.editCellAt(0, 2); // the wattage typed in, and Save pressed with the cell still open
		((JSpinner) g.getEditorComponent()).setValue(75);
		// saveAll must take the 75 still open in the editor: exactly one SetNodePowerInfo is sent,
		// and it carries wattage 75.
		assertTrue(g.saveAll());
		assertEquals(1, d.sent("SetNodePowerInfo").size());
		assertTrue(d.sent("SetNodePowerInfo").get(0), d.sent("SetNodePowerInfo").get(0).contains("<wattage>75</wattage>"));
	}

	@Test
	public void meterPanelIsBuiltOnceAgainAfterItStops() {
		device(ProductInfo.FEATURE_ZIGBEE_SEP);
		UPnPClientApplet.sysEventsHandler = new SystemEventsHandler(); // as at login
		ZigbeeDeviceConfigPanel p = new ZigbeeDeviceConfigPanel();
		p.refresh();
		p.stop();
		// A refresh after stop must rebuild the panel with one child, not add a second.
		p.refresh();
		assertEquals(1, p.getComponentCount());
		p.stop();
		// The handler set for this test is cleared, so later tests do not see it.
		UPnPClientApplet.sysEventsHandler = null;
	}

	@Test
	public void modulesListHoldsTheInstalledModulesBySlot() {
		device(ProductInfo.FEATURE_WEATHER, ProductInfo.FEATURE_ENERGY_MONITOR, ProductInfo.FEATURE_ELECTRICITY);
		new UDClientApplet();
		// The UDClientApplet is built before loadConfig; the modules are then read from
		// UPnPClientApplet.client's poll map.
		new UDModules().loadConfig();
		Map<?, ?> modules = UPnPClientApplet.client.getInetPollMap();
		// The map must list the installed modules by slot: 2 Climate, 3 Electricity, 4 Flex Alert,
		// for the three features given.
		assertEquals("{2=Climate, 3=Electricity, 4=Flex Alert}", modules.toString());
	}
}
