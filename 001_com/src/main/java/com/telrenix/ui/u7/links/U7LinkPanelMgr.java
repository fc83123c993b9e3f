/*
 * Holds the controller, group and responder selection for a scene-link editor and turns it into
 * link data for the editor panels. refreshTreeNodeChanged resolves a tree selection into a group
 * node and a controller node, then calls refreshCtlNodeChanged. That method loads the scene links
 * over rest, rebuilds rspNodes and picks a responder. refreshRspNodeChanged reads
 * selectedNodeInTree, so it should run after a controller change; it derives the link type id,
 * node defs, link def and supported link types for the chosen responder. Node defs are handed to
 * linkEditors at construction and again whenever the global registry replaces one.
 */
package com.telrenix.ui.u7.links;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7DriverControl;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7LinkDef;
import com.telrenix.u7.U7LinkType;
import com.telrenix.u7.U7Links;
import com.telrenix.u7.U7LinksInGroup;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7NodeDefChangeListener;
import com.telrenix.u7.U7NodeDefIter;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.upnp.UDControlPoint;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

public class U7LinkPanelMgr {

	public static final NCAEntry LINK_TYPE_NATIVE = NCAEntry.create("Link", "native", null, "U7LPI");
	public static final NCAEntry LINK_TYPE_COMMAND = NCAEntry.create("Command", "cmd", null, "U7LPI");
	public static final NCAEntry LINK_TYPE_DEFAULT = NCAEntry.create("Default", "default", null, "U7LPI");
	public static final NCAEntry LINK_TYPE_IGNORE = NCAEntry.create("Ignore", "ignore", null, "U7LPI");
	/**
	 * Keys are exactly "native", "cmd", "default" and "ignore"; the TreeMap lookup is
	 * case-sensitive, unlike the isNative/isCommand/isDefault/isIgnore checks.
	 */
	private Map<String, NCAEntry>  linkTypeMap= new TreeMap<String, NCAEntry>();
	public U7LinksTableModel linkTable;
	public U7LinkEditorsUpdatePanel linkEditors;
	public U7GroupScenesView groupScenesView;
	public U7 u7Ctl;
	public U7Links curLinks;
	public U7NodeDef ctlNodeDef;
	public UDNode curGroupNodeInTree;
	public UDNode selectedNodeInTree;

	public U7 u7Rsp;
	public ArrayList<U7LinkType> rspLinkTypesSupported;
	public ArrayList<UDNode> rspNodes;
	public U7Cmd rspLinkCmd;
	public UDNode rspNode;
	public U7NodeDef rspNodeDef;
	public U7LinkDef rspLinkDef;
	public String rspLinkTypeId;
	boolean bIgnoreWidgetChanges;
	private Dimension nodeComboBoxDimension;

	/**
	 * Returns null when there is no responder command, the command has no link, or its type id is
	 * not one of the four keys.
	 */
	public NCAEntry getLinkTypeNCA() {
		if (rspLinkCmd != null && rspLinkCmd.getLink() != null)
			return linkTypeMap.get(rspLinkCmd.getLink().getLinkTypeId());
		return null;
	}

	public NCAEntry getLinkTypeNCA(String linkTypeId) {
		return linkTypeMap.get(linkTypeId);
	}

	public void setIgnoreWidgetChanges(boolean b) {
		bIgnoreWidgetChanges = b;
	}

	public boolean ignoreWidgetChanges() {
		return bIgnoreWidgetChanges;
	}

	/**
	 * Comparison ignores case, so "NATIVE" matches; a null id gives false, as in the three checks
	 * below.
	 */
	public boolean isNative(String linkTypeId ) {
		if (linkTypeId != null && linkTypeId.equalsIgnoreCase("native"))
			return true;
		return false;
	}

	public boolean isCommand(String linkTypeId ) {
		if (linkTypeId != null && linkTypeId.equalsIgnoreCase("cmd"))
			return true;
		return false;
	}

	public boolean isDefault(String linkTypeId ) {
		if (linkTypeId != null && linkTypeId.equalsIgnoreCase("default"))
			return true;
		return false;
	}

	public boolean isIgnore(String linkTypeId ) {
		if (linkTypeId != null && linkTypeId.equalsIgnoreCase("ignore"))
			return true;
		return false;
	}
	
	/**
	 * Reads nodeComboBoxDimension.width, so that field must be set first; a failure is logged and
	 * skipped so that one bad def does not stop the others from loading.
	 */
	private void addNodeDef(U7NodeDef ndef) {
		try {
			this.linkEditors.addLinkPanels(ndef, nodeComboBoxDimension.width);

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Ignored invalid node def (3) ["+ndef.getId()+"]");
		}
		
	}

	public U7LinkPanelMgr (Dimension nodeComboBoxDimension, U7GroupScenesView groupScenesView) {
		this(nodeComboBoxDimension, groupScenesView, false);
	}

	public U7LinkPanelMgr (Dimension nodeComboBoxDimension, U7GroupScenesView groupScenesView, boolean bRestrictCursorToPanel) {
		linkTypeMap.put("native", LINK_TYPE_NATIVE);
		linkTypeMap.put("cmd", LINK_TYPE_COMMAND);
		linkTypeMap.put("default", LINK_TYPE_DEFAULT);
		linkTypeMap.put("ignore", LINK_TYPE_IGNORE);
		rspNodes = new ArrayList<UDNode>();
		init(nodeComboBoxDimension, groupScenesView, bRestrictCursorToPanel);
	}

	private synchronized void init(Dimension nodeComboBoxDimension, U7GroupScenesView groupScenesView, boolean bRestrictCursorToPanel) {
		// These fields are set before the editors are built and defs are added, because addNodeDef
		// reads nodeComboBoxDimension.
		this.nodeComboBoxDimension = nodeComboBoxDimension;
		this.groupScenesView = groupScenesView;
		
		this.linkEditors = new U7LinkEditorsUpdatePanel(this, nodeComboBoxDimension, bRestrictCursorToPanel);

		for (U7NodeDef ndef : new U7NodeDefIter())
			addNodeDef(ndef);
		
		// The listener stays registered with the global singleton; a replaced def runs directly
		// when already on the event dispatch thread and is otherwise queued with invokeLater, so
		// panels are only touched on that thread.
		U7Global.inst().addNodeDefChangeListener(new U7NodeDefChangeListener() {

			@Override
			public void nodeDefReplaced(U7NodeDef oldNodeDef, final U7NodeDef newNodeDef) {
				if (SwingUtilities.isEventDispatchThread()) {
					addNodeDef(newNodeDef);
				} else {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							addNodeDef(newNodeDef);
						}
					});
				}
			}
		});
	}

	/**
	 * A null rspNode returns early and leaves all responder state as it was.
	 */
	public void refreshRspNodeChanged(UDNode rspNode, final U7Cmd rspLinkCmd) {
		if (rspNode == null) {
			return;
		}
		this.rspNode = rspNode;
		this.rspLinkCmd = rspLinkCmd;
		// Link type choice: a null command gives "default", a command with a link gives that
		// link's type id, an action command without a link gives "cmd", and anything else gives
		// "default".
		if (rspLinkCmd == null)
			this.rspLinkTypeId = "default";
		else if (this.rspLinkCmd.getLink() != null)
			this.rspLinkTypeId = this.rspLinkCmd.getLink().getLinkTypeId();
		else if (this.rspLinkCmd.isActionCommand())
			this.rspLinkTypeId = "cmd";
		else
			this.rspLinkTypeId = "default";

		this.rspNodeDef = U7Global.inst().getNodeDef(rspNode);
		// A group controller uses the shared group node def instead of a per-node def.
		this.ctlNodeDef = selectedNodeInTree instanceof UDGroup ? U7Global.inst().getGroupNodeDef() : U7Global.inst().getNodeDef(selectedNodeInTree);
		this.u7Rsp = rspNodeDef == null ? null: rspNodeDef.getU7();
		this.u7Ctl = ctlNodeDef == null ? null: ctlNodeDef.getU7();
		// A link def is looked up only for native links; a "native" id can only have come from
		// getLink(), so the link is non-null on that branch.
		if (this.u7Rsp == null || isNative(this.rspLinkTypeId) == false) {
			this.rspLinkDef = null;
		} else {
			this.rspLinkDef = u7Rsp.instance.getLinkDef(this.rspLinkCmd.getLink().getLinkDefId()); 
		}

		// Link types are offered when a group controller meets a responder with the default family
		// id, or when controller and responder share a family id.
		boolean bAddLinkTypes = false;
		if ((this.selectedNodeInTree instanceof UDGroup) && rspNode.isDefaultFamilyId())
			bAddLinkTypes = true;
		if (this.selectedNodeInTree != null && UDUtil.compare(rspNode.getFamilyId(), this.selectedNodeInTree.getFamilyId()) == 0) 
			bAddLinkTypes = true;

		// Without a family match or either node def, the supported list is cleared to null rather
		// than emptied.
		if (bAddLinkTypes == false || this.rspNodeDef == null || this.ctlNodeDef == null) {
			rspLinkTypesSupported = null;
			return;
		} 
		rspLinkTypesSupported = this.rspNodeDef.getRspLinkTypesSupported(this.ctlNodeDef);
		U7 u7 = U7Global.inst().getInstance(rspNode);
		for (U7LinkType u7LinkType : rspLinkTypesSupported) {
			U7LinkDef u7LinkDef = null;
	
			if (u7 != null && (u7LinkDef = u7.instance.getLinkDef(u7LinkType.getLinkDefId())) != null) {
				u7LinkDef.getProtocolId();
			}
		}		
	}

	public void refreshCtlNodeChanged(UDNode groupNode, UDNode ctlNode) {
		this.curGroupNodeInTree = groupNode;
		this.selectedNodeInTree = ctlNode;
		U7 u7Ctl = U7Global.inst().getInstance(this.selectedNodeInTree);
		this.curLinks = null;
		// Needs a U7 instance for the controller plus both group and controller nodes; otherwise
		// curLinks stays null and rspNodes ends up empty.
		if (u7Ctl != null && this.curGroupNodeInTree != null && this.selectedNodeInTree != null) {

			XMLElement rspCmdsXML = U7Global.inst().rest.getSceneLinks(this.curGroupNodeInTree.address, this.selectedNodeInTree.address);
			if (rspCmdsXML != null) {
				U7LinksInGroup allLinks = new U7LinksInGroup(u7Ctl, rspCmdsXML);
				if (allLinks != null) {
					this.curLinks = allLinks.getLinks(this.selectedNodeInTree.address);
				}
			}
		} 
		// The list is cleared and refilled while locked, so no one else synchronizing on it sees a
		// partly built list.
		synchronized (this.rspNodes) {
			UDNode firstRspNode = null;
			this.rspNodes.clear();
			if (this.curLinks != null) {
				int count = 0;
				for (U7Cmd rspCmd : this.curLinks.getRspLinks()) {
					UDNode node = UDControlPoint.firstDevice.getNode(rspCmd.getNodeId());
					// The controller itself and node ids that no longer resolve are not offered as
					// responders.
					if (node == this.selectedNodeInTree || node == null) 
						continue;
					// keep the previously selected responder if it is still linked
					if (node == this.rspNode || firstRspNode == null) {
						firstRspNode = node;
					}
					this.rspNodes.add(node);
					count++;
				}
			}
			// With responders A, B, C and a previous rspNode of B, firstRspNode goes A then B, and
			// C does not replace it, so B stays; with an unlisted previous node the result is A,
			// and with none listed it is null.
			this.rspNode = firstRspNode;
		}
	}

	public void refreshTreeNodeChanged(UDTreeNode udTreeNode, UDTreeNode parentUDTreeNode) {
		// The id is looked up among the tree node's device nodes first, then among the groups.
		UDNode ctlNode = udTreeNode.device.getNode(udTreeNode.id);
		if (ctlNode == null) {
			ctlNode = UDControlPoint.groups.get(udTreeNode.id);
		}
		UDNode groupNode = null;
		// A selected group is its own group; otherwise the parent tree node supplies it, and
		// without a parent the group stays null.
		if (ctlNode instanceof UDGroup) {
			groupNode = ctlNode;
		} else if (parentUDTreeNode != null){
			groupNode = UDControlPoint.groups.get(parentUDTreeNode.id);
		} 
		refreshCtlNodeChanged(groupNode, ctlNode);
	}
	/**
	 * Create a string representation of a link command
	 * 
	 * @param linkCmd
	 * @return
	 */
	public String formatLink(final U7Cmd linkCmd) {
		final StringBuilder buf = new StringBuilder();

		try {
			// Default and ignore links are shown only by their type id.
			if (linkCmd.getLink() != null && (linkCmd.getLink().isDefault() || linkCmd.getLink().isIgnore())) {
					buf.append(linkCmd.getLink().getLinkTypeId());
			} else {
				U7DriverControl ctl = null;
				UDNode rspNode = null;
				// Any failure here, such as an unknown node, no U7 instance or a missing link def,
				// leaves ctl null and falls through to command text.
				try {
					rspNode = UDControlPoint.firstDevice.getNode(linkCmd.getNodeId());
					U7 u7 = U7Global.inst().getInstance(rspNode);
					ctl = u7.instance.getLinkDef(linkCmd.getLink().getLinkDefId()).getDriverControl();
				} catch (Exception ex) {}
				
				// Command text is used when there is no link, when the link is not native, or when
				// the driver control asks for commands; otherwise native link text is built from
				// the link def id.
				if (linkCmd.getLink() == null || linkCmd.getLink().isNative() == false || (ctl != null && ctl.useCommandsForLinks() == true)) {
					linkCmd.appendNlsString(buf, U7Global.inst().getNodeDef(rspNode));
				} else {
					linkCmd.appendLinkNlsString(buf, U7Global.inst().getNodeDef(rspNode), linkCmd.getLink().getLinkDefId());
				}
			}
		} catch (Exception ignore) {
			// Partial output is dropped so that only the placeholder is shown.
			ignore.printStackTrace();
			buf.setLength(0);
			buf.append("- ??? -");
		}
		// An empty result becomes " - ", so the caller never gets an empty string.
		if (buf.length() == 0)
			buf.append(" - ");

		return buf.toString();
	}

}
