/*
 * Builds the Zigbee part of a node's popup menu and carries out the chosen item by matching its
 * action command string. addNodeMenuItems adds a Write Changes item, highlighted when the node's
 * root primary node has pending device writes. It also adds a Zigbee submenu for synchronizing,
 * button detection and removal, and every item sends a "UYB:" command to the given listener.
 * onNodeMenuAction then matches that command, usually asks for confirmation and calls the driver's
 * REST processor. Both paths look nodes up on UDControlPoint.firstDevice.
 */
package com.telrenix.ui.driver.uyb;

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

public class UYBNodeMenu {

	static final boolean	supportReplaceDevice = true;
	/**
	 * Pairs the value sent as the cc part of a button detection command with a cmd value and a
	 * menu label. The accessors return long, which prints the same digits as the int fields.
	 */
	private static class BPT {
		private final int cc;
		private final int cmd;
		private final String desc;
		public long cc() {
			return cc;
		}
		public long cmd() {
			return cmd;
		}
		public String desc() {
			return desc;
		}
		public BPT(int cc, int cmd, String desc) {
			this.cc = cc;
			this.cmd = cmd;
			this.desc = desc;
		}
	}

	private final UYB uyb;
	
	/**
	 * A cc of -1 marks the two special choices. With cmd 0 it means no detection, and with cmd -1
	 * it means the default, as onNodeMenuAction reads them.
	 */
	private static BPT bptNone = new BPT(-1, 0, "Do not detect");
	private static BPT bptDefault = new BPT(-1, -1, "Default");
	
	/**
	 * The order here is the order of the detection submenu; bptNone is not in this array, so that
	 * choice never appears in the menu.
	 */
	private static BPT [] bpts = {
		bptDefault, new BPT(0x20, 1, "Basic Set"), new BPT(0x25, 1, "Binary Switch Set"),
		new BPT(0x26, 1, "Multilevel Switch Set"), 
	};

	public UYBNodeMenu(UYB uyb) {
		this.uyb = uyb;
	}
	
	/**
	 * Every node gets options that report writing to the device as supported.
	 */
	public UDNodeMenuOptions getNodeMenuOptions(UDTreeNodeBase node) {
		return new UDNodeMenuOptions() {

			@Override
			public boolean supportsWriteToDevice() {
				return true;
			}
			
		};
	}
	

	private void addUYBNodeOptions(JMenu uybMenu, UDTreeNodeBase node, ActionListener listener) {

		if (uybMenu.getItemCount() > 1) return;

		UDControlPoint.firstDevice.getNode(node.id);
		
	}
	
	/**
	 * Builds one item per bpts entry plus a Help item. Each command carries cc and cmd as decimal
	 * text; for example, Binary Switch Set (0x25, 1) gives "UYB:BUTTONPRESS:VAL:37:1".
	 */
	private void addButtonDetection(JMenu uybMenu, UDNode node, ActionListener listener) {
		
		JMenu zbMenu = new JMenu("Button/Sensor Detection");
		for (BPT bpt : bpts) {
			JMenuItem mi = new JMenuItem(bpt.desc());
			String ccs = bpt.cc() + "";
			String cmds = bpt.cmd() + "";
			mi.setActionCommand("UYB:BUTTONPRESS:VAL:"+ccs+":"+cmds);
			mi.addActionListener(listener);
			zbMenu.add(mi);
		}
		
		{
			JMenuItem mi = new JMenuItem("Help");
			mi.setActionCommand("UYB:BUTTONPRESS:HELP");
			mi.addActionListener(listener);
			mi.setIcon(GUISystem.helpIcon);
			zbMenu.add(mi);
		}
		
		uybMenu.add(zbMenu);

	}
	
	/**
	 * Lookups use the tree node's id. If dnode is null, the pending check is skipped and the menu
	 * is still built.
	 */
	public void addNodeMenuItems(UDTreeNodeBase node, JPopupMenu popup, ActionListener listener ) {

		UDNode dnode = UDControlPoint.firstDevice.getNode(node.id);

		
		final boolean enabled = dnode != null && dnode.isEnabled;
		final boolean newCmd = true, savedCmd = true;
		boolean pendingWrite = false;
		// Any exception while reading the root primary node is swallowed and leaves pendingWrite
		// false, so the plain Write Changes item is shown. One such case is a missing entry in the
		// nodes map, which makes rNode null.
		try { 
			if (dnode != null && dnode.getRootPrimaryNode() != null) {
				String rootAdr = dnode.getRootPrimaryNode();
				if (rootAdr != null) {
					UDNode rNode = UDControlPoint.firstDevice.nodes.get(rootAdr);
					pendingWrite = rNode.getHasPendingDeviceWrites();
				}
			}
		} catch (Exception e) {}

		JMenuItem  mi;
		String name = node.name;
		
		final JMenu uybMenu = new JMenu("Zigbee");

		final JMenu syncMenu;
		syncMenu = new JMenu("Synchronize");

		// The two interview items are added first in Synchronize only when interviews are
		// supported; Update and Replace are always added.
		if (UYB.SUPPORT_DEVICE_INTERVIEW) {
			mi = new JMenuItem("Update with Interview");
			mi.setActionCommand("UYB:LINK:INTERVIEW:SYNC");
			mi.addActionListener(listener);
			syncMenu.add(mi);
			
			mi = new JMenuItem("Replace with Interview");
			mi.setActionCommand("UYB:LINK:INTERVIEW:SYNC:FULL");
			mi.addActionListener(listener);
			syncMenu.add(mi);
		}
		
		mi = new JMenuItem("Update");
		mi.setActionCommand("UYB:LINK:SYNC");
		mi.addActionListener(listener);
		syncMenu.add(mi);

		mi = new JMenuItem("Replace");
		mi.setActionCommand("UYB:LINK:SYNC:FULL");
		mi.addActionListener(listener);
		syncMenu.add(mi);
		
		uybMenu.add(syncMenu);
		
		// Whether the button detection submenu appears depends on the driver's device info for
		// this node; when it does, it comes after Synchronize.
		if (uyb.devInfo.supportsCustomButtonPress(dnode)) {
			addButtonDetection(uybMenu, dnode, listener);
		}

		uybMenu.addSeparator();
		mi = new JMenuItem("Remove From Zigbee Network");
		mi.setActionCommand("UYB:REMOVE:FROM:NETWORK");
		mi.setIcon(GUISystem.removeIcon);
		mi.addActionListener(listener);
		uybMenu.add(mi);
		
		// Both variants send the same command, and only the bold label and pending icon differ.
		// The item goes straight onto the popup, ahead of the Zigbee submenu.
		if (pendingWrite) {
		JMenuItem wmi = new JMenuItem("<html><b>Write Changes</b>");
		wmi.setActionCommand("UYB:WRITE:CHANGES");
		wmi.addActionListener(listener);
		wmi.setIcon(GUISystem.deviceWritePendingIcon);
		popup.add(wmi);
		} else	{
		JMenuItem wmi = new JMenuItem("Write Changes");
		wmi.setActionCommand("UYB:WRITE:CHANGES");
		wmi.addActionListener(listener);
		popup.add(wmi);
		}

        popup.add(uybMenu);

        // In debug mode a submenu is added, titled with the primary node and holding the selected
        // node, each with its icon. All lookups share one try block, so a failure leaves the later
        // values null. When the primary node is not found, the title shows the address from
        // getPrimaryNode with a not found marker, and its icon stays null.
        if (UDDebugLevel.debug_UYB) {

        	UDNode anode = null, pnode = null;
        	Icon ai = null, pi = null;
        	try {
        		anode = UDControlPoint.firstDevice.getNode(node.id);
        		ai = UPnPClientApplet.client.getNodeIcon(anode);
        		pnode = UDControlPoint.firstDevice.getNode(anode.getPrimaryNode());
        		pi = UPnPClientApplet.client.getNodeIcon(pnode);
        	} catch (Exception ex) {

        	}

        	if (anode != null) {

        		JMenu rootMenu = null;
        		JMenuItem aij;

        		if (pnode != null) {
        			rootMenu = new JMenu("Primary - ["+pnode.address+"]"+' '+pnode.name);
        		} else {
        			rootMenu = new JMenu("Primary - ["+anode.getPrimaryNode()+"] ** not found **");
        		}

        		rootMenu.setIcon(pi);
        		aij = new JMenuItem ("["+anode.address+"]"+' '+anode.name);
        		aij.setIcon(ai);
        		rootMenu.add(aij);
        		popup.add(rootMenu);
        		rootMenu = null;
        		aij = null;
        	}

        }
		
	}
	
	
	public void addNodeOtherMenuItems(UDTreeNodeBase node, JPopupMenu popup, ActionListener listener ) {
		
		
		
	}
	
	/**
	 * Returns true for every command this class knows, even when the user cancels the
	 * confirmation, and false for any other command.
	 */
	public boolean onNodeMenuAction(String command, UDTreeNode node) {
		final String cmd = command;

		// name starts as the tree node name and becomes the root primary node's name when both
		// lookups succeed. A failed lookup, such as a null dnode, keeps the tree name. Only the
		// compatibility mode title uses it.
		String name = node.name;
		
		try {
			final UDNode dnode = UDControlPoint.firstDevice.getNode(node.id);
			final UDNode pnode = UDControlPoint.firstDevice.getNode(dnode.getRootPrimaryNode());
			if (pnode != null) {
				 name = pnode.name;
			}
		} catch (Exception ex) {

		}
		
		final StringBuffer sb = new StringBuffer();
		sb.append("<id>").append(node.id).append("</id>");
		
		
		if (cmd.equals("UYB:LINK:SYNC")) {
			String e = "<html><b>Update the IoX nodes for this Zigbee device</b><br>" +
					"<br>The Zigbee network information already retrieved during" +
					"<br>the most recent device interview will be used to update" +
					"<br>the IoX nodes for this device." +
					"<br>" +
					"<br>Some nodes may be deleted and possibly recreated." +
					"<br>" +
					"<br>Note that prior to deleting a node, it is <b>removed from all" +
					"<br>scenes</b> (you would have to manually add it back to all the" +
					"<br>scenes)." +
					"<br>" +
					
					"<br><b>Would you like to proceed?</b><br>" +
					"<br></b>";
			String t = "Synchronize Update | "+node.name;
			
			// A declined confirmation still counts as handled. Node definitions are reloaded only
			// when the sync call returns true.
			if (!UDGuiUtil.verifyAction(e, t))  return true;
			if (uyb.restProcessor.sync(node.id)) uyb.driver.loadNodeDef(node.id);  
		}  else if (cmd.equals("UYB:LINK:SYNC:FULL")) {
			String e = "<html><b>Replace all the IoX nodes for this Zigbee device</b><br>" +
					"<br>The Zigbee network information already retrieved during" +
					"<br>the most recent device interview will be used to update" +
					"<br>the IoX nodes for this device." +
					"<br>" +
					"<br><b>All the IoX nodes for this device are deleted and recreated.</b>"+
					"<br>" +
					"<br>Note that prior to deleting a node, it is <b>removed from all" +
					"<br>scenes</b> (you would have to manually add it back to all the" +
					"<br>scenes)." +
					"<br>" +
					
					"<br><b>Would you like to proceed?</b><br>" +
					"<br></b>";
			String t = "Synchronize New | "+node.name;
			
			if (!UDGuiUtil.verifyAction(e, t))  return true;
			
			// Same confirm-then-reload flow as Update, but it calls syncFull.
			if (uyb.restProcessor.syncFull(node.id)) uyb.driver.loadNodeDef(node.id);  
		}  
		
		else if (cmd.equals("UYB:LINK:INTERVIEW:SYNC")) {
			String e = "<html><b>Interview the Zigbee device and update IoX nodes</b><br>" +
					"<br>All the information about the Zigbee device is retrieved" +
					"<br>from the device itself and stored in IoX, replacing any" +
					"<br>information previously retrieved." +
					"<br>" +
					"<br>The IoX nodes for the device are then updated. Some nodes may" +
					"<br>be deleted and possibly recreated." +
					"<br>" +
					"<br>Note that prior to deleting a node, it is <b>removed from all" +
					"<br>scenes</b> (you would have to manually add it back to all the" +
					"<br>scenes)." +
					"<br>" +
					
					"<br>If this is a battery powered device then make sure" +
					"<br>the device is awake." +
					"<br>" +
					
					"<br><b>Would you like to proceed?</b><br>" +
					"<br></b>";
			String t = "Interview Update";
			
			if (!UDGuiUtil.verifyAction(e, t))  return true;
			
			// The second argument is false for this update interview and true in the replace
			// branch below. Unlike the sync branches, no node definitions are reloaded here.
			uyb.restProcessor.deviceInterview(node.id, false, true);
		}  else if (cmd.equals("UYB:LINK:INTERVIEW:SYNC:FULL")) {
			String e = "<html><b>Interview the Zigbee device and replace all IoX nodes</b><br>" +
					"<br>All the information about the Zigbee device is retrieved" +
					"<br>from the device itself and stored in IoX, replacing any" +
					"<br>information previously retrieved." +
					"<br>" +
					"<br><b>All the IoX nodes for the device are deleted and recreated</b>"+
					"<br>" +
					"<br>Note that prior to deleting a node, it is <b>removed from all" +
					"<br>scenes</b> (you would have to manually add it back to all the" +
					"<br>scenes)." +
					"<br>" +
					
					"<br>If this is a battery powered device then make sure" +
					"<br>the device is awake." +
					"<br>" +
					"<br><b>Would you like to proceed?</b><br>" +
					"<br></b>";
			String t = "Interview New";
			
			if (!UDGuiUtil.verifyAction(e, t))  return true;
			
			uyb.restProcessor.deviceInterview(node.id, true, true);
		}  else if (cmd.equals("UYB:REMOVE:FROM:NETWORK")) {
			
			String e = "<html><center><br>"
				+	"Would you like to proceed with removing <font color='RED'>"+node.name+"</font>?<br>"
				+ "<br></b></center>";
			String t = "Remove Zigbee Device From Network";
			
			// Exclusion runs only when the user confirms; cancelling falls through to return true.
			if (UDGuiUtil.verifyAction(e, t)) {
				uyb.restProcessor.excludeDevice(node.id);
			}
			
		} else if (cmd.equals("UYB:NEIGHBOR:NODE")) {

			String e = "<html>Finds all of the Zigbee devices in the network that" 
				+	"<br>this device can communicate with directly." 
				+	"<br>" 
				+	"<br>If this is a battery powered device then this command" 
				+ "<br>will be performed when the device wakes up, or" 
				+ "<br>immediately if the device is already awake." 
				+ "<br>" 
				+ "<br>Would you like to proceed?<br>" 
				+ "<br></b></center>"; 
			
			String t = "Zigbee Update Neighbors";

			if (UDGuiUtil.verifyAction(e, t)) {
				uyb.restProcessor.updateNeighbors(node.id);
			}
			
		}  else if (cmd.equals("UYB:REPAIR:NODE")) {

			String a = "<html>Recreates all associations this device" 
				+ "<br>has made with other Zigbee devices." 
				+ "<br>" 
				+ "<br>Would you like to proceed?" 
				+ "<br>" 
				+ "<br></b></center>"; 
			
			String t = "Zigbee Repair Links";

			if (UDGuiUtil.verifyAction(a, t)) {
				uyb.restProcessor.repairLinks(node.id);
			}
			
			
		} else if (cmd.equals("UYB:NODE:REFRESH")) {

			// Refresh runs at once, with no confirmation dialog.
			uyb.restProcessor.nodeRefresh(node.id, true);

		} else if (cmd.equals("UYB:XRAY")) {

			final String nodAdr = node.id;
			// The X-Ray dialog is built later on the Swing event thread. A failure there is
			// printed to standard error and is not thrown back to the menu code.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						new UYBXRayDialog(uyb, nodAdr);
					} catch (Exception ex) {
						System.err.println("Zigbee X-Ray dialog failed");
						ex.printStackTrace();
					}
				}
			});

		} else if (cmd.equals("UYB:COMPAT:MODE")) {
			String ns = node.id;
			
			String a = "<html>Some Zigbee devices do not entirely follow the Zigbee specification" 
				+ "<br>and therefore do not function fully and/or properly when some features" 
				+ "<br>are used to communicate with the device." 
				+ "<br>" 
				+ "<br>If this device has problems updating status, saving links (assocications)," 
				+ "<br>or isn't functioning properly  then you may want to run this Zigbee" 
				+ "<br>device in compatability mode" 
				+ "<br>" 
				+ "<br>" 
				+ "";
			String t = "Zigbee Compatibility Mode for '"+name+"'";

			
			boolean enable = false;
		
			// Index 1 turns the mode on and index 2 turns it off. Any other value, such as a
			// cancel, returns without calling the REST processor. For example, idx 2 gives enable
			// false, and on success the dialog says OFF.
			int idx = UDGuiUtil.selectActionWithCancel(a, t, "Compatibility Mode On", "Compatibility Mode Off");
			
			if (idx != 1 && idx != 2 ) return true;
			enable = (idx == 1);
			
			// The REST result picks the dialog: success reports the new state, failure shows an
			// error.
			final boolean ok = uyb.restProcessor.setCompatibilityMode(ns, enable);
			if (ok) UDGuiUtil.okDialog("<html>Compatibility mode for "+node.name+"<br>"
					+ "has been turned <b>"+(enable ? "ON" : "OFF")+"</b><br>"
					+ "<br>"
					+ "", "Zigbee Compatibility Mode");
			else UDGuiUtil.errorDialog("<html>Failed to set Compatibility Mode for "+node.name+"<br>", "Zigbee Association Validation Failed");
			
		} else if (cmd.equals("UYB:AUTONOTIFY:HELP")) {
				UDGuiUtil.okDialog("<html>This option determines whether or not IoX will query the node after" +
						"<br>issuing it a command (e.g. turning on a lamp)" +
						"<br>" +
						"<br>Some Zigbee devices automatically send a notification to IoX when the" +
						"<br>status of the device changes, and thus do not need to be queried." +
						"<br>", "Zigbee Options Help");
		} else if (cmd.equals("UYB:WRITE:CHANGES")) {

			// Pending changes are written without a confirmation dialog.
			uyb.restProcessor.writeChanges(node.id);

		} else if (cmd.equals("UYB:REWRITE")) {

			final String e = "<html><h2>Rewrite Links</h2>This rewrites all associations and scene information for<br>"
				+	node.name+"<br>"
				+ "<br>"
				+ "Would you like to proceed?<br>"
				+ "<br>"
				;
			final String t = "Rewrite links for "+node.name;
			if (!UDGuiUtil.verifyAction(e, t))  return true;
			// Only the selected node's links are rewritten here; the ALL branch below passes the
			// same id but its prompt covers every node of the device.
			uyb.restProcessor.rewriteLinks(node.id);
			
		} else if (cmd.equals("UYB:REWRITE:ALL")) {

			final String e = "<html><h2>Rewrite All Device Links</h2>This rewrites all associations and scene information for<br>"
				+	"all the IoX Nodes for this device.<br>"
				+ "<br>"
				+ "Would you like to proceed?<br>"
				+ "<br>"
				;
			final String t = "Rewrite all links";
			if (!UDGuiUtil.verifyAction(e, t))  return true;
			uyb.restProcessor.rewriteAllLinks(node.id);
			
		}
		

		else if (cmd.startsWith("UYB:BUTTONPRESS:VAL:")) {
			// For "UYB:BUTTONPRESS:VAL:37:1", split gives five parts: arg[3] is "37" (the cc) and
			// arg[4] is "1" (the cmd), and both go to mapButton as strings. A command with fewer
			// than five parts does nothing but still returns true.
			final String[] arg = cmd.split(":");
				// -1:0 (do not detect) is ignored, -1:-1 (default) clears the mapping
				if (arg.length > 4 && (!arg[3].equals("-1") || !arg[4].equals("0"))) {
					if (arg[3].equals("-1") && arg[4].equals("-1")) {
						uyb.restProcessor.unmapButton(node.id);
					} else {
						uyb.restProcessor.mapButton(node.id, arg[3], arg[4]);
					}
				}
			
		} else if (cmd.equals("UYB:BUTTONPRESS:HELP")) {
			final String e = "<html>Whenever a sensor has been triggered or a button has been pressed, the <br>"
				+	"Zigbee device may send out a message to IoX, and/or possibly to other<br>"
				+	"Zigbee devices as well.<br>"
				+	"<br>"
				+ "This option tells IoX what message to look for when this happens.<br>"
				+ "<br>"
				+ "For most devices, IoX can figure this out itself, but for others you<br>"
				+ "will need to set this option to a custom value.<br>"
				+ "<br>"
				;
			final String t = "Zigbee Button Detection Help";
			UDGuiUtil.okDialog(e, t);

		} else {
			// Any other command is left for the caller to handle.
			return false;
		}
		
		return true;
		
	}


}
