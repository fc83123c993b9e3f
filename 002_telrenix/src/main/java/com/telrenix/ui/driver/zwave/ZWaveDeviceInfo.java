/*
 * Classifies device types by matching their numeric id fields against fixed combinations and maps
 * the result onto a node's custom type. initCustomNodeType acts only on nodes whose family id is
 * "4" and that have a device type; primary nodes are tested against six predicates in order and
 * get the first matching code, and every other case copies isyNodeType, or an empty string when it
 * is null. The other predicates are independent checks built from the same fields.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDDeviceType;
import com.telrenix.device.model.UDNode;

public class ZWaveDeviceInfo {
	public void initCustomNodeType(UDNode node) {
		if (node.getFamilyId() == null
				|| node.getFamilyId().equals("4") == false) {
			return;
		}
		UDDeviceType deviceType = node.getDeviceType();
		if (deviceType == null)
			return;
		if (node.isDevicePrimaryNode()) {
			if (isSchlagePowerDoorLock(deviceType))
				node.setCustomType("CT003");
			else if (isSchlageBE369DoorLock(deviceType))
				node.setCustomType("CT001");
			else if (isSchlageFE599DoorLock(deviceType))
				node.setCustomType("CT002");
			else if (isYaleDoorLock(deviceType))
				node.setCustomType("CT005");
			else if (isKwiksetDoorLock(deviceType))
				node.setCustomType("CT004");
			else if (isFortrezzWaterValve(deviceType))
				node.setCustomType("CT006");
			else
				node.setCustomType(deviceType.isyNodeType != null ? deviceType.isyNodeType : "");
		} else {
			// Non-primary nodes always take the device type's own node type, even when their type
			// matches one of the predicates above.
			node.setCustomType(deviceType.isyNodeType != null ? deviceType.isyNodeType : "");
		}
	}
	
	public boolean isKnownDoorLock(UDDeviceType type) {
		return (isSchlageDoorLock(type) || isKwiksetDoorLock(type) || isYaleDoorLock(type));
	}

	public boolean isSchlageDoorLock(UDDeviceType type) {
		return (isSchlageBE369DoorLock(type) || isSchlageFE599DoorLock(type) || isSchlagePowerDoorLock(type));
	}

	public boolean isSchlageBE369DoorLock(UDDeviceType type) {
		if (type.mid == 59 && type.tid == 25419
				&& type.pid == 20548)
			return true;
		return false;
	}

	public boolean isSchlageFE599DoorLock(UDDeviceType type) {
		if (type.mid == 59 && type.tid == 25419
				&& type.pid == 20556)
			return true;
		return false;
	}

	/**
	 * Matches mid 59 with generic 64 but excludes the two pid-specific matches, so these three
	 * checks never overlap.
	 */
	public boolean isSchlagePowerDoorLock(UDDeviceType type) {
		if (type.mid == 59 && type.generic == 64
				&& !isSchlageBE369DoorLock(type) && !isSchlageFE599DoorLock(type))
			return true;
		return false;
	}

	public boolean isKwiksetDoorLock(UDDeviceType type) {
		if (type.mid == 144 && type.generic == 64)
			return true;
		return false;
	}

	public boolean isFortrezzWaterValve(UDDeviceType type) {
		if (type.mid == 132 && type.tid == 531) {
			return true;
		}
		return false;
	}

	public boolean isPMC40(UDDeviceType type) {
		if (type.mid == 0x10 && type.tid == 0x504D && type.pid == 0x3330) {
			return true;
		}
		return false;
	}

	/**
	 * True only for the type matched by isPMC40 when its sgid is not 1.
	 */
	public boolean isPMC40Meter(UDDeviceType type) {
		if (isPMC40(type)) {
			if (type.sgid != 1)
				return true;
		}
		return false;
	}

	/** The aeon multisensor. */
	public boolean isAeonMultisensor(UDDeviceType type) {

		if (type.mid != 134) {
			return false;
		}
		if ((type.tid == 2 && type.pid == 5) || (type.tid == 258 && type.pid == 74))
			return true;
		return false;
	}

	/**
	 * Requires generic 64 plus specific 7, 8 or 9; the id fields are not checked.
	 */
	public boolean isBarrier(UDDeviceType type) {
		if (type.generic == 64
				&& (type.specific == 0x7 || type.specific == 0x9 || type.specific == 0x8))
			return true;
		return false;
	}

	/**
	 * A type counts as a meter either through isPMC40Meter or when its isyNodeType equals "143".
	 */
	public boolean isMeter(UDDeviceType type) {
		if (type.sgid != 1) {
			if (isPMC40Meter(type))
				return true;
		}
		if (type != null) {
			if ("143".equals(type.isyNodeType))
				return true;
		}
		return false;
	}

	/** The yale lock */
	public boolean isYaleDoorLock(UDDeviceType type) {

		// Matches every type with mid 297, and mid 265 only for tid values below 5.
		if (type.mid == 297 || (type.mid == 265 && type.tid < 5)) {
			return true;
		}
		return false;
	}
}
