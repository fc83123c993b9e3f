package com.telrenix.device.model.lists;

/**
 * Told when a managed content list was read from or saved to the device.
 */
public interface IManagedContentListChangeListener {

	public void onManagedContentChanged(UDContentList contentList);
}
