/*
 * Builds the application's menu bar and toolbar: one inner bar of menus stacked above a strip of
 * icon buttons in a BorderLayout, with each menu's contents rebuilt when it opens so that it
 * matches the current devices and client capabilities. Every item and button reports to
 * actionPerformed, which runs performAction on a new thread, where the action-command string is
 * matched against tree, linking, logging, configuration, upgrade and internet-access operations.
 * The static menuSystem instance, the batch and battery write modes, the linking dialog and the
 * activation flag are shared across these calls. The constructor must run first; setActivated then
 * calls buildMenuBars, which adds the remaining menus once. Static helpers let other code add
 * replace, restore and link items, pick a device, and run a confirmed firmware upgrade.
 */
package com.telrenix.ui;

import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.FileSystemStat;
import com.telrenix.device.model.ISYConfig;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.autoupdate.UDUpdaterUI;
import com.telrenix.ui.driver.UDProductDrivers;
import com.telrenix.ui.report.ErrorGenerator;
import com.telrenix.ui.report.ReportGenerator;
import com.telrenix.ui.report.ReportGeneratorStatus;
import com.telrenix.ui.security.UserCredentialOperations;
import com.telrenix.ui.sysconfig.SystemConfiguration;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.UDTreeNode;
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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Extends JMenuBar only to act as a container: menup holds the menus and toolbarp holds the
 * buttons. It listens to its menus, filling them when they are selected, and to every item and
 * button it creates.
 */
public class UDMenuSystem extends JMenuBar
	implements MenuListener, ActionListener {
	
	private static final long serialVersionUID = 5156543292764415374L;

	private JMenu fileMenu = null;

	private JMenu helpMenu = null;
	private JMenu toolsMenu = null;
	private JMenu linkMenu = null;
	private JMenuItem logon = null;
	private JMenuItem exit = null;
	private JMenuItem reboot = null;
	private JButton newNodeButton = null;
	
	/**
	 * Set at the end of the constructor and cleared by Stop. The static helpers register it as the
	 * listener on items they add, and setActivated does nothing while it is null.
	 */
	public static UDMenuSystem menuSystem = null;
	
	private JMenuBar menup = null;

	private JMenuBar toolbarp = new JMenuBar();

	private JButton link = null;

	
	/**
	 * Set by addRebootItem and read only when the File submenu is rebuilt, so the Reboot item
	 * shows up after the next rebuild.
	 */
	private boolean reboot_enabled = false;
	/**
	 * Written by setActivated and combined with the devices' status in menuSelected to decide
	 * whether File items are enabled.
	 */
	private static boolean allFileMenuItemsActive = true;
	
	/**
	 * UNKNOWN (-1) means no state has been reported yet. makeFileSubMenu tests ">= OFF" to find
	 * out whether either mode is known, and performAction passes the ON/OFF values on to the
	 * client and the first device.
	 */
	private final static int BATCH_MODE_OFF = 0;
	private final static int BATCH_MODE_ON = 1;
	private final static int BATCH_MODE_UNKNOWN = -1;	
	
	private final static int BATTERY_DEVICE_WRITE_MODE_OFF = 0;
	private final static int BATTERY_DEVICE_WRITE_MODE_ON = 1;
	private final static int BATTERY_DEVICE_WRITE_MODE_UNKNOWN = -1;
	
	/**
	 * Both toggles start hidden; refreshBatchButton and refreshBatteryDeviceWriteMode give them an
	 * icon, a tooltip and visibility once a state is known.
	 */
	private JToggleButton batchButton = null;
	private JToggleButton batteryButton = null;

	/**
	 * Both modes start UNKNOWN, so the File menu shows no batch or battery item until a refresh
	 * method sets a real value.
	 */
	private int batteryDeviceWriteMode = BATTERY_DEVICE_WRITE_MODE_UNKNOWN;
	private int batchMode = BATCH_MODE_UNKNOWN;
	/**
	 * Guards buildMenuBars so that repeated setActivated calls add the menus only once.
	 */
	private boolean menuBarsBuilt = false;
	
	/**
	 * Menus supplied by the product drivers, or null when there are none. While it is non-null,
	 * menuSelected treats any unrecognised JMenu source as a driver menu.
	 */
	Vector<JMenu> deviceSubMenus;
	
	/**
	 * Creates only the File menu shell and the toolbar; Tools, Help and the device menus wait for
	 * buildMenuBars. The File menu stays empty until it is first opened or until setActivated
	 * runs.
	 */
	public UDMenuSystem() {
		super();
	
		this.setLayout(new BorderLayout());
				
		menup = new JMenuBar();
		
		GUISystem.initComponent(toolbarp);
		// Runs before makeFileMenu and makeToolBar, which read GUISystem icons such as loginIcon.
		GUISystem.createIcons();		
				
		
		makeFileMenu();

		makeToolBar();
		menup.add(fileMenu);
		
		add(menup, BorderLayout.NORTH);
		add(toolbarp, BorderLayout.SOUTH);		
		
		// Assigned last, so the static helpers and setActivated see the instance only once both
		// bars exist.
		menuSystem = this;
	}
	
	/**
	 * Adds the menus after File in this order: the link menu (only if it has items), the driver
	 * menus, Tools, then Help. Synchronized together with the flag, so concurrent callers cannot
	 * build twice.
	 */
	public synchronized void buildMenuBars() {
		if ( menuBarsBuilt) {
			return;
		}
		
		menuBarsBuilt = true;
		
		makeDeviceMenu();
		makeToolsMenu();
								
		makeHelpMenu();

		if (UPnPClientApplet.client.productDrivers != null) {
			deviceSubMenus = UPnPClientApplet.client.productDrivers.createDeviceMenus();
		}
		
		if (linkMenu != null) {
			// Fills the link menu now so that its item count can decide below whether it joins the
			// bar.
			makeDeviceSubMenu();
		}

		
		// One slot is reserved for each driver menu, and slots that stay null are skipped when
		// adding. Example: 2 driver menus give 6 slots; with a non-empty link menu the order is
		// link, d1, d2, Tools, Help, and the sixth slot stays null.
		JMenu menus[] = new JMenu[4 + (deviceSubMenus== null? 0 : deviceSubMenus.size()) ];
		
		int idx = 0;
		// If no device linking menu is supported, linkMenu stays null and is skipped.
		if ( linkMenu != null && linkMenu.getMenuComponentCount() > 0 ) {		
			menus[idx++] = linkMenu;			
		}
		
		if ( deviceSubMenus!= null ) {
			for(JMenu m:deviceSubMenus) {
				// Registering this listener sends a driver menu's opening to the last branch of
				// menuSelected, which refreshes its items.
				m.addMenuListener(this);
				menus[idx++] = m;
			}
		}
				
		
		menus[idx++] = toolsMenu;
		menus[idx++] = helpMenu;

		for (JMenu _m:menus) {
			if (_m!=null) {
				menup.add(_m);
			}
		}		
		
	}
	
	/**
	 * Wraps the client's restore-link items in a submenu named after the selected tree node. Each
	 * item reports to menuSystem, so clicks go through performAction. Adds nothing when the client
	 * returns null.
	 */
	public static void addRestoreLinkMenuItems(JComponent jm) {
		ArrayList<JMenuItem> menuItems = UPnPClientApplet.client.getRestoreLinkMenuItems();
		if (menuItems == null) {
			return;
		}
		
		JMenu replaceMenu = new JMenu(String.format(
				"Restore Link between %s and Controller", 
				UPnPClientApplet.tree.getSelectedNode().name ));
		replaceMenu.setIcon(GUISystem.restoreIcon);		
		
		jm.add(replaceMenu);
		JMenuItem menuItem = null;
		for ( int i=0; i<menuItems.size(); i++) {
			menuItem = (JMenuItem)menuItems.get(i);
			replaceMenu.add(menuItem);
			menuItem.addActionListener(menuSystem);
		}		
	}
	
	/**
	 * Same pattern as addRestoreLinkMenuItems. The submenu is titled "Replace <node> with " from
	 * the selected tree node's name, and each client item reports to menuSystem.
	 */
	public static void addReplaceableMenuItems(JComponent jm) {
		ArrayList<JMenuItem> menuItems = UPnPClientApplet.client.getReplaceableMenuItems();
		if(menuItems == null) {
			return;
		}
		
		StringBuffer menuName = new StringBuffer("Replace");
		menuName.append(" ");
		menuName.append(UPnPClientApplet.tree.getSelectedNode().name );
		menuName.append(" ");
		menuName.append("With".toLowerCase());
		menuName.append(" ");		
		
		JMenu replaceMenu = new JMenu(menuName.toString());
		replaceMenu.setIcon(GUISystem.replaceIcon);		
		
		jm.add(replaceMenu);
		JMenuItem menuItem = null;
		for ( int i=0; i<menuItems.size(); i++) {
			menuItem = (JMenuItem)menuItems.get(i);
			replaceMenu.add(menuItem);
			menuItem.addActionListener(menuSystem);
		}
		
		// Attaches the project's scroller widget to the submenu, since it holds one entry for each
		// replacement candidate.
		MenuScroller.setScrollerFor(replaceMenu, 10, 500, 0, 0 );

	}
	
	/**
	 * The client list may mix menu items with other components. Only JMenuItems are recoloured,
	 * yet every entry is added as a Component, so each element must be one. Unlike the two helpers
	 * above, no action listener is attached here.
	 */
	public static void addOtherLinkMenuItems( JComponent jm) {
		ArrayList<Object> menuItems = UPnPClientApplet.client.getOtherLinkMenuItems();
		if (menuItems == null || menuItems.size() == 0) {
			return;
		} 
		for ( int i=0; i<menuItems.size(); i++) {
			if (  menuItems.get(i) instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem)menuItems.get(i);
				menuItem.setForeground(GUISystem.FOREGROUND_COLOR);
			}
			jm.add((Component)menuItems.get(i));
		}
	}
	
	/**
	 * Every button's action command matches a branch of performAction: E, C and S act on the tree,
	 * H opens the chart and EVTV the event viewer. The blank labels only add spacing. Three
	 * buttons depend on client capabilities.
	 */
	private void makeToolBar() {
		JButton button = new JButton();
		button.setIcon(GUISystem.getImageIconFromResource(this, 
			"/com/telrenix/resources/images/e_all.gif"));
		button.setToolTipText("Expand All");		    			
		button.addActionListener(this);
		button.setActionCommand("E");
			
		button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		toolbarp.add(button);			

		
		button = new JButton(); 
		button.setIcon(GUISystem.getImageIconFromResource(this, 
			"/com/telrenix/resources/images/c_all.gif"));
		button.setToolTipText("Collapse All");
			
		button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		button.addActionListener(this);
		button.setActionCommand("C");
			
			
		toolbarp.add(button);
		
		button = new JButton();
		button.setIcon(GUISystem.getImageIconFromResource(this, 
				"/com/telrenix/resources/images/sort.gif"));
			button.setToolTipText("Sort");
			button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
			button.addActionListener(this);
			button.setActionCommand("S");
			toolbarp.add(button);
						
		//placeHolder
		toolbarp.add(new JLabel(" "));
				
		// new folder
		button = new JButton();
		// Borrows the default tree renderer's open-folder icon for the New Folder button.
		DefaultTreeCellRenderer cr=new DefaultTreeCellRenderer();
		button.setIcon(cr.getOpenIcon());
		button.setToolTipText("New Folder");
		button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		button.setActionCommand("NEW_FOLDER");
		button.addActionListener(this);
		toolbarp.add(button);
		
		//placeHolder
		toolbarp.add(new JLabel(" "));
		
		if (UPnPClientApplet.client.supportsGroups()) {
			button = new JButton();
			button.setIcon(GUISystem.getImageIconFromResource(this, 
    		"/com/telrenix/resources/images/group.gif"));
			button.setToolTipText("New Scene");
			button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
			button.setActionCommand("ANG");
			button.addActionListener(this);
			toolbarp.add(button);	
		}

		
		if(UPnPClientApplet.client.supportsLinkByDeviceAddress()) {
			// Kept in a field because setActivated later sets its tooltip from the client's node
			// label and enables or disables it.
			newNodeButton = new JButton();																				
			newNodeButton.setIcon(GUISystem.getImageIconFromResource(this, 
			"/com/telrenix/client/ui/location.gif"));		    			    	

			newNodeButton.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
			newNodeButton.setActionCommand("ANN:");
			newNodeButton.addActionListener(this);			
			toolbarp.add(newNodeButton);
		}			
		
		
		if (UPnPClientApplet.client.supportsLinkManagement() &&
				UPnPClientApplet.client.supportsDeviceDiscovery()) {
			
			// Created only when the client supports both link management and discovery.
			// setIsLinking switches this button between LNKB and ULNKB and changes its icon, so it
			// requires this button to exist.
			link = new JButton();
			link.setIcon(GUISystem.getImageIconFromResource(this, 
				"/com/telrenix/resources/images/ok.gif"));
			link.setToolTipText("Start Linking");
			link.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
			link.addActionListener(this);
			link.setActionCommand("LNKB");
			toolbarp.add(link);
		}
				
		//placeHolder
		toolbarp.add(new JLabel(" "));
			
		button = new JButton();
        button.setIcon(GUISystem.getImageIconFromResource(this, 
            "/com/telrenix/resources/images/chart.jpg"));
		button.setToolTipText("Trend (Chart)");
		button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		button.addActionListener(this);
		button.setActionCommand("H");			
		toolbarp.add(button);
		
		//PlaceHolder
		toolbarp.add(new JLabel(" "));
		
		button = new JButton();
        button.setIcon(GUISystem.getImageIconFromResource(this, 
            "/com/telrenix/resources/images/eventViewer.png"));
        button.setBackground(Color.YELLOW);
		button.setToolTipText("Open the Event Viewer");		    			
		

    	button.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		button.addActionListener(this);
    	button.setActionCommand("EVTV");			
	    toolbarp.add(button);
		
		toolbarp.add(new JLabel(" "));
		
		// Hidden until refreshBatchButton reports a state. Its command, BATCH, is read together
		// with its selected state in performAction.
		batchButton = new JToggleButton();
		batchButton.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		batchButton.addActionListener(this);
		batchButton.setActionCommand("BATCH");
		batchButton.setVisible(false);
		toolbarp.add(batchButton);

		
		// Hidden until refreshBatteryDeviceWriteMode runs, which shows it only if the client's
		// showBatteryBatch returns true.
		batteryButton = new JToggleButton();
		batteryButton.setMaximumSize(GUISystem.TOOL_BAR_BUTTON_SIZE);
		batteryButton.addActionListener(this);
		batteryButton.setActionCommand("BDWM");
		batteryButton.setVisible(false);
		toolbarp.add(batteryButton);
		
	}
	
	/**
	 * Only the empty shell is built here; makeHelpSubMenu fills it each time it opens.
	 */
	private void makeHelpMenu() {
		helpMenu = new JMenu("Help");
		helpMenu.addMenuListener(this);
		helpMenu.setMnemonic(KeyEvent.VK_H);
	}
	
	/**
	 * Rebuilt from scratch on every opening, so the upgrade entries follow the current device list
	 * and any auto-update each device offers. Upgrade commands carry the device uuid after a
	 * prefix; for uuid "u1" they are "FUM:u1" and "FUA:u1", which performAction strips to look the
	 * device up again.
	 */
	private void makeHelpSubMenu() {
		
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

		// The module entries appear only when a first device exists and passes its isIsy99 check.
		if(UDControlPoint.firstDevice != null && 
				UDControlPoint.firstDevice.isIsy99()) {
			helpMenu.add(new JSeparator());
			item = new JMenuItem("Manage Modules");
			item.setIcon(GUISystem.modulesIcon);
			item.setActionCommand("MANAGE_MODS");
			item.setMnemonic(KeyEvent.VK_M);
			item.addActionListener(this);				    
			helpMenu.add(item);
			
			//purchase item
			item = new JMenuItem("Purchase Modules");    			
			item.setIcon(GUISystem.purchaseModulesIcon);
			item.setMnemonic(KeyEvent.VK_P);    			
			item.setActionCommand("MODULES");
			item.addActionListener(this);				
			helpMenu.add(item);
		}


		helpMenu.add(new JSeparator());

		
		item = new JMenuItem("Request/Manage SSL Certificates");
		item.setIcon(GUISystem.securityIcon);
		helpMenu.add(item);
		// The command is set after the listener is added; this works because the command is read
		// only when the item fires.
		item.addActionListener(this);
		item.setActionCommand("REQSSL");
		
		helpMenu.add(new JSeparator());

		String deviceName;
		Enumeration<?> devlist = UDControlPoint.devices.elements();
		UDProxyDevice device = null;
		
		StringBuffer sb = null;
		while ( devlist.hasMoreElements() ) {
			device = (UDProxyDevice)devlist.nextElement();
			
			deviceName = device.getFriendlyName();    	    			    			    	    			    	
			
			
			sb = new StringBuffer("Manually Upgrade");
			sb.append(" ");
			sb.append(deviceName);
			
			JMenuItem menuItem = new JMenuItem(sb.toString());
			menuItem.setIcon(GUISystem.firmUpgradeIcon);
			sb = new StringBuffer("FUM:");
			sb.append(device.uuid);
			menuItem.setActionCommand(sb.toString());
			menuItem.addActionListener(this);
			helpMenu.add(menuItem);

			
			// The automatic entry appears only when the device reports an auto-update code, whose
			// version number goes into the label.
			if (device.getAutoUpdateCode() != null) {
				sb = new StringBuffer("Automatically Upgrade");
				sb.append(" ");
				sb.append(deviceName);
				sb.append(" ");
				sb.append("To".toLowerCase());	    			
				sb.append(" ");    			
				sb.append(device.getAutoUpdateCode().versionNumber.toString());
				
				menuItem = new JMenuItem(sb.toString());
				menuItem.setIcon(GUISystem.firmUpgradeIcon);
				sb = new StringBuffer("FUA:");
				sb.append(device.uuid);
				menuItem.setActionCommand(sb.toString());
				menuItem.addActionListener(this);
				helpMenu.add(menuItem);
			}
				
		}
		
		

	}
	
	/**
	 * Rebuilt on every opening. All the log and chart items are disabled while
	 * ReportGeneratorStatus reports a run, so no second report can be started from here during it.
	 */
	private void makeToolsSubMenu() {
		
		toolsMenu.removeAll();
		
		JMenuItem item;
		
		item = new JMenuItem("Trend (Chart)");
    	item.setActionCommand("H");
    	item.addActionListener(this);
    	item.setEnabled( !ReportGeneratorStatus.isRunning() );
        item.setIcon(GUISystem.getImageIconFromResource(this, 
            "/com/telrenix/resources/images/chart.jpg"));    			    			    	    			    	
    	item.setMnemonic(KeyEvent.VK_T);
    	toolsMenu.add(item);

    	toolsMenu.add(new JSeparator());

    	item = new JMenuItem("Log");
    	item.setIcon(GUISystem.logIcon);
    	item.setActionCommand("LH");    		
    	item.addActionListener(this);
    	item.setEnabled(!ReportGeneratorStatus.isRunning() );
    	item.setMnemonic(KeyEvent.VK_L);    			    	    			    	
    	toolsMenu.add(item);

    	item = new JMenuItem("Clear Log");
    	item.setIcon(GUISystem.logClearIcon);
    	item.setActionCommand("RH");    		
    	item.addActionListener(this);
    	item.setEnabled(!ReportGeneratorStatus.isRunning() );
    	toolsMenu.add(item);			    	    
    	
    	item = new JMenuItem("Error Log");
    	item.setIcon(GUISystem.errorLogIcon);
    	item.setActionCommand("ERROR_LOG");
    	item.addActionListener(this);
    	item.setMnemonic(KeyEvent.VK_E);
    	item.setEnabled( !ReportGeneratorStatus.isRunning() );
    	toolsMenu.add(item);
    	
    	item = new JMenuItem("Clear Error Log");
    	item.setIcon(GUISystem.errorLogClearIcon);
    	item.setActionCommand("RESET_ERROR_LOG");
    	item.addActionListener(this);
    	item.setEnabled( !ReportGeneratorStatus.isRunning() );
    	toolsMenu.add(item);
    	
    	// Set when topology or floor plan adds an item, so the closing separator appears only when
    	// something sits between it and the one just above.
    	boolean separatorAdded = false;
		
		toolsMenu.add(new JSeparator());    	    	    	

		if(UPnPClientApplet.client.supportsTopology()) {
			item = new JMenuItem("Generate Topology");
			item.setIcon(GUISystem.topologyIcon);
			item.setActionCommand("TOPOL");
			item.addActionListener(this);
			item.setMnemonic(KeyEvent.VK_G);
			toolsMenu.add(item);
			
			separatorAdded = true;
		}
					
		if (UPnPClientApplet.client.supportsFloorPlan() ) {				
			item = new JMenuItem("Floor Plan");
			item.setActionCommand("FLPL");
			item.addActionListener(this);
			item.setIcon(GUISystem.getImageIconFromResource(this, 
			"/com/telrenix/resources/images/floorplan.gif"));
			
			toolsMenu.add(item);
			separatorAdded = true;
		}
			
		if(separatorAdded) {			
			toolsMenu.add(new JSeparator());
		}
			
		JMenu diagnosticsMenu = new JMenu("Diagnostics");
		diagnosticsMenu.setIcon(GUISystem.diagnostics);
		toolsMenu.add(diagnosticsMenu);
		item = new JMenuItem("Event Viewer");
        item.setIcon(GUISystem.getImageIconFromResource(this, 
            "/com/telrenix/resources/images/eventViewer.png"));
		item.setActionCommand("EVTV");
		item.addActionListener(this);			
		diagnosticsMenu.add(item);			
			
		item = new JMenuItem("System Status");
		item.setActionCommand("FSST");
		item.addActionListener(this);
		diagnosticsMenu.add(item);

		// The client may append its own entries to this menu and to the toolbar; this runs on
		// every opening of Tools.
		UPnPClientApplet.client.addAddtionalToolMenus(toolsMenu, toolbarp);
		

	}
	
	/**
	 * The client gets the first chance: a true return means it filled the menu itself. Otherwise,
	 * if any device is in discovery mode, the menu holds only "Finish Linking". If none is, it
	 * offers Start Linking (when discovery is supported), the client's other link items, a
	 * new-node item and New Scene.
	 */
	private void makeDeviceSubMenu() {
		linkMenu.removeAll();
		
		if ( UPnPClientApplet.client.addDeviceMenuItems( linkMenu, this)) {
			return;
		}
		

	    
	    UDProxyDevice device = getDeviceInDiscovery();
	    
	    
    	if(device != null) {
			JMenuItem item = new JMenuItem("Finish Linking");
	    	item.setActionCommand("ULNKB");
	    	item.addActionListener(this);				
	    	item.setMnemonic(KeyEvent.VK_S);
	    	linkMenu.add(item);		  
	    } else {

	    	if (UPnPClientApplet.client.supportsDeviceDiscovery() ) {
		    	JMenuItem item = new JMenuItem("Start Linking");
		    	item.setActionCommand("LNKB");
		    	item.setIcon(GUISystem.getImageIconFromResource(this, 
				"/com/telrenix/resources/images/ok.gif"));		    			    	
		    	item.addActionListener(this);
		    	item.setMnemonic(KeyEvent.VK_L);
		    	linkMenu.add(item);
		    	
		    	linkMenu.add(new JSeparator());
	    	}
	    	
	    	
	    	addOtherLinkMenuItems(this.linkMenu);	    	
	    	
	    	linkMenu.add(new JSeparator());
	    	
			if(UPnPClientApplet.client.supportsManualNodeAddition() ) {
		    	JMenuItem item = new JMenuItem(NLS.getNewNodeLabel(UPnPClientApplet.client.getNodeLabel()));
		    	item.setActionCommand("ANN:");
		    	item.setIcon(GUISystem.getImageIconFromResource(this, 
		    		"/com/telrenix/client/ui/location.gif"));    			    	
		    	item.addActionListener(this);
		    	item.setMnemonic(KeyEvent.VK_D);
		    	linkMenu.add(item);	    	    	
			}
	    	
	    	
	        JMenuItem item = new JMenuItem("New Scene");
	        item.setActionCommand("ANG");    	
	        item.addActionListener(this);
	        item.setIcon(GUISystem.getImageIconFromResource(this, 
	        "/com/telrenix/resources/images/group.gif"));    			    			    	    			    	
	        item.setMnemonic(KeyEvent.VK_S);
	        this.linkMenu.add(item);
	        	      	              	    	    	    	    	    	    
	    }
	}
	
	private void makeToolsMenu() {
		toolsMenu = new JMenu("Tools");
		toolsMenu.addMenuListener(this);
		toolsMenu.setMnemonic(KeyEvent.VK_T);
	}
	
	/**
	 * linkMenu is created only when the client supports a device linking menu. Otherwise it stays
	 * null, and buildMenuBars and menuSelected skip it.
	 */
	private void makeDeviceMenu() {

		if ( UPnPClientApplet.client.supportsDeviceLinkingMenu() ) {
			linkMenu = new JMenu(UPnPClientApplet.client.getDeviceLinkingMenuName());
			linkMenu.addMenuListener(this);
			linkMenu.setMnemonic(KeyEvent.VK_L);
		}
	}
	
	/**
	 * Rebuilds the whole File menu. It runs on the first opening after removeAll, which the
	 * refresh methods call after a mode change. Synchronized, so two rebuilds cannot interleave
	 * their adds.
	 */
	private synchronized void makeFileSubMenu() {		
		
		fileMenu.removeAll();
		
		logon.setActionCommand("LG");
		// The logon item lives across rebuilds. Removing this listener before adding it keeps a
		// single registration, so one click never runs the action twice.
		logon.removeActionListener(this);
		logon.addActionListener(this);    	    	
		logon.setMnemonic(KeyEvent.VK_L);
		fileMenu.add(logon);
		
    	
    	JMenuItem item = new JMenuItem("Set Userid/Password");
    	item.setIcon(GUISystem.credentialsIcon); 	
    	item.setActionCommand("SUP");
    	item.setMnemonic(KeyEvent.VK_S);
		item.addActionListener(this);    	    	
		fileMenu.add(item);
		fileMenu.add(new JSeparator());
		
		//	save system configuration    		
		
        item = new JMenuItem(UPnPClientApplet.client.getDriverString(NLS.SAVE_SYS_CONFIGURATION_MENU_LABEL));
        item.setIcon(GUISystem.downloadIcon);
        item.addActionListener(this);
        item.setMnemonic(KeyEvent.VK_B);    	  
        item.setActionCommand("SCNF");
        fileMenu.add(item);
        
		//	load archived system configuration
        item = new JMenuItem(UPnPClientApplet.client.getDriverString(NLS.LOAD_SYS_CONFIGURATION_MENU_LABEL));
        item.setIcon(GUISystem.uploadIcon); 	    
        item.setMnemonic(KeyEvent.VK_R);
        item.addActionListener(this);
        item.setActionCommand("REST_CONF");
		fileMenu.add(item);
		
		
		// The communications-device items need both restore support and a non-null device name
		// from the client, which also goes into their labels.
		if (UPnPClientApplet.client.supportsRestoreDevices()) {
			item = new JMenuItem("Restore Devices");
	        item.addActionListener(this);	        
			item.setIcon(GUISystem.restoreIcon);
	        item.setActionCommand("REST_DEVICES");
	        fileMenu.add(item);
	        
	        if (UPnPClientApplet.client.getCommunicationsDeviceName() != null) {
	        	fileMenu.add( new JSeparator());	        	
		        item = new JMenuItem("Restore " + UPnPClientApplet.client.getCommunicationsDeviceName());
		        item.addActionListener(this);		        
		        item.setActionCommand("RPLMDM");
		        fileMenu.add(item);

		        item = new JMenuItem("Delete " + UPnPClientApplet.client.getCommunicationsDeviceName());
		        item.addActionListener(this);		        
		        item.setActionCommand("RMVMDM");
		        fileMenu.add(item);		        
	        }
		}
		
		// A separator appears when at least one mode is known. Example: batch OFF (0) with battery
		// UNKNOWN (-1) gives the separator and only the batch item.
		if (batteryDeviceWriteMode >= BATTERY_DEVICE_WRITE_MODE_OFF ||
			batchMode >= BATCH_MODE_OFF) {
			fileMenu.add(new JSeparator());
		}
		
		// The label is the same in both states; the icon and tooltip show the current state, and
		// the command asks for the opposite one: OFF issues BATCHON and ON issues BATCHOFF.
		if (batchMode == BATCH_MODE_OFF) {
			item = new JMenuItem(NLS.BATCH_MODE_MENU);
			item.addActionListener(this);			
			item.setIcon(GUISystem.batchModeOffIcon);
			item.setToolTipText(NLS.BATCH_MODE_OFF_HOVER);
			item.setActionCommand("BATCHON");
			fileMenu.add(item);
		} else if (batchMode  == BATCH_MODE_ON) {
			item = new JMenuItem(NLS.BATCH_MODE_MENU);
			item.addActionListener(this);			
			item.setIcon(GUISystem.batchModeOnIcon);
			item.setToolTipText(NLS.BATCH_MODE_ON_HOVER);
			item.setActionCommand("BATCHOFF");
			fileMenu.add(item);
		}	
		
		// Battery items also require the client's showBatteryBatch to return true. The separator
		// test above does not check it, so the separator can appear without this item.
		if (UPnPClientApplet.client.showBatteryBatch()) {
			if (batteryDeviceWriteMode == BATTERY_DEVICE_WRITE_MODE_OFF) {
				item = new JMenuItem(NLS.BATTERY_DEVICE_WRITE_MODE_MENU);
				item.addActionListener(this);			
				item.setIcon(GUISystem.batteryDeviceWriteModeOffIcon);
				item.setToolTipText(NLS.BATTERY_DEVICE_WRITE_MODE_OFF_HOVER);
				item.setActionCommand("BDWMON");
				fileMenu.add(item);
			} else if (batteryDeviceWriteMode  == BATTERY_DEVICE_WRITE_MODE_ON) {
				item = new JMenuItem(NLS.BATTERY_DEVICE_WRITE_MODE_MENU);
				item.addActionListener(this);			
				item.setIcon(GUISystem.batteryDeviceWriteModeOnIcon);
				item.setToolTipText(NLS.BATTERY_DEVICE_WRITE_MODE_ON_HOVER);
				item.setActionCommand("BDWMOFF");
				fileMenu.add(item);
			}		
		}
		
		fileMenu.add(new JSeparator());

		// The text and the INT1:/INT0: command come from makeInternetAccessLabel for the first
		// device. menuSelected recomputes them each time File opens, so the item tracks the
		// current external URL.
		JMenuItem globe = new JMenuItem();
		globe.setIcon(GUISystem.globeIcon);
		makeInternetAccessLabel(globe, UDControlPoint.firstDevice);
		globe.addActionListener(this);
		fileMenu.add(globe);

		UPnPClientApplet.client.addFileMenuEntries(fileMenu);
		
		fileMenu.add(new JSeparator());
		
		
		//	exit
		exit = new JMenuItem("Exit");
		exit.setIcon(GUISystem.stopIcon);
		exit.addActionListener(this);
		exit.setActionCommand("EX");
		fileMenu.add(exit);
		
		// Appears only after addRebootItem has been called and the menu has been rebuilt.
		if (reboot_enabled) {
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
		// Created once and reused by every rebuild; setActivated and menuSelected reach it through
		// this field.
		logon = new JMenuItem("Logon");
		logon.setIcon(GUISystem.loginIcon);
	}

	
	/**
	 * Forces an immediate rebuild, where the other paths rebuild only on the next opening.
	 */
	public void updateFileMenu() {
		makeFileSubMenu();
	}

	/**
	 * Dispatches on which menu opened. File is built only when empty and then has each item's
	 * enabled state and internet-access label refreshed. Help, Tools and the link menu are rebuilt
	 * in full. Any other JMenu counts as a driver menu when driver menus exist.
	 */
	public void menuSelected(MenuEvent me) {
		
		Object source = me.getSource();
	    if (source == fileMenu ) {
		    	
	    	if ( fileMenu.getItemCount() == 0 ) {
	    		makeFileSubMenu();	    		
	    	}
	    	
	    	char status = UDControlPoint.getAllDevicesStatus();
	    	// Items are enabled only while activated and while every device is online and
	    	// authenticated. Example: activated, but one device not authenticated, means all items
	    	// but Exit are greyed.
	    	boolean activeMode = allFileMenuItemsActive && ( status == UDControlPoint.ALL_DEVICES_ON_LINE_AND_AUTHENTICATED );
	    	for(int i=0; i<fileMenu.getItemCount(); i++) {    		
	    		Component c = fileMenu.getItem(i);
	    		if(c instanceof JMenuItem) {
	    			JMenuItem mi = (JMenuItem)c;    	
	    			if (mi == exit) {
	    				continue;
	    			}
	    			
	    			mi.setEnabled(activeMode);
	    			
	    			String command = mi.getActionCommand();
		    		// The length check keeps the substrings in range. INT0: and INT1: are both 5
		    		// characters, so one substring extracts the uuid for either: "INT0:u1" gives
		    		// "u1".
		    		if(command.length() > "INT1:".length()) {    		
		    			if(command.substring(0, "INT1:".length()).equals("INT1:") ||
		    			   command.substring(0, "INT0:".length()).equals("INT0:")) {    				
		    				String uuid = command.substring("INT1:".length());    				
		    				UDProxyDevice d = UDControlPoint.devices.get(uuid);
		    				if ( d != null ) {
		    					makeInternetAccessLabel(mi, d);
		    				}
		    			}	
		    		}	    		
	    		}	    		
	    	}		
			
	    	// The status char is tested as a bit set: Logon is enabled only when the
	    	// SOME_DEVICES_UNAUTHENTICATED bits are all present.
	    	logon.setEnabled( (status & UDControlPoint.SOME_DEVICES_UNAUTHENTICATED ) == UDControlPoint.SOME_DEVICES_UNAUTHENTICATED );
	    	    	
		} else if (source == helpMenu ) {
			makeHelpSubMenu();
			
		}	    
	    else if(source == toolsMenu) {
			makeToolsSubMenu();    			
		} else if (source == linkMenu) {
			makeDeviceSubMenu();  	
		} else if(this.deviceSubMenus != null){
			if (source instanceof JMenu) {
				UDProductDrivers.getInstance().refreshDeviceMenuItems((JMenu)source, this);
			}
		}
	} 	

	
	/**
	 * Makes the toggle's selection, icon and tooltip follow "on", sets its visibility from the
	 * client, and records the mode. Clearing the File menu makes its next opening rebuild the
	 * battery item in the new state.
	 */
	public void refreshBatteryDeviceWriteMode(boolean on) {
		boolean visible = UPnPClientApplet.client.showBatteryBatch();		
		batteryButton.setToolTipText(on?NLS.BATTERY_DEVICE_WRITE_MODE_ON_HOVER:NLS.BATTERY_DEVICE_WRITE_MODE_OFF_HOVER);
		batteryButton.setIcon(on?GUISystem.batteryDeviceWriteModeOnIcon:GUISystem.batteryDeviceWriteModeOffIcon);
		batteryButton.setSelected(on);
		batteryButton.setVisible(visible);				
		
		batteryDeviceWriteMode = on?BATTERY_DEVICE_WRITE_MODE_ON:BATTERY_DEVICE_WRITE_MODE_OFF;
		fileMenu.removeAll();
	}
	
	/**
	 * Unlike the battery toggle, this one is always made visible, and its selected state is the
	 * inverse of "on". Clearing the File menu makes its next opening show the matching batch item.
	 */
	public void refreshBatchButton(boolean on) {
		batchButton.setToolTipText(on?NLS.BATCH_MODE_ON_HOVER:NLS.BATCH_MODE_OFF_HOVER);
		batchButton.setIcon(on?GUISystem.batchModeOnIcon:GUISystem.batchModeOffIcon);
		// the batch toggle is shown selected while batch mode is off
		batchButton.setSelected(!on);
		batchButton.setVisible(true);
		batchMode = on?BATCH_MODE_ON:BATCH_MODE_OFF;
		fileMenu.removeAll();
	}
	
	/**
	 * Every item and button ends up here. The work runs on a new thread, so dialogs and device
	 * calls in performAction do not block the event dispatch thread; it follows that actions run
	 * off that thread and two clicks can run at once. Exceptions are only printed.
	 */
	public void actionPerformed(final ActionEvent ae) {
		new Thread() {
			public void run() {
				try {
					performAction(ae);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * The product drivers see each command first and can consume it by returning true. Exact
	 * commands are matched next, and prefixed commands (FUM:, FUA:, INT1:, INT0:, RLR:, RPN:) plus
	 * the module commands fall to the final else.
	 */
	void performAction(final ActionEvent ae) {
		String command = ae.getActionCommand(); 
		String subcommand_s;
		UDProxyDevice device = null;
		
		if(UPnPClientApplet.client.productDrivers != null ) {
			if (UPnPClientApplet.client.productDrivers.onDeviceMenuAction(command, this) ) {
				return;
			}
		}
		
		if ( command.equals("C")) {
			UPnPClientApplet.collapseAll();
		} else if (command.equals("E")) {
			UPnPClientApplet.expandAll();
		} else if (command.equals("S")) {
			UPnPClientApplet.tree.sort();
		} else if (command.equals("REBT")) {
			UPnPClientApplet.rebootISY();
		} else if (command.equals("LNKB")) {
			// selectDevice returns null when there are no devices or the user cancels the choice,
			// which ends the action.
			device = selectDevice();
			if(device == null) {
				return;
			}
			device.discoverNodes(null);    			
		} else if (command.equals("ULNKB")) {
			// When no device is in discovery mode the first device is used. The link option is
			// read from the panel that UDLinkDialog created.
			device = getDeviceInDiscovery();
			if(device == null) {
				device = UDControlPoint.firstDevice;
			}

			UPnPClientApplet.client.cancelNodeDiscovery(device, linkOpsPanel.getLinkOption());
		} else if (command.equals("ANN:")) {
			device = selectDevice();
			if( device == null) {
				return; 
			}

			// Adding a node is delegated to the "AN" action on the selected device's root node in
			// the tree.
			UPnPClientApplet.tree.getRootDeviceNode(device).doAction("AN", null);
			
		} else if (command.equals("LG")) {
			// Authenticates every known device, one after another on this worker thread.
			Enumeration<?> devlist = UDControlPoint.devices.elements();
			while ( devlist.hasMoreElements() ) {
				device = (UDProxyDevice) devlist.nextElement();
				UPnPClientApplet.client.authenticate(device);
			}
		} else if(command.equals("ANG")) {
			// New Scene sends the same "AN" action to the tree's root node instead of to a device
			// node.
			UDTreeNode folderNode = (UDTreeNode)UPnPClientApplet.tree.getRootNode();
			folderNode.doAction("AN",null);    		
		} else if (command.equals("NEW_FOLDER")) {
			UPnPClientApplet.newFolder();
		} else if (command.equals("REQSSL")) {
			UPnPClientApplet.requestSSLCertificate();
		
		} else if (command.equals("FLPL")) {
					
			if(UPnPClientApplet.client.supportsFloorPlan()) {
				
				// The status monitor is paused and the busy flag set while the tree is expanded
				// and the floor-plan class loads. The catch swallows any failure, so both are
				// restored afterwards on either path.
				UPnPClientApplet.setEnableStatusMonitor(false);
				GUISystem.setBusy(true);
				
				UPnPClientApplet.tree.expandAll();
				
				try {
					// The class is loaded by name from a GUISystem constant and used only if it
					// implements IVisualLibrary; any failure shows error 2020.
					Class<?> c = Class.forName(GUISystem.FLOOR_PLAN_CLASS);
					Object o = c.newInstance();
					if(o instanceof IVisualLibrary) {
						((IVisualLibrary)o).init(UPnPClientApplet.tree.getRootNode().name);
					} 
				} catch (Exception e) {
					e.printStackTrace();
					Errors.showError(2020, null);
				}
				GUISystem.setBusy(false);
				UPnPClientApplet.setEnableStatusMonitor(true);						
			}
				
			
		} else if (command.equals("TOPOL")) {
			UDTopologyGenerator.generate();
		} else if (command.equals("EVTV")) {
			UDEventViewer eventViewer = UPnPClientApplet.getEventViewer();
			eventViewer.setVisible(true);
			GUISystem.centerComponent(eventViewer, 250,-100);
		} else if (command.equals("FSST")) {
			if(UDControlPoint.firstDevice != null) {
				FileSystemStat stat = UDControlPoint.firstDevice.getFileSystemStatus();
				String hstartup = UPnPClientApplet.client.getStartupTime();
				try {
					// The startup time is parsed with the "yyyyMMdd hh:mm:ss" pattern. When
					// parsing fails, the raw string is shown as it came.
					DateTime dt = new DateTime(hstartup, "yyyyMMdd hh:mm:ss");
					hstartup = dt.toLongInternationalDateTimeString();
				} catch (Exception e) {
				}
					
				String message = NLS.getSysStatMessage(hstartup,
														stat.isActive(),
														stat.getTotal(),
														stat.getFree(),
														stat.getUsed(),
														stat.getBad(),
														stat.getReserved(), true);
				JOptionPane.showMessageDialog(
						GUISystem.getActiveFrame(),
						message,                                         
						"System Status",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} else if (command.equals("SUP")) {
			UserCredentialOperations pwDialog = new UserCredentialOperations();
			pwDialog.init(UDControlPoint.firstDevice, "Set Userid/Password", true);
			pwDialog.setVisible(true);
			if ( !pwDialog.isCanceled ) {
				String userId = pwDialog.uid.getText();
				String password = new String(pwDialog.pwd.getPassword());
				
				// User id and password must each be 3 to 10 characters long and pass
				// validateElement. Example: "ab" fails at 2 characters, while "admin" passes the
				// length test. The 3 and 10 are also written into error 4001's placeholders.
				if (userId == null || userId.length() < 3 || userId.length() > 10 ||
					password == null || password.length()< 3 || password.length() > 10 ||
					 !GUISystem.validateElement(userId, true) || 
					 !GUISystem.validateElement(password, true ) ) {
					
					StringBuffer err = new StringBuffer("<html><b><font color=\"red\">");
					String errMessage = Errors.getErrorMessage(4001);					
					errMessage = errMessage.replace("$minLength", Integer.toString(3) );
					errMessage = errMessage.replace("$maxLength", Integer.toString(10));
					
					
					err.append(errMessage);					
					err.append("</font></b></html>");
					Errors.showError(err.toString(), "Error", JOptionPane.ERROR_MESSAGE);
					// Resets the error state after the message and keeps the old credentials,
					// since the method returns before the update below.
					Errors.resetStatus();
					return;
				}
				
				// The new credentials go only to the first device.
				UDControlPoint.firstDevice.setUserCredentials(
						pwDialog.uid.getText(),
						new String(pwDialog.pwd.getPassword()) );
			}
			
		} else if (command.equals("SCNF")) {
			new SystemConfiguration().save();
		} else if (command.equals("REST_CONF")) {
			
			device = selectDevice();
			if(device == null) {
				return;
			}
			
			// Cancel in the restore-option dialog, or anything but OK in the warning, stops before
			// the configuration is loaded.
			int restoreOption = UPnPClientApplet.client.getRestoreOption(
					UDProxyDevice.RESTORE_CONF_FILES_ONLY );
			if(restoreOption == JOptionPane.CANCEL_OPTION) {
				return;
			}
			
			if ( JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),                  
					NLS.getUpdateWarning(false),
					"Warning",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}

			SystemConfiguration.loadSysConfiguration();
		} else if (command.equals("REST_DEVICES")) {
			device = selectDevice();
			if(device == null) {
				return;
			}
			
			int restoreOption = UPnPClientApplet.client.getRestoreOption(
					UDProxyDevice.RESTORE_NETWORK_WITH_LINKS );
			if(restoreOption == JOptionPane.CANCEL_OPTION) {
				return;
			}
			
			// The chosen option is passed to the device narrowed to a char.
			device.restoreDevicesFromNodes((char)restoreOption);
		} else if (command.equals("RPLMDM")) {
			device = selectDevice();
			if(device == null) {
				return;
			}
			
			// No action is taken when the client supplies no message; otherwise only an explicit
			// Yes replaces the device.
			if(UPnPClientApplet.client.getReplaceCommDeviceMessage() != null && 
					JOptionPane.showConfirmDialog(
							GUISystem.getActiveFrame(),                  
							UPnPClientApplet.client.getReplaceCommDeviceMessage(),
							"Confirm",
							JOptionPane.YES_NO_OPTION
					) == JOptionPane.YES_OPTION) {
				
				device.replaceModem();
			}

		
		} else if (command.equals("RMVMDM")) {
			device = selectDevice();
			if(device == null) {
				return;
			}
			
			if(UPnPClientApplet.client.getRemoveCommDeviceMessage() != null &&				
				JOptionPane.showConfirmDialog(
						GUISystem.getActiveFrame(),                  
						UPnPClientApplet.client.getRemoveCommDeviceMessage(),
						"Confirm",
						JOptionPane.YES_NO_OPTION
				) == JOptionPane.YES_OPTION) {
				
				device.removeModem();
			}			
			
		} else if (command.startsWith("BATCH")) {
			// Three commands reach here: BATCHON and BATCHOFF from the File menu, and BATCH from
			// the toggle. A selected toggle maps to OFF, matching the inverted display set in
			// refreshBatchButton. Any other command starting with BATCH leaves UNKNOWN and does
			// nothing.
			int newBatchMode = BATCH_MODE_UNKNOWN;
			if(command.equals("BATCHON")) {
				newBatchMode = BATCH_MODE_ON;
			} else if (command.equals("BATCHOFF")) {
				newBatchMode = BATCH_MODE_OFF;
			} else if (command.equals("BATCH")){
				JToggleButton btn = (JToggleButton)ae.getSource();
				newBatchMode = btn.isSelected()? BATCH_MODE_OFF: BATCH_MODE_ON;
			}
			
			if(newBatchMode != BATCH_MODE_UNKNOWN &&
					UDControlPoint.firstDevice != null ) {
				
				// The client may refuse the change. The first device is then left alone and the
				// toggle is reset to the batch state the client reports.
				if (UPnPClientApplet.client.onBatchModeChangeRequest(newBatchMode) ) {
					UDControlPoint.firstDevice.setBatchMode(newBatchMode);
				} else {
					refreshBatchButton(UPnPClientApplet.client.inBatchMode());
				}
			}
		} else if (command.startsWith("BDWM")) {
			// Same flow as batch mode, except that a selected toggle here maps to ON, since
			// refreshBatteryDeviceWriteMode is not inverted.
			int newBatteryDeviceWriteMode = BATTERY_DEVICE_WRITE_MODE_UNKNOWN;
			if(command.equals("BDWMON")) {
				newBatteryDeviceWriteMode = BATTERY_DEVICE_WRITE_MODE_ON;
			} else if (command.equals("BDWMOFF")) {
				newBatteryDeviceWriteMode = BATTERY_DEVICE_WRITE_MODE_OFF;
			} else if (command.equals("BDWM")){
				JToggleButton btn = (JToggleButton)ae.getSource();
				newBatteryDeviceWriteMode = btn.isSelected()? BATTERY_DEVICE_WRITE_MODE_ON: BATTERY_DEVICE_WRITE_MODE_OFF;
			}
			
			if(newBatteryDeviceWriteMode != BATTERY_DEVICE_WRITE_MODE_UNKNOWN &&
					UDControlPoint.firstDevice != null ) {
				if (UPnPClientApplet.client.onBatteryDeviceWriteModeChangeRequest(newBatteryDeviceWriteMode)) {
					UDControlPoint.firstDevice.setBatteryDeviceWriteMode(newBatteryDeviceWriteMode);
				} else {
					refreshBatteryDeviceWriteMode(UPnPClientApplet.client.inBatteryDeviceWriteMode());
				}
			}			
			
		} else if (command.equals("REST_DEVICE")) {
			// Acts only when the selected tree node is a DeviceLocationNode with a device,
			// restoring that one node by its id.
			UDTreeNode node = (UDTreeNode)UPnPClientApplet.tree.getSelectedNode();
			
			if(node == null || !(node instanceof DeviceLocationNode)) {
				return;
			}
			
			if( node.device == null ) {
				return;
			}
			
			node.device.restoreDeviceFromNode(node.id);
			
		} else if (command.equals("EX")) {
			UPnPClientApplet.closeBrowser(false);    		
		} else if (command.equals("FORUM")) {
			try {
				// If launching the browser command fails, the URL is shown in a dialog instead.
				Runtime.getRuntime().exec(GUISystem.getExecCommand(UPnPClientApplet.client.getForumURL()));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(
						GUISystem.getActiveFrame(),
						UPnPClientApplet.client.getForumURL());    				
			}
		} else if (command.equals("WIKI")) {
			try {
				Runtime.getRuntime().exec(GUISystem.getExecCommand(UPnPClientApplet.client.getWikiURL()));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(
						GUISystem.getActiveFrame(),
						UPnPClientApplet.client.getWikiURL());    				
			}        	
		} else if (command.equals("ABT")) {
			ISYConfig config = null;
			String uiconfig_file = GUISystem.getUIDriverFile(UPnPClientApplet.client);
			if(uiconfig_file != null ) {
				config = new ISYConfig();
				if (!config.init(uiconfig_file, null)) {
					config = null;
				}
			}
			
			StringBuffer buff = new StringBuffer("<html>");
			buff.append("<font color=\"blue\">");	    				
			buff.append(UPnPClientApplet.client.getCopyRight());
			buff.append("<br></br>");
			Enumeration<?> devlist = UDControlPoint.devices.elements();
			buff.append("</font>");
			while ( devlist.hasMoreElements() ) {
				String deviceName;
				buff.append("<hr></hr>");
				device = (UDProxyDevice)devlist.nextElement();
				
				
				
				deviceName = device.getFriendlyName();
				buff.append("<table>");
				buff.append("<tr><td valign='top'>");
				buff.append("<font color=\"red\">");
				buff.append(deviceName);
				buff.append("</font>");
				buff.append("</td><td valign='top'>");
				buff.append("<font color=\"blue\">");    	
				buff.append(device.uuid);
				buff.append("</td></tr>");
						
				buff.append("<tr><td valign='top'>");
				buff.append("<font color=\"red\">");
				buff.append("Firmware");
				buff.append("</font>");
				buff.append("</td><td valign='top'>");
				buff.append("<font color=\"blue\">");    	
				buff.append(device.getApplication());
				buff.append(" <b>v.");
				buff.append(device.getAppVersion());
				buff.append("</b> ( ");
				buff.append(device.getBuildTimestamp());
				buff.append(" )</td></tr>");
				
				if (config != null) {
					buff.append("<tr><td valign='top'>");
					buff.append("<font color=\"red\">UI</font>");
					buff.append("</td><td valign='top'>");
					buff.append("<font color=\"blue\">");
					buff.append(config.getApp() );
					buff.append(" <b>v.");
					buff.append(config.getAppVersion());
					buff.append("</b> ( ");
					buff.append(config.getBuildTimestamp());
					buff.append(" )</td></tr>");				
				}
				
				
				buff.append("<tr><td valign='top'>");
				buff.append("<font color=\"red\">Product</font>");
				buff.append("</td><td valign='top'>");
				buff.append("<font color=\"blue\">");
				buff.append(device.getProductDescription());
				// Product and feature ids are shown unless the skin sets oem.about.showproductids
				// to false; the default is true.
				boolean showProductIds = UD2Skin.getBoolean("oem.about.showproductids", true);
				if (showProductIds) {
					buff.append(" (").append(device.getProductId()).append(")");
				}

				// Installed features come from the first device's product info and are listed when
				// it passes the isIsy99 check.
				if (UDControlPoint.firstDevice != null && 
					UDControlPoint.firstDevice.isIsy99()
					) {
					 for (ProductInfo.ProductFeature feature : 
					 		UDControlPoint.firstDevice.getProductInfo().getFeatures() ) {
						if (feature.isInstalled) {
							buff.append(String.format("<br> &nbsp; &nbsp; - %s", feature.desc));
							if (showProductIds) {
								buff.append(String.format(" (%d)", feature.fid));							
							}
						}
					}
				}
				buff.append("</font>");
				buff.append("</td></tr>");
				
				buff.append("<tr><td valign='top'>");
				buff.append("<font color=\"red\">");
				buff.append("My URL ");
				buff.append("</font>");
				buff.append("</td><td valign='top'>");
				buff.append("<font color=\"blue\">");    	
				buff.append(device.getInternalURL());
				buff.append("</font>");
				buff.append("</td></tr>");
				
				buff.append("<tr><td valign='top'>");
				buff.append("<font color=\"red\">");
				buff.append("Internet Access ");
				buff.append("</font>");
				buff.append("</td><td valign='top'>");
				buff.append("<font color=\"blue\">");
				if(device.getExternalURL() != null) {
					buff.append(device.getExternalURL());
				} else {
					buff.append("Disabled");
				}
				buff.append("</font>");
				buff.append("</td></tr>");
				buff.append("</table>");	    				    				
			}
			buff.append("</html>");
			JOptionPane.showMessageDialog(
				GUISystem.getActiveFrame(),
				buff.toString(),                                         
				"About",
				JOptionPane.INFORMATION_MESSAGE);
	    			    			    	
		} else if(command.equals("RESET_ERROR_LOG") || command.equals("ERROR_LOG") || command.equals("H") || command.equals("RH") || command.equals("LH")) {
			// Chart, log and error-log commands share HistoryOperations, which handles
			// confirmation and report generation.
			HistoryOperations(command);
			return;    		
		} else {
			// The upgrade commands carry the device uuid after the prefix. A uuid no longer known
			// gives a null device, which confirmAndUpgrade ignores.
			if(command.substring(0, "FUM:".length()).equals("FUM:")) {
				subcommand_s = command.substring("FUM:".length());
				device = UDControlPoint.devices.get(subcommand_s);    			
				confirmAndUpgrade(false, device);
			} else if (command.substring(0, "FUA:".length()).equals("FUA:")) {
				subcommand_s = command.substring("FUA:".length());
				device = UDControlPoint.devices.get(subcommand_s);

				confirmAndUpgrade(true, device);
			} else if(command.substring(0, "INT1:".length()).equals("INT1:")) {    		
				subcommand_s = command.substring("INT1:".length());
				device = UDControlPoint.devices.get(subcommand_s);
				if(device == null) {
					return;
				}

				// Sends the device one char code for INT1:. After a 2000 ms pause the certificate
				// check runs; an interrupt skips it and prints the trace.
				device.internetAccess('\u0018');
				try {
					Thread.sleep(2000);
					
					UPnPClientApplet.checkCertificate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if(command.substring(0, "INT0:".length()).equals("INT0:")) {    		
				subcommand_s = command.substring("INT0:".length());
				device = UDControlPoint.devices.get(subcommand_s);
				if(device == null) {
					return;
				}
				device.internetAccess('&');
			} else if ( command.substring(0, "RLR:".length()).equals("RLR:")) {
				subcommand_s = command.substring("RLR:".length());
				// The payload is "from", then UD_FIELD_DELIMITER, then "to", split at the first
				// delimiter. Example: "RLR:" + "A" + delimiter + "B" gives from "A" and to "B".
				int index = subcommand_s.indexOf(UD_FIELD_DELIMITER);
				String from_nid = subcommand_s.substring(0,index);
				String to_nid = subcommand_s.substring(index+1);					
				UPnPClientApplet.client.restoreLink(from_nid , to_nid);
			} else if ( command.substring(0, "RPN:".length()).equals("RPN:")) {
				subcommand_s = command.substring("RPN:".length());
				int index = subcommand_s.indexOf(UD_FIELD_DELIMITER);
				String from_nid = subcommand_s.substring(0,index);
				String to_nid = subcommand_s.substring(index+1);					
				UPnPClientApplet.client.replaceNodeWith(from_nid , to_nid);					
			} else if (command.equals("MODULES")) {
				if (UDControlPoint.firstDevice != null) {						
					// The purchase URL is built from the first device's uuid and product id, and
					// is opened through the exec command; any launch failure is ignored.
					String execStr = ModuleManagement.getModulePurchaseURL(UDControlPoint.firstDevice.uuid, UDControlPoint.firstDevice.getProductId() );
					execStr = GUISystem.getExecCommand(execStr);
					try {
						Runtime.getRuntime().exec(execStr);
					} catch (Exception e) {
	
					}
				}
			} else if (command.equals("MANAGE_MODS")) {
				if (UDControlPoint.firstDevice != null) {						
					ModuleManagement.checkForInstalledModules(UDControlPoint.firstDevice.uuid, true, true);						
				}
	
			} 
		}
	}
	
	/**
	 * Manual mode opens a file the user picks as a zip; auto mode downloads the device's update
	 * image. Either way a non-null archive is handed to the updater UI. A null device or a
	 * cancelled file choice returns quietly, and any exception shows error 1600 with the exception
	 * text.
	 */
	private static void applicationUpgrade(boolean auto, UDProxyDevice device) {
		ZipFile file = null;
		try {

			if(device == null) {
				return;
			}
			
			if(!auto) {
				File f = FileUtils.getFile(null, "Choose Upgrade File", JFileChooser.OPEN_DIALOG);
				if (f == null ) {
					return;
				}
				
				file = new ZipFile(f);    	    		        		
			} else {
				UPnPClientApplet.setEnableStatusMonitor(false);
				GUISystem.setBusy(true);
				
				// Busy state and the status monitor are restored right after the download, even
				// if getUpdateImage throws.
				try {
					file = UDUpdater.getUpdateImage(device.getAutoUpdateCode(),"isy", "autoupdate");
				} finally {
					GUISystem.setBusy(false);
					UPnPClientApplet.setEnableStatusMonitor(true);
				}
					    	    		        		
			}
			
			if(file != null) {				
				UDUpdaterUI updaterUI = new UDUpdaterUI();
				updaterUI.Start(false);
				
				updaterUI.update(device, file);
			}

		} catch(Exception e) {	    	    		    		
			Errors.showError(1600,":" +e.toString());
		}          			
	}
	
	/**
	 * Runs the confirmations in order: the offered update (auto only), the warning, then the
	 * backup question. YES_OPTION and OK_OPTION are both 0 in JOptionPane, so Yes to the first
	 * dialog passes the OK check. Cancel at the backup question aborts. The first device must be
	 * non-null, since the busy waits read it.
	 */
	public static void confirmAndUpgrade(boolean auto, UDProxyDevice d) {
		if(d == null) {
			return;
		}    	
		
		int choice = JOptionPane.OK_OPTION;
		if(auto == true) {
			choice = (JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),
					NLS.updateAvailable(
							d.getFriendlyName(),
							d.getAutoUpdateCode().versionNumber.toString(),
							d.getAutoUpdateCode().description),
					"Information",
					JOptionPane.YES_NO_OPTION));
		}
		
		if(choice == JOptionPane.OK_OPTION ) {
			
			if ( JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),                  
					NLS.getUpdateWarning(true),
					"Warning",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}
			
			choice = JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),
					"<html><b>It is strongly recommended that you take a backup of the current configuration. Would you like to take a backup now?</b></html>","Confirm",
					JOptionPane.YES_NO_CANCEL_OPTION);    			
			
			
			if(choice == JOptionPane.YES_OPTION) {
				// Unless the first device is a portal client, this polls every 500 ms until no
				// other operation holds the busy flag, then saves a backup.
				while (!UDControlPoint.firstDevice.isPortalClient() && 
						GUISystem.isBusy()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {						
					}
				}
				new SystemConfiguration().save();            			
			} else if(choice == JOptionPane.CANCEL_OPTION) {
				return;
			}   	            	            			
			
			// wait until the backup (or any other busy operation) has finished
			while (!UDControlPoint.firstDevice.isPortalClient() && 
					GUISystem.isBusy()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					
				}
			}
			
			applicationUpgrade(auto, d);    
		}
	}
	
	/**
	 * Internal request kinds that HistoryOperations maps its command strings onto; NONE is only
	 * the starting value.
	 */
	private enum htype {NONE, GET_HISTORY, RESET_HISTORY, GET_ERROR_LOG, RESET_ERROR_LOG, SHOW_LOG};
	
	/**
	 * Maps H, RH, ERROR_LOG, RESET_ERROR_LOG and LH to a request. The two resets first need OK in
	 * a confirmation and delete the local file. Error-log requests go to every device and return.
	 * History requests are bracketed by ReportGenerator.start and stop around a per-device loop.
	 */
	private void HistoryOperations(String cmd) {
		htype req = htype.NONE;
		if(cmd.equals("H")) {
			req = htype.GET_HISTORY;
		} else if (cmd.equals("RH")) {
			int choice = JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),
					"<html><b>This action permanently removes all the log entries collected thus far.<br><br>Would you like to Proceed?</b></html>",
					"Confirm",
					JOptionPane.OK_CANCEL_OPTION);
			// Only OK proceeds: Cancel or closing the dialog returns before anything is deleted.
			if ( choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION ) {
				return;
			}

			File fh = new File(GUISystem.UD_REPORT_FILE);
			if ( fh.exists() ) {
				fh.delete();
			}
			req = htype.RESET_HISTORY;    		
		} else if (cmd.equals("ERROR_LOG")) {
			req = htype.GET_ERROR_LOG;
		} else if (cmd.equals("RESET_ERROR_LOG")) {
			
			int choice = JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(),
					"<html><b>This action permanently removes all the error log entries collected thus far.<br><br>Would you like to Proceed?</b></html>",
					"Confirm",
					JOptionPane.OK_CANCEL_OPTION);

			if ( choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION ) {
				return;
			}
			File file = new File(GUISystem.UD_ERROR_LOG_FILE);
			if (file.exists()) {
				file.delete();
			}
			req = htype.RESET_ERROR_LOG;
		} else if (cmd.equals("LH")) {
			req = htype.SHOW_LOG;    		
		} else {
			return;
		}
    	
		if (req == htype.GET_ERROR_LOG || req == htype.RESET_ERROR_LOG){
			UDProxyDevice device;
			Enumeration<?> devlist = UDControlPoint.devices.elements();
			while ( devlist.hasMoreElements() ) {
				device = (UDProxyDevice) devlist.nextElement();
				if (req == htype.GET_ERROR_LOG ){
					ErrorGenerator er = new ErrorGenerator(device);
					er.start();
				} else if ( req == htype.RESET_ERROR_LOG) {
					device.resetErrorLog();
				}
				
			}			
			return;
		}
		
		// start has to come before the per-device loop and stop after it; both receive the reset
		// flag, and stop also receives whether the log should be shown.
		ReportGenerator.start( req== htype.RESET_HISTORY );
		UDProxyDevice device;
		Enumeration<?> devlist = UDControlPoint.devices.elements();
		while ( devlist.hasMoreElements() ) {
			device = (UDProxyDevice) devlist.nextElement();
			if (req == htype.GET_HISTORY ||req == htype.SHOW_LOG){
				ReportGenerator.generate(device);
			} else if ( req == htype.RESET_HISTORY){
				device.resetLog();
			}
			
		}
		
		ReportGenerator.stop( req == htype.RESET_HISTORY, req == htype.SHOW_LOG );
	}
	
	/**
	 * Created by the UDLinkDialog constructor and read when ULNKB ends linking, to pass the chosen
	 * link option.
	 */
	private UDLinkOptions linkOpsPanel = null;
	private UDLinkDialog linkDialog = null;
	
	/**
	 * Dialog shown during linking. Its close box does nothing and OK is hidden, so Cancel,
	 * relabelled "Finish", is the only way out.
	 */
	public class UDLinkDialog extends UDDialog {

		private static final long serialVersionUID = -4293461374068431773L;

		public UDLinkDialog() {
			super("Linking In Progress");
			
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			
			ok.setVisible(false);
			this.automaticDisposal = true;
			UDLabel msg = new UDLabel(UPnPClientApplet.client.getLinkingMessage(), SwingConstants.CENTER);
			
			linkOpsPanel = new UDLinkOptions();
			msg.setFont(GUISystem.UD_FONT_DELICATE);
			this.getContentPane().add(msg, BorderLayout.NORTH);
			this.getContentPane().add(linkOpsPanel, BorderLayout.CENTER);
			cancel.setText("Finish");
			
			// Unless the client sizes the dialog, the height saved in d grows by 5 for each link
			// option and is applied after centring. pack runs last in both cases.
			if(!UPnPClientApplet.client.resizeLinkingDialog(this)) {			
				Dimension d = super.getSize();
				d.height += linkOpsPanel.getNumOptions() * 5;
				
				this.setBounds(
						this.getX(),
						this.getY(), 							
						this.getWidth() + msg.getWidth(),
						this.getHeight() + msg.getHeight() );
		
				GUISystem.centerComponentInsideFrame(this, 50, 50);
				super.setSize(d);
			}
			
			super.pack();
		}

		@Override
		public boolean cancel() {
			ActionEvent ae= new ActionEvent(cancel, 1, "ULNKB");
			menuSystem.actionPerformed(ae);
			return super.cancel();
		}

		@Override
		public boolean ok() {
			return false;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			super.actionPerformed(e);
		}
	}
	
	/**
	 * Static mirror of the linking state, written only by setIsLinking.
	 */
	public static boolean isCurrentlyLinking = false;
	
	public UDLinkDialog getLinkDialog() {
		return linkDialog;
	}
	
	/**
	 * Switches the link button between "Start Linking" (LNKB) and "Finish Linking" (ULNKB).
	 * Starting creates the dialog on its own thread only when none exists, and show_dialog decides
	 * whether it is shown. Stopping hides, disposes and clears it, so the next start builds a
	 * fresh one.
	 */
	public void setIsLinking(boolean isCurrentlyLinking, final boolean show_dialog) {
		UDMenuSystem.isCurrentlyLinking = isCurrentlyLinking;
		if(isCurrentlyLinking) {
			link.setIcon(GUISystem.getImageIconFromResource(this, 
						"/com/telrenix/resources/images/stop.gif"));										
			link.setToolTipText("Finish Linking");
			link.setActionCommand("ULNKB");				
			if(linkDialog == null) {
				Thread t = new Thread() {
					public void run() {						
						UDLinkDialog linkDialog = new UDLinkDialog();
						UDMenuSystem.this.linkDialog = linkDialog;
						UDMenuSystem.this.linkDialog.setVisible(show_dialog);
					}
				};
				t.start();
			}
		} else {
			if(linkDialog != null) {
				linkDialog.setVisible(false);
				linkDialog.dispose();
				linkDialog = null;
			}
			
			link.setIcon(GUISystem.getImageIconFromResource(this, 
					"/com/telrenix/resources/images/ok.gif"));		    			    	
			
			link.setToolTipText("Start Linking");
			link.setActionCommand("LNKB");
		}	
	}
	
	/**
	 * Convenience overload that always shows the dialog when linking starts.
	 */
	public void setIsLinking(boolean isLinking) {
		setIsLinking(isLinking, true);
	} 
	
	
	@Override
	public void menuCanceled(MenuEvent me) {
		
	}

	@Override
	public void menuDeselected(MenuEvent me) {
		
	}
	
	/**
	 * Separates the two node ids in RLR: and RPN: payloads, which performAction splits at the
	 * first occurrence.
	 */
	public static final char UD_FIELD_DELIMITER = (char)0x7F;
	
	/**
	 * Asks which device to use only when there is a choice. Zero devices give null and one device
	 * is returned without a prompt. With several, a list of friendly names with the first
	 * preselected is shown, and cancelling gives null.
	 */
	public static UDProxyDevice selectDevice() {
		UDProxyDevice device;
		DeviceSelection o = null;
		Object[] plist = new Object[UDControlPoint.devices.size()];
		Enumeration<?> devlist = UDControlPoint.devices.elements(); 
		int i = 0;
		while ( devlist.hasMoreElements() ) {
			device = (UDProxyDevice) devlist.nextElement();
			plist[i++] = new DeviceSelection(device);
		}
		
		if(plist.length == 0 ) {
			return null;
		} else if(plist.length == 1) {
			return ((DeviceSelection)(plist[0])).device;
		}
		
		o = (DeviceSelection)JOptionPane.showInputDialog(
		   GUISystem.getActiveFrame(),
		   "Link With?", "Choose",
		   JOptionPane.QUESTION_MESSAGE,
		   null,
		   plist,
		   plist[0]);	
		if(o == null) {
			return null;
		}	     	
		
		return o.device;    	
	}
	
	/**
	 * Wraps a device so the JOptionPane list shows its friendly name through toString.
	 */
	private static class DeviceSelection {
		protected UDProxyDevice device = null;
		public DeviceSelection(UDProxyDevice d) {
			device = d;
		}
		
		public String toString() {
			return device.getFriendlyName();
		}
	}		
	
	/**
	 * Returns the first device, in the devices table's enumeration order, that reports discovery
	 * mode, or null when none does.
	 */
	public static UDProxyDevice getDeviceInDiscovery() {
		UDProxyDevice device;
		Enumeration<?> devlist = UDControlPoint.devices.elements();
		
	    while ( devlist.hasMoreElements() ) {
	        device = (UDProxyDevice)devlist.nextElement();            	
	        if(device.isDeviceInDiscoveryMode() == true) {
	        	return device;
	        }            
	    }
		
		return null;
	}
	
	
	
	/**
	 * After this, setActivated does nothing and the static helpers register a null listener.
	 */
	public static void Stop() {
		menuSystem = null;
	}	
	
	/**
	 * A null device only sets the text "Disable" and leaves the command unchanged. Otherwise a
	 * null external URL means access is off, so the item offers Enable with INT1:. Example: name
	 * "Home", uuid "u1", no external URL gives "Enable Internet Access  [Home]" and the command
	 * "INT1:u1".
	 */
	public static void makeInternetAccessLabel(JMenuItem globe, UDProxyDevice device) {
	    if(device == null) {
			globe.setText("Disable");
			return;
		}    		
		boolean enableInternetAccess = (device.getExternalURL() == null);
		StringBuffer buffer = new StringBuffer( enableInternetAccess?"Enable":"Disable" );
		buffer.append(" ");
		buffer.append("Internet Access ");
		buffer.append(" [");
		buffer.append(device.getFriendlyName());
		buffer.append("]");    				
		globe.setText(buffer.toString());
		buffer = new StringBuffer(enableInternetAccess?"INT1:":"INT0:");
		buffer.append(device.uuid);
		globe.setActionCommand(buffer.toString());
	}
	
	/**
	 * Builds the menus on the first call, then calls menuSelected directly so the File menu exists
	 * and is refreshed even if it has never been opened. The loops that follow override what it
	 * set: while activated, every File item except Logon and Exit is enabled regardless of device
	 * status.
	 */
	public static void setActivated(boolean activated) {
		if(menuSystem == null ) {
			return;
		}
		
		menuSystem.buildMenuBars();
		
		if(UPnPClientApplet.client.supportsLinkByDeviceAddress()) {    		
			menuSystem.newNodeButton.setToolTipText(NLS.getNewNodeLabel(UPnPClientApplet.client.getNodeLabel()));
			menuSystem.newNodeButton.setEnabled(activated);
		}
		
		allFileMenuItemsActive = activated;
		menuSystem.menuSelected(new MenuEvent(menuSystem.fileMenu));
		
		menuSystem.fileMenu.setEnabled(true);
		
		menuSystem.helpMenu.setEnabled(activated);
		menuSystem.toolsMenu.setEnabled(activated);
		if (UPnPClientApplet.client.supportsLinkManagement() ) {
			// The link menu is touched only when the client supports link management.
			menuSystem.linkMenu.setEnabled(activated);
		}
		
		// Logon is enabled exactly when the bar is deactivated, overriding the status-based value
		// that menuSelected set just before. Exit always stays enabled.
		menuSystem.logon.setEnabled(!activated);
		menuSystem.exit.setEnabled(true);
		
		
		for(int i=0; i<menuSystem.fileMenu.getItemCount(); i++) {    		
			Component c = menuSystem.fileMenu.getItem(i);
			if(c instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem)c;    	
				if (mi == menuSystem.logon || mi == menuSystem.exit) {
    				continue;
    			}
				
    			mi.setEnabled(activated);
			}	    		
		}
		
		// Only buttons and toggles are switched; the blank spacer labels are left as they are.
		for (int i=0; i<menuSystem.toolbarp.getComponentCount(); i++) {
			Component comp = menuSystem.toolbarp.getComponent(i);
			if(comp instanceof JButton || comp instanceof JToggleButton ) {
				comp.setEnabled(activated);
			}
		}
		
	}
	
	/**
	 * Takes effect on the next File menu rebuild, and requires menuSystem to be set.
	 */
	public static void addRebootItem() {
		menuSystem.reboot_enabled = true;
	}	
}
