/*
 * Builds the Z-Wave right-click menu for a device node in the tree and carries out the commands
 * picked from it. addNodeMenuItems fills a JPopupMenu with items whose action commands are strings
 * starting with "UYZ:", all wired to the caller's listener. onNodeMenuAction later receives such a
 * string with the tree node and dispatches it, usually after a confirmation dialog, to the REST
 * processor, driver or a dialog reached through the shared UYZ instance. Node state is looked up
 * by id in UDControlPoint.firstDevice at both stages rather than kept here. The button-detection
 * choices come from the static BPT table, whose two numbers travel inside the action command and
 * are parsed back out.
 */
package com.telrenix.ui.driver.uyz;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UDNodeMenuOptions;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class UYZNodeMenu {


	static final boolean supportReplaceDevice = true;

	/**
	 * The pair (-1, 0) is the marker that onNodeMenuAction treats as "send nothing" when it comes
	 * back inside a BUTTONPRESS command.
	 */
	private static BPT bptNone 	   = new BPT(-1,0,"Do not detect");
	/**
	 * The pair (-1, -1) comes back as a request to clear any custom button mapping through
	 * unmapButton.
	 */
	private static BPT bptDefault  = new BPT(-1,-1,"Default");
	/**
	 * Each entry becomes one item in the detection submenu, in this order, and its two numbers are
	 * written into that item's action command, later reaching mapButton as strings.
	 */
	private static BPT[] bpts = {
		bptDefault,
		new BPT(0x20,1,"Basic Set"),
		new BPT(0x25,1,"Binary Switch Set"),
		new BPT(0x26,1,"Multilevel Switch Set")
	};

	/**
	 * Shared driver context that supplies restProcessor, driver and devInfo to both menu building
	 * and command handling.
	 */
	private final UYZ uyz;
	
	/**
	 * Returns options that report write-to-device support for every node passed in, since the
	 * anonymous override answers true without looking at the node.
	 */
	public UDNodeMenuOptions getNodeMenuOptions(UDTreeNodeBase node) {
		
		UDNodeMenuOptions options = new UDNodeMenuOptions(){
		public boolean supportsWriteToDevice() { return true; }
		};
		
		return options;
		
	}

	public UYZNodeMenu(UYZ uyz) {
		this.uyz = uyz;

	}

	private void addUYZNodeOptions(JMenu rootMenuArg, UDTreeNodeBase node, ActionListener listener) {

		if ( rootMenuArg.getItemCount() > 1)
			return;

		UDNode deviceNode = UDControlPoint.firstDevice.getNode(node.id);
		
	}

	/**
	 * Adds a detection submenu with one item per bpts entry followed by a Help item, all sharing
	 * the caller's listener.
	 */
	private void addButtonDetection(JMenu menu, UDNode node, ActionListener listener) {


		JMenu detectMenu = new JMenu("Button/Sensor Detection");

		for(BPT b : bpts) {
			JMenuItem item = new JMenuItem(b.desc());
			// cc() and cmd() are appended in decimal, so the Binary Switch Set entry gets
			// UYZ:BUTTONPRESS:VAL:37:1 and the Default entry gets UYZ:BUTTONPRESS:VAL:-1:-1, which
			// is the exact text the parser compares against.
			item.setActionCommand(new StringBuilder("UYZ:BUTTONPRESS:VAL:").append(b.cc()).append(":").append(b.cmd()).toString());
			item.addActionListener(listener);
			detectMenu.add(item);
		}

		JMenuItem helpMenuItem = new JMenuItem("Help");
		helpMenuItem.setActionCommand("UYZ:BUTTONPRESS:HELP");
		helpMenuItem.addActionListener(listener);
		helpMenuItem.setIcon(GUISystem.helpIcon);

		detectMenu.add(helpMenuItem);
		
		menu.add(detectMenu);

	}


	/**
	 * Returns false only when mid is 0x027A and pid is 0xA008; any other pid under that mid falls
	 * out of the inner switch and reaches the final return true, as does every other mid.
	 */
	private boolean allowOTA(UDNode node) {

		switch(node.getDeviceType().mid) {
		case 0x027A:
			switch(node.getDeviceType().pid) {
			case 0xA008: // OTA upgrades are known to brick this product
				return false;
			}
		}
		return true;

	}

	/**
	 * Builds the menu in a fixed order: the Write Changes item and then the Z-Wave submenu go
	 * straight into the popup, and the debug Primary submenu, when present, is appended after
	 * them. Items that talk to a working device are added only when the node exists and is
	 * enabled, while the sync and failed-node items are always present.
	 */
	public void addNodeMenuItems(UDTreeNodeBase node, JPopupMenu menu, ActionListener listener) {

		UDNode deviceNode = UDControlPoint.firstDevice.getNode(node.id);
		// A node that cannot be found counts as disabled, which hides the configuration, neighbor,
		// rewrite, mode, validation, refresh and OTA items below.
		boolean nodeEnabled = deviceNode != null && deviceNode.isEnabled;

		boolean syncNodes = true;
		boolean writePending = false;
		String nodeName = node.name;
		// Pending writes are judged on the root primary node rather than the clicked node, so
		// every node of one device shows the same Write Changes state; any lookup failure just
		// leaves writePending false.
		try {
			if(deviceNode != null && deviceNode.getRootPrimaryNode()!= null) {
				String firstNode = deviceNode.getRootPrimaryNode();
				if ( firstNode != null) {
					UDNode root = UDControlPoint.firstDevice.nodes.get(firstNode);
					if ( root != null)
						writePending |= root.getHasPendingDeviceWrites();
				}
			}
		} catch (Exception e) {}

		JMenu rootMenu = new JMenu("Z-Wave");

		if ( nodeEnabled) {
			JMenuItem item = new JMenuItem("Set Configuration Parameter");
			item.setActionCommand("UYZ:QUICK:CONFIG");
			item.setIcon(GUISystem.nodeConfigIcon);
			item.addActionListener(listener);
			rootMenu.add(item);
		}

		// Four sync variants, with or without a fresh interview and as update or full replace; the
		// :FULL suffix selects replace.
		JMenu syncMenu = new JMenu("Synchronize");

		JMenuItem item = new JMenuItem("Update with Interview");
		item.setActionCommand("UYZ:LINK:INTERVIEW:SYNC");
		item.addActionListener(listener);
		syncMenu.add(item);

		item = new JMenuItem("Replace with Interview");
		item.setActionCommand("UYZ:LINK:INTERVIEW:SYNC:FULL");
		item.addActionListener(listener);
		syncMenu.add(item);

		item = new JMenuItem("Update");
		item.setActionCommand("UYZ:LINK:SYNC");
		item.addActionListener(listener);
		syncMenu.add(item);

		item = new JMenuItem("Replace");
		item.setActionCommand("UYZ:LINK:SYNC:FULL");
		item.addActionListener(listener);
		syncMenu.add(item);

		rootMenu.add(syncMenu);

		// Button detection is offered only for devices that devInfo reports as supporting a custom
		// button press.
		if ( uyz.devInfo.supportsCustomButtonPress(deviceNode)) {
			addButtonDetection(rootMenu, deviceNode, listener);
		}

		rootMenu.addSeparator();
		
		
		item = new JMenuItem("Remove Failed Node");
		item.setActionCommand("UYZ:REMOVE:FAILED:NODE");
		item.setIcon(GUISystem.removeIcon);
		item.addActionListener(listener);
		rootMenu.add(item);
		
		item = new JMenuItem("Replace Failed Node");
		item.setActionCommand("UYZ:REPLACE:FAILED:NODE");
		item.setIcon(GUISystem.replaceIcon);
		item.addActionListener(listener);
		rootMenu.add(item);

		if ( nodeEnabled) {
			rootMenu.addSeparator();
			
			item = new JMenuItem("Update Neighbors");
			item.setActionCommand("UYZ:NEIGHBOR:NODE");
			item.setIcon(GUISystem.healNetworkIcon);
			item.addActionListener(listener);
			rootMenu.add(item);
			
			item = new JMenuItem("Rewrite All Device Links");
			item.setActionCommand("UYZ:REWRITE:ALL");
			item.addActionListener(listener);
			item.setIcon(GUISystem.deviceWritePendingIcon);
			rootMenu.add(item);
			
			rootMenu.addSeparator();
			
			item = new JMenuItem("Compatibility Mode");
			item.setActionCommand("UYZ:COMPAT:MODE");
			item.addActionListener(listener);
			rootMenu.add(item);
			
			item = new JMenuItem("Validation");
			item.setActionCommand("UYZ:ASSOC:VALIDATION");
			item.addActionListener(listener);
			rootMenu.add(item);
			
			rootMenu.addSeparator();
			
			item = new JMenuItem("Refresh");
			item.setActionCommand("UYZ:NODE:REFRESH");
			item.addActionListener(listener);
			rootMenu.add(item);

			// OTA needs both the global UYZ.SUPPORT_OTA switch and per-device support; a blocked
			// device still shows the item, but it carries UYZ:NOTALLOWED:OTA so clicking it only
			// explains why.
			if ( UYZ.SUPPORT_OTA && uyz.devInfo.supportsOTA(deviceNode)) {

				item = new JMenuItem("OTA Firmware Upgrade");
				if ( allowOTA(deviceNode))
					item.setActionCommand("UYZ:OTA");
				else
					item.setActionCommand("UYZ:NOTALLOWED:OTA");
				item.addActionListener(listener);
				item.setIcon(null);
				rootMenu.add(item);
			}



		}
		
		// Both branches send the same command; only the bold HTML label and the pending-write icon
		// differ, flagging that changes are waiting.
		if ( writePending) {
			item = new JMenuItem("<html><b>Write Changes</b>");
			item.setActionCommand("UYZ:WRITE:CHANGES");
			item.addActionListener(listener);
			item.setIcon(GUISystem.deviceWritePendingIcon);
			menu.add(item);
		} else {
			item = new JMenuItem("Write Changes");
			item.setActionCommand("UYZ:WRITE:CHANGES");
			item.addActionListener(listener);
			menu.add(item);			
		}

		menu.add(rootMenu);


		// Debug-only view of the clicked node and its primary node, each shown with its address
		// and name.
		if ( UDDebugLevel.debug_UYZ) {


			
			Icon deviceIcon = null, rootIcon = null;
			UDNode deviceNode2 = null;
			UDNode primaryNode = null;
			// A failure at any step leaves the later variables null: a null deviceNode2 skips the
			// submenu, while a null primaryNode shows the raw primary id marked as not found.
			try {
				deviceNode2 = UDControlPoint.firstDevice.getNode(node.id);
				deviceIcon = UPnPClientApplet.client.getNodeIcon(deviceNode2);
				primaryNode = UDControlPoint.firstDevice.getNode(deviceNode2.getPrimaryNode());
				rootIcon = UPnPClientApplet.client.getNodeIcon(primaryNode);
			} catch (Exception e1) {}

			if ( deviceNode2!= null) {

				JMenu primaryMenu = null;
				if ( primaryNode != null) {
					primaryMenu = new JMenu(new StringBuilder("Primary - [").append(primaryNode.address).append("] ").append(primaryNode.name).toString());
				} else {
					primaryMenu = new JMenu(new StringBuilder("Primary - [").append(deviceNode2.getPrimaryNode()).append("] ** not found **").toString());
				}
				primaryMenu.setIcon(rootIcon);
				item = new JMenuItem(new StringBuilder("[").append(deviceNode2.address).append("] ").append(deviceNode2.name).toString());
				item.setIcon(deviceIcon);
				primaryMenu.add(item);
				menu.add(primaryMenu);
			}

		}


	}	

	/**
	 * Adds nothing; every Z-Wave item comes from addNodeMenuItems.
	 */
	public void addNodeOtherMenuItems(UDTreeNodeBase node, JPopupMenu menu, ActionListener listener) {
	}


	/**
	 * Dispatches one action command for the given tree node; returns false only when the command
	 * matches none of the branches, and true otherwise, including when the user declines a
	 * confirmation dialog.
	 */
	public boolean onNodeMenuAction(String actionCmd, UDTreeNode treeNode) {

		// Any exception, such as a null deviceNode, keeps treeNode.name; nodeLabel is used only in
		// the compatibility and validation dialog titles.
		String nodeLabel = treeNode.name;
		/* prefer the name of the root primary node when there is one */
		try {
			UDNode deviceNode = UDControlPoint.firstDevice.getNode(treeNode.id);
			UDNode root = UDControlPoint.firstDevice.getNode(deviceNode.getRootPrimaryNode());
			if ( root != null)
				nodeLabel = root.name;
		} catch (Exception e) {}


		StringBuffer nodeXML = new StringBuffer();		
		nodeXML.append("<id>").append(treeNode.id).append("</id>");



		// Update sync reuses the data from the last interview, and the node definition is reloaded
		// only when sync reports success.
		if ( actionCmd.equals("UYZ:LINK:SYNC")) {
			if ( !UDGuiUtil.verifyAction("<html><b>Update the IoX nodes for this Z-Wave device</b><br><br>The Z-Wave network information already retrieved during<br>the most recent device interview will be used to update<br>the IoX nodes for this device.<br><br>Some nodes may be deleted and possibly recreated.<br><br>Note that prior to deleting a node, it is <b>removed from all<br>scenes</b> (you would have to manually add it back to all the<br>scenes).<br><br><b>Would you like to proceed?</b><br><br></b>", 
					new StringBuilder("Synchronize Update | ").append(treeNode.name).toString()))
				return true;

			if ( uyz.restProcessor.sync(treeNode.id))
				uyz.driver.loadNodeDef(treeNode.id);
		} else if ( actionCmd.equals("UYZ:LINK:SYNC:FULL" )) {
			if ( !UDGuiUtil.verifyAction("<html><b>Replace all the IoX nodes for this Z-Wave device</b><br><br>The Z-Wave network information already retrieved during<br>the most recent device interview will be used to update<br>the IoX nodes for this device.<br><br><b>All the IoX nodes for this device are deleted and recreated.</b><br><br>Note that prior to deleting a node, it is <b>removed from all<br>scenes</b> (you would have to manually add it back to all the<br>scenes).<br><br><b>Would you like to proceed?</b><br><br></b>", 
					new StringBuilder("Synchronize New | ").append(treeNode.name).toString()))
				return true;
			
			// The full variant differs only in calling syncFull; the node definition is again
			// reloaded only on success.
			if ( uyz.restProcessor.syncFull(treeNode.id)) 
			uyz.driver.loadNodeDef(treeNode.id);
		} else if ( actionCmd.equals("UYZ:LINK:INTERVIEW:SYNC" )) {
			if ( !UDGuiUtil.verifyAction("<html><b>Interview the Z-Wave device and update IoX nodes</b><br><br>All the information about the Z-Wave device is retrieved<br>from the device itself and stored in the IoX, replacing<br>any information previously retrieved.<br><br>The IoX nodes for the device are then updated. Some nodes may<br>be deleted and possibly recreated.<br><br>Note that prior to deleting a node, it is <b>removed from all<br>scenes</b> (you would have to manually add it back to all the<br>scenes).<br><br>If this is a battery powered device then make sure<br>the device is awake.<br><br><b>Would you like to proceed?</b><br><br></b>", 
					"Interview Update"))
				return true;
			// The only difference from the full interview branch below is the second argument,
			// false here and true there; neither branch reloads the node definition.
			uyz.restProcessor.deviceInterview(treeNode.id, false, true);
		} else if ( actionCmd.equals("UYZ:LINK:INTERVIEW:SYNC:FULL" )) {
			if ( !UDGuiUtil.verifyAction("<html><b>Interview the Z-Wave device and replace all IoX nodes</b><br><br>All the information about the Z-Wave device is retrieved<br>from the device itself and stored in IoX, replacing any<br>information previously retrieved.<br><br><b>All the IoX nodes for the device are deleted and recreated</b><br><br>Note that prior to deleting a node, it is <b>removed from all<br>scenes</b> (you would have to manually add it back to all the<br>scenes).<br><br>If this is a battery powered device then make sure<br>the device is awake.<br><br><b>Would you like to proceed?</b><br><br></b>", 
					"Interview New"))
				return true;

			uyz.restProcessor.deviceInterview(treeNode.id, true, true);
		} else if ( actionCmd.equals("UYZ:REMOVE:FAILED:NODE")) {
			// Proceeds only on confirmation; declining falls through to the final return true,
			// just like accepting.
			if ( UDGuiUtil.verifyAction(new StringBuilder("<html><center><br>Z-Wave devices are normally removed from the Z-Wave network by excluding them.<br><br>" +
					"This method is used to remove a Z-Wave device that is no longer responding<br>and therefore cannot be removed using the exclude process.<br>"
					+"<br>").append("<br>Would you like to proceed with removing <font color='RED'>").append(treeNode.name).append("</font>?<br><br></b></center>").toString(), "Z-Wave Remove Failed Device") )
				uyz.restProcessor.removeFailedNode(treeNode.id);

		} else if ( actionCmd.equals("UYZ:REPLACE:FAILED:NODE")) {
			if ( UDGuiUtil.verifyAction(new StringBuilder("<html><center><br>Replace a Z-Wave device that is no longer responding,<br><br>" +
					"This is normally used to replace a malfunctioning device.<br><br>" +
					"All existing IoX nodes for the device will be<br>deleted and new ones will be created.<br"
					+"><br>").append("<br>Would you like to proceed with replacing <font color='RED'>").append(treeNode.name).append("</font>?<br><br></b></center>").toString(), "Z-Wave Replace Failed Device") )
				uyz.restProcessor.replaceFailedNode(treeNode.id);

		}else if ( actionCmd.equals("UYZ:QUICK:CONFIG")) {

			// Takes the node from treeNode.device rather than UDControlPoint.firstDevice, and
			// creates the dialog directly on the calling thread.
			new UYZQuickConfigDialog(uyz,treeNode.device.getNode(treeNode.id));

		} else if ( actionCmd.equals("UYZ:NEIGHBOR:NODE")) {
			if ( UDGuiUtil.verifyAction("<html>Finds all of the Z-Wave devices in the network that<br>this device can communicate with directly.<br><br>If this is a battery powered device then this command<br>will be performed when the device wakes up, or<br>immediately if the device is already awake.<br>"
					+"<br>Would you like to proceed?<br><br></b></center>","Z-Wave Update Neighbors"))
				uyz.restProcessor.updateNeighbors(treeNode.id);

		} else if ( actionCmd.equals("UYZ:REPAIR:NODE")) {
			if ( UDGuiUtil.verifyAction("<html>Recreates all associations this device<br>has made with other Z-Wave devices.<br>"
					+"<br>Would you like to proceed?<br><br></b></center>","Z-Wave Repair Links"))
				uyz.restProcessor.repairLinks(treeNode.id);
		} else if ( actionCmd.equals("UYZ:NODE:REFRESH")) {
			// Refresh runs without any confirmation.
			uyz.restProcessor.nodeRefresh(treeNode.id, true);
		} else if ( actionCmd.equals("UYZ:XRAY")) {

			final String nodeAddr = treeNode.id;
			// The X-Ray dialog is opened later on the Swing event thread, and any exception while
			// creating it is printed to stderr instead of reaching the caller.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						new UYZXRayDialog(uyz,nodeAddr);		
					} catch (Exception e) {
						System.err.println("Z-Wave X-Ray dialog failed");
						e.printStackTrace();
					}}
			});

		} else if ( actionCmd.equals("UYZ:COMPAT:MODE")) {

			final String nodeAddr = treeNode.id;

			final int onoff = UDGuiUtil.selectActionWithCancel("<html>Some Z-Wave devices do not entirely follow the Z-Wave specification<br>and therefore do not function fully and/or properly when some features<br>are used to communicate with the device.<br><br>" +
					"If this device has problems updating status, saving links (assocications),<br>or isn't functioning properly  then you may want to run this Z-Wave<br>device in compatability mode<br><br>","Z-Wave Compatibility Mode for '" + nodeLabel + "'", 
					"Compatibility Mode On","Compatibility Mode Off");

			// A result of 1 means the first choice (On) and 2 the second (Off); e.g. 2 gives on =
			// false and setCompatibilityMode(nodeAddr, false), while any other result, such as
			// cancel, changes nothing.
			if (  onoff == 1  || onoff == 2) {

				boolean on = ( onoff == 1 ? true : false);
				// The boolean from the REST call picks between the success and the failure dialog.
				if ( uyz.restProcessor.setCompatibilityMode(nodeAddr, on))
					UDGuiUtil.okDialog(new StringBuilder("<html>Compatibility mode for ").append(treeNode.name).append("<br>").append("has been turned <b>").append((on ? "ON" : "OFF")).append("</b><br>").append("<br>").toString(), "Z-Wave Compatibility Mode");
				else
					UDGuiUtil.errorDialog(new StringBuilder("<html>Failed to set Compatibility Mode for ").append(treeNode.name).append("<br>").toString(), "Z-Wave Compatibility Mode Failed");
			}
		} else if ( actionCmd.equals("UYZ:ASSOC:VALIDATION")) {

			final String nodeAddr = treeNode.id;

			final int onoff = UDGuiUtil.selectActionWithCancel("<html>Some Z-Wave devices do not entirely follow the Z-Wave specification<br>" +
					"for <i>Association</i> and/or <i>Multichannel Association</i>.<br><br>" +
					"If you are having problems writing associations to the device,<br>you may turn off validation which will likely complete the<br>writes but there will be no validation to ensure it.<br><br>","Z-Wave Association Validation for '" + nodeLabel + "'", 
					"Validation On","Validation Off");

			// Same choice mapping as compatibility mode: 1 turns validation on, 2 turns it off,
			// anything else is ignored.
			if (  onoff == 1  || onoff == 2) {

				boolean on = ( onoff == 1 ? true : false);
				if ( uyz.restProcessor.setAssocValidation(nodeAddr, on))
					UDGuiUtil.okDialog(new StringBuilder("<html>Association Validation for ").append(treeNode.name).append("<br>").append("has been turned <b>").append((on ? "ON" : "OFF")).append("</b><br>").append("<br>").toString(), "Z-Wave Association Validation Success");
				else
					UDGuiUtil.errorDialog(new StringBuilder("<html>Failed to set Association Validation for ").append(treeNode.name).append("<br>").toString(), "Z-Wave Association Validation Failed");
			}
		} else if ( actionCmd.equals("UYZ:NOTALLOWED:OTA") ) {

			final String nodeAddr = treeNode.id;
			UDGuiUtil.okDialog("<html><b>OTA Firmware Upgrade not currently available for this device</b><br>" +
					"<br>There are known problems with using OTA Firmware upgrade with this device<br>such that there is a significant chance the device will be bricked in the process.<br>Therefore, OTA Firmware upgrade is not available for this device until the<br>problems are resolved.<br>" + 
					"",	"OTA Firmware Upgrade");
			// Only the explanation is shown; no OTA request is made for a blocked device.
			return true;
		}else if ( actionCmd.equals("UYZ:OTA") ) {

			final String nodeAddr = treeNode.id;

			// An upgrade already installing brings its dialog back instead of starting another,
			// and a busy dialog silently ignores the request.
			if ( uyz.driver.otaDialog.isInstalling()) {

				uyz.driver.otaDialog.showDialog(true);
				return true;

			} else if ( uyz.driver.otaDialog.isBusy() ){
				return true;
			}

			if (!UDGuiUtil.verifyAction("<html><h2>Over The Air (OTA) Firmware Upgrade</h2>The Z-Wave network can be used to upgrade the firmware in a Z-Wave device<br>if it supports OTA firmware upgrade.<br>" +
					"<br>Only firmware images of the following types are allowed:<br>" +
					"<ul><li>Intel hexadecimal files (they usually have the <b><i>.otz</i></b> file extension)" +
					"<li>Binary <b><i>.gbl</i></b> files (a common binary format used by most newer devices)</ul>" +
					"Other files types such as <b><i>.rar</i></b> and <b><i>.hec</i></b> cannot be supported because the actual<br>firmware cannot be extracted due to the proprietary format of the file contents.<br>" +
					"<br><b><font color=\"red\">Warning:</font><br>The Z-Wave device may become <font size=\"+1\" color=\"red\">permanently inoperable</font><br>(i.e. <i>bricked</i> beyond repair)</b><br>" +
					"<br>Some of the reasons this may happen are:<br>" + 
					"<ul><li>The wrong firmware or the wrong version of the firmware is uploaded<br>into the device<li>The process of updating the firmware is interrupted" +
					"<li>The device is powered down while updating the firmware<li>The device does not properly handle error conditions or " +
					"do sufficient validation</ul><br>" +
					"IoX cannot do any validation of the firmware file being uploaded into the<br>target Z-Wave device. It merely sends whatever it is given to send.<br>" +
					"<br>Would you like to proceed?<br>" +
					"<br>", "OTA Firmware Upgrade")	)
				return true;

			// After confirmation the shared OTA dialog is restarted for this node on the event
			// thread, with failures only logged.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						uyz.driver.otaDialog.restart(nodeAddr);		
					} catch (Exception e) {
						System.err.println("Z-Wave OTA Firmware Upgrade dialog failed");
						e.printStackTrace();
					}}
			});

		} else if ( actionCmd.equals("UYZ:AUTONOTIFY:HELP")) {

			UDGuiUtil.okDialog("<html>This option determines whether or not IoX will query the node after<br>" +
					"issuing it a command (e.g. turning on a lamp)<br><br>Some Z-Wave devices automatically send a notification to IoX when the<br>status of the device changes,"+
					" and thus do not need to be queried.<br>","Z-Wave Options Help");


		} else if ( actionCmd.equals("UYZ:WRITE:CHANGES")) {
			// Writes pending changes for the node without confirmation.
			uyz.restProcessor.writeChanges(treeNode.id);
		} else if ( actionCmd.equals("UYZ:REWRITE")) {
			// This rewrite covers the one node, whereas UYZ:REWRITE:ALL below covers all the IoX
			// nodes of the device.
			if ( !UDGuiUtil.verifyAction(new StringBuilder("<html><h2>Rewrite Links</h2>This rewrites all associations and scene information for<br>").append(treeNode.name).append("<br>").append("<br>").append("Would you like to proceed?<br>").append("<br>").toString(), 
					new StringBuilder("Rewrite links for ").append(treeNode.name).toString()))
				return true;
			uyz.restProcessor.rewriteLinks(treeNode.id);
		} else if ( actionCmd.equals("UYZ:REWRITE:ALL")) {
			if ( !UDGuiUtil.verifyAction("<html><h2>Rewrite All Device Links</h2>This rewrites all associations and scene information for<br>all the IoX Nodes for this device.<br>" +
					"<br>Would you like to proceed?<br>" +
					"<br>", "Rewrite all links")	)
				return true;
			uyz.restProcessor.rewriteAllLinks(treeNode.id);
		} else if ( actionCmd.startsWith("UYZ:BUTTONPRESS:VAL:")) {

			// Splitting UYZ:BUTTONPRESS:VAL:38:1 on colons gives five parts, so args[3] is "38"
			// and args[4] is "1"; a string with fewer parts does nothing.
			String[] args = actionCmd.split(":");
			if ( args.length > 4) {

				// "-1" with "0" is the Do not detect pair and sends nothing, "-1" with "-1" is
				// Default and clears the mapping, and any other pair is passed as strings to
				// mapButton.
				if  ( args[3].equals("-1") && args[4].equals("0")) {

					// "Do not detect": nothing is sent

				} else if ( args[3].equals("-1") && args[4].equals("-1")) {

					uyz.restProcessor.unmapButton(treeNode.id);

				} else if ( args.length > 4){

					uyz.restProcessor.mapButton(treeNode.id, args[3], args[4]);

				}
			}

		} else if ( actionCmd.equals("UYZ:BUTTONPRESS:HELP")) {

			UDGuiUtil.okDialog("<html>Whenever a sensor has been triggered or a button has been pressed, the <br>" +
					"Z-Wave device may send out a message to IoX, and/or possibly to other<br>Z-Wave devices as well.<br><br>" +
					"This option tells IoX what message to look for when this happens.<br><br>" +
					"For most devices, IoX can figure this out itself, but for others you<br>will need to set this option to a custom value.<br><br>","Z-Wave Button Detection Help");

		} else if ( actionCmd.equals("UYZ:DUMP:NODE")) {
			// Each DUMP command asks the REST processor to show a different view of the node: the
			// node itself, its links, everything, or its network.
			uyz.restProcessor.showNode(treeNode.id);
		} else if ( actionCmd.equals("UYZ:DUMP:NODE:LINKS")) {
			uyz.restProcessor.showNodeLinks(treeNode.id);
		} else if ( actionCmd.equals("UYZ:DUMP:NODE:ALL")) {
			uyz.restProcessor.showNodeAll(treeNode.id);
		} else if ( actionCmd.equals("UYZ:DUMP:NODE:NETWORK")) {
			uyz.restProcessor.showNodeNetwork(treeNode.id);
		} else
			return false;
		
		return true;
	}

	/**
	 * Immutable pair of numbers plus a label describing one button-detection choice; cc() and
	 * cmd() widen the stored ints to long.
	 */
	private static class BPT
	{
		private final int iCC;
		private final int iCmd;
		private final String descStr;

		public long cc() { return iCC; }
		public long cmd() { return iCmd; }
		public String desc() { return descStr; }

		public BPT(int iCCArg, int iCmdArg, String descStrArg) {
			this.iCC = iCCArg;			
			this.iCmd = iCmdArg;
			this.descStr = descStrArg;
		}
	}

}
