/*
 * Maps U7 keys to loaded U7 instances and keeps the keys in the order each was last added. Nodes
 * are resolved through their family id and instance number. Nodes of the default family get one
 * shared custom object instead.
 */
package com.telrenix.u7;

import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class U7Registry  {
	Map<String, U7>	keyToU7 = new TreeMap<String, U7>();
	ArrayList<String> keys = new ArrayList<String>();

	U7Custom defaultFamilyCustom;

	public void setDefaultFamilyCustom(U7Custom defaultFamilyCustom) {
		this.defaultFamilyCustom = defaultFamilyCustom;
	}
	
	public U7Custom getDefaultFamilyCustom() {
		return this.defaultFamilyCustom;
	}
	
	public U7Custom getCustomInstance(UDNode node) {
		if ( node==null) return null;
		
		if ( node.isDefaultFamilyId() ) {
			return defaultFamilyCustom;
		}
		U7 u7 = getInstance(node);
		
		return u7==null ? null : u7.getCustomInstance();
	}
	
	public void addInstance(U7 u7) {
		// Re-adding a key replaces the instance and moves the key to the end of the list.
		keyToU7.put(u7.getKey(), u7);
		keys.remove(u7.getKey());
		keys.add(u7.getKey());
		
		if ( UDDebugLevel.debug_U7Registry ) {
			System.err.println("Add u7 : key["+u7.getKey()+"]");
		}
	}

	public U7 getInstance(UDNode node) {
		// Throws on a null node, unlike getCustomInstance. A node that names no instance is of
		// instance 1.
		String instance = node.getFamilyInstanceNumber();
		return getInstance(node.getFamilyId(), instance == null ? "1" : instance);
	}

	public U7 getInstance(  String familyId, String instance ) {
		String key = U7.makeKey(familyId, instance);
		// Returns null when no instance is registered under the key built from the family and
		// instance.
		U7 u7 = keyToU7.get(key);
		return u7;
	}
	public U7 getInstance( String familyId, int instance) {
		return getInstance( familyId, instance+"" );
	}

	public U7 getInstanceByKey( String key ) {
		U7 u7 = keyToU7.get(key);
		return u7;
	}
	
	/**
	 * Returns the live list, so callers see later additions and removals.
	 */
	public ArrayList<String> getInstanceKeys() {
		return keys;
	}

}
