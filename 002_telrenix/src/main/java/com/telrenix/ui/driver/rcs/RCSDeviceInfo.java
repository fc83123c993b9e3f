/*
 * Maps a node's readable type string to a display entry holding a type, a localized name and an
 * icon. The driver uses this to pick views, icons and descriptions for each node. The map starts
 * empty in the static block and is filled only when initialize runs. Until then every lookup
 * misses, and getEntryDef falls back to the default entry.
 */
package com.telrenix.ui.driver.rcs;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class RCSDeviceInfo
{
    public static final String THERMOSTAT_TYPE = "05.09";
    public static final String LOAD_CTL_RELAY_TYPE = "02.09";
    public static Map<String, Entry> devMap;
    public static Entry defEntry;
    
    static public class Entry
    {
        public final String typeReadable;
        public final String name;
        public final ImageIcon icon;
        public Entry(String typeReadable, String name, ImageIcon icon)
        {
            this.icon = icon;
            this.name = name;
            this.typeReadable = typeReadable;
        }
        public boolean isThermostat()
        {
            return typeReadable.equals(THERMOSTAT_TYPE);            
        }
        public boolean isLoadControl()
        {
            return typeReadable.equals(LOAD_CTL_RELAY_TYPE);            
        }
    }
    
    static
    {
        devMap = new HashMap<String, Entry>();
        // The default entry has no name or icon, and its type matches neither the thermostat nor
        // the load-control type, so both type tests return false for it.
        defEntry = new Entry("DEFAULT", null, null);
    }
    
    static public Entry getEntry(UDNode node)
    {
        if (node == null)
            return null;
        // Returns null for a type not in the map, which includes every type before initialize has
        // run.
        return devMap.get(node.typeReadable);
    }
    
    static public Entry getEntryDef(UDNode node)
    {
        Entry e = getEntry(node);
        return e == null ? defEntry : e;
    }
    
     public static void initialize()
    {    
        // Puts the two known types under the map's own lock; calling it again replaces the entries
        // with equal new ones.
        synchronized (devMap)
        {
            devMap.put(THERMOSTAT_TYPE, new RCSDeviceInfo.Entry(THERMOSTAT_TYPE, UDDriversNLS.getString ("TSTAT"),  GUISystem.thermostatIcon));
            devMap.put(LOAD_CTL_RELAY_TYPE, new RCSDeviceInfo.Entry(LOAD_CTL_RELAY_TYPE, UDDriversNLS.getString ("RELAY"),  GUISystem.nodeIcon));
        }
    }
}
