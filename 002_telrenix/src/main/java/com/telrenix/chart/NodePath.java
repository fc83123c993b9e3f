package com.telrenix.chart;

/**
 * Names a node (or scene) of the device as the log and the chart show it.
 */
public interface NodePath {
	/**
	 * Must return the name exactly as the log writes it, since TimeSeriesChart matches log rows
	 * against it.
	 */
	public String getNodePath(Object node);
}
