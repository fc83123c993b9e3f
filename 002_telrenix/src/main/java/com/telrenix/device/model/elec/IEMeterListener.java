package com.telrenix.device.model.elec;

public interface IEMeterListener {
}
