package com.telrenix.device.model;

/**
 * A value for a control, as copied from a view and pasted to a node.
 */
public class ControlAction {

	public String control = null;
	public String action = null;
	public String node = null;

	/**
	 * Leaves all three null, to be filled field by field.
	 */
	public ControlAction() {
	}

	public ControlAction(String control, String action, String node) {
		this.control = control;
		this.action = action;
		this.node = node;
	}
}
