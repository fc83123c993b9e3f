package com.telrenix.device.model.lists;

public class UDContentListEntry {
}
