/*
 * Builds the trigger UI lazily on a background worker the first time the view is refreshed,
 * showing a non-closeable, indeterminate progress bar while the platform loads triggers. The ui
 * field holds the built UI; while it is non-null, refresh does nothing, and start or stop clear it
 * so the next refresh builds it again. The bIsRefreshing flag keeps a second refresh from starting
 * another build while one is running, and both refresh and refreshEx lock on
 * UDControlPoint.firstDevice.
 */
package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UDProgressBar;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.D2DFontUtil;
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

import javax.swing.SwingWorker;

public class TriggerView extends AbstractView {
	UDTriggerUI   ui = null;
	UPnPClientApplet client;
	/**
	 * Volatile because the calling thread sets it and the worker thread clears it in the finally
	 * block of doInBackground.
	 */
	volatile boolean bIsRefreshing = false;
	
	public TriggerView(String s, UPnPClientApplet client) {
		super(s);
		this.client = client;
	}
	@Override
	protected void start() {	
		
		// Dropping the UI here means the next refresh builds it again from scratch.
		ui = null;
		
	}
	
	public UDTriggerUI getTriggerUI() {
		return ui;
	}

	public boolean isRefreshing() {
		return bIsRefreshing;
	}
	
	@Override
	public void refresh() {
		synchronized (UDControlPoint.firstDevice){
			// Returns without starting a worker if a build is already running or the UI already
			// exists.
			if (bIsRefreshing || ui != null) return;
		}
		
		bIsRefreshing = true;
		final UDProgressBar  pbar = new UDProgressBar("Programs", " ");
		pbar.setCloseable(false);
		pbar.setTitleIsStatus(false);
		pbar.open();
		pbar.setIndeterminate(true);
		
		(new SwingWorker<Void, Void>(){

			@Override
			protected Void doInBackground() throws Exception {
				try {
					refreshEx(pbar);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether refreshEx succeeds or throws, so the progress bar always closes
					// and a later refresh can start again.
					pbar.close();
					bIsRefreshing = false;
				}
				return null;
			}
			
		}).execute();
	}

	public void refreshEx(UDProgressBar  pbar) {
		
		synchronized (UDControlPoint.firstDevice) {
		    try {
		    	
		    	// The null check is repeated inside the lock, so two calls cannot both build the
		    	// UI.
		    	if (ui == null) {
		    		D2DFontUtil.init();
		    		pbar.setStatus("Variables");
		    		
					boolean isVariablesEnabled = UDControlPoint.firstDevice.getProductInfo().isVariablesEnabled();
					GUISystem.setSupportVariables(isVariablesEnabled);			    		
		    		UDTriggerPlatform platform = new UDTriggerPlatformISY ();	    		
		    		UDTriggerDevice  device = client.newTriggerDevice();
		    		pbar.setStatus("Widgets");
		    		ui = new UDTriggerUI (device, platform, pbar);
		    		
		    		Map irMap = UPnPClientApplet.client.getIrMap();
		    		// Condition types are added only when the client supplies the maps; the module
		    		// map must also be non-empty.
		    		if (irMap != null) {
			    		UDTriggerConditionTypeIr irConditionType = new UDTriggerConditionTypeIr (irMap);
			    		ui.getTriggerManager().setConditionType(irConditionType);
		    		}	
		    		
		    		Map inetPollMap = UPnPClientApplet.client.getInetPollMap();
		    		if (inetPollMap != null && !inetPollMap.isEmpty()) {
		    			UDTriggerConditionTypeModule inetPollType = new UDTriggerConditionTypeModule (inetPollMap);	    		
		    			ui.getTriggerManager().setConditionType(inetPollType);
		    		}
		      
		    		
					// Triggers load only after the condition types are registered, and the client
					// is told about the UI after loading.
					platform.loadTriggers(pbar);	
					client.onTriggersLoaded(ui);
					ui.getTriggerManager().refreshSelected();
				}
				
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }		
		}
	}
	
	@Override
	public void stop() {
			
		if (ui != null) {
			UDTriggerManager manager = ui.getTriggerManager();
			// Releases the manager's resources before the UI reference is dropped.
			if (manager!= null) manager.freeAll();
		}
		ui = null;
	}

	@Override
	public boolean updateView(UDProxyDevice device, UDControl var,
			Object value, UDNode node) {
		// Every update is reported as used, whether or not a UI exists.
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
		ui.getTriggerManager().addNewFolder();
	}

}
