/*
 * Maps device types to values in a TreeMap, which orders and matches keys by UDDeviceType's own
 * comparison. getBestMatch tries the exact type first, then each more general type, and returns
 * the first value it finds, or null if none matches.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.device.model.UDDeviceType;

import java.util.TreeMap;

public class ZWaveDevMap<E> {
	TreeMap<UDDeviceType, E> map;
	
	public ZWaveDevMap(){
		map=new TreeMap<UDDeviceType, E>();
	}
	
	void put(UDDeviceType dt, E obj){
		map.put(dt, obj);
	}
	
	E getExact(UDDeviceType dt){
		return map.get(dt);
	}
	
	E getBestMatch(UDDeviceType dt){
		ZWaveDevGenIter gen=new ZWaveDevGenIter(dt);
		for (UDDeviceType gendt:gen){
			E obj=map.get(gendt);
			if (obj!=null)
				return obj;
		}
		return null;
	}
	
	TreeMap<UDDeviceType, E> getMap(){
		return map;
	}
}
