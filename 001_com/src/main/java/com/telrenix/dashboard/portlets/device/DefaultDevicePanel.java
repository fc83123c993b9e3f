/*
 * Shows one node with On and Off buttons and a status line. Each button sends its command (DON or
 * DOF) to the node on a separate thread, using the device present at the moment of the click. The
 * status comes from the node's ST action when the panel is built and again on each ST update.
 * update() passes every control change on to the properties display.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The panel of one device or scene: its status (ST) and an On and an Off button that send the
 * command to the node.
 */
@SuppressWarnings("serial")
public class DefaultDevicePanel extends DevicePanel {

	public DefaultDevicePanel(Frame fowner, UDNode node, boolean showSettings) {
		super(fowner, node, showSettings);
		ArrayList<UDOpsButton> ops = new ArrayList<UDOpsButton>();
		// The buttons are added in list order, On first and then Off.
		ops.add(command(DbNLS.getString("ON"), "on", "DON"));
		ops.add(command(DbNLS.getString("OFF"), "off", "DOF"));
		addOpsButtons(ops);
		showStatus(node.getAction("ST"));
	}

	private UDOpsButton command(String text, String icon, final String cmd) {
		UDOpsButton b = new UDOpsButton(text, text, icon);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The device is read when the button is clicked; with no device, the click does
				// nothing.
				final UDProxyDevice device = UDControlPoint.firstDevice;
				if (device == null) return;
				// The request runs on its own thread so the Swing thread is not blocked while the
				// controller answers.
				new Thread() {
					public void run() {
						device.submitRequest(cmd, null, getNode().address);
					}
				}.start();
			}
		});
		return b;
	}

	/**
	 * The status value 0 to 255 as Off or On with its percentage; a status in another unit than
	 * the on level (UOM 100) as the device formatted it.
	 */
	private void showStatus(String value) {
		UDNode.ActionInfo info = getNode().getActionInfo("ST");
		// When the device supplies formatted text in a unit other than UOM 100, that text is shown
		// with the On image and colour, whatever the value.
		if (info != null && info.getText() != null && !"100".equals(info.getUomId())) {
			onStatusChanged(DbImages.on, info.getText(), DbUI.ON_COLOR);
			return;
		}
		int level;
		try {
			level = Integer.parseInt(value.trim());
		} catch (Exception e) {
			onStatusChanged(DbImages.unknown, " ", DbUI.UNKNOWN_COLOR);
			return;
		}
		// For example, 0 or less shows Off. A value of 128 gives round(128 * 100 / 255) =
		// round(50.2) = 50, shown as "On 50%" in the dim colour. Only 255 or more gets the full On
		// colour.
		if (level <= 0)
			onStatusChanged(DbImages.off, DbNLS.getString("OFF"), DbUI.OFF_COLOR);
		else
			onStatusChanged(DbImages.on, String.format("%s %d%%", DbNLS.getString("ON"), Math.round(level * 100f / 255)),
					level < 255 ? DbUI.DIM_COLOR : DbUI.ON_COLOR);
	}

	public void update(UDProxyDevice device, UDControl control, Object value) {
		// Only ST changes with a non-null value redraw the status, but every change is passed to
		// the properties display.
		if ("ST".equals(control.name) && value != null) {
			showStatus(value.toString());
		}
		onPropertiesChanged(control, value, getIcon());
	}

	public JPanel addDeviceSubPanel(UDNode subNode) {
		return null;
	}

	public JPanel getSubPanels() {
		return null;
	}

	public DevicePropertiesPanelBase getPropertiesPanel(boolean inLoad) {
		return new DefaultDeviceProperties(fowner, getNode());
	}
}
