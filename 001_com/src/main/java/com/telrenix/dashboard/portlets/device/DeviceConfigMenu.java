/*
 * Builds the per-node settings popup with rename, remove, query and, for nodes that are not
 * groups, an enable or disable item, plus an optional properties item. Each handler reads the node
 * from the owning DevicePanel at click time and hands it to the driver held by DeviceManager,
 * doing nothing when no driver is installed. The getters expose the items so callers can adjust
 * them after construction.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.UDGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DeviceConfigMenu extends UDPopupMenu {

	/**
	 * Stays null unless the constructor was asked to add the properties item.
	 */
	protected JMenuItem properties = null;
	protected JMenuItem rename = null;
	protected JMenuItem query = null;
	/**
	 * Stays null for group nodes, since the enable/disable item is skipped for them.
	 */
	protected JMenuItem disable = null;
	protected JMenuItem remove = null;
	protected DevicePanel device = null;
	protected boolean isScene = false;

	public DeviceConfigMenu (DevicePanel p, boolean addDeviceMenu) {
		super();
		device = p;
		// Group nodes are treated as scenes and get no enable/disable item.
		isScene = (device.getNode() instanceof UDGroup);

		rename = super.addItem(DbNLS
				.getString("RENAME"),
				DbNLS.getString("PORTLET_RENAME_TT"), "edit");
		rename.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// The driver is looked up on every click, so one installed after the menu was
				// built is still used.
				if (DeviceManager.getDeviceDriver() != null) {
					
					DeviceManager.getDeviceDriver().renameNode(device.getNode());
				}
			}
		});
		remove = super.addItem(DbNLS
				.getString("REMOVE"),
				DbNLS.getString("REMOVE_TT"), "removeAll");

		remove.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e) {

				if (DeviceManager.getDeviceDriver() != null) {
					DeviceManager.getDeviceDriver().removeNode(device.getNode());
				}

			}
		});


		super.addSeparator();

		query = super.addItem(DbNLS.getString("QUERY"),
				DbNLS.getString("PORTLET_QUERY"), "query");


		query.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				if (DeviceManager.getDeviceDriver() != null) {
					DeviceManager.getDeviceDriver().queryNode(device.getNode());
				}

			}
		});

		if ( ! isScene) {
			// The label reflects the enabled state when the menu is built; the same handler serves
			// both labels and leaves the toggling to the driver.
			if (device.getNode().isEnabled) {
				disable = super.addItem(DbNLS
						.getString("DISABLE"),
						DbNLS.getString("DISABLE_TT"), "disable");

			} else {
				disable = super.addItem(DbNLS
						.getString("ENABLE"),
						DbNLS.getString("ENABLE_DEV_TT"), "enable");
			}


			disable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (DeviceManager.getDeviceDriver() != null) {
						DeviceManager.getDeviceDriver().setNodeEnabled(device.getNode());
					}

				}
			});
		}

		// Properties item goes last, after its own separator.
		if (addDeviceMenu) {
			super.addSeparator();
			addPropertiesMenuItem();
		}
	}

	private void addPropertiesMenuItem () {
		properties   = super.addItem(DbNLS
				.getString("DEV_PROP_MENU"),
				DbNLS.getString("DEV_PROP_MENU_TT"), "settingsSmall");
		properties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				device.showDeviceProperties();
			}
		});
	}

	public JMenuItem getRemoveItem () {
		return remove;
	}

	public JMenuItem getRenameItem() {
		return rename;
	}

	public JMenuItem getDisableItem() {
		return disable;
	}

	public JMenuItem getQueryItem() {
		return query;
	}
}
