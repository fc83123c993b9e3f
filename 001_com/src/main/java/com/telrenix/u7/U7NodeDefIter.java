/*
 * Walks node definitions across every registered instance, or within one given instance. hasNext
 * loads the current definition into def and switches instances when defIds is null; next returns
 * it and advances, so each next needs a prior hasNext.
 */
package com.telrenix.u7;

import java.util.ArrayList;
import java.util.Iterator;

public class U7NodeDefIter implements Iterator<U7NodeDef>,Iterable<U7NodeDef> {
	ArrayList<String> instanceKeys;
	ArrayList<String> defIds;
	U7NodeDefs nodeDefs;
	U7NodeDef def;
	int instanceIx;
	int defIx;
	
	public U7NodeDefIter() {   // iterates the node defs of all registered instances
		instanceKeys = U7Global.inst().registry.getInstanceKeys();
		instanceIx = -1;
		defIx = 0;
		nodeDefs = null;
		defIds = null;
		def = null;
	}
	public U7NodeDefIter(U7 u7Custom) {
		// With no instance keys, iteration ends once this instance's ids run out.
		instanceKeys = null;
		instanceIx = -1;
		defIx = 0;
		nodeDefs = u7Custom.nodeDefs;
		defIds = nodeDefs.getNodeDefIds();
		def = null;
	}
	public Iterator<U7NodeDef>iterator() {
		return this;
	}

	public boolean hasNext() {
		if(defIds==null) {  // new instance
		// Skips instances that have no definitions.
		do {
			if(instanceKeys==null)
				return false;
			instanceIx++;
			if(instanceIx>=instanceKeys.size())
				return false;
			U7 u7 = U7Global.inst().registry.getInstanceByKey(instanceKeys.get(instanceIx));
			if(u7==null)
				return false;
			nodeDefs = u7.nodeDefs;
			defIds = nodeDefs.getNodeDefIds();
			defIx = 0;
		} while(nodeDefs==null || defIds==null ||  defIds.size() <= 0);
		}
		if(nodeDefs==null || defIds==null || defIx >= defIds.size())
			return false;
		def = nodeDefs.get(defIds.get(defIx));
		if(def==null)
			return false;
		return true;
		
	}
	public U7NodeDef next() {
		// Nulling defIds past the last id makes the following hasNext move to the next instance.
		if(defIds != null && ++defIx >= defIds.size())
			defIds=null;
		return def;
	}



}
