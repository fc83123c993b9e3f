/*
 * Builds the trigger editor for this view and keeps it until start or stop discards it. refresh
 * creates a UDTriggerUI from an ISY platform and a device supplied by the client, adds IR and
 * module condition types when the client has them, loads the triggers and notifies the client. A
 * non-null ui tells refresh the work is already done. The expand, collapse and new-folder commands
 * pass straight to the trigger manager.
 */
package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.UDTriggerConditionTypeIr;
import com.telrenix.ui.d2d.UDTriggerConditionTypeModule;
import com.telrenix.ui.d2d.UDTriggerDevice;
import com.telrenix.ui.d2d.UDTriggerManager;
import com.telrenix.ui.d2d.UDTriggerPlatform;
import com.telrenix.ui.d2d.UDTriggerPlatformISY;
import com.telrenix.ui.d2d.UDTriggerUI;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Map;

public class TriggerView extends AbstractView {
	/**
	 * Null until refresh builds it, and null again after start or stop, which makes the next
	 * refresh rebuild everything.
	 */
	UDTriggerUI ui=null;
	UPnPClientApplet client;
	
	public TriggerView(String title, UPnPClientApplet client) {
		super(title);
		this.client = client;
	}
	
    protected void start() {
    	ui = null;
    }
    
    public UDTriggerUI getTriggerUI() { return ui; }
    
    public void refresh() {
    	// Locking on the shared first device means only one caller builds the UI; any later caller
    	// returns at the null check.
    	synchronized(UDControlPoint.firstDevice) {
	    	if (ui != null) return;
	    	
	    	UDTriggerManager mgr;
			GUISystem.setSupportVariables(UDControlPoint.firstDevice.getProductInfo().isVariablesEnabled());
	    	
	    	UDTriggerPlatform platform = new UDTriggerPlatformISY();
	    	UDTriggerDevice device = client.newTriggerDevice();
	    	ui = new UDTriggerUI(device, platform);
	    	mgr = ui.getTriggerManager();
	    	
			// Both condition types are set on the manager before loadTriggers runs. The IR type is
			// added whenever the map exists, even an empty one, while the module type needs at
			// least one poll entry.
			Map matches = UPnPClientApplet.client.getIrMap();
			if (matches != null) {
				UDTriggerConditionTypeIr ir = new UDTriggerConditionTypeIr(matches);
				mgr.setConditionType(ir);
			}

			Map inetPolls = UPnPClientApplet.client.getInetPollMap();
			if (inetPolls != null && !inetPolls.isEmpty()) {
				UDTriggerConditionTypeModule module = new UDTriggerConditionTypeModule(inetPolls);
				mgr.setConditionType(module);			
			}

	    	platform.loadTriggers();
	    	
	        // The client sees the UI only after its triggers are loaded, and the selection is
	        // refreshed last.
	        client.onTriggersLoaded(ui);

	    	mgr.refreshSelected();
    	}
    	
    }
    
    public void stop() {
    	if (ui != null) {
    		UDTriggerManager mgr = ui.getTriggerManager();
    		if (mgr != null) mgr.freeAll();
    	}
    	ui = null;
    }

	@Override
	public boolean updateView(UDProxyDevice proxyDevice, UDControl udControl,
			Object newValue, UDNode udNode) {
		// Any device change only repaints the editor, and the update is always reported as
		// handled.
		if (ui != null) ui.repaint();
		return true;
	}

	public void expandAll() {
		if (ui == null) return;
		ui.getTriggerManager().expandAll();		
	}	
	public void collapseAll() {
		if (ui == null) return;
		ui.getTriggerManager().collapseAll();		
	}	
	public void newFolder() {
		UDTriggerManager mgr = ui.getTriggerManager();

		mgr.addNewFolder();
	}
}
