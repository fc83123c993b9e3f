package com.telrenix.device.model;

/**
 * One value a control can take: name is the value sent to the device, label what the user sees.
 */
public class UDAction
{
	public String name;
	public String label;
	public String desc;

	public UDAction(String name, String label, String desc)
	{
		this.name = name;
		this.label = label;
		this.desc = desc;
	}

	public String toString()
	{
		// Lists show the label, not the value sent to the device.
		return label;
	}
}
