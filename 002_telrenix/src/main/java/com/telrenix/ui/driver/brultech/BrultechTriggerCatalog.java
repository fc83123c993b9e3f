/*
 * Builds two trigger catalogs for Brultech nodes, one for mains nodes and one for channel nodes,
 * registered under keys that share a prefix. The constructor maps each control to its catalog's
 * category and fills the status value lists with range entries for each control. For mains only,
 * it also adds a query action, then copies everything into the two catalog entries. Lookups
 * classify a node through BrultechDeviceInfo and return the matching entry, or null for nodes that
 * are neither mains nor channels.
 */
package com.telrenix.ui.driver.brultech;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonConstants;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.d2d.UDTriggerUtil;

import java.util.Arrays;
import java.util.Vector;

public class BrultechTriggerCatalog extends UDTriggerCatalog {

    // Catalog names
    final String CAT_PFX 			= "BRTECH.";
    /**
     * The two catalog keys returned by getCatalogMapKeyString and used to register the entries.
     */
    final String mainCatalogType	= CAT_PFX + "BR_MAINS";
    final String channelCatalogType	= CAT_PFX + "BR_CHS";

    /**
     * Category codes passed to every mapping and entry of the corresponding catalog, so each
     * control is tied to mains or channels.
     */
    final String mainCategory =
        "BrlMn";

    final String channelCategory =
        "BrlCh";
    
    /**
     * Package-private; BrultechProductDriver creates it in loadTriggerCatalog.
     */
    BrultechTriggerCatalog()
    {
        UDTriggerCatalogEntry mainCatalog 		= new UDTriggerCatalogEntry();
        UDTriggerCatalogEntry channelCatalog 	= new UDTriggerCatalogEntry();

        Vector<NCAEntry> mainStatusOps 		= new Vector<NCAEntry>();
        Vector<NCAEntry> mainActionOps 		= new Vector<NCAEntry>();
        Vector<NCAEntry> channelStatusOps 	= new Vector<NCAEntry>();

        // Main

        NCAEntry.addCategoryMap(mainCatalogType,  EMonConstants.STATUS,  mainCategory);
        // Mains expose five controls: status, total power, voltage, current and polarized power.
        NCAEntry.addCategoryMap(mainCatalogType,  EMonConstants.TOTAL_POWER,  mainCategory);
        NCAEntry.addCategoryMap(mainCatalogType,  EMonConstants.CURR_VOLTAGE,  mainCategory);
        NCAEntry.addCategoryMap(mainCatalogType,  EMonConstants.CURR_CURRENT,  mainCategory);
        NCAEntry.addCategoryMap(mainCatalogType,  EMonConstants.POLARIZED_POWER,  mainCategory);


        // The only action: a query on STATUS, with no value attached.
        mainActionOps.add(NCAEntry.create(UDDriversNLS.getString("QUERY"), EMonConstants.STATUS, null, mainCategory));

        // Each control gets several consecutive range calls that share its unit and label strings.
        // Because the vector appends in call order, the entries for one control stay together in
        // the list.
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.STATUS, mainCategory,  0, 1000, 1,  0, 2,  UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.STATUS, mainCategory,  1100, 10000, 100, 0, 2,  UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.TOTAL_POWER, mainCategory,  0, 50, 1, 0, 2,UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.TOTAL_POWER, mainCategory,  60, 500, 10, 0, 2,UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.TOTAL_POWER, mainCategory,  600, 20000, 100, 0, 2,UDDriversNLS.getString("KWH"),UDDriversNLS.getString("TOTAL_POWER"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.CURR_VOLTAGE, mainCategory,  0, 260, 1, 0, 2,UDDriversNLS.getString("VOLTS"), UDDriversNLS.getString("CURR_VOLTAGE"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.CURR_VOLTAGE, mainCategory, 265, 500, 5, 0, 2,UDDriversNLS.getString("VOLTS"), UDDriversNLS.getString("CURR_VOLTAGE"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.CURR_CURRENT, mainCategory, 0, 50, 1, 0, 2, UDDriversNLS.getString("AMPS"), UDDriversNLS.getString("CURR_CURRENT"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.CURR_CURRENT, mainCategory, 60, 500, 10, 0, 2, UDDriversNLS.getString("AMPS"), UDDriversNLS.getString("CURR_CURRENT"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.POLARIZED_POWER, mainCategory, 0, 1000, 1, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("POL_POWER"));
        UDTriggerUtil.addRange(mainStatusOps, EMonConstants.POLARIZED_POWER, mainCategory, 1100, 10000, 100, 0, 2, UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("POL_POWER"));


        // Channels
        NCAEntry.addCategoryMap(channelCatalogType,  EMonConstants.STATUS,  channelCategory);
        // Channels carry only status and total power, so their catalog has no voltage, current or
        // polarized power values.
        NCAEntry.addCategoryMap(channelCatalogType,  EMonConstants.TOTAL_POWER,  channelCategory);
        UDTriggerUtil.addRange(channelStatusOps, EMonConstants.STATUS, channelCategory,  0, 1000, 1,  0, 2,  UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
        UDTriggerUtil.addRange(channelStatusOps, EMonConstants.STATUS, channelCategory,  1100, 10000, 100, 0, 2,  UDDriversNLS.getString("WATTS"), UDDriversNLS.getString("CURR_USAGE"));
        UDTriggerUtil.addRange(channelStatusOps, EMonConstants.TOTAL_POWER, channelCategory,  0, 50, 1, 0, 2,UDDriversNLS.getString("KWH"), UDDriversNLS.getString("TOTAL_POWER"));
        UDTriggerUtil.addRange(channelStatusOps, EMonConstants.TOTAL_POWER, channelCategory,  60, 500, 10, 0, 2, UDDriversNLS.getString("KWH"),UDDriversNLS.getString("TOTAL_POWER"));
        UDTriggerUtil.addRange(channelStatusOps, EMonConstants.TOTAL_POWER, channelCategory, 700, 20000, 100, 0, 2, UDDriversNLS.getString("KWH"),UDDriversNLS.getString("TOTAL_POWER"));

        // MAIN
        NCAEntry entriesMainStatusOps[] = mainStatusOps.toArray(new NCAEntry[mainStatusOps.size()]);
        // The vectors are turned into arrays and then into lists only so that they can be appended
        // to the entry's lists.
        NCAEntry entriesMainActionOps[] = mainActionOps.toArray(new NCAEntry[mainActionOps.size()]);

        // Both catalogs use the base class's standard status operators.
        mainCatalog.statusOps.addAll(Arrays.asList(stdStatusOps));

        mainCatalog.statusValues.addAll(Arrays.asList(entriesMainStatusOps));
        mainCatalog.actionValues.addAll(Arrays.asList(entriesMainActionOps));
        addCatalogEntry(mainCatalogType, mainCatalog);

        // CHANNELS
        NCAEntry entriesChannelStatusOps[] = channelStatusOps.toArray(new NCAEntry[channelStatusOps.size()]);
        // The channel catalog gets no action values, so channel nodes offer no query action.
        channelCatalog.statusOps.addAll(Arrays.asList(stdStatusOps));
        channelCatalog.statusValues.addAll(Arrays.asList(entriesChannelStatusOps));
        addCatalogEntry(channelCatalogType, channelCatalog);

    }

    @Override
    public UDTriggerCatalogEntry getCatalogEntry(final UDNode node) {

        // Delegates with type 1; the type argument plays no part in the lookup below.
        return getCatalogEntry(node, 1);
    }

    @Override
    public UDTriggerCatalogEntry getCatalogEntry(final UDNode node, final int type) {

        // A null node returns null without consulting device info; otherwise the key from
        // getCatalogMapKeyString selects the entry.
        return (node == null ? null : getCatalogEntry(getCatalogMapKeyString(node)));
    }

    /**
     * Checks mains before channel and returns the matching key. Nodes that are unknown or neither
     * kind get null.
     */
    @Override
    public String getCatalogMapKeyString(final UDNode node) {

        BrultechDeviceInfo.Entry entry = BrultechDeviceInfo.getEntry(node);

        if (entry == null)
        {
            return null;
        }

        if (entry.isMains())
        {
            return mainCatalogType;
        }

        if (entry.isChannel())
        {
            return channelCatalogType;
        }

        return null;
    }
}
