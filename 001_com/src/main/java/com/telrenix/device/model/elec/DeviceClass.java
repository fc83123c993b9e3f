package com.telrenix.device.model.elec;

/**
 * A kind of load a node controls, for power management and demand response, with the defaults a
 * node of that kind starts from: wattage, duty cycle period and the delays (seconds) before and
 * after a demand response event. A node keeps the class as its id (UDNode.deviceClass).
 */
public class DeviceClass {

	/** Every class, by id. */
	public static final DeviceClass[] list = {
		new DeviceClass(0, "Other", 0, 0, 0, 0),
		new DeviceClass(1, "Lighting", 100, 0, 0, 0),
		new DeviceClass(2, "HVAC", 3500, 900, 0, 0),
		new DeviceClass(3, "Water Heater", 4500, 900, 0, 0),
		new DeviceClass(4, "Pool Pump", 1500, 1800, 0, 0),
		new DeviceClass(5, "Appliance", 1000, 0, 0, 0),
	};

	private final int id;
	private final String name;
	private final int wattage;
	private final int dutyCyclePeriod;
	private final int startDelay;
	private final int endDelay;

	/**
	 * The constructor is private, so the classes in list are the only ones.
	 */
	private DeviceClass(int id, String name, int wattage, int dutyCyclePeriod, int startDelay, int endDelay) {
		this.id = id;
		this.name = name;
		this.wattage = wattage;
		this.dutyCyclePeriod = dutyCyclePeriod;
		this.startDelay = startDelay;
		this.endDelay = endDelay;
	}

	/**
	 * @return the class with this id; an unknown id gives the first class (Other)
	 */
	public static DeviceClass getDeviceClass(int id) {
		for (DeviceClass c : list) {
			if (c.id == id)
				return c;
		}
		// The fallback takes list[0], so Other must stay first. The lookup goes by id, not by
		// position, so the ids need not match their places in the list.
		return list[0];
	}

	public int getId() {
		return id;
	}

	public int getWattage() {
		return wattage;
	}

	public int getDutyCyclePeriod() {
		return dutyCyclePeriod;
	}

	public int getStartDelay() {
		return startDelay;
	}

	public int getEndDelay() {
		return endDelay;
	}

	@Override
	public String toString() {
		return name;
	}
}
