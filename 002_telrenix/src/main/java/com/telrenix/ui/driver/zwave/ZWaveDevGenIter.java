/*
 * Walks from a device type toward ever more general ones. Each call to next returns the current
 * type and replaces it with generalize(base, current), and the walk ends when that returns null.
 * The class is its own Iterable, so iterator() returns this same instance and the walk can run
 * only once. remove does nothing.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDDeviceType;

import java.util.Iterator;

public class ZWaveDevGenIter implements Iterable<UDDeviceType>, Iterator<UDDeviceType> {
	
	UDDeviceType deviceType, current;
	
	public ZWaveDevGenIter(UDDeviceType dt){
		deviceType = dt;
		current = deviceType;
	}
	
	/**
	 * Examples of single steps on types whose mid, tid and pid are all 0: (4,16,1) becomes
	 * (0,16,1); (0,16,1) becomes (0,16,0); (0,16,0) becomes (base.basic,0,0). A type with all six
	 * fields at 0 gives null. A nonzero mid, tid or pid rebuilds the type from only its basic,
	 * generic and specific values.
	 */
	public static UDDeviceType generalize(UDDeviceType base, UDDeviceType cur){
		UDDeviceType gen;
		if (cur.mid==0 && cur.tid==0 && cur.pid==0){
			// Generic
			if (cur.basic==0 && cur.generic!=0 && cur.specific==0){
				// Switch to general (?) device type
				gen=new UDDeviceType(base.basic, 0, 0);
			}
			else if (cur.basic!=0){
				// Switch to general generic
				gen=new UDDeviceType(0, cur.generic, cur.specific);
			}
			else if (cur.specific!=0){
				// Switch to generic general
				gen=new UDDeviceType(cur.basic, cur.generic, 0);
			}
			else if (cur.generic!=0){
				// Switch to specific general
				gen=new UDDeviceType(cur.basic, 0, 0);
			}
			else {
				gen=null;
			}
		}
		else {
			gen=new UDDeviceType(cur.basic, cur.generic, cur.specific);
		}
		return gen;
	}
	@Override
	public boolean hasNext() {
		if (current!=null){
			return true;
		}
		return false;
	}

	@Override
	public UDDeviceType next() {
		UDDeviceType nxt=current;
		current=generalize(deviceType, current);
		return nxt;
	}

	@Override
	public void remove() {
	}

	@Override
	public Iterator<UDDeviceType> iterator() {
		return this;
	}

}
