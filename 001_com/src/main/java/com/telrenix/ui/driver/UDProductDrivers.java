/*
 * Keeps a single registry of product drivers, keyed by each driver's id, and passes lifecycle,
 * menu and error events on to them. getInstance builds the registry lazily and loads a small skin
 * first, and registerAllDrivers fills it once. onInit then tells each driver whether its id is in
 * an enabled-family set, such as the one getFamiliesEnabled returns. The other broadcast methods
 * skip drivers whose isModuleSupported is false. stopProductDrivers notifies the drivers and drops
 * the singleton, so the next getInstance builds a new, empty registry.
 */
package com.telrenix.ui.driver;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.driver.brultech.BrultechProductDriver;
import com.telrenix.ui.driver.gnc.GNCProductDriver;
import com.telrenix.ui.driver.lutron.LUTProductDriver;
import com.telrenix.ui.driver.ncd.NCDProductDriver;
import com.telrenix.ui.driver.rcs.RCSProductDriver;
import com.telrenix.ui.driver.udi.em3.EM3ProductDriver;
import com.telrenix.ui.driver.uyb.UYB;
import com.telrenix.ui.driver.uyb.UYBProductDriver;
import com.telrenix.ui.driver.uyz.UYZ;
import com.telrenix.ui.driver.uyz.UYZProductDriver;
import com.telrenix.ui.driver.zwave.ZWaveProductDriver;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JMenu;

public class UDProductDrivers {

	/**
	 * Keyed by getId(). It is a HashMap, so every loop below visits drivers in no defined order;
	 * this matters for the first-match methods overrideErrorMessage and onDeviceMenuAction.
	 */
	private Map<String, UDProductDriver>driverMap = new HashMap<String, UDProductDriver>();
	private static UDProductDrivers instance = null;
	/**
	 * Guards registerAllDrivers against a second run. It is never reset, so calling unregisterAll
	 * and then registerAllDrivers on the same instance registers nothing.
	 */
	private boolean driversRegistered = false;

	/**
	 * Synchronized, and the flag is set before any work, so repeated or concurrent calls register
	 * the set once. The UYB and UYZ drivers are added only when their static switches are on; the
	 * rest are always added. A driver whose id repeats replaces the earlier entry.
	 */
	public synchronized void registerAllDrivers() {
		if(this.driversRegistered) return;
		driversRegistered = true;
		GUISystem.createIcons();

		if(UYB.SUPPORT_ZMATTER_ZIGBEE)
			this.registerDriver(new UYBProductDriver());
		if(UYZ.SUPPORT_ZMATTER_ZWAVE_MIGRATION || UYZ.SUPPORT_ZMATTER_ZWAVE_NO_MIGRATION)
			this.registerDriver(new UYZProductDriver());
		this.registerDriver(new ZWaveProductDriver());
		this.registerDriver(new RCSProductDriver());
		this.registerDriver(new GNCProductDriver());
		this.registerDriver(new EM3ProductDriver());
		this.registerDriver(new BrultechProductDriver());
		this.registerDriver(new NCDProductDriver());
		this.registerDriver(new LUTProductDriver());
	}

	/**
	 * Loads id-keyed style strings into UD2Skin; it is called only when getInstance builds a new
	 * registry.
	 */
	private static void setSkin() {
		String skin = "<skin>"+
		        		"<string id='mainPanelSubTitleStyle' value='font-family:Tahoma;color:white;font-size:14;;' />"+
		        		"<string id='mainPanelTitleStyle' value='font-family:Tahoma;color:black;font-weight:bold;font-size:28;;' />"+
		        		"<string id='nodeMainPanelMajorValueStyle' value='font-family:Arial;color:#5040FF;font-weight:bold;font-size:36;;' />"+
		        		"<string id='nodeMainPanelMajorValueStyleSmall' value='font-family:Arial;color:#5040FF;font-weight:bold;font-size:18;;' />"+
		        		"<string id='nodeMainPanelMajorLabelStyle' value='font-family:Arial;color:#5040FF;font-size:12;;' />"+
		        	"</skin>";

    	UD2Skin.loadSkin(skin);
	}

    public void stopProductDrivers() {
		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported())
				driver.onStopProductDriver();
		}

		// Dropping the singleton means a later getInstance reloads the skin and starts with an
		// empty map, so drivers must be registered again.
		UDProductDrivers.instance = null;
    }

	/**
	 * Lazy creation: the skin is loaded before the instance exists.
	 */
	public static UDProductDrivers getInstance() {
		if(UDProductDrivers.instance == null) {
			setSkin();

			UDProductDrivers.instance = new UDProductDrivers();

		}

		return UDProductDrivers.instance;
	}

	public void onTriggersLoaded() {
		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported())
				driver.onTriggersLoaded();
		}
	}

	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String debugInfoNoParent) {
		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported())
    			driver.onNodeSupportedTypeInfoChanged(device, debugInfoNoParent);
		}
	}

	/**
	 * Offers the error to each supported driver and stops at the first one that claims it. Returns
	 * false when none does or the map is empty.
	 */
	public boolean overrideErrorMessage(LastError.Error error) {
		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported()) {
	    		if(driver.overrideErrorMessage(error)) {
	    			return true;
	    		}
			}
		}

		return false;
	}
	/**
	 * Returns the key it used, so callers can look the driver up later with getDriver(String).
	 */
	public String registerDriver(UDProductDriver driver) {
		this.driverMap.put(driver.getId(), driver);

		return driver.getId();
	}

	public UDProductDriver getDriver(String id) {
		return this.driverMap.get(id);
	}

	public UDProductDriver getDriver(UDNode node) {
		// Looks the driver up by the node's family id; a null node gives null.
		return node==null?null:this.getDriver(node.getFamilyId());
	}

	public UDProductDriver getDriver(UDTreeNode node) {
		// Resolves the tree node's id to a device node through the first device, then looks up by
		// family id. A null node or id gives null.
		return node==null || node.id==null?null:this.getDriver(UDControlPoint.firstDevice.getNode(node.id));
	}

	public void unregisterAll() {
		this.driverMap.clear();
	}

	/**
	 * Collects menus only from supported drivers that return one; a driver whose menu is null is
	 * left out.
	 */
	public Vector<JMenu> createDeviceMenus() {
		Vector<JMenu> menus = new Vector<JMenu>();
		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported()) {
				JMenu menu = driver.getDeviceMenu();
				if(menu != null) menus.add(menu);
			}
		}

		return menus;
	}

	volatile Integer isRefreshingMenu = 0;
	/**
	 * A call made while another refresh is running returns at once. Only drivers whose own menu is
	 * the same object as the menu passed in are refreshed.
	 */
	public void refreshDeviceMenuItems(JMenu menu, UDMenuSystem menuSystem) {
		// avoid recursively calling it
		synchronized(this.isRefreshingMenu) {
			if(this.isRefreshingMenu > 0)
				return;
			this.isRefreshingMenu++;
		}

		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported() && driver.getDeviceMenu() == menu) {
				driver.refreshDeviceMenuItems(menuSystem);
			}
		}

		synchronized(this.isRefreshingMenu) {
			this.isRefreshingMenu--;
		}
	}

	/**
	 * The first supported driver that handles the command wins; false means no driver handled it.
	 */
	public boolean onDeviceMenuAction(String actionCmd, UDMenuSystem udMenuSystem) {
		Iterator it = this.driverMap.values().iterator();

		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported()) {
				if(driver.onDeviceMenuAction(actionCmd, udMenuSystem))
					return true;
			}
		}

		return false;
	}

	/**
	 * Every registered driver is told, whether supported or not. A null set counts as nothing
	 * enabled, so each driver gets false. Ids are matched as strings against getId, for example
	 * "8".
	 */
	public void onInit(Set<String> familiesEnabled) {
		for (UDProductDriver driver : this.driverMap.values()) {
			boolean isModuleSupported = familiesEnabled == null?false:familiesEnabled.contains(driver.getId());
			driver.onInit(isModuleSupported);
		}
	}

	public void onFinalInit() {
		Iterator it = this.driverMap.values().iterator();
		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported())
				driver.onFinalInit();
		}
	}

	/**
	 * A failure fetching the profiles zip is printed and ignored, and the per-driver loads still
	 * run.
	 */
	public void loadStaticU7Profiles() {
		try {
			U7ProfileDownloader.getProfilesZipFile(U7Global.inst());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Iterator it = this.driverMap.values().iterator();
		for (;it.hasNext();) {
			UDProductDriver driver = (UDProductDriver) it.next();
			if(driver.isModuleSupported())
				driver.loadStaticU7Profiles(U7Global.inst());
		}
	}

	/**
	 * Expects a root fs, then its first enabled child, then family children with an integer id.
	 * Returns null when the reply is missing, the root tag differs, there is no enabled child, or
	 * anything throws. Returns an empty set when enabled holds no usable family.
	 */
	public Set<String> getFamiliesEnabled() {
		try {
	    	XMLElement families = U7Global.inst().rest.getFamiliesEnabled();
	    	if(families==null) return null;
	    	if(!families.getTagName().equals("fs")) return null;

	    	XMLElement enabledFamilies = null;
		    Vector children = families.getChildren();
		    for(Iterator i = children.iterator(); i.hasNext();) {
		    	XMLElement child = (XMLElement)i.next();
		    	if(!child.getTagName().equals("enabled")) continue;
		    	enabledFamilies = child;
		    	break;
		    }

		    if(enabledFamilies == null) return null;

		    SortedSet<String> familyIds = new TreeSet<String>();
		    children = enabledFamilies.getChildren();
		    for(Iterator i = children.iterator(); i.hasNext();) {
		    	XMLElement child = (XMLElement)i.next();
		    	if(!child.getTagName().equals("family")) continue;
		    	// A missing id defaults to -1 and is skipped on the next line.
		    	Integer id = (Integer)child.getProperty("id", -1);
		    	if(id < 0) continue;
		    	// Ids are stored as decimal strings in a sorted set, so ids 8 and 12 give {"12",
		    	// "8"} in string order.
		    	familyIds.add(id+"");
		    }

	    	return familyIds;
		} catch (Exception e) {
			return null;
		}
	}
}
