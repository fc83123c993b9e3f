/*
 * Fills an unused profile slot: it is disabled, its type "empty" makes isEmpty() true, and its
 * save string and description are empty.
 */
package com.telrenix.uxt;

/**
 * A free connection slot.
 */
public class UXTNodeServerEmpty extends UXTNodeServer {

	public UXTNodeServerEmpty(int num) {
		super(num, false);
	}

	@Override
	public String getRestSaveString() {
		return "";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getConnectionType() {
		return "empty";
	}

	@Override
	public String getConnectionTypeName() {
		return "Empty";
	}
}
