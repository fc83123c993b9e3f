package com.telrenix.device.model.elec;

/**
 * The state of the meter's network.
 */
public class EMeterNetwork {

	/**
	 * Every field is kept as the reported text; none is parsed.
	 */
	public String panId;
	public String extPanId;
	public String status;
	public String nodeId;
	public String channel;
	public String power;
}
