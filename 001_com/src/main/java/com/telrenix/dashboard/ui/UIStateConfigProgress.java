/*
 * Shows one shared, non-modal progress popup while UI state loads or saves. Callers create it with
 * getInstance, start it with init, advance it with increment and close it with stop.
 */
package com.telrenix.dashboard.ui;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.ProgressPopup;

public class UIStateConfigProgress extends ProgressPopup {
	
	private static UIStateConfigProgress instance = null;
	private static boolean isLoad = false;
	
	private UIStateConfigProgress() {
		super(DbUI.getWindow(), null, " ", false);
	}
		
	/**
	 * isLoad is static, so the latest init call chooses the download or upload icon that increment
	 * shows. The bar runs from 0 to 50.
	 */
	public void init(boolean isLoad) {
		setTitle(isLoad ? DbNLS.getString("LOADING_UI_COMPONENTS") : DbNLS.getString("SAVING_UI_COMPONENTS") );
		setIcon(DbImages.portlets);
		UIStateConfigProgress.isLoad = isLoad;		
		
		super.setAlwaysOnTop(true);
		setMinimum(0);
		setMaximum(50);
		setModal(false);
	    pack();
	    super.showAtCenter(0, 0);
	}	
	
	public static UIStateConfigProgress getInstance() {
		if (instance == null) instance = new UIStateConfigProgress();
		return instance;
	}
	
	/**
	 * Does nothing until an instance exists, so any increment before getInstance is dropped.
	 */
	public static void increment(String message) {
		if (instance == null) return;
		getInstance().increment();
		getInstance().setMessage(message, isLoad ? DbImages.download : DbImages.upload);
	}

	/**
	 * Clearing the instance means the next getInstance builds a new popup.
	 */
	public static void stop () {
		if (instance == null) return;
		instance.doCancel();
		instance = null;
	}
}
