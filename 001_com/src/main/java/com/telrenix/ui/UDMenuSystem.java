/*
 * Builds and drives the console's main Swing menu bar, which is two stacked bars: an upper one
 * with File and, after the first activation, the link, driver, node server, OpenADR, Tools and
 * Help menus, and a lower toolbar of buttons. The menus are filled lazily: each one registers this
 * object as its MenuListener, and menuSelected clears and refills it every time it opens, so items
 * follow the current device and client state. Every item and button carries an action command
 * string that actionPerformed hands to performAction on a new thread, where a chain of string
 * tests dispatches to the tree, the client, the devices or a dialog. The call order is: the
 * constructor (File menu plus the fixed buttons), then initialize (buttons that depend on client
 * capabilities), then setActivated(true), which builds the other menus once. Static helpers reach
 * the live instance through the static menuSystem field, which the constructor sets and Stop
 * clears.
 */
package com.telrenix.ui;

import com.telrenix.autoupdate.UDAutoUpdate;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.UDUtil;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.dashboard.UDDashboard;
import com.telrenix.device.model.FileSystemStat;
import com.telrenix.device.model.ISYConfig;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.ui.autoupdate.UDUpdaterUI;
import com.telrenix.ui.dialogs.URLOptionPane;
import com.telrenix.ui.driver.UDProductDrivers;
import com.telrenix.ui.report.ErrorGenerator;
import com.telrenix.ui.report.ReportGenerator;
import com.telrenix.ui.report.ReportGeneratorStatus;
import com.telrenix.ui.security.UserCredentialOperations;
import com.telrenix.ui.sysconfig.SystemConfiguration;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.uxt.UXTGui;
import com.telrenix.ui.widgets.MenuScroller;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UDMenuSystem extends JMenuBar implements MenuListener, ActionListener {
    
    private static final long serialVersionUID = 5156543292764415374L;
    private JMenu fileMenu = null;
    private JMenu helpMenu = null;
    private JMenu toolsMenu = null;
    private JMenu linkMenu = null;

    private JMenuItem logon = null;
    private JMenuItem exit =  null;
    private JMenuItem reboot = null;
    
    private JButton newNodeButton = null;
    
    /**
     * Set by the constructor and cleared by Stop. Static helpers use it as the ActionListener for
     * items they create and as the target of setActivated, which does nothing while it is null.
     */
    public static UDMenuSystem menuSystem = null;
    /**
     * Upper row that holds the JMenus; the outer bar itself only lays out this row above toolbarp.
     */
    private JMenuBar menup = null;
    
    /**
     * Lower row of buttons, toggles and spacer labels; setActivated enables or disables every
     * button and toggle in it together.
     */
    private JMenuBar toolbarp = new JMenuBar();
    /**
     * Created only when the client supports both link management and device discovery;
     * setIsLinking swaps its icon, tooltip and command between the start and finish states.
     */
    private JButton link = null;
    
    /**
     * Set by addRebootItem; only takes effect the next time the File menu is rebuilt.
     */
    private boolean reboot_enabled = false;
    
    /**
     * Last value given to setActivated; menuSelected combines it with the device status to decide
     * whether File items are enabled.
     */
    private static boolean allFileMenuItemsActive = true;
    
    private JToggleButton batchButton = null;
    private JToggleButton batteryButton = null;
    /**
     * -1 means the mode is not known, so the File menu shows no toggle item for it; 0 and 1 mean
     * off and on, as recorded by refreshBatteryDeviceWriteMode and refreshBatchButton.
     */
    private int batteryDeviceWriteMode = -1;
    private int batchMode = -1;
    /**
     * Guards buildMenuBars so that the later menus are added to the bar only once, however often
     * activation repeats.
     */
    private boolean menuBarsBuilt = false;
    /**
     * Menus supplied by the product drivers; when non-null, menuSelected treats any other JMenu
     * source as one of them.
     */
    Vector<JMenu> deviceSubMenus;
    
    public UDMenuSystem() {
	this.setLayout(new BorderLayout());
	menup = new JMenuBar();
	// createIcons runs before makeFileMenu and initToolBar, which read icons from GUISystem.
	GUISystem.initComponent(toolbarp);
	GUISystem.createIcons();
	
	makeFileMenu();
	initToolBar();
	
	menup.add(fileMenu);
	add(menup, BorderLayout.NORTH);
	add(toolbarp, BorderLayout.SOUTH);
	menuSystem = this;	
    }
    
    /**
     * Appends the capability-dependent buttons, so it must run after UPnPClientApplet.client is
     * usable; each call appends another full set of buttons.
     */
    public void initialize() {finishToolBar();}
    
    /**
     * synchronized, like makeFileSubMenu, so a rebuild of File cannot interleave with the one-time
     * build of the other menus.
     */
    public synchronized void buildMenuBars() {
	if (menuBarsBuilt) return;
	menuBarsBuilt = true;
	makeDeviceMenu();
	makeToolsMenu();	
	makeHelpMenu();
	
	if (UPnPClientApplet.client.productDrivers != null) {
	    deviceSubMenus = UPnPClientApplet.client.productDrivers.createDeviceMenus();
	}
	// The link menu is filled before its item count is tested below, so an empty link menu is left
	// off the bar instead of appearing as a blank heading.
	makeDeviceSubMenu();
	
	int index = 0;
	// One slot each for the link menu, node server menu, OpenADR, Tools and Help, plus one per
	// driver menu. With 2 driver menus the array has 7 slots; with no link or node server menu,
	// slots 0 and 1 hold the driver menus, 2 OpenADR, 3 Tools, 4 Help, and slots 5 and 6 stay
	// null.
	JMenu submenus[] = new JMenu[5+(deviceSubMenus==null?0:deviceSubMenus.size())];
	if (linkMenu != null && linkMenu.getMenuComponentCount() > 0) {
	    submenus[index++] = linkMenu;
	}
	
	if (deviceSubMenus != null) {
	    for (JMenu m : deviceSubMenus) {
		// Registering this listener makes menuSelected ask UDProductDrivers to refresh the driver
		// menu each time it opens.
		m.addMenuListener(this);
		submenus[index++] = m;
	    }
	}
	
	// The node server menu is added only when the UXT GUI exists and the first device reports UXT
	// support.
	if (UXTGui.uxtGui != null && UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isUXTSupported()) {
	    submenus[index++] = UXTGui.uxtGui.nodeServerMenu.getTopLevelMenu();
	}
	
	JMenu openadrMenu = new JMenu("OpenADR");
	JMenuItem openADRMenuItem = new JMenuItem("OpenADR Dashboard");
	openADRMenuItem.setIcon(GUISystem.getMenuIcon(GUISystem.openADR));	
	openadrMenu.add(openADRMenuItem);
	openADRMenuItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		openOADRDb();
	    }
	});
	submenus[index++] = openadrMenu;

	submenus[index++] = toolsMenu;
	submenus[index++] = helpMenu;
	// Array order is the left-to-right order on the bar; unused null slots are skipped.
	for (JMenu menu : submenus) {
	    if (menu != null) {
		menup.add(menu);	    
	    }
	}
    }
    
    
    /**
     * Adds a "Restore Link" submenu titled with the selected tree node's name; a null list from
     * the client adds nothing. Items are wired to menuSystem, so their commands go through
     * performAction.
     */
    public static void addRestoreLinkMenuItems(JComponent menu) {
	ArrayList<JMenuItem> menuItems = UPnPClientApplet.client.getRestoreLinkMenuItems();
	
	if (menuItems == null) return;
	JMenu linkItem = new JMenu(String.format("Restore Link between %s and Controller", 
		UPnPClientApplet.tree.getSelectedNode().name));
	linkItem.setIcon(GUISystem.restoreIcon);
	menu.add(linkItem);
	
	for (int i = 0; i<menuItems.size(); i++) {
	    JMenuItem menuItem =  menuItems.get(i);
	    linkItem.add(menuItem);
	    menuItem.addActionListener(menuSystem);
	}
    }

  
    
    /**
     * Same pattern as addRestoreLinkMenuItems for replacement targets, with the submenu wrapped by
     * MenuScroller so a long list can be scrolled. The title reads "Replace <node> with ".
     */
    public static void addReplaceableMenuItems(JComponent menu) {
	ArrayList<JMenuItem> menuItems = UPnPClientApplet.client.getReplaceableMenuItems();
	
	if (menuItems == null) return;
	StringBuffer name = new StringBuffer("Replace");
	name.append(" ");
	name.append(UPnPClientApplet.tree.getSelectedNode().name);
	name.append(" ");
	name.append("With".toLowerCase());
	name.append(" ");
	JMenu linkItem = new JMenu(name.toString());
	linkItem.setIcon(GUISystem.replaceIcon);
	menu.add(linkItem);
	
	for (int i = 0; i<menuItems.size(); i++) {
	    JMenuItem menuItem =  menuItems.get(i);
	    linkItem.add(menuItem);
	    menuItem.addActionListener(menuSystem);
	}
	MenuScroller.setScrollerFor(linkItem, 10, 500, 0, 0);
    }

    /**
     * Unlike the two helpers above, it attaches no listeners here; only JMenuItem entries get the
     * foreground colour, and other components such as separators are added unchanged. A null or
     * empty list adds nothing.
     */
    public static void addOtherLinkMenuItems(JComponent menu){
        ArrayList<JComponent> menuItems = UPnPClientApplet.client.getOtherLinkMenuItems();

        if(menuItems == null || menuItems.size() == 0)
             return;
        for(int i = 0; i<menuItems.size(); i++)
        {
              if(menuItems.get(i) instanceof JMenuItem) {
                  menuItems.get(i).setForeground(GUISystem.FOREGROUND_COLOR);
              }
              menu.add(menuItems.get(i));
        }        
    }

    /**
     * Shared by the OpenADR menu item and the toolbar button; the dashboard is fetched with the
     * current OpenADR state from the events handler and made visible.
     */
    private static void openOADRDb() {
	UDDashboard dashboard = UDDashboard.getInstance(UPnPClientApplet.sysEventsHandler.getOpenADRState());
	dashboard.setVisible(true);
    }

    /**
     * Adds the buttons that depend on nothing: expand all ("E"), collapse all ("C"), sort ("S")
     * and new folder ("NEW_FOLDER"). The one-space labels act as gaps between groups.
     */
    private void initToolBar() {
	JButton jb = new JButton();
	jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/e_all.gif"));
	jb.setToolTipText("Expand All");
	jb.addActionListener(this);
	jb.setActionCommand("E");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	toolbarp.add(jb);
			
	jb = new JButton();
	jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/c_all.gif"));
	jb.setToolTipText("Collapse All");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jb.addActionListener(this);
	jb.setActionCommand("C");
	toolbarp.add(jb);
	
	jb = new JButton();
	jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/sort.gif"));
	jb.setToolTipText("Sort");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jb.addActionListener(this);
	jb.setActionCommand("S");
	toolbarp.add(jb);
		
	toolbarp.add(new JLabel(" "));
	
	jb = new JButton();
	// The New Folder button borrows the open-folder icon of a default tree cell renderer.
	Icon icon = (new DefaultTreeCellRenderer()).getOpenIcon();
	jb.setIcon(icon);
	jb.setToolTipText("New Folder");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jb.setActionCommand("NEW_FOLDER");
	jb.addActionListener(this);
	toolbarp.add(jb);	
	toolbarp.add(new JLabel(" "));
    }
    
    /**
     * Each optional button is added only when the client reports the matching capability. The
     * batch and battery toggles are always added but start hidden, and they stay hidden unless the
     * refresh calls at the end make them visible.
     */
    private void finishToolBar() {
	@SuppressWarnings("unused")
	JButton jb = new JButton();
	
	if (UPnPClientApplet.client.supportsGroups()) {
	    jb = new JButton();
	    jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/group.gif"));
	    jb.setToolTipText("New Scene");
	    jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	    jb.setActionCommand("ANG");
	    jb.addActionListener(this);
	    toolbarp.add(jb);
	} 
	
	if (UPnPClientApplet.client.supportsLinkByDeviceAddress()) {
	    // new node
	    jb = newNodeButton = new JButton();
	    jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/client/ui/location.gif"));
	    jb.setToolTipText(NLS.getNewNodeLabel(UPnPClientApplet.client.getNodeLabel()));
	    jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	    jb.setActionCommand("ANN:");
	    jb.addActionListener(this);
	    toolbarp.add(jb);
	}
	
	// Link button
	if (UPnPClientApplet.client.supportsLinkManagement() && UPnPClientApplet.client.supportsDeviceDiscovery()) {
	    link = jb = new JButton();
	    jb.setIcon(GUISystem.getImageIconFromResource(this,"/com/telrenix/resources/images/ok.gif"));
	    jb.setToolTipText("Start Linking");
	    jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	    jb.addActionListener(this);
	    jb.setActionCommand("LNKB");
	    toolbarp.add(jb);
	}
	toolbarp.add(new JLabel(" "));
	
	jb = new JButton();
	jb.setIcon(GUISystem.getMenuIcon(GUISystem.openADR));
	jb.setToolTipText("OpenADR");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);		
	jb.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		openOADRDb();
	    }
	});
	toolbarp.add(jb);				
	toolbarp.add(new JLabel(" "));
		
	jb = new JButton();
	jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/chart.jpg"));
	jb.setToolTipText("Trend (Chart)");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jb.addActionListener(this);
	jb.setActionCommand("H");
	toolbarp.add(jb);
	toolbarp.add(new JLabel(" "));
	
	jb = new JButton();
	jb.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/eventViewer.png"));
	jb.setBackground(Color.YELLOW);
	jb.setToolTipText("Open the Event Viewer");
	jb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jb.addActionListener(this);
	jb.setActionCommand("EVTV");
	toolbarp.add(jb);
	toolbarp.add(new JLabel(" "));
	
	// The toggles have no icon yet; refreshBatchButton and refreshBatteryDeviceWriteMode set icon,
	// tooltip and selection.
	JToggleButton jtb = new JToggleButton();
	jtb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jtb.addActionListener(this);
	jtb.setActionCommand("BATCH");
	jtb.setVisible(false);
	toolbarp.add(jtb);
	batchButton = jtb;
	
	jtb = new JToggleButton();
	jtb.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
	jtb.addActionListener(this);
	jtb.setActionCommand("BDWM");
	jtb.setVisible(false);
	toolbarp.add(jtb);
	batteryButton = jtb;
	
	// Without batch support both modes stay -1, so makeFileSubMenu adds neither toggle item.
	if (UPnPClientApplet.client.supportsBatchMode()) {
	    refreshBatchButton(UPnPClientApplet.client.inBatchMode());
	    refreshBatteryDeviceWriteMode(UPnPClientApplet.client.inBatteryDeviceWriteMode());
	}
    }
    
    /**
     * Only the empty heading is created here; makeHelpSubMenu fills it each time the menu opens.
     */
    private void makeHelpMenu() {
	helpMenu = new JMenu("Help");
	helpMenu.addMenuListener(this);
	helpMenu.setMnemonic(KeyEvent.VK_H);
    }
    
    private void makeHelpSubMenu() {
	// Clearing first keeps repeated openings from stacking duplicate items.
	helpMenu.removeAll();
	
	JMenuItem item = new JMenuItem("About");
	item.setIcon(GUISystem.aboutIcon);
	item.setActionCommand("ABT");
	item.setMnemonic(KeyEvent.VK_A);
	item.addActionListener(this);
	helpMenu.add(item);
	
	item = new JMenuItem(UPnPClientApplet.client.getDriverString("UDI Wiki (Help Contents)"));
	item.setIcon(GUISystem.helpIcon);
	item.setActionCommand("WIKI");
	item.setMnemonic(KeyEvent.VK_W);
	item.addActionListener(this);
	helpMenu.add(item);

	
	item = new JMenuItem(UPnPClientApplet.client.getDriverString("UDI Forum"));
	item.setActionCommand("FORUM");
	item.setMnemonic(KeyEvent.VK_F);
	item.addActionListener(this);
	helpMenu.add(item);
	
	helpMenu.add(new JSeparator());
	item = new JMenuItem("Manage Modules");
	item.setIcon(GUISystem.modulesIcon);
	item.setActionCommand("MANAGE_MODS");
	item.setMnemonic(KeyEvent.VK_M);
	item.addActionListener(this);
	helpMenu.add(item);
	
	// Purchase Modules appears only when a first device exists, isPolEisy() is false and the
	// device's isIsy99() is true.
	if(UDControlPoint.firstDevice != null && !isPolEisy() && UDControlPoint.firstDevice.isIsy99()) {
	    item = new JMenuItem("Purchase Modules");
	    item.setIcon(GUISystem.purchaseModulesIcon);
	    item.setMnemonic(KeyEvent.VK_P);
	    item.setActionCommand("MODULES");
	    item.addActionListener(this);
	    helpMenu.add(item);
	}
	
	if(!isPolEisy()) {
	helpMenu.add(new JSeparator());
	item = new JMenuItem("Request/Manage SSL Certificates");
	item.setIcon(GUISystem.securityIcon);	
	helpMenu.add(item);
	item.addActionListener(this);
	item.setActionCommand("REQSSL");
	}

	// One group of items per known device. The commands "FUM:"+uuid and "FUA:"+uuid let
	// performAction look the device up again in UDControlPoint.devices.
	Enumeration<?> e = UDControlPoint.devices.elements();
	helpMenu.add(new JSeparator());
	while (e.hasMoreElements()) {
	    UDProxyDevice d = (UDProxyDevice)e.nextElement();
	    if(!isPolEisy()) {
		StringBuffer name = new StringBuffer("Manually Upgrade"); 
		name.append(" ");
		name.append(d.getFriendlyName());
		item = new JMenuItem(name.toString());
		item.setIcon(GUISystem.firmUpgradeIcon);
		StringBuffer upgradeCommand = new StringBuffer("FUM:");
		upgradeCommand.append(d.uuid);
		item.setActionCommand(upgradeCommand.toString());
		item.addActionListener(this);
		helpMenu.add(item);
	    }
	    
	    // The automatic upgrade item appears only after checkForAutomaticUpdates has stored a
	    // non-null update code on the device; its label shows that code's version number.
	    if(d.getAutoUpdateCode() != null) {
		StringBuffer name = new StringBuffer("Automatically Upgrade"); 
		name.append(" ");
		name.append(d.getFriendlyName());
		name.append(" ");
		name.append("To".toLowerCase());
		name.append(" ");
		name.append(d.getAutoUpdateCode().versionNumber.toString());
		item = new JMenuItem(name.toString());
		item.setIcon(GUISystem.firmUpgradeIcon);
		StringBuffer upgradeCommand = new StringBuffer("FUA:");
		upgradeCommand.append(d.uuid);
		item.setActionCommand(upgradeCommand.toString());
		item.addActionListener(this);
		helpMenu.add(item);
	    }
	}
    }
    
    /**
     * Rebuilt on every opening. The log items read ReportGeneratorStatus.isRunning() at that
     * moment, so while a report is being generated they are disabled and another cannot be started
     * from this menu.
     */
    private void makeToolsSubMenu() {
	// Counts the optional Topology and Floor Plan items so the separator after them is added only
	// when at least one of them is shown.
	int separatorsNeeded = 0;
	toolsMenu.removeAll();
	JMenuItem item = new JMenuItem("Trend (Chart)");
	item.setActionCommand("H");
	item.addActionListener(this);
	item.setEnabled(!ReportGeneratorStatus.isRunning());
	item.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/chart.jpg"));
	item.setMnemonic(KeyEvent.VK_T);	
	toolsMenu.add(item);
	
	toolsMenu.add(new JSeparator());
	
	item = new JMenuItem("Log");
	item.setIcon(GUISystem.logIcon);	
	item.setActionCommand("LH");
	item.addActionListener(this);
	item.setEnabled(!ReportGeneratorStatus.isRunning());
	item.setMnemonic(KeyEvent.VK_L);	
	toolsMenu.add(item);
	
	item = new JMenuItem("Clear Log");
	item.setIcon(GUISystem.logClearIcon);
	item.setActionCommand("RH");
	item.addActionListener(this);
	item.setEnabled(!ReportGeneratorStatus.isRunning());
	toolsMenu.add(item);
		
	item = new JMenuItem("Error Log");
	item.setIcon(GUISystem.errorLogIcon);
	item.setActionCommand("ERROR_LOG");
	item.addActionListener(this);
	item.setMnemonic(KeyEvent.VK_E);	
	item.setEnabled(!ReportGeneratorStatus.isRunning());
	toolsMenu.add(item);
	
	item = new JMenuItem("Clear Error Log");
	item.setIcon(GUISystem.errorLogClearIcon);
	item.setActionCommand("RESET_ERROR_LOG");
	item.addActionListener(this);
	item.setEnabled(!ReportGeneratorStatus.isRunning());
	toolsMenu.add(item);

	toolsMenu.add(new JSeparator());
	
	if (UPnPClientApplet.client.supportsTopology()) {
	    separatorsNeeded++;
	    item = new JMenuItem("Generate Topology");
	    item.setIcon(GUISystem.topologyIcon);
	    item.setActionCommand("TOPOL");
	    item.addActionListener(this);
	    item.setMnemonic(KeyEvent.VK_G);
	    toolsMenu.add(item);
	}
	if (UPnPClientApplet.client.supportsFloorPlan()) {
	    separatorsNeeded++;
	    item = new JMenuItem("Floor Plan");
	    item.setActionCommand("FLPL");
	    item.addActionListener(this);
	    item.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/floorplan.gif"));
	    toolsMenu.add(item);
	}
	if(separatorsNeeded != 0)
	    toolsMenu.add(new JSeparator());
	
	
	JMenu m = new JMenu("Diagnostics");
	m.setIcon(GUISystem.diagnostics);
	toolsMenu.add(m);

	item = new JMenuItem("Event Viewer");
	item.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/eventViewer.png"));
	item.setActionCommand("EVTV");
	item.addActionListener(this);
	m.add(item);
	
	item = new JMenuItem("System Status");
	item.setActionCommand("FSST");
	item.addActionListener(this);
	m.add(item);
	
	JMenu mm = createDebugLevelMenu();
	toolsMenu.add(mm);
	
	// The client appends its own Tools items last, and it receives the toolbar too.
	UPnPClientApplet.client.addAddtionalToolMenus(toolsMenu,toolbarp);
    }

    @SuppressWarnings("rawtypes")
    private JMenu createDebugLevelMenu() {
	class act {
	    public void setLevel(String s) {
		int level = Integer.parseInt(s);
		int moduleIndex = level / 1000;
		int lev = level % 1000;
		switch (moduleIndex) {
		case 0 :
		    UDDebugLevel.debug_SubscriptionLevel = lev;
		}
	    }

	    /**
	     * Only module 0 is mapped; any other index returns -1, which matches no level item, so
	     * none gets the marker icon.
	     */
	    public int getLevel(int moduleIndex) {
		switch (moduleIndex) {
		case 0 :
		    return UDDebugLevel.debug_SubscriptionLevel;
		}
		return -1;		
	    }
	}
	final act a = new act();
	
	ActionListener al = new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		a.setLevel(arg0.getActionCommand());		
	    }
	};
	
	JMenu m = new JMenu("Debug");
	String modules[] = new String[] { "Subscription" }; 
	for (int i=0; i<modules.length; i++) {
	    JMenu mm = new JMenu("Subscription");
	    String levels[] = new String[] { "Off", "Error Only", "Info", "Detail" }; 
	    // The current level is read when the menu is built, and Tools rebuilds this submenu on
	    // every opening, so the marker follows the latest choice.
	    int currLevel = a.getLevel(i);
	    
	    for (int j=0; j<levels.length; j++) {
		JMenuItem item = new JMenuItem(levels[j]);
		item.setActionCommand(""+(i*1000 + j));
		item.addActionListener(al);
		if (currLevel == j) {
		    item.setIcon(GUISystem.enabledIcon);
		}
		mm.add(item);		
	    }
	    m.add(mm);
	}
	return m;
    }
    
    private void makeDeviceSubMenu() {
	// linkMenu is null when the client has no device linking menu.
	if (linkMenu == null) {
	    return;
	}
	linkMenu.removeAll();
	
	// A true return means the client filled the menu itself, and the default items below are
	// skipped.
	if (UPnPClientApplet.client.addDeviceMenuItems(linkMenu, this)) {
	    return;
	}

	JMenuItem item = null;
	// While any device is in discovery mode, the menu shows only Finish Linking.
	if (getDeviceInDiscovery() != null) {
	    item = new JMenuItem("Finish Linking");
	    item.setActionCommand("ULNKB");
	    item.addActionListener(this);
	    item.setMnemonic(KeyEvent.VK_S);
	    linkMenu.add(item);
			
	} else {
	    if (UPnPClientApplet.client.supportsDeviceDiscovery()) {
		item = new JMenuItem("Start Linking");
		item.setActionCommand("LNKB");
		item.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/ok.gif"));
		item.addActionListener(this);
		item.setMnemonic(KeyEvent.VK_L);
		linkMenu.add(item);
		
		linkMenu.add(new JSeparator());
	    }
		
	    // Client-supplied entries sit between Start Linking and the node and scene items.
	    addOtherLinkMenuItems(linkMenu);

	    linkMenu.add(new JSeparator());			
	    
	    if (UPnPClientApplet.client.supportsManualNodeAddition()) {
		item = new JMenuItem(NLS.getNewNodeLabel(UPnPClientApplet.client.getNodeLabel()));
		item.setActionCommand("ANN:");
		item.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/client/ui/location.gif"));
		item.addActionListener(this);
		item.setMnemonic(KeyEvent.VK_D);
		linkMenu.add(item);
	    }
	    
	    item = new JMenuItem("New Scene");
	    item.setActionCommand("ANG");
	    item.addActionListener(this);
	    item.setIcon(GUISystem.getImageIconFromResource(this, "/com/telrenix/resources/images/group.gif"));
	    item.setMnemonic(KeyEvent.VK_S);
	    linkMenu.add(item);
	}
    }
    
    private void makeToolsMenu() {
	toolsMenu = new JMenu("Tools");
	toolsMenu.addMenuListener(this);
	toolsMenu.setMnemonic(KeyEvent.VK_T);
    }
    
    private void makeDeviceMenu()  {
	// If unsupported, linkMenu stays null, which buildMenuBars, makeDeviceSubMenu and menuSelected
	// all allow for.
	if (UPnPClientApplet.client.supportsDeviceLinkingMenu()) {
	    linkMenu = new JMenu(UPnPClientApplet.client.getDeviceLinkingMenuName());
	    linkMenu.addMenuListener(this);
	    linkMenu.setMnemonic(KeyEvent.VK_L);
	}
    }
    
    /**
     * Returns false when no device has been found yet.
     */
    private boolean isPolEisy() {
	UDProxyDevice device = UDControlPoint.firstDevice;
	if(device == null) return false;
	
	return device.getProductInfo().isPolEisy();
    }
    
    /**
     * Rebuilt each time File opens and on updateFileMenu; refresh methods only clear it and leave
     * the rebuild to the next opening.
     */
    private synchronized void makeFileSubMenu() { 
	fileMenu.removeAll();
		
	logon.setActionCommand("LG");
	// The same logon item is reused across rebuilds, so the listener is removed before being added
	// again to keep it registered exactly once.
	logon.removeActionListener(this);
	logon.addActionListener(this);
	logon.setMnemonic(KeyEvent.VK_L);
	fileMenu.add(logon);
	
	JMenu suMenu = new JMenu("Set Userid/Password");        

	// Ten credential slots: index 0 is labelled Admin User, 1 to 9 User 1 to User 9, with commands
	// SUP_0 to SUP_9 that performAction parses back to the index.
	for(int i=0; i<10; i++)
	{
		JMenuItem item = null;
		if(i==0)
			item = new JMenuItem("Admin User");
		else 
			item = new JMenuItem("User "+String.valueOf(i));

		item.setIcon(GUISystem.credentialsIcon);
		item.setActionCommand("SUP_"+String.valueOf(i));    
		item.setMnemonic(KeyEvent.VK_S);
		item.addActionListener(this);
		suMenu.add(item);
		
		if(i==0)
			suMenu.add(new JSeparator());
	}
	
	fileMenu.add(suMenu);


	fileMenu.add(new JSeparator());
	
	if(UPnPClientApplet.client.isInitialized()) {
	    JMenuItem item = new JMenuItem(UPnPClientApplet.client.getDriverString("Refresh Device Status"));
	    item.setIcon(GUISystem.refreshIcon);
	    item.addActionListener(this);
	    item.setMnemonic(KeyEvent.VK_E);
	    item.setActionCommand("REFRESH_DEVICE_STATUS");
	    fileMenu.add(item);
	    
	    fileMenu.add(new JSeparator());
	}
	
	JMenuItem item = new JMenuItem(UPnPClientApplet.client.getDriverString(NLS.SAVE_SYS_CONFIGURATION_MENU_LABEL));
	item.setIcon(GUISystem.downloadIcon);
	item.addActionListener(this);
	item.setMnemonic(KeyEvent.VK_B);
	item.setActionCommand("SCNF");
	fileMenu.add(item);

	item = new JMenuItem(UPnPClientApplet.client.getDriverString(NLS.LOAD_SYS_CONFIGURATION_MENU_LABEL));
	item.setIcon(GUISystem.uploadIcon);
	item.setMnemonic(KeyEvent.VK_R);
	item.addActionListener(this);
	item.setActionCommand("REST_CONF");
	fileMenu.add(item);
	
	if(UPnPClientApplet.client.supportsRestoreDevices()) {
	    JMenuItem item1 = new JMenuItem("Restore Devices");
	    item1.addActionListener(this);
	    item1.setIcon(GUISystem.restoreIcon);
	    item1.setActionCommand("REST_DEVICES");
	    fileMenu.add(item1);
	    
	    if(UPnPClientApplet.client.getCommunicationsDeviceName() != null) {
		fileMenu.add(new JSeparator());
		item1 = new JMenuItem("Restore "+UPnPClientApplet.client.getCommunicationsDeviceName());
		item1.addActionListener(this);
		item1.setActionCommand("RPLMDM");
		fileMenu.add(item1);
		
		item1 = new JMenuItem("Delete "+UPnPClientApplet.client.getCommunicationsDeviceName());
		item1.addActionListener(this);
		item1.setActionCommand("RMVMDM");
		fileMenu.add(item1);		
	    }
	}
	
	// A separator is needed only when at least one of the two modes is known (0 or 1).
	if(batteryDeviceWriteMode >= 0 || batchMode >= 0) {	    
	    fileMenu.add(new JSeparator());
	}			

	
	// The item offers the opposite of the current state: mode 0 (off) sends "BATCHON", mode 1
	// sends "BATCHOFF".
	if(batchMode == 0) {
	    JMenuItem item1 = new JMenuItem(NLS.BATCH_MODE_MENU);
	    item1.addActionListener(this);
	    item1.setIcon(GUISystem.batchModeOffIcon);
	    item1.setToolTipText(NLS.BATCH_MODE_OFF_HOVER);
	    item1.setActionCommand("BATCHON");
	    fileMenu.add(item1);
	}
	else if(batchMode == 1) {
	    JMenuItem item1 = new JMenuItem(NLS.BATCH_MODE_MENU);            
	    item1.addActionListener(this);
	    item1.setIcon(GUISystem.batchModeOnIcon);                                                                                                                                                
	    item1.setToolTipText(NLS.BATCH_MODE_ON_HOVER);    
	    item1.setActionCommand("BATCHOFF");
	    fileMenu.add(item1); 
	}
	
	
	// The battery write item also depends on the client's showBatteryBatch flag, not only on the
	// stored mode.
	if(UPnPClientApplet.client.showBatteryBatch()) {
	    if(batteryDeviceWriteMode == 0) {
		JMenuItem item1 = new JMenuItem(NLS.BATTERY_DEVICE_WRITE_MODE_MENU);
		item1.addActionListener(this);	    
		item1.setIcon(GUISystem.batteryDeviceWriteModeOffIcon);
		item1.setToolTipText(NLS.BATTERY_DEVICE_WRITE_MODE_OFF_HOVER);
		item1.setActionCommand("BDWMON");
		fileMenu.add(item1);                
	    }
	    else if(batteryDeviceWriteMode == 1) {
		JMenuItem item1 = new JMenuItem(NLS.BATTERY_DEVICE_WRITE_MODE_MENU);
		item1.addActionListener(this);
		item1.setIcon(GUISystem.batteryDeviceWriteModeOnIcon);                                                                                                                                                
		item1.setToolTipText(NLS.BATTERY_DEVICE_WRITE_MODE_ON_HOVER);                  
		item1.setActionCommand("BDWMOFF");
		fileMenu.add(item1); 
	    }        
	}	

	fileMenu.add(new JSeparator());
	
	if(!isPolEisy()) {
	item = new JMenuItem();
	item.setIcon(GUISystem.globeIcon);
	// makeInternetAccessLabel sets the text and an "INT1:" or "INT0:" command from the first
	// device's external URL.
	makeInternetAccessLabel(item, UDControlPoint.firstDevice);
	item.addActionListener(this);
	fileMenu.add(item);
	}
	
	UPnPClientApplet.client.addFileMenuEntries(fileMenu);
		
	fileMenu.add(new JSeparator());

	// Exit is created anew on every rebuild, so the exit field always points at the item now in
	// the menu, which menuSelected and setActivated compare against to keep it enabled.
	exit = new JMenuItem("Exit");
	exit.setIcon(GUISystem.stopIcon);
	exit.addActionListener(this);
	exit.setActionCommand("EX");
	fileMenu.add(exit);
	
	if(reboot_enabled) {
	    fileMenu.add(new JSeparator());
	    reboot = new JMenuItem("Reboot");
	    reboot.addActionListener(this);
	    reboot.setActionCommand("REBT");
	    fileMenu.add(reboot);
	}
    }

    private void makeFileMenu() {
	fileMenu = new JMenu("File");
	fileMenu.addMenuListener(this);
	fileMenu.setMnemonic(KeyEvent.VK_F);
	logon = new JMenuItem("Logon");
	logon.setIcon(GUISystem.loginIcon);
    }
    
    /**
     * Public entry point for rebuilding File without opening it.
     */
    public void updateFileMenu() {
	makeFileSubMenu();
    }
    
    @Override
    public void menuSelected(MenuEvent e) {
	boolean active = true;
	
	Object src = e.getSource();
	// File items, except Exit, are enabled only when setActivated last passed true and every
	// device is online and authenticated.
	if (src == fileMenu) {	    
	    makeFileSubMenu();
	    char status = UDControlPoint.getAllDevicesStatus();
	    active = (allFileMenuItemsActive && 
		    (status == UDControlPoint.ALL_DEVICES_ON_LINE_AND_AUTHENTICATED));
	    for (int i=0; i<fileMenu.getItemCount(); i++) {

		Object mitem = fileMenu.getItem(i);
		if (!(mitem instanceof JMenuItem)) {
		    continue;
		}
		JMenuItem item = (JMenuItem)mitem;
		if (item == exit)  continue;
		
		item.setEnabled(active);
		
		String cmd = item.getActionCommand();
		UDProxyDevice d = null;
		String devuuid = null;
		// "INT1:" and "INT0:" have the same length, so one length check and one substring serve
		// both prefixes; the uuid after the prefix is used to refresh the label from that device.
		if (cmd.length() > "INT1:".length()) {
		    if (cmd.substring(0, "INT1:".length()).equals("INT1:") ||
			    cmd.substring(0, "INT0:".length()).equals("INT0:")) {
			devuuid = cmd.substring("INT1:".length());
			d = UDControlPoint.devices.get(devuuid);
			if (d != null) {
			    makeInternetAccessLabel(item, d);
			}
		    }
		}
	    }
	    
	    // Logon is enabled only when all the SOME_DEVICES_UNAUTHENTICATED bits are set in the
	    // status.
	    logon.setEnabled((status & UDControlPoint.SOME_DEVICES_UNAUTHENTICATED) == UDControlPoint.SOME_DEVICES_UNAUTHENTICATED);
	} else if (src == helpMenu) {
	    makeHelpSubMenu();
	} else if (src == toolsMenu) {
	    makeToolsSubMenu();
	} else if (src == linkMenu) {
	    makeDeviceSubMenu();
	} else if (deviceSubMenus != null && src instanceof JMenu) {
	    UDProductDrivers.getInstance().refreshDeviceMenuItems((JMenu)src, this);
	}
    }
    
    /**
     * Visibility follows the client's showBatteryBatch flag, while the stored mode becomes 1 or 0.
     * Clearing File drops any stale toggle item; the next opening rebuilds it.
     */
    public void refreshBatteryDeviceWriteMode(boolean value) {
	boolean visible = UPnPClientApplet.client.showBatteryBatch();
	if(this.batteryButton == null) return;
	this.batteryButton.setToolTipText(value ? NLS.BATTERY_DEVICE_WRITE_MODE_ON_HOVER : NLS.BATTERY_DEVICE_WRITE_MODE_OFF_HOVER);
	this.batteryButton.setIcon(value ? GUISystem.batteryDeviceWriteModeOnIcon : GUISystem.batteryDeviceWriteModeOffIcon);
	this.batteryButton.setSelected(value);
	this.batteryButton.setVisible(visible);
	this.batteryDeviceWriteMode = value ? 1 : 0;
	fileMenu.removeAll();
    }
    
    /**
     * The toggle is selected when batch mode is off. With batch mode on the toggle is unselected;
     * a click selects it, and performAction maps isSelected() true to 0 and turns batch mode off.
     */
    public void refreshBatchButton(boolean mode) {
	if(this.batchButton == null) return;
	this.batchButton.setToolTipText(mode ? NLS.BATCH_MODE_ON_HOVER : NLS.BATCH_MODE_OFF_HOVER);
	this.batchButton.setIcon(mode ? GUISystem.batchModeOnIcon : GUISystem.batchModeOffIcon);
	this.batchButton.setSelected(!mode);
	this.batchButton.setVisible(true);
	this.batchMode = mode ? 1 : 0;
	fileMenu.removeAll();
    }
    
    /**
     * Each action runs on its own new thread, so slow device calls do not block the Swing event
     * thread; two quick actions may therefore run at the same time or finish out of order.
     * Exceptions are only printed.
     */
    public void actionPerformed(final ActionEvent event) {
	Thread T = new Thread() {
	    public void run() {
	    try {
		performAction(event);
	    } catch(Exception e) {
		e.printStackTrace();
	    }
	    } 
	};
	T.start();	
    } 
    
    void performAction(ActionEvent event) {
	String cmd = event.getActionCommand();
	
	// The product drivers see each command first; a true return means they handled it and nothing
	// below runs.
	if (UPnPClientApplet.client.productDrivers != null && 
		UPnPClientApplet.client.productDrivers.onDeviceMenuAction(cmd, this)) {
	    return;
	}
	
	if (cmd.equals("C") ) {
	    UPnPClientApplet.collapseAll();
	} else if (cmd.equals("E")) {
	    UPnPClientApplet.expandAll();
	} else if (cmd.equals("S")) {
	    UPnPClientApplet.tree.sort();
	} else if (cmd.equals("REBT")) {
	    UPnPClientApplet.rebootISY();
        } else if (cmd.equals("LNKB")) {
            // selectDevice asks the user only when more than one device is known.
            UDProxyDevice d = selectDevice();
            if (d == null) return;
            d.discoverNodes(null);
        } else if (cmd.equals("ULNKB")) {
            // Falls back to the first device when none reports discovery mode; the link option is
            // read from the panel that UDLinkDialog's constructor installs.
            UDProxyDevice d = getDeviceInDiscovery();
            if (d == null)  {
                d = UDControlPoint.firstDevice;
            }
            UPnPClientApplet.client.cancelNodeDiscovery(d, this.linkOpsPanel.getLinkOption());          
        } else  if (cmd.equals("ANN:")) {
            UDProxyDevice d = selectDevice();
            if (d == null) return;
            // get the root node
            UDTreeNode tn = UPnPClientApplet.tree.getRootDeviceNode(d);
            // post to the root node for this device
            tn.doAction("AN", null);
	} else if (cmd.equals("LG")) {
            // Authenticates every known device in turn, in the order the devices table enumerates
            // them.
            Enumeration<?> e = UDControlPoint.devices.elements();
            while (e.hasMoreElements()) {
                UDProxyDevice d = (UDProxyDevice)e.nextElement();
                UPnPClientApplet.client.authenticate(d);
            }
	} else if (cmd.equals("ANG")) {
            // get the root node
            UDTreeNode tn = (UDTreeNode)(UPnPClientApplet.tree.getRootNode());
            // post to the root node
            tn.doAction("AN", null);
	} else if (cmd.equals("NEW_FOLDER")) {
	    UPnPClientApplet.newFolder();
	} else if (cmd.equals("REQSSL")) {
	    UPnPClientApplet.requestSSLCertificate();
	} else if (cmd.equals("FLPL")) {
	    if (UPnPClientApplet.client.supportsFloorPlan()) {
		// The status monitor is paused and the busy flag is set while the floor plan class is
		// loaded by name; both are restored whether or not loading fails.
		UPnPClientApplet.setEnableStatusMonitor(false);
		GUISystem.setBusy(true);
		UPnPClientApplet.tree.expandAll();
		try {
		    // The class named by FLOOR_PLAN_CLASS is loaded by name; only an IVisualLibrary
		    // instance is initialized with the root node name.
		    Object o = Class.forName(GUISystem.FLOOR_PLAN_CLASS).newInstance();
		    if (o instanceof IVisualLibrary) {
			((IVisualLibrary)o).init(UPnPClientApplet.tree.getRootNode().name);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    Errors.showError(2020, null);
		}
		GUISystem.setBusy(false);
		UPnPClientApplet.setEnableStatusMonitor(true);
	    }
	} else if (cmd.equals("TOPOL")) {
	    UDTopologyGenerator.generate();
	} else if (cmd.equals("EVTV")) {
	    UDEventViewer ev = UPnPClientApplet.getEventViewer();
	    ev.setVisible(true);            
	    GUISystem.centerComponent(ev, 250, -100); 
	} else if (cmd.equals("REFRESH_DEVICE_STATUS")) {
	    // A return of -1 means no subscription to the device could be set up.
	    if (UDControlPoint.firstDevice.refreshDeviceStatus(true) == -1) {
	        UDGuiUtil.errorDialog("<html>A subscription to IoX cannot be established<br><br>Please try again or restart the Admin Console", "No Subscription");
	    }
	} else   if (cmd.equals("FSST")) {	    
	    if (UDControlPoint.firstDevice != null) {
		FileSystemStat fsStat = UDControlPoint.firstDevice.getFileSystemStatus();
		String dt = UPnPClientApplet.client.getStartupTime();
		try {
		    // If the startup time cannot be parsed with this pattern, the raw string from the
		    // client is shown unchanged.
		    dt = new DateTime(dt, "yyyyMMdd hh:mm:ss").toLongInternationalDateTimeString();
		} catch(Exception e) {
		}
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
			NLS.getSysStatMessage(dt,
					      fsStat.isActive(), fsStat.getTotal(), 
					      fsStat.getFree(), fsStat.getUsed(), 
					      fsStat.getBad(), fsStat.getReserved(), true), 
					      "System Status", JOptionPane.INFORMATION_MESSAGE);
	    }
	} else if(cmd.startsWith("SUP_")) {
	    Integer userIndex = null;
	    // "SUP_3" gives 3; a suffix that is not a number yields null and the command is ignored.
	    userIndex = UDUtil.parseInteger(cmd.substring("SUP_".length()), null);
	    if(userIndex == null) return;
	    
	    UserCredentialOperations userCredentialOperations = new UserCredentialOperations(userIndex);
	    userCredentialOperations.init(UDControlPoint.firstDevice, null);
	    userCredentialOperations.setVisible(true);	    
	} else if (cmd.equals("SCNF")) {
            new SystemConfiguration().save();
	} else if (cmd.equals("REST_CONF")) { 
	    UDProxyDevice d = selectDevice();
	    if (d == null) return;
	    // Two chances to back out: the client's restore option dialog and then the update warning;
	    // only OK on both proceeds.
	    if (UPnPClientApplet.client.getRestoreOption(UDProxyDevice.RESTORE_CONF_FILES_ONLY) == JOptionPane.CANCEL_OPTION) {
	        return;
	    }
	    if (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), NLS.getUpdateWarning(false),"Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
	        return;
	    SystemConfiguration.loadSysConfiguration();	   
	} else if (cmd.equals("REST_DEVICES")) {	    
	    UDProxyDevice d = selectDevice();
	    if (d == null) return;
	    int option =  UPnPClientApplet.client.getRestoreOption(UDProxyDevice.RESTORE_NETWORK_WITH_LINKS);
	    if (option == JOptionPane.CANCEL_OPTION) return;
	    // The chosen restore option is passed to the device as a char mode.
	    d.restoreDevicesFromNodes((char)option);
	} else if (cmd.equals("RPLMDM")) {
	    UDProxyDevice d = selectDevice();
	    if (d == null) return;
	    // Without a confirmation message from the client, nothing happens; with one, only Yes
	    // replaces the modem.
	    if(UPnPClientApplet.client.getReplaceCommDeviceMessage() != null) {
		int ans = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), UPnPClientApplet.client.getReplaceCommDeviceMessage(), "Confirm", JOptionPane.YES_NO_OPTION);
		if(ans == JOptionPane.YES_OPTION) d.replaceModem();
	    }
	} else if (cmd.equals("RMVMDM")) {
	    UDProxyDevice d = selectDevice();
	    if (d == null) return;

	    if(UPnPClientApplet.client.getRemoveCommDeviceMessage() != null) {
		int ans = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), UPnPClientApplet.client.getRemoveCommDeviceMessage(), "Confirm", JOptionPane.YES_NO_OPTION);
		if(ans == JOptionPane.YES_OPTION) d.removeModem();
	    }
	} else if (cmd.startsWith("BATCH")) {
	    // BATCHON and BATCHOFF come from the File menu; the bare BATCH comes from the toggle,
	    // where selected means off (see refreshBatchButton). Any other BATCH-prefixed command
	    // gives -1 and is ignored.
	    int on_off = cmd.equals("BATCHON") ? 1 : cmd.equals("BATCHOFF") ? 0 :
		    cmd.equals("BATCH") ? (((JToggleButton)event.getSource()).isSelected() ? 0 : 1) : -1;
	
	    if(on_off == -1) return; 
		
	    if (UDControlPoint.firstDevice != null) {		
	        // If the client refuses the change, the toggle is reset to the client's actual batch
	        // state so it does not show a state that was not applied.
	        if(UPnPClientApplet.client.onBatchModeChangeRequest(on_off))
	           UDControlPoint.firstDevice.setBatchMode(on_off);		
	        else
	           refreshBatchButton(UPnPClientApplet.client.inBatchMode());
	    }
	} else if (cmd.startsWith("BDWM")) {
	   
	   // For this toggle, selected means on, the opposite of the batch toggle.
	   int on_off = cmd.equals("BDWMON") ? 1 : cmd.equals("BDWMOFF") ? 0 :
	                cmd.equals("BDWM") ? (((JToggleButton)event.getSource()).isSelected() ? 1 : 0) : -1;
	
	   if(on_off == -1) return; 
		
	   if (UDControlPoint.firstDevice != null) {
	        if(UPnPClientApplet.client.onBatteryDeviceWriteModeChangeRequest(on_off))
	           UDControlPoint.firstDevice.setBatteryDeviceWriteMode(on_off);
	        else
	           refreshBatteryDeviceWriteMode(UPnPClientApplet.client.inBatteryDeviceWriteMode());
	    }
	} else if (cmd.equals("REST_DEVICE")) {
	    // restore a single device	   
	    UDTreeNode node = (UDTreeNode)UPnPClientApplet.tree.getSelectedNode();
	    // Only a DeviceLocationNode with a device attached can be restored.
	    if (node == null || !(node instanceof DeviceLocationNode) ||
		    node.device == null) {
		return;
	    }	    
	    node.device.restoreDeviceFromNode(node.id);
	    
	} else if (cmd.equals("EX")) {
	    UPnPClientApplet.closeBrowser(false);
	} else  if (cmd.equals("FORUM")) {
	    try {
		// If the browser command cannot be run, the URL is shown in a dialog instead so the user
		// can open it by hand.
		Runtime.getRuntime().exec(GUISystem.getExecCommand(UPnPClientApplet.client.getForumURL()));
	    } catch(Exception e) {
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), UPnPClientApplet.client.getForumURL());
	    }	    
	} else if (cmd.equals("WIKI")) {
	    try {
		Runtime.getRuntime().exec(GUISystem.getExecCommand(UPnPClientApplet.client.getWikiURL()));
	    } catch(Exception e) {
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), UPnPClientApplet.client.getWikiURL());
	    }	    	    	    
	} else if (cmd.equals("ABT")) { 
	    // The UI row is included only when a UI driver file exists and ISYConfig.init succeeds
	    // with it.
	    String uifile = GUISystem.getUIDriverFile(UPnPClientApplet.client);  
	    ISYConfig isyConfig = null;
		if(uifile != null) {
		    // Get information about the UI
		    isyConfig = new ISYConfig();
		    if(!isyConfig.init(uifile, null)) {
		        isyConfig = null;
		    }
		}
		StringBuffer copy = new StringBuffer("<html><font color=\"blue\">");
		copy.append(UPnPClientApplet.client.getCopyRight());
		copy.append("<br></br>");
		copy.append("</font>");		
		Enumeration<?> e = UDControlPoint.devices.elements();
		while (e.hasMoreElements()) {
		    copy.append("<hr></hr>");
		    UDProxyDevice d = (UDProxyDevice)e.nextElement();
		    copy.append("<table><tr><td valign='top'>");
		    copy.append("<font color=\"red\">");
		    copy.append(d.getFriendlyName());
		    copy.append("</font>");
		    copy.append("</td><td valign='top'>");
		    copy.append("<font color=\"blue\">");
		    copy.append(d.uuid);
		    copy.append("</td></tr>");
		    copy.append("<tr><td valign='top'>");
		    copy.append("<font color=\"red\">");
		    copy.append("Firmware");
		    copy.append("</font>");
		    copy.append("</td><td valign='top'>");
		    copy.append("<font color=\"blue\">");
		    copy.append(d.getApplication());
		    copy.append(" <b>v.");
		    copy.append(d.getAppVersion());
		    copy.append("</b>");
		    copy.append(" ( ");
		    copy.append(d.getBuildTimestamp());
		    copy.append(" )");
		    copy.append("</td></tr>");
		    
		    if(isyConfig != null) {
			 copy.append("<tr><td valign='top'>");
			 copy.append("<font color=\"red\">UI</font>");
			 copy.append("</td><td valign='top'>");
			 copy.append("<font color=\"blue\">");
			 copy.append(isyConfig.getApp());
			 copy.append(" <b>v.");
			 copy.append(isyConfig.getAppVersion());
			 copy.append("</b>");
			 copy.append(" ( ");
			 copy.append(isyConfig.getBuildTimestamp());
			 copy.append(" )");
			 copy.append("</td></tr>");
		    }
		    
		    copy.append("<tr><td valign='top'>");
		    copy.append("<font color=\"red\">Product</font>");
		    copy.append("</td><td valign='top'>");
		    copy.append("<font color=\"blue\">");
		    copy.append(d.getProductDescription());
		    
		    // Product and feature ids are shown unless the skin sets oem.about.showproductids to
		    // false.
		    boolean showProductIds = UD2Skin.getBoolean("oem.about.showproductids", true);
		    if (showProductIds) {
		        copy.append(" (").append(d.getProductId()).append(")");
		    }
		    
		    // The installed features come from the first device and are listed under every
		    // device's product row.
		    if(UDControlPoint.firstDevice != null && UDControlPoint.firstDevice.isIsy99()) {
		        for(ProductInfo.ProductFeature pf: UDControlPoint.firstDevice.getProductInfo().getFeatures()) {
		            if(pf.isInstalled) {
		                copy.append(String.format("<br> &nbsp; &nbsp; - %s", pf.desc));
		                if (showProductIds) {
		                    copy.append(String.format(" (%d)", (pf.fid)));
		                }
		            }
		        }
		    }
		    		    
		    copy.append("</font>");
		    copy.append("</td></tr>");
		    
		    copy.append("<tr><td valign='top'>");
		    copy.append("<font color=\"red\">");
		    copy.append("My URL ");
		    copy.append("</font>");
		    copy.append("</td><td valign='top'>");
		    copy.append("<font color=\"blue\">");
		    copy.append(d.getInternalURL());
		    copy.append("</font>");
		    copy.append("</td></tr>");
		    
		    copy.append("<tr><td valign='top'>");
		    copy.append("<font color=\"red\">");
		    copy.append("Internet Access ");
		    copy.append("</font>");
		    copy.append("</td><td valign='top'>");
		    copy.append("<font color=\"blue\">");
		    // A null external URL is shown as "Disabled".
		    if(d.getExternalURL() != null) {
			copy.append(d.getExternalURL());
		    }
		    else {
			copy.append("Disabled");
		    }
		    copy.append("</font>");
		    copy.append("</td></tr></table>");		    	    
		}
		copy.append("</html>");
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), copy.toString(), "About", JOptionPane.INFORMATION_MESSAGE);
	} else if (cmd.equals("RESET_ERROR_LOG") || cmd.equals("ERROR_LOG") || cmd.equals("H") || cmd.equals("RH") || cmd.equals("LH")) {	   
	   // All five log commands share HistoryOperations.
	   HistoryOperations(cmd);
	} else if  (cmd.substring(0, "FUM:".length()).equals("FUM:")) {
    	    String devuuid = cmd.substring("FUM:".length());
    	    UDProxyDevice d = UDControlPoint.devices.get(devuuid);
    	    confirmAndUpgrade(false, d);
        } else if  (cmd.substring(0, "FUA:".length()).equals("FUA:")) {
    	    String devuuid = cmd.substring("FUA:".length());
    	    UDProxyDevice d = UDControlPoint.devices.get(devuuid);
    	    confirmAndUpgrade(true, d);
        } else if  (cmd.substring(0, "INT1:".length()).equals("INT1:")) {
    	    String devuuid = cmd.substring("INT1:".length());
    	    UDProxyDevice d = UDControlPoint.devices.get(devuuid);
    	    if(d == null) return;
    	    // After the request, the thread waits two seconds before checkCertificate runs.
    	    d.internetAccess((char)0x18);
    	    try {
		Thread.sleep(2000);
		UPnPClientApplet.checkCertificate();
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
        } else if  (cmd.substring(0, "INT0:".length()).equals("INT0:")) {
    	    String devuuid = cmd.substring("INT0:".length());
    	    UDProxyDevice d = UDControlPoint.devices.get(devuuid);
    	    if(d == null) return;
    	    d.internetAccess((char)0x26);
       }
       else if  (cmd.substring(0, "RLR:".length()).equals("RLR:")) {
    	    // Fields are split at the first char 127 (UD_FIELD_DELIMITER): "RLR:abc" + (char)127 +
    	    // "xyz" gives device uuid "abc" and link data "xyz".
    	    String params = cmd.substring("RLR:".length());
    	    int tidx = params.indexOf((char)127);
    	    String devuuid = params.substring(0, tidx);
    	    String restoreLinks = params.substring(tidx+1);
    	    UPnPClientApplet.client.restoreLink(devuuid, restoreLinks);
       } 
       else if  (cmd.substring(0, "RPN:".length()).equals("RPN:")) {
    	    // Same split as RLR: the text before char 127 is the node to replace, the text after
    	    // it is the replacement.
    	    String params = cmd.substring("RPN:".length());
    	    int tidx = params.indexOf((char)127);
    	    String nodeToReplaceRef = params.substring(0, tidx);
    	    String nodeToReplaceWithRef = params.substring(tidx+1);
    	    UPnPClientApplet.client.replaceNodeWith(nodeToReplaceRef, nodeToReplaceWithRef);
       } else if (cmd.equals("MODULES")) {
	   if(UDControlPoint.firstDevice == null) return;
	   String url = ModuleManagement.getModulePurchaseURL(UDControlPoint.firstDevice.uuid, UDControlPoint.firstDevice.getProductId());
	   url = GUISystem.getExecCommand(url);
	   // A failure to launch the purchase page is ignored.
	   try {Runtime.getRuntime().exec(url);} catch(Exception e1) {}
       } else if (cmd.equals("MANAGE_MODS")) {
	   if(UDControlPoint.firstDevice == null) return;
	   ModuleManagement.checkForInstalledModules(UDControlPoint.firstDevice.uuid, true, true);
       }
    }
    
    /**
     * For devices where isPolEisy() is true, the upgrade is requested over REST and no file is
     * used. For the others, the image comes from a file the user picks (manual) or from the update
     * server (automatic), and is passed to UDUpdaterUI. Any exception is reported as error 1600
     * and yields false.
     */
    private static boolean applicationUpgrade(boolean updateLatest, UDProxyDevice device) {
	
	if(device.getProductInfo().isPolEisy()) {
	    UDRestResponse resp = device.submitRESTRequest("/rest/upgrade-iop");
	    // For this product, a 200 or 501 reply closes the console and returns true, with no file
	    // upgrade. Any other reply, or no reply, returns false.
	    if(resp != null && (resp.getStatus() == 501 || resp.getStatus() == 200)) {
		UPnPClientApplet.closeBrowser(false);
		return true;
	    }
	    else return false;	    
	}
	 
	try {
    	    if (device != null) {
    		    ZipFile zipFile = null;
    		    if (!updateLatest) {
    			File file = FileUtils.getFile(null, "Choose Upgrade File", 0);
    			// A null file means the chooser was dismissed, and the upgrade stops with false.
    			if (file == null) return false;
    			zipFile = new ZipFile(file);
    		    }
    		    else {
    			try {
    			    // The status monitor is paused and the busy flag set only while the image
    			    // downloads; the finally block restores both even if the download throws.
    			    UPnPClientApplet.setEnableStatusMonitor(false);
    			    GUISystem.setBusy(true);
    			    zipFile = UDUpdater.getUpdateImage(device.getAutoUpdateCode(), "isy", "autoupdate");
    			}
    			finally {
    			    GUISystem.setBusy(false);
    			    UPnPClientApplet.setEnableStatusMonitor(true);
    			}
    		    }
    		    if (zipFile == null) return false;
    		    UDUpdaterUI updater = new UDUpdaterUI();
    		    updater.Start(false);
    		    return updater.update(device, zipFile); 
    	    } else {
    		System.err.println("Cannot start upgrade");
    	    }
	}
	 catch (Exception e) {
	     Errors.showError(1600,":"+e.toString());
	    } 
	return false;
    }
	
    /**
     * Fetches the update list and stores the result of isUpgradeNecessary on the device as its
     * auto update code, which the Help menu and the upgrade dialogs read later. Returns true only
     * when that code is non-null; a device that is not communicatable is left unchanged and gives
     * false.
     */
    private static boolean checkForAutomaticUpdates(UDProxyDevice device) {
	if(device == null) return false;
	
	UDAutoUpdate autoUpdate = new UDAutoUpdate();
	if(!autoUpdate.GetUpdates()) return false;
	if (device != null && device.isCommunicatable()) {
	    device.setAutoUpdateCode(autoUpdate.isUpgradeNecessary(device.getApplication(), device.getPlatform(), device.getAppVersion()));
	    if(device.getAutoUpdateCode() == null) return false;
	    else return true;
	} 
	else {
	    return false;
	}
    }
    
    /**
     * If an automatic update exists, asks whether to use it; yes selects the automatic path,
     * otherwise the manual file path. Passing msg=false and confirmed=true skips the second update
     * prompt and the backup question in confirmAndUpgrade.
     */
    public static boolean confirmAndUpgradeChoice(UDProxyDevice device) {
	boolean autoupdateAvailable = checkForAutomaticUpdates(device);
	boolean autoupdateChoice = false;
	if(autoupdateAvailable && device.getAutoUpdateCode() != null) {
	    StringBuffer msg = new StringBuffer("<html><center><br>Would you like to Automatically upgrade to<br>");
	    msg.append(device.getFriendlyName());
	    msg.append(" ");
	    msg.append("v.");
	    msg.append(device.getAutoUpdateCode().versionNumber.toString());
	    msg.append("<br>");
	    msg.append("<br>");
	    msg.append("<br>");
	    autoupdateChoice = UDGuiUtil.verifyAction(msg.toString(), "Automatic Update");
	}
	
	return confirmAndUpgrade(autoupdateChoice, device, false, true);
    }
    
    /**
     * Menu path: shows the update-available prompt for automatic upgrades and asks about a backup.
     */
    public static boolean confirmAndUpgrade(boolean autoupdate, UDProxyDevice device) {
	return confirmAndUpgrade(autoupdate, device, true, false);
    }
	
    /**
     * Steps, each of which can stop with false: the optional update-available prompt, the update
     * warning, the optional backup question, then applicationUpgrade. A null device returns false
     * before any dialog.
     */
    public static boolean confirmAndUpgrade(boolean autoupdate, UDProxyDevice device, boolean msg, boolean confirmed) {
    	if(device == null) return false;
    	
        int res =  JOptionPane.OK_OPTION;
        if(autoupdate && msg) {
            res =  URLOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), NLS.updateAvailable(device.getFriendlyName(), device.getAutoUpdateCode().versionNumber.toString(), device.getAutoUpdateCode().description), "Information", JOptionPane.YES_NO_OPTION);
        }
        
        // JOptionPane.YES_OPTION and OK_OPTION are both 0, so a Yes from the YES_NO prompt passes
        // this OK check.
        if (res != JOptionPane.OK_OPTION)
	    return false;
        if (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),NLS.getUpdateWarning(true),"Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
	    return false;
    	res = JOptionPane.YES_OPTION;
    	if(!confirmed) {
        	StringBuffer content = new StringBuffer();
        	content.append("<html><b>");
        	content.append("It is strongly recommended that you take a backup of the current configuration. Would you like to take a backup now?");
        	content.append("</b></html>");
        	res = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), content.toString(), "Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
    	}
        // Yes waits and then saves a configuration backup; No continues without one; Cancel or
        // closing the dialog stops the upgrade.
        if(res == JOptionPane.YES_OPTION) {
            // wait
            while (!UDControlPoint.firstDevice.isPortalClient() && GUISystem.isBusy()) {
        	try {
        	    Thread.sleep(500);
        	} catch (InterruptedException e) {
        	}
            }        
            SystemConfiguration sysConfig = new SystemConfiguration();
            sysConfig.save();
        }
        else if(res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
            return false;
        if(!confirmed) {
	    // wait
            while (!UDControlPoint.firstDevice.isPortalClient() && GUISystem.isBusy()) {
        	try {
        	    Thread.sleep(500);
        	} catch (InterruptedException e) {
        	}
            }
        }
	return applicationUpgrade(autoupdate, device);
    }
    
    /**
     * Maps a log command to an htype. The two reset commands ask for confirmation and delete the
     * matching local file first; Cancel or closing the dialog returns before anything changes.
     */
    private void HistoryOperations(String cmd) {
	htype type = htype.NONE;
	if (cmd.equals("H")) {
	    type = htype.GET_HISTORY;
	} else if (cmd.equals("RH")) {
	    int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),"<html><b>This action permanently removes all the log entries collected thus far.<br><br>Would you like to Proceed?</b></html>","Confirm",
		    JOptionPane.OK_CANCEL_OPTION);
	    if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
	        return;
	    }
	    
	    File f = new File(GUISystem.UD_REPORT_FILE);
	    if (f.exists()) {
		f.delete();
	    }
	    
	    type = htype.RESET_HISTORY;
	} else if (cmd.equals("ERROR_LOG")) {
	    type = htype.GET_ERROR_LOG;
	} else if (cmd.equals("RESET_ERROR_LOG")) {
	    int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),"<html><b>This action permanently removes all the error log entries collected thus far.<br><br>Would you like to Proceed?</b></html>","Confirm",
		    JOptionPane.OK_CANCEL_OPTION);
	    if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
	        return;
	    }
	    
	    File f = new File(GUISystem.UD_ERROR_LOG_FILE);
	    if (f.exists()) {
		f.delete();
	    }
	    
	    type = htype.RESET_ERROR_LOG;
	} else if (cmd.equals("LH")) {
	    type = htype.SHOW_LOG;
	} else {
	    return;
	}
	
	// Error log work is per device with no report bracket: GET starts an ErrorGenerator for each
	// device, RESET clears each device's error log.
	if (type == htype.GET_ERROR_LOG || type == htype.RESET_ERROR_LOG) {
	    Enumeration<?> e = UDControlPoint.devices.elements();
	    while (e.hasMoreElements()) {
	        UDProxyDevice d = (UDProxyDevice)e.nextElement();
	        if (type == htype.GET_ERROR_LOG) {
	    	    ErrorGenerator errGen = new ErrorGenerator(d);
	    	    errGen.start();
	        } else if (type == htype.RESET_ERROR_LOG) {
	    	    d.resetErrorLog();
	    	}
	    }
	}
	else {
	    // The other types are bracketed by ReportGenerator.start and stop, with the reset and show
	    // flags passed through; devices are either reported on or have their logs reset in
	    // between.
	    ReportGenerator.start(type == htype.RESET_HISTORY);
	    Enumeration<?> e = UDControlPoint.devices.elements();
	    while (e.hasMoreElements()) {
	        UDProxyDevice d = (UDProxyDevice)e.nextElement();
	        if (type == htype.GET_HISTORY || type == htype.SHOW_LOG) {
	    	    ReportGenerator.generate(d);
	        } else if (type == htype.RESET_HISTORY) {
	    	    d.resetLog();
	    	}
	    }
	
	    ReportGenerator.stop(type == htype.RESET_HISTORY, type == htype.SHOW_LOG);
        }
    }

    /**
     * NONE is only the initial value; unknown commands return before it is used.
     */
    private enum htype {NONE, GET_HISTORY, RESET_HISTORY, GET_ERROR_LOG, RESET_ERROR_LOG, SHOW_LOG};
    
    /**
     * Separator between fields in RLR and RPN commands, the same char 127 that performAction
     * splits on.
     */
    public static final char UD_FIELD_DELIMITER = (char) 127;
    
    /**
     * Null until the thread started by setIsLinking(true) has created the dialog, and again after
     * linking ends.
     */
    public UDLinkDialog getLinkDialog() {
	return linkDialog;
    }
    
    /**
     * Set by the UDLinkDialog constructor; performAction reads the link option from it when
     * linking finishes.
     */
    private UDLinkOptions linkOpsPanel = null;
    private UDLinkDialog linkDialog = null;
    public static boolean  isCurrentlyLinking = false;
    
    /**
     * With true, the link button becomes Finish Linking ("ULNKB") and a dialog is created on a new
     * thread if none exists, so linkDialog is set slightly after this method returns. With false,
     * any dialog is hidden, disposed and dropped, and the button goes back to Start Linking
     * ("LNKB").
     */
    public void setIsLinking(boolean value, final boolean showdialog) {
	isCurrentlyLinking = value;
	if (value) {
	    link.setIcon(GUISystem.getImageIconFromResource(this,"/com/telrenix/resources/images/stop.gif"));
	    link.setToolTipText("Finish Linking");
	    link.setActionCommand("ULNKB");
	    if (linkDialog == null) {
		Thread t = new Thread() {
		    public void run() {
			UDLinkDialog d = new UDLinkDialog();
			linkDialog = d;
			linkDialog.setVisible(showdialog);
		    }
		};
		t.start();
	    }
	} else {
	    if (linkDialog != null) {
		linkDialog.setVisible(false);
		linkDialog.dispose();
		linkDialog = null;
	    }
	    link.setIcon(GUISystem.getImageIconFromResource(this,"/com/telrenix/resources/images/ok.gif"));
	    link.setToolTipText("Start Linking");
	    link.setActionCommand("LNKB");
	}
    }
    
    /**
     * Shows the linking dialog by default.
     */
    public void setIsLinking(boolean value) {
	setIsLinking(value, true);
    }

    @Override
    public void menuCanceled(MenuEvent arg0) {
    }


    @Override
    public void menuDeselected(MenuEvent arg0) {
    }
    
    /**
     * Modal-style progress window for linking: the window close button does nothing, OK is hidden
     * and Cancel is relabelled Finish, so Finish is the only way out.
     */
    public class UDLinkDialog extends UDDialog {
	private static final long serialVersionUID = -4293461374068431773L;

	public UDLinkDialog() {
	    super("Linking In Progress");
	    super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    ok.setVisible(false);
	    automaticDisposal = true;
	    UDLabel label = new UDLabel(UPnPClientApplet.client.getLinkingMessage(), JLabel.CENTER);
	    linkOpsPanel = new UDLinkOptions();
	    label.setFont(GUISystem.UD_FONT_DELICATE);
	    getContentPane().add(label, BorderLayout.NORTH);
	    getContentPane().add(linkOpsPanel, BorderLayout.CENTER);
	    cancel.setText("Finish");
	    // The client may size the dialog itself; otherwise the height grows by 5 per link option,
	    // so 4 options add 20 pixels, before pack runs.
	    boolean resized = UPnPClientApplet.client.resizeLinkingDialog(this);
	    if(!resized) {
		Dimension d = super.getSize();
		d.height += linkOpsPanel.getNumOptions()*5;
		this.setBounds(this.getX(), this.getY(), this.getWidth()+label.getWidth(), this.getHeight()+label.getHeight());
		GUISystem.centerComponentInsideFrame(this, 50, 50);
		super.setSize(d);
	    }
	    this.pack();
	}
	
	@Override
	public boolean cancel() {
	    // Finish sends a synthetic "ULNKB" through menuSystem, so it ends discovery the same way
	    // the menu item does, before the normal cancel closes the dialog.
	    ActionEvent e = new ActionEvent(this.cancel, 1, "ULNKB");
	    menuSystem.actionPerformed(e);
	    return super.cancel();
	}

	@Override
	public boolean ok() {
	    // OK is hidden, and returning false leaves the dialog open if it is triggered anyway.
	    return false;
	}

	public void actionPerformed(ActionEvent e) {
	    super.actionPerformed(e);
	}
    }

    /**
     * No devices gives null; exactly one is returned without asking; with several, an input dialog
     * lists them by friendly name, and dismissing it gives null. Every caller sees the "Link
     * With?" prompt.
     */
    public static UDProxyDevice selectDevice() {
	    Object[] input = new Object[UDControlPoint.devices.size()];
	    Enumeration<?> e = UDControlPoint.devices.elements();
	    int i = 0;
	    while (e.hasMoreElements()) {
		UDProxyDevice d = (UDProxyDevice)e.nextElement();
		input[i++] = new DeviceSelection(d);
	    }
	    
	    UDProxyDevice d = null;	    
	    if (input.length == 0) return null;
	    
	    if (input.length == 1) {
		d = ((DeviceSelection)input[0]).device;	    
	    } else {
		Object select = JOptionPane.showInputDialog(GUISystem.getActiveFrame(),"Link With?", "Choose", JOptionPane.QUESTION_MESSAGE, null, input, input[0]);
		if (select == null) return null;
		d = ((DeviceSelection)(select)).device;
	    }
	    return d;
    }

    /**
     * Returns the first device, in the devices table's enumeration order, that is in discovery
     * mode, or null if none is.
     */
    public static UDProxyDevice getDeviceInDiscovery() {
	Enumeration<?> e = UDControlPoint.devices.elements();
	while (e.hasMoreElements()) {
	    UDProxyDevice d = (UDProxyDevice)e.nextElement();
	    if (d.isDeviceInDiscoveryMode()) {
		 return d;
	    }
	}
	return null;
    }

    /**
     * Wraps a device so that JOptionPane lists it by its friendly name through toString.
     */
    private static class DeviceSelection {
	    protected UDProxyDevice device;
	    
	    public DeviceSelection(UDProxyDevice device) {
		this.device = device;
	    }
	    
	    public String toString() {
		return (device.getFriendlyName());
	    }
    }

    /**
     * After this, setActivated returns at once, and the static helpers have no listener to attach.
     */
    public static void Stop() {
	menuSystem = null;
    }

    public static void makeInternetAccessLabel(JMenuItem menuItem, UDProxyDevice d) {
	// Without a device, only the text is set to "Disable" and the action command is left
	// unchanged.
	if(d == null) {
	    menuItem.setText("Disable");
	    return;
	}
	// No external URL means access is off. A device named Hub with no URL gets "Enable Internet
	// Access  [Hub]" and command "INT1:" + its uuid; with a URL it gets "Disable ..." and "INT0:".
	boolean disabled = (d.getExternalURL() == null);
	    
	StringBuffer mitem = new StringBuffer(disabled ? "Enable" : "Disable");
	mitem.append(" ");
	mitem.append("Internet Access ");
	mitem.append(" [");
	mitem.append(d.getFriendlyName());
	mitem.append("]");
	menuItem.setText(mitem.toString());

	StringBuffer cmd = new StringBuffer(disabled ? "INT1:" : "INT0:");
	cmd.append(d.uuid);
	menuItem.setActionCommand(cmd.toString());
    }

    /**
     * Activation builds the remaining menus once, then rebuilds File through a synthetic
     * menuSelected call, then applies its own enable states on top: Logon only when inactive, Exit
     * always, every other File item, button and toggle following active. These states hold until
     * File is opened again and menuSelected recomputes them.
     */
    public static void setActivated(boolean active) {
	if(menuSystem == null) return;
	if(active)
	    menuSystem.buildMenuBars();
	
	if (UPnPClientApplet.client.supportsLinkByDeviceAddress()) {
	    if (menuSystem.newNodeButton != null) {
		menuSystem.newNodeButton.setToolTipText(NLS.getNewNodeLabel(UPnPClientApplet.client.getNodeLabel()));
		menuSystem.newNodeButton.setEnabled(active);
	    }
        }
	
	allFileMenuItemsActive = active;
	
	menuSystem.menuSelected(new MenuEvent(menuSystem.fileMenu));
		    
	menuSystem.fileMenu.setEnabled(true);
	// Before the first login the menu bars are not built yet: only File exists.
	if (menuSystem.menuBarsBuilt) {
	menuSystem.helpMenu.setEnabled(active);
	menuSystem.toolsMenu.setEnabled(active);
	if (UPnPClientApplet.client.supportsLinkManagement()) {
	    menuSystem.linkMenu.setEnabled(active);
	}
	}

	menuSystem.logon.setEnabled(!active);
	menuSystem.exit.setEnabled(true);
		
	// With no File menu the count is -1, and the loop below does not run.
	int n = menuSystem != null && menuSystem.fileMenu != null ? 
		menuSystem.fileMenu.getItemCount() : -1; 
		
	for (int i=0; i<n; i++) {
	    Object mitem = menuSystem.fileMenu.getItem(i);
	    
	    if (!(mitem instanceof JMenuItem)) continue;
		
	    JMenuItem item = (JMenuItem)mitem;
	    if (item == menuSystem.logon || item == menuSystem.exit) {
		continue;
	    }
	    item.setEnabled(active);	
	}
	n = menuSystem != null && menuSystem.toolbarp != null ?
		menuSystem.toolbarp.getComponentCount() : -1;
		
	for (int i=0; i<n; i++) {
	    Component c = menuSystem.toolbarp.getComponent(i);
	    if (c instanceof JButton || c instanceof JToggleButton) {
		c.setEnabled(active);
	    }
	}
    }
    
    /**
     * Takes effect the next time File is rebuilt; menuSystem must already exist.
     */
    public static void addRebootItem() {
	menuSystem.reboot_enabled = true;
    }
}
