/*
 * Registers one U7Uom for every id in UDUom.allUom when constructed, reading strings through
 * U7Global.inst(), which must already exist. It then answers lookups and no-conversion
 * compatibility checks by id.
 */
package com.telrenix.u7;

import com.telrenix.device.model.UDUom;

import java.util.Map;
import java.util.TreeMap;

public class U7UomMgr {
	
	Map <String, U7Uom> map = new TreeMap<String, U7Uom>();
	public NCV ncv = new NCV(true);
	
	private void add(String id) {
		U7Uom uom = new U7Uom(U7Global.inst().nlsRaw, id, 0);
		map.put(id, uom);
	}
	
	public U7UomMgr() {
		for (String id: UDUom.allUom) {
			add(id);
		}
	}
	
	/**
	 * A null or unknown id gives null without consulting ncv.
	 */
	public NCVEntry getNCV(String id) {
		U7Uom uom = (id == null) ? null : map.get(id);
		return (uom == null) ? null : ncv.getByValue(uom);
	}
	
	public U7Uom get(String id) {
		U7Uom uom = map.get(id);
		return uom;
	}
	
	public boolean exists(String id) {
		U7Uom uom = map.get(id);
		if (uom != null) {
			return true;
		}
		return false;
	}

	/**
	 * Ids are compatible without conversion when equal or in the same non-zero group. For example,
	 * 146 and 148 give true, 146 with an id outside group 1 gives false, and a null id never
	 * matches.
	 */
	public boolean isCompatibleNoConversion(String uomId1, String uomId2) {
		if (uomId1 == null || uomId2 == null) {
			return false;
		}
		if (uomId1.equals(uomId2)) {
			return true;
		}
		int t1 = getCompat(uomId1);
		if (t1 == 0) {
			return false;
		}
		int t2 = getCompat(uomId2);
		if (t1 == t2) {
			return true;
		}
		return false;
	}
	
	// uoms in the same non-zero group are compatible without conversion
	private int getCompat(String uomId) {
		if (uomId.equals("146") || uomId.equals("148")){
			return 1;
		}
		return 0;
	}

}
