/*
 * Keeps one shared GUI manager, created by the first createGlobalInstance call and dropped by
 * stopAll, that owns the icon manager. It chooses the location view for a node and passes
 * node-definition replacements from the global object on to GUI listeners. addAllViews has to run
 * before getLocationView can return anything but null.
 */
package com.telrenix.ui.u7;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7NodeDefChangeListener;
import com.telrenix.ui.u7.locationView.U7LocationViewGeneric;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.LocationView;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Hashtable;

public class U7GuiManager {

	public static final boolean SUPPORT_SHOW_NATIVE_LINKS = true;
	
	public static U7GuiManager mgr;
	public final U7Global global;
	public final U7IconManager iconManager;
	
	public static void stopAll () {
		mgr = null;
	}

	public static void createGlobalInstance (U7Global global) {
		// Later calls are ignored while an instance exists, even if they pass a different global.
		if (mgr == null ) mgr = new U7GuiManager(global);

	}
	
	private U7GuiManager (U7Global global) {
		this.global = global;
		// The icon manager reads global through this manager, so global is assigned first.
		iconManager = new U7IconManager(this);
	}
	
	/**
	 * Null until addAllViews runs, so earlier lookups get null even for matching nodes.
	 */
	U7LocationViewGeneric genericLocationView;
	public LocationView getLocationView (UDNode src, UDProxyDevice parent) {

		if (src == null || src instanceof UDGroup) return null;
		
		// Three cases lead to the generic view: family id "10", a node definition known to global,
		// or a non-default family with a non-empty node definition id.
		String family = src.getFamilyId();
		if (family!= null && family.equals("10")){
			return genericLocationView;
		}
		
		if (global.getNodeDef(src)!=null) {
			return genericLocationView;
		}
		
		if (!src.isDefaultFamilyId() && src.getNodeDefId()!=null && src.getNodeDefId().length() > 0) {
			return genericLocationView;
		}
		
		return null;
	}
	
	public void addAllViews (Hashtable <String, AbstractView> viewsTable, UDProxyDevice parent) {
		   
		genericLocationView = new U7LocationViewGeneric(parent);

		viewsTable.put("U7LocationViewGeneric", genericLocationView);
	}

	ArrayList <U7GuiNodeDefChangeListener>listeners = new ArrayList<U7GuiNodeDefChangeListener>();
	/**
	 * Ensures a single adapter is registered with global however many listeners are added; the
	 * listener list itself allows duplicates, and each entry is called.
	 */
	boolean ourListenerAdded = false;
	public void addNodeDefChangeListener (U7GuiNodeDefChangeListener l) {
		
		if (!ourListenerAdded) {
			global.addNodeDefChangeListener(
				new U7NodeDefChangeListener () {
					public void nodeDefReplaced(U7NodeDef oldNodeDef,U7NodeDef newNodeDef) {
						// Only the new definition is passed on; the old one is dropped.
						onNodeDefReplaced (newNodeDef);
					}
				});
			
			ourListenerAdded = true;
			
		}
		listeners.add(l);
	}
	
	public void onNodeDefReplaced (U7NodeDef def) {
		
		for (U7GuiNodeDefChangeListener l:listeners) {
			l.nodeDefReplaced(def);
		}
	}
	
}
