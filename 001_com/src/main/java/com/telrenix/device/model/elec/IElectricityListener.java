package com.telrenix.device.model.elec;

public interface IElectricityListener {
}
