/*
 * Edits a status or option parameter by pairing a U7VariablePanel body with a type label on the
 * line. setWidgetFromValues loads the parameter's command into the panel and selects its node.
 * setValuesFromWidget reads the command back and stamps it with the selected node's address.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodes;
import com.telrenix.ui.d2d.UDTriggerVarProcessor.PType;
import com.telrenix.ui.u7.U7VariablePanel;

import javax.swing.JComponent;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class UDTriggerVarParamWidgetU7Status extends UDTriggerVarParamWidgetPanel.ParamWidget {

	U7VariablePanel varPanel;
	boolean isStatusPanel;
	JLabel paramTypeLabel;
	String nlsLineName;
	public UDTriggerVarParamWidgetU7Status(final boolean isStatus) {
		this(isStatus, false);
	}

	/**
	 * isStatus picks the label text ('Status' or 'Option') and the panel mode. includeAll empties
	 * the line name, so the outer panel shows a blank type card and an empty label.
	 */
	public UDTriggerVarParamWidgetU7Status(final boolean isStatus, final boolean includeAll) {
		this.isStatusPanel = isStatus;
		this.varPanel = new U7VariablePanel(d2d.nodeComboBoxDimension, true, isStatus);
		this.nlsLineName = (includeAll) ? "" : ((isStatus)?"Status":"Option");
		this.paramTypeLabel = new JLabel(nlsLineName);
		paramTypeLabel.setOpaque(false);
	}

	@Override
	public void populateComponents() {
		varPanel.populateNodeComboBox();
	}
	@Override
	public String getLineName() {
		return this.nlsLineName;
	}

	@Override
	public JComponent getLinePanel() {
		return this.paramTypeLabel;
	}

	@Override
	public JComponent getBodyPanel() {
		return this.varPanel;
	}

	/**
	 * A null info becomes a new parameter built with the same status flag.
	 */
	private UDTriggerVarParamU7Status getInfo(PType info) {
		if(info==null)
			info = new UDTriggerVarParamU7Status(isStatusPanel);
		return (UDTriggerVarParamU7Status)info;
	}
	@Override
	public PType setWidgetFromValues(PType info) {
		UDTriggerVarParamU7Status valInfo = getInfo(info);

		varPanel.getWidgetPanel().setCmd(valInfo.cmd);
		// The node selection is left as it is when the command has no node id or the id resolves
		// to no node.
		if(valInfo.cmd.getNodeId()!=null) {
			UDNode node = UDNodes.getNode(valInfo.cmd.getNodeId());
			if(node!=null)
				varPanel.setNodeComboBoxSelection(node);
		}
		return valInfo;
	}
	@Override
	public PType setValuesFromWidget(PType info) {
		UDTriggerVarParamU7Status valInfo = getInfo(info);
		valInfo.cmd = varPanel.getWidgetPanel().getCmd(valInfo.cmd);
		UDNode node = varPanel.getNodeComboBoxSelection();
		// Without a selected node, the command keeps its previous node id and finishChanges is not
		// called.
		if(node!=null) {
			valInfo.cmd.setNodeId(node.address);
			valInfo.cmd.finishChanges();
		}
		return valInfo;
	}

}
