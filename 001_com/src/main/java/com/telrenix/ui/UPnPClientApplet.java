package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.common.UDCleanup;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.UDDebug;
import com.telrenix.common.UDUtil;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.common.ui.UD2ThemeManager;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.dashboard.UDDashboard;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.device.model.ISYConfig;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.SystemStatus;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elk.UDElkEventProcessor;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.dialog.ProgressBarDialog;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.resources.errormessages.ErrorEventListener;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.resources.nls.NLS;
import com.telrenix.soap.AbstractHTTPRequest;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Custom;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.autoupdate.UDUpdaterUI;
import com.telrenix.ui.d2d.UDTriggerDevice;
import com.telrenix.ui.d2d.UDTriggerManager;
import com.telrenix.ui.d2d.UDTriggerUI;
import com.telrenix.ui.dialogs.URLOptionPane;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.driver.UDProductDriverCellRenderer;
import com.telrenix.ui.driver.UDProductDrivers;
import com.telrenix.ui.elk.UDElkMainPanel;
import com.telrenix.ui.elk.UDElkSlimPanel;
import com.telrenix.ui.ir.IRCode;
import com.telrenix.ui.ir.IRCodeParser;
import com.telrenix.ui.ir.IRConfigPanel;
import com.telrenix.ui.modules.UDModules;
import com.telrenix.ui.modules.UDModulesMapEntry;
import com.telrenix.ui.security.UserCredentialAuthenticate;
import com.telrenix.ui.securitysystem.ELKPanel;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.LocationConfigurationNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTree;
import com.telrenix.ui.tree.UDTreeCellRenderer;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.tree.UDTreeNodeComparator;
import com.telrenix.ui.u7.U7GuiManager;
import com.telrenix.ui.u7.links.U7GroupScenesView;
import com.telrenix.ui.uxt.UXTGui;
import com.telrenix.ui.variables.UDVariables;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.LocationConfigurationView;
import com.telrenix.ui.views.LocationView;
import com.telrenix.ui.views.SystemConfigurationView;
import com.telrenix.ui.views.TriggerView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;
import com.telrenix.upnp.UDRawEventListener;
import com.telrenix.uxt.UXT;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import netscape.javascript.JSObject;

public abstract class UPnPClientApplet extends JApplet implements TreeSelectionListener, IModelChangeListener, WindowListener, ErrorEventListener
{
	private static final long serialVersionUID = 669200284481739187L;

	private Hashtable<String, AbstractView> allViews = null;
	public JPanel viewPanel = null;

	protected AbstractView currentView = null;

	private ArrayList<ITreeListener> treeListeners = new ArrayList<ITreeListener> ();
	private static Hashtable<String, UDControl> controls = null;
	public static boolean isApplet = true;
	private static volatile boolean isClosing = false;
	private static boolean isStarting = true;
	private static boolean isAuthenticating = false;
	private static boolean isLAN = false;
	private static UDEventViewer eventViewer = null;

	/**
	 * Handle system events
	 */
	public static SystemEventsHandler sysEventsHandler = null;

	/**
	 * The main user interface components
	 */
	public static UDTree tree = null;

	/**
	 * Authentication user interface for the client
	 * user name and password
	 */
	private static UserCredentialAuthenticate auth = null;

	public static UPnPClientApplet client = null;
	private static SystemStatusMonitor sysMonitor = null;

	private JSObject script =  null;
	private Map<Integer, IRCode> irMap;
	private Map<Integer, UDModulesMapEntry> moduleMap;

	private boolean batchModeFlag = false;
	private boolean batteryDeviceWriteModeFlag = false;
	private String isyStartupTime;

	private UDElkMainPanel elkMainPanel;
	private boolean isUpgrading = false;
	
	public UDProductDrivers productDrivers = UDProductDrivers.getInstance();
	
	private static boolean adminExt = false;
	
	private static long clientStartMillis;
	
	public boolean nodeMenuOptionNotes = true;
	
	private Boolean bIsMetricPreferred = null;
	
	private boolean guiTestModeFlag = false;

	boolean bInitialized = false;

	public static boolean isAdminExt() 
	{
		return adminExt;
	}

	public static void setAdminExt(boolean adminExt) 
	{
		UPnPClientApplet.adminExt = adminExt;
	}
	
	public void saveGuiState()
	{
		
	}
	
	public void restoreGuiState()
	{
		
	}
	
	//abstracts
	
	/**
	 * Get the root view for the applet
	 * @param viewId The ID of the view
	 * @return The view
	 */
	abstract public AbstractView getRootView( String viewId);

	/**
	 * Get the device root view for the applet
	 * @param viewId The ID of the view
	 * @return The view
	 */
	abstract public AbstractView getRootDeviceView( String viewId, UDProxyDevice device);

	/**
	 * Get the location configuration view for the applet
	 * @param viewId The ID of the view
	 * @return The view
	 */
	abstract public LocationConfigurationView getLocationConfigurationView( String viewId, UDProxyDevice device);

	/**
	 * Get the device name
	 * @return The device name
	 */
	abstract public String getDeviceName();

	abstract public String getNodeAddressForSort(DeviceNodeMap m);

	abstract public int getDesiredWidth();

	abstract public int getDesiredHeight();

	abstract public void cleanUp();

	/**
	 * Write the network topology
	 * @param out The stream where the topology is to be written
	 */
	abstract public void generateTopology(OutputStream out);

	/**
	 * Get the explanation for the device
	 * @param type The type of the device
	 * @return The device explanation
	 */
	abstract public String getDeviceDescription( String type);

	abstract public String getWikiURL();

	abstract public String getForumURL();

	abstract public String getErrorString(String key);

	public void registerDefaultCustomU7( U7Custom custom)
	{
		U7Global.inst().registry.setDefaultFamilyCustom(custom);
	}
	
    public U7 registerDefaultU7(final String familyId, final String evtMapsContent, final String editorContent, final String nodeDefContent, final String linkDefContent)
    {
		boolean showTime = UDDebugLevel.debug_U7ProfileDownloaderLevel > 0;
		try
		{
			if (showTime) 
			{
				System.err.println(" --- Start - Registering default U7 ---");
			}
				
			U7 u7 = null;
			if (familyId != null)
			{
				StringBuffer sb = new StringBuffer();
				u7 = U7.createDefaultFamilyInstance(familyId);
				if (!u7.eventMaps.addEventMaps(evtMapsContent))
				{
					sb.append("\n EventMap error");
				}
				if (!u7.instance.addEditors(editorContent, false))
				{
					sb.append("\n Editors error");
				}
				if (!u7.instance.addLinkDefs(linkDefContent)) 
				{
					sb.append("\n LinkDef error");
				}
				
				if (!u7.nodeDefs.addNodeDefs(nodeDefContent)) 
				{
					sb.append("\n NodeDef error");
				}
				
				if (sb.length() > 0)
				{
					String msg = "Failed to load static node definitions\n" + sb.toString();
					UDGuiUtil.errorDialog(msg, "Failed to load");
				}
				
				U7Global.inst().registry.addInstance(u7);
			}
			if (showTime) 
			{
				System.err.println(" --- Finish - Registering default U7 ---");
			}
			
			return u7;
		}
		catch (Exception e)
		{
			if (showTime)
			{
				System.err.println(" --- Finish - **** Failed to Register default U7 **** ---");
			}
			
			String msg = "Failed to load static node definitions\n" + UDGuiUtil.getStackTrace(e);
			UDGuiUtil.errorDialog(msg, "Failed to load");
			
			return null;
		}
    }
  	 
	 
	 abstract public void registerDefaultU7();
	
	/**
	 * Key String for ruleset.
	 * @param node
	 * @return
	 */
	public String getRulesetKeyString(UDNode node)
	{
		if ( node == null)
			return null;
		else
			return node.address;
	}
	
	public UDTreeNodeComparator getTreeNodeComparator()
	{
		return null;
	}
	
	public String getDriverString(String devCat)
	{
		return devCat;		
	}
	
	/**
	 * Get the explanation for the device
	 * @param node The node
	 * @return The device explanation
	 */
	public String getDeviceDescription( UDNode node)
	{
		if ( node.getFamilyId() != null)
		{
		   UDProductDriver pd = productDrivers.getDriver(node);
		   if ( pd != null)
			   return pd.getDeviceDescription(node);
		}
		
		String desc= node.isDefaultFamilyId() ? getDeviceDescription(node.type) : null;
		if ( desc == null || desc.length() == 0)
		{
			 if( U7Global.inst() != null)
			 {
				 U7 u7 = U7Global.inst().getInstance(node);
				 if ( u7 != null)
				 {
					 desc = u7.nls.getDeviceName(node);
					 if ( desc == null)
					 {
						 U7NodeDef nodeDef = U7Global.inst().getNodeDef(node);
						 if ( nodeDef != null)
						 {
							 desc = u7.nls.getNodeDefName(nodeDef);
						 }
					 }
				 }
			 }
		}
		return desc == null ? "" : desc;
	}

	public String getFormattedDeviceAddress(UDNode node)
	{
		if ( node == null)
			return null;
		
		String str = null;
		if ( node.isDefaultFamilyId())
		{
			str = node.address;
		}
		else
		{
		   UDProductDriver pd = productDrivers.getDriver(node);
		   str = pd == null ? node.getFormattedDeviceId() :  pd.getFormattedDeviceAddress(node);
		}
		
		if ( str == null || str.length() == 0)
			str = node.address;
		
		return str;
	}
	
	public String getFormattedDeviceAddress(String address)
	{
		UDNode node = UDControlPoint.firstDevice.nodes.get(address);
		if ( node == null)
			return address;
		else return getFormattedDeviceAddress(node);
	}
	
	/**
	 * If it needs to display disclaimer
	 * @return true if it does
	 */
	public boolean requiresDisclaimer()
	{
		return true;
	}

	public Boolean isMetricPreferred() 
	{
		if ( bIsMetricPreferred != null)
			return bIsMetricPreferred;
		
		if ( UDControlPoint.firstDevice == null)
			return null;
		SystemOptions opts = UDControlPoint.firstDevice.getSystemOptions();
		if ( opts == null)
			return null;

		bIsMetricPreferred = (opts.measurementSystem == 2 );
		return bIsMetricPreferred;
	}

	/**
	 * General purpose init called by applet initialization
	 * @param isLAN is running in LAN
	 * @param deviceTypeFilter the type of device to filter off
	 */
	public void onInit(boolean isLAN, String deviceTypeFilter)
	{

	}

	public boolean onFinalInit()
	{
		try
		{
			UDTriggerManager.getTriggerVar().initTriggerVar();
			productDrivers.onFinalInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onLinkerEvent(UDProxyDevice device, String action, XMLElement e) 
	{
	
	}

	/**
	 * Create a new trigger device
	 * @return trigger device
	 */
	public abstract UDTriggerDevice newTriggerDevice();
	
	public final AbstractView getScenesView(String viewId)
	{
	   return allViews.get("J");
	}
	
	public final AbstractView getGroupView(String viewId)
	{
		return allViews.get("H");
	}
	
	public  UDNodeMenuOptions getDefaultNodeMenuOptions(UDTreeNodeBase treeNode)
	{
		return null;
	}
	
	
	public final UDNodeMenuOptions getNodeMenuOptions(UDTreeNodeBase treeNode)
	{
		UDNode node = UDControlPoint.firstDevice.getNode(treeNode.id);
		if ( node == null)	
			return null;
		
		if ( node.isDefaultFamilyId())
		{
			return getDefaultNodeMenuOptions(treeNode);
		}
		
		 UDProductDriver pd  = productDrivers.getDriver(node);
		 if ( pd != null)
		 {
			 return pd.getNodeMenuOptions(treeNode);
		 }
		 else 
			 return null;
	}
	public final void addNodeMenuItems(final UDTreeNodeBase treeNode, JPopupMenu nodeMenu, ActionListener al)
	{
		UDNode node = UDControlPoint.firstDevice.getNode(treeNode.id);
		if ( node == null)	
			return;
		
		if ( node.isDefaultFamilyId())
		{
			addDefaultFamilyNodeMenuItems(treeNode, nodeMenu);
		}
		else 
			{
			 UDProductDriver pd  = productDrivers.getDriver(node);
			 if ( pd != null)
				 pd.addNodeMenuItems(treeNode, nodeMenu, al);
			}
	}
	
	public final void addNodeOtherMenuItems(final UDTreeNodeBase treeNode, JPopupMenu otherMenu, ActionListener al)
	{
		UDNode node = UDControlPoint.firstDevice.getNode(treeNode.id);
		if ( node == null)	
			return;
		
		if ( node.isDefaultFamilyId())
		{
			addDefaultFamilyOtherNodeMenuItems(treeNode, otherMenu);
		}
		else 
			{
			 UDProductDriver pd  = productDrivers.getDriver(node);
			 if ( pd != null)
				 pd.addNodeOtherMenuItems(treeNode, otherMenu, al);
			}
	}
	
	/**
	 * Add Menu items for default product driver
	 * @param treeNode
	 * @param nodeMenu
	 */
	
	public void addDefaultFamilyNodeMenuItems(final UDTreeNodeBase treeNode, JPopupMenu nodeMenu)
	{
	}
	
	
	/**
	 * Add Menu items for default product driver
	 * @param treeNode
	 * @param otherMenu
	 */
	
	public void addDefaultFamilyOtherNodeMenuItems(final UDTreeNodeBase treeNode, JPopupMenu otherMenu)
	{
	}
	
	public boolean onNodeMenuAction(String action, UDTreeNode node)
	{
		
		 UDProductDriver pd = productDrivers.getDriver(node);
		 if ( pd != null)
		 {
			 return pd.onNodeMenuAction(action, node);
		 }
		 
		return false;
	}

	public boolean addDeviceMenuItems(JMenu deviceMenu, UDMenuSystem listener)
	{
		return false;
	}

	public boolean onDeviceMenuAction(String action, UDMenuSystem listener)
	{
		return false;
	}

	public boolean onDeviceProgress(UDProxyDevice device, String topic, XMLElement e)
	{
		return false;
	}
	
	public void onTreeClick(int clickCount, UDTreeNode todo)
	{	
		
	}
	
	public void onTriggersLoaded(UDTriggerUI ui)
	{	
		productDrivers.onTriggersLoaded();
		U7Global.inst().updateSystemEditors(false);
	}
	
	public boolean supportsBatchMode()
	{	
		if ( UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isIsyPro())
			return true;
		else 
			return false;
	}
	
	public boolean supportsRestoreFromDevice()
	{
		return false;
	}
	
	public boolean supportsNodeXRay(UDNode node)
	{
		if ( node instanceof UDFolder || node instanceof UDGroup)
			return true;
		
		UDProductDriver pd = productDrivers.getDriver(node);
		if ( pd != null && pd.supportsNodeXRay(node) == false)
			return false;
		
		return true;
	}
	
	public boolean showNodeXRay(UDNode node)
	{
		UDProductDriver pd = productDrivers.getDriver(node);
		if ( pd != null && pd.showNodeXRay(node) == true)
			return true;
		
		return false;
	}
	
	public boolean supportsMoveToScene(UDTreeNode treeNode)
	{
		return true;
	}
	
	public boolean supportsRestoreDevice() {

		return true;
	}
	
	public boolean supportsRestoreDevices() {

		return true;
	}
	public boolean supportsCopyPaste(UDTreeNode treeNode) {

		return true;
	}
	
	public boolean supportsCopyAll(UDTreeNode treeNode) {

		return true;
	}
	
	public String getCopyRight()
	{
		return NLS.UD_COPY_RIGHT;
	}
	
	public  String getNodeLabel()
	{
		return "Node";
	}



	public  String getCommunicationsDeviceName()
	{
		return null;
	}

	public  String getReplaceCommDeviceMessage()
	{
		return null;
	}

	public  String getRemoveCommDeviceMessage()
	{
		return null;
	}


	public Object[][] getLinkOptions()
	{
		return new Object[][]{ {new Integer(UDProxyDevice.DISCOVER_NODE_AND_RESET), "Remove existing links"} };
	}

	public void addLinkOptionListener(final AbstractButton rb)
	{
	}

	public int getRestoreOption(char option)
	{
		return UDProxyDevice.RESTORE_CONF_FILES_ONLY;
	}

	public int getRestoreDeviceMessage(final UDNode node)
	{
		return 0;
	}
	
	public int getRestoreFromDeviceMessage(final UDNode node)
	{
		return 0;
	}
	
	public boolean cancelNodeDiscovery(UDProxyDevice device, char progress)
	{
		device.cancelNodesDiscovery(progress);
		return true;
	}

	public boolean isNodeController(UDNode node)
	{
		return false;
	}
	
	public boolean showNodeAddressInDialogs()
	{
		return true;
	}
	
	public boolean supportsManualNodeAddition()
	{
		return true;
	}
	
	public boolean supportsManualNodeAdditionCrawl()
	{
		return false;
	}

	public boolean addNodeAcceptsName()
	{
		return true;
	}

	public String formatNodeAddress(String address, String nls)
	{
		return address;
	}

	public String formatNodeAddress(UDNode node )
	{
		return node.address;
	}
	
	public boolean supportsTopology()
	{
		return true;
	}

	public boolean supportsFloorPlan()
	{
		return false;
	}

	public void addAddtionalToolMenus(JMenu tools, JMenuBar menuBar)
	{
	}

	public boolean supportsLinkByDeviceAddress()
	{
		return true;
	}

	public String getDeviceLinkingMenuName()
	{
		return NLS.DEVICE_MANAGEMENT_MENU_LABEL ;
	}

	public boolean supportsDeviceLinkingMenu()
	{
		return supportsLinkManagement();
	}

	public boolean supportsGroups()
	{
		return supportsLinkManagement();
	}

	/**
	 * If applet supports linking.
	 */
	public boolean supportsLinkManagement()
	{
		return true;
	}
	public String getLinkingMessage()
	{
		return "<html><b>Click on the <font color=\"red\">CANCEL</font> button to finish linking.</b></html>";
	}
	public boolean resizeLinkingDialog( JDialog compEl)
	{
		return false;
	}

	/**
	 * Allows applet to add customized device type list
	 * So user can limit the search of devices to a certain set
	 * @param listener
	 * @return
	 */
	public JComponent getDeviceTypeList(ItemListener listener)
	{
		return null;
	}

	/**
	 * Determines if this UI Panel supports device discovery.
	 * @return
	 */
	public boolean supportsDeviceDiscovery()
	{
		return true;
	}

	/**
	 * Determines if adding a scene requires an address.
	 * Used in create scene.
	 *
	 * @return true if the scene address is required, otherwise false.
	 */
	public boolean requiresSceneAddress()
	{
		return false;
	}

	/**
	 * Validates a new scene to ensure it doesn't exist.
	 * An address must be supplied.
	 *
	 * @param address the new address
	 *
	 * @return a error message if invalid; null if valid
	 */
	public String validateSceneAddress(String address)
	{
		return null;
	}

	/**
	 * Prepare and/or modify the default trigger catalog
	 */
	public void prepareTriggerCatalog()
	{

	}

	public JMenuItem[] getNodesDiagnosticsMenuItems(final UDTreeNodeBase treeNode)
	{
		return null;
	}

	public String getSafeModeMessage()
	{
		return null;
	}

	public String getStartupTime()
	{
		return isyStartupTime;
	}

	public ImageIcon getFrameImage()
	{
		return GUISystem.rootIcon;
	}

	public String getFinderTitle()
	{
		return "IoX Finder";
	}

	public boolean isPrimaryNode(UDNode node)
	{
		if( node == null)
			return false;
		
		if (node.isDevicePrimaryNode())
			return true;
	
		return false;
	}
	
	public void setNodeEnabled(UDNode node, boolean enable)
	{
		UDControlPoint.firstDevice.setNodeEnabled(node.address, enable);
	}
	
	public void setGuiTestMode(boolean b)
	{
		guiTestModeFlag = b;
		onGuiTestMode(b);
	}
	
	public boolean inGuiTestMode()
	{
		return guiTestModeFlag;
	}
	
	public void onGuiTestMode(boolean b)
	{
		
	}

	public void setDeviceGroupings(UDTreeNode treeNode, boolean group)
	{
		if (treeNode == null)
			return;
		GUISystem.setHourGlass(true);
		ArrayList<UDNode>deviceList = getAssociatedDevices( treeNode);
		UDNode primaryNode = null;
		for (UDNode node: deviceList)
		{
			if (isPrimaryNode(node))
			{
				primaryNode = node;
				break;
			}
		}

		if( primaryNode == null)
		{
			System.err.println("Can't find primary node for " + treeNode.id);
			GUISystem.setHourGlass(false);
			return;
		}
		if ( group && primaryNode.parentType == 1)
		{
			UDControlPoint.firstDevice.setParent(primaryNode.address, 1, null, 0);
		}

		for( UDNode node : deviceList)
		{
			if(node != primaryNode)
			{
				if (group)
				{
					// add
					if ( node.parentType == 1)
					{
					    UDControlPoint.firstDevice.setParent(node.address, 1, primaryNode.parent, primaryNode.parentType);
					}
				}
				else
				{
					// remove
						UDControlPoint.firstDevice.setParent(node.address, 1, primaryNode.address, 1);
				}
			}

		}
		GUISystem.setHourGlass(false);
	}

	public ArrayList<UDNode> getAssociatedDevices(UDTreeNode treeNode)
	{
		if(treeNode.device == null)
			return null;

		UDNode node = treeNode.device.getNode(treeNode.id);
		if(node == null)
			return null;
		
		ArrayList<UDNode> associatedDevices = null;
		if ( node.getNodeDefId() != null)
		{
			String myPrimaryAddress= node.getPrimaryNode();
			associatedDevices = new ArrayList<UDNode>();
			Enumeration<UDNode> nodes = UDControlPoint.firstDevice.nodes.elements();
			while (nodes.hasMoreElements())
			{
				UDNode nodeCur = nodes.nextElement();
				String curPrimaryAdress = nodeCur.getPrimaryNode();
				if ( curPrimaryAdress != null && curPrimaryAdress.equals(myPrimaryAddress))
				{
					associatedDevices.add(nodeCur);
				}
			}
		}
		else
		{
			 UDProductDriver pd = productDrivers.getDriver(node);
			 if ( pd != null)
			  associatedDevices = pd.getAssociatedDevices(node);
		}
		if ( associatedDevices == null)
		{
			associatedDevices = new ArrayList<UDNode>();
			associatedDevices.add(node);
		}
		
		return associatedDevices;
	}

	public String getMoveNodeMessage(UDTreeNode treeNode, char nodeType, char progress)
	{
		String coloredNodeType = null;
		if( nodeType == '\u0010')
		{
			coloredNodeType = String.format("<b><font color=\"red\">%s</font></b>", "Controller");
		}
		else
		{
			if( nodeType == '\uffef')
				coloredNodeType = String.format("<b><font color=\"green\">%s</font></b>", "Responder");
		}
		if( coloredNodeType == null)
			return null;

		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append(treeNode.name);
		sb.append(" a <font color=\"red\">");
		sb.append(coloredNodeType);
		sb.append("</font>");
		if( progress != 0)
		{
			String progString = null;
			sb.append(" :<b> ");
			if( progress == '\u0003')
				progString = "Completed";
			else
			if( progress == '\u0002' )
				progString = "Removed";
			else
			if( progress == '\u0004'  )
				progString = "Failed";
			else
			if( progress == '\u0001'  )
				progString = "In Progress";
			if( progString != null)
				sb.append(progString);
			sb.append("</b>");
		}
		sb.append("</html>");
		return sb.toString();
	}

	public boolean schedulerSupportsNode(UDNode node)
	{
		return true;
	}

	public Hashtable<String, UDControl> getFloorPlanControlFilter()
	{
		return null;
	}

	public boolean removeNode(UDTreeNode treeNode, boolean prompt)
	{
		UDNode node = treeNode.device.getNode(treeNode.id);
		if(node == null)
			return false;

		ArrayList<UDNode> deviceList = null;
		if(node.isDevicePrimaryNode())
			deviceList = getAssociatedDevices(treeNode);
		else
		{
			deviceList = new ArrayList<UDNode>();
			deviceList.add(node);
		}

		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < deviceList.size(); i++)
		{
			node = deviceList.get(i);
			sb.append(node.name);
			if( i != (deviceList.size() - 1))
				sb.append(", ");
		}


		String msg = NLS.removeObjectFromISY(sb.toString(), treeNode.device.getFriendlyName());
		if( prompt == true)
		{
			int confirm = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),  msg, "Confirm",  JOptionPane.OK_CANCEL_OPTION);
			if ( confirm == JOptionPane.CANCEL_OPTION)
				return false;
			if ( confirm == JOptionPane.CLOSED_OPTION)
				return false;
		}

		boolean success;
		UDNode primary = null;
		for( int i = 0 ; i < (deviceList.size() + 1); i++)
		{

			if( i == deviceList.size())
			{
				node = primary;
				if( node == null)
					continue;
			}
			else
			{
				node = deviceList.get(i);
				if( node.isDevicePrimaryNode() == true)
				{
					primary = node;
					continue;
				}
			}
			success = treeNode.device.removeNode(node.address);
			GUISystem.waitBusy();
			if( !success)
				return false;
		}

		return true;
	}
	/**
	 * Remove a device from the Admin Console
	 * @param treeNode The node to remove
	 * @return if the node was successfuly removed
	 */
	public boolean removeNode(UDTreeNode treeNode)
	{
		return removeNode(treeNode, true);
	}

	/**
	 * Remove a group from the Admin Console
	 * @param treeNode The group to remove
	 * @return if the group was successfuly removed
	 */
	public boolean removeGroup(UDTreeNode treeNode)
	{
		String msg = NLS.removeGroupFromISY(treeNode.name);
		if ( JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),  msg,  "Confirm", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
		{
			UDControlPoint.removeGroup (treeNode.id);
			return true;
		}
		return false;
	}

	/**
	 * Remove a folder from the Admin Console
	 * @param treeNode The folder to remove
	 * @return if the folder was successfuly removed
	 */
	public boolean removeFolder(UDTreeNode treeNode)
	{
		String msg = NLS.removeGroupFromISY(treeNode.name);
		if ( JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),  msg,  "Confirm", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
		{
			UDControlPoint.removeFolder (treeNode.id);
			return true;
		}
		return false;
	}


	/**
	 * Remove a device from a group
	 * @param ourNode The device to be removed
	 * @param ourGroup The group to remove the device from
	 * @return if the device was successfuly removed
	 */
	public boolean removeFromGroup(UDTreeNode ourNode, UDTreeNode ourGroup)
	{
		if (ourNode == null || ourGroup == null)
			return false;
		return (ourNode.device.removeFromGroup (ourNode.id, ourGroup.id));
	}
	public Icon subGetNodeIcon(UDNode node, Component cntrl)
	{
		return null;
	}

	/**
	 * Get the icon for invididual Node
	 * @param ourNode Node which the icon is search for
	 * @return The icon for the node
	 */
	public Icon getNodeIcon(Icon curIcon, UDTreeNode ourNode)
	{
		if( ourNode instanceof RootNode )
			return GUISystem.rootIcon;
		UDNode node = null;
		if ( ourNode != null && ourNode.id != null)
			node = UDControlPoint.firstDevice.getAnyNode(ourNode.id);
		return getNodeIcon(curIcon, node, client);
	}
	public Icon getNodeIcon(UDNode node)
	{
		return getNodeIcon(node, client);
	}
	public Icon getNodeIcon(UDNode node, Component cntrl)
	{
		return getNodeIcon(null, node, cntrl);
	}
	
	/**
	 * Get the icon for invididual Node
	 * @param ourNode Node which the icon is search for
	 * @return The icon for the node
	 */
	public Icon getNodeIcon(Icon curIcon, UDNode ourNode, Component cntrl)
	{
		if( UDDebugLevel.debug_CellRenderer)
		   System.out.println("GetNodeIcon [" + (ourNode == null? "null" : ourNode.name ) + "]");

		Icon defaultReturn = null;
		if ( ourNode == null)
			return GUISystem.nodeIcon;
		if (!ourNode.isEnabled) 
			return GUISystem.disableIcon;
		if ( ourNode.isInError()) 
			return  GUISystem.errorIcon;

		if( ourNode instanceof UDGroup)
		{
			if(curIcon != null)
				defaultReturn = curIcon;
			else
			{
				if( ourNode.isRootNode())
					defaultReturn = GUISystem.isyIcon;
				else
					defaultReturn = GUISystem.groupIcon;
			}

		}
		else
		if( ourNode instanceof UDFolder)
		{
			if(curIcon != null)
				defaultReturn = curIcon;
			else
				defaultReturn = GUISystem.triggerFolderOpenIcon;
		}
		else
		{
			defaultReturn = curIcon;
			// if on link display the icon of parent.
			String address = ourNode.getPrimaryNode();
			String rootAddress = ourNode.getRootPrimaryNode();
			UDNode nodeInfo = null;
			UDNode rootNodeInfo = null;
			
			if ( address != null)
			{
				nodeInfo = 	UDControlPoint.firstDevice.nodes.get(address);
			}
			
			if ( rootAddress != null)
			{
				rootNodeInfo = 	UDControlPoint.firstDevice.nodes.get(rootAddress);
			}
			
			if ( nodeInfo == null) nodeInfo = ourNode;
			if ( rootNodeInfo == null) rootNodeInfo = nodeInfo;
			
			if( UDDebugLevel.debug_CellRenderer)
			   System.out.println("\nIcon [" + nodeInfo.name + "]" +
					   " writing=" + rootNodeInfo.isWritingToDevice() +
					   " error=" + nodeInfo.isInError() +
					   " pending=" + nodeInfo.getHasPendingDeviceWrites());
			
			
			if ( rootNodeInfo.isWritingToDevice())
				defaultReturn  = GUISystem.writingToDeviceIcon;
			else
			if( rootNodeInfo.isInError())
				defaultReturn = GUISystem.errorIcon;
			
			if ( defaultReturn == null &&  ourNode.isDefaultFamilyId())
			{ 
				defaultReturn = subGetNodeIcon(ourNode, cntrl);
			}
			
			if( defaultReturn == null && rootNodeInfo.getHasPendingDeviceWrites())
				defaultReturn = GUISystem.deviceWritePendingIcon;


		   UDProductDriver pd = productDrivers.getDriver(ourNode);
			  if( defaultReturn == null && pd != null)
				  defaultReturn = pd.getNodeIcon(ourNode, cntrl);

			if ( defaultReturn == null)
			{
				if (U7GuiManager.mgr  != null  && ourNode.getNodeDefId() != null)
				{
					defaultReturn = (ImageIcon)U7GuiManager.mgr.iconManager.getTreeIcon(ourNode, null);     
				}

				if (defaultReturn == null)
				  defaultReturn = isControllerNode(ourNode) ? GUISystem.controllerIcon : GUISystem.nodeIcon;
			}
		} 
		if ( defaultReturn != null)
			return defaultReturn;
		else  
			return GUISystem.nodeIcon;
	}
	
	public boolean isControllerNode( UDNode node)
	{
		if (node == null) return false;
		
		UDProductDriver pd = productDrivers.getDriver(node);
		Boolean bController;
		if (pd != null)
		{
			bController = pd.isController(node);
			if ( bController!=null)
				return bController;
		}
		// default logic checks for controller.
		try
		{
			return U7Global.inst().getNodeDef(node).isSceneController();
		}
		catch ( Exception e )
		{
			return false;
		}
	}
	
	public UDListDialog getMoveDialog( UDDropNodesInfo dropInfo)
	{
		return null;
	}

	Hashtable<String, UDTreeCellRenderer> tsr = new Hashtable<String, UDTreeCellRenderer>() ;

	/**
	 * Get the TreeRenderer associated with a name
	 * @param name The name of the renderer
	 * @return The renderer
	 */
	public UDTreeCellRenderer getTreeCellRenderer( String name)
	{
		if ( name == null)
			return null;
		UDTreeCellRenderer renderer = tsr.get(name);
		
		if ( renderer == null)
		{
			renderer = new UDTreeCellRenderer();
			tsr.put(name, renderer);
		}
		return renderer;
	}

	/**
	 * Get the default TreeRenderer
	 * @return the default renderer
	 */
	public TreeCellRenderer getTreeCellRenderer()
	{
		return getTreeCellRenderer("DEFAULT");	
	}

	UDProductDriverCellRenderer pdTreeRenderer = null;
	private UDProductDriverCellRenderer getProductDriverTreeRenderer()
	{
		if ( pdTreeRenderer == null)
		{
			pdTreeRenderer = new UDProductDriverCellRenderer(getTreeCellRenderer(), productDrivers); 
		}
		return pdTreeRenderer;
	}

	public String getSysMonitorMessage()
	{
		return  "<html>Please do <b>not</b> power off/unplug the system " +
				"or make adjustments to linked/attached devices</html>";
	}

	public UPnPClientApplet()
	{
		GUISystem.initUIManager();
		client = this;
	}

	/**
	 * Closes the browser and nicely shutdown everything.
	 */
	public static void closeBrowser(boolean immediate )
	{
		try
		{
			UDDashboard.save();
			UDCleanup.setIsClosing(true);
			closeBrowserEx(immediate);
		}
		finally
		{
			UDCleanup.setIsClosing(false);
		}
	}
	
	private static void closeBrowserEx(boolean immediate )
	{

		if (isApplet)
		{
			if ( client.getAppletContext() instanceof java.awt.Frame )
			{
				client.stop();
				client.destroy();
				System.exit(0);				
			}

			try
			{
				GUISystem.udFrame.setAlwaysOnTop(false);
				client.script.call("CloseWin", null);
			}
			catch( Exception e)
			{
				try {
					UDProxyDevice device = UDControlPoint.firstDevice;
					AbstractHTTPRequest request = AbstractHTTPRequest.create(false, device.getHostName (), device.getHostAddress (), "web/close.htm", null);
					client.getAppletContext().showDocument(new URL(request.getURL()));
				}
				catch( Exception e1)
				{
					e1.printStackTrace();
					System.exit(0);
				}
			}


		}
		else
		{
			UDDashboard.save();
			GUISystem.udFrame.setAlwaysOnTop(false);
			client.stop();
			client.destroy();
			System.exit(0);
		}
		
	}

	/**
	 * Authenticate the user with a device
	 * This will display the user prompt   !!!
	 * @param device The device to authenticate with
	 */
	public boolean authenticate(UDProxyDevice device)
	{
		if ( device.isAuthenticated)
			return true;

		isAuthenticating = true;

		int tries;
		if (auth == null)
		{
			auth = new UserCredentialAuthenticate();
		}

		if ( device.isAuthenticated)
			return true;

		GUISystem.setBusy(true);

		setEnableStatusMonitor(false);
		for (tries  = 0; tries < 3; tries++)
		{

			auth.isCanceled = false;

			boolean isishown =		device.isSecurityEnabled ()
								||	device.securityLevel > 0
								||	tries != 0;
			String	prefix = tries == 0 ? "Authenticate" : "Failed. Retry Authenticating";

			String title = prefix + " " + device.getFriendlyName ();


			auth.init( device, title, false);
			auth.setVisible(isishown);

			if (!isishown && device.securityLevel > 0)
			{
				auth.ok( auth.getUID (), auth.getPassword());
			}

			if (auth.isCanceled) break;

			if ( device.isAuthenticated) break;

			UDUtil.sleep(200);
			auth.resetFields();
		}

		if (auth.isCanceled || tries == 3) 
		{
			isAuthenticating = false;
			UDMenuSystem.setActivated(false);
			GUISystem.setBusy(false);
			setEnableStatusMonitor(true);

			return false;
		}
		else if ( device.isAuthenticated)
		{
			prepareAuthenticatedSession(device);
		}
		else
		{
			UDMenuSystem.setActivated(device.isAuthenticated);
			GUISystem.setBusy(false);
			setEnableStatusMonitor(true);
		}


		if (requiresDisclaimer()) Disclaimer.showDisclaimer(device);
		if ( device.isAuthenticated)
		{
			SystemStatus status =device.getSystemStatus();
			if ( status == null || status.getStatus() == 10)
			{
				UDDebug.wprintln("\n\nSystem - " + "NOT Busy" );
			}
			else
			{
				UDDebug.wprintln("\n\nSystem - " + "Busy" );
				setIsyBusy(true);
			}
		}
		return  device.isAuthenticated ;
	}

	private void prepareAuthenticatedSession(UDProxyDevice device )
	{

		ISYConfig ver = null;

		String filename = GUISystem.getUIDriverFile(client);

		if ( filename != null)
		{
			ver = new ISYConfig();
			if ( !ver.init(filename, null))
			{
				ver = null;
			}
		}

		if ( ver != null)
		{
			String udVersionUI = ver.getAppVersion();
			String udVersionISY = UDControlPoint.firstDevice.getAppVersion ();
			UDAutoUpdate.UDVersionNum udUIVerNum = new UDAutoUpdate.UDVersionNum (udVersionUI);
			UDAutoUpdate.UDVersionNum udISYVerNum = new UDAutoUpdate.UDVersionNum (udVersionISY);
			int compareResult = udISYVerNum.compareTo (udUIVerNum);
			if ( compareResult != 0)
			{
				String msg = "<html><center>" +
						"<br><table><tr><td><b>Admin Console</b></td><td><b>v." + udVersionUI + "</b></td>" +
						"<tr><td><b>IoX Firmware</b></td><td><b>v." + udVersionISY + "</b></td>" +
						"</table>" +
						"<br>"+
						"This version of the Admin Console is not compatible<br>" +
						"with the installed version of the IoX Firmware.<br>" +
						"<br>";

				if ( compareResult > 0)
				{
					msg +=
						"Please use a version of the Admin Console that<br>" +
						"is the same as or newer than the IoX firmware.<br>" +
						"<br>" +
						"<br>";
					UDGuiUtil.okDialogWait(GUISystem.getActiveFrame(), msg, "Version");
					closeBrowser(false);
				}
				else
				{
					msg += "You can either use the Admin Console that matches the<br>" +
							"IoX firmware version, or upgrade your IoX Firmware.<br>" +
							"<br>"+
							"<b>Do you want to upgrade your IoX?</b>" +
							"<br>" +
							"<br>";

					if ( UDGuiUtil.verifyAction(GUISystem.getActiveFrame(), msg, "Version"))
					{
						boolean upgrading = UDMenuSystem.confirmAndUpgradeChoice(device);
						if ( upgrading)	
						{
							while ( upgrading && !isClosing )
							{
								UDUtil.sleep(1000);
							}
						}
						else
						{
							UDGuiUtil.okDialogWait(GUISystem.getActiveFrame(), "<html><center><b>IoX was not upgraded</b></center>", "Upgrade", 0, 175);							
						}
					}
					closeBrowser(false);
				}
			}
		}
			
	   String str = device.getIsyStartupTime();

	   if (str!=null)
	   {
		   UDDebug.println("st=[" + str  + "] isy=[" + isyStartupTime + "]");
		   if (isyStartupTime != null && !str.equals(isyStartupTime))
		   {
			   JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), "The system was restarted\n\nPlease start a new session", "Restart", JOptionPane.ERROR_MESSAGE);
			   closeBrowser(false);
		   }

		   isyStartupTime = str;
	   }

	   final UDProgressBar pbar = new UDProgressBar("Initializing", " ");
	   
	   
	   pbar.setCloseable(true, new ProgressBarDialog.Listener()
	   {
		   public void onClose()
		   {
			   if (UDGuiUtil.verifyAction("<html><center>Would you like to close the Administration Console?", "Initialization Incomplete"))
			{
				closeBrowser(false);
			}
			else
			{
				pbar.close();
			}
			   		
		   }
	   } );
	   
	   pbar.setTitleIsStatus(false);
	   
	   pbar.open();
	   pbar.setIndeterminate(true);
	   
	   try
	   {
		   prepareAuthenticatedSession(device, pbar);
	   }
	   catch ( Exception e )
	   {
		   e.printStackTrace();
	   }
	   pbar.close();
	}
	
  	private void reportProgressBarStatus(final UDProgressBar pbar, String status)
  	{
		pbar.setStatus(status);
		if( getEventViewer() != null)
		{
			addEvent(status);
		}
  	}
  	
	private void prepareAuthenticatedSession(UDProxyDevice device, final UDProgressBar pbar )
	{
		setInitialized(false);
		
		GUISystem.setHourGlass(true);
		
		int retry = 0;

		if ( UDDebugLevel.debug_DumpAllEvents)
		{
			UDControlPoint.getInstance().addRawEventListener( new UDRawEventListener()
			{
				@Override
				public void onEvent(String action, String sid, String seq, XMLElement doc, boolean isGroup)
				{
					System.out.printf("[%-8s] [%-8s] [%-12s]%s\n", action == null ? "-null-" : action, sid == null ? "-null-" : sid , seq == null ? "-null-" : seq, isGroup ? "isGroup" : "");
					if( doc != null)
					{
						String xml = doc.toString().trim();
						if( !xml.equalsIgnoreCase("<eventInfo/>"))
						{
						   System.out.println("---");
						   System.out.println(xml);
						   System.out.println("---");
					   }
					}
					
				}
			});
		}
		

		productDrivers.onInit(productDrivers.getFamiliesEnabled());
		//Load Variables
		reportProgressBarStatus(pbar, "Loading Variables");
		UDVariables.getInstance();

		reportProgressBarStatus(pbar, "Loading Node Definitions");
		
		if ( ! U7Global.inst().staticProfilesLoaded())
		{
			registerDefaultU7();

			productDrivers.loadStaticU7Profiles();
			
			if ( device.isUXTSupported())
			{
				if ( UXT.getInstance() != null)
				   UXT.getInstance().nodeServerMgr.loadProfiles();
			}
			U7Global.inst().setStaticProfilesLoaded(true);
		}

		//Load nodes
		reportProgressBarStatus(pbar, "Loading Nodes");

		if (!device.refreshNodes()
				&& UDGuiUtil.verifyAction("<html><center>Cannot retrieve nodes from IoX<br><br>Would you like to close the Administration Console?<br>", "Initialization Incomplete"))
		{
			System.err.printf("Cannot retrieve nodes, terminating");
			closeBrowser(false);
		}


		reportProgressBarStatus(pbar, "Creating Widgets");

		groupView.createWidgets();

		//fill in all the controls
		if (controls == null)
		{
			controls = new Hashtable<String, UDControl>();
			Enumeration <UDControl> enm = device.controls.elements();
			while (enm.hasMoreElements())
			{
				UDControl ctrl = enm.nextElement();
				controls.put (ctrl.name, ctrl);
			}
		}
		device.controls = controls;

		if (allViews != null && allViews.get("I") != null)
		{
			createTree(device);
			SwingUtilities.invokeLater( new Runnable() { public void run() {
				if(!tree.restoreState())
					tree.expandAll();
			}});
		}

				
		
		if (allViews != null && allViews.get("G") != null)
		{
			UDTriggerManager manager = getTriggerManager();
			if ( manager != null)
				manager.getTriggerPlatform().reloadTriggers(null);
		}

		if (allViews != null && allViews.get("I") != null)
		{
			((SystemConfigurationView) allViews.get("I")).refreshClock();
		}

		GUISystem.setDividerLocation();

		GUISystem.setBusy(false);
		GUISystem.setHourGlass(false);
		setEnableStatusMonitor(true);
		device.setDebugLevel(1);

		isAuthenticating = false;
		UDMenuSystem.setActivated(device.isAuthenticated);

		addEvent("Creating Widgets Complete", true);

		reportProgressBarStatus(pbar, "Starting Subscription");

		device.setSendSubscriptionFeedImmediately(false);
		if(!UDControlPoint.firstDevice.isPortalClient())
		{
			device.setReuseSocketForSubscription(!isLAN);
			boolean success = false;
			while( success == false && retry < 5 )
			{
				if(retry > 0)
				{
					UDUtil.sleep(10*1000);
					reportProgressBarStatus(pbar, "Starting Subscription, Attempt #" + (retry + 1) );
				}

				success = device.ensureSubscription();
				retry++;
			}
			if( success == false)
			{
				reportProgressBarStatus(pbar, "Cannot establish subscription, terminating");
				System.err.printf("Cannot establish subscription, terminating");
				closeBrowser(false);
			}
		}
		else
		{
			setEnableStatusMonitor(false);
			device.subscribeToEvents(!isLAN);
		}
		reportProgressBarStatus(pbar, "Completing initialization");
		onFinalInit();

		reportProgressBarStatus(pbar, "Refreshing Status");
		device.refreshDeviceStatus();
		reportProgressBarStatus(pbar, "Refreshing Views");
		tree.repaint();
		client.refreshMemberships();
		
		if (currentView != null)
		{
			currentView.refresh();
		}
		
		U7Global.inst().updateSystemEditors(true);
		setInitialized(true);
	}

	private void setInitialized(boolean bInitialized)
	{
		this.bInitialized = bInitialized;
	}
	
	public boolean isInitialized()
	{
		return bInitialized;
	}
	
	public void init()
	{
		super.init();
		init(getParameter("isLAN") != null, getParameter("type"));
		// no browser window to script: JSObject.getWindow is gone from the JDK, script stays null
	}
	
	protected void init(boolean isLAN, String deviceType)
	{
		Errors.addErrorListener(this);
	
		UPnPClientApplet.isLAN = isLAN;
		UDControlPoint.setDeviceTypeFilter(deviceType);

		//Start listening for upnp devices
		UDControlPoint.MinimalStart();
		
		UDControlPoint.getInstance().addUDModelChangeListener(this);

		sysEventsHandler = new SystemEventsHandler();
		UDControlPoint.getInstance().addElectricityListener(sysEventsHandler);
		UDControlPoint.getInstance().addSystemAlertsListener(sysEventsHandler);

		onInit(isLAN, deviceType);

		UDControlPoint.getInstance().registerEventProcessor("UDIELKWebServices", UDElkEventProcessor.getInstance());
		UDElkValues.getInstance();
	}

	public void start()
	{
		start(getParameter("lan_devices"), null);
	}
	
	/**
	 * Start up the applet.  This will display the UPnP devices located on the
	 * subnet.
	 */
	protected void start( String params, URL url)
	{

		clientStartMillis = System.currentTimeMillis();
		
		
		productDrivers.registerAllDrivers();

		isClosing = false;

		viewPanel = new JPanel ();

		final UDMenuSystem udm = new UDMenuSystem();
		GUISystem.makeSystemFrame(getDeviceName(), this, viewPanel, udm );

		GUISystem.getActiveFrame().setIconImage (getFrameImage().getImage ());
		GUISystem.restoreState(getDesiredHeight(), getDesiredWidth());

		GUISystem.udFrame.setVisible(true);
		GUISystem.udFrame.requestFocus ();


		isStarting = false;

		if (params != null)
		{

			if(isApplet)
			{
				if ( getAppletContext() instanceof java.awt.Frame )
				{

					StringTokenizer tok = new StringTokenizer(params, "&");
					String uuidStr = tok.nextToken();
					String eventUrlStr = tok.nextToken();
					eventUrlStr = eventUrlStr.replaceAll("/0/d", "/0/x");
					URL eventUrl = null;
					try
					{
					 eventUrl = new URL(eventUrlStr);
					} catch (Exception e)
					{e.printStackTrace();}
					
					UDControlPoint.getInstance().addDevices(params, eventUrl);
				}
				else
				{
					UDControlPoint.getInstance().addDevices(params, getDocumentBase());
				}
			}
			else
			{
			   UDControlPoint.getInstance().addDevices(params, url);
			}
			UDControlPoint.StartServices();
		}
		else
		{

			UDControlPoint.StartServices();
			UDControlPoint.getInstance().search (UDControlPoint.deviceType, true);
		}
		Thread t =  new Thread ()
		{
			public void run()
			{
				try
				{
					do
						Thread.sleep(250);
					while ( UDControlPoint.firstDevice == null || !UDControlPoint.firstDevice.isAuthenticated);
				}
				catch (InterruptedException e)
				{
					return;
				}
				SwingUtilities.invokeLater( new Runnable() { public void run() {	udm.initialize();}});
				AutoUpdateClient.checkForUpdates(UDControlPoint.firstDevice, false);
				ModuleManagement.checkForInstalledModules(UDControlPoint.firstDevice.uuid, false);
			}
		};
		t.start();
		
		Thread tt = new Thread ()
		{
			public void run()
			{
				try
				{
					do
						Thread.sleep(3000);
					while ( UDControlPoint.firstDevice == null || !UDControlPoint.firstDevice.isAuthenticated);
				}
				catch (InterruptedException e)
				{
					return;
				}
				
				checkCertificate();
			}
		};
		tt.start();
	}

	/**
	 * Stop this applet!
	 */
	public void stop()
	{
		boolean isCleaningUp= UDCleanup.isClosing();
		try
		{
			if ( !isCleaningUp )
				UDCleanup.setIsClosing(true);
			stopEx();
		}
		finally
		{
			if ( !isCleaningUp )
				UDCleanup.setIsClosing(false);
		}
		
	}
	
	
	public void stopEx()
	{
		isClosing = true;

		try
		{
			if ( getTriggerManager() != null) 
				getTriggerManager().saveState();
		}catch (Exception e){}

		try {if ( tree!= null) tree.saveState();}catch (Exception e){}
		try
		{
			saveGuiState();
		}catch (Exception e){}
		try{GUISystem.saveState();}catch (Exception e){}
		try{UDFinder.saveUIState();}catch (Exception e){}
		try
		{
			if ( GUISystem.flplFrame != null)
			{
				GUISystem.flplFrame.dispatchEvent(new WindowEvent(GUISystem.udFrame, WindowEvent.WINDOW_CLOSING));
				
			}
		}
		catch (Exception e){}
		
		try{stopActiveThreads();}catch (Exception e){}


		try
		{
			if ( productDrivers != null && UDProductDrivers.getInstance() != null) productDrivers.stopProductDrivers();
		} catch ( Exception e){}
		try
		{
			UDControlPoint.stopOnlineDevices();
		} catch ( Exception e){}
		try{UDMenuSystem.Stop();}catch (Exception e){}
		try{GUISystem.Stop();}catch (Exception e){}

		if(allViews != null)
		{
			Enumeration<AbstractView> enm = allViews.elements();
			while(enm.hasMoreElements())
			{
				try{enm.nextElement().stop();}catch (Exception e){}
			}
		}
		try{Errors.Stop();}catch (Exception e){}

	}
	public void destroy()
	{
		
		try{UDCleanup.performCleanup();}catch (Exception e){}
		if(sysMonitor != null)
			sysMonitor.interrupt();

		try{treeListeners.clear();}catch (Exception e){}
		try{if (controls != null) controls.clear(); }catch (Exception e){}
		controls = null;
		isLAN = false;
		try{if (tree != null) tree.getRootNode().removeAllChildren(); }catch (Exception e){}
		tree = null;
		client = null;
		auth = null;
		sysMonitor = null;

		eventViewer = null;

		sysEventsHandler = null;
		try{ if (allViews != null) allViews.clear(); }catch (Exception e){}

		try{cleanUp();}catch (Exception e){}

		System.gc ();
	}

	public void onModelChanged(UDProxyDevice device, UDIEventProcessor.Info elt, UDControl control, Object o, final UDNode node)
	{	
		if ( control != null)
		{
          if ( control.name.equals("BUSY"))
	         SwingUtilities.invokeLater(new Runnable()
	          { 
		         public void run()
		         {
				   UDGuiUtil.errorDialog(NLS.getDeviceBusyMessage(node == null ? null : node.name),"Device Busy");
		         }
		 });
		}
		if ( currentView == null)
			return;
		
		// The view's widgets are updated on the event thread, where its refresh runs too.
		final AbstractView view = currentView;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				view.updateView(device, elt, control, o, node);
			}
		});

	}

	public void onModelChanged(UDProxyDevice device, UDControl control, Object o, final UDNode node)
	{}

	public void onSchedulesUpdated(UDProxyDevice device)
	{}
	
	/**
	 * Get the trigger list loaded. 
	 */
	public boolean loadTriggers(boolean wait)
	{
		TriggerView v = getTriggerView();
		if ( v == null) return false;
		
		if ( v.getTriggerUI() == null)
			v.refresh();
		while ( wait && v.isRefreshing() )
		{
			try {Thread.sleep(500);}
			catch ( Exception e){}
			
		}
		if (v.getTriggerUI() != null)
			return true;
		else
			return false;
	}

	public TriggerView getTriggerView()
	{
		   return (TriggerView) allViews.get("G");
	}
	
	public UDTriggerManager getTriggerManager()
	{
		if ( allViews == null) return null;

		TriggerView v = (TriggerView) allViews.get("G");
		if (v != null && v.getTriggerUI() != null)
			return ( v.getTriggerUI().getTriggerManager());
		else return null;
	}
	 
	public IRConfigPanel getIrConfig()
	{
		SystemConfigurationView scv = (SystemConfigurationView) allViews.get("I");
		if ( scv == null) return null; else return scv.getIrConfig();
	}
	
	public Map getIrMap()
	{
		return irMap;
	}
	
	public synchronized void setIrMap( Map<Integer, IRCode> map )
	{
		
		if(irMap != map)
		{
		   irMap.clear();
		   for( IRCode myIrCode : map.values())
		   {
			  irMap.put(myIrCode.getCode(), myIrCode.clone());
		   }
		}
	}
	
	public Map getInetPollMap()
	{
		return moduleMap;
	}
	
	public synchronized void setModulesMap(Map<Integer, UDModulesMapEntry> mp)
	{
		if (moduleMap == null) moduleMap = mp;
		if(moduleMap != mp)
		{
		   moduleMap.clear();
		   for( UDModulesMapEntry myModule : mp.values())
		   {
			   moduleMap.put(myModule.getEntryId(), myModule.clone());
		   }
		}
	}
		
	public boolean showBatteryBatch()
	{
		return true;
	}
	
	public boolean onBatchModeChangeRequest(int newMode)
	{
		return true;
	}
	
	public boolean onBatteryDeviceWriteModeChangeRequest(int newMode)
	{
		return true;
	}
	
	/**
	 * Device specific event, forwarded from HTTP/POST
	 *
	 * @param device
	 *            device that sent the event
	 * @param action
	 *            sub-id
	 * @param seq
	 *            sequence number of the event
	 * @param xml
	 *            xml document version of the event
	 */
	public void onDeviceSpecific(UDProxyDevice device, String action, String seq, XMLElement xml)
	{
		
	}
	
	private ArrayList<UDProgressListener> progressListeners = new  ArrayList<UDProgressListener>();
	public synchronized void addProgressListener(UDProgressListener l )
	{
		progressListeners.add(l);
	}
	
	public synchronized void removeProgressListener(UDProgressListener l )
	{
		progressListeners.remove(l);
	}

	/**
	 * Received progress information from an operation, restore, upload or download
	 *
	 * @param device The device the progress information is from
	 * @param progress The state of the operation
	 * @param state   The node information
	 */
	public void onProgress (UDProxyDevice device, String progress, XMLElement state)
	{
		for (UDProgressListener l : progressListeners)
		{
			l.onProgress(device, progress, state);
		}
		if (onDeviceProgress(device, progress, state)) return;

		String errStr = state.getContents ();
		addEvent(errStr);
	}

	public DateTime getSystemDateTime()
	{
		SystemConfigurationView scv = (SystemConfigurationView) allViews.get("I");
		if ( scv == null) return null; else return scv.getCurrentDateTime();
	}
	
	public synchronized static void addEvent(String msg)
	{
		addEvent(msg, false);
	}

	public synchronized static void addEvent(String msg, boolean forceFillTime)
	{
		sysMonitor.setProgressMessage(msg);
		
		if(msg != null)
		{
			String time = "";
			DateTime dt = client.getSystemDateTime();
			if(forceFillTime==false && dt != null )
			{
				time = dt.toString();
			}
			else
			{
				long millis = System.currentTimeMillis() - clientStartMillis;
				long milli = millis % 1000;
				long seconds = millis / 1000;
				long sec = seconds % 60;
				long minutes = seconds / 60;
				long min  = minutes % 60;
				long hours = minutes / 60;
				long hour = hours % 60;    
		        time = String.format("Elapsed %02d:%02d:%02d.%03d", hour, min, sec, milli);
		    }
			String str = String.format("%s : %s\n", time, msg);
		    getEventViewer().addEvent(str);
		}
	}

	Vector<TriggerStatusListener> triggerStatusListeners = new Vector<TriggerStatusListener> ();
	public void addTriggerStatusListener(TriggerStatusListener tsl )
	{
		triggerStatusListeners.add(tsl);
	}
	public void removeTriggerStatusListener(TriggerStatusListener tsl )
	{
		triggerStatusListeners.remove(tsl);
	}
	public abstract static class TriggerStatusListener
	{
		public abstract void onTriggerStatus(UDProxyDevice device, String action, XMLElement e);
	}
	/**
	 * Received trigger status information for the on device and the status of all the triggers
	 *
	 * @param e trigger status XML document
	 */
	public void onTriggerStatus(UDProxyDevice device, String action, XMLElement e)
	{
		for (TriggerStatusListener tsl : triggerStatusListeners)
		{
			tsl.onTriggerStatus(device, action, e);
		}
		String msg = null;
		//PROGRESS
		if ( action.equals("3"))
		{
		   msg = e.getContents();
		}
		else if ( action.equals("4"))
		{
			IRCodeParser parser = new IRCodeParser();
			IRConfigPanel p = getIrConfig();
			if ( p != null && parser.parse(e))
				p.irCodeReceived(parser.getIrCode());
		}

		if ( msg != null)
		{

		   addEvent(msg);
		   return;
		}
		
		UDTriggerManager manager = getTriggerManager();
		if ( manager == null) return;
		
		if ( action.equals("0"))
		{
			manager.updateTriggerStatus(e);
		}
		else if (action.equals("1"))
		{
			manager.getTriggerPlatform().refreshTriggerStatus();
		}
		else if (action.equals("2"))
		{
			//LOAD TRIGGERS
			manager.getTriggerPlatform().reloadTriggers(e.getContents());
		}
	}


	public void onInternetAccessUpdated(final UDProxyDevice device, final String message, final String enabledVal)
	{
		if (enabledVal.equals("0"))
		{
			device.setExternalURL(null);
		}
		else
		{
			new Thread()
			{
				public void run()
				{
					device.setExternalURL(message);
					if (message != null)
					{
						JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), NLS.getInternetAccessEnabledMessage(message));
					}
					else
					{
						JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), NLS.FAILED_ENABLING_INTERNET_ACCESS, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}.start();
		}

	}

	public void onNodeError(final UDProxyDevice device, final UDNode node)
	{
		new Thread()
		{
			public void run()
			{
				Errors.showError(NLS.getNodeInErrorMessage(node.address, node.name), Errors.getErrorMessage(902), 0);
				tree.repaint();
				refreshMemberships();
			}
		}.start();

	}
	/**
	 * A node's error state has been cleared
	 *
	 * @param device the device on which the node exists
	 * @param node the node whose error state was cleared
	 */
	public void onNodeErrorCleared(UDProxyDevice device, UDNode node)
	{
		new Thread()
		{
			public void run()
			{
				tree.repaint();
				refreshMemberships();
			}
		}.start();
	}

	private UDTreeNode getTreeNode(UDProxyDevice device, UDNode node)
	{
		if(node instanceof UDFolder)
		{
			FolderNode folderNode = tree.getFolderNodes().get(node.address);
			return folderNode;
		}
		else
		if(node instanceof UDGroup)
		{
			GroupNode groupNode = tree.getGroupNodes().get(node.address);
			return groupNode;
		}
		DeviceLocationNode deviceLocationNode = tree.getDeviceLocationNode(device.uuid, node.address);
		return deviceLocationNode;
	}
	/**
	 * A node has been enabled or disabled
	 *
	 * @param device the device on which the node exists
	 * @param node the node whose enabled status changed
	 * @param enabled the enabled status
	 */
	public void onNodeEnabled(final UDProxyDevice device, final UDNode node, final boolean enabled)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			UDTreeNode returnNode = getTreeNode(device, node);
			if (returnNode == null) return;
			tree.nodeChanged(returnNode);
			refreshMemberships();

		}});

	}

	/**
	 * A node's parent has changed
	 *
	 * @param device an instance of UDProxyDevice on which the node was found
	 * @param ourNode the node whose parent changed
	 * @param ourParent the new parent
	 */
	public void onNodeParentChanged(UDProxyDevice device, UDNode ourNode, UDNode ourParent)
	{
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> onNodeParentChanged(device, ourNode, ourParent));
			return;
		}
		if ( ourNode == null)
			return;
		
		UDTreeNode deviceNode = tree.getRootDeviceNode(device);
		UDTreeNode known = getTreeNode(device, ourNode );
		UDTreeNode newParent = null;

		if( known == null)
		{
			return;
		}

		if ( ourParent != null)
		{
			if(ourParent instanceof UDFolder)
				newParent = tree.getFolderNodes().get(ourParent.address);
			else
			if(ourParent instanceof UDGroup)
				newParent = tree.getGroupNodes().get(ourParent.address);
			else
				newParent = tree.getDeviceLocationNode(device.uuid, ourParent.address);
		}

		tree.removeNode(known);
		if ( newParent == null)
		{
		    tree.addObject((known instanceof GroupNode || known instanceof FolderNode)? tree.getRootNode() : deviceNode, known, true);
		    tree.nodeChanged(known);
	    	tree.nodeChanged(deviceNode);
		}
		else
		{
		   tree.addObject(newParent, known, true);
   		   tree.nodeChanged(known);
		   tree.nodeChanged(newParent);
		}
	}

	public void onDiscoveringNodes(UDProxyDevice device)
	{
		setEnableStatusMonitor(false);
		UDMenuSystem.menuSystem.setIsLinking(true);

	}
	
	public void onNodeDiscoveryStopped(UDProxyDevice device)
	{
		UDMenuSystem.menuSystem.setIsLinking(false);
		setEnableStatusMonitor(true);
	}

	/**
	 * The network has been renamed
	 *
	 * @param device
	 *                the device on which the network was renamed
	 * @param newName
	 *                the new name of the network
	 */
	public void onNetworkRenamed(UDProxyDevice device, String newName) {
		tree.getRootNode().name = newName;
		((UDTreeNode) tree.getRootNode()).getView().renamed();
		tree.repaint();
	}
	
	public void refreshCurrentView(UDProxyDevice device)
	{
     UDNode newNode = device.nodes.get(tree.getSelectedNode().id);
     if (newNode != null) refreshNodeInViews(device, newNode);
	}
	
	public void refreshNodeInViews(UDProxyDevice device, UDNode newNode)
	{
		UDTreeNodeBase prevSelection = tree.getSelectedNode();
		ArrayList <DeviceLocationNode> devices = tree.getDeviceLocationNodes((UDTreeNode) tree.getRootNode());

		DeviceLocationNode modifiedNode = null;
		DeviceLocationNode groupRefNode = null;

		for (short ct = 0; ct < devices.size (); ct++)
		{
			DeviceLocationNode devicenode = (DeviceLocationNode) devices.get(ct);
			if (devicenode.id.equals(newNode.address) && devicenode.device == device)
			{
				groupRefNode = devicenode;
				groupRefNode.name = newNode.name;
			}
			modifiedNode = devicenode;
		}

		if ( groupRefNode != null)
		{
			groupRefNode.getView().renamed();

			if (tree.getSelectedNode() == groupRefNode)
			{
				groupRefNode.getView().refresh();
			}
			else
			{
				tree.selectNode(groupRefNode);
			}
		} else
		{
			modifiedNode.getView().refresh();
		}

		if ( prevSelection != null && tree.getSelectedNode() != prevSelection)
		{tree.selectNode(prevSelection);}

		tree.repaint();
		refreshMemberships();
	}
	
	/**
	 * A node's name has been changed
	 *
	 * @param device the device which contains the node
	 * @param un the node that has been renamed
	 */
	public void onNodeRenamed(final UDProxyDevice device, final UDNode un)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			UDTreeNodeBase prevSelection = tree.getSelectedNode();
			refreshNodeInViews(device, un);
			if ( tree.getSelectedNode() != prevSelection)
			{tree.selectNode(prevSelection);}
		}});

	}

	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String nodeAddr)
	{
		if( productDrivers != null)
		   productDrivers.onNodeSupportedTypeInfoChanged(device, nodeAddr);
	}
	
	public void onNodeLinkUpdated(UDProxyDevice device, String nodeAddress, String controlId, String action)
	{
		AbstractView view = getGroupView(null);
		if(view instanceof U7GroupScenesView)
		{
			((U7GroupScenesView)view).onNodeLinkUpdated(device, nodeAddress, controlId, action);
		}
	}
	
	public void onNodeDefChanged(UDProxyDevice device, String nodeDefId)
	{

	}
	
	/**
	 * New node was found on declared a device
	 *
	 * @param device the device on which the node was discovered
	 * @param node the newly discovered node
	 */
	public void onNewNode(final UDProxyDevice device, final UDNode node)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			// add tree node
			UDTreeNode deviceTreeNode = tree.getRootDeviceNode(device);
			if ( deviceTreeNode == null) return;

			UDTreeNode treeNode = makeTreeForDevice (device, deviceTreeNode, node);

			tree.selectNode(treeNode);

			// now we can ask for the friendly name which will cause it to be updated
			if (device != null)
				device.getNodeDeviceProperties (node.address);

		}});
	}

	/**
	 * A known Node's properties have been broadcasted
	 *
	 * @param device the device on which the node exists
	 * @param un the revised node
	 */
	public void onNodeRevised(final UDProxyDevice device, final UDNode un)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			UDTreeNodeBase prevSelection = tree.getSelectedNode();

			device.getNodeDeviceProperties (un.address);

			refreshNodeInViews(device, un);

			UDNode parent = null;
			if (un.parentType == 1)
					parent = device.getNode(un.parent);
			else if (un.parentType == 2)
				parent =  UDControlPoint.groups.get(un.parent);
			else if (un.parentType == 3)
					parent = UDControlPoint.folders.get(un.parent);

			onNodeParentChanged(device, un, parent);

			if ( prevSelection != null)
			{tree.selectNode(prevSelection);}

		}});
	}

	/**
	 * Node was removed from a declared device
	 *
	 * @param device the device on which the node was declared
	 * @param address the address of the node
	 */
	public void onNodeRemoved(final UDProxyDevice device, final String address)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			ArrayList<DeviceLocationNode> deviceNodes = tree.getDeviceLocationNodes((UDTreeNode) tree.getRootNode());
			DeviceLocationNode treeNode = null;
			for(int i = 0; i < deviceNodes.size(); i++)
			{
				treeNode = (DeviceLocationNode) deviceNodes.get(i);
				if(treeNode.id.equals(address) && treeNode.device == device)
				{
					if(getTriggerManager() != null)
				     getTriggerManager().removeReference(treeNode.device.getNode(address));
					tree.removeNode(treeNode);
				}
			}
			tree.selectNode( tree.getRootNode() );
			AbstractView v = allViews.get("B");
			if (v != null) 
				v.refresh();

		}});
	}
	
	public void onNodeDeviceIdChanged(UDProxyDevice device, UDNode newNode)
	{
		
	}

	/**
	 * New group was found on declared a device
	 *
	 * @param device an instance of UDProxyDevice on which the node was discovered
	 * @param gr the newly discovered group
	 */
	public void onNewGroup(final UDProxyDevice device, final UDGroup gr)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			tree.selectNode(makeTreeForDevice (device, (UDTreeNode) tree.getRootNode(), gr));

		}});
	}

	/**
	 * A group has been renamed
	 *
	 * @param device an instance of UDProxyDevice on which the group resides
	 * @param gr the renamed group
	 */
	public void onGroupRenamed(final UDProxyDevice device, final UDGroup gr)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			UDTreeNode gn = tree.getGroupNodes().get (gr.address);
			if (gn != null)
			{
				gn.name = gr.name;
				tree.nodeChanged(gn);
				tree.selectNode(gn);
				gn.getView().renamed();
			}
		}});
	}

	/**
	 * A group has been deleted
	 *
	 * @param device an instance of UDProxyDevice on which the group resides
	 * @param address the address of the deleted group
	 */
	public void onGroupRemoved(final UDProxyDevice device, final String address)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			UDTreeNode gr = tree.getGroupNodes().get (address);
			if (gr != null)
			{
				UDTreeNode parent = (UDTreeNode)gr.getParent ();
				tree.removeNode(gr);
				tree.selectNode(parent);
				if(getTriggerManager() != null)
				   getTriggerManager().removeReference(UDControlPoint.groups.get(address));
			}
		}});
	}

	/**
	 * A node has been removed from a group
	 *
	 * @param device an instance of UDProxyDevice on which the group resides
	 * @param node the node that has been removed from the group
	 * @param gr the group the node is being removed from
	 */
	public void onNodeRemovedFromGroup(final UDProxyDevice device, final UDNode node, final UDGroup gr)
	{
		UDTreeNode nm = tree.getGroupNodes().get(gr.address);
		UDTreeNodeBase selectedNode = tree.getSelectedNode();

		final boolean isView = selectedNode != null && (selectedNode instanceof DeviceLocationNode || selectedNode == nm);
		final boolean isGroup = selectedNode == null || selectedNode.getParent() == nm && selectedNode.id == node.address;

		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			if(nm != null)
			{
				ArrayList<DeviceLocationNode> deviceNodes = tree.getDeviceLocationNodes(nm);
				DeviceLocationNode treeNode = null;
				for(int i = 0; i < deviceNodes.size(); i++)
				{
					treeNode = (DeviceLocationNode) deviceNodes.get(i);
					if(treeNode.id.equals(node.address) && nm.device == device)
					{

						tree.removeNode(treeNode);
						break;
					}
				}
			}
			if(isView && currentView != null)
			{
				currentView.refresh();
			}
			tree.repaint();

			if(isGroup)
			{
				tree.selectNode(nm);
			}
		}});

	}

	/**
	 * A node membership to a group has changed roles
	 *
	 * @param device an instance of UDProxyDevice on which the group resides
	 * @param un the node that has been changed
	 * @param gr the relevant group
	 */
	public void onNodeToGroupRoleChanged(final UDProxyDevice device, final UDNode un, final UDGroup gr, final char role)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			DeviceLocationNode dm = tree.getDeviceLocationNode(device.uuid, un.address);
			if (dm == null) return;

			tree.repaint();
			tree.selectNode(dm);

		}});
	}

	/**
	 * A node has been moved to a group
	 *
	 * @param device an instance of UDProxyDevice on which the node resides
	 * @param un the node that has been moved to the group
	 * @param gr the group that node has been added to
	 */
	public void onNodeMoved(final UDProxyDevice device, final UDNode un, final UDGroup gr, final char role)
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			UDTreeNode gn = (UDTreeNode)tree.getGroupNodes().get (gr.address);
			if ( gn == null) return;

			tree.selectNode(makeTreeForDevice (device, gn, un));

		}});
	}
	public void onNodeHasPendingDeviceWrites(UDProxyDevice device, UDNode node, boolean state)
	{
		repaintAndRefreshTree();
	}

	public void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node, boolean state)
	{
		repaintAndRefreshTree();
	}

	private void repaintAndRefreshTree()
	{
		SwingUtilities.invokeLater( new Runnable() { public void run()
		{
			tree.repaint();
			refreshMemberships();
		}});
	}
	
	 /**
		 * A node's PowerInfo has possibly changed
		 *
		 * @param device an instance of UDProxyDevice on which the node was found
		 * @param node the node whose power info changed
		 */	
	public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node)
	{
		SystemConfigurationView scv = (SystemConfigurationView) allViews.get("I");
		if ( scv == null) return;
		scv.onNodePowerInfoChanged(device, node);
	}
	
	public void onDeviceOffLine(UDProxyDevice udd)
	{

		if ( tree != null)
		{
		 {
			UDTreeNode node = (UDTreeNode) tree.getRootNode();
			if (node != null)
			{
				tree.selectNode(node);
				tree.repaint();
				refreshMemberships();
			}

			udd.clearSubscriptionID();
			UDMenuSystem.setActivated(false);

			while(GUISystem.isBusy())
				GUISystem.setBusy(false);
			GUISystem.setStatus("", GUISystem.offlineIcon);
		 }
	    }

	}
	
	public void onDeviceOnLine(UDProxyDevice udd)
	{

		if (  !udd.isAuthenticated && !isStarting && !isAuthenticating)
		{
			try
			{
				GUISystem.setBusy(true);
				U7Global.createGlobalInstance();
				prepareViews(udd);
			}
			finally
			{
			   GUISystem.setBusy(false);
			}
			if (!authenticate(udd))
			{
				onDeviceOffLine(udd);
			}

			if ( tree != null)
			{
				tree.repaint();
				refreshMemberships();
			}
		}
		if ( udd.isElk2())
			GUISystem.addSecuritySystemPanel(new UDElkSlimPanel());
		else
		{
			JPanel p = ELKPanel.getELKPanel();
			p.setVisible(false);
			GUISystem.addSecuritySystemPanel(p);
		}
		
		if ( supportsBatchMode())
		{
			SwingUtilities.invokeLater( new Runnable() { public void run()
			{
			   UDMenuSystem.menuSystem.refreshBatchButton(inBatchMode());
			   UDMenuSystem.menuSystem.refreshBatteryDeviceWriteMode(inBatteryDeviceWriteMode());
			}});
		}
	}
	
	
	Integer isyBusySync = 0;
	volatile boolean isyBusy = false;
	
	private void setIsyBusy(boolean b)
	{
		synchronized(isyBusySync)
		{
			if ( isyBusy != b)
			{
				isyBusy = b;
				GUISystem.setBusy(isyBusy);
			}
		}
	}
	
	/**
	 * What is the system up too.  
	 * @param device
	 * @param action
	 */
	@Override
	public void onSystemStatus(UDProxyDevice device, String action)
	{
		if (action.equals("3")) //safe mode, show error
		{
			new Thread()
			{
				public void run()
				{
					if( getSafeModeMessage() == null)
					   Errors.showError (50000, null);
					else
					   Errors.showError(getSafeModeMessage() , "Error", 0);
				}
			}.start();
			
			
		}
		else if (action.equals("1")) // busy
		{
			setIsyBusy(true);
		}
		else if (action.equals("0")) // not busy
		{
			setIsyBusy(false);
			GUISystem.setBusy(false);
		}
		else if (action.equals("2")) // stopped, clear busy
		{
			setIsyBusy(false);
			while ( GUISystem.isBusy())
			{
				GUISystem.setBusy(false);
			}
			return;
		}
	}
	
	@Override
	public void onUpgradeStatus(UDProxyDevice device, final String action)
	{
		new Thread()
		{
			public void run()
			{
		  if (action.equals("1")) // does upgrade, show warning
		  {
			  isUpgrading = true;
			  	String msgStr = "<html><b>Your system is being upgraded!!!</b><br/>" +
				"Although you can continue working, it's best to let the upgrade process complete first.<br/>" +
				"Please do <b>not</b> reboot unless absolutely neccessary.</html>";

			  JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), msgStr, "Warning", JOptionPane.WARNING_MESSAGE);
		  }
		  else if (action.equals("4")) // reboot required
		  {
			  	String msgStr = "<html><b>Your system requires reboot!!!</b><br/>" +
				"Although you can continue working, it's best to reboot <b>now</b> by clicking the <b>Reboot</b> button in the Configuration tab.</html>";
			  JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), msgStr, "Warning", JOptionPane.WARNING_MESSAGE);
		  }
		  else if (action.equals("3")) // updated packages available
		  {

			  	String msgStr = ("<html><b>Some updated packages are available for your system!!!<br/>Please makes sure to <a href=\"PKG_RELEASE_NOTES_SITE\">review the release notes.</a></b><br/>" +
				"If you wish to upgrade, please click on the <b>Upgrade Packages</b> button in the Configuration tab. </html>").replace("PKG_RELEASE_NOTES_SITE", UDControlPoint.firstDevice.getReleaseNotesURL());

			  	URLOptionPane.showMessageDialog(GUISystem.getActiveFrame(), msgStr, "Warning", JOptionPane.WARNING_MESSAGE);
		  }
		  else if (action.equals("2")) // done, clear notice
		  {
			  if (isUpgrading)
			  {
				  JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), "<html><b>Packages have been upgraded successfully!!!</html>", "Warning", JOptionPane.WARNING_MESSAGE);
			  }
			  isUpgrading = false;
		  }
			}
		}.start();
	}
	
	/**
	 * the system configuration has changed
	 */
	public void onSystemConfigChanged(UDProxyDevice device, String action, XMLElement e)
	{
		boolean isBatteryBatchEvent = action.equals("6");
		if (action.equals("5")|| isBatteryBatchEvent)
		{
			if ( supportsBatchMode())
			{
			   try
			   {
  				 XMLElement statusElem = (XMLElement) e.getChildren().elementAt(0);
                   if ( statusElem.getTagName().equalsIgnoreCase("status"))
  				 {
  					 int mode = Integer.parseInt(statusElem.getContents());
  					 
  					 if ( isBatteryBatchEvent)
  					 {
  						batteryDeviceWriteModeFlag = mode == 1 ;
  						SwingUtilities.invokeLater( new Runnable() { public void run()
  						{
  							try
  							{
  								UDMenuSystem.menuSystem.refreshBatteryDeviceWriteMode(inBatteryDeviceWriteMode());
  							}
  							catch ( Exception e)
  							{
  								e.printStackTrace();
  							}
  						}});	
  						 
  						 tree.repaint();
  						 refreshMemberships(); 
  					 }
  					 else
  					 {
  					    batchModeFlag = mode == 1 ;
  					    SwingUtilities.invokeLater( new Runnable() { public void run()
  					    {
  					    	try
							{
  					    	UDMenuSystem.menuSystem.refreshBatchButton(inBatchMode());
							}
							catch ( Exception e)
							{
								e.printStackTrace();
							}
  					 }});						 
  				  }

  				 }
                   
			   } catch (Exception ex) {}
			}
		}
		else if (action.equalsIgnoreCase("0")|| action.equalsIgnoreCase("1"))
		{
			((SystemConfigurationView) allViews.get("I")).refreshClock();
		}
		else
		{
			((SystemConfigurationView) allViews.get("I")).refreshSysOptions();
		}
	}
	
	public boolean inBatchMode()
	{
		return batchModeFlag;
	}
	
	public boolean inBatteryDeviceWriteMode()
	{
		return batteryDeviceWriteModeFlag;
	}

	/**
	 * Selection from the tree changed, change the context
	 */
	public void valueChanged (TreeSelectionEvent e)
	{
		TreePath path = e.getNewLeadSelectionPath();

		if(path == null)
			return;

		if(!(path.getLastPathComponent() instanceof UDTreeNode))
			return;
		UDTreeNode node = (UDTreeNode) path.getLastPathComponent();
		TreePath[] paths = tree.getSelectionPaths();
		if( paths.length > 1)
		{
			for( TreePath p : paths)
			{
				UDTreeNode n = (UDTreeNode) p.getLastPathComponent();
				if( n == null)
				{
				}
			}
		}

		AbstractView next = node.getView();

		if (next == null)
			return;

		next.setSelectedNode(node);

		currentView = next;
		GUISystem.viewManager.show (viewPanel, currentView.getName());
		next.refreshView ();

		UDTreeNode tn = node;
		
		for (ITreeListener tcl : treeListeners)
			tcl.nodeSelected(tn);
	}
	public synchronized void onNewDevice(UDProxyDevice udd)
	{
		if (isAuthenticating) return;
		
		while ( isStarting )
		{
			try {Thread.sleep(100);} catch (InterruptedException e1) {e1.printStackTrace();}
			
		}
		if (sysMonitor == null)
		{
			sysMonitor = new SystemStatusMonitor(udd);
			sysMonitor.start();
		}
	
	}
	

	/**
	 * Recreate the tree view
	 */
	public void createTree (UDProxyDevice ourDevice)
	{
		if ( tree != null && GUISystem.udTab_MainSplitPane != null && tree.getScrollPane() != null )
			GUISystem.udTab_MainSplitPane.remove(tree.getScrollPane());

		makeTree(ourDevice, allViews.get("B"));
	}
	
	public UDTreeNode protocolValidateHoveredNode(UDTreeNodeBase draggedNode,UDTreeNode hoveredNode)
	{
		return hoveredNode;
	}
	
	/**
	 * Construct the tree control
	 *
	 * @param ourDevice
	 *                Device that is being rendered.
	 * @param rootView
	 *                Default view for the device.
	 */
	private void makeTree( UDProxyDevice ourDevice, AbstractView rootView)
	{
		@SuppressWarnings("serial")
		RootNode ourRootNode = new RootNode(
				ourDevice.getNetworkName() == null ? "Network" :ourDevice.getNetworkName(),  rootView);
		
		tree = new UDTree( ourRootNode)
		{
			@Override
			public UDTreeNode validateHoveredNode(UDTreeNodeBase draggedNode,UDTreeNode hoveredNode)
			{
				UDTreeNode h = protocolValidateHoveredNode(draggedNode, hoveredNode);
				
				if( h != null)
					h = super.validateHoveredNode(draggedNode, hoveredNode);
				return h;
			}
		};

		if ( productDrivers != null)
		{
			TreeCellRenderer renderer = getProductDriverTreeRenderer();
			 tree.setCellRenderer(renderer);
		}
		else
		{
		 TreeCellRenderer renderer = getTreeCellRenderer();
		 tree.setCellRenderer(renderer);
		}
		makeGUIForDevice (ourDevice);

		tree.addTreeSelectionListener (this);

		JScrollPane treeScrollPane =  tree.getScrollPane();
		tree.sort();

		treeScrollPane.setMinimumSize (GUISystem.MIN_VIEW_DIMENSIONS);

		GUISystem.udTab_MainSplitPane.setLeftComponent(treeScrollPane);
	}

	public void prepareViews(UDProxyDevice ourDevice)
	{
		if ( views_prepared) return;
			
		allViews = new Hashtable<String, AbstractView>();

		// Root Node
		AbstractView rootView = getRootView("B");
		allViews.put ("B", rootView);//root node
		
		groupView =  new U7GroupScenesView("H", false);
		

		if (groupView != null)
		{
		allViews.put ("H", groupView);//groups
		allViews.put( "J", groupView);//groups
		}


		// Device Views
		AbstractView deviceView = getRootDeviceView ("C", ourDevice);
		allViews.put ("C", deviceView);//root device node

		//location configuration view
		LocationConfigurationView locationCfg = getLocationConfigurationView("E", ourDevice);
		if ( locationCfg != null)
			allViews.put("E", locationCfg);

		final SystemConfigurationView scv = new SystemConfigurationView("I");
		allViews.put ("I", scv);
		
		U7GuiManager.createGlobalInstance(U7Global.inst() );
		
		U7GuiManager.mgr.addAllViews(allViews, ourDevice);
		
		UXTGui.createInstance();


		if ( ourDevice != null)
		{
			scv.addNotificationsTab();
		}

		if( ourDevice != null  && ourDevice.isIrEnabled())
		{
			irMap = new HashMap<Integer, IRCode>();
			
			scv.addIrTab();	
		}

		//Modules
		if ( ourDevice != null  && ourDevice.getProductInfo().getFeatures().size() > 0)
		{
			new UDModules().loadConfig();
		}

		if (ourDevice != null && ourDevice.getProductInfo().isELKSupported() && ourDevice.getProductInfo().isElkEnabled())
		{
			elkMainPanel = new UDElkMainPanel();
			GUISystem.insertTab("Elk  ", elkMainPanel, GUISystem.securityIcon, 2);
			scv.addElkTab();
		}

		if ( ourDevice != null && ourDevice.getProductInfo().hasElectricitySupport() || ourDevice.getProductInfo().isZigbeeSEPDeviceEnabled())
			if ( !ourDevice.getProductInfo().isPolEisy()) 
				scv.addElectricityTab();

		if ( ourDevice != null && ourDevice.getProductInfo().hasWeatherSupport())
			scv.addClimateTab();


		if ( ourDevice != null && ourDevice.getProductInfo().isWebModulesEnabled())
			scv.addNetModuleTab();


	    if ( ourDevice != null && ourDevice.getProductInfo().isGasMeterEnabled())
	    {
			scv.addGasMeterPanel();
		}	 

	    if ( ourDevice != null && ourDevice.getProductInfo().isPortalEnabled())
	    {
			scv.addPortalTab();
		}	    
	    
		final TriggerView nview = new TriggerView ("G", this);		
		if ( nview != null) allViews.put ("G", nview);

		if( ourDevice != null)
		{
			viewPanel.add (rootView, rootView.getName());
			Enumeration <AbstractView> enm = allViews.elements();

			while (enm.hasMoreElements())
			{
				AbstractView view =  enm.nextElement();
				if(view != rootView)viewPanel.add (view, view.getName());				
			    view.Start();
				
			}

		}

		if (nview != null)
		{
          GUISystem.udTabPane.addChangeListener(new ChangeListener()
           {
			public void stateChanged(ChangeEvent evt) {
				Component selComponent = GUISystem.udTabPane.getSelectedComponent();
				if ( elkMainPanel == selComponent){
					elkMainPanel.refresh();
				}
				else if (GUISystem.udTab_ConfigPanel == selComponent)
				{
	                    scv.refresh();
				}
				else if (GUISystem.udTab_ProgramsPanel == selComponent)
				{
					if (UDControlPoint.firstDevice.isIrEnabled())
					{
						SystemConfigurationView sc = (SystemConfigurationView) allViews.get("I");
					    if ( sc != null) sc.loadIrConfig();
					 
					}
					
					SwingUtilities.invokeLater( new Runnable() {  public void run() {
						nview.refresh();
					}});
				
				}
			}
        });
	}
			views_prepared = true;		
	}
	
 	
	private boolean views_prepared = false;
	
	private U7GroupScenesView groupView = null;


	/**
	 * Group Setup
	 */
	private synchronized void makeGUIForGroup (UDProxyDevice ourDevice, UDGroup ourGroup)
	{
		UDTreeNode gr = tree.getGroupNodes().get (ourGroup.address);
		if (gr == null) 
			gr = makeTreeForDevice (ourDevice, (UDTreeNode) tree.getRootNode(), ourGroup);

		Enumeration<UDProxyDevice> netDevices = ourGroup.deviceNodes.keys();

		while (netDevices.hasMoreElements())
		{
			UDProxyDevice device = netDevices.nextElement();

			if (device != ourDevice)
				continue;

			Set<String> nodesSet = ourGroup.deviceNodes.get(device);
			ArrayList<UDNode> sortedNodes = new ArrayList<UDNode>();
			for( String nodeAddress : nodesSet)
			{
				UDNode udNode = device.nodes.get(nodeAddress);
				if( udNode != null)
					sortedNodes.add(udNode);
			}
 
			for( UDNode udNode : sortedNodes)
			{
				makeTreeForDevice (device, gr, udNode);
			}

		}

	}

	private synchronized void makeGUIForFolders(UDProxyDevice ourDevice)
	{
		UDTreeNode rootNode = (UDTreeNode) tree.getRootNode();
		if(rootNode == null)
			return;

		AbstractView foldersView = allViews.get("C");
		Enumeration<UDFolder> folders = UDControlPoint.folders.elements();

		while (folders.hasMoreElements())
		{
			UDFolder newNode = folders.nextElement();
			FolderNode folderNode = new FolderNode (newNode.name, newNode.address, foldersView);
			tree.addObject(rootNode, folderNode);
		}

		folders = UDControlPoint.folders.elements();
		while (folders.hasMoreElements())
		{
			UDFolder currentFolder = folders.nextElement();
			if ( currentFolder.parentType ==  0)
				continue;

			FolderNode folderNode = tree.getFolderNode(ourDevice.uuid, currentFolder.address);
			if ( folderNode == null) return;

			if ( currentFolder.parentType == 3 )
			{
				// move it to the folder
				FolderNode parentFolderNode = (FolderNode) tree.getFolderNode(ourDevice.uuid, currentFolder.parent);
				if ( parentFolderNode != null && parentFolderNode != folderNode)
				{
					try
		            {
					  tree.removeNode(folderNode);
					  tree.addObject(parentFolderNode, folderNode);
		            }
					catch ( Exception e) { e.printStackTrace(); tree.addObject(folderNode);}
				}
			}
		}
	}
	
	public synchronized void makeGUIForDevice (UDProxyDevice ourDevice)
	{
		// Create Groups
		ArrayList<UDGroup> scenes = new ArrayList<UDGroup>();
		Enumeration<UDGroup> groupEnum = UDControlPoint.groups.elements();

		while (groupEnum.hasMoreElements())
		{
			UDGroup ourGroup =  groupEnum.nextElement();
			if ( ourGroup.isRootNode())
				makeGUIForGroup(ourDevice, ourGroup);
			else
				scenes.add(ourGroup);
			
		}

		makeGUIForFolders(ourDevice);

		Enumeration<UDNode> nodesEnum = ourDevice.nodes.elements();

		while (nodesEnum.hasMoreElements())
		{
			UDNode deviceNode = nodesEnum.nextElement();

			if(deviceNode.parent != null && deviceNode.parentType == 1 )
			{
				DeviceLocationNode linkerNode = tree.getDeviceLocationNode(ourDevice.uuid, deviceNode.parent);
				DeviceLocationNode dtn = tree.getDeviceLocationNode(ourDevice.uuid, deviceNode.address);
				if ( dtn != null && linkerNode != null)
				{
					tree.removeNode(dtn);
					tree.addObject(linkerNode, dtn);					
				}
			}
		}

		for(UDGroup scene:scenes)
		{
			makeGUIForGroup(ourDevice, scene);
		}


		Hashtable<String, FolderNode> folderNodes = tree.getFolderNodes();
		Enumeration<DeviceLocationNode> deviceLocationNodes = tree.getUniqueDeviceLocationNodes(ourDevice.uuid).elements();
		while( deviceLocationNodes.hasMoreElements())
		{
			DeviceLocationNode deviceNode = deviceLocationNodes.nextElement();
			UDNode udNode = ourDevice.getNode(deviceNode.id);
			if( udNode != null && udNode.parent != null)
			{
				if( udNode.parentType == 3)
				{
					FolderNode folderTreeNode = folderNodes.get(udNode.parent);
					if( folderTreeNode != null)
					{
						tree.removeNode(deviceNode);
						tree.addObject(folderTreeNode, deviceNode);
					}
				}
			}
		}

		Hashtable<String, GroupNode> groupNodes = tree.getGroupNodes();
		for(UDGroup scene:scenes)
		{
			GroupNode groupTreeNode = groupNodes.get(scene.address);
			if( groupTreeNode != null)
			{
				if( scene.parent != null && scene.parentType == 3)
				{
					FolderNode folderTreeNode = folderNodes.get(scene.parent);
					if( folderTreeNode != null)
					{
						tree.removeNode(groupTreeNode);
						tree.addObject(folderTreeNode, groupTreeNode);
					}
				}
			}
		}
	}

	public synchronized UDTreeNode makeTreeForDevice( UDProxyDevice device, UDTreeNode parent, UDNode node)
	{
		AbstractView view = null;

		view = U7GuiManager.mgr.getLocationView(node, device);
		UDTreeNode ourTreeNode;
		if (node instanceof UDGroup)
		{
			if ( view == null) view = allViews.get(node.isRootNode() ? "C" :"H" );
			ourTreeNode = new GroupNode(node.name, node.address, view);
			ourTreeNode.isRoot = node.isRootNode ();
			ourTreeNode.device = device;
					
		}
		else
		{
			if ( view == null) view = allViews.get("K"); 
			ourTreeNode = new DeviceLocationNode(node.name, node.address, null, device);
		}

		tree.addObject(parent, ourTreeNode );
		ourTreeNode.setView(view);

		if(!( node instanceof UDGroup)) {
			// Create Links and add to tree
			AbstractView configView = allViews.get("E");
			if(configView != null)
			{
				LocationConfigurationNode locationConfig = new LocationConfigurationNode("Configuration", node.address, configView, device);

				tree.addObject (ourTreeNode, locationConfig);
			}
		}

		return (ourTreeNode);
	}

	public void windowOpened(WindowEvent event)
	{
	}

	/**
	 * Catch the closing event from the window
	 *
	 * @param event
	 *                Event from the close event.
	 */
	public void windowClosing(WindowEvent event) 
	{ 
		isClosing = true;
		closeBrowser(false);
	}

	public void windowClosed(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowActivated(WindowEvent event)
	{
	}

	public void windowDeactivated(WindowEvent event)
	{
	}
	

	public void refreshMemberships()
	{
		UDTreeNode sel = (UDTreeNode) tree.getSelectedNode();
		if (sel == null)
			return;
		
		AbstractView view = sel.getView();
		if (view instanceof LocationView) ((LocationView)view).refreshMemberships();
	}

	public ArrayList<JMenuItem> getRestoreLinkMenuItems()
	{
		return null;
	}

	public ArrayList<JMenuItem> getReplaceableMenuItems()
	{
		UDTreeNode srcNode = (UDTreeNode) tree.getSelectedNode();
		UDNode udNode = null;
		try
		{
			udNode = srcNode.device.getNode(srcNode.id);
			if(udNode.type == null)
				return null;
		} catch (Exception e )
		{return null;}

		ArrayList<JMenuItem> menuItems = new ArrayList<JMenuItem>();
		Enumeration<UDProxyDevice> devices = UDControlPoint.devices.elements();
		while(devices.hasMoreElements())
		{
			UDProxyDevice device = devices.nextElement();
			Enumeration<UDNode>nodes = device.nodes.elements();
			while( nodes.hasMoreElements())
			{
				UDNode curNode = nodes.nextElement();
				if( curNode == udNode)
					continue;
				if(curNode.type == null)
					continue;
				if(curNode.type.equals(udNode.type))
				{
					StringBuffer itemText = new StringBuffer(curNode.name);
					itemText.append(" [");
					itemText.append(getDeviceDescription(curNode));
					itemText.append("]");
					JMenuItem item = new JMenuItem(itemText.toString());
					StringBuffer cmdText = new StringBuffer("RPN:");
					cmdText.append(curNode.address);
					cmdText.append('\u007f');
					cmdText.append(device);
					item.setActionCommand(cmdText.toString());
					menuItems.add(item);
				}
			}
		}
		return menuItems;
	}

	public void addFileMenuEntries(JMenu fileMenu)
	{

	}

	public ArrayList<JComponent> getOtherLinkMenuItems()
	{
		return null;
	}

	public boolean restoreLink(String restoreText, String address)
	{
		return false;
	}

	public boolean replaceNodeWith(String oldNodeText, String newNodeText)
	{
		return false;
	}

	public boolean errorOccured(int errorCode, String param, Object source)
	{

		if (isClosing)
			return false;

		if ( errorCode == 816)
			return false;
		
		if ( errorCode == 401)
			return false;

		int valid = 0;

		if ( errorCode == 501)
		{
			LastError error =  UDControlPoint.firstDevice.getLastError();
			if ( error != null)
			{
				StringBuffer sb = new StringBuffer("<html><center>");
				valid++;

				for (LastError.Error _ei : error.getErrors())
				{
					if ( _ei.code == 0 )
						continue;

					if ( productDrivers != null && productDrivers.overrideErrorMessage(_ei))
						continue;
					
					if ( valid > 1)
						sb.append("<hr><br>");
					valid++;

					if ( _ei.code == -200000)
					{
						if ( _ei.param1 != null)
						{
							String errStr = getErrorString(_ei.param1 );
							if ( errStr != null)
							{
								int idx = errStr.indexOf("<br>");
								if ( idx > 0)
								{
									String hdr = errStr.substring(0, idx);
									String str = errStr.substring(idx);
									sb.append("<b>").append(hdr).append("</b><font size=-1><br></font>");
									sb.append(str);
								}
								else
								{
									sb.append("<b>").append(errStr).append("</b>");
								}
							}
							sb.append("<br>");
							if ( _ei.param2 != null)
								sb.append("(").append( _ei.param2).append(")<br>");

							sb.append(String.format("<font color=\"red\">[%d/%s]</font>", _ei.code, _ei.param1));
						}
						else
							sb.append(Errors.getErrorMessage(501));
					}
					else
					{
						sb.append("<b>");
						String lastError = Errors.getLastError(_ei.code);
						if ( lastError != null)
						{
							sb.append(lastError);
						}

						if (_ei.param1 != null)
						{
							String errString = Errors.isSMTPError(_ei.code) ? Errors.getSMTPError(_ei.param1) :_ei.param1;
							if ( errString != null)
								sb.append(String.format("<br></b><font color=\"red\">[%s]</font>", errString));
						}
						else
							sb.append("</b>");
					}

					sb.append("<br><br>");
				}
				if (valid > 1)
				{
					sb.append("</b></center></html>");
					Errors.showError(sb.toString(), "Error", 0);
					valid = 0;
				}
				else 
				{
					valid = 1;
				}
				UDControlPoint.firstDevice.clearLastError();

				return valid == 0 ? false : true;
			}
		}
		if (errorCode == 902
				|| errorCode == 701
				|| errorCode == -1
				|| errorCode == -100
				|| errorCode == 404 )
			return false;
		if ( errorCode > 701 && errorCode < 800)
		{
			if ( source != null && source instanceof UDProxyDevice)
			{
				UDControlPoint.getInstance().offLine((UDProxyDevice)source);
				tree.repaint();
				refreshMemberships();
			}
		}

		return true;
	}

	public void addUDTreeListener(ITreeListener tcl)
	{
		treeListeners.add(tcl);
	}

	public void removeUDTreeListener(ITreeListener tcl)
	{
		treeListeners.remove(tcl);
	}

	/**
	 * Disable/enable feed main thread to wait....
	 * Used when setting/getting from ISY.
	 *
	 * @param enable flag to interrupt status feed thread when true and enable
	 * 			  it when false
	 */
	public static void setEnableStatusMonitor(boolean enable)
	{
		if ( sysMonitor == null)
			return;
		UDClientStatus.setStatusMonitorEnabled(enable);
	}

	public static boolean isStatusMonitorEnabled()
	{
		return UDClientStatus.isStatusMonitorEnabled();
	}
	/**
	 * Sets the modal status monitor.
	 *
	 * @param modal flag indicating that the system stays busy
	 * 				until this flag is unset.  Callers should ensure
	 * 				that this is properly set to false, especially when
	 *				receiving event from ISY.
	 */
	public static void setModalStatusMonitor( boolean modal)
	{
		if ( sysMonitor == null)
			return;
		sysMonitor.setModal(modal);
	}

	public static void stopActiveThreads()
	{
		UDControlPoint.stopActiveThreads();
	}

	//EXTENSIONS
	public static void requestSSLCertificate()
	{
		String certificateRequestURL = UD2Skin.getString("oem.sslrequest.url", null);
		
		if ( certificateRequestURL == null)
		  certificateRequestURL = UDControlPoint.firstDevice.getProductInfo().getSSLCertificateURL( );
		if ( certificateRequestURL == null)
			return;
		
		try
		{
			Runtime.getRuntime().exec(GUISystem.getExecCommand(certificateRequestURL));
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), certificateRequestURL);
		}
	}

	public static void rebootISY()
	{
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), NLS.REBOOTING, "Information", JOptionPane.INFORMATION_MESSAGE);
		UDDashboard.save(); // while the device can still take it: the reboot marks it off line
		UDControlPoint.firstDevice.reboot(null);
		UPnPClientApplet.closeBrowser(true);
	}

	public static boolean installSSLCertificate(String filename, boolean bDeleteAfterInstall  )
	{
		boolean bReboot = false;
		try {
			bReboot = new UDUpdaterUI().update(UDControlPoint.firstDevice, filename, "/CONF/UD.DCF");
			if ( bDeleteAfterInstall)
				new File(filename).delete();
			if ( !bReboot)
				Errors.showError(9000,"Please reinstall the certificate");
			else
				rebootISY();
	
		} catch (Exception e) 
		{
			e.printStackTrace();
			Errors.showError(9000, null);
			return false;
		}
	
	    return bReboot;	
	}

	public static boolean installSSLCertificate(String filename)
	{
		return installSSLCertificate(filename, false);
	}
	
	public static boolean installSSLCertificate()
	{
		boolean bReboot = false;
		File f = FileUtils.getFile(null, "Choose SSL Certificate File", 0);
		if ( f == null) return false;
		if (!f.getName().equalsIgnoreCase("UD.DCF"))
		{
			Errors.showError(9000, null);
			return bReboot;
		}
		
		bReboot = installSSLCertificate(f.getAbsolutePath());
	    return bReboot;	
	}
	
	public static void checkCertificate()
	{
		if (UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isDefaultCert())
		{
			final String[] options = {  "Disable Internet Access", "Request/Manage SSL Certificates", "Install SSL Certificate" };
			
			int ret = JOptionPane.showOptionDialog(GUISystem.getActiveFrame(), NLS.getCertificateWarningMessage(), "Security Warning", 
					 JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null, options, options[1]);
			if ( ret == 0)
			{
				UDControlPoint.firstDevice.internetAccess('&');
			}
			else if ( ret == 1)
			{
				requestSSLCertificate();
			}
			else if (ret == 2)
			{
				installSSLCertificate();
			}
		}
	}
	
	public static boolean isClosing()
	{
		return isClosing;
	}
	public static void setClosing(boolean cls)
	{
		isClosing = cls;
	}
	
	public static boolean isStarting()
	{
		return isStarting;
	}
	
	public static void setStarting(boolean starting)
	{
		isStarting = starting;
	}
	
	public static boolean isAuthenticating()
	{
		return isAuthenticating;
	}
	
	public static void setAuthenticating(boolean auth)
	{
		isAuthenticating  = auth;
		
		if( auth == true)
			GUISystem.setBusy(true);
		else
			GUISystem.setBusy(false);
	}
	
	public int getClimateUnitType()
	{
		SystemConfigurationView scv = (SystemConfigurationView) allViews.get("I");
		if ( scv == null) return -1; else return scv.getClimateUnitType();
	}
	
    public SystemConfigurationView getSystemConfigurationView()
    {
    	return (SystemConfigurationView)allViews.get("I");
    }
    
    public static void collapseAll()
    {
    	try
    	{
    	   if ( GUISystem.isProgramsTab() )
           {
		    client.getTriggerView().collapseAll();
           
           }
    	   else if ( GUISystem.isConfigurationTab())
    	   {
    		client.getSystemConfigurationView().collapseAll();
    	   }
           else
           {
   	       	tree.collapseAll();
           }
    	}
    	catch (Exception e)
    	{e.printStackTrace();}
    }
    
    public static void expandAll()
    {
     	try
    	{
    	   
           if ( GUISystem.isProgramsTab() )
           {
        	   client.getTriggerView().expandAll();
           }
    	   else if ( GUISystem.isConfigurationTab())
    	   {
    		client.getSystemConfigurationView().expandAll();
    	   }
           else
           {
   	       	tree.expandAll();
           }
    	}
    	catch (Exception e)
    	{e.printStackTrace();}
    }
    
	public void onFolderRemoved(UDProxyDevice device, String folderId)
	{
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> onFolderRemoved(device, folderId));
			return;
		}
		FolderNode folderNode = tree.getFolderNode(device.uuid, folderId);
		if( folderNode == null)
			return;
		UDTreeNode rootDeviceNode = tree.getRootDeviceNode(device);
		if( rootDeviceNode == null)
			return;
		tree.removeNode(folderNode);
		tree.nodeChanged(rootDeviceNode);
	}

	public void onFolderRenamed(UDProxyDevice device, UDFolder curFolder)
	{
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> onFolderRenamed(device, curFolder));
			return;
		}
		FolderNode folderNode = tree.getFolderNode(device.uuid, curFolder.address);
		if( folderNode == null)
			return;
		folderNode.name = curFolder.name;
		tree.nodeChanged(folderNode);
	}

	public void onNewFolder(UDProxyDevice device, UDFolder curFolder)
	{
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> onNewFolder(device, curFolder));
			return;
		}
		UDTreeNode rootNode = (UDTreeNode) tree.getRootNode();
		if( rootNode == null)
			return;
		AbstractView foldersView = allViews.get("C");
		FolderNode folderNode = new FolderNode(curFolder.name, curFolder.address, foldersView);
		UDTreeNode selectedNode = (UDTreeNode) tree.getSelectedNode();
		tree.addObject(rootNode, folderNode, true);
		if( selectedNode != null && selectedNode instanceof FolderNode)
		{
			UDControlPoint.firstDevice.setParent(folderNode.id, 3, selectedNode.id, 3);
		}
	}

    public static void newFolder()
    {
    	try
    	{
    	   if ( GUISystem.isProgramsTab() )
           {
		     client.getTriggerView().newFolder();	   
           }
    	   else if ( GUISystem.isConfigurationTab())
    	   {
    		 client.getSystemConfigurationView().newFolder();
    	   }
           else
           {
        	   String msg = "<html><b>This option is not available on ISY_26</b></html>";
        	   if ( ! UDControlPoint.firstDevice.getProductInfo().isISY26() )
   		           ((UDTreeNode) tree.getRootNode()).doAction("NEW_FOLDER", null);
        	   else
        	   {
        		   JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), msg );
        	   }
           }
    	}
    	catch (Exception e)
    	{e.printStackTrace();}
    }

    public static UDEventViewer getEventViewer()
	{
		if(eventViewer == null)
		{
			eventViewer = new UDEventViewer();
		}
		return eventViewer;
	}
    
	public static void main(final Class launcherClass, final Class appClass, final String[] args)
	{
		main(launcherClass, appClass, args, true);
	}
	
	/**
	 * Launch the finder as standalone app. 
	 *
	 * @param launcherClass the launcher class
	 * @param appClass      the new application class
	 * @param args          the args
	 *
	 *  @param showFinder   should the finder show
	 *  
	 */
   
	public static void main(final Class launcherClass, final Class appClass, final String[] args, final boolean showFinder)
	{

		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					if ( args.length == 0 || args.length == 2)
					{
						System.err.println("usage: application device_type [uuid urlbase]");
						System.exit(1);
					}
					
					new UD2ThemeManager();
					
					GUISystem.createIcons();
					isApplet = false;

					UDFinder udf = UDFinder.getInstance("IoX Finder", GUISystem.rootIcon);
					udf.setModal(false);
					udf.getContentPane().setBackground(GUISystem.BACKGROUND_COLOR);
					
					if ( launcherClass == null)
						udf.setLauncherClass(UDIDefaultLauncher.class);
					else
						udf.setLauncherClass(launcherClass);
					
					udf.setAppClass( appClass );
					
					String deviceType = args[0];

					String uuid = null;
					String urlbase = null;
					if ( args.length == 3 )
					{
						uuid = args[1];
						urlbase = args[2];
						udf.start(deviceType, uuid, urlbase);
					}
					else
					{
						udf.start(deviceType);
					}
					
					udf.setVisible(showFinder);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					try {Thread.sleep(30000);}
					catch (Exception ex){}
				}
			}
		});

	}

}
