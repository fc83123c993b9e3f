/*
 * Builds the Z-Wave device menu and carries out its commands. refreshDeviceMenuItems fills the one
 * shared JMenu from the dongle state in uyz.values, and tags each item with an action command that
 * starts with "UYZ:TOP:". onDeviceMenuAction later takes those commands back, strips the prefix
 * and calls the matching uyz.restProcessor request, backup or restore dialog, or information
 * dialog. The two methods must agree on every command string, because add and addYesNo build the
 * strings that the if-chain matches.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.u7.U7ShowNativeLinks;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The driver's top-level "Z-Wave" device menu: adding and removing devices, network heal, the
 * dongle options (secure inclusion level, button detection, relax delay, interview timeout),
 * backup, restore and factory reset of the dongle. It is rebuilt from the dongle state each time
 * it opens.
 */
public class UYZTopMenu {

	private final UYZ uyz;
	/**
	 * The same JMenu instance is kept for the life of this object, so a caller that got it from
	 * getDeviceMenu sees whatever the latest refresh put into it.
	 */
	private final JMenu menu = new JMenu("Z-Wave");

	public UYZTopMenu(UYZ uyz) {
		this.uyz = uyz;
	}

	public JMenu getDeviceMenu() {
		return menu;
	}

	public static JMenuItem add(JMenu m, String text, String cmd, javax.swing.Icon icon, UDMenuSystem al) {
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(cmd);
		if (icon != null)
			item.setIcon(icon);
		item.addActionListener(al);
		m.add(item);
		return item;
	}

	/**
	 * A Yes/No submenu; the current choice carries the enabled icon.
	 */
	public static void addYesNo(JMenu parent, String text, boolean on, String cmd, UDMenuSystem al) {
		JMenu m = new JMenu(text);
		m.setIcon(on ? GUISystem.booleanOptionOnIcon : GUISystem.booleanOptionOffIcon);
		// The commands end in ":YES" or ":NO", for example "UYZ:TOP:DETECT:YES", and
		// onDeviceMenuAction matches these exact strings.
		add(m, "Yes", cmd + ":YES", on ? GUISystem.enabledIcon : null, al);
		add(m, "No", cmd + ":NO", on ? null : GUISystem.enabledIcon, al);
		parent.add(m);
	}

	public void refreshDeviceMenuItems(UDMenuSystem al) {
		// Without emptying the menu first, each refresh would append a second copy of every item.
		menu.removeAll();
		menu.setMnemonic(KeyEvent.VK_Z);

		UYZValues.Dongle dongle = uyz.values.getDongle();
		// A dongle that is not connected gets a single error item with no action listener, so
		// clicking it does nothing and no command is built.
		if (!dongle.isConnected()) {
			JMenuItem item = new JMenuItem("ZMatter Z-Wave dongle not responding");
			item.setIcon(GUISystem.errorIcon);
			menu.add(item);
			return;
		}

		add(menu, "Add a Z-Wave Device", "UYZ:TOP:INCLUDE", GUISystem.deviceAddIcon, al);
		add(menu, "Remove a Z-Wave Device", "UYZ:TOP:EXCLUDE", GUISystem.deviceRemoveIcon, al);
		add(menu, "Heal Z-Wave Network", "UYZ:TOP:HEAL", GUISystem.synchronizeAllIcon, al);

		JMenu options = new JMenu("Options");
		options.setIcon(GUISystem.booleanOptionOffIcon);
		JMenu secure = new JMenu("Secure Inclusion Level");
		// The levels are fixed at 0 to 2, and only the level equal to the dongle's current level
		// gets the enabled icon. For example, level 1 yields "UYZ:TOP:SECURE:1", which
		// onDeviceMenuAction parses back to 1.
		for (int level = 0; level <= 2; level++)
			add(secure, "Level " + level, "UYZ:TOP:SECURE:" + level,
					dongle.secureInclusionLevel() == level ? GUISystem.enabledIcon : null, al);
		options.add(secure);
		addYesNo(options, "Detect button/sensor presses of unmapped devices", dongle.isCbpDetect(), "UYZ:TOP:DETECT", al);
		// These labels show the values held when the menu was last built; a change appears only
		// after the next refresh.
		add(options, "Device Relax Delay (" + dongle.getRelaxDelay() + " s)", "UYZ:TOP:RELAX", null, al);
		add(options, "Interview Timeout (" + dongle.getInterviewTimeout() + " s)", "UYZ:TOP:INTERVIEW", null, al);
		menu.add(options);

		JMenu adv = new JMenu("Advanced");
		adv.setIcon(GUISystem.advancedIcon);
		add(adv, "Stop Adding or Removing a Z-Wave Device", "UYZ:TOP:STOP", GUISystem.stopIcon, al);
		add(adv, "Backup Z-Wave Network", "UYZ:TOP:BACKUP", null, al);
		add(adv, "Restore Z-Wave Network", "UYZ:TOP:RESTORE", null, al);
		add(adv, "Factory Reset Z-Wave dongle", "UYZ:TOP:FRESET", GUISystem.factoryResetIcon, al);
		add(adv, "Show All Native Links", "UYZ:TOP:LINKS", GUISystem.addAllIcon, al);
		add(adv, "Z-Wave Information", "UYZ:TOP:INFO", GUISystem.aboutIcon, al);
		// This test item is added only when isAdminExt is true.
		if (UPnPClientApplet.isAdminExt())
			add(adv, "Test all General Error/Status messages", "UYZ:TOP:TESTALL:MSGS", null, al);
		menu.add(adv);
	}

	/**
	 * Asks for a number of seconds, offering the current value; null when cancelled or not a
	 * number.
	 */
	public static Integer askSeconds(String title, int current, int dflt) {
		String s = JOptionPane.showInputDialog(GUISystem.getActiveFrame(),
				"Seconds (now " + current + ", default " + dflt + ")", title, JOptionPane.QUESTION_MESSAGE);
		// showInputDialog returns null when the user cancels, and askSeconds returns null without
		// showing an error.
		if (s == null)
			return null;
		try {
			// The input is trimmed, so " 30 " gives 30. Only the parse is checked here, and the
			// caller receives any int.
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			UDGuiUtil.errorDialog("<html>Not a number of seconds: " + s + "<br><br>", title);
			return null;
		}
	}

	public boolean onDeviceMenuAction(String action, UDMenuSystem system) {
		// Returning false lets the caller offer this action to other handlers.
		if (!action.startsWith("UYZ:TOP:"))
			return false;
		UYZValues.Dongle dongle = uyz.values.getDongle();
		UYZRestProcessor rest = uyz.restProcessor;
		// For example, "UYZ:TOP:SECURE:2" becomes "SECURE:2".
		String cmd = action.substring("UYZ:TOP:".length());

		if (cmd.equals("INCLUDE")) {
			rest.includeDevice();
		} else if (cmd.equals("EXCLUDE")) {
			rest.excludeDevice();
		} else if (cmd.equals("STOP")) {
			rest.cancelIncludeExcludeDevice();
		} else if (cmd.equals("HEAL")) {
			// The heal request is sent only when the user confirms the dialog.
			if (UDGuiUtil.verifyAction("<html>"
					+ "This action heals the Z-Wave network.<br><br>"
					+ "Healing runs in the background and communicates with all of your<br>"
					+ "Z-Wave devices.  To see its progress, open the Event Viewer<br><br>"
					+ "Would you like to proceed?<br><br>", "Heal Z-Wave Network"))
				rest.networkHeal();
		} else if (cmd.startsWith("SECURE:")) {
			rest.setSecureInclusionLevel(Integer.parseInt(cmd.substring("SECURE:".length())));
		} else if (cmd.equals("DETECT:YES") || cmd.equals("DETECT:NO")) {
			rest.detectButtonPress(cmd.endsWith("YES"));
		} else if (cmd.equals("RELAX")) {
			// A null result from a cancelled or unparseable entry sends nothing to the dongle.
			Integer s = askSeconds("Device Relax Delay", dongle.getRelaxDelay(), dongle.getRelaxDelayDefault());
			if (s != null)
				rest.setRelaxDelay(s);
		} else if (cmd.equals("INTERVIEW")) {
			Integer s = askSeconds("Interview Timeout", dongle.getInterviewTimeout(), dongle.getInterviewTimeout());
			if (s != null)
				rest.setInterviewTimeout(s);
		} else if (cmd.equals("BACKUP")) {
			uyz.backupRestore.showBackupDialog(true);
		} else if (cmd.equals("RESTORE")) {
			uyz.backupRestore.showRestoreDialog(true);
		} else if (cmd.equals("FRESET")) {
			// The reset is sent only after the user confirms it.
			if (UDGuiUtil.verifyAction("<html><center><b>This will factory reset the Z-Wave dongle.<br><br>"
					+ "All the devices in your Z-Wave network will have to be added again.<br><br>"
					+ "Would you like to proceed?<br><br></b></center>", "Factory Reset"))
				rest.factoryResetDongle(true);
		} else if (cmd.equals("LINKS")) {
			new U7ShowNativeLinks().showAllUYZLinks(true);
		} else if (cmd.equals("INFO")) {
			UDGuiUtil.okDialog("<html><table>"
					+ "<tr><td>Home ID</td><td>" + dongle.getHomeId() + "</td></tr>"
					+ "<tr><td>Node ID</td><td>" + dongle.getNodeId() + "</td></tr>"
					+ "<tr><td>Secure Inclusion Level</td><td>" + dongle.secureInclusionLevel() + "</td></tr>"
					+ "<tr><td>Device Relax Delay</td><td>" + dongle.getRelaxDelay() + " s (default "
					+ dongle.getRelaxDelayDefault() + " s)</td></tr>"
					+ "<tr><td>Interview Timeout</td><td>" + dongle.getInterviewTimeout() + " s</td></tr>"
					+ "<tr><td>Detect button presses</td><td>" + (dongle.isCbpDetect() ? "Yes" : "No") + "</td></tr>"
					+ "</table><br>", "Z-Wave Information");
		} else if (cmd.equals("TESTALL:MSGS")) {
			uyz.generalStatusDialog.testAllMessages();
		} else {
			// A command that has the prefix but matches no branch is also reported as not handled.
			return false;
		}
		return true;
	}
}
