/*
 * Builds a popup menu with three localized items, for selecting a device, a scene or a folder,
 * each with its own tooltip key and icon name. The menu itself is registered as the action
 * listener of every item, so any choice arrives at its actionPerformed method.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class CurrentSelectionMenu extends UDPopupMenu implements ActionListener {

	JMenuItem selectDevice = null;
	JMenuItem selectScene = null;
	JMenuItem selectFolder = null;

	public CurrentSelectionMenu () {
		super();

		// Items appear in the order they are added here: device, then scene, then folder.
		selectDevice = super.addItem(DbNLS.getString("SELECT_DEVICE"),
				DbNLS.getString("SELECT_DEVICE_TT"), "devicesRoot");
		selectDevice.addActionListener(this);
		selectScene = super.addItem(DbNLS.getString("SELECT_SCENE"),
				DbNLS.getString("SELECT_SCENE_TT"), "scenesRoot");
		selectScene.addActionListener(this);

		selectFolder = super.addItem(DbNLS.getString("SELECT_FOLDER"),
				DbNLS.getString("SELECT_FOLDER_TT"), "foldersRoot");
		selectFolder.addActionListener(this);

	}

	public void actionPerformed(ActionEvent ae) {

	}

}
