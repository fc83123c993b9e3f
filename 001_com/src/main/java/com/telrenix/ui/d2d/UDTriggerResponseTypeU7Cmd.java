/*
 * A trigger response that sends one U7 command to a node or group. It keeps a card set with one
 * command panel per node definition, built at construction and extended whenever a listener
 * reports a replaced definition. The U7Cmd itself lives in response.obj1: parseResponse and
 * appendXml convert it to and from XML, setWidgets selects its node and loads it into the current
 * panel, and readValues rebuilds it from that panel. Console dumps of the command XML run only
 * when the debug flag is set.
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

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UDTriggerResponseTypeU7Cmd extends UDTriggerResponseType {
	
	private static final  boolean debug = UDDebugLevel.debug_UDTriggerResponseTypeU7Cmd;
	
	private JPanel card;
	private U7CmdPanels cmdPanels = new U7CmdPanels(d2d.nodeComboBoxDimension, false);
	
	
	@Override
	public boolean parseResponse(XMLElement elem, UDTriggerResponse tr) {

		final U7Cmd cmd = new U7Cmd();
		// obj1 is set even when parsing fails; the return value alone reports success.
		final boolean result = cmd.setResponseValues(elem);		
		tr.obj1 = cmd;
		return result;
	}

	@Override
	public boolean updateReference(UDTriggerResponse tr, AbstractReferenceUpdater updater) {
		final U7Cmd v = getEntries(tr.obj1);
		if(v == null) return false; 
		// Reference remapping is delegated to the command, together with the d2d variable table.
		return v.updateReference(d2d.tvar, updater);
	}

	private void addNodeDef(final U7NodeDef nodeDef) {
		// A node definition whose panel cannot be built is logged and skipped, so the remaining
		// definitions still get panels.
		try {
			final U7CmdPanel cardPanel = new U7CmdPanel(nodeDef, d2d.nodeComboBoxDimension, false, true, true);
			cmdPanels.addCmdPanel(cardPanel);

		} catch (Exception e) {
			System.err.println("Ignored invalid node def (1) [" + nodeDef.getId() +"]");
		}		
	}

	UDTriggerResponseTypeU7Cmd(int index, String s) {
		super(index, s);
		for (final U7NodeDef nodeDef:new U7NodeDefIter()) {
			addNodeDef(nodeDef);
		}
		card = cmdPanels;
		// A replaced node definition gets a new panel through the same path as at construction.
		U7GuiManager.mgr.addNodeDefChangeListener(new U7GuiNodeDefChangeListener() {
			@Override
			public void nodeDefReplaced(U7NodeDef nodeDef) {
				addNodeDef(nodeDef);		
			}			
		});
	}

	/** {@inheritDoc} */
	@Override
	public JComponent getWidget() {
		return card;
	}
	
	/** {@inheritDoc} */
	@Override
	public void populateWidgets() {
		cmdPanels.populateNodeComboBoxForAction();
	}
	
	private U7Cmd getEntries(Object o) {
		if(o instanceof U7Cmd) return (U7Cmd) o;
		return null;
	}
	

	/**
	 * Resolves the command's node id against the first device's nodes, then falls back to the
	 * groups table. It returns null for a missing command or id.
	 */
	private UDNode getNode(UDTriggerResponse tr) {
		if(tr.obj1 == null || !(tr.obj1  instanceof U7Cmd)) return null;
		String nodeId = ((U7Cmd)tr.obj1).getNodeId();
		if(nodeId == null) return null;
		UDNode n = UDControlPoint.firstDevice.getNode(nodeId);
		if(n == null) {
			n = (UDNode) UDControlPoint.groups.get(nodeId);
		}
		return n;
	}

	/** {@inheritDoc} */
	@Override
	public void setWidgets(UDTriggerResponse response) {
		cmdPanels.setNodeComboBoxSelection(getNode(response));
		// The command is loaded only when selecting the node produced a current panel.
		if(cmdPanels.getCurCmdPanel() != null) {
			cmdPanels.getCurCmdPanel().setCmd(getEntries(response.obj1 ));
		}
		dumpValues("setWidgets",getEntries(response.obj1 ));
	}

	/** {@inheritDoc} */
	@Override
	public void readValues(UDTriggerResponse response) {
		U7CmdPanel card = cmdPanels.getCurCmdPanel();
		// With no current panel, obj1 is left as it was.
		if(card != null) { 
			UDNode node = cmdPanels.getNodeComboBoxSelection();
			U7Cmd cmd = card.getCmd(getEntries(response.obj1));
			// The node id comes from the node combo box, not from the panel, and is set before
			// finishChanges.
			cmd.setNodeId(node == null ? null : node.address);
			cmd.finishChanges();
			response.obj1 = cmd;		
		}
		if(debug) {
			dumpValues("readValues", getEntries(response.obj1));			
		}
	}	
	
	private void dumpValues(String caller, U7Cmd cmd) {
		if(cmd == null) {
			if(debug) System.out.printf("U7Cmd: %s : values == null", caller);
			return;
		}
		
		StringBuilder xml = new StringBuilder();
		cmd.appendXml(xml);
		if(debug) System.out.printf("U7Cmd: %s : %s\n", caller, xml.toString());
	}

	/** {@inheritDoc} */
	@Override
	public StringBuffer appendXml(StringBuffer buffer, UDTriggerResponse tr) {
		/* Append the command */
		U7Cmd cmd = getEntries(tr.obj1);
		if(debug) dumpValues("appendXml", cmd);
		if (cmd != null) {
			StringBuilder xml = new StringBuilder();
			cmd.appendXml(xml);
			buffer.append(xml.toString());
		}

		return buffer; 
	}
	
	/** {@inheritDoc} */
	@Override
	public String toString(UDTriggerResponse response) {
		UDNode node = getNode(response);
		U7Cmd cmd = getEntries(response.obj1 );
		if(debug) dumpValues("toString", cmd);
		
		StringBuilder s = new StringBuilder();
		
		// Produces "Set '<node path>' " followed by the command's localized text, or "<Not
		// Specified>" in place of the path when no node resolves. The result is XML-escaped.
		String nPath = node == null ? "<Not Specified>" : ViewUtil.getNodePath(node);
		s.append("Set '").append(nPath).append("' ");
		U7NodeDef nodeDef = U7Global.inst().getNodeDef(node);		
		if (cmd != null) cmd.appendNlsString(s, nodeDef);		
		return UDUtil.encodeXmlText(s.toString(), false);
	}	

	
}
