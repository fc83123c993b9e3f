/*
 * Adapts the shared client applet to the default device family: it loads that family's definition
 * resources at startup and supplies views, icons, labels, menus and dialogs, and it guards scene,
 * link and removal edits with confirmation prompts. Tree, drag-and-drop and menu callbacks from
 * the base applet arrive here and are answered by asking InsteonOps and InsteonGUI what kind of
 * device a node is; nodes of other families are mostly handed back to the superclass. Writes that
 * touch battery-powered devices pass through the batteryPoweredDevicePopup overloads, which check
 * inBatchMode and inBatteryDeviceWriteMode before asking the user to wake the device. The linking
 * commands set is_linking_bridge and show_extended_message, and the discovery callbacks reset
 * them. The overview view, tree renderer, new-device dialog and skin are each built on first use
 * and then reused.
 */
package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.DeviceTypes;
import com.torriren.insteon.client.InsteonErrors;
import com.torriren.insteon.client.InsteonNLS;
import com.torriren.insteon.client.InsteonOps;
import com.torriren.insteon.client.u7.U7CustomInsteon;
import com.telrenix.client.oem.ui.InsteonOemSkin;
import com.telrenix.client.ud2.ui.UD2ClientApplet;
import com.telrenix.client.ui.link.InsteonNewDeviceDialog;
import com.telrenix.common.UDUtil;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.common.ui.UD2SkinXml;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.DeviceNodeMap;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.resources.nls.NLS;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Global;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UDNodeMenuOptions;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.UDTriggerDevice;
import com.telrenix.ui.d2d.UDTriggerInsteonDevice;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.ISceneProfileHandler;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.u7.U7AddToGroupDialog;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.views.LocationConfigurationView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreeCellRenderer;

public class UDClientApplet  extends UD2ClientApplet implements ActionListener, ISceneProfileHandler {	
	private static final long serialVersionUID = 6081616811204421593L;
	/**
	 * One overview view is shared across the class; getRootDeviceView and getRootView build it on
	 * the first call and return that same instance afterwards, until cleanUp sets it back to null.
	 */
	private static InsteonOverviewView overview=null;
	
	/**
	 * Casts the inherited client reference to this class, so it throws ClassCastException if that
	 * reference holds an applet of another type.
	 */
	public static final UDClientApplet getClient () {
		return (UDClientApplet)client;
	}
	
	

	@Override
	public String getDeviceLinkingMenuName() {
		return "Link Management";
	}
	
	/**
	 * Reads the whole file at path using the platform default charset; any failure, a missing file
	 * included, yields the empty string instead of an exception.
	 */
	private String readFile(String path) {
		String content = "";
		try {
			content = new String ( java.nio.file.Files.readAllBytes( java.nio.file.Paths.get(path) ) );
		} catch (Exception e) {
		}
		return content;
	}

	public UDClientApplet() {
		// InsteonErrors is initialised before any other method of the instance can run, and
		// getErrorString later reads from it.
		InsteonErrors.init();
	}
	
	@Override
	public boolean supportsNodeXRay (UDNode node) {
		// Default-family nodes always support the X-ray view; a null node or a node of another
		// family falls back to the superclass rule.
		if(node != null && node.isDefaultFamilyId())
			return true;
		return super.supportsNodeXRay (node);
	}
	
	private String addExtraCmds(String nodeDefs){
		// Inserts a raw command definition before every closing accepts tag, so each node
		// definition gains it. replaceAll treats its first argument as a regex, but that text has
		// no special characters, so every literal occurrence matches. The command has two required
		// and three optional parameters, all using the same editor id.
		return nodeDefs.replaceAll("</accepts>", "<cmd id=\"ICMD\"><p id=\"ICMD1\" editor=\"I_NUM_255\" /><p id=\"ICMD2\" editor=\"I_NUM_255\" /><p id=\"IDATA1\" editor=\"I_NUM_255\" optional=\"T\" /><p id=\"IDATA2\" editor=\"I_NUM_255\" optional=\"T\" /><p id=\"ICMDOPT\" editor=\"I_NUM_255\" optional=\"T\" /></cmd></accepts>");
	}
	
	@Override
	public void registerDefaultU7() {
		// All four definition resources are read from this one base path, so moving the resources
		// means changing only this string.
		String udLocalPath = "com/telrenix/resources/u7/def/f1/i1";
		
		String emap =  UDUtil.loadResourceFileAsString ( udLocalPath + "/emap/I_EMAP.XML" );
		String editors =  UDUtil.loadResourceFileAsString ( udLocalPath + "/editor/I_EDIT.XML" );
		String nodedefs = UDUtil.loadResourceFileAsString ( udLocalPath + "/nodedef/I_NDEFS.XML" ) ;
		String linkdefs = UDUtil.loadResourceFileAsString ( udLocalPath + "/linkdef/I_LDEFS.XML"  ) ;
				
		// Raw commands are offered only while the raw-command debug flag is on, and they are added
		// before registration so that they become part of the registered node definitions.
		if(UDDebugLevel.debug_InsteonRawCmds) nodedefs = addExtraCmds(nodedefs);
		
		// The global instance is created before registering; a null parent means registration
		// produced nothing, and the custom layer is skipped because U7CustomInsteon is built
		// around that parent.
		U7Global.createGlobalInstance();
		U7 parent = registerDefaultU7("com.telrenix.resources.nls.U7Insteon", emap, editors, nodedefs, linkdefs);
		if ( parent == null ) 
			return;
			
		registerDefaultCustomU7(new U7CustomInsteon(parent));
		
	}
	
	/**
	 * The id argument is used only when the view is first created; later calls return the cached
	 * view whatever id or device they pass.
	 */
	public AbstractView getRootDeviceView (String id, UDProxyDevice d) {
		if (overview == null)
			overview= new InsteonOverviewView(id, InsteonGUI.overviewColumns, null);
		
		return overview;
	}
	public LocationConfigurationView getLocationConfigurationView (String id, UDProxyDevice d) {
		// No location configuration view is offered for any device, so callers always receive
		// null.
		return null;
	}
	
	
	/**
	 * Shares the cached overview with getRootDeviceView, so whichever of the two runs first fixes
	 * the id the view is built with.
	 */
	public AbstractView getRootView (String id) {
		if (overview == null)
			overview = new InsteonOverviewView(id, InsteonGUI.overviewColumns, null);
		
		return overview;
	}
	
	/**
	 * Preferred window size in pixels, 1150 wide and 800 high.
	 */
	public int getDesiredWidth() {
		return 1150;
	}

	public int getDesiredHeight() {
		return 800;
	}

	public String getDeviceDescription (String type) {
		return InsteonNLS.getDeviceDescription(type);
	}
	
	
	public UDTriggerDevice newTriggerDevice() {
		return new UDTriggerInsteonDevice();
	}

	public String getDeviceDescription (UDNode node) {
		// Default-family nodes use the type-based description; others use the superclass. A null
		// result becomes the empty string so callers can append it without a null check.
		String result = (node != null && node.isDefaultFamilyId())? InsteonNLS.getDeviceDescription(node.type): super.getDeviceDescription(node);
		return (result != null) ? result: "";
	}
	
	public String getFormattedDeviceAddress (String address) {
		
		
		// The address is looked up in the first device's node table; only a device node of the
		// default family, not a group, gets the family address format, while groups and unknown
		// addresses fall back to the superclass format.
		UDNode node = UDControlPoint.firstDevice.nodes.get(address);		

		String result =  (node != null &&  !(node instanceof UDGroup) && node.isDefaultFamilyId())? InsteonOps.getFormattedInsteonAddress(address):
			super.getFormattedDeviceAddress(address);
		
		return result;
		
	}
	
	
	public UDNodeMenuOptions getDefaultNodeMenuOptions(UDTreeNodeBase selectedNode) {
		// Node menus built from these options always enable write-to-device; every other option
		// keeps the UDNodeMenuOptions default.
		return new UDNodeMenuOptions() {
			public boolean supportsWriteToDevice() {
				return true;
			}
		};
	}
	
	/**
	 * Picks a tree icon in priority order: pending writes first, then the A10 type check, then
	 * controller kinds, then responder kinds. A null node, or a responder matching none of the
	 * kinds, yields null.
	 */
	public Icon subGetNodeIcon (UDNode node, java.awt.Component component) {
		
		if(node == null) return null;

				
		// Pending writes are checked on the primary node, so every node of a multi-node device
		// shows the same write state; a node without a primary is checked itself.
		UDNode primaryNode = InsteonOps.getPrimaryNode(node);
		if(primaryNode == null)
			primaryNode = node;
	
		if(primaryNode.getHasPendingDeviceWrites()) {
			// A battery-powered node shows the held icon while battery write mode is off; in all
			// other cases pending writes show the pending icon.
			boolean bBatteryWriteMode =  InsteonOps.isBatteryPoweredDevice(node) && !inBatteryDeviceWriteMode();
			return bBatteryWriteMode	?  GUISystem.deviceWriteHeldIcon: GUISystem.deviceWritePendingIcon;
		}
		
		// Only when the product enables A10 does a type starting with 'q' choose between the two
		// generic icons by its second character; every other type continues to the checks below.
		if(UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled()) {
			if(node.type != null && node.type.length() >= 2 && node.type.charAt(0) == 'q')
				return  node.type.charAt(1) == 1 ? GUISystem.genericX10Icon: GUISystem.genericA10Icon;
		}
		
		// Controller kinds are tested in a fixed order, so a node matching two tests gets the icon
		// of the first; a controller matching none of them gets the scene icon.
		if(InsteonOps.isInsteonController(node)) {
			
			if(InsteonOps.isLeakSensor(node)) {
				return InsteonGUI.getIrrigationIcon(component);
			}
			else if(InsteonOps.isIOInput(node)) {
				return InsteonGUI.getIOInputIcon(component);
			}
			else if(InsteonOps.isIOOutput(node)) {
				return InsteonGUI.getIOOutputIcon(component);
			}
			else if(InsteonOps.isTimerLinc(node)) {
				return GUISystem.ntpActiveIcon; 
			}
			else if(InsteonOps.isMotionSensor(node)) {
				return InsteonGUI.getMotionSensorIcon(component);
			}
			else if(InsteonOps.isPIR2844(node)) {
				return InsteonGUI.getMotionSensorIcon(component);
			}
			else if(InsteonOps.isTriggerLinc(node)) {
				return InsteonGUI.getIOInputIcon(component);
			}
			else if(InsteonOps.isSynchroLinc(node)) {
				return InsteonGUI.getSynchroLincIcon(component);
			}
			else if(InsteonOps.isSmokeSensor(node)) {
				return InsteonGUI.getSmokeSensorIcon(component);
			}
			else {
				return InsteonGUI.getSceneIcon(component);
			}
				
		} else if(InsteonOps.isIrrigationDevice(node) || InsteonOps.isLeakSensor(node)) {
			return InsteonGUI.getIrrigationIcon(component);
		}
		else if(InsteonOps.isClimateControlDevice(node)) {
			return InsteonGUI.getClimateIcon(component);
		}
		else if(InsteonOps.isIOOutput(node)) {
			return InsteonGUI.getIOOutputIcon(component);
		}
		else if(InsteonOps.isMorningLinc(node)) {
			return InsteonGUI.getMorningLincIcon(component);
		}
		else if(InsteonOps.isIMeterSolo(node)) {
			return InsteonGUI.getIMeterSoloIcon(component);
		}
		else {
			return null;
		}
						
	}
	
	/**
	 * Returning null vetoes the hover target; any hover over something other than a scene passes
	 * through unchanged.
	 */
	public UDTreeNode protocolValidateHoveredNode (UDTreeNodeBase selectedNode, UDTreeNode hoverNode) {
		

		//groups cannot be added to TEMPLINC-Z
		if(hoverNode instanceof GroupNode) {
			
			//Get the primarynode from the selected node. safer to not depend on incoming node to be the primary
			UDNode node = UDControlPoint.firstDevice.getNode(selectedNode.id);
			
			// Only primary nodes are tested, so a secondary node of a device of the isTempLincZ
			// kind may still be hovered over a scene.
			if(node != null && node.isDevicePrimaryNode()) {
				if(InsteonOps.isTempLincZ(node))
					hoverNode = null;
			}
		}
		
		return hoverNode;
	}

	/**
	 * Flag values written into each DropNodeInfo: entries flagged DROP_IGNORE are left out of the
	 * returned dialog, entries flagged DROP_MOVE are passed to it.
	 */
	private static final char DROP_IGNORE = '\u00ff';
	private static final char DROP_MOVE = '\uffef';

	/**
	 * Filters tree nodes dropped on a scene and returns the dialog that completes the drop, or
	 * null if nothing survives or the user cancels. Three passes run: the first flags each entry
	 * move or ignore, the second ignores repeated node ids, and the third copies survivors into a
	 * new UDDropNodesInfo. Flags are set on the shared entry objects, so the caller's list is
	 * changed too.
	 */
	public UDListDialog getMoveDialog (UDDropNodesInfo dropNodesInfo) {
		
		if(dropNodesInfo == null || dropNodesInfo.size() == 0) return null;
		
		boolean allControllerOnly = true;
		boolean bBatteryPoweredDevice = false;
		
		// Registers this applet, which implements ISceneProfileHandler, on the incoming list; the
		// new list built later gets the same handler.
		dropNodesInfo.setSceneProfileHandler(this);

		for(int i=0; i< dropNodesInfo.size(); i++) {
			UDDropNodesInfo.DropNodeInfo node = dropNodesInfo.getDropNode(i);
			// Entries already flagged ignore keep that flag and are not examined again.
			if(node.getDropFlag() == DROP_IGNORE) continue;
			
			UDTreeNode hndBase = node.getSelectedNode();
			
			UDNode udNode = hndBase.device.getNode(hndBase.id);
			
			// A tree node with no backing UDNode cannot be placed in a scene, so it is ignored.
			if(udNode == null) {
				node.setDropFlag(DROP_IGNORE);
				continue;
			}
			
			if (udNode != null && udNode.isDefaultFamilyId()) {
				// Default-family nodes not allowed in scenes are ignored without a message;
				// battery and controller-only state are recorded for the prompts after the loops.
				if(!InsteonOps.isAllowedInScenes(udNode)) {
					node.setDropFlag(DROP_IGNORE);
					continue;
				}
				if(InsteonOps.isBatteryPoweredDevice(udNode)) {
					bBatteryPoweredDevice = true;
				}
				if(!InsteonOps.isControllerOnly(udNode))
					allControllerOnly = false;
				
				// Rejects a device already in the target scene by comparing each child id with the
				// node address, showing an error that names both; the break stops at the first
				// match.
				Enumeration targetliliput = dropNodesInfo.getDropTarget().children();
				while(targetliliput.hasMoreElements()) {
					UDTreeNode diff = (UDTreeNode) targetliliput.nextElement();
					if(diff != null && diff.id.equals(udNode.address)) {
						JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), InsteonNLS.deviceAlreadyInScene(diff.name, udNode.name), "Error",JOptionPane.ERROR_MESSAGE);
						node.setDropFlag(DROP_IGNORE);
						break;
					}				
				}
				
				if(node.getDropFlag() == DROP_IGNORE)
					continue;
				
				// Non-controllers are moved directly; only controllers need the check below for a
				// scene they already control.
				if(!InsteonOps.isInsteonController(udNode)){
					node.setDropFlag(DROP_MOVE);
					continue;
				}
								
								
				// A controller that is already master of another scene: a controller-only device
				// is refused with an error, any other asks the user and is moved only on a yes.
				UDGroup group = UDControlPoint.getGroupWhereNodeIsMaster(hndBase.id, hndBase.device);
				if(group != null) {
					boolean bConfirmDrop  = !InsteonOps.isControllerOnly(udNode);
					NLS.alreadyAMaster(hndBase.name, group.name, bConfirmDrop);
					if(InsteonOps.isControllerOnly(udNode)) {
						JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), NLS.alreadyAMaster(hndBase.name, group.name, false), "Already a controller",JOptionPane.ERROR_MESSAGE);
						node.setDropFlag(DROP_IGNORE);
						continue;
						
					}
					int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
							NLS.alreadyAMaster(hndBase.name, group.name, true), "Already a controller",
							JOptionPane.YES_NO_OPTION);
					// JOptionPane gives OK_OPTION and YES_OPTION the same value, 0, so a yes
					// answer passes this test.
					if(ret == JOptionPane.OK_OPTION)
						node.setDropFlag(DROP_MOVE);
					else
						node.setDropFlag(DROP_IGNORE);
				}
			
			} else node.setDropFlag(DROP_MOVE);
		}
				
		// Keeps the first surviving entry for each node id and ignores the rest. Example: entries
		// A, B and a second A give i=0 ignoring the second A, so A and B remain; once ignored, an
		// entry is skipped as both i and j.
		for(int i=0; i< dropNodesInfo.size(); i++) {
			UDDropNodesInfo.DropNodeInfo nodei = dropNodesInfo.getDropNode(i);
			if(nodei.getDropFlag() == DROP_IGNORE) continue;
			
			
			for(int j=0; j< dropNodesInfo.size(); j++) {
				UDDropNodesInfo.DropNodeInfo nodej = dropNodesInfo.getDropNode(j);
				
				if(nodej.getDropFlag() == DROP_IGNORE) continue;
				if(nodei != nodej && nodei.getSelectedNode().id.equals(nodej.getSelectedNode().id)) {
					nodej.setDropFlag(DROP_IGNORE);
				}
			}
				
		}
		
					
		// Survivors go into a new list bound to the same drop target, so the caller's original
		// list is not the one handed to the dialog.
		UDDropNodesInfo dropNodesInfoNew = new UDDropNodesInfo(dropNodesInfo.getDropTarget());
		dropNodesInfoNew.setSceneProfileHandler(this);
			
		for(int i=0; i< dropNodesInfo.size(); i++) {
			UDDropNodesInfo.DropNodeInfo node = dropNodesInfo.getDropNode(i);
			
			if(node.getDropFlag() == DROP_IGNORE) continue;
			
			dropNodesInfoNew.addDropNode(node);
			
			// The OR only adds to the flag from the first pass; it never clears it.
			UDNode udNode = node.getSelectedNode().device.getNode(node.getSelectedNode().id);
			//controller only devices count only when every dropped device is controller only
			if(udNode != null && (!allControllerOnly || !InsteonOps.isControllerOnly(udNode)))
				bBatteryPoweredDevice |= InsteonOps.isBatteryPoweredDevice(udNode);
		}
					
		
		if (dropNodesInfoNew.size() == 0)
			return null;
		
		// The wake-up prompt appears only outside batch mode with battery write mode on;
		// cancelling it abandons the whole drop.
		if(bBatteryPoweredDevice && !inBatchMode() && inBatteryDeviceWriteMode()) {
			if(!batteryPoweredDevicePopup())
				return null;
		}
		
		// U7CustomInsteon.useU7Scenes decides which dialog completes the drop; both receive the
		// filtered list through refresh.
		if(U7CustomInsteon.useU7Scenes()) {
			U7AddToGroupDialog aDialog = new U7AddToGroupDialog();
			aDialog.refresh(dropNodesInfoNew);
			return aDialog;
		}
		
		InsteonMoveDialog mDialog = new InsteonMoveDialog();
		mDialog.refresh(dropNodesInfoNew);
		return mDialog;
	}
	
	
	/**
	 * A single listener instance serves every link option button passed to addLinkOptionListener.
	 */
	private LinkOptionListener linkOptionListener = new LinkOptionListener();
	
	public Object[][] getLinkOptions() {
		// Each row pairs a discovery mode constant with its label; LinkOptionListener parses a
		// button's action command as an integer and compares it with the two crawl constants.
		Object[][] result = {
				{new Integer(UDProxyDevice.DISCOVER_NODE_AND_RESET), 						  "Remove existing links"}, 
				{new Integer(UDProxyDevice.DISCOVER_NODE_AND_CRAWL_NO_LINKS), 				  "Add devices found in links and remove existing links"},
				{new Integer(UDProxyDevice.DISCOVER_NODE_AND_CRAWL_WITH_LINKS),  "Add devices found in links and keep existing links"}
		};
		
		return result;
	}
	public void addLinkOptionListener(AbstractButton rb) {
		rb.addActionListener(linkOptionListener);
	}
	
	public boolean cancelNodeDiscovery(UDProxyDevice device,  char removeAllLinks) {
		return super.cancelNodeDiscovery(device, removeAllLinks);
	}
	
	/**
	 * Only the two restore kinds named here get a confirmation; any other type returns
	 * CANCEL_OPTION without a dialog. On yes the method returns the type itself rather than
	 * OK_OPTION, so callers compare the result with the type constant.
	 */
	public int getRestoreOption(char type) {
	
		String msg = null;
		if(type == UDProxyDevice.RESTORE_CONF_FILES_ONLY)
			msg = InsteonNLS.getRestoreFilesOnlyMessage();
		else if(type ==  UDProxyDevice.RESTORE_NETWORK_WITH_LINKS) {
			msg = InsteonNLS.getRestoreDevicesWithLinksMessage();
		}
		else
			 return JOptionPane.CANCEL_OPTION;
		
		
		return (JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
				msg, 
				"Confirm", 
				JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) ? type: JOptionPane.CANCEL_OPTION;
			
		

	}
	
	/**
	 * Two confirmations in a row: a general warning, then the wake-up prompt for that node, which
	 * returns true without asking when the node is not battery powered or the mode checks skip it.
	 * Any refusal returns CANCEL_OPTION.
	 */
	public int getRestoreDeviceMessage(UDNode node) {
		
		int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
				InsteonNLS.getRestoreDeviceMessage(), 
				"Confirm", 
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if(ret != JOptionPane.YES_OPTION) return JOptionPane.CANCEL_OPTION;
		if(batteryPoweredDevicePopup(node)) return  JOptionPane.YES_OPTION; 
		return JOptionPane.CANCEL_OPTION;
	}
	
	/**
	 * The renderer is created on the first request and the same instance is returned on every
	 * later call.
	 */
	InsteonCellRenderer treeRenderer = null;
	public TreeCellRenderer getTreeCellRenderer() {
		if (treeRenderer== null)
			treeRenderer = new InsteonCellRenderer();
		
		return treeRenderer;
	}
	
	public boolean supportsMoveToScene(UDTreeNode node) {
		// Dragging out of a scene is refused only for a primary node of the isTempLincZ kind; a
		// tree node with no UDNode is allowed.
		UDNode primaryNode = node.device.getNode(node.id);
		
		if(primaryNode != null && primaryNode.isDevicePrimaryNode() ) {
			if(InsteonOps.isTempLincZ(primaryNode))
				return false;//do not allow dnd from tempLincZ
		}
		
		
		return true;
	}
	
	
	public boolean supportsScenes() {
		return true;
	}


	public boolean supportsCopyPaste(UDTreeNode tn) {
		return false;
	}
	
	public boolean supportsCopyAll(UDTreeNode tn) {
		return false;
	}
	
	/**
	 * The label widens to include A10 and X10 only when the product info enables A10.
	 */
	public String getNodeLabel() {
			if(UDControlPoint.firstDevice.getProductInfo().isInsteonA10Enabled())
				return "INSTEON/A10/X10 Device";
		return "INSTEON Device";
	}
	
	/**
	 * Diagnostics items depend on the selection: a non-root scene gets one scene-test item, a
	 * device whose UDNode is a primary node gets three link and query items, and anything else, an
	 * unknown scene or a null id included, gets null.
	 */
	public JMenuItem[] getNodesDiagnosticsMenuItems(UDTreeNodeBase selectedTreeObject) {
		
		if (selectedTreeObject == null || selectedTreeObject.id == null) return null;
		
		
		if(selectedTreeObject instanceof GroupNode &&  !(selectedTreeObject instanceof RootNode) ) {			
			//Groups (scenes)
			UDGroup group = UDControlPoint.groups.get(selectedTreeObject.id);
			if(group == null) return null;
						
			JMenuItem[] items = new JMenuItem[1];
			items[0] = Diagnostics.sceneTestMenu(group);
			
			return items;
		}
		else if (selectedTreeObject instanceof DeviceLocationNode) {
			//Device
			UDNode node = UDControlPoint.firstDevice.getNode(selectedTreeObject.id);
			if(node== null || !node.isDevicePrimaryNode()) return null;

			JMenuItem[] items = new JMenuItem[3];
			items[0] = Diagnostics.showDeviceLinksMenu(node);
			items[1]= Diagnostics.showISYLinksMenu(node);
			items[2]= Diagnostics.queryInsteonEngine(node);
			
			return items;
		}
		else
		{
			return null;
		}

	}

	/**
	 * Adds an Advanced submenu with one item that opens the scene profile dialog, but only for
	 * default-family nodes; for other or unknown nodes the menu is left untouched. The cast
	 * assumes the selection is a UDTreeNode.
	 */
	public void addDefaultFamilyOtherNodeMenuItems(UDTreeNodeBase selectedNode, JPopupMenu menu) {
		JMenuItem plmComm = new JMenuItem("PLM Communication");
		final UDProxyDevice device = 	UDControlPoint.firstDevice;
		final UDTreeNode ctlNode = (UDTreeNode)selectedNode;
        final UDNode node = UDControlPoint.firstDevice.getNode(ctlNode.id);

        if(node == null || !node.isDefaultFamilyId()) return;
        
		
		plmComm.addActionListener(
	            new java.awt.event.ActionListener() {
	                public void actionPerformed(java.awt.event.ActionEvent evt) {
	                	// Building the dialog on a separate thread lets actionPerformed return at
	                	// once.
	                	new Thread() {
	                		public void run() {
	    	                	new InsteonSceneProfilesDialog(device, ctlNode);
	                		}
	                	}.start();
	                }
	            });
				
		JMenu subMenu = new JMenu("Advanced");
		subMenu.setIcon(GUISystem.advancedIcon);
				
		subMenu.add(plmComm);
		
		menu.add(subMenu);

	}
	public String getCommunicationsDeviceName() {
		return "Modem (PLM)";
	}
	public String getReplaceCommDeviceMessage() {
		return InsteonNLS.getSwapPLMMessage();
	}
	
	public String getRemoveCommDeviceMessage() { 
		return InsteonNLS.getRemovePLMMessage();
	}	
	
	/**
	 * Passed to InsteonNLS.getLinkingMessage; reset_flags, onNodeDiscoveryStopped and
	 * actionPerformed all set it to true.
	 */
	private  boolean show_extended_message = true;
	public String getLinkingMessage() {
		return InsteonNLS.getLinkingMessage(show_extended_message);
	}
	/**
	 * Keeps the dialog's position but forces its size to 325 wide by 550 high, then centres it in
	 * the frame with offsets -50 and -85; always returns true.
	 */
	public boolean resizeLinkingDialog(JDialog linkDialog) {
		
		// set size and center dialog
		Rectangle bb = linkDialog.getBounds();
		bb.height = 550;
		bb.width = 325;
		linkDialog.setBounds(bb);

		GUISystem.centerComponentInsideFrame(linkDialog, -50, -85);
		
		return true;
	}
	
	public boolean isNotDisplayable(UDNode node) {
		// Bridge nodes are hidden outright. For the two remote kinds only addresses whose last
		// character is 1 stay visible, so of buttons ending in 1 to 4 only the first is shown;
		// every other node follows InsteonGUI.isDisplayable.
		if (InsteonOps.isRemoteLinc(node) || InsteonOps.isControLinc(node) || InsteonOps.isInsteonBridge (node)) {
			//only show btn 1
			if (InsteonOps.isInsteonBridge(node)) return true;
			return (!node.address.endsWith("1"));
		}
		return !InsteonGUI.isDisplayable(node);
	}
	
	public ArrayList<JMenuItem> getRestoreLinkMenuItems() {
		UDTreeNode itm =  (UDTreeNode)tree.getSelectedNode();
		if(!(itm instanceof DeviceLocationNode))  return null;
		
		UDNode selNode = itm.device.nodes.get(itm.id);
		if(selNode == null || selNode.type == null || !selNode.isEnabled) return null;
		
		if(InsteonOps.isControllerOnly(selNode)) return null;//i2 controller Only devices cannot be added as controllers
		

		UDTreeNode parent = (UDTreeNode)itm.getParent();
		if (parent == null)
			return null;
		// The parent tree node's id names the scene; a parent that is not a known scene, or is the
		// root group, yields no items.
		UDGroup g = UDControlPoint.groups.get(parent.id);

		if (g == null || g.isRootNode())
			return null;

		ArrayList items = new ArrayList<>();
		Object[] mem =  g.getMembers(itm.device).toArray();
		
		// Index -1 stands for the scene itself, handled before its members; each member must be a
		// master of the scene to be offered.
		for(int i=-1; i< mem.length; i++) {
			UDNode node = null;
			if(i < 0)  {
				node = g;
			}
			else {
				String nodeId = (String)mem[i];
				if(!g.isNodeMaster(nodeId, itm.device)) continue;
				node = itm.device.getNode(nodeId);
				if(!node.isDefaultFamilyId()) continue;
			}
			
			if(node != null && !InsteonOps.isSameDevice(selNode, node)) {
				StringBuffer sb = new StringBuffer (node.name);

				// The scene entry shows just its name; device entries also show their type
				// description in brackets.
				if(node != g) {
					sb.append(" [");
					sb.append(getDeviceDescription(node.type));
					sb.append("] ");
				}
				UDMenuItem mi = new UDMenuItem(sb.toString());
					
				StringBuffer cmd = new StringBuffer ("RLR:");
				cmd.append(node.address);
				cmd.append('\u007f');
				cmd.append(itm.device.toString());
				mi.setActionCommand(cmd.toString());
				mi.setIcon(getNodeIcon( node));
				
				items.add(mi);
			}
		}
		if(items.size() == 0) return null;
		
		// Sorting uses UDMenuItem.compareTo, which orders by menu text.
		Collections.sort(items);
		ArrayList<JMenuItem> sortedItems = new ArrayList<JMenuItem>();
		
		for(JMenuItem d: (ArrayList<JMenuItem>) items) {
			sortedItems.add(d);
		}
		return sortedItems;
		
    }

	/**
	 * Lists devices that may replace the selected device by scanning every node of every known
	 * proxy device. A candidate must be a default-family primary node of another device, have a
	 * type DeviceTypes.isCompatible accepts, share the selection's keypad or remote kind,
	 * irrigation or I/O role and controller status. Commands use the RPN: prefix in the same
	 * address, separator, device form as the restore-link items.
	 */
	public ArrayList<JMenuItem> getReplaceableMenuItems() {
		UDTreeNode itm =  (UDTreeNode)tree.getSelectedNode();
		if(!(itm instanceof DeviceLocationNode))  return null;
		
		UDNode selNode = itm.device.nodes.get(itm.id);
		if(selNode == null || selNode.type == null || !selNode.isDefaultFamilyId()) return null;

		// Hidden nodes cannot be replaced, except the IR transmitter, motion sensor and trigger
		// kinds, which pass even when isNotDisplayable reports them hidden.
		if(!(InsteonOps.isIRLincTx(selNode) || InsteonOps.isMotionSensor(selNode) || InsteonOps.isTriggerLinc(selNode) ))
			if(isNotDisplayable(selNode)) return null;
		// Irrigation valves, and I/O devices other than the I/O controller node, cannot be the
		// replaced device.
		if(InsteonOps.isIrrigationValves(selNode)) return null;
		if(InsteonOps.isIODevice(selNode) && !InsteonOps.isIOController(selNode)) return null;
		
		ArrayList items = new ArrayList<>();
		Enumeration<UDProxyDevice> devices = UDControlPoint.devices.elements();
		while(devices.hasMoreElements())
		{
		   UDProxyDevice device = devices.nextElement();
		   Enumeration<UDNode> enNodes = device.nodes.elements();
		   while(enNodes.hasMoreElements()) {
			   UDNode node = enNodes.nextElement();
			   	   
			   // Nodes whose address InsteonOps.getInsteonAddress maps to the same value as the
			   // selection's are skipped, so a device is never offered as its own replacement.
			   if(InsteonOps.getInsteonAddress(selNode.address, false).equals(InsteonOps.getInsteonAddress(node.address, false)))
				   continue;
			   
			   if(node == null || !node.isDevicePrimaryNode() || !node.isDefaultFamilyId())
				   continue;
				   
			   // Same exemptions as above plus the isMorningLinc kind; for any other selection the
			   // candidate must be displayable.
			   if(!(InsteonOps.isIRLincTx(selNode) || InsteonOps.isMorningLinc(selNode) || InsteonOps.isMotionSensor(selNode) || InsteonOps.isTriggerLinc(selNode) ))
				   if(node == selNode || isNotDisplayable(node))
					   continue;
			   
				// Compatibility is judged from the first two type characters of the candidate and
				// of the selection.
				if(node.type == null || !DeviceTypes.isCompatible(node.type.charAt(0), node.type.charAt(1), selNode.type.charAt(0), selNode.type.charAt(1)))
					continue;
				if(InsteonOps.isKeypadLinc(selNode) && !InsteonOps.isKeypadLinc(node))
					continue;
				if(InsteonOps.isRemoteLinc(selNode) && !InsteonOps.isRemoteLinc(node))
					continue;
				if(InsteonOps.isControLinc(selNode) && !InsteonOps.isControLinc(node))
					continue;
				
				if(InsteonOps.isIrrigationDevice(selNode) && (InsteonOps.isIrrigationValves(node) || !InsteonOps.isIrrigationDevice(node)))
					continue;
				else if(InsteonOps.isIODevice(selNode) && (!InsteonOps.isIOController(node) || !InsteonOps.isIODevice(node))) 
					continue;
				
				// The check below is an equality test on the two controller flags: it passes when
				// both are true or both are false.
				boolean bSelNodeController = InsteonOps.isInsteonController(selNode);
				boolean bNodeController = InsteonOps.isInsteonController(node);
				
				//Check if both are controllers
				if( (bSelNodeController && bNodeController) || (!bSelNodeController && !bNodeController)) {
					//if node is a controller, can only be replaced by a similar controller
					
					
					StringBuffer sb = new StringBuffer (node.name);

					sb.append(" [");
					sb.append(getDeviceDescription(node.type));
					sb.append("] ");
					
					UDMenuItem mi = new UDMenuItem(sb.toString());
					mi.setIcon(getNodeIcon( node));
					
					StringBuffer cmd = new StringBuffer ("RPN:");
					cmd.append(node.address);
					cmd.append('\u007f');
					cmd.append(device.toString());
					mi.setActionCommand(cmd.toString());
					
					items.add(mi);
				}
		   }
		   
		 }
		if(items.size() == 0) return null;
		
		Collections.sort(items);
		ArrayList<JMenuItem> sortedItems = new ArrayList<JMenuItem>();
		
		for(JMenuItem d: (ArrayList<JMenuItem>) items) {
			sortedItems.add(d);
		}
		return sortedItems;
    }
	

    /**
     * Menu item that sorts by its text so Collections.sort can order the untyped item lists;
     * compared with anything other than a UDMenuItem it reports equality.
     */
    private class UDMenuItem extends JMenuItem implements Comparable {
		private static final long serialVersionUID = -8205462218577029898L;
		
		public UDMenuItem(String s) {
			super(s);
		}
		
		public int compareTo(Object o) {
			if(!(o instanceof UDMenuItem)) {
				return 0;
			}
			
			return ((UDMenuItem)this).getText().compareTo(((UDMenuItem)o).getText());
		}
			
	}
		
	
	/**
	 * Builds the extra linking menu. Every item's action command is handled by this applet's
	 * actionPerformed, except Advanced Options, which has its own listener. The suffixes 1, 4 and
	 * 8 on the second remote's commands let actionPerformed pick a subtype.
	 */
	public ArrayList<JComponent> getOtherLinkMenuItems() {
		ArrayList<JComponent> items = new ArrayList<JComponent>();
		JMenuItem mi;
		mi = new JMenuItem("Link a ControLinc");
		mi.setActionCommand("LASC");
		mi.addActionListener(this);
		items.add(mi);

		mi = new JMenuItem("Link a RemoteLinc");
		mi.setActionCommand("LASR");
		mi.addActionListener(this);
		items.add(mi);
		JMenu mi2;
		mi2 = new JMenu("Link a RemoteLinc 2");
		items.add(mi2);
		
		JMenuItem mii = new JMenuItem("Switch");
		mii.setActionCommand("LASR2:1");
		mii.addActionListener(this);
		mi2.add(mii);
		
		mii = new JMenuItem("4-Scene Keypad");
		mii.setActionCommand("LASR2:4");
		mii.addActionListener(this);
		mi2.add(mii);
		
		mii = new JMenuItem("8-Scene Keypad");
		mii.setActionCommand("LASR2:8");
		mii.addActionListener(this);
		mi2.add(mii);

		mi2 = new JMenu("Link a Sensor");
		items.add(mi2);
		
		
		mi = new JMenuItem("Hidden Door Sensor");
		mi.setActionCommand("LASHDS");
		mi.addActionListener(this);
		mi2.add(mi);
		
		mi = new JMenuItem("Open/Close Sensor");
		mi.setActionCommand("LASOCDS");
		mi.addActionListener(this);
		mi2.add(mi);
				
		mi = new JMenuItem("Leak Sensor");
		mi.setActionCommand("LASLS");
		mi.addActionListener(this);
		mi2.add(mi);

		mi = new JMenuItem("Motion Sensor");
		mi.setActionCommand("LASMS");
		mi.addActionListener(this);
		mi2.add(mi);
		
		mi = new JMenuItem("Motion Sensor II");
		mi.setActionCommand("LASMSII");
		mi.addActionListener(this);
		mi2.add(mi);

		
		mi = new JMenuItem("Add Button to IRLinc Receiver");
		mi.setActionCommand("LASIRX");
		mi.addActionListener(this);
		items.add(mi);

		mi = new JMenuItem("Add Button to IRLinc Transmitter");
		mi.setActionCommand("LASITX");
		mi.addActionListener(this);
		items.add(mi);		
		
		mi = new JMenuItem("Add Sensor to EZSnSRF");
		mi.setActionCommand("LASEZS");
		mi.addActionListener(this);
		items.add(mi);
		
		mi = new JMenuItem("Add X10 Device to EZX10RF");
		mi.setActionCommand("LASEZX");
		mi.addActionListener(this);
		items.add(mi);
		
		items.add(new JSeparator());
		
		mi = new JMenuItem("Advanced Options");
		mi.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				showAdvancedOptionsDialog();
			}
			
		});
		items.add(mi);
		
		return items;
	}

	public boolean supportsFloorPlan() {
		return true;
	}

	public boolean isNodeController(UDNode n) {
		return InsteonOps.isInsteonController(n);
	}
	
	/**
	 * Rewrites program references from each associated node of the selected device to the matching
	 * node of the new device. The new address keeps the first three space-separated parts of id
	 * and takes the group from each old node's address, so id must have at least three parts. A
	 * failed trigger load returns false; one failed rewrite is printed and the others continue,
	 * then changed triggers are saved once and the call waits.
	 */
	public boolean replaceAllNodeReferencesInPrograms (UDTreeNode selectedNode, String id) {
		
		UDNode selNode = selectedNode.device.getNode(selectedNode.id);
		
		if (selNode == null)
			return false;
		
		
		ArrayList<UDNode> devices = InsteonOps.getAssociatedDevices(selNode, selectedNode.device);
		if(!loadTriggers(true)) return false;
		String[] tmp = id.split(" ");;
		for(UDNode aNode: devices) {
			String toId = String.format("%s %s %s %s", tmp[0], tmp[1], tmp[2], InsteonOps.getInsteonGroup(aNode.address));
			
			
			// Only the address is filled in on the target node handed to the trigger manager.
			UDNode nodeTo = new UDNode();
			nodeTo.address = toId;
			try {
				getTriggerManager().replaceAllNodeReferencesNoValidation(aNode, nodeTo);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
		}
		
		getTriggerManager().saveChangedTriggersWait();
		return true;
	}
	/**
	 * Restores a link from the node found through tree.getDeviceLocationNode with toId and srcId,
	 * or from the scene with id srcId if that finds nothing, to the selected tree node. The
	 * wake-up prompt for that node runs first; the write itself is done by the selected node's
	 * device.
	 */
	public boolean restoreLink (String srcId, String toId) {
		UDTreeNode selectedNode = (UDTreeNode)tree.getSelectedNode();
		
		if(selectedNode == null)
			return false;
											
		
		UDTreeNode src = tree.getDeviceLocationNode(toId, srcId);
		
		UDNode node = (src != null)?src.device.getNode(src.id):UDControlPoint.groups.get(srcId);
		if(node == null) return false;
		
		boolean prg = batteryPoweredDevicePopup(node);
		
		if(!prg) return prg;
				
		return selectedNode.device.restoreLink(node.address, selectedNode.id);
	}
	
	
	/**
	 * Replaces the selected device with the source device: after confirmation and any needed
	 * wake-up prompt, the source node is removed without a prompt, and replaceDevice receives its
	 * address and its type as hex. Program references are then rewritten on a background thread,
	 * which closes the browser when done.
	 */
	public boolean replaceNodeWith (String srcId, String toId) {
		final UDTreeNode selectedNode = (UDTreeNode)tree.getSelectedNode();
		
		if(selectedNode == null)
			return false;
		
											
		
		UDTreeNode src = tree.getDeviceLocationNode(toId, srcId);
		
		if(src == null || selectedNode == null)
			return false;
		
		
		int cmd = JOptionPane.showConfirmDialog(
				GUISystem.getActiveFrame(), 
				InsteonNLS.getConfirmReplaceMessage(selectedNode.name, src.name),
				"Confirm", 
				JOptionPane.OK_CANCEL_OPTION);
		
		if (JOptionPane.OK_OPTION != cmd) return false;
			
		
		UDNode node = src.device.getNode(src.id);
		if(node == null) return false;
		
		if(selectedNode.device == null) return false;
		
		// A wake-up prompt is needed when a non-root scene containing the selected node has
		// another battery-powered member; the scan of each scene stops at its first such member.
		ArrayList nodes = UDControlPoint.getNodeGroups(selectedNode.id, selectedNode.device);
		boolean bCommitChanges = false;	//assume no write operations
		if(nodes != null && nodes.size() >= 1) {
		 
			for(UDGroup g: (ArrayList<UDGroup>) nodes) {
				if(g.isRootNode()) continue;
		
				Set<String> members = (Set<String>)g.deviceNodes.get(selectedNode.device);
				for(String id: members) {
					if(id.equals(selectedNode.id)) continue;
					
					UDNode mnode = UDControlPoint.firstDevice.getNode(id);
					if(mnode != null && InsteonOps.isBatteryPoweredDevice(mnode)) {
						bCommitChanges = true;
						break;
					}
				}
			}
				
		}
	
		if(bCommitChanges && !inBatchMode() && inBatteryDeviceWriteMode()) {
			if(!batteryPoweredDevicePopup())
				return false;
		}

		node = src.device.getNode(src.id);
		
		final String nodeId = node.address;
		StringBuffer sb = new StringBuffer ();
		// Each type character becomes uppercase hex followed by a space; for example characters of
		// value 1 and 32 give "1 20 ".
		for(int i=0; i< node.type.length(); i++) {
			sb.append(String.format("%X ", (int)node.type.charAt(i)));
		}
		
		// The source node is removed before replaceDevice, without a prompt since the user
		// confirmed above; a failed removal stops the replacement.
		if(!removeNode(src, false)) return false;
		
		selectedNode.device.replaceDevice(selectedNode.id, nodeId, sb.toString());
		
		GUISystem.waitBusy();
			
		//Move to a separate thread
		
		new Thread() {
			public void run() {
				try {
					replaceAllNodeReferencesInPrograms(selectedNode, nodeId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// closeBrowser runs whether or not the rewrite threw, because the exception is
				// caught just above.
				closeBrowser(false);
			}
		}.start();
		
		
			
		
		return false;
	}
	
	/**
	 * The one-argument form always prompts.
	 */
	public boolean removeNode(UDTreeNode selectedNode)  {
		return removeNode(selectedNode, true);
	}
	
	/**
	 * Removes the selected device together with every node associated with it; nodes of other
	 * families use the superclass. With bPrompt, the general wake-up prompt runs when any
	 * associated node has a scene link with a battery device, otherwise the node-specific prompt
	 * runs; then the user confirms a message listing every name.
	 */
	public boolean removeNode(UDTreeNode selectedNode, boolean bPrompt)  {
		UDNode selNode = selectedNode.device.getNode(selectedNode.id);
		if(selNode == null)
			return false;
				
		if(!selNode.isDefaultFamilyId())
			return super.removeNode(selectedNode, bPrompt);
			
		UDNode n = null;
		
		ArrayList<UDNode> associatedDevices = getAssociatedDevices(selectedNode);
		
		// The overridden getAssociatedDevices returns null only when the device or node is
		// missing, in which case the list comes straight from InsteonOps.
		if(associatedDevices == null) associatedDevices = InsteonOps.getAssociatedDevices(selNode, selectedNode.device);
		
		// A secondary node of the IR receiver or transmitter kinds is removed alone rather than
		// with its whole device.
		if((InsteonOps.isIRLincReceiver(selNode) || InsteonOps.isIRLincTx(selNode)) && !InsteonOps.isPrimaryNode(selNode)) {
			associatedDevices = new ArrayList<>();
			associatedDevices.add(selNode);
		}
		
		if(bPrompt && !inBatchMode() && inBatteryDeviceWriteMode()) {
			boolean bBatteryPoweredDevice = false;
			for(UDNode node: associatedDevices) {
				if(node != null && hasBatteryPoweredLink(node, selectedNode.device)) {
					bBatteryPoweredDevice = true;
					break;
				}
			}
			
			if(bBatteryPoweredDevice) {
				if(!batteryPoweredDevicePopup())
					return false;
			}
			//if selectedNode is a batteryDevice, raise the popup
			else if(!batteryPoweredDevicePopup(selNode)) 
				return false;
				
		}
	
		// Names are joined with ", " and no trailing separator; three nodes A, B and C give "A, B,
		// C".
		StringBuffer sb = new StringBuffer ();
		for(int i=0; i< associatedDevices.size(); i++) {
			n = associatedDevices.get(i);
			
			sb.append(n.name);
			if(i != associatedDevices.size() -1)
				sb.append(", ");
		}
		
		String msg = NLS.removeObjectFromISY(sb.toString(), selectedNode.device.getFriendlyName());
		
		if(bPrompt) {
			int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
					msg,
					"Confirm", 
					JOptionPane.OK_CANCEL_OPTION);
			// Cancel and closing the dialog both count as refusal; only OK continues.
			if(ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION)
				return false;
		}
		
		UDNode onode = null;	
		
		//the primary node is removed last
		for(int i=0; i< associatedDevices.size() + 1; i++) {
			// The loop runs one step past the end of the list, and that step removes the primary
			// node saved in onode, or does nothing when there was none. Example: list P, S1, S2
			// with P primary removes S1, then S2, then P.
			if(i == associatedDevices.size()) {
				n = onode;
				if (n == null) continue;
			}
			else
			{
				n = associatedDevices.get(i);
				if(n.isDevicePrimaryNode()) {
					onode = n;
					continue;
				}
			}
			boolean removed = selectedNode.device.removeNode(n.address);
			
			GUISystem.waitBusy();
			
			// After each removal the overview, if it is the current view, is refreshed; a failed
			// removal stops the loop and leaves the earlier removals done.
			if (currentView instanceof InsteonOverviewView) {
				((InsteonOverviewView)currentView).refresh((UDTreeNode) tree.getSelectedNode());
			}			
			
			if(!removed) return false;
		}
		
		
		return true;
	}
	/**
	 * A tree node with no backing UDNode is reported as having a battery link.
	 */
	private boolean hasBatteryPoweredLink(UDTreeNode gnode) {
		
		UDNode node = gnode.device.getNode(gnode.id);
		
		if(node == null) return true; 
		
		return hasBatteryPoweredLink(node, gnode.device);
	}
	/**
	 * Scans each non-root scene the node is in on that device. It returns true on a
	 * battery-powered member that is master while the node is not controller-only, or on a battery
	 * member that is not controller-only while the node is master. A disabled node never matches.
	 */
	private boolean hasBatteryPoweredLink(UDNode node, UDProxyDevice device) {
		UDGroup n;
			
		boolean bControllable = InsteonOps.isControllerOnly(node)?false:true;
		for(Enumeration<UDGroup> it = UDControlPoint.groups.elements(); it.hasMoreElements() ;) {
			n = it.nextElement();
		
			if(n == null || n.isRootNode() || !n.isMemberOf(node.address, device) ) continue;
			
			
			Set<String> members = (Set<String>)n.deviceNodes.get(device);
			
			if(!members.contains(node.address)) continue;
			
			boolean bNodeMaster = n.isNodeMaster(node.address, device);
			
			for(String id: members) {
				UDNode mnode = (UDNode)device.getNode(id);
				if(mnode != null && InsteonOps.isBatteryPoweredDevice(mnode) && node.isEnabled) 
				{
					if(n.isNodeMaster(id, device) && bControllable)
						return true;
					else if(bNodeMaster && !InsteonOps.isControllerOnly(mnode))
						return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns false for an unknown scene. Outside batch mode with battery write mode on, the first
	 * battery member triggers the wake-up prompt and its answer is returned; otherwise true.
	 */
	private boolean validateGroupMembers(UDTreeNode group) {
		UDGroup parent = UDControlPoint.groups.get(group.id);
		if(parent == null) return false;
		Set<String> members = (Set<String>)parent.deviceNodes.get(group.device);
		
		for(String id: members) {
			UDNode mnode = group.device.getNode(id);
			if( mnode != null && InsteonOps.isBatteryPoweredDevice(mnode) && !inBatchMode() && inBatteryDeviceWriteMode())
				return batteryPoweredDevicePopup();
		}
		
		return true;
	}
	
	@Override
	public boolean removeGroup(UDTreeNode group) {
		// Removing a scene, like removing a scene member below, runs the battery check on the
		// scene first.
		if(!validateGroupMembers(group)) return false;
		return super.removeGroup(group);
		
	}
	
	@Override
	public boolean removeFromGroup (UDTreeNode node, UDTreeNode group) {
		// Null arguments or a refused battery prompt stop the call before the superclass removal
		// runs.
		if(group == null || node == null) return false;
		if(!validateGroupMembers(group)) return false;
		
		super.removeFromGroup(node, group);
		return false;
	}

	
	/**
	 * Cached family-support flag read from the first device's system options; null means not yet
	 * read. Missing options count as enabled, and with no first device yet the flag is set to true
	 * and kept from then on.
	 */
	Boolean bIsInsteonEnabled=null;
	Boolean synchFlag = false;
	public boolean isInsteonEnabled() {
		if(bIsInsteonEnabled != null) return bIsInsteonEnabled;
		
		synchronized (synchFlag) {
			if(bIsInsteonEnabled == null) {
				if(UDControlPoint.firstDevice != null) {
					SystemOptions options = UDControlPoint.firstDevice.getSystemOptions();
					bIsInsteonEnabled = (options == null)?true:options.insteonSupport;
				}
				else
					bIsInsteonEnabled = true; 
			}
		}
		
		return bIsInsteonEnabled;
	}
	
	
	

	/**
	 * The manual addition and linking features below all follow isInsteonEnabled.
	 */
	public boolean supportsManualNodeAddition() {
		return isInsteonEnabled();
	}
	
	public boolean supportsManualNodeAdditionCrawl() {
		return isInsteonEnabled();
	}

	public boolean supportsLinkByDeviceAddress() {
		return isInsteonEnabled();
	}
	
	public boolean supportsLinkManagement() {
		return isInsteonEnabled();
	}
	public boolean supportsDeviceLinkingMenu() {
		return isInsteonEnabled();
	}
	public boolean supportsGroups() {
		return true;
	}
	public boolean addNodeAcceptsName() {
		return true;
	}
	public String formatNodeAddress(String address, String format) {
		return InsteonOps.formatNodeAddress(address, format);
	}
	public String formatNodeAddress(UDNode n) {
		return InsteonOps.getFormattedInsteonAddress(n.address);
	}

	/**
	 * Returns null when the tree node has no device or no backing node; other families use the
	 * superclass list.
	 */
	public  ArrayList<UDNode> getAssociatedDevices(UDTreeNode selectedNode) {
		if (selectedNode.device == null) return null;
		
		UDNode selNode = selectedNode.device.getNode(selectedNode.id);
		if (selNode == null) return null;
		
		if(!selNode.isDefaultFamilyId())
			return super.getAssociatedDevices(selectedNode);
		
		return InsteonOps.getAssociatedDevices(selNode, selectedNode.device);
	}
	
	public Hashtable<String, UDControl> getFloorPlanControlFilter() {
		Hashtable<String, UDControl> filter = new Hashtable<String, UDControl>();
		// Only the control with id ST from the first device is offered, keyed by its name.
		UDControl c =  UDControlPoint.firstDevice.controls.get("ST");
		filter.put(c.name, c);
		return filter;
	}
	
	public boolean schedulerSupportsNode(UDNode node) {

		// Keypad buttons and the two handheld remote kinds cannot be scheduled; every other node
		// can.
		if (InsteonOps.isKeypadLincButton (node) || InsteonOps.isControLinc(node) ||InsteonOps.isRemoteLinc(node)){
            return false;
        }

        return true;
    }

	@Override
	public void cleanUp() {
		Diagnostics.cleanUp();
		// Clearing the cached overview makes the next root view request build a fresh one.
		overview = null;
		InsteonGUI.cleanUp();
	}



	@Override
	public void generateTopology(OutputStream output) {

		InsteonTopologyGenerator.generate(output);
	}
	
	/**
	 * The new-device dialog is created once, inside the lock, with a null argument, and reused for
	 * every later linker event.
	 */
	private InsteonNewDeviceDialog insteonNewDeviceDialog = null;
	private Boolean insteonNewDeviceDialogSynch = false;
	
	private InsteonNewDeviceDialog getInsteonNewDeviceDialog() {
		
		synchronized (insteonNewDeviceDialogSynch ) {
			if ( insteonNewDeviceDialog == null )
				insteonNewDeviceDialog = new InsteonNewDeviceDialog(null);
		}
		
		return insteonNewDeviceDialog;
	}
	
	@Override
	public void  onDiscoveringNodes(UDProxyDevice device) {
		
		// Status monitoring pauses while discovery runs; the second setIsLinking argument is false
		// during a bridge link started from actionPerformed and true otherwise.
		setEnableStatusMonitor(false);
		UDMenuSystem.menuSystem.setIsLinking(true, is_linking_bridge ? false: true);
	}
	
	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice device) {
	
		// Clears the bridge and message flags for the next link, then undoes onDiscoveringNodes in
		// reverse order.
		is_linking_bridge = false;
		show_extended_message = true;
		UDMenuSystem.menuSystem.setIsLinking(false);
		setEnableStatusMonitor(true);
	}
	
	@Override
	public void onLinkerEvent(UDProxyDevice device, String evType, XMLElement evData) {
		// Event type 1 passes its data to the new-device dialog and type 2 clears the dialog;
		// other types are ignored. Either type creates the dialog if needed.
		if (evType.equals("1")) {
			InsteonNewDeviceDialog linkingDialog = getInsteonNewDeviceDialog();
			if(linkingDialog != null) linkingDialog.parseEvent(evData);
		} else if(evType.equals("2")) {
			InsteonNewDeviceDialog linkingDialog = getInsteonNewDeviceDialog();
			if(linkingDialog != null) linkingDialog.clear();
		}
	}

	private void reset_flags() {
		is_linking_bridge = false;
		show_extended_message = true;
	}

	
	/**
	 * Set by the IR and bridge linking commands and read by onDiscoveringNodes; cleared when
	 * discovery stops or a command is cancelled.
	 */
	private boolean is_linking_bridge = false;
	@Override
	public void actionPerformed(ActionEvent e) {
		show_extended_message = true;
		if(e.getActionCommand().equals("LASR")) {
			// A GroupNode built with null arguments serves only as the outer instance needed to
			// create the inner dialog.
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectRemoteLinc();
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().startsWith("LASR2:")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			
			String cmd = e.getActionCommand();
			
			// Suffixes 1 and 4 pick their own subtypes; any other suffix, 8 included, falls to the
			// last branch.
			if(cmd.equals("LASR2:1")) {
				//SWITCH
				x.selectRemoteLinc2((char)17);
				
			}
			else if(cmd.equals("LASR2:4")) {
				x.selectRemoteLinc2((char)16);
				
			}
			else {
				x.selectRemoteLinc2((char)18);
				
			}
			
			dialog.setVisible(true);
		}	
		else if(e.getActionCommand().equals("LASMS")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectMotionSensor();
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equals("LASMSII")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectMotionSensorII();
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equals("LASHDS")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectHiddenDoorSensor();
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equals("LASOCDS")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectOpenCloseSensor();
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equals("LASLS")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectLeakSensor();
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equals("LASC")) {
			GroupNode node = new GroupNode(null, null, null);
			UDTreeNode.DeviceOperationsDialog dialog = node.new DeviceOperationsDialog((short) 7, null);
			GUISystem.centerComponent(dialog, 10, 10);
			DeviceTypeList x = (DeviceTypeList)dialog.getDeviceList();
			x.selectControLinc();
			dialog.setVisible(true);
		} else if(e.getActionCommand().equals("LASIRX")) {
			is_linking_bridge = true;
			int code = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
					InsteonNLS.getLinkIRLincRxMessage(), 
					"Add Button to IRLinc Receiver",
					JOptionPane.OK_CANCEL_OPTION);
			// On Cancel or closing the confirmation, the flags reset and any linking already in
			// progress is cancelled with the reset mode.
			if(code == JOptionPane.CANCEL_OPTION || code == JOptionPane.CLOSED_OPTION) {
				reset_flags(); 
				if (UDMenuSystem.isCurrentlyLinking)
					 UDControlPoint.firstDevice.cancelNodesDiscovery(UDProxyDevice.DISCOVER_NODE_AND_RESET);
				return;
			}

			final String tp = DeviceTypes.getIRLType();
			// No new discovery starts while linking is already running; otherwise linking mode is
			// set and discovery runs on its own thread.
			if (UDMenuSystem.isCurrentlyLinking) return;
			new Thread() {
				public void run() {
					UDControlPoint.firstDevice.SetDeviceLinkingMode(' ');
					UDControlPoint.firstDevice.discoverNodes(tp);
				}
			}.start();
			
		}else if(e.getActionCommand().equals("LASITX")) {
			// Here discovery starts before the instructions are shown; once plainDialog returns,
			// the flags reset and any linking still running is cancelled.
			is_linking_bridge = true;
			final String tp = DeviceTypes.getIRLTxType();
			new Thread() {
				public void run() {
					UDControlPoint.firstDevice.SetDeviceLinkingMode((char)16);
					UDControlPoint.firstDevice.discoverNodes(tp);
				}
			}.start();
			UDGuiUtil.plainDialog(GUISystem.getActiveFrame(), InsteonNLS.getLinkIRLincTxMessage(), "Add Button to IRLinc Transmitter", true);		
			reset_flags();
			if (UDMenuSystem.isCurrentlyLinking)
				UDControlPoint.firstDevice.cancelNodesDiscovery(UDProxyDevice.DISCOVER_NODE_AND_RESET);
		} else {
			
			// The two bridge commands share the discovery code below; an unknown command only
			// resets the flags.
			String bridgeRequest = null;

			
			if(e.getActionCommand().equals("LASEZS")) {

				is_linking_bridge = true;
				int code = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
						InsteonNLS.getLinkEZSnSMessage(), 
						"Add Sensor to EZSnSRF",
						JOptionPane.OK_CANCEL_OPTION);
				if(code == JOptionPane.CANCEL_OPTION || code == JOptionPane.CLOSED_OPTION) {
					reset_flags(); 
					return;
				}
				bridgeRequest = DeviceTypes.getEZSnSType();
			
			}else if(e.getActionCommand().equals("LASEZX")) {

				is_linking_bridge = true;
				int code = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
						InsteonNLS.getLinkEZX10Message(), 
						"Add X10 Device to EZX10RF",
						JOptionPane.OK_CANCEL_OPTION);
				if(code == JOptionPane.CANCEL_OPTION || code == JOptionPane.CLOSED_OPTION) {
					reset_flags(); 
					return;
				}
				bridgeRequest = DeviceTypes.getEZX10Type();
				
			} else {
				reset_flags(); 
				return;
			}
					
			final String type = bridgeRequest;
			new Thread() {
				public void run() {
					UDControlPoint.firstDevice.SetDeviceLinkingMode(' ');
					UDControlPoint.firstDevice.discoverNodes(type);
					// For the sensor bridge, its instructions are shown again after discoverNodes
					// returns on the worker thread.
					if(type.equals(DeviceTypes.getEZSnSType())) {
						JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), InsteonNLS.getLinkEZSnSMessage(), "Add Sensor to EZSnSRF", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Item listener added to each DeviceTypeList by getDeviceTypeList. When a battery device is
	 * chosen outside batch mode with battery write mode on, it shows wake-up instructions for that
	 * kind; for an A10 device it shows a programming hint. already_shown limits this to one
	 * message per list.
	 */
	private  class DeviceTypeListener implements ItemListener
	{
		private boolean already_shown = false;

		public DeviceTypeListener()
		{
			super();
		}


		public void itemStateChanged (ItemEvent e) 
		{

			DeviceTypeList source = (DeviceTypeList) e.getSource();

			boolean showBatteryPopup = false;
			
			if(!already_shown && source.isBatteryPoweredDevice()) {
				if(!UPnPClientApplet.client.inBatchMode() && UPnPClientApplet.client.inBatteryDeviceWriteMode()) {
					showBatteryPopup = true;
				} 
			}

			// Kinds are tested in order, so a source matching two gets the first message; a
			// battery device of an unlisted kind gets none and already_shown stays false.
			if(showBatteryPopup && source.isRemoteLinc()) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>Your RemoteLinc needs to be put into communications mode<br>to complete this operation.</b><br><br><b>RemoteLinc<br>&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
						"Confirm",JOptionPane.WARNING_MESSAGE);
				already_shown = true;

			} else if(showBatteryPopup && source.isOpenCloseSensor()) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>Your Open/Close Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Open/Close Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
						"Confirm",JOptionPane.WARNING_MESSAGE);
				already_shown = true;
			} else if(showBatteryPopup && source.isLeakSensor()) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>Your Leak Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Leak Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
						"Confirm",JOptionPane.WARNING_MESSAGE);
				already_shown = true;
			}else if(showBatteryPopup && source.isHiddenDoorSensor()) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>Your Door Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Door Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
						"Confirm",JOptionPane.WARNING_MESSAGE);
				already_shown = true;
			}else if(showBatteryPopup && source.isRemoteLinc2()) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>Your RemoteLinc2 needs to be put into communications mode<br>to complete this operation.</b><br><br><b>RemoteLinc 2<br>&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
						"Confirm",JOptionPane.WARNING_MESSAGE);
				already_shown = true;
			}else if(showBatteryPopup && (source.isMotionSensor() || source.isTriggerLinc())) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>Your Motion Sensor or Open/Close Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Motion Sensor or Open/Close Sensor<br>&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
						"Confirm",JOptionPane.WARNING_MESSAGE);
				already_shown = true;
			}
			else if(source.isA10Device() && !already_shown) {
				JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), 
						"<html><b>On some A10 devices, you can programmatically assign an address. <br>If you so desire, please put your device into programming mode before clicking the <font color=\"red\">Ok</font> button", 
						"Confirm",JOptionPane.INFORMATION_MESSAGE);
				already_shown = true;
			}
		}
	}

	@Override
	public JComponent getDeviceTypeList(ItemListener listener) {
		// Besides the caller's listener given to the constructor, each list gets its own
		// DeviceTypeListener, so already_shown is tracked per list.
		DeviceTypeList dvList = new DeviceTypeList(listener);
	    
		dvList.addItemListener(new DeviceTypeListener());
	    return dvList;
	}

    
	@Override
	public void addAddtionalToolMenus(JMenu toolsMenu, JMenuBar menuBar) {
		// Searches the Tools menu for a submenu titled Diagnostics, stopping at the first match.
		// If none has that title, m still holds the last JMenu seen and the items go there; with
		// no JMenu at all nothing is added.
		JMenu m = null;
		for(int i=0; i< toolsMenu.getItemCount(); i++) {
			Component mi = toolsMenu.getMenuComponent(i);
			if(!(mi instanceof JMenu)) continue;
			m = (JMenu)mi;
			if(m.getText().equals("Diagnostics")) break;
		}
		
		if (m == null)
			return;
		
		m.add(new JSeparator());
		m.add(Diagnostics.getPLMStatusMenu());
		m.add(Diagnostics.showPLMLinksMenu());
		m.add(Diagnostics.showDeviceLinksMenu(null));
		m.add(Diagnostics.showISYLinksMenu(null));

		m.add(new JSeparator());
		m.add(Diagnostics.sceneTestMenu(null));
	}
	
	private void showAdvancedOptionsDialog() {		
		new AdvancedOptionsDialog(UDControlPoint.firstDevice).setVisible(true);
	}
	
	/**
	 * Both change requests go through the two-flag prompt, each passing its requested value,
	 * non-zero meaning on, together with the current value of the other flag.
	 */
	public boolean onBatchModeChangeRequest(int newVal) {
		return batteryPoweredDevicePopup(inBatteryDeviceWriteMode(),newVal != 0);
	}

	public boolean onBatteryDeviceWriteModeChangeRequest(int newVal) {
		return batteryPoweredDevicePopup(newVal != 0,inBatchMode());
	}
	
	public boolean batteryPoweredDevicePopup() {
		
		
		// Generic wake-up instructions covering every battery kind; only OK returns true, so
		// Cancel or closing returns false.
		int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
				"<html><b>One or more of your battery powered devices need to be put in communications mode<br>to complete this operation.</b><br><br><b>Door Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Open/Close Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Leak Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>RemoteLinc 2<br>&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>RemoteLinc<br>&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br><br><b>Motion Sensor or Open/Close Sensor<br>&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>", 
				"Confirm",
				JOptionPane.OK_CANCEL_OPTION);
		return (ret == JOptionPane.OK_OPTION);

		
	}
	
	public boolean batteryPoweredDevicePopup(boolean currentBatteryWriteMode, boolean newBatchMode){
		
	
		// Returns true without asking when there is no node table, when batch mode will be on, or
		// when battery write mode is off; otherwise it asks only if an enabled battery device has
		// pending writes. Example: turning batch mode off while battery writes are on and one
		// sensor has pending writes shows the prompt.
		if(UDControlPoint.firstDevice == null || UDControlPoint.firstDevice.nodes == null) return true;
		
		if(newBatchMode || !currentBatteryWriteMode) return true;
		
		Enumeration<UDNode> it = UDControlPoint.firstDevice.nodes.elements(); 
		UDNode node;
		while(it.hasMoreElements()) {
			node = it.nextElement();
			if(node.isEnabled && InsteonOps.isBatteryPoweredDevice(node) && node.getHasPendingDeviceWrites())
				return batteryPoweredDevicePopup();
		}
		return true;
	}
	
	
	public boolean batteryPoweredDevicePopup(UDNode node) {
		// Prompts only for a battery-powered node outside batch mode with battery write mode on,
		// and returns true otherwise. The generic text is replaced by the first matching kind's
		// instructions, tested in the order written; the PIR, motion and trigger kinds share one
		// text.
		if(InsteonOps.isBatteryPoweredDevice( node) && !inBatchMode() && inBatteryDeviceWriteMode()) {
			
			String msg = "<html><b>One or more of your battery powered devices need to be put in communications mode<br>to complete this operation.</b><br><br><b>Door Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Open/Close Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Leak Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>RemoteLinc 2<br>&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>RemoteLinc<br>&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br><br><b>Motion Sensor or Open/Close Sensor<br>&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";
			
			if(InsteonOps.isRemoteLinc2(node)) {
				msg = "<html><b>Your RemoteLinc2 needs to be put into communications mode<br>to complete this operation.</b><br><br><b>RemoteLinc 2<br>&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";
			}
			else if(InsteonOps.isRemoteLinc(node)) {
				msg ="<html><b>Your RemoteLinc needs to be put into communications mode<br>to complete this operation.</b><br><br><b>RemoteLinc<br>&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";	
			}
			else if(InsteonOps.isHiddenDoorSensor(node)) {
				msg = "<html><b>Your Door Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Door Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";
			}
			else if(InsteonOps.isLeakSensor(node)) {
				msg ="<html><b>Your Leak Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Leak Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on top of the Leak Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";	
				
			}
			else if(InsteonOps.isOpenCloseSensor(node)) {
				msg ="<html><b>Your Open/Close Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Open/Close Sensor<br>&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button inside the Open/Close Sensor<br>&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";	
			}
			else if(InsteonOps.isPIR2844(node) || InsteonOps.isMotionSensor(node) || InsteonOps.isTriggerLinc(node)) {
				msg ="<html><b>Your Motion Sensor or Open/Close Sensor needs to be put into communications mode<br>to complete this operation.</b><br><br><b>Motion Sensor or Open/Close Sensor<br>&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b><br><br><b>Click <font color=\"red\">Ok</font> when complete</html>";	
			}
			
			
			
			int ret = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(), 
					msg, 
					"Confirm",
					JOptionPane.OK_CANCEL_OPTION);
			return (ret == JOptionPane.OK_OPTION);
		}
		
		return true;
	}

	@Override
	public void onDeviceSpecific(UDProxyDevice device, String type,
			String info, XMLElement localData) {

		// Every device-specific event goes to Diagnostics.processDiagEvent.
		Diagnostics.processDiagEvent(device, type, info, localData);
	}

	@Override
	public String getErrorString(String error) {

		// Error codes are looked up through InsteonErrors, which the constructor initialised.
		return InsteonErrors.getString(error);
	}
	

	
	@Override
	public void setNodeEnabled(UDNode n, boolean enabled) {
		GUISystem.setHourGlass(true);

		// A device with associated nodes is enabled or disabled node by node on the first device;
		// otherwise only the given node changes. The hourglass cursor is shown while the calls
		// run.
		if(InsteonOps.hasAssociatedDevices(n)) {
			ArrayList<UDNode> nodes = InsteonOps.getAssociatedDevices(n, UDControlPoint.firstDevice);
			for (UDNode node: nodes) {
				UDControlPoint.firstDevice.setNodeEnabled (node.address, enabled);
			}
		}
		else { 
			UDControlPoint.firstDevice.setNodeEnabled(n.address, enabled);
		}
		GUISystem.setHourGlass(false);
	}
	
	public boolean isPrimaryNode(UDNode n) {
		return InsteonOps.isPrimaryNode(n);
	}
	
    public static void main(String[] args) {
        // Starts the application through UPnPClientApplet.main with this class as the applet to
        // launch, passing null as the first argument.
        UPnPClientApplet.main(null,UDClientApplet.class, args);
    }
    
    public String getNodeAddressForSort (DeviceNodeMap dn) {
    	
    	// The sort key is the formatted address with every '.' removed; for example "1A.2B.3C"
    	// gives "1A2B3C".
    	String address = InsteonOps.getFormattedInsteonAddress(dn.address, false);
    	StringBuffer sb = new StringBuffer();
    	for(int i=0; i< address.length(); i++) {
    		if(address.charAt(i) == '.') continue;
    		sb.append(address.charAt(i));
    	}
    	
    	return sb.toString();
    	
    }

	/**
	 * The three node property callbacks do nothing in this applet.
	 */
	@Override
	public void onNodeDevicePropertyChanged(UDProxyDevice device, UDNode node,
			UDProperty<?> property1) {
	}
	
	@Override
	public void onNodeDevicePropertiesRefreshed(UDProxyDevice device,
			UDNode node) {
	}

	@Override
	public void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device) {		
	}	
	
	@Override
	public void setSceneProfile(UDTreeNodeBase source, UDTreeNodeBase target, char type) {
		if(type != '\u0010') return;
		
		UDTreeNode sourceNode = (UDTreeNode)source;
		UDTreeNode targetNode = (UDTreeNode)target;
		
		InsteonGroupScenesView.copyScenes(sourceNode, targetNode);
		
		
	}

	@Override
	public String getSafeModeMessage() {
		return InsteonNLS.SAFE_MODE_MESSAGE;
	}

	@Override
	public String getDefaultSkinXml() {
		return "<skin><color id='d2dEntryColor' value='0,0,0' /></skin>";
	}
	
	InsteonOemSkin oemSkin;

	@Override
	public synchronized UD2SkinXml getOemSkin() {
		// The skin is created once; the method is synchronized, so concurrent callers share one
		// instance.
		if (oemSkin == null ) oemSkin = new InsteonOemSkin();
		return oemSkin;
	}


	@Override
	public String getDeviceName() {

		// The branding getters below each read a skin key and pass a built-in value as the
		// fallback argument.
		return UD2Skin.getString("oem.product.console.name","Example Vendor Administrative Console");
	}

	@Override
	public String getForumURL() {

		return UD2Skin.getString("oem.about.forum.url","http://forum.vendor.example");

	}

	@Override
	public String getWikiURL() {
		
		return UD2Skin.getString("oem.about.wiki.url","http://wiki.vendor.example");
	}

	@Override
	public ImageIcon getFrameImage() {

		return GUISystem.getImageIconFromResource(this, 
				UD2Skin.getString("oem.finder.icon","/com/telrenix/client/ui/isy.png"));
	}

	@Override
	public String getFinderTitle() {

		return UD2Skin.getString("oem.finder.title","ISY Finder");

	}

	@Override
	public String getDriverString(String name) {

		// Four fixed labels map to skin keys with the label itself as fallback; any other name is
		// returned unchanged.
		if ( name.equals("UDI Forum") )
			return UD2Skin.getString("oem.about.forum.name",name);
		if ( name.equals("UDI Wiki (Help Contents)") )
			return UD2Skin.getString("oem.about.wiki.name",name);
		if ( name.equals(NLS.SAVE_SYS_CONFIGURATION_MENU_LABEL) )
			return UD2Skin.getString("oem.menu.system.backup",name);
		if ( name.equals(NLS.LOAD_SYS_CONFIGURATION_MENU_LABEL) )
			return UD2Skin.getString("oem.menu.system.restore",name);
		
		return name;
		
	}
	

	/**
	 * Warns when a crawl option is chosen, over the open link dialog if there is one and otherwise
	 * over the active frame. The action command must be a decimal integer or parseInt throws
	 * NumberFormatException, and the int is narrowed to char before comparing.
	 */
	private class LinkOptionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			char option = (char) Integer.parseInt(event.getActionCommand());
			if (option == UDProxyDevice.DISCOVER_NODE_AND_CRAWL_WITH_LINKS
					|| option == UDProxyDevice.DISCOVER_NODE_AND_CRAWL_NO_LINKS) {
				if (UDMenuSystem.menuSystem.getLinkDialog() != null) {
					JOptionPane.showMessageDialog(UDMenuSystem.menuSystem.getLinkDialog(),
							InsteonNLS.getLinkOptionMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), InsteonNLS.getLinkOptionMessage(),
							"Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}
}
