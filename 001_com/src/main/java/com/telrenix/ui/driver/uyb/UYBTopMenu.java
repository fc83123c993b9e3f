/*
 * Builds the Zigbee menu and carries out its commands. refreshDeviceMenuItems clears the menu and
 * refills it from the dongle state in uyb.values. Each item carries an action string
 * "UYB:TOP:<cmd>", which onDeviceMenuAction later turns into a call on uyb.restProcessor, a
 * dialog, or a backup or restore step. When the dongle is not connected, the menu holds a single
 * error item. onDeviceMenuAction returns false for any action it does not handle, so other
 * handlers can try it.
 */
package com.telrenix.ui.driver.uyb;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.uyz.UYZTopMenu;
import com.telrenix.ui.u7.U7ShowNativeLinks;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The driver's top-level "Zigbee" device menu: adding devices, network heal, the dongle options
 * (button detection, relax delay, interview timeout, serial port), backup, restore and factory
 * reset of the dongle. It is rebuilt from the dongle state each time it opens.
 */
public class UYBTopMenu {

	private final UYB uyb;
	private final JMenu menu = new JMenu("Zigbee");

	public UYBTopMenu(UYB uyb) {
		this.uyb = uyb;
	}

	public JMenu getDeviceMenu() {
		return menu;
	}

	public void refreshDeviceMenuItems(UDMenuSystem al) {
		// Clears the menu first so that repeated refreshes do not pile up items.
		menu.removeAll();
		menu.setMnemonic(KeyEvent.VK_G);

		UYBValues.Dongle dongle = uyb.values.getDongle();
		// Returns early, so a dongle that is not connected gets only the error line and none of
		// the commands.
		if (!dongle.isConnected()) {
			JMenuItem item = new JMenuItem("ZMatter Zigbee dongle not responding");
			item.setIcon(GUISystem.errorIcon);
			menu.add(item);
			return;
		}

		UYZTopMenu.add(menu, "Add a Zigbee Device", "UYB:TOP:INCLUDE", GUISystem.deviceAddIcon, al);
		UYZTopMenu.add(menu, "Heal Zigbee Network", "UYB:TOP:HEAL", GUISystem.synchronizeAllIcon, al);

		JMenu options = new JMenu("Options");
		options.setIcon(GUISystem.booleanOptionOffIcon);
		// The handler below accepts only DETECT:YES and DETECT:NO, not a bare DETECT.
		UYZTopMenu.addYesNo(options, "Detect button/sensor presses of unmapped devices", dongle.isCbpDetect(), "UYB:TOP:DETECT", al);
		// The seconds in these labels are read at refresh time and change only when the menu is
		// rebuilt.
		UYZTopMenu.add(options, "Device Relax Delay (" + dongle.getRelaxDelay() + " s)", "UYB:TOP:RELAX", null, al);
		UYZTopMenu.add(options, "Interview Timeout (" + dongle.getInterviewTimeout() + " s)", "UYB:TOP:INTERVIEW", null, al);
		JMenu port = new JMenu("Dongle Serial Port");
		UYZTopMenu.add(port, "Set Port Name", "UYB:TOP:PORT:SET", null, al);
		UYZTopMenu.add(port, "Clear Port Name (detect the port)", "UYB:TOP:PORT:CLEAR", null, al);
		options.add(port);
		menu.add(options);

		JMenu adv = new JMenu("Advanced");
		adv.setIcon(GUISystem.advancedIcon);
		UYZTopMenu.add(adv, "Stop Adding a Zigbee Device", "UYB:TOP:STOP", GUISystem.stopIcon, al);
		UYZTopMenu.add(adv, "Backup Zigbee Network", "UYB:TOP:BACKUP", null, al);
		UYZTopMenu.add(adv, "Restore Zigbee Network", "UYB:TOP:RESTORE", null, al);
		UYZTopMenu.add(adv, "Factory Reset Zigbee dongle", "UYB:TOP:FRESET", GUISystem.factoryResetIcon, al);
		UYZTopMenu.add(adv, "Show All Native Links", "UYB:TOP:LINKS", GUISystem.addAllIcon, al);
		UYZTopMenu.add(adv, "Zigbee Information", "UYB:TOP:INFO", GUISystem.aboutIcon, al);
		// The message test item appears only when isAdminExt is true.
		if (UPnPClientApplet.isAdminExt())
			UYZTopMenu.add(adv, "Test all General Error/Status messages", "UYB:TOP:TESTALL:MSGS", null, al);
		menu.add(adv);
	}

	public boolean onDeviceMenuAction(String action, UDMenuSystem system) {
		// Actions without the prefix belong to other menus, so false lets the caller pass them on.
		if (!action.startsWith("UYB:TOP:"))
			return false;
		UYBValues.Dongle dongle = uyb.values.getDongle();
		UYBRestProcessor rest = uyb.restProcessor;
		// For example, "UYB:TOP:PORT:SET" leaves "PORT:SET".
		String cmd = action.substring("UYB:TOP:".length());

		if (cmd.equals("INCLUDE")) {
			rest.includeDevice();
		} else if (cmd.equals("STOP")) {
			rest.cancelIncludeDevice();
		} else if (cmd.equals("HEAL")) {
			// Healing is sent only when the user confirms the dialog.
			if (UDGuiUtil.verifyAction("<html>"
					+ "This action heals the Zigbee network.<br><br>"
					+ "Healing runs in the background and communicates with all of your<br>"
					+ "Zigbee devices.  To see its progress, open the Event Viewer<br><br>"
					+ "Would you like to proceed?<br><br>", "Heal Zigbee Network"))
				rest.networkHeal();
		} else if (cmd.equals("PORT:SET")) {
			String name = JOptionPane.showInputDialog(GUISystem.getActiveFrame(), "Serial port name of the Zigbee dongle",
					"Dongle Serial Port", JOptionPane.QUESTION_MESSAGE);
			// Cancel gives null and blank input is ignored. The name is trimmed before it is sent.
			if (name != null && name.trim().length() > 0)
				rest.serialPortSetOverride(name.trim());
		} else if (cmd.equals("PORT:CLEAR")) {
			rest.serialPortClearOverride();
		} else if (cmd.equals("DETECT:YES") || cmd.equals("DETECT:NO")) {
			// "DETECT:YES" turns detection on and "DETECT:NO" turns it off.
			rest.detectButtonPress(cmd.endsWith("YES"));
		} else if (cmd.equals("RELAX")) {
			// askSeconds is given the current and the default delay. A null result means no new
			// value is sent.
			Integer s = UYZTopMenu.askSeconds("Device Relax Delay", dongle.getRelaxDelay(), dongle.getRelaxDelayDefault());
			if (s != null)
				rest.setRelaxDelay(s);
		} else if (cmd.equals("INTERVIEW")) {
			// A null result means no new timeout is sent.
			Integer s = UYZTopMenu.askSeconds("Interview Timeout", dongle.getInterviewTimeout(), dongle.getInterviewTimeout());
			if (s != null)
				rest.setInterviewTimeout(s);
		} else if (cmd.equals("BACKUP")) {
			uyb.backupRestore.showBackupDialog(true);
		} else if (cmd.equals("RESTORE")) {
			uyb.backupRestore.showRestoreDialog(true);
		} else if (cmd.equals("FRESET")) {
			if (UDGuiUtil.verifyAction("<html><center><b>This will factory reset the Zigbee dongle.<br><br>"
					+ "All the devices in your Zigbee network will have to be added again.<br><br>"
					+ "Would you like to proceed?<br><br></b></center>", "Factory Reset"))
				rest.factoryResetDongle(true);
		} else if (cmd.equals("LINKS")) {
			new U7ShowNativeLinks().showAllUYBLinks(true);
		} else if (cmd.equals("INFO")) {
			UDGuiUtil.okDialog("<html><table>"
					+ "<tr><td>Node ID</td><td>" + dongle.getNodeId() + "</td></tr>"
					+ "<tr><td>Device Relax Delay</td><td>" + dongle.getRelaxDelay() + " s (default "
					+ dongle.getRelaxDelayDefault() + " s)</td></tr>"
					+ "<tr><td>Interview Timeout</td><td>" + dongle.getInterviewTimeout() + " s</td></tr>"
					+ "<tr><td>Detect button presses</td><td>" + (dongle.isCbpDetect() ? "Yes" : "No") + "</td></tr>"
					+ "</table><br>", "Zigbee Information");
		} else if (cmd.equals("TESTALL:MSGS")) {
			uyb.generalStatusDialog.testAllMessages();
		} else {
			// An unknown command under the prefix is reported as not handled, like an action from
			// another menu.
			return false;
		}
		return true;
	}
}
