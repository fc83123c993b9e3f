/*
 * Classifies Z-Wave device types by model number and by manufacturer, type and product IDs, and
 * derives a node's custom type string from that. initCustomNodeType writes the type onto the node.
 * The predicates are also called on their own, as the users button does to pick a lock editor.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDDeviceType;
import com.telrenix.device.model.UDNode;

public class ZWaveDeviceInfo {

    public void initCustomNodeType (UDNode node) {
		// Only family "4" nodes are typed; other nodes, and nodes with no device type, keep
		// whatever custom type they had.
		if ( node.getFamilyId() == null || !node.getFamilyId().equals("4"))
			return;
		
		UDDeviceType dt = node.getDeviceType();
		if ( dt == null) {
			return;
        }
		
		// Secondary nodes always take the device type's ISY node type, or an empty string when it
		// is null, whatever their model.
		if ( !node.isDevicePrimaryNode()) {
			StringBuilder sb = new StringBuilder();
			sb.append(dt.isyNodeType != null ? dt.isyNodeType : "");
			
			node.setCustomType(sb.toString());
		}
		else if ( isSchlagePowerDoorLock(dt)) {
			// Primary nodes are tested in order for models 2, 1, 3, 5 and 4, then for the water
			// valve IDs, and otherwise fall back to the ISY node type; a primary node of model 5
			// becomes "CT005". The model tests exclude each other, but a device matching the valve
			// IDs with a model from 1 to 5 gets the lock type.
			node.setCustomType("CT003");
    	}
        else if ( isSchlageBE369DoorLock(dt)) {
        	node.setCustomType("CT001");
        	
        } else if (isSchlageFE599DoorLock(dt)) {
        	node.setCustomType("CT002");

        } else if ( isYaleDoorLock (dt)) {
        	node.setCustomType("CT005");
        	
        } else if (isKwiksetDoorLock(dt)) {
        	node.setCustomType("CT004");
        }
        else if ( isFortrezzWaterValve(dt)) {
        	node.setCustomType("CT006");
        } 
        else {
        	node.setCustomType(dt.isyNodeType != null ? dt.isyNodeType : "");
        }
	}
    
    public boolean supportsMultichannel (UDNode node) {
    	if (node == null)
    		return false;
    	
    	// Bit 0x10 of the custom flags marks multichannel support and bit 0x08 below marks basic
    	// support; a null node reports neither.
    	boolean supports = ((node.getCustomNodeFlags() & 0x10) != 0);
    	return supports;
    
    }
    
    public boolean supportsBasic (UDNode node) {
    	if (node == null)
    		return false;
    	
    	boolean supports = ((node.getCustomNodeFlags() & 0x08) != 0);
    	return supports;
    	
    }
    
	/**
	 * True for device models 1 to 5: the three Schlage models, Kwikset (4) and Yale (5).
	 */
	public boolean isKnownDoorLock (UDDeviceType dt) {
    	boolean r = isSchlageDoorLock(dt) || isKwiksetDoorLock(dt) || isYaleDoorLock(dt);   
    	return r; 
    }
	
    public boolean isSchlageDoorLock(UDDeviceType dt) {
        boolean r = isSchlageBE369DoorLock(dt) || isSchlageFE599DoorLock(dt) || isSchlagePowerDoorLock(dt);   
    	return r; 
    }
    
    public boolean isSchlageBE369DoorLock(UDDeviceType dt) {
        if ( dt.getIsyDeviceModel() == 1 ) {
    		return true;
        }
        return false;
    }

    public boolean isSchlageFE599DoorLock(UDDeviceType dt) {
        if ( dt.getIsyDeviceModel() == 3 ) {
        	return true;
        }
        return false;
    }
                  
    public boolean isSchlagePowerDoorLock(UDDeviceType dt) {
        if ( dt.getIsyDeviceModel() == 2 ) {
    		return true;
        }
        return false;
    }
    
    public boolean isKwiksetDoorLock(UDDeviceType dt) {
        boolean r = dt.getIsyDeviceModel() == 4;
		return r;
    }
    public boolean isYaleDoorLock(UDDeviceType dt) {
        boolean r = dt.getIsyDeviceModel() == 5;
		return r;
        
    }
    
    public boolean isFortrezzWaterValve (UDDeviceType dt) {
    	// Matches on manufacturer ID 132 and type ID 531 only, ignoring the product ID.
    	if ( dt.mid == 132 && dt.tid == 531) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isPMC40 (UDDeviceType node) {
    	// All three IDs must match: manufacturer 16, type 20557 and product 13104.
    	if ( node.mid == 16 && (node.tid == 20557) && (node.pid == 13104))
    		return true;
    	return false;
    }
    public boolean isPMC40Meter (UDDeviceType n) {
    	
    	// A PMC40 device counts as a meter unless its sgid is 1.
    	if ( isPMC40(n) && n.sgid != 1)
    		return true;
    	return false;
    }
    
    
    public boolean isAeonMultisensor(UDDeviceType node) {
    	return ( node.getIsyDeviceModel() == 9);
    }
    
    public boolean isBarrier (UDDeviceType node) {
    	// Generic class 0x40 with specific class 0x07, 0x08 or 0x09.
    	if ( node.generic == 0x40 && ( node.specific == 0x07 || node.specific == 0x09 || node.specific == 0x08)) {
			return true;
		}
    	return false;
    }
    
	public boolean isMeter(UDDeviceType n) {
		if ( n == null)
			return false;
		// && binds before ||, so this reads as (sgid not 1 and a PMC40 meter) or ISY node type
		// "143". A PMC40 with sgid 2 is a meter, and so is any type whose node type is "143".
		if ( n.sgid != 1 && isPMC40Meter(n) || (n != null && "143".equals(n.isyNodeType))) {
			return true;
		}
		return false;
	}

    
}
