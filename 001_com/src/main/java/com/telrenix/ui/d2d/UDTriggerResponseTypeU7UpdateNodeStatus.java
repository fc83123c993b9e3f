/*
 * Sets a node's status by way of a U7 command used as a trigger response. parseResponse turns XML
 * into a U7Cmd kept in the response's obj1. setWidgets loads that command into the shared command
 * panels, and readValues writes the edited command back into obj1. appendXml and toString render
 * obj1. The constructor builds one command panel per node definition and registers a listener that
 * adds a panel for each replaced definition.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.u7.U7NodeDefIter;
import com.telrenix.ui.u7.U7CmdPanel;
import com.telrenix.ui.u7.U7CmdPanels;
import com.telrenix.ui.u7.U7GuiManager;
import com.telrenix.ui.u7.U7GuiNodeDefChangeListener;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UDTriggerResponseTypeU7UpdateNodeStatus extends UDTriggerResponseType {
	private static final boolean debug = UDDebugLevel.debug_UDTriggerResponseTypeU7UpdateNodeStatus;
	private JPanel card;
	/**
	 * One panel set shared by every response edited through this type, so setWidgets must run
	 * before readValues for the panels to reflect a given response.
	 */
	private U7CmdPanels cmdPanels = new U7CmdPanels(d2d.nodeComboBoxDimension, false);
	
	
	public boolean parseResponse(XMLElement xml, UDTriggerResponse r) {
		U7Cmd cmds = new U7Cmd();
		// obj1 is set even when parsing fails, and the caller decides from the returned flag.
		boolean okay = cmds.setResponseValues(xml);
		r.obj1 = cmds;
		return okay;
	}
	
	public boolean updateReference(UDTriggerResponse response, AbstractReferenceUpdater updater) {
		// Returns false when obj1 is null or not a U7Cmd.
		U7Cmd cmds = getEntries(response.obj1);
		if (cmds == null)
			return false;
		return cmds.updateReference(d2d.tvar, updater);
	}
	
	private void addNodeDef(U7NodeDef node) {
		// A node definition whose panel constructor throws is skipped, so the remaining
		// definitions still get panels.
		try {
			U7CmdPanel cp = new U7CmdPanel(node, d2d.nodeComboBoxDimension, false, true, true);
			cmdPanels.addCmdPanel(cp);
		} catch (Exception e) {
			System.err.println("Ignored invalid node def (2) ["+node.getId()+"]");
		}
	}

	UDTriggerResponseTypeU7UpdateNodeStatus(int index, String desc) {

		super(index, desc);
		for (U7NodeDef nodeDef : new U7NodeDefIter()) {
			addNodeDef(nodeDef);
		}
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.PAGE_START;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		mainPanel.add(cmdPanels, c);
		// The second column takes all extra width (weightx 1.0), keeping cmdPanels at its
		// preferred width on the left.
		c.gridx = 1;
		c.weightx = 1.0;
		mainPanel.add(new JPanel(), c);
		
		c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
		// The filler row absorbs extra height, pinning the content to the top.
		c.weighty = 1.0;
		mainPanel.add(new JPanel(), c);
				
		this.card = mainPanel;
		
		// Keeps the panel set in step with node definitions replaced after construction.
		U7GuiManager.mgr.addNodeDefChangeListener(new U7GuiNodeDefChangeListener() {
			@Override
			public void nodeDefReplaced(U7NodeDef nd) {
				addNodeDef(nd);

			}
		});
	}

	public JComponent getWidget() {
		return card;
	}
	
	public void populateWidgets() {
		cmdPanels.populateNodeComboBoxForAction();
	}

	private U7Cmd getEntries(Object obj) {
		if (obj instanceof U7Cmd) {
			return (U7Cmd)obj;
		}
		return null;
	}
	
	private UDNode getNode(UDTriggerResponse r) {
		if (r.obj1 == null || !(r.obj1 instanceof U7Cmd))
			return null;	
		String nid = ((U7Cmd)r.obj1).getNodeId();
		if (nid == null)
			return null;

		// Looks the address up among device nodes first, then among groups, and returns null if
		// neither has it.
		UDNode node = UDControlPoint.firstDevice.getNode(nid);
		if (node == null)
			node = UDControlPoint.groups.get(nid);
		return node;
	}
	

	public void setWidgets(UDTriggerResponse r) {
		cmdPanels.setNodeComboBoxSelection(getNode(r));
		// The command is only loaded when the combo selection produced a current panel.
		if (cmdPanels.getCurCmdPanel() != null)
			cmdPanels.getCurCmdPanel().setCmd(getEntries(r.obj1));
		if (debug)
			dumpValues("setWidgets", getEntries(r.obj1));
	}

	public void readValues(UDTriggerResponse r) {
		U7CmdPanel cmdPanel = cmdPanels.getCurCmdPanel();
		// With no current panel, obj1 is left as it was.
		if (cmdPanel != null) {
	 		UDNode node = cmdPanels.getNodeComboBoxSelection();
	 		U7Cmd cmds = cmdPanel.getCmd( getEntries(r.obj1));
	 		// The node id comes from the combo selection rather than the old command, and is null
	 		// when nothing is selected.
	 		cmds.setNodeId(node == null ? null : node.address);
	 		cmds.finishChanges();
	 		r.obj1 = cmds;
		}
		if (debug)
			dumpValues("readValues", getEntries(r.obj1));
	}
	
	private void dumpValues(String from, U7Cmd cmds) {
		if (cmds == null) {
			if (debug)
				System.out.printf("U2Cmd: %s : values == null", from);
			return;
		}
		StringBuilder sb = new StringBuilder();
		cmds.appendXml(sb);
		if (debug)
			System.out.printf("U2Cmd: %s : %s\n", from, sb.toString());
	}
	
	public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse r) {
		U7Cmd cmds = getEntries(r.obj1);
		if (debug)
			dumpValues("appendXml", cmds);
		if (cmds != null) {
			StringBuilder c = new StringBuilder();
			cmds.appendXml(c);
			sb.append(c.toString());
		}
		return sb;
	}
	
	public String toString(UDTriggerResponse r) {			
		UDNode node = getNode(r);
		U7Cmd cmds = getEntries(r.obj1);
		if (debug)
			dumpValues("toString", cmds);
		
		StringBuilder sb = new StringBuilder();
		// For example, with no node the text starts "Set '<Not Specified>' " and then gets the
		// command's localized text.
		String nodePath = node == null ? "<Not Specified>" : ViewUtil.getNodePath(node);
		sb.append("Set '").append(nodePath).append("' ");
		U7NodeDef nodeDef = U7Global.inst().getNodeDef(node);
		if (cmds != null)
			cmds.appendNlsString(sb, nodeDef);
		// The result is encoded as XML text.
		return UDUtil.encodeXmlText(sb.toString(), false);
	}
}
