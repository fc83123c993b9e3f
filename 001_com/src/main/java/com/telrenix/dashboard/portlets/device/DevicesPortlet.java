package com.telrenix.dashboard.portlets.device;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.portlets.IPortletTemplate;
import com.telrenix.dashboard.portlets.PortletSettingsBase;
import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.UDTriggerManager;
import com.telrenix.ui.d2d.UDTriggerSummaryTableModel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A portlet showing the devices and scenes of the controller, one panel each, as its type says
 * (devices, devices and scenes, thermostats, scenes). The panels are made by the device driver
 * and control their node through it. The programs type shows the controller's programs instead.
 */
@SuppressWarnings("serial")
public class DevicesPortlet extends UDGridPortlet {

	/**
	 * Makes the device portlets from their saved state; registered for every node portlet type.
	 */
	private static final IPortletTemplate TEMPLATE = new IPortletTemplate() {
		// The saved state gives id, title, icon and bounds; the portlet starts empty until
		// populate runs.
		public UDPortlet create(PortletState state) {
			return new DevicesPortlet(state);
		}

		// A new portlet is filled right away rather than on its first change.
		public void populate(UDPortlet newPortlet) {
			newPortlet.refreshPortletView();
		}

		public void remove(UDPortlet existing) {
			existing.dispose();
		}
	};

	/**
	 * All five types share one template; refreshPortletView picks nodes, groups or programs by the
	 * saved type.
	 */
	public static void registerTemplates() {
		UDPortletManager.registerPortletTemplate(PortletTypes.PORTLET_TYPE_DEVICES, TEMPLATE);
		UDPortletManager.registerPortletTemplate(PortletTypes.PORTLET_TYPE_DEVICES_AND_SCENES, TEMPLATE);
		UDPortletManager.registerPortletTemplate(PortletTypes.PORTLET_TYPE_THERMOSTATS, TEMPLATE);
		UDPortletManager.registerPortletTemplate(PortletTypes.PORTLET_TYPE_SCENES, TEMPLATE);
		UDPortletManager.registerPortletTemplate(PortletTypes.PORTLET_TYPE_PROGRAMS, TEMPLATE);
	}

	/**
	 * The console's program summary this portlet follows.
	 */
	private UDTriggerSummaryTableModel programs = null;

	public DevicesPortlet(PortletState state) {
		super(state.getId(), state.getTitle(), DbImages.getIcon(state.getIcon()), DbImages.getIcon(state.getIcon()),
				null, null);
		this.state = state;
		// Bounds come from the saved state, so the portlet reopens where it was left.
		setBounds(state.getBounds());
	}

	/**
	 * The nodes this portlet shows, by name.
	 */
	private ArrayList<UDNode> getShownNodes() {
		ArrayList<UDNode> out = new ArrayList<UDNode>();
		UDProxyDevice device = UDControlPoint.firstDevice;
		IDeviceDriver driver = DeviceManager.getDeviceDriver();
		// With no device found yet or no driver, the list is empty, so the portlet shows no rows.
		if (device == null || driver == null) return out;
		int type = getPortletType();
		// The scenes type skips nodes altogether; the thermostats type keeps only the nodes the
		// driver calls thermostats.
		if (type != PortletTypes.PORTLET_TYPE_SCENES) {
			for (UDNode n : device.nodes.values()) {
				if (!driver.isDisplayable(n)) continue;
				if (type == PortletTypes.PORTLET_TYPE_THERMOSTATS && !driver.isThermostat(n)) continue;
				out.add(n);
			}
		}
		// Groups are added for scenes and devices-and-scenes, then sorted in with the nodes.
		if (type == PortletTypes.PORTLET_TYPE_SCENES || type == PortletTypes.PORTLET_TYPE_DEVICES_AND_SCENES) {
			for (UDGroup g : UDControlPoint.groups.values()) {
				if (driver.isDisplayable(g)) out.add(g);
			}
		}
		// Case is ignored and a null name sorts as the text "null"; "attic" comes before
		// "Bedroom".
		Collections.sort(out, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
		return out;
	}

	public boolean refreshPortletView() {
		// Rows are rebuilt from scratch each time, so a refresh never duplicates a row.
		clear();
		// The driver may be null; getShownNodes then returns nothing, so the loop never uses it.
		IDeviceDriver driver = DeviceManager.getDeviceDriver();
		if (getPortletType() == PortletTypes.PORTLET_TYPE_PROGRAMS) showPrograms();
		else for (UDNode n : getShownNodes()) {
			DevicePanel p = driver.getDevicePanel(n);
			// A node the driver gives no panel for gets no row.
			if (p == null) continue;
			p.setShowSettings(isShowSettings());
			// Rows are keyed by node address, which onNodeChanged looks up.
			addRow(n.address, p, false);
		}
		center.revalidate();
		repaint();
		return true;
	}

	/**
	 * One row per program of the console's program summary (its name and status), keyed by its id,
	 * with a button that runs it; the programs are loaded first if the Programs tab has not done it.
	 * The rows follow the summary's changes.
	 */
	private void showPrograms() {
		final UPnPClientApplet client = UPnPClientApplet.client;
		final UDTriggerManager manager = client == null ? null : client.getTriggerManager();
		// Until the console has a trigger manager, the programs are loaded on a background thread
		// and the portlet is refreshed on the event thread if that succeeds; meanwhile it stays
		// empty. With no client nothing is loaded.
		if (manager == null) {
			if (client != null) new Thread() {
				public void run() {
					if (client.loadTriggers(true)) SwingUtilities.invokeLater(() -> refreshPortletView());
				}
			}.start();
			return;
		}
		UDTriggerSummaryTableModel summary = (UDTriggerSummaryTableModel) manager.newSummaryTable().getModel();
		// A listener is added once per summary model, so repeated refreshes do not stack listeners
		// on one model; an earlier model keeps its listener, which refreshes only while the type
		// is programs.
		if (summary != programs) {
			programs = summary;
			summary.addTableModelListener(e -> SwingUtilities.invokeLater(() -> {
				if (getPortletType() == PortletTypes.PORTLET_TYPE_PROGRAMS) refreshPortletView();
			}));
		}
		for (int row = 0; row < summary.getRowCount(); row++) {
			String id = (String) summary.getValueAt(row, summary.findColumn("ID"));
			JPanel p = new JPanel(new BorderLayout());
			p.setOpaque(false);
			p.setBorder(UDBorder.getDefaultTitledBorder((String) summary.getValueAt(row, summary.findColumn("Name"))));
			p.setMaximumSize(DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM);
			JLabel status = new JLabel((String) summary.getValueAt(row, summary.findColumn("Status")));
			status.setFont(DbUI.UD_FONT_STATUS);
			p.add(status, BorderLayout.WEST);
			UDButton run = new UDButton("Run (If)", "Run (If)", GUISystem.triggerRunIfIcon, GUISystem.triggerRunIfIcon);
			run.putTextOnRight();
			// The command goes out on its own thread so the event thread is not held; the id is
			// read as hexadecimal, so "1A" runs program 26.
			run.addActionListener(e -> new Thread(() -> manager.getTriggerPlatform().sendSoapCommand("<runif />",
					Integer.parseInt(id, 16))).start());
			p.add(run, BorderLayout.EAST);
			// Program rows are keyed by id and hold a plain panel, so onNodeChanged passes them
			// over.
			addRow(id, p, false);
		}
	}

	/**
	 * A node of this portlet changed: a new value of one of its controls, or (control null) its
	 * name, enabled state or power information.
	 */
	public void onNodeChanged(UDNode node, UDControl control, Object value) {
		JComponent c = getPanel(node.address);
		// Not shown here, or not a device row: nothing to update.
		if (!(c instanceof DevicePanel)) return;
		DevicePanel p = (DevicePanel) c;
		// A null control refreshes name, power information and enabled state together.
		if (control == null) {
			p.onNodeRenamed();
			p.onNodePowerInfoChanged();
			if (node.isEnabled) p.onDeviceEnabled();
			else p.onDeviceDisabled();
		} else {
			p.update(UDControlPoint.firstDevice, control, value);
		}
	}

	public void showPortletProperties() {
		// Modal, placed at the portlet's settings button.
		PortletSettingsBase settings = new PortletSettingsBase(DbUI.getWindow(), this, false);
		settings.setModal(true);
		settings.showAt(getPortletConfigButton());
	}
}
