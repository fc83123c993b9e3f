/*
 * Fetches a device's module list from a status server and finds modules that need installing or
 * removing. It asks the user to confirm, then tells the device to manage its modules and reboots
 * it on success. checkForInstalledModules drives the path: getProductModulesURL builds the query,
 * getCustomerModules parses the XML reply into CustomerModule objects, getUpdatedModules looks for
 * a mismatch, and processModuleInstallation confirms and applies. A module needs an action only
 * when its active and installed flags differ.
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


    /**
     * The module id is formatted as the pid query parameter; for example, mid 21 yields pid=21
     * after the uuid.
     */
    public static String getModulePurchaseURL(String uuid, int mid) {
        return String.format("%s?uuid=%s&pid=%d", "https://www.vendor.example/sales/modules", uuid, mid);
    }

    public static String getProductModulesURL(String uuid) {
        // the setting udi.modules.url names another module status server (runs here point it at this machine)
        return String.format("%s?uuid=%s", System.getProperty("udi.modules.url", "https://www.vendor.example/sales/modules/status"), uuid);
    }

    /**
     * Reads the whole reply as one XML document and turns each child of its root into a
     * CustomerModule. Any exception, whether from the network, the parser or a bad number, stops
     * parsing. The method then returns whatever was collected so far, which may be an empty list
     * but is never null.
     */
    private static ArrayList<CustomerModule> getCustomerModules(String url) {
        ArrayList<CustomerModule> moduleList = new ArrayList<CustomerModule>();
        try {
            URL internetURL = new URL(url);
            InputStream in = internetURL.openStream();
            InputStreamReader reader = new InputStreamReader(in);
            XMLElement doc = new XMLElement();
            doc.parseFromReader(reader);
            Enumeration<?> e = doc.getChildren().elements();
            while (e.hasMoreElements()) {
                XMLElement element = (XMLElement) e.nextElement();
                CustomerModule module = new CustomerModule(element);
                moduleList.add(module);
            }

        } catch (Exception e) {
        }
        return moduleList;
    }

    /**
     * Returns the full list, unchanged modules included, as soon as one module has a pending
     * action. It returns null when the list is empty or every module's flags agree.
     */
    public static ArrayList<CustomerModule> getUpdatedModules(String uuid) {
        ArrayList<CustomerModule> modules = getCustomerModules(getProductModulesURL(uuid));
        if (modules == null || modules.size() <= 0) {
            return null;
        }
        for (CustomerModule module : modules) {

            // This is an exclusive-or of the two flags. For example, active=true with
            // installed=false means an install is pending, and active=false with installed=true
            // means a removal is pending.
            if ((module.isActive && !module.isInstalled) || (!module.isActive && module.isInstalled)) {
                return modules;
            }
        }

        return null;
    }

    /**
     * The hourglass is switched on before the network fetch, which can take a while, and off again
     * at the end whichever branch ran.
     */
    public static void checkForInstalledModules(String uuid, boolean showUpToDateMessage, boolean showHourGlass) {
        ArrayList<CustomerModule> moduleList = null;

        if (showHourGlass) {
            GUISystem.setHourGlass(true);
        }
        moduleList = ModuleManagement.getUpdatedModules(uuid);

        if (moduleList != null) {
            processModuleInstallation(moduleList);
        } else if (showUpToDateMessage) {
            JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), "<html><b>Your Modules are up to date!</b></html>", "Confirm", JOptionPane.INFORMATION_MESSAGE);
        }
        if (showHourGlass) {
            GUISystem.setHourGlass(false);
        }
    }

    public static void checkForInstalledModules(String uuid, boolean showUpToDateMessage) {
        checkForInstalledModules(uuid, showUpToDateMessage, false);
    }

    /**
     * Builds one HTML message with a line for each pending install or removal. Only a Yes answer
     * continues; No or closing the dialog returns without touching the device.
     */
    private static void processModuleInstallation(ArrayList<CustomerModule> moduleList) {
        StringBuffer buffer = new StringBuffer("<html><b>Would you like to proceed with the following <font color=\"red\">Module</font> actions?<br>");
        for (CustomerModule module : moduleList) {
            if (module.isActive && !module.isInstalled) {
                buffer.append(NLS.getInstallModuleMessage(module.mid, module.description, true));
            } else if (!module.isActive && module.isInstalled) {
                buffer.append(NLS.getInstallModuleMessage(module.mid, module.description, false));
            }
        }
        buffer.append("</html>");
        int res = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), buffer.toString(), "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (res != JOptionPane.YES_OPTION) {
            return;
        }

        GUISystem.setHourGlass(true);
        // The reboot happens only when the device reports that managing modules succeeded. The
        // hourglass is cleared either way.
        if (UDControlPoint.firstDevice.manageModules()) {
            UPnPClientApplet.rebootISY();
        }
        GUISystem.setHourGlass(false);
    }

    public static class CustomerModule {
        String uuid;
        int mid;
        String txid;
        String description;
        boolean isActive;
        boolean isInstalled;
        Date installDate;
        Date purchaseDate;

        /**
         * If the tag is not Module, every field keeps its default (null, 0 or false), so the
         * object triggers no action. A non-numeric mid throws NumberFormatException, which ends
         * parsing in getCustomerModules. parseBoolean yields true only for "true" in any letter
         * case.
         */
        public CustomerModule(XMLElement doc) {
            if (!doc.getTagName().equals("Module")) {
                return;
            }

            Enumeration<?> e = doc.getChildren().elements();
            while (e.hasMoreElements()) {
                XMLElement child = (XMLElement) e.nextElement();
                if (child.getTagName().equals("uuid")) {
                    uuid = child.getContents();
                } else if (child.getTagName().equals("mid")) {
                    mid = Integer.parseInt(child.getContents());
                } else if (child.getTagName().equals("description")) {
                    description = child.getContents();
                } else if (child.getTagName().equals("isActive")) {
                    isActive = Boolean.parseBoolean(child.getContents());
                } else if (child.getTagName().equals("isInstalled")) {
                    isInstalled = Boolean.parseBoolean(child.getContents());
                }
            }
        }

        /**
         * This overload takes an int rather than an Object, so it only matches a module id.
         * Collections calling equals(Object) never reach it.
         */
        public boolean equals(int o) {
            if (mid == o) {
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
}
