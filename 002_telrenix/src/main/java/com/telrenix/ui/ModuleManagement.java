/*
 * Downloads a product's module list as XML from the sales service and looks for modules whose
 * active and installed flags disagree. If any disagree, one confirmation lists each pending
 * install or removal. On yes, the first device manages its modules, and a reboot follows if that
 * call succeeds.
 */
package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDControlPoint;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JOptionPane;

public class ModuleManagement {
	public static String getModulePurchaseURL(String uuid, int mid) {
		String query = String.format("%s?uuid=%s&pid=%d",
				"http://www.vendor.example/sales/modules",
				uuid,
				mid);
		return query;
	}

	public static String getProductModulesURL(String uuid) {
		String query = String.format("%s?uuid=%s",
				"http://www.vendor.example/sales/modules/status",
				uuid);
		return query;
	}

	/**
	 * One module entry parsed from the status XML; unknown child tags are ignored, and absent ones
	 * keep Java defaults (null, 0, false).
	 */
	static public class CustomerModule {
		String uuid;
		int mid;
		String txid;
		String description;
		boolean isActive;
		boolean isInstalled;
		Date installDate;
		Date purchaseDate;

		public CustomerModule(XMLElement e) {
			// Any other tag leaves every field at its default, and callers still add the object to
			// their list.
			if (!e.getTagName().equals("Module")) {
				return;
			}

			final Enumeration ee = e.getChildren().elements();
			while (ee.hasMoreElements()) {
				XMLElement elem = (XMLElement) ee.nextElement();
				if (elem.getTagName().equals("uuid")) {
					uuid = elem.getContents();
				} else if (elem.getTagName().equals("mid")) {
					// A non-numeric mid throws NumberFormatException, which the list loader
					// catches.
					mid = Integer.parseInt(elem.getContents());
				} else if (elem.getTagName().equals("description")) {
					description = elem.getContents();
				} else if (elem.getTagName().equals("isActive")) {
					isActive = Boolean.parseBoolean(elem.getContents());
				} else if (elem.getTagName().equals("isInstalled")) {
					isInstalled = Boolean.parseBoolean(elem.getContents());
				}
			}
		}

		/**
		 * Overloads rather than overrides Object.equals and compares only the module id with an
		 * int.
		 */
		public boolean equals(int m) {
			if (mid == m) {
				return true;
			}
			return false;
		}

		public boolean isActive() {
			return isActive;
		}

		public boolean isInstalled() {
			return isInstalled;
		}

		public int getMid() {
			return mid;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * Each top-level child of the document becomes one module; any failure while opening or
	 * parsing returns the modules added before it, possibly none.
	 */
	private static ArrayList<CustomerModule> getCustomerModules(
			String url) {
		ArrayList<CustomerModule> modules = new ArrayList<CustomerModule>();
		try {
			InputStream is = new URL(url).openStream();
			InputStreamReader isr = new InputStreamReader(is);
			XMLElement xml = new XMLElement();
			xml.parseFromReader(isr);

			final Enumeration ee = xml.getChildren().elements();

			while (ee.hasMoreElements()) {
				XMLElement e = (XMLElement) ee.nextElement();
				CustomerModule module = new CustomerModule(e);
				modules.add(module);
			}
		} catch (Exception e) {
			return modules;
		}
		return modules;
	}

	public static ArrayList<CustomerModule> getUpdatedModules(String uuid) {
		ArrayList<CustomerModule> modules = getCustomerModules(getProductModulesURL(uuid));
		// An empty list, including one from a failed download, yields null, which callers read as
		// up to date.
		if (modules == null || modules.size() <= 0) {
			return null;
		}
		// Returns the whole list as soon as one module is active but not installed, or installed
		// but not active; modules already in step are left out later, when the message is built.
		for (CustomerModule module: modules) {
			if (module.isActive && ! module.isInstalled) {
				return modules;
			} else if (! module.isActive && module.isInstalled) {
				return modules;
			}
		}
		return null;
	}

	public static void checkForInstalledModules(String uuid, boolean showUpToDate, boolean isBusy) {
		if (isBusy) {
			GUISystem.setHourGlass(true);
		}
		ArrayList modules = getUpdatedModules(uuid);
		if (modules != null) {
			processModuleInstallation(modules);
		} else {
			if (showUpToDate) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), "<html><b>Your Modules are up to date!</b></html>", "Confirm", JOptionPane.INFORMATION_MESSAGE);
			}
		}

		if (isBusy) {
			GUISystem.setHourGlass(false);
		}
	}

	public static void checkForInstalledModules(String uuid, boolean showUpToDate) {
		checkForInstalledModules(uuid, showUpToDate, false);
	}

	private static void processModuleInstallation(ArrayList<CustomerModule> modules) {
		final StringBuffer moduleDescriptions = new StringBuffer(
		"<html><b>Would you like to proceed with the following <font color=\"red\">Module</font> actions?<br>");
		// Active but uninstalled modules are listed as installs (true), installed but inactive
		// ones as removals (false); all others are skipped.
		for (CustomerModule module: modules) {
			if (module.isActive && ! module.isInstalled) {
				moduleDescriptions.append(NLS.getInstallModuleMessage(module.mid, module.description, true));
			} else if (! module.isActive && module.isInstalled) {
				moduleDescriptions.append(NLS.getInstallModuleMessage(module.mid, module.description, false));
			}
		}

		moduleDescriptions.append("</html>");

		final int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), moduleDescriptions.toString(), "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (ret != JOptionPane.YES_OPTION) {
			return;
		}

		GUISystem.setHourGlass(true);
		// A reboot follows only when manageModules returns true.
		if (UDControlPoint.firstDevice.manageModules()) {
			UPnPClientApplet.rebootISY();
		}
		GUISystem.setHourGlass(false);
	}
}
