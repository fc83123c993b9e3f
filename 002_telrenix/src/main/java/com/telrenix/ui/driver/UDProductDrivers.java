/*
 * Holds one registry of product drivers keyed by driver id, reached through getInstance, and
 * passes application events on to every registered driver. Creating the instance loads a skin of
 * text styles, and registerAllDrivers creates icons and registers a fixed set of drivers once per
 * instance. Lookups go from a node's family id, or from a tree node through the first device, to
 * the driver with that id. Calls that stop at the first driver returning true depend on HashMap
 * iteration order, which is unspecified. stopProductDrivers notifies every driver and drops the
 * instance, so the next getInstance builds a fresh, empty registry.
 */
package com.telrenix.ui.driver;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.adr.ADRProductDriver;
import com.telrenix.ui.driver.brultech.BrultechProductDriver;
import com.telrenix.ui.driver.gnc.GNCProductDriver;
import com.telrenix.ui.driver.ncd.NCDProductDriver;
import com.telrenix.ui.driver.rcs.RCSProductDriver;
import com.telrenix.ui.driver.udi.em3.EM3ProductDriver;
import com.telrenix.ui.driver.zwave.ZWaveProductDriver;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * The container class for product drivers.
 */
public class UDProductDrivers 
{
    /**
     * The driver map between device families and product drivers.
     */
    private Map<String, UDProductDriver> driverMap = new HashMap<String, UDProductDriver>();
    
    /**
     * Created lazily by getInstance and reset to null by stopProductDrivers.
     */
    private static UDProductDrivers instance = null;
    private boolean driversRegistered = false;

    /**
     * Register all the drivers the first time they are needed.
     */
    public synchronized void registerAllDrivers()
    {
        //We register the drivers just once...

        if (driversRegistered)
        {
            return;
        }
        // Set first, so registration runs once per instance; unregisterAll does not reset it.
        driversRegistered = true;

        // Icons are created before any driver is constructed.
        GUISystem.createIcons();

        registerDriver(new ZWaveProductDriver());
        registerDriver(new RCSProductDriver());
        registerDriver(new ADRProductDriver());
        registerDriver(new GNCProductDriver());
        registerDriver(new EM3ProductDriver());
        registerDriver(new BrultechProductDriver());
        registerDriver(new NCDProductDriver());

    }

    private static void setSkin() {
        // Named text styles for panel titles, subtitles and major values and labels, loaded into
        // the shared skin.
        String skin = "<skin><string id='mainPanelSubTitleStyle' value='font-family:Tahoma;color:white;font-size:14;;' /><string id='mainPanelTitleStyle' value='font-family:Tahoma;color:black;font-weight:bold;font-size:28;;' /><string id='nodeMainPanelMajorValueStyle' value='font-family:Arial;color:#5040FF;font-weight:bold;font-size:36;;' /><string id='nodeMainPanelMajorValueStyleSmall' value='font-family:Arial;color:#5040FF;font-weight:bold;font-size:18;;' /><string id='nodeMainPanelMajorLabelStyle' value='font-family:Arial;color:#5040FF;font-size:12;;' /></skin>";
        UD2Skin.loadSkin(skin);
    }
    
    public void stopProductDrivers()
    {
        for (UDProductDriver driver : driverMap.values())
        {
            driver.onStopProductDriver();
        }
        // The next getInstance creates a new, unregistered instance and loads the skin again.
        instance = null;
    }

    public static UDProductDrivers getInstance()
    {
        if (instance == null)
        {
            setSkin();
            instance = new UDProductDrivers();
        }
        return instance;
    }

    Boolean catalogsLoaded = false;
    public void loadTriggerCatalogs()
    {
        // Catalogs load once per instance. Later calls return once loading is done.
        synchronized (this) 
        {
            if (catalogsLoaded) 
            {
                return;
            }
            // The flag is set before the loop, so if a driver's loadTriggerCatalog throws, the
            // flag stays set and catalogs are not loaded again.
            catalogsLoaded = true;
            for (UDProductDriver drv : driverMap.values())
            {
                drv.loadTriggerCatalog();
            }
        }
    }

    public void onTriggersLoaded()
    {
        for (UDProductDriver drv : driverMap.values())
        {
            drv.onTriggersLoaded();
        }
    }


    public void onNodeSupportedTypeInfoChanged(final UDProxyDevice device, final String deviceType)
    {
        for (UDProductDriver drv : driverMap.values())
        {
            drv.onNodeSupportedTypeInfoChanged(device, deviceType);
        }
    }
    
    public boolean overrideErrorMessage(LastError.Error errorMessage)
    {
        for (UDProductDriver drv : driverMap.values())
        {
            // The first driver that handles the error stops the search.
            if(drv.overrideErrorMessage(errorMessage))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Register a product driver.
     */
    public String registerDriver(UDProductDriver driver)
    {
        // A driver whose id is already present replaces the old one; the id is returned for the
        // caller's lookups.
        driverMap.put(driver.getId(), driver);
        return driver.getId();
    }

    public UDProductDriver getDriver(String id)
    {
        return driverMap.get(id);
    }

    public UDProductDriver getDriver(UDNode node)
    {
        // A null node yields null; otherwise the node's family id is used as the driver id.
        return node == null ? null : getDriver(node.getFamilyId()); 
    }

    public UDProductDriver getDriver(UDTreeNode curNode)
    {
        if (curNode == null || curNode.id == null)
        {
            return null;
        }
        // Resolves the tree node's id against the first device; if that lookup returns null, the
        // result is null.
        return getDriver(UDControlPoint.firstDevice.getNode(curNode.id));
    }

    public void unregisterAll()
    {
        // Clears the drivers only; driversRegistered stays set.
        driverMap.clear();
    }

    
    public void addAllViews(Hashtable<String, AbstractView> namedUDViews, UDProxyDevice device)
    {
        for (UDProductDriver drv : driverMap.values())
        {
            drv.addAllViews(namedUDViews, device);
        }        
    }
    
    public Vector <JMenu>createDeviceMenus()
    {
        Vector <JMenu>vec = new Vector <JMenu> ();
        
        for (UDProductDriver drv : driverMap.values())
        {
            // Drivers whose module is not supported, and those with no menu, add nothing.
            if(!drv.isModuleSupported())
            {
                continue;
            }
            
            JMenu menu = drv.getDeviceMenu();
            if(menu != null)
            {
                vec.add(menu);
            }
        }
        return vec;
    }
    
    
    volatile Integer isRefreshingMenu = 0;
    
    public void refreshDeviceMenuItems(JMenu menu, UDMenuSystem menuSystem)
    {
        // A refresh started while the counter is above zero, such as one set off from inside a
        // driver's refresh, returns without doing anything.
        synchronized(isRefreshingMenu)
        {
            if(isRefreshingMenu > 0)
            {
                return;
            }
            isRefreshingMenu++;
        }

        for (UDProductDriver drv : driverMap.values())
        {
            if(!drv.isModuleSupported())
            {
                continue;
            }

            // Only the driver that owns this exact menu instance refreshes it.
            if(drv.getDeviceMenu() == menu)
            {
                drv.refreshDeviceMenuItems(menuSystem);
            }
        }
        
        synchronized(isRefreshingMenu)
        {
            isRefreshingMenu--;
        }
    }
    
    public boolean onDeviceMenuAction(String action, UDMenuSystem menuSystem)
    {
        for (UDProductDriver drv : driverMap.values())
        {
            // Stops at the first driver that handles the action; false means none did.
            if(drv.onDeviceMenuAction(action, menuSystem))
            {
                return true;
            }
        }
        return false;
    }
    
    

}
