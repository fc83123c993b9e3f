package com.telrenix.device.model.elec;

public class EMeterTime {
}
