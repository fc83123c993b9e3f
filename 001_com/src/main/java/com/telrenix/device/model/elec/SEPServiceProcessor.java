package com.telrenix.device.model.elec;

public class SEPServiceProcessor {
}
