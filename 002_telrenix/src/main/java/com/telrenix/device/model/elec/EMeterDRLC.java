package com.telrenix.device.model.elec;

public class EMeterDRLC {
}
