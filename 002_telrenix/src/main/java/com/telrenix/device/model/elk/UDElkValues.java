package com.telrenix.device.model.elk;

public class UDElkValues {
}
