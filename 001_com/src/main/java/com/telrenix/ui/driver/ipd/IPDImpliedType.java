/*
 * Maps a command on an IPD node to the value, unit and precision it implies, once the base class
 * has parsed it without error. The node's definition id, with any _ADV suffix removed, picks the
 * rules: thermostat-like nodes rescale status and setpoints and fix units for climate fields, the
 * solo meter's status gets its own unit, and RR, BL, ST, OL, DON and @S_BL get fixed units. The
 * first matching rule returns, so rule order decides which applies.
 */
package com.telrenix.ui.driver.ipd;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;

public class IPDImpliedType extends UDImpliedType {

	public static String NODEDEF_UNKNOWN = "Unknown"; 
	public static String NODEDEF_THERMOSTAT = "Thermostat"; 
	public static String NODEDEF_ON_OFF_CONTROL = "OnOffControl"; 
	public static String NODEDEF_DIMMER_LAMP_SWITCH = "DimmerLampSwitch";
	public static String NODEDEF_DIMMER_LAMP_ONLY = "DimmerLampOnly";
	public static String NODEDEF_DIMMER_SWITCH_ONLY = "DimmerSwitchOnly";
	public static String NODEDEF_RELAY_LAMP_SWITCH = "RelayLampSwitch";
	public static String NODEDEF_RELAY_LAMP_ONLY = "RelayLampOnly";
	public static String NODEDEF_RELAY_SWITCH_ONLY = "RelaySwitchOnly";
	public static String NODEDEF_RELAY_SWITCH_ONLY_PLUS_QUERY = "RelaySwitchOnlyPlusQuery";
	public static String NODEDEF_KEYPAD_BUTTON = "KeypadButton";
	public static String NODEDEF_EZIO2X4_OUTPUT = "EZIO2x4_Output";
	public static String NODEDEF_EZIO2X4_INPUT = "EZIO2x4_Input";
	public static String NODEDEF_EZRAIN_OUTPUT = "EZRAIN_Output";
	public static String NODEDEF_EZRAIN_INPUT = "EZRAIN_Input";
	public static String NODEDEF_FANLINC_MOTOR = "FanLincMotor";
	public static String NODEDEF_A10 = "A10";	
	public static String NODEDEF_BALLAST_RELAY_LAMP_SWITCH = "BallastRelayLampSwitch";
	public static String NODEDEF_IMETER_SOLO = "IMETER_SOLO";
	public static String NODEDEF_DOORLOCK = "DoorLock";
	public static String NODEDEF_BINARY_ALARM = "BinaryAlarm";
	public static String NODEDEF_BINARY_CONTROL = "BinaryControl";
	public static String NODEDEF_ALERT_MODULE_SIREN = "AlertModuleSiren";
	public static String NODEDEF_ALERT_MODULE_ARMED = "AlertModuleArmed";
	public static String NODEDEF_TEMPLINC = "TempLinc";
	public static String NODEDEF_IRLINC_TX = "IRLincTx";
	
	/**
	 * Definition id with any _ADV suffix stripped, set by the constructor and read by isDefDC.
	 */
	String nodeDefId;
	
	private boolean isDefDC(String nodeDefId, String dc)
	{
		if(UDUtil.isEqual(this.nodeDefId,nodeDefId) && isDC(dc))
		{
			return true;
		}
		return false;
	}

	public IPDImpliedType(UDNode node, String cmdName, String newValue, String defType) {
		super(node, cmdName, newValue, defType);

		if (isError()) {
			return;
		}
		Long longValue = null;
		Long value = null;

		if (newValue != null)
		{
			value = UDUtil.parseLong(newValue, null);
			if (value != null)
			{
				// v * 100 / 255
				double v = value * 0.39215686;
				// Rounds up, so 128 gives 50.196 and then 51, and 255 gives 100 since 255 times
				// the factor is just under 100.
				longValue = (long) Math.ceil(v);
			}
		}


		setCmdName(cmdName);
		setUomPrec("");
		setNewValue(newValue);

		String nodeDefId = node != null ? node.getNodeDefId() : null;
		if(nodeDefId == null)
		{
			nodeDefId = "";
		}
		else if(nodeDefId.endsWith("_ADV"))
		{
			nodeDefId = nodeDefId.substring(0,nodeDefId.length()-4);
		}
		// A node with no definition id gets the empty string, and Thermostat_ADV becomes
		// Thermostat, so both variants match the same rules.
		this.nodeDefId = nodeDefId;		
		
		
		if (eq(nodeDefId, NODEDEF_THERMOSTAT) || eq(nodeDefId, NODEDEF_TEMPLINC))
		{
			if (isDC("ST")) 
			{
				if(value != null)
				{
					setUomPrec("UOM=\"14\" PREC=\"1\"");
					// A parsed value of 140 is stored as 700, which with PREC 1 reads as 70.0; an
					// unparsable value marks an error instead.
					long v = value * 5;
					setNewValue(Long.toString(v));
				}
				else
				{
					setError(true);
				}
				return;
			}

			if (isDC("CLISPH") || isDC("CLISPC") || isDC("CLISPHD") || isDC("CLISPCD"))
			{
				if(value != null)
				{
					setUomPrec("UOM=\"14\" PREC=\"0\"");
					// Integer division halves the value, so 141 becomes 70.
					long v = value / 2;
					setNewValue(Long.toString(v));
				}
				else
				{
					setError(true);
				}
				return;
			}

			
			if (isDC("CLIMD"))
			{
				setUomPrec("UOM=\"98\" PREC=\"0\"");
				return;
			}

			if (isDC("CLIFS"))
			{
				setUomPrec("UOM=\"99\" PREC=\"0\"");
				return;
			}

			if (isDC("CLIHUM"))
			{
				setUomPrec("UOM=\"51\" PREC=\"0\"");
				return;
			}

			if (isDC("CLIHCS"))
			{
				setUomPrec("UOM=\"66\" PREC=\"0\"");
				return;
			}


		}

		
		// Checked before the generic ST rule below so the solo meter's status keeps its raw value
		// instead of being rescaled.
		if(isDefDC(NODEDEF_IMETER_SOLO,"ST"))
		{
			setUomPrec("UOM=\"73\" PREC=\"0\"");
			return;
		}

	
		if (isDC("RR") || isDC("BL")) {
			setUomPrec("UOM=\"25\" PREC=\"0\"");
			return;
		}


		if (isDC("ST") || isDC("OL") || isDC("DON") || isDC("@S_BL")) {
			// If newValue was missing or not a number, the value set earlier stays unchanged and
			// only the unit is applied.
			if(longValue != null)
			{
				setNewValue(Long.toString(longValue));
			}
			setUomPrec("UOM=\"51\" PREC=\"0\"");
			return;
		}
		
	}
}
