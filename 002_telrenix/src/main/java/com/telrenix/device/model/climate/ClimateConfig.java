package com.telrenix.device.model.climate;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ConfigFields;

/**
 * The climate settings of the device: the unit of the readings (0 U.S., °F and inches; 1 metric,
 * °C and millimetres) and the irrigation zones:
 * <Climate><UnitType>0</UnitType><IrrigationZones>..</IrrigationZones></Climate>.
 */
public class ClimateConfig {

	public static final String CLIMATE_CONFIG_FILE = "/CONF/CLIMATE.CFG";

	public int UnitType = 0;
	public IrrigationZonesConfig IrrigationZonesConfig = new IrrigationZonesConfig();

	public ClimateConfig() {
	}

	public ClimateConfig(String diml) {
		XMLElement root = ConfigFields.parse(diml, this);
		for (Object o : root.getChildren()) {
			// Only the zones are read here. Without an IrrigationZones element the empty default
			// stays.
			if (((XMLElement) o).getTagName().equals("IrrigationZones"))
				IrrigationZonesConfig = new IrrigationZonesConfig((XMLElement) o);
		}
	}

	public StringBuffer toDIML() {
		StringBuffer sb = ConfigFields.toDIML("Climate", this);
		// The zones go just before the closing tag, so ConfigFields.toDIML must end with exactly
		// "</Climate>". E.g. "<Climate>..</Climate>" becomes "<Climate>..ZONES</Climate>".
		sb.insert(sb.length() - "</Climate>".length(), IrrigationZonesConfig.toDIML());
		return sb;
	}
}
