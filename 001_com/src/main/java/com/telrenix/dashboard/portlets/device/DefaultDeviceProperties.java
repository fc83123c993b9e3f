/*
 * Device properties panel whose overrides all do nothing or return null: no properties panel, no
 * description and no formatted address. Update and refresh calls return at once.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DefaultDeviceProperties extends DevicePropertiesPanelBase {

	public DefaultDeviceProperties (Frame frame, UDNode n) {
		super(frame, n);

	}

	/**
	 * Null means no panel content is supplied for this node.
	 */
	@Override
	public JPanel getDeviceProperties() {
		return null;
	}

	@Override
	public void update(UDControl control, Object value, ImageIcon icon) {
		return;
	}

	@Override
	public void refresh() {
		return;
	}

	@Override
	public String getNodeDescription() {
		return null;
	}

	@Override
	public String getFormattedNodeAddress() {
		return null;
	}

}
