/*
 * Plugs Brultech monitors into the UI as product family 8. Each node is resolved through
 * BrultechDeviceInfo as a mains node or a channel node, and that classification picks its location
 * view, icon, description and trigger catalog entry. addAllViews creates the two views and
 * loadTriggerCatalog creates the catalog, so both must run before getLocationView or the catalog
 * methods give useful results. Labels are formatted by the shared energy-monitor formatter.
 * Related nodes are found by matching primary node addresses across the first device's node table.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.gemon.EMonValueFormatter;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class BrultechProductDriver extends UDProductDriver {
    /**
     * Family id passed to the base driver to identify this product family.
     */
    static final String myFamilyId = "8";

    BrultechLocationViewMain mainView;
    BrultechLocationViewChannel channelView;
    BrultechTriggerCatalog triggerCat;

    public BrultechProductDriver() {
        super(myFamilyId);
        // Device info is initialised here so that later getEntry calls can classify nodes.
        BrultechDeviceInfo.initialize();
    }

    @Override
    public void loadTriggerCatalog() {
        triggerCat = new BrultechTriggerCatalog();
    }

    @Override
    public boolean isModuleSupported() {
        return true;
    }

    @Override
    public String getFormattedDeviceAddress(final UDNode mainNode) {
        // A null node gives an empty string rather than null.
        return (mainNode == null ?  "" : mainNode.address);
    }

    /**
     * Groups and unclassified nodes get no view. Mains and channel nodes get null too until
     * addAllViews has created the views.
     */
    @Override
    public synchronized AbstractView getLocationView(final UDNode node) {

        if (node instanceof UDGroup) {
            return null;
        }

        BrultechDeviceInfo.Entry entry = BrultechDeviceInfo.getEntry(node);
        if (entry == null)
        {
            return null;
        }

        if (entry.isMains())
        {
            return mainView;
        }

        if (entry.isChannel())
        {
            return channelView;
        }

        return null;
    }


    @Override
    public String getProductType(final UDNode mainNode) {
        return null;
    }

    @Override
    public String getReadableProductType(final UDNode mainNode) {
        return null;
    }

    @Override
    public String getStatus(final UDNode mainNode) {
        return null;
    }

    @Override
    public boolean isController(final UDNode node) {
        return false;
    }

    @Override
    public boolean isResponder(final UDNode node) {
        return false;
    }

    @Override
    public ImageIcon getNodeIcon(final UDNode node, final Component c) {
        if (node == null) {
            return null;
        }

        BrultechDeviceInfo.Entry entry = BrultechDeviceInfo.getEntry(node);

        return entry == null ? null : entry.icon;
    }

    /**
     * Views are created once per driver and then reused, even if a later call passes a different
     * device. Both are registered under their own names on every call.
     */
    @Override
    public void addAllViews(final Hashtable<String, AbstractView> type2ViewMap, final UDProxyDevice device)
    {

        if (mainView == null)
        {
            mainView = new BrultechLocationViewMain("BRULTECH_MAIN", device);
        }

        if (channelView == null)
        {
            channelView = new BrultechLocationViewChannel("BRULTECH_CHANNEL", device);
        }

        type2ViewMap.put(mainView.getName(), mainView);
        type2ViewMap.put(channelView.getName(), channelView);
    }

    @Override
    public UDTriggerCatalogEntry getCatalogEntry(final UDNode node) {

        // Must follow loadTriggerCatalog; before it, triggerCat is null and this call throws
        // NullPointerException.
        return triggerCat.getCatalogEntry(node);

    }

    @Override
    public UDTriggerCatalog getTriggerCatalog(final UDNode node) {
        return triggerCat;
    }

    @Override
    public String getDeviceDescription(final UDNode node) {

        BrultechDeviceInfo.Entry entry = BrultechDeviceInfo.getEntry(node);

        // Nodes that device info cannot classify are described as "?".
        return entry == null ? "?" : entry.name;
    }

    @Override
    public String getLabel(final UDNode node, final UDControl control, final Object newValue) {
           return EMonValueFormatter.getLabel( node, control, newValue);
    }

    @Override
    public JMenu getDeviceMenu() {
        return null;
    }

    @Override
    public void refreshDeviceMenuItems(final UDMenuSystem menuSystem) {}

    /**
     * Returns the primary node first, then every other node whose primary matches it, in table
     * enumeration order. For example, nodes B and C with primary A give [A, B, C]. Returns null,
     * not an empty list, when the node has no primary or the primary is not in the table.
     */
    @Override
    public ArrayList<UDNode> getAssociatedDevices(final UDNode node) {

        UDNode    found = null;

        ArrayList<UDNode> results = new ArrayList<UDNode>();

        String nodePrimary = node.getPrimaryNode();
        if (nodePrimary == null)
        {
            return null;
        }

        found = UDControlPoint.firstDevice.nodes.get(nodePrimary);
        if (found == null)
        {
            return null;
        }

        results.add(found);

        // collect all other nodes sharing the same primary node
        Enumeration<UDNode> allValues = UDControlPoint.firstDevice.nodes.elements();
        while (allValues.hasMoreElements())
        {
            UDNode next = allValues.nextElement();
            // Skips the primary itself so it is not added twice.
            if (next.address.equals(nodePrimary))
            {
                continue;
            }

            String primary = next.getPrimaryNode();
            // Nodes without a primary can belong to no group and are passed over.
            if (primary == null)
            {
                continue;
            }

            if (primary.equals(nodePrimary))
            {
                results.add(next);
            }
        }

        return results;
    }

    @Override
    public boolean onDeviceMenuAction(final String cmd, final UDMenuSystem menuSystem) {
        return false;
    }

    @Override
    public UDPropertyFactory getPropertyFactory(final UDNode node) {
        return null;
    }
}
