/*
 * Requires implementers to report a string identifier through getId.
 */
package com.telrenix.dashboard.portlets.electricity.openadr;

public interface IOpenADRPanel {
	public String getId();
}
