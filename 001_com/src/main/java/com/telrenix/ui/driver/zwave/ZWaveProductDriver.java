/*
 * Acts as the client driver for the Z-Wave device family, which is identified by family id "4". It
 * builds the Z-Wave parts of the node popup menus and the top-level Z-Wave device menu from the
 * dongle state held in a UZW helper. It then turns the chosen action strings into web-service
 * requests, node property writes, help dialogs or progress dialogs. The constructor wires up UZW,
 * its properties dialog manager and the event processor. onInit resets the cached support check,
 * which onFinalInit later uses to enable requests and load node definitions. Slow requests and the
 * information dialogs run on their own threads and show their results through
 * SwingUtilities.invokeLater.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.errormessages.LastError;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7ProfileDownloader;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UDNodeMenuOptions;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.u7.U7ShowNativeLinks;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu builders and action handlers are linked only by command strings such as
 * ZWAVE:LINK:SYNC:FULL. A command set on a menu item must match an equals or startsWith test in
 * onNodeMenuAction or onDeviceMenuAction, or that handler returns false for it.
 */
public class ZWaveProductDriver extends UDProductDriver {
	final boolean supportReplaceDevice = true;

	/**
	 * This family id is passed to the superclass and compared with UDNode.getFamilyId in
	 * loadNodeDef. It is also used for the profile load in loadStaticU7Profiles and the registry
	 * lookup in onFinalInit.
	 */
	static final String myFamilyId = "4";
	static final String locationViewName = "ZWave Location View";

	ZWaveLocationView locationView;
	Map<String, ZWaveLocationView> locViews;
	/**
	 * Static copy of the UZW from the most recently constructed driver, returned by
	 * getUZWInstance. Each construction overwrites it.
	 */
	private static UZW uzwInstance;
	/**
	 * Holds dongle values, node properties, node types and the web service processor. Every menu
	 * builder reads the dongle role through uzw.values.getDongle().
	 */
	final private UZW uzw;
	{
		// This instance initializer runs after super(myFamilyId) and before the constructor body,
		// so these dialogs are built while uzw is still unassigned. Their Cancel handlers only
		// reach uzw later, when clicked. The second argument is the family string each one passes
		// to ZWaveLinkProgressDialog, and none of the objects is kept in a field here.
		new VerifyFailedNodeDialog("Verify", "7");
		new ReplaceDeviceDialog("Replace a failed device in the Z-Wave network", "6");
		new AddDeviceDialog("Add a device to the Z-Wave network", "2");
		new AddDeviceDialog("Shift Z-Wave Primary from IoX to another Controller", "4");
		new AddDeviceDialog("Z-Wave Learn Mode", "5");
		new FinishLearnDialog("Finish Z-Wave Learn Mode", "8");
		// ExcludeDeviceDialog takes no family argument because its constructor passes "3" itself.
		new ExcludeDeviceDialog("Remove a device from the Z-Wave network");
	}

	/**
	 * Construct the Z-Wave product driver
	 */
	public ZWaveProductDriver() {
		super(myFamilyId);

		locViews = new HashMap<String, ZWaveLocationView>();

		// Created once and then reused. refreshDeviceMenuItems empties and refills this same JMenu
		// and getDeviceMenu returns it, so a caller can keep the reference across refreshes.
		zwaveMenu = new JMenu("Z-Wave");
		// UZW gets this driver and whatever device UDControlPoint.firstDevice holds when the
		// driver is constructed.
		uzw = new UZW(this, UDControlPoint.firstDevice);
		uzwInstance = uzw;
		this.registerPropertiesDialogManager(uzw.propertiesDialogMgr);

		// The event processor singleton is registered under the key UDIZWaveWebServices, and then
		// uzw.values is added as one of its listeners.
		UDControlPoint.getInstance().registerEventProcessor("UDIZWaveWebServices", ZWaveEventProcessor.getInstance());
		ZWaveEventProcessor.getInstance().addEventListener(uzw.values);
	}

	/**
	 * Returns null until the first driver has been constructed.
	 */
	public static UZW getUZWInstance() {
		return uzwInstance;
	}
	@Override
	public void onTriggersLoaded() {
		
	}
	/**
	 * Fetches the node definition XML for one node from the web service and swaps it into the U7
	 * instance that owns the node. A node missing from U7Global, or one from another family, is
	 * skipped. A null XML reply ends the call with nothing changed.
	 */
	private void loadNodeDef(String nodeAddress) {
		UDNode node = U7Global.inst().getNode(nodeAddress);
		if (node == null || node.getFamilyId().equals(com.telrenix.ui.driver.zwave.ZWaveProductDriver.myFamilyId) == false) {
			return;
		}
		String xml = uzw.webServiceProcessor.getNodeDef(nodeAddress);
		if (xml == null) {// the node may have been deleted.
			return;
		}
		U7 u7 = U7Global.inst().getInstance(node);
		if (u7 != null) {
			// The id is cleared before replaceNodeDef, so a non-null id afterwards can only have
			// come from the replacement. Example: a node on "X" whose new XML sets no id ends back
			// on "X".
			String key = node.getNodeDefId();
			node.setNodeDefId(null);
			U7Global.inst().replaceNodeDef(u7, xml, node);
			// keep the previous nodedef id if the replacement did not set one
			if (node.getNodeDefId() == null)
				node.setNodeDefId(key);
		}
	}

	@Override
	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String nodeAddress) {
		// Reloads the node definition whenever the supported type info of a node changes. The
		// device argument is not used.
		loadNodeDef(nodeAddress);
	}

	@Override
	public boolean overrideErrorMessage(LastError.Error e) {
		// True only for code -251006 when param1 holds 40 or 41 with a space on each side. For
		// example, "a 40 b" gives true, while "a 140" or a bare "40" gives false. Every other
		// error gives false.
		if (e.code == -251006 && (e.param1.contains(" 40 ") || e.param1.contains(" 41 "))) {
			return true;
		}
		return false;
	}

	/**
	 * Set by onInit and read only when isModuleSupported recomputes its cache.
	 */
	boolean bIsZWaveEnabled = false;

	@Override
	public void onInit(boolean isZWaveConfigured) {
		bIsZWaveEnabled = isZWaveConfigured;
		// Clearing the cache makes the next isModuleSupported call recompute it with the new flag.
		bIsModuleSupported = null;
	}

	/**
	 * Three states: null means not yet computed since the last onInit; TRUE or FALSE is the cached
	 * answer.
	 */
	Boolean bIsModuleSupported = null;

	@Override
	public boolean isModuleSupported() {
		// The result is computed once and cached until onInit sets the driver up for the device
		// again, so it reflects bIsZWaveEnabled and the system options at the first call after it.
		if (bIsModuleSupported == null) {
			if (bIsZWaveEnabled) {
				SystemOptions sysOpt = UDControlPoint.firstDevice.getSystemOptions();
				// Support needs three things: system options are present, they report Z-Wave
				// enabled, and zwaveZMatterSupport is false. Null options yield false instead of
				// throwing.
				bIsModuleSupported = (sysOpt != null && sysOpt.isZWaveEnabled() && sysOpt.zwaveZMatterSupport == false);
			} else
				bIsModuleSupported = false;
		}
		return bIsModuleSupported.booleanValue();
	}

	@Override
	public void onDiscoveringNodes(UDProxyDevice device, String nodeAddress, Integer count) {
		// Discovery progress callbacks are ignored by this driver.
		return;
	}

	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice device, String nodeAddress, Integer count) {
		return;
	}

	/** FORMATTING FUNCTION */
	@Override
	public String getFormattedDeviceAddress(UDNode udnode) {
		// A null node formats as an empty string; any other node returns its raw address
		// unchanged.
		return (udnode == null ? "" : udnode.address);
	}

	@Override
	public String getProductType(UDNode node) {
		// Unlike getFormattedDeviceAddress, there is no null check here, so a null node throws.
		return node.type;
	}

	@Override
	public String getReadableProductType(UDNode node) {
		// Prefers the name from the UZW node type table and falls back to the node's own
		// typeReadable when the table has no entry.
		ZWaveNodeTypeEntry nt = uzw.nodeType.getEntry(node);
		return (nt == null ? node.typeReadable : nt.name);
	}

	@Override
	public String getStatus(UDNode node) {
		// Returns null for every node.
		return null;
	}

	@Override
	public Boolean isController(UDNode node) {
		try {
			// Any exception from the definition lookup or the scene-controller query yields false
			// instead of propagating.
			return U7Global.inst().getNodeDef(node).isSceneController();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		String readableName = null;

		if (node.getDeviceType() != null) {
			// The NLS key is built from isyNodeType; for example, type 5 gives ZWAVE_NT_5_NAME. A
			// null result, or a node with no device type, falls through to typeReadable below.
			readableName = UDDriversNLS.getStringNull("ZWAVE_NT_" + node.getDeviceType().isyNodeType + "_NAME");
		}

		// After the fallback, bit value 4 of the custom flags adds " [S0]". For example, flags
		// 0x24 & 4 = 4, so the suffix is added, while 0x20 & 4 = 0 leaves it off.
		if (readableName == null)
			readableName = node.typeReadable;

		// S0 security flag
		if ((node.getCustomNodeFlags() & 4) != 0)
			readableName += " [S0]";

		return readableName;
	}

	@Override
	public UDNodeMenuOptions getNodeMenuOptions(UDTreeNodeBase selectedNodeTreeNode) {
		// Every node gets the same options, which report write-to-device support whatever tree
		// node is selected.
		return new UDNodeMenuOptions() {

			@Override
			public boolean supportsWriteToDevice() {
				return true;
			}
		};
	}

	/**
	 * Fills the lazily loaded Z-Wave Options submenu for one node. It always adds Always Awake and
	 * the status update submenu, and adds the user code and button press submenus depending on
	 * custom node flags. Each current value is read from uzw.nodeProperty and shown twice: as the
	 * icon of the parent submenu and as an enabledIcon tick on the matching item. Items carry only
	 * action commands, which onNodeMenuAction turns into property writes.
	 */
	private void addZWaveNodeOptions(JMenu menu, UDTreeNodeBase selectedNode, ActionListener al) {
		// The menu starts empty and this method adds at least two submenus. A count above one
		// therefore means the menu is already filled, so a repeat call leaves it unchanged.
		if (menu.getItemCount() > 1)
			return;

		// Null when the id is unknown; the flag-dependent sections below are then left out.
		UDNode udnode = UDControlPoint.firstDevice.getNode(selectedNode.id);

		Boolean alwaysAwake = uzw.nodeProperty.getCommonNodePropertyBool(selectedNode.id, "ALWAYSAWAKE");
		JMenu jm = new JMenu("Always Awake");
		// Three icon states: a null property shows unknown, true shows on and false shows off.
		Icon ic = (alwaysAwake == null ? GUISystem.booleanOptionUnknownIcon
				: (alwaysAwake ? GUISystem.booleanOptionOnIcon : GUISystem.booleanOptionOffIcon));
		jm.setIcon(ic);
		JMenuItem mi = new JMenuItem("Yes");
		mi.setActionCommand("ZWAVE:ALWAYSAWAKE:YES");
		// Ticks only on an explicit value, so a null property ticks neither Yes nor No.
		if (alwaysAwake != null && alwaysAwake == true) {
			mi.setIcon(GUISystem.enabledIcon);
		}
		mi.addActionListener(al);
		jm.add(mi);
		mi = new JMenuItem("No");
		mi.setActionCommand("ZWAVE:ALWAYSAWAKE:NO");
		if (alwaysAwake != null && alwaysAwake == false) {
			mi.setIcon(GUISystem.enabledIcon);
		}
		mi.addActionListener(al);
		jm.add(mi);
		menu.add(jm);

		// AUTONOTIFY
		Long autoNotify = uzw.nodeProperty.getCommonNodePropertyLong(selectedNode.id, "AUTONOTIFY");
		JMenu jm1 = new JMenu("Automatically sends status updates");
		// 0 shows the default icon and 1 the on icon. Any other non-null value, for example 2 or
		// 101, shows the off icon.
		ic = (autoNotify == null ? GUISystem.booleanOptionUnknownIcon : (autoNotify == 0 ? GUISystem.booleanOptionDefaultIcon
				: (autoNotify == 1 ? GUISystem.booleanOptionOnIcon : GUISystem.booleanOptionOffIcon)));
		jm1.setIcon(ic);

		// YES
		JMenu yes = new JMenu("Yes");
		// Each choice has node, channel and device scope items. onNodeMenuAction stores channel
		// scope as the node code plus 100 and device scope as plus 200, so YES:CHANNEL writes 101.
		// Only the exact values 1, 2 and 0 tick Yes, No or Default.
		if (autoNotify != null && autoNotify == 1) {
			yes.setIcon(GUISystem.enabledIcon);
		}
		JMenuItem subItem = new JMenuItem("Just this node");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:YES:NODE");
		subItem.addActionListener(al);
		yes.add(subItem);
		subItem = new JMenuItem("Set for all nodes for this channel");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:YES:CHANNEL");
		subItem.addActionListener(al);
		yes.add(subItem);
		subItem = new JMenuItem("Set for all nodes for this device");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:YES:DEVICE");
		subItem.addActionListener(al);
		yes.add(subItem);
		jm1.add(yes);

		// NO
		JMenu no = new JMenu("No");
		if (autoNotify != null && autoNotify == 2) {
			no.setIcon(GUISystem.enabledIcon);
		}
		subItem = new JMenuItem("Just this node");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:NO:NODE");
		subItem.addActionListener(al);
		no.add(subItem);
		subItem = new JMenuItem("Set for all nodes for this channel");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:NO:CHANNEL");
		subItem.addActionListener(al);
		no.add(subItem);
		subItem = new JMenuItem("Set for all nodes for this device");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:NO:DEVICE");
		subItem.addActionListener(al);
		no.add(subItem);
		jm1.add(no);

		// DEF
		JMenu def = new JMenu("Default");
		if (autoNotify != null && (autoNotify == 0)) {
			def.setIcon(GUISystem.enabledIcon);
		}
		subItem = new JMenuItem("Just this node");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:DEFAULT:NODE");
		subItem.addActionListener(al);
		def.add(subItem);
		subItem = new JMenuItem("Set for all nodes for this channel");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:DEFAULT:CHANNEL");
		subItem.addActionListener(al);
		def.add(subItem);
		subItem = new JMenuItem("Set for all nodes for this device");
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:DEFAULT:DEVICE");
		subItem.addActionListener(al);
		def.add(subItem);
		jm1.add(def);

		jm1.addSeparator();
		// HELP
		subItem = new JMenuItem("Help");
		// Help is handled by a branch that only shows a dialog and stores nothing.
		subItem.setActionCommand("ZWAVE:AUTONOTIFY:HELP");
		subItem.addActionListener(al);
		subItem.setIcon(GUISystem.helpIcon);
		jm1.add(subItem);

		menu.add(jm1);
		// user code report flag
		if (udnode != null && ((udnode.getCustomNodeFlags() & 2) != 0)) {
			// Shown only when bit value 2 of the custom node flags is set. Stored values 0 to 3
			// match the VAL suffixes below. The parent icon is the default icon for 0 and the on
			// icon for any other non-null value.
			Long userCodeStyle = uzw.nodeProperty.getCommonNodePropertyLong(selectedNode.id, "UCS");
			JMenu jm2 = new JMenu("User Code Report Style");

			Icon ic1 = (userCodeStyle == null ? GUISystem.booleanOptionUnknownIcon
					: (userCodeStyle == 0 ? GUISystem.booleanOptionDefaultIcon
							: GUISystem.booleanOptionOnIcon));
			jm2.setIcon(ic1);

			JMenuItem jmi2 = new JMenuItem("Default");
			// The number after VAL: is what onNodeMenuAction stores; it is read back as the fourth
			// colon-separated field.
			jmi2.setActionCommand("ZWAVE:UCS:" + "VAL:0");
			if (userCodeStyle != null && userCodeStyle == 0) {
				jmi2.setIcon(GUISystem.enabledIcon);
			}
			jmi2.addActionListener(al);
			jm2.add(jmi2);

			jm2.addSeparator();
			jmi2 = new JMenuItem("Alarm Level (Supported by most)");
			jmi2.setActionCommand("ZWAVE:UCS:" + "VAL:1");
			if (userCodeStyle != null && userCodeStyle == 1) {
				jmi2.setIcon(GUISystem.enabledIcon);
			}
			jmi2.addActionListener(al);
			jm2.add(jmi2);

			jmi2 = new JMenuItem("Notify Value");
			jmi2.setActionCommand("ZWAVE:UCS:" + "VAL:2");
			if (userCodeStyle != null && userCodeStyle == 2) {
				jmi2.setIcon(GUISystem.enabledIcon);
			}
			jmi2.addActionListener(al);
			jm2.add(jmi2);

			jmi2 = new JMenuItem("Notify Report");
			jmi2.setActionCommand("ZWAVE:UCS:" + "VAL:3");
			if (userCodeStyle != null && userCodeStyle == 3) {
				jmi2.setIcon(GUISystem.enabledIcon);
			}
			jmi2.addActionListener(al);
			jm2.add(jmi2);

			jm2.addSeparator();
			jmi2 = new JMenuItem("Help");
			jmi2.setActionCommand("ZWAVE:UCS:" + "HELP");
			jmi2.addActionListener(al);
			jmi2.setIcon(GUISystem.helpIcon);
			jm2.add(jmi2);

			menu.add(jm2);
		}

		// button press flag
		if (udnode != null && (udnode.getCustomNodeFlags() & 0x20) != 0) {
			// Shown only when bit 0x20 of the custom flags is set. The parent icon compares the
			// stored value with bptDefault (0) and bptNone (1). Any other value, such as 4, counts
			// as a custom style and shows the on icon.
			Long buttonPressStyle = uzw.nodeProperty.getCommonNodePropertyLong(selectedNode.id, "BUTTONPRESS");
			JMenu jm2;
			JMenuItem jmi2;

			jm2 = new JMenu("Custom Sensor/Button Press detection");

			Icon ic1 = (buttonPressStyle == null ? GUISystem.booleanOptionUnknownIcon
					: (buttonPressStyle == bptDefault.value() ? GUISystem.booleanOptionDefaultIcon
							: buttonPressStyle == bptNone.value() ? GUISystem.booleanOptionOffIcon
									: GUISystem.booleanOptionOnIcon));
			jm2.setIcon(ic1);

			// UPDATE DEVICE STATUS
			try {
				// The surrounding try swallows any exception here, so the style list and Help
				// below are still built.
				Long updateStatus = uzw.nodeProperty.getCommonNodePropertyLong(selectedNode.id,
						"CBPSTATUS");
				JMenu jm3 = new JMenu("Update Device Status");

				ic1 = (updateStatus == null ? GUISystem.booleanOptionUnknownIcon
						: (updateStatus == 0 ? GUISystem.booleanOptionDefaultIcon
								: updateStatus == 1 ? GUISystem.booleanOptionOnIcon
										: GUISystem.booleanOptionOffIcon));
				jm3.setIcon(ic1);

				// A null value becomes -1 so the == tests below unbox a real number and tick no
				// item. Comparing a null Long with 1 would throw on unboxing.
				if (updateStatus == null)
					updateStatus = -1L;

				jmi2 = new JMenuItem("Yes");
				jmi2.setActionCommand("ZWAVE:CBP:STATUS:" + "YES");
				jmi2.addActionListener(al);
				if (updateStatus == 1)
					jmi2.setIcon(GUISystem.enabledIcon);
				jm3.add(jmi2);
				jmi2 = new JMenuItem("No");
				jmi2.setActionCommand("ZWAVE:CBP:STATUS:" + "NO");
				jmi2.addActionListener(al);
				if (updateStatus == 2)
					jmi2.setIcon(GUISystem.enabledIcon);
				jm3.add(jmi2);
				jmi2 = new JMenuItem("Default");
				jmi2.setActionCommand("ZWAVE:CBP:STATUS:" + "DEFAULT");
				jmi2.addActionListener(al);
				if (updateStatus == 0)
					jmi2.setIcon(GUISystem.enabledIcon);
				jm3.add(jmi2);

				jm3.addSeparator();

				jmi2 = new JMenuItem("Help");
				jmi2.setActionCommand("ZWAVE:CBP:STATUS:" + "HELP");
				jmi2.addActionListener(al);
				jmi2.setIcon(GUISystem.helpIcon);
				jm3.add(jmi2);

				jm2.add(jm3);
			} catch (Exception e) {

			}

			jm2.addSeparator();

			// Adds one item per BPT in array order. For example, the BPT with value 5 gets command
			// ZWAVE:BUTTONPRESS:VAL:5 and is ticked when the stored value is 5.
			for (BPT bpt : bpts) {
				jmi2 = new JMenuItem(bpt.desc());
				jmi2.setActionCommand("ZWAVE:BUTTONPRESS:" + "VAL:" + bpt.value());
				if (buttonPressStyle != null && buttonPressStyle == bpt.value()) {
					jmi2.setIcon(GUISystem.enabledIcon);
				}
				jmi2.addActionListener(al);
				jm2.add(jmi2);
			}

			jmi2 = new JMenuItem("Help");
			jmi2.setActionCommand("ZWAVE:BUTTONPRESS:" + "HELP");
			jmi2.addActionListener(al);
			jmi2.setIcon(GUISystem.helpIcon);
			jm2.add(jmi2);

			menu.add(jm2);
		}

	}

	/**
	 * Builds the Z-Wave submenu of a node popup menu. Its entries depend on whether the node is
	 * enabled and on the dongle's network role. A diagnostic submenu for the node's primary node
	 * follows when Z-Wave debugging is on.
	 */
	@Override
	public void addNodeMenuItems(UDTreeNodeBase selectedNode, JPopupMenu menu, ActionListener al) {
		UDNode udnode = UDControlPoint.firstDevice.getNode(selectedNode.id);
		// A node that cannot be found counts as disabled, which selects the failed-node entries
		// below.
		boolean isNodeEnabled = (udnode != null && udnode.isEnabled);
		// The role flags are checked in order. SIS comes first; sisInTheNetwork holds only when
		// this dongle is not the SIS; primary holds only when neither does. Example: a non-SIS
		// dongle in a network with an SIS gets sisInTheNetwork true and isPrimaryNode false. It
		// then sees Remove and Replace Failed Node but not Update Neighbors or Repair Links.
		boolean isSIS = uzw.values.getDongle().isSUC();
		boolean sisInTheNetwork = !isSIS && uzw.values.getDongle().networkHasSIS();
		boolean isPrimaryNode = !isSIS && !sisInTheNetwork && uzw.values.getDongle().isPrimary();
		boolean showRemoveFailedNode = isSIS || sisInTheNetwork || isPrimaryNode;
		// Controls only the Add/Refresh Basic Node item further down.
		boolean supportsBasicClass = uzw.devInfo.supportsBasic(udnode);

		JMenu jm1 = new JMenu("Z-Wave");

		JMenuItem jmi = new JMenuItem("Synchronize");
		jmi.setActionCommand("ZWAVE:LINK:SYNC:FULL");
		jmi.setIcon(GUISystem.synchronizeIcon);
		jmi.addActionListener(al);
		jm1.add(jmi);

		// A disabled node always gets Remove and Replace, with no role check. An enabled node gets
		// them only when showRemoveFailedNode holds.
		if (!isNodeEnabled) {
			// Disabled (failed) device
			jm1.addSeparator();
			jmi = new JMenuItem("Remove Failed Node");
			jmi.setActionCommand("ZWAVE:REMOVE:FAILED:NODE");
			jmi.setIcon(GUISystem.removeIcon);
			jmi.addActionListener(al);
			jm1.add(jmi);

			jmi = new JMenuItem("Replace Failed Node");
			jmi.setActionCommand("ZWAVE:REPLACE:FAILED:NODE");
			jmi.setIcon(GUISystem.replaceIcon);
			jmi.addActionListener(al);
			jm1.add(jmi);

		} else {
			// Operational device
			if (isSIS || isPrimaryNode) {
				jm1.addSeparator();
				jmi = new JMenuItem("Update Neighbors");
				jmi.setActionCommand("ZWAVE:NEIGHBOR:NODE");
				jmi.setIcon(GUISystem.healNetworkIcon);
				jmi.addActionListener(al);
				jm1.add(jmi);

				jmi = new JMenuItem("Repair Links");
				jmi.setActionCommand("ZWAVE:REPAIR:NODE");
				jmi.setIcon(GUISystem.restoreDeviceIcon);
				jmi.addActionListener(al);
				jm1.add(jmi);
			}
			
			if (showRemoveFailedNode) {
				jm1.addSeparator();
				jmi = new JMenuItem("Remove Failed Node");
				jmi.setActionCommand("ZWAVE:REMOVE:FAILED:NODE");
				jmi.setIcon(GUISystem.removeIcon);
				jmi.addActionListener(al);
				jm1.add(jmi);

				jmi = new JMenuItem("Replace Failed Node");
				jmi.setActionCommand("ZWAVE:REPLACE:FAILED:NODE");
				jmi.setIcon(GUISystem.replaceIcon);
				jmi.addActionListener(al);
				jm1.add(jmi);
			}

			jm1.addSeparator();
			jmi = new JMenuItem("Set Configuration Parameter");
			jmi.setActionCommand("ZWAVE:QUICK:CONFIG");
			jmi.setIcon(GUISystem.nodeConfigIcon);
			jmi.addActionListener(al);
			jm1.add(jmi);

			// event viewer menu...
			JMenu evMenu = new JMenu("Show Information in Event Viewer");
			evMenu.setIcon(GUISystem.eventViewerIcon);

			// An id with more than two underscore-separated parts counts as a sub node; for
			// example, "ZW_005_1" splits into three parts. Sub nodes lose the All and Network
			// Details entries.
			boolean isSubNode = selectedNode.id.split("_").length > 2;

			if (!isSubNode) {
				jmi = new JMenuItem("All");
				jmi.setActionCommand("ZWAVE:DUMP:NODE:ALL");
				jmi.setIcon(GUISystem.eventViewerIcon);
				jmi.addActionListener(al);
				evMenu.add(jmi);
			}

			jmi = new JMenuItem("Node Details");
			jmi.setActionCommand("ZWAVE:DUMP:NODE");
			jmi.setIcon(GUISystem.eventViewerIcon);
			jmi.addActionListener(al);
			evMenu.add(jmi);

			jmi = new JMenuItem("Link Details");
			jmi.setActionCommand("ZWAVE:DUMP:NODE:LINKS");
			jmi.setIcon(GUISystem.eventViewerIcon);
			jmi.addActionListener(al);
			evMenu.add(jmi);

			if (!isSubNode) {
				jmi = new JMenuItem("Network Details");
				jmi.setActionCommand("ZWAVE:DUMP:NODE:NETWORK");
				jmi.setIcon(GUISystem.eventViewerIcon);
				jmi.addActionListener(al);
				evMenu.add(jmi);
			}
			jm1.add(evMenu);

			// Options menu, filled in lazily the first time it is selected
			final String title = "Z-Wave Options";
			final String loadingTitle = "<html><i>" + title + " ... Loading</i>";
			final JMenu menu1 = new JMenu(title);
			menu1.setIcon(GUISystem.booleanOptionOffIcon);
			jm1.add(menu1);

			// The listener removes itself under a lock on menu1 before loading, so repeated or
			// overlapping selections cannot fill the menu twice. If it is no longer attached, an
			// earlier selection already claimed the load and this call returns.
			menu1.addMenuListener(new MenuListener() {
				@Override
				public void menuCanceled(MenuEvent arg0) {
				}

				@Override
				public void menuDeselected(MenuEvent arg0) {}
				@Override
				public void menuSelected(MenuEvent arg0) {
					synchronized (menu1) {
						// remove ourselves from the ZWnode menu listeners - so that it can be called just once
						MenuListener[] listeners = menu1.getMenuListeners();
						// first confirm that we are actually attached to menu1
						boolean found = false;
						for (MenuListener l : listeners) {
							if (l != this)
								continue;
							found = true;
						}
						if (found == false)
							return;
						menu1.removeMenuListener(this);
					}// end of synchronized
					// The loading title is set before the fill is deferred with invokeLater, so
					// the label can repaint before addZWaveNodeOptions runs. The plain title comes
					// back after the fill.
					menu1.setText(loadingTitle);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							addZWaveNodeOptions(menu1, selectedNode, al);
							menu1.setText(title);
						}
					});// end of invoke later
				}// end of menu selected
			});// end of add listener

			jm1.addSeparator();

			// ADD BUTTON NODE
			jmi = new JMenuItem("Add/Refresh Button Press Node");
			jmi.setActionCommand("ZWAVE:BUTTONPRESS:ADD");
			jmi.addActionListener(al);
			jmi.setIcon(GUISystem.nodeCtlIcon);
			jm1.add(jmi);

			// ADD BASIC for direct smart devices
			if (supportsBasicClass) {
				jmi = new JMenuItem("Add/Refresh Basic Node");
				jmi.setActionCommand("ZWAVE:BASIC:ADD");
				jmi.setIcon(GUISystem.nodeIcon);
				jmi.addActionListener(al);
				jm1.add(jmi);
			}

		}

		menu.add(jm1);

		// Debug-only submenu that lists the node's primary node and the node itself. An exception
		// during lookup leaves the remaining variables null. Without a node the submenu is
		// skipped, and with no primary the raw primary id is shown instead.
		if (UDDebugLevel.debug_ZWave) {
			UDNode node = null;
			JMenu menu2 = null;
			UDNode primary = null;
			Icon primaryIcon = null;
			Icon nodeIcon = null;
			try {
				node = UDControlPoint.firstDevice.getNode(selectedNode.id);
				nodeIcon = UPnPClientApplet.client.getNodeIcon(node);
				primary = UDControlPoint.firstDevice.getNode(node.getPrimaryNode());
				primaryIcon = UPnPClientApplet.client.getNodeIcon(primary);
			} catch (Exception e) {
			}

			if (node != null) {
				if (primary != null) {
					menu2 = new JMenu("Primary - [" + primary.address + "] " + primary.name);

				} else {
					menu2 = new JMenu("Primary - [" + node.getPrimaryNode() + "] ** not found **");
				}

				menu2.setIcon(primaryIcon);
				JMenuItem item = new JMenuItem("[" + node.address + "] " + node.name);
				item.setIcon(nodeIcon);
				menu2.add(item);
				menu.add(menu2);
			}
		}

	}

	@Override
	public void addNodeOtherMenuItems(UDTreeNodeBase selectedNode, JPopupMenu menu, ActionListener al) {
	}

	/**
	 * Handles node popup commands. Every request gets the same body holding the tree node id, for
	 * example <id>ZW_005</id>. Destructive or slow requests ask for confirmation first. Property
	 * commands write codes straight to uzw.nodeProperty, and unmatched commands return false.
	 */
	@Override
	public boolean onNodeMenuAction(String action, UDTreeNode treeNode) {
		StringBuffer body = new StringBuffer();
		body.append("<id>" + treeNode.id + "</id>");

		if (action.equals("ZWAVE:LINK:SYNC:FULL")) {
			if (UDGuiUtil.verifyAction("<html><b>Refreshes the IoX nodes for this Z-Wave device.</b><br><br>"
					+ "This may cause some nodes to be deleted and possibly<br>"
					+ "recreated. Note that prior to deleting a node, it is<br>"
					+ "<b>removed from all scenes</b> (you would have to manually<br>"
					+ "add it back to all the scenes).<br><br>"
					+ "If this is a battery powered device then make sure<br>"
					+ "the device is awake before synchronizing.<br><br>"
					+ "<b>Would you like to proceed?</b><br><br></b>","Synchronize")) {
				boolean ok = uzw.webServiceProcessor.submitSimpleRequest(
						"SyncFull", body);
				// The node definition is reloaded only after a sync that reports success. A
				// declined confirmation still returns true.
				if (ok)
					loadNodeDef(treeNode.id);
			}
			return true;

		} else if (action.equals("ZWAVE:REMOVE:FAILED:NODE")) {
			if (UDGuiUtil.verifyAction("<html><center>"
					+ "<br>Z-Wave devices are normally removed from the Z-Wave network by excluding them.<br><br>"
					+ "This method is used to remove a Z-Wave device that is no longer responding<br>"
					+ "and therefore cannot be removed using the exclude process.<br><br>"
					+ "<br>Would you like to proceed with removing <font color='RED'>" + treeNode.name + "</font>?<br><br></b></center>",
					"Z-Wave Remove Failed Device")) {
				uzw.webServiceProcessor.submitSimpleRequest(
						"RemoveFailedNode",
						body);
			}
			return true;

		} else if (action.equals("ZWAVE:REPLACE:FAILED:NODE")) {
			if (UDGuiUtil.verifyAction("<html><center>"
					+ "<br>Replace a Z-Wave device that is no longer responding,<br><br>"
					+ "This is normally used to replace a malfunctioning device.<br><br>"
					+ "All existing IoX nodes for the device will be<br>"
					+ "deleted and new ones will be created.<br><br>"
					+ "<br>Would you like to proceed with replacing <font color='RED'>"
					+ treeNode.name + "</font>?<br><br></b></center>",
					"Z-Wave Replace Failed Device")) {
				uzw.webServiceProcessor.submitSimpleRequest(
						"ReplaceFailedNode",
						body);
			}
			return true;

		} else if (action.equals("ZWAVE:QUICK:CONFIG")) {
			UDNode node = treeNode.device.getNode(treeNode.id);
			// The dialog is constructed with the node's UDNode and is not kept here.
			new ZWaveQuickConfigDialog(uzw, node);
			return true;

		} else if (action.equals("ZWAVE:NEIGHBOR:NODE")) {
			if (UDGuiUtil.verifyAction("<html>"
					+ "Finds all of the Z-Wave devices in the network that<br>"
					+ "this device can communicate with directly.<br><br>"
					+ "If this is a battery powered device then this command<br>"
					+ "will be performed when the device wakes up, or<br>"
					+ "immediately if the device is already awake.<br><br>"
					+ "Would you like to proceed?<br><br></b></center>",
					"Z-Wave Update Neighbors")) {
				uzw.webServiceProcessor.submitSimpleRequest(
						"UpdateNeighbors",
						body);
			}
			return true;

		} else if (action.equals("ZWAVE:REPAIR:NODE")) {
			if (UDGuiUtil.verifyAction("<html>"
					+ "Recreates all associations this device<br>"
					+ "has made with other Z-Wave devices.<br><br>"
					+ "Would you like to proceed?<br><br></b></center>",
					"Z-Wave Repair Links")) {
				// Repair Links and the two Add requests use submitRequest rather than
				// submitSimpleRequest. Both run on the calling thread.
				uzw.webServiceProcessor.submitRequest(
						"RepairLinks", body);
			}
			return true;

		} else if (action.equals("ZWAVE:BASIC:ADD")) {
			uzw.webServiceProcessor.submitRequest("AddNodeBasic",
					body);
			return true;

		} else if (action.equals("ZWAVE:BUTTONPRESS:ADD")) {
			uzw.webServiceProcessor.submitRequest(
					"AddNodeButtonPress", body);
			return true;

		} else if (action.equals("ZWAVE:CBP:STATUS:DEFAULT")) {
			// These codes match the ticks drawn in addZWaveNodeOptions: 0 default, 1 yes, 2 no.
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "CBPSTATUS", "0");
			return true;

		} else if (action.equals("ZWAVE:CBP:STATUS:YES")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "CBPSTATUS", "1");
			return true;

		} else if (action.equals("ZWAVE:CBP:STATUS:NO")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "CBPSTATUS", "2");
			return true;

		} else if (action.equals("ZWAVE:CBP:STATUS:HELP")) {
			// Help branches show a dialog and fall through to the final return true instead of
			// returning in place.
			UDGuiUtil.okDialog(""
					+ "<html>"
					+ "Whenever a sensor has been triggered or a button has been pressed, the <br>"
					+ "Z-Wave device sends out a message to IoX, and possibly to other Z-Wave<br>"
					+ "devices as well.<br><br>"
					+ "For most switches and sensors the message also indicates the current status<br>"
					+ "of the device.  For example, if a switch sends an Off message then the<br>"
					+ "local load on the device (e.g. a lamp) is also switched off.<br><br>"
					+ "This option allows you to specify whether or not to use this value for the<br>"
					+ "current status of the device.<br><br>" + "", "Z-Wave Options Help");

		} else if (action.equals("ZWAVE:ALWAYSAWAKE:YES")) {
			// Always Awake is stored through the boolean setter rather than as a numeric code.
			uzw.nodeProperty.setCommonNodePropertyBoolean(treeNode.id,
					"ALWAYSAWAKE", true);
			return true;

		} else if (action.equals("ZWAVE:ALWAYSAWAKE:NO")) {
			uzw.nodeProperty.setCommonNodePropertyBoolean(treeNode.id,
					"ALWAYSAWAKE", false);
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:DEFAULT:NODE")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "0");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:YES:NODE")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "1");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:NO:NODE")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "2");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:DEFAULT:CHANNEL")) {
			// Channel scope adds 100 to the node code and device scope adds 200. Default, Yes and
			// No therefore become 100, 101 and 102 for a channel, and 200, 201 and 202 for a
			// device.
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "100");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:YES:CHANNEL")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "101");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:NO:CHANNEL")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "102");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:DEFAULT:DEVICE")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "200");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:YES:DEVICE")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "201");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:NO:DEVICE")) {
			uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "AUTONOTIFY", "202");
			return true;

		} else if (action.equals("ZWAVE:AUTONOTIFY:HELP")) {
			UDGuiUtil.okDialog(""
					+ "<html>"
					+ "This option determines whether or not the IoX will query the node after<br>"
					+ "issuing it a command (e.g. turning on a lamp)<br><br>"
					+ "Some Z-Wave devices automatically send a notification to IoX when the<br>"
					+ "status of the device changes, and thus do not need to be queried.<br>"
					+ "", "Z-Wave Options Help");

		} else if (action.startsWith("ZWAVE:UCS:" + "VAL:")) {
			// For example, ZWAVE:UCS:VAL:2 splits into ZWAVE, UCS, VAL and 2, so "2" is stored. A
			// command with nothing after VAL: yields three parts, stores nothing and still counts
			// as handled.
			String[] parts = action.split(":");
			if (parts.length > 3) {
				uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "UCS",
						parts[3]);
			}
			return true;

		} else if (action.equals("ZWAVE:UCS:" + "HELP")) {
			UDGuiUtil.okDialog(""
					+ "<html>"
					+ "Z-Wave devices that support users codes report the actual user number<br>"
					+ "in different ways. This option allows you to instruct IoX to look for<br>"
					+ "the user number in a different way.<br><br>"
					+ "", "Z-Wave Options Help");

		} else if (action.startsWith("ZWAVE:BUTTONPRESS:" + "VAL:")) {
			// Parsed the same way as the UCS values; for example, ZWAVE:BUTTONPRESS:VAL:7 stores
			// "7".
			String[] parts = action.split(":");
			if (parts.length > 3) {
				uzw.nodeProperty.setCommonNodeProperty(treeNode.id, "BUTTONPRESS",
						parts[3]);
			}
			return true;

		} else if (action.equals("ZWAVE:BUTTONPRESS:" + "HELP")) {
			UDGuiUtil.okDialog(""
					+ "<html>"
					+ "Whenever a sensor has been triggered or a button has been pressed, the <br>"
					+ "Z-Wave device sends out a message to IoX, and possibly to other Z-Wave<br>"
					+ "devices as well.<br><br>"
					+ "This option tells IoX what message to look for when this happens.<br><br>"
					+ "For most devices, IoX can figure this out itself, but for others you<br>"
					+ "will need to set this option to a custom value.<br><br>"
					+ "Opening the Event Viewer to level 3 and looking at the Z-Wave messages<br>"
					+ "generated will indicate what message is sent when the button is pressed<br>"
					+ "or sensor is triggered.<br>" + "", "Z-Wave Options Help");

		} else if (action.equals("ZWAVE:DUMP:NODE")) {
			// These four requests back the Show Information in Event Viewer items and differ only
			// in request name.
			uzw.webServiceProcessor.submitSimpleRequest("ShowNode", body);
			return true;

		} else if (action.equals("ZWAVE:DUMP:NODE:ALL")) {
			uzw.webServiceProcessor.submitSimpleRequest("ShowNodeAll", body);
			return true;

		} else if (action.equals("ZWAVE:DUMP:NODE:LINKS")) {
			uzw.webServiceProcessor.submitSimpleRequest("ShowNodeLinks", body);
			return true;

		} else if (action.equals("ZWAVE:DUMP:NODE:NETWORK")) {
			uzw.webServiceProcessor.submitSimpleRequest("ShowNodeNetwork", body);
			return true;

		} else
			return false;

		// Reached only from the help branches, which do not return inside their blocks.
		return true;
	}

	JMenu zwaveMenu;

	@Override
	public JMenu getDeviceMenu() {
		return zwaveMenu;
	}

	/**
	 * Rebuilds the top-level Z-Wave menu from scratch using the current dongle state, so it has to
	 * be called again to show a changed role or setting. A disconnected dongle yields a single
	 * error item and nothing else.
	 */
	@Override
	public void refreshDeviceMenuItems(UDMenuSystem al) {
		zwaveMenu.removeAll();
		zwaveMenu.setMnemonic(KeyEvent.VK_Z);

		boolean isNWI = uzw.values.getDongle().isNWI();
		boolean isSIS = uzw.values.getDongle().isSUC();
		boolean sisInTheNetwork = !isSIS && uzw.values.getDongle().networkHasSIS();
		boolean isPrimaryNode = !isSIS && !sisInTheNetwork && uzw.values.getDongle().isPrimary();
		boolean sendPrimary = !isSIS && !sisInTheNetwork && !uzw.values.getDongle().isPrimary();
		boolean isNetworkEmpty = uzw.values.getDongle().isNetworkEmpty();

		JMenu menu = zwaveMenu;
		JMenuItem menuItem = null;

		if (!uzw.values.getDongle().isConnected()) {
			menuItem = new JMenuItem("Z-Wave dongle not responding");
			menuItem.setIcon(GUISystem.errorIcon);
			menu.add(menuItem);
			return;
		}

		// The Add and Remove device items, the secure key option and the network wide search
		// option all need one of three roles: this dongle is the SIS, the network has an SIS, or
		// this dongle is primary.
		boolean removeConnector = isSIS || sisInTheNetwork || isPrimaryNode;
		boolean isNodeFreeze = uzw.values.getDongle().isNodeFreeze();
		boolean is300Series = uzw.values.getDongle().is300Series();
		uzw.values.getDongle().is500Series();
		uzw.values.getDongle().is700Series();

		if (removeConnector) {
			menuItem = new JMenuItem("Add a Z-Wave Device");
			menuItem.setActionCommand("ZWAVE:LINK:INCLUDE");
			menuItem.setIcon(GUISystem.deviceAddIcon);
			menuItem.addActionListener(al);
			menu.add(menuItem);

			menuItem = new JMenuItem("Remove a Z-Wave Device");
			menuItem.setActionCommand("ZWAVE:LINK:EXCLUDE");
			menuItem.setIcon(GUISystem.deviceRemoveIcon);
			menuItem.addActionListener(al);
			menu.add(menuItem);
		}

		if (isPrimaryNode) {
			menuItem = new JMenuItem("Shift Primary to another Controller");
			menuItem.setActionCommand("ZWAVE:SEND:PRIMARY");
			menuItem.setIcon(GUISystem.replicateSendIcon);
			menuItem.addActionListener(al);
			menu.add(menuItem);
		}

		// Learn Mode is offered unless the dongle is the SIS of a non-empty network.
		if (!isSIS || isNetworkEmpty) {
			menuItem = new JMenuItem("Learn Mode");
			menuItem.setIcon(GUISystem.replicateRecvIcon);
			menuItem.setActionCommand("ZWAVE:LEARNMODE");
			menuItem.addActionListener(al);
			menu.add(menuItem);
		}

		JMenu jm1 = new JMenu("Synchronize Nodes");
		jm1.setIcon(GUISystem.synchronizeIcon);

		JMenuItem jmi = new JMenuItem("New & Deleted");
		jmi.setActionCommand("ZWAVE:LINK:SYNC");
		jmi.setIcon(GUISystem.synchronizeSomeIcon);
		jmi.addActionListener(al);
		jm1.add(jmi);

		JMenuItem jmi2 = new JMenuItem("All");
		jmi2.setActionCommand("ZWAVE:LINK:SYNC:FULL");
		jmi2.setIcon(GUISystem.synchronizeAllIcon);
		jmi2.addActionListener(al);
		jm1.add(jmi2);
		zwaveMenu.add(jm1);

		JMenu menu1 = new JMenu("Options");
		menu1.setIcon(GUISystem.booleanOptionOffIcon);

		if (removeConnector) {
			boolean isNetworkKeyProtected = uzw.values.getDongle().isNetworkKeyProtected();
			JMenu jmKeys = new JMenu("Allow secure devices to be added");
			jmKeys.setIcon(isNetworkKeyProtected ? GUISystem.booleanOptionOffIcon : GUISystem.booleanOptionOnIcon);
			JMenuItem jmiKeys = new JMenuItem("Yes (Sends secret keys when securely adding devices to the Z-Wave network)");
			jmiKeys.setActionCommand("ZWAVE:KEY:UNPROTECT");
			if (!isNetworkKeyProtected)
				jmiKeys.setIcon(GUISystem.enabledIcon);
			jmiKeys.addActionListener(al);
			jmKeys.add(jmiKeys);

			jmiKeys = new JMenuItem("No (Use this option after you have added all of your secure devices)");
			jmiKeys.setActionCommand("ZWAVE:KEY:PROTECT");
			if (isNetworkKeyProtected)
				jmiKeys.setIcon(GUISystem.enabledIcon);
			jmiKeys.addActionListener(al);
			jmKeys.add(jmiKeys);

			jmKeys.addSeparator();
			jmiKeys = new JMenuItem("Help");
			jmiKeys.setActionCommand("ZWAVE:KEY:HELP");
			jmiKeys.addActionListener(al);
			jmiKeys.setIcon(GUISystem.helpIcon);
			jmKeys.add(jmiKeys);

			// A Swing component has only one parent, and adding it again moves it. After the
			// second add, jmKeys therefore sits under Options only.
			zwaveMenu.add(jmKeys);
			menu1.add(jmKeys);

		}
		if (removeConnector) {
			JMenu jmTmp = new JMenu("Use Network Wide Search when adding or removing Z-Wave devices (NWI/NWE)");
			jmTmp.setIcon(isNWI ? GUISystem.booleanOptionOnIcon : GUISystem.booleanOptionOffIcon);
			JMenuItem jmiTmp = new JMenuItem("Yes");
			jmiTmp.setActionCommand("ZWAVE:NWI:YES");
			if (isNWI)
				jmiTmp.setIcon(GUISystem.enabledIcon);
			jmiTmp.addActionListener(al);
			jmTmp.add(jmiTmp);

			jmiTmp = new JMenuItem("No");
			jmiTmp.setActionCommand("ZWAVE:NWI:NO");
			if (!isNWI)
				jmiTmp.setIcon(GUISystem.enabledIcon);
			jmiTmp.addActionListener(al);
			jmTmp.add(jmiTmp);
			menu1.add(jmTmp);
		}

		// AUTO SLEEP
		boolean zwDongleDoesSleep = uzw.values.getDongle().isAutoSleep();
		// Auto sleep and node freeze options are shown for every role whenever the dongle is
		// connected.
		JMenu jmTmp = new JMenu("Automatically put battery devices back to sleep");
		jmTmp.setIcon(zwDongleDoesSleep ? GUISystem.booleanOptionOnIcon : GUISystem.booleanOptionOffIcon);
		JMenuItem jmiTmp = new JMenuItem("Yes");
		jmiTmp.setActionCommand("ZWAVE:SLEEP:YES");
		if (zwDongleDoesSleep)
			jmiTmp.setIcon(GUISystem.enabledIcon);
		jmiTmp.addActionListener(al);
		jmTmp.add(jmiTmp);

		jmiTmp = new JMenuItem("No");
		jmiTmp.setActionCommand("ZWAVE:SLEEP:NO");
		if (!zwDongleDoesSleep)
			jmiTmp.setIcon(GUISystem.enabledIcon);
		jmiTmp.addActionListener(al);
		jmTmp.add(jmiTmp);
		menu1.add(jmTmp);

		// NODE FREEZE
		JMenu jm2 = new JMenu("Freeze IoX Nodes");
		// The parent icon and the tick both follow isNodeFreeze, read once before the menu was
		// built.
		jm2.setIcon(isNodeFreeze ? GUISystem.booleanOptionOnIcon : GUISystem.booleanOptionOffIcon);
		jmi2 = new JMenuItem("Yes");
		jmi2.setActionCommand("ZWAVE:FREEZE:ON");
		jmi2.addActionListener(al);
		if (isNodeFreeze)
			jmi2.setIcon(GUISystem.enabledIcon);
		jm2.add(jmi2);

		jmi2 = new JMenuItem("No");
		jmi2.setActionCommand("ZWAVE:FREEZE:OFF");
		jmi2.addActionListener(al);
		if (!isNodeFreeze)
			jmi2.setIcon(GUISystem.enabledIcon);
		jm2.add(jmi2);

		jm2.addSeparator();
		jmi2 = new JMenuItem("Help");
		jmi2.setActionCommand("ZWAVE:FREEZE:HELP");
		jmi2.addActionListener(al);
		jmi2.setIcon(GUISystem.helpIcon);
		jm2.add(jmi2);

		menu1.add(jm2);

		zwaveMenu.add(menu1);

		JMenu advMenu = new JMenu("Advanced");
		advMenu.setIcon(GUISystem.advancedIcon);
		JMenuItem mi = null;

		mi = new JMenuItem("Stop Adding or Removing a Z-Wave Device");
		mi.setActionCommand("ZWAVE:LINK:STOP");
		mi.setIcon(GUISystem.stopIcon);
		mi.addActionListener(al);
		advMenu.add(mi);

		mi = new JMenuItem("Factory Reset Z-Wave dongle");
		mi.setActionCommand("ZWAVE:FRESET");
		mi.setIcon(GUISystem.factoryResetIcon);
		mi.addActionListener(al);
		advMenu.add(mi);

		// Antenna selection and firmware upgrade appear only for 300 series dongles. The ticked
		// antenna follows isExternalAntenna.
		if (is300Series) {
			JMenu antMenu = new JMenu("Select Z-Wave Antenna");
			antMenu.setIcon(GUISystem.antennaIcon);
			mi = new JMenuItem("Internal Antenna");
			mi.setActionCommand("ZWAVE:ANT:INTERNAL");
			mi.addActionListener(al);
			if (!uzw.values.getDongle().isExternalAntenna()) {
				mi.setIcon(GUISystem.enabledIcon);
			}
			antMenu.add(mi);
			mi = new JMenuItem("External Antenna");
			mi.setActionCommand("ZWAVE:ANT:EXTERNAL");
			mi.addActionListener(al);
			if (uzw.values.getDongle().isExternalAntenna()) {
				mi.setIcon(GUISystem.enabledIcon);
			}
			antMenu.add(mi);
			advMenu.add(antMenu);

		}

		if (is300Series) {
			mi = new JMenuItem("Upgrade Z-Wave Firmware");
			mi.setActionCommand("ZWAVE:FWUPGRADE");
			mi.setIcon(GUISystem.firmUpgradeIcon);
			mi.addActionListener(al);
			advMenu.add(mi);
		}

		mi = new JMenuItem("Show All Native Links");
		mi.setActionCommand("ZWAVE:ALL:LINKS:VERBOSE");
		mi.setIcon(GUISystem.addAllIcon);
		mi.addActionListener(al);
		advMenu.add(mi);

		mi = new JMenuItem("Z-Wave Information");
		mi.setActionCommand("ZWAVE:INFO");
		mi.setIcon(GUISystem.aboutIcon);
		mi.addActionListener(al);
		advMenu.add(mi);

		// Firmware upload and the message test are shown only when isAdminExt is true.
		if (UPnPClientApplet.isAdminExt()) {
			mi = new JMenuItem("Upload Z-Wave Firmware Image");
			mi.setActionCommand("ZWAVE:FWUPLOAD");
			mi.setIcon(GUISystem.uploadIcon);
			mi.addActionListener(al);
			advMenu.add(mi);

			mi = new JMenuItem("Test all General Error/Status messages");
			mi.setActionCommand("ZWAVE:TESTALL:MSGS");
			mi.addActionListener(al);
			advMenu.add(mi);
		}
		zwaveMenu.add(advMenu);

		zwaveMenu.addSeparator();

		mi = new JMenuItem("Z-Wave Version");
		mi.setActionCommand("ZWAVE:VERSION");
		mi.setIcon(GUISystem.aboutIcon);
		mi.addActionListener(al);
		zwaveMenu.add(mi);
	}

	/**
	 * Handles top-level Z-Wave menu commands. The role flags are taken once at the start with the
	 * same precedence as the menu builders. Long jobs go through submitThreadedRequest, and
	 * unmatched commands return false.
	 */
	@Override
	public boolean onDeviceMenuAction(String action, UDMenuSystem listener) {

		boolean isSIS = uzw.values.getDongle().isSUC();
		boolean sisInTheNetwork = !isSIS && uzw.values.getDongle().networkHasSIS();
		boolean isPrimaryNode = !isSIS && !sisInTheNetwork && uzw.values.getDongle().isPrimary();
		boolean isNetworkEmpty = uzw.values.getDongle().isNetworkEmpty();

		// Checked apart from the chain below. The uploader is created on first use and the same
		// instance is shown again afterwards.
		if (UPnPClientApplet.isAdminExt() && action.equals("ZWAVE:FWUPLOAD")) {
			if (firmwareUploader == null) {
				firmwareUploader = new ZWaveFirmwareUploader();
			}
			firmwareUploader.showDialog();
		}

		if (action.equals("ZWAVE:ANT:INTERNAL")) {
			StringBuffer str = new StringBuffer();
			// Antenna type 0 selects internal and 1 selects external, matching the two menu items.
			str.append("<type>0</type>");
			uzw.webServiceProcessor.submitRequest("SetActiveAntenna", str);
			return true;

		} else if (action.equals("ZWAVE:ANT:EXTERNAL")) {
			StringBuffer str = new StringBuffer();
			str.append("<type>1</type>");
			uzw.webServiceProcessor.submitRequest("SetActiveAntenna", str);
			return true;

		} else if (action.equals("ZWAVE:FREEZE:HELP")) {
			UDGuiUtil.okDialog(""
					+ "<html>"
					+ "Occasionally some Z-Wave devices send out events in    <br>"
					+ "error causing unwanted IoX nodes or status types to be <br>"
					+ "created.                                               <br>"
					+ "                                                       <br>"
					+ "This option allows you to prevent the creation of new  <br>"
					+ "IoX nodes and/or new status types for nodes.           <br>"
					+ "                                                       <br>"
					+ "This option is automatically turned off if a request is<br>"
					+ "made to add, remove, or synchronize nodes.             <br>"
					+ "<br>", "Z-Wave Freeze Nodes Help");
			return true;

		} else if (action.equals("ZWAVE:FREEZE:ON")) {
			// Freeze on falls through to the final return true rather than returning here.
			uzw.webServiceProcessor.submitRequest("SetNodeFreezeOn", null);

		} else if (action.equals("ZWAVE:FREEZE:OFF")) {
			uzw.webServiceProcessor.submitRequest("SetNodeFreezeOff", null);
			return true;

		} else if (action.equals("ZWAVE:KEY:PROTECT")) {
			uzw.webServiceProcessor.submitRequest("ProtectNetworkKey", null);
			return true;

		} else if (action.equals("ZWAVE:KEY:UNPROTECT")) {
			uzw.webServiceProcessor.submitRequest("UnprotectNetworkKey", null);
			return true;

		} else if (action.equals("ZWAVE:SLEEP:YES")) {
			uzw.webServiceProcessor.submitRequest("SetAutoSleepOn", null);
			return true;

		} else if (action.equals("ZWAVE:SLEEP:NO")) {
			uzw.webServiceProcessor.submitRequest("SetAutoSleepOff", null);
			return true;

		} else if (action.equals("ZWAVE:NWI:YES")) {
			uzw.webServiceProcessor.submitRequest("SetNWIOn", null);
			return true;

		} else if (action.equals("ZWAVE:NWI:NO")) {
			uzw.webServiceProcessor.submitRequest("SetNWIOff", null);
			return true;

		} else if (action.equals("ZWAVE:BACKUP:500")) {
			// The backup variants differ only in warning text, except FULL, which adds
			// <full>true</full> to the body.
			if (UDGuiUtil.verifyAction("<html>"
					+ "This makes a backup of the Z-Wave dongle, creating or replacing<br>"
					+ "the Z-Wave dongle backup file stored in IoX.<br><br>"
					+ "Would you like to proceed?<br><br></b></center>",
					"Backup of Z-Wave Dongle"))
				uzw.webServiceProcessor.submitRequest("BackupDongle", null);
			return true;

		} else if (action.equals("ZWAVE:BACKUP:NORMAL")) {
			if (UDGuiUtil.verifyAction("<html>"
					+ "This makes a backup of the Z-Wave dongle, creating or replacing<br>"
					+ "the Z-Wave dongle backup file stored in IoX.<br><br>"
					+ "The backup will take anywhere from 8 to 40 minutes depending<br>"
					+ "on the size of your network.<br><br>"
					+ "Would you like to proceed?<br><br></b></center>",
					"Backup of Z-Wave Dongle"))
				uzw.webServiceProcessor.submitRequest("BackupDongle", null);
			return true;

		} else if (action.equals("ZWAVE:BACKUP:FULL")) {
			if (UDGuiUtil.verifyAction("<html>"
					+ "This makes a backup of all data on the Z-Wave dongle, creating or<br>"
					+ "replacing the Z-Wave dongle backup file stored in IoX.<br><br>"
					+ "This backup will save all data, including data that does not need to be<br>"
					+ "backed up. Therefore doing a full backup can be very time consuming.<br><br>"
					+ "The backup will take approximately 40 minutes.<br><br>"
					+ "Would you like to proceed?<br><br>", "Full Backup of Z-Wave Dongle")) {
				StringBuffer body = new StringBuffer();
				body.append("<full>true</full>");
				uzw.webServiceProcessor.submitRequest("BackupDongle", body);
			}
			return true;

		} else if (action.equals("ZWAVE:RESTORE")) {
			if (UDGuiUtil.verifyAction("<html>"
					+ "This action factory resets the Z-Wave dongle and then restores<br>"
					+ "it with data from the backup file stored in IoX.  If no backup<br>"
					+ "file exists then a restore is not attempted and  the dongle is<br>"
					+ "not factory reset.<br><br>"
					+ "If you have added or removed devices since your last backup, you<br>"
					+ "may have to add or remove them again after the restore completes.<br>"
					+ "In general, you never want to restore a backup that does not match<br>"
					+ "your actual Z-Wave network configuration.<br><br>"
					+ "Would you like to proceed?<br><br>", "Restore Z-Wave Dongle"))
				uzw.webServiceProcessor.submitRequest("RestoreDongle", null);
			return true;

		} else if (action.equals("ZWAVE:REPAIR")) {
			if (UDGuiUtil.verifyAction("<html>"
					+ "For devices that support links, this action removes all of the links<br>"
					+ "to devices that are no longer in your Z-Wave network.<br><br>"
					+ "In the process of adding and removing devices, it is possible for some<br>"
					+ "devices to retain links (associations) to other devices that are no longer<br>"
					+ "in your Z-Wave network.  This can cause problems for devices attempting<br>"
					+ "to send status or other information to those non-existent devices.<br><br>"
					+ "This runs in the background and communicates with most of your<br>"
					+ "Z-Wave devices.  To see its progress, open the Event Viewer<br><br>"
					+ "<font color='RED'><b>While this is running, other Z-Wave commands<br>"
					+ "(such as turning on a light) may be delayed.<br></b></font><br>"
					+ "Would you like to proceed?<br><br></b></center>", "Repair Links"))
				uzw.webServiceProcessor.submitRequest("RepairLinks", null);
			return true;

		} else if (action.equals("ZWAVE:KEY:HELP")) {
			UDGuiUtil.okDialog(""
					+ "<html>"
					+ "When a secure device (such as a door lock) is added to  <br>"
					+ "the Z-Wave network, secret keys are sent to that device <br>"
					+ "from IoX.  These keys allow the device and IoX to       <br>"
					+ "communicate securely.  After you have added all of your <br>"
					+ "secure Z-Wave devices, there is no need for IoX to send <br>"
					+ "these secret keys anymore.                              <br>"
					+ "                                                        <br>"
					+ "As a simple safeguard, you can disallow IoX from adding <br>"
					+ "additional secure devices, and thus, prevent IoX from   <br>"
					+ "sending out the secret keys.  For example, in the off   <br>"
					+ "case where both you and your neighbor are adding        <br>"
					+ "devices to your respective Z-Wave networks at the same  <br>"
					+ "time, you won't be able to accidentally securely add any<br>"
					+ "of your neighbors devices to your network.              <br>"
					+ "                                                        <br>"
					+ "If the option to disallow secure addition is selected  <br>"
					+ "and you attempt to add a secure device, adding the      <br>"
					+ "secure device will fail.  You will then have to remove  <br>"
					+ "the device, change the option to allow secure addition, <br>"
					+ "and add it again.                                       <br>"
					+ "", "Z-Wave Secure Devices Help");
			return true;

		} else if (action.equals("ZWAVE:SEND:PRIMARY")) {
			uzw.webServiceProcessor.submitSimpleRequest("ReplicateSendPrimary", null);
			return true;

		} else if (action.equals("ZWAVE:LEARNMODE:NWI")) {
			// The text depends on whether the network is empty. NWI and NWE send their own
			// requests, while ZWAVE:LEARNMODE and ZWAVE:LEARNMODE:CLASSIC both send StartLearnMode
			// with different text.
			String direction;
			if (isNetworkEmpty)
				direction = ""
						+ "Allows another controller to do a<br>"
						+ "network wide search for this IoX<br><br>"
						+ "Use this for adding this IoX to<br> an existing Z-Wave network.<br>";
			else
				direction = ""
						+ "Allows another controller to do a<br>"
						+ "network wide search for this IoX<br><br>"
						+ "Use this to have another controller<br>"
						+ "either shift SIS/Primary to this IoX,<br>"
						+ "or copy the controller<br>";

			if (UDGuiUtil.verifyAction("<html><center>"
					+ "<b>Network Wide Learn Mode (NWI)</b><br><br>" + direction + "<br>"
					+ "<b>Would you like to proceed?</b><br><br></b></center>", "Learn Mode (NWI)"))
				uzw.webServiceProcessor.submitSimpleRequest(
						"StartLearnModeNWI", null);
			return true;

		} else if (action.equals("ZWAVE:LEARNMODE:NWE")) {
			String direction = ""
					+ "Allows another controller to do a<br>"
					+ "network wide search for this IoX<br><br>"
					+ "Use this to have another controller remove<br>"
					+ "this IoX from the Z-Wave network<br>";

			if (UDGuiUtil.verifyAction("<html><center>" + "<b>Network Wide Learn Mode (NWE)</b><br><br>"
					+ direction + "<br>" + "<b>Would you like to proceed?</b><br><br></b></center>",
					"Learn Mode (NWE)"))
				uzw.webServiceProcessor.submitSimpleRequest(
						"StartLearnModeNWE", null);
			return true;

		} else if (action.equals("ZWAVE:LEARNMODE:EXCLUDE")) {
			String direction = ""
					+ "Allows another controller in direct range of this IoX<br>"
					+ "to remove this IoX from the Z-Wave network<br>";

			if (UDGuiUtil.verifyAction("<html><center>"
					+ "<b>Classic Learn Mode (remove only)</b><br><br>" + direction + "<br>"
					+ "<b>Would you like to proceed?</b><br><br></b></center>", "Learn Mode"))
				uzw.webServiceProcessor.submitSimpleRequest("StartLearnModeExclude", null);
			return true;

		} else if (action.equals("ZWAVE:LEARNMODE:CLASSIC")) {
			String direction;
			if (isNetworkEmpty)
				direction = ""
						+ "Allows another controller in direct range of this IoX<br>"
						+ "to add this IoX to an existing Z-Wave network<br>";
			else
				direction = ""
						+ "Allows another controller in direct range of this IoX to<br>"
						+ "either remove this IoX from the Z-Wave network, copy the<br>"
						+ "controller, or shift SIS/Primary from the controller to this IoX<br>";

			if (UDGuiUtil.verifyAction("<html><center>" + "<b>Classic Learn Mode</b><br><br>"
					+ direction + "<br>" + "<b>Would you like to proceed?</b><br><br></b></center>",
					"Learn Mode"))
				uzw.webServiceProcessor.submitSimpleRequest("StartLearnMode",
						null);
			return true;

		} else if (action.equals("ZWAVE:LEARNMODE")) {
			String direction;
			if (isNetworkEmpty)
				direction = ""
						+ "Allows another controller to add this<br>"
						+ "IoX to an existing Z-Wave network<br>";
			else
				direction = ""
						+ "Allows another controller to either remove this IoX<br>"
						+ "from the Z-Wave network, copy the controller, or<br>"
						+ "shift SIS/Primary from the controller to this IoX<br>";

			if (UDGuiUtil.verifyAction("<html><center><b>Learn Mode</b><br><br>" + direction
					+ "<br>" + "<b>Would you like to proceed?</b><br><br></b></center>", "Learn Mode"))
				uzw.webServiceProcessor.submitSimpleRequest("StartLearnMode",
						null);
			return true;

		} else if (action.equals("ZWAVE:LINK:INCLUDE")) {
			uzw.webServiceProcessor.submitSimpleRequest("IncludeDevice", null);
			return true;

		} else if (action.equals("ZWAVE:LINK:EXCLUDE")) {
			uzw.webServiceProcessor.submitSimpleRequest("ExcludeDevice", null);
			return true;

		} else if (action.equals("ZWAVE:LINK:STOP")) {
			uzw.webServiceProcessor.submitSimpleRequest("StopIncludeExclude", null);
			return true;

		} else if (action.equals("ZWAVE:HEAL:NETWORK")) {
			// An empty network, or a dongle that is neither SIS nor primary, stops with an error
			// before any prompt. Only a confirmed heal is sent, and it runs on its own thread.
			boolean proceed = false;
			if (isNetworkEmpty) {
				UDGuiUtil.errorDialog(""
						+ "<html>"
						+ "<center>"
						+ "Cannot perform a Z-Wave network heal because the Z-Wave network is empty<br><br>",
						"Heal Z-Wave Network");
			} else if (!isSIS && !isPrimaryNode) {
				UDGuiUtil.errorDialog(""
						+ "<html>"
						+ "<center>"
						+ "Cannot perform a Z-Wave network heal because this Z-Wave dongle must be<br>"
						+ "the SIS or primary controller<br><br>", "Heal Z-Wave Network");
			} else {
				proceed = UDGuiUtil.verifyAction("<html>"
						+ "This action heals the Z-Wave network.<br><br>"
						+ "Healing runs in the background and communicates with all of your<br>"
						+ "Z-Wave devices.  To see its progress, open the Event Viewer<br><br>"
						+ "<font color='RED'><b>While healing is running, other Z-Wave commands (such as<br>"
						+ "turning on a light) may be delayed<br></b></font><br>"
						+ "Would you like to proceed?<br><br></b></center>", "Heal Z-Wave Network");
			}

			if (proceed)
				submitThreadedRequest("HealNetwork", null);

		} else if (action.equals("ZWAVE:FRESET")) {
			// The warning is chosen in the order empty, primary, SIS, other member, and the first
			// true case picks the text. For example, an empty network gets the plain prompt even
			// if isPrimaryNode is true. A confirmed reset sends <force>true</force>.
			boolean proceed = false;
			if (isNetworkEmpty)
				proceed = UDGuiUtil.verifyAction("<html><center><b>This will factory reset the Z-Wave dongle.<br><br>"
						+ "Would you like to proceed?<br><br></b></center>", "Factory Reset");
			else if (isPrimaryNode)
				proceed = UDGuiUtil.verifyAction("<html><center>"
						+ "The Z-Wave dongle is currently the primary controller<br>"
						+ "for your Z-Wave network.<br><br>"
						+ "Unless you plan on restoring a backup of the Z-Wave dongle<br>"
						+ "you should shift primary to another controller and remove<br>"
						+ "this IoX from the Z-Wave network before doing a factory reset.<br><br>"
						+ "Would you like to proceed with the Factory Reset?<br><br></b></center>",
						"Factory Reset");
			else if (isSIS)
				proceed = UDGuiUtil.verifyAction("<html><center>"
						+ "The Z-Wave dongle is currently the SIS for your Z-Wave network.<br><br>"
						+ "Unless you plan on restoring a backup of the Z-Wave dongle<br>"
						+ "you should remove this IoX from the Z-Wave network before<br>"
						+ "doing a factory reset<br><br>"
						+ "Would you like to proceed with the Factory Reset?<br><br></b></center>",
						"Factory Reset");
			else
				proceed = UDGuiUtil.verifyAction("<html><center>"
						+ "This IoX is still a member of the Z-Wave network.<br><br>"
						+ "Before doing a factory reset, you should remove<br>"
						+ "this IoX from the Z-Wave network.<br><br>"
						+ "Would you like to proceed with the Factory Reset?<br><br></b></center>",
						"Factory Reset");

			if (proceed) {
				StringBuffer b = new StringBuffer();
				b.append("<force>true</force>");
				uzw.webServiceProcessor.submitSimpleRequest("FactoryResetDongle", b);
			}

		} else if (action.equals("ZWAVE:FWUPGRADE")) {
			boolean proceed = false;
			// Queries the dongle directly instead of using the role flags. A primary dongle
			// therefore gets the primary warning even when the network has an SIS.
			if (uzw.values.getDongle().isNetworkEmpty()) {
				proceed = UDGuiUtil.verifyAction("<html><center>" + "<b>This will upgrade the Z-Wave firmware.<br><br>"
						+ "Would you like to proceed?<br><br></b></center>", "Z-Wave Firmware Upgrade");
			} else {
				if (uzw.values.getDongle().isPrimary()) {
					proceed = UDGuiUtil.verifyAction("<html><center>"
							+ "The Z-Wave dongle is currently the primary controller<br>"
							+ "for your Z-Wave network.<br><br>"
							+ "Before upgrading the Z-Wave firmware, you should shift<br>"
							+ "primary to a different controller, and then exclude<br>"
							+ "the dongle from the Z-Wave network.<br><br>"
							+ "<font color='red'>If you do not shift primary to a different controller prior to firmware upgrade<br>"
							+ "then <b>all network information will be lost</b>.  You will have to exclude all the<br>"
							+ "devices in your network and then add them back.<br></font><br>"
							+ "Would you like to proceed with the Z-Wave firmware upgrade?<br><br></b></center>",
							"Z-Wave Firmware Upgrade");
				} else {
					proceed = UDGuiUtil.verifyAction("<html><center>"
							+ "The Z-Wave dongle is still a member of the<br>"
							+ "Z-Wave network.<br><br>"
							+ "Before upgrading the Z-Wave firmware, you should exclude<br>"
							+ "the Z-Wave dongle from the Z-Wave network.<br><br>"
							+ "Would you like to proceed with the Z-Wave firmware upgrade?<br><br></b></center>",
							"Z-Wave Firmware Upgrade");
				}
			}

			if (proceed)
				submitThreadedRequest("UpgradeZWaveFirmware", null);

		} else if (action.equals("ZWAVE:LINK:SYNC")) {
			// The sync requests run on a separate thread through submitThreadedRequest, so this
			// method returns before they finish.
			submitThreadedRequest("Sync", null);

		} else if (action.equals("ZWAVE:LINK:SYNC:FULL")) {
			if (UDGuiUtil.verifyAction("<html><b>Refreshes the IoX nodes for all the Z-Wave<br>"
					+ "devices in your network.</b><br><br>"
					+ "This may cause some nodes to be deleted and possibly<br>"
					+ "recreated. Note that prior to deleting a node, it is<br>"
					+ "<b>removed from all scenes</b> (you would have to manually<br>"
					+ "add it back to all the scenes).<br><br>"
					+ "This is primarily used after restoring a Z-Wave<br>"
					+ "backup where the existing IoX nodes either do not<br>"
					+ "match what was in the Z-Wave backup, or, the IoX<br>"
					+ "was factory reset.<br><br>"
					+ "It is recommended that you make a backup<br>"
					+ "of your IoX prior to performing this action.<br><br>"
					+ "<b>Would you like to proceed?</b><br><br></b>","Synchronize")) {
			submitThreadedRequest("SyncFull", null);
			}

		} else if (action.equals("ZWAVE:ALL:LINKS:COMPACT")) {
			(new U7ShowNativeLinks()).showAllZWaveLinks(false);

		} else if (action.equals("ZWAVE:ALL:LINKS:VERBOSE")) {
			(new U7ShowNativeLinks()).showAllZWaveLinks(true);

		} else if (action.equals("ZWAVE:INFO")) {
			showZWaveInfo();

		} else if (action.equals("ZWAVE:VERSION")) {
			showZWaveVersion();

		} else if (action.equals("ZWAVE:TESTALL:MSGS")) {
			uzw.generalStatusDialog.testAllMessages();

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Collects dongle state on a new thread into HTML table rows, then shows the dialog on the
	 * Swing event thread with invokeLater.
	 */
	void showZWaveInfo() {
		new Thread() {
			private StringBuilder buildLine(StringBuilder sb, String text1, boolean text2) {
				// Boolean values print as True or False.
				return buildLine(sb, text1, text2 ? "True" : "False");
			}

			private StringBuilder buildLine(StringBuilder sb, String text1, String text2) {
				sb.append("<tr><td><font color=\"RED\">" + text1 + "</font></td>" + "<td>" + text2 + "</td></tr>");
				return sb;
			}

			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				boolean networkHasSIS = uzw.values.getDongle().networkHasSIS();

				// build SIS info
				buildLine(sb, "Connected", uzw.values.getDongle().isConnected());
				buildLine(sb, "S0 Security", uzw.values.getDongle().isS0Security());
				buildLine(sb, "<i>Note:</i>", "<i>This Z-Wave implementation does not<br>support S2 Security</i>");
				buildLine(sb, " ", " ");

				// Network rows are added only while connected. The Primary row appears only when
				// the network has no SIS, and the 300 Series row only when it is true.
				if (uzw.values.getDongle().isConnected()) {
					buildLine(sb, "Central Controller", uzw.values.getDongle().isCentralController());
					buildLine(sb, "Home ID", uzw.values.getDongle().getHomeId());
					buildLine(sb, "Node ID", "" + uzw.values.getDongle().getNodeId());
					buildLine(sb, "SIS Node ID", "" + uzw.values.getDongle().getSISNodeId());
					buildLine(sb, "Is SIS", uzw.values.getDongle().isSUC());
					buildLine(sb, "SIS in Network", networkHasSIS);
					if (!networkHasSIS) {
						buildLine(sb, "Primary", uzw.values.getDongle().isPrimary());
					}
					buildLine(sb, "Network Empty", uzw.values.getDongle().isNetworkEmpty());
					if (uzw.values.getDongle().is300Series()) {
						buildLine(sb, "300 Series", uzw.values.getDongle().is300Series());
					}
					buildLine(sb, " ", " ");
				}

				final String body = "<html><table>" + sb.toString() + "</table>";

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						UDGuiUtil.okDialog(body, "Z-Wave Information");
					}
				});
			}
		}.start();
	}

	/**
	 * Sends GetVersion off the Swing thread and shows the library and Z-Wave versions, plus the
	 * bootloader version for 300 series dongles. Each value defaults to --.
	 */
	void showZWaveVersion() {
		new Thread() {
			@Override
			public void run() {
				String zwaveVersion = "--";
				String libraryVersion = "--";
				String bootloaderVersion = "--";

				String xml = uzw.webServiceProcessor.submitRequest("GetVersion", null);
				try {
					XMLElement doc = new XMLElement();
					doc.parseString(xml);
					Vector<XMLElement> children = doc.getChildren();
					// Descends through first children until the first child's tag is version,
					// ignoring case. A null reply, a parse error or a missing tag throws inside
					// the try and leaves every value at --.
					while (!children.get(0).getTagName().equalsIgnoreCase("version")) {
						children = children.get(0).getChildren();
					}

					doc = children.get(0);
					zwaveVersion = doc.getProperty("zwave", "--");
					libraryVersion = doc.getProperty("library", "--");
					bootloaderVersion = doc.getProperty("bootloader", "--");
				} catch (Exception e) {
				}

				String moreRows = "";
				if (uzw.values.getDongle().is300Series()) {
					moreRows += "<tr><td><font color=\"RED\">Bootloader Version</font></td>" + "<td>"
							+ bootloaderVersion + "</td></tr>";
				}

				final String body = "<html><table><tr><td><font color=\"RED\">Library</font></td>" + "<td>"
						+ libraryVersion + "</td></tr><tr><td><font color=\"RED\">Z-Wave Version</font></td>" + "<td>"
						+ zwaveVersion + "</td></tr>" + moreRows + "</table>";

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						UDGuiUtil.okDialog(body, "Z-Wave Version");
					}
				});
			}
		}.start();
	}

	/**
	 * Runs the request on a new thread. The result of submitSimpleRequest is dropped, so the
	 * caller gets no notice of failure.
	 */
	private void submitThreadedRequest(final String action, final StringBuffer body) {
		new Thread() {
			@Override
			public void run() {
				uzw.webServiceProcessor.submitSimpleRequest(action, body);
			}
		}.start();
	}

	/**
	 * Progress dialog whose Cancel button sends StopIncludeExclude on a background thread.
	 */
	class AddDeviceDialog extends ZWaveLinkProgressDialog {
		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
		String title = "Device Discovery";

		/**
		 * Passes the pending state to the Cancel button through setPending.
		 */
		public void setClosePending(boolean isPending) {
			setPending(cancelButton, isPending);
		}

		public AddDeviceDialog(String message, String family) {
			super(family);
			JButton[] buttons = { cancelButton };
			StringBuilder sb = new StringBuilder();
			sb.append("<html><center><b>");
			sb.append(message);
			sb.append("</b><br></center></html>");
			initDialog(title, sb.toString(), buttons);
		}

		@Override
		public void onAction(String action, JButton caller, ActionEvent actionArgs) {
			submitThreadedRequest("StopIncludeExclude", null);
		}
	}

	/**
	 * Has no buttons, so setClosePending and onAction have nothing to act on.
	 */
	class VerifyFailedNodeDialog extends ZWaveLinkProgressDialog {
		String title = "Verify Failed Node";

		public void setClosePending(boolean isPending) {
		}

		public VerifyFailedNodeDialog(String message, String family) {
			super(family);
			JButton[] buttons = {};
			StringBuilder sb = new StringBuilder();
			sb.append("<html><center><b>");
			sb.append(message);
			sb.append("</b><br></center></html>");
			initDialog(title, sb.toString(), buttons);
		}

		@Override
		public void onAction(String action, JButton caller, ActionEvent actionArgs) {
		}
	}

	class ReplaceDeviceDialog extends ZWaveLinkProgressDialog {
		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
		String title = "Replace Device";

		public void setClosePending(boolean isPending) {
			setPending(cancelButton, isPending);
		}

		public ReplaceDeviceDialog(String message, String family) {
			super(family);
			JButton[] buttons = { cancelButton };
			StringBuilder sb = new StringBuilder();
			sb.append("<html><center><b>");
			sb.append(message);
			sb.append("</b><br></center></html>");
			initDialog(title, sb.toString(), buttons);
		}

		@Override
		public void onAction(String action, JButton caller, ActionEvent actionArgs) {
			// Unlike the other dialogs, Cancel here sends the stop request on the calling thread.
			uzw.webServiceProcessor.submitSimpleRequest("StopIncludeExclude", null);
		}
	}

	class ExcludeDeviceDialog extends ZWaveLinkProgressDialog {
		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);
		String title = "Remove Devices";

		public void setClosePending(boolean isPending) {
			setPending(cancelButton, isPending);
		}

		public ExcludeDeviceDialog(String message) {
			// Family "3" is fixed here rather than taken from the caller.
			super("3");
			JButton[] buttons = { cancelButton };
			StringBuilder sb = new StringBuilder();
			sb.append("<html><center><b>");
			sb.append(message);
			sb.append("</b><br></center></html>");
			initDialog(title, sb.toString(), buttons);
		}

		@Override
		public void onAction(String action, JButton caller, ActionEvent actionArgs) {
			submitThreadedRequest("StopIncludeExclude", null);
		}
	}

	class FinishLearnDialog extends ZWaveLinkProgressDialog {
		String title = "Device Discovery";

		public FinishLearnDialog(String message, String family) {
			super(family);
			JButton[] buttons = {};

			StringBuilder sb = new StringBuilder();
			sb.append("<html><center><b>");
			sb.append(message);
			sb.append("</b><br></center></html>");
			initDialog(title, sb.toString(), buttons);
		}

		@Override
		public void onAction(String action, JButton caller, ActionEvent actionArgs) {}
	}

	/**
	 * Pairs a stored button press style value with its menu label; both are fixed at construction.
	 */
	private static class BPT {

		public long value() {
			return iValue;
		}

		public String desc() {
			return descStr;
		}

		public BPT(long value, String desc) {
			super();
			this.iValue = value;
			this.descStr = desc;
		}

		private final long iValue;
		private final String descStr;
	}

	private static BPT bptDefault = new BPT(0, "Default");
	private static BPT bptNone = new BPT(1, "Do not detect");
	/**
	 * Menu order follows this array, so Do not detect (1) is listed before Default (0), followed
	 * by styles 2 to 7.
	 */
	private static BPT[] bpts = { bptNone, bptDefault, new BPT(2, "(20.01) Basic Set"),
			new BPT(3, "(20.03) Basic Report"),

			new BPT(4, "(25.01) Binary Switch Set"), new BPT(5, "(25.03) Binary Switch Report"),

			new BPT(6, "(26.01) Multilevel Switch Set"),
			new BPT(7, "(26.03) Multilevel Switch Report"),

	};

	private ZWaveFirmwareUploader firmwareUploader;

	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		// No property factory is provided for any node.
		return null;
	}

	@Override
	public boolean loadStaticU7Profiles(U7Global g) {
		// Loads the Z profiles for family "4" from the U7ZWave resource bundle. A null result from
		// the mandatory load reports failure.
		U7ProfileDownloader downloader = new U7ProfileDownloader(g);
		if (downloader.loadAllProfilesMandatory("Z", myFamilyId,
				"com.telrenix.resources.nls.U7ZWave", true) == null)
			return false;
		return true;
	}

	@Override
	public void onFinalInit() {		
		// Requests are disabled for an unsupported module; otherwise they are enabled before node
		// definitions are loaded.
		if (isModuleSupported() == false) {
			uzw.webServiceProcessor.setEnabled(false);
			return; 
		}

		uzw.webServiceProcessor.setEnabled(true);

		Thread thread = new Thread() {
			@Override
			public void run() {
				// With a bound of 1 the body runs once. If the registry has no instance 1 for
				// family "4", or the XML comes back empty, it prints the retry message, sleeps
				// 4000 ms (1000 * (4 + 0)) and ends.
				for (int i = 0; i < 1; i++) {
					U7 u7 = U7Global.inst().registry.getInstance(com.telrenix.ui.driver.zwave.ZWaveProductDriver.myFamilyId, 1);
					if (u7 != null) {
						uzw.u7 = u7;
						// uzw.u7 and the custom instance are set before the XML fetch, so they
						// stay set even when the fetch returns nothing.
						u7.setCustomInstance(new U7CustomZWave(uzw));

						String xml = uzw.webServiceProcessor.getAllNodeDefs();
						if (xml != null && xml.length() > 0) {
							// Unlike loadNodeDef, the whole definition set is passed with a null
							// node and no id is saved or restored; success returns at once and
							// skips the sleep.
							U7Global.inst().replaceNodeDef(u7, xml, null);
							return;
						}
					}
					try {
						System.out.println("Retry attempt to get nodedefs in " + (4 + i) + " seconds");
						Thread.sleep(1000 * (4 + i));
					} catch (Exception e) {}
				}
			}
		};
		thread.run();// runs on the calling thread, not started
	}
}
