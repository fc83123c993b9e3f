/*
 * Round-trips each module configuration through its DIML or UDML text. An object is built from
 * values, written out, parsed back by the string constructor, and its fields are compared. This
 * checks the escaping of URLs and passwords, the defaults for missing elements, and the irrigation
 * zone list.
 */
package com.telrenix.device.model.elec;

import static org.junit.Assert.*;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.IrrigationZonesConfig.IrrigationZone;
import com.telrenix.device.model.elec.oadr.AutoDRConfig;

import org.junit.Test;

/**
 * The module configuration files, as the panels write them and read them back.
 */
public class ModuleConfigFilesTest {

	@Test
	public void meterAndPricingFilesReadBackAsWritten() {
		// The URL carries & and < characters, so it reads back intact only if the writer escapes
		// them and the reader undoes that.
		ElectricityMeterConfig m = new ElectricityMeterConfig(new ElectricityMeterConfig("http://meter/a?b=1&c=<2>", 30, true,
				ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER).toDIML().toString());
		assertTrue(m.Enabled);
		assertEquals("http://meter/a?b=1&c=<2>", m.URL);
		assertEquals(30, m.PollingInterval);
		assertEquals(ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER, m.Type);

		// an element the client does not know is skipped; a missing one keeps its default
		ElectricityConfig e = new ElectricityConfig("<Electricity><BasePrice>12</BasePrice><Tariff>x</Tariff></Electricity>");
		assertEquals(12, e.BasePrice);
		assertNull(e.ProviderId);
		// The null second argument reads back as EnrollmentGroup 0.
		e = new ElectricityConfig(new ElectricityConfig(Integer.valueOf(25), null, "Other", 14).toDIML().toString());
		assertEquals(25, e.BasePrice);
		assertEquals(0, e.EnrollmentGroup);
		assertEquals("Other", e.ProviderId);
		assertEquals(14, e.BillingCycleStart);
	}

	@Test
	public void demandResponseFilesReadBackAsWritten() {
		AutoDRConfig c = new AutoDRConfig("http://vtn", null, 90, "u", "p&w", 7200, 3600, 600, 1, 2, 3, 10, 20, 30, 4, 5, 6,
				true, true, 1);
		c.setProfile2Settings(1, 1, 5, "vtn", "ven", "party", "group", "res", "market", 4, 40, 7, true, false);
		// The profile 2 settings set after construction must be written too, as isProfile2,
		// specialDC and marketContext show after reading back.
		AutoDRConfig r = new AutoDRConfig(c.toDIML().toString());
		assertTrue(r.Enabled && r.isProfile2() && !r.isComplianceA() && r.revert && r.useXmlSig && !r.autoReg);
		assertEquals("p&w", r.Password);
		// The null confirm URL stays null after the round trip.
		assertNull(r.confirmURL);
		assertEquals(7200, r.far);
		assertEquals(40, r.specialDC);
		assertEquals("market", r.marketContext);

		EMeterOptions o = new EMeterOptions(new EMeterOptions(true, null, true, Integer.valueOf(3), new UDNode("20", "Evening"), false,
				EMeterOptions.EMETER_DEFAULT_NOTIFICATION_ID).toUDML());
		assertTrue(o.enabled && o.notify && !o.confirm);
		// The Integer offset reads back as the string "3", and the scene node reads back as its
		// address "20".
		assertEquals("3", o.setpointOffset);
		assertEquals("20", o.scene);
		assertNull(o.condition);
	}

	@Test
	public void climateFileKeepsUnitAndZones() {
		ClimateConfig c = new ClimateConfig();
		c.UnitType = 1;
		// One zone with soil type 0.2, root depth 150 and getMad value 50; the reader must rebuild
		// the zone list, not just the unit type.
		c.IrrigationZonesConfig.getZones().add(new IrrigationZone(0, 0.2, 150.0, 50.0));
		ClimateConfig r = new ClimateConfig(c.toDIML().toString());
		assertEquals(1, r.UnitType);
		IrrigationZone z = r.IrrigationZonesConfig.getZones().get(0);
		assertEquals(0.2, z.getSoilType(), 0);
		assertEquals(150, z.getRootDepth(), 0);
		assertEquals(50, z.getMad(), 0);
	}
}
