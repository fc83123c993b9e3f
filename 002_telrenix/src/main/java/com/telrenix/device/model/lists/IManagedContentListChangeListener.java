package com.telrenix.device.model.lists;

public interface IManagedContentListChangeListener {
}
