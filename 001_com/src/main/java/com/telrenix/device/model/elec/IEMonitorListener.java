package com.telrenix.device.model.elec;

public interface IEMonitorListener {
}
