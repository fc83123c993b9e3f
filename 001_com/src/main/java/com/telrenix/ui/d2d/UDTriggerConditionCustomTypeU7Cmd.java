/*
 * Lets a trigger condition test a node through a U7Cmd kept in the condition's customValues; U7Cmd
 * itself parses and writes the XML. The editor is a U7ConditionPanel whose inner panel is either a
 * U7CmdPanel or a U7ConditionParametersPanel. setWidgetFromValues and setValuesFromWidget each
 * handle both kinds, moving the command between condition and panel. The command's node id is
 * resolved first among the first device's nodes and then among groups. That node is used both for
 * display and to fetch the U7NodeDef that turns the command into readable text.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.u7.U7CmdPanel;
import com.telrenix.ui.u7.U7ConditionPanel;
import com.telrenix.ui.u7.U7ConditionParametersPanel;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UDTriggerConditionCustomTypeU7Cmd extends UDTriggerConditionCustomType {

    private JPanel card;
    private U7ConditionPanel conditionPanel;
    /**
     * Decides at save time whether setValuesFromWidget marks the command as a control or a status
     * condition.
     */
    private boolean isControlCondition;

    public UDTriggerConditionCustomTypeU7Cmd(int type, String name)
    {
	setName(name);
	// condition type 3 is a control condition, anything else a status condition
	isControlCondition = (type == 3);
	conditionPanel = new U7ConditionPanel(d2d.nodeComboBoxDimension, type);

	JPanel cmdPanel = new JPanel(new GridBagLayout());
	GridBagConstraints gc = new GridBagConstraints();

	// The condition panel sits in column 0 with no horizontal weight. The filler in column 1 takes
	// all spare width, and the filler in row 1 spanning both columns takes all spare height.
	// Together they pin the condition panel to the top-left at its preferred size.
	gc.fill = GridBagConstraints.HORIZONTAL;
	gc.weightx = 0.0;
	gc.anchor = GridBagConstraints.PAGE_START;
	gc.insets = new Insets(0, 0, 0, 0);
	gc.gridx = 0;
	cmdPanel.add(conditionPanel, gc);

	gc.gridx = 1;
	gc.weightx = 1.0;
	cmdPanel.add(new JPanel(), gc);

	gc.gridx = 0;
	gc.gridy = 1;
	gc.gridwidth = 2;
	gc.weighty = 1.0;
	cmdPanel.add(new JPanel(), gc);

	card = cmdPanel;
    }

    private U7Cmd getCmd(UDTriggerCondition v)
    {
	// Anything other than a U7Cmd, null included, yields null, and the callers below test for that
	// before using the command.
	return (v.customValues instanceof U7Cmd) ? (U7Cmd) v.customValues : null;
    }
    
    private UDNode getNode(UDTriggerCondition v)
    {
	if (v.customValues == null) return null;
	String address = ((U7Cmd)v.customValues).getNodeId();
	if (address == null) return null;
	// A node id that matches no device node is tried as a group id; if neither matches, the result
	// is null.
	UDNode node = UDControlPoint.firstDevice.getNode(address);
	if (node == null) node = UDControlPoint.groups.get(address);
	return node;
    }

    
    @Override
    public boolean parseCondition(XMLElement xml, UDTriggerCondition v) 
    {
	U7Cmd cmd = new U7Cmd();
	// The new command is stored even when setConditionValues reports failure, and that result is
	// passed back to the caller.
	boolean retVal = cmd.setConditionValues(xml);
	v.customValues = cmd;
	return retVal;
    }

    @Override
    public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition v) 
    {
        U7Cmd cmd = getCmd(v);
	// Without a command nothing is appended, so the condition contributes no XML.
	if (cmd == null) return sb;
	StringBuilder xml = new StringBuilder();
	cmd.appendXml(xml);
	sb.append(xml.toString());
	return sb;
    }

    @Override
    public String toSourceString(UDTriggerCondition v) 
    {
        UDNode node = getNode(v);

        U7Cmd cmd = getCmd(v);
        StringBuilder rawStr = new StringBuilder();

        // Renders as the quoted node path, or '<Not Specified>' when the id resolves to no node.
        String sourceNode = (node == null) ? "<Not Specified>" : ViewUtil.getNodePath(node);
        rawStr.append("'").append(sourceNode).append("' ");

	U7NodeDef def = U7Global.inst().getNodeDef(node);
        // With no node definition the command text cannot be built, so the source shows " -
        // Unsupported Ruleset" instead.
        if (def == null)
        {
            rawStr.append(" - Unsupported Ruleset");
        }
        else
        {
            cmd.appendNlsString(rawStr, def);
        }
        return UDUtil.encodeXmlText(rawStr.toString(), false);
    }

    @Override
    public String getRootName(Object o) { 
    	// Every condition of this type shares one root label, whatever object is passed.
    	return "@Node Status";
    }
    
    @Override
    public void setWidgetFromValues(UDTriggerCondition v) 
    {
        U7Cmd cmd = getCmd(v);

        // With no command the panel keeps whatever it last showed.
        if (cmd == null)
        {
            return;
        }

        conditionPanel.setNodeComboBoxSelection(getNode(v));

        Object widget = conditionPanel.getWidgetPanel();
        if (widget instanceof U7CmdPanel)
        {
            ( (U7CmdPanel) widget).setCmd(cmd);
        }
        else if (widget instanceof U7ConditionParametersPanel)
        {
            ( (U7ConditionParametersPanel) widget).setCmd(cmd);
        }
    }

    @Override
    public void setValuesFromWidget(UDTriggerCondition v) 
    {
        U7Cmd cmd = null;
        Object panel = conditionPanel.getWidgetPanel();
        UDNode node = conditionPanel.getNodeComboBoxSelection();

        // Each panel builds its command starting from the one already stored. Only the U7CmdPanel
        // path also copies the compare operator chosen in the condition panel. Any other panel
        // leaves the condition untouched.
        if (panel instanceof U7CmdPanel)
        {
            cmd = ( (U7CmdPanel) panel).getCmd(getCmd(v) );
            v.customValues = cmd;
            getCmd(v).setCompareOp(conditionPanel.getCmdCompareOp());
        }
        else if (panel instanceof U7ConditionParametersPanel)
        {
            cmd = ( (U7ConditionParametersPanel) panel).getCmd(getCmd(v));
            v.customValues = cmd;
        }
        else
        {
            return;
        }
        cmd = getCmd(v);

        // Applied to whichever command was just stored; no selected node clears the node id. The
        // command's own finishChanges runs before the control or status flag is set.
        cmd.setNodeId( (node == null) ? null : node.address);
        cmd.finishChanges();

        if (isControlCondition) cmd.setIsControlCondition();
        else cmd.setIsStatusCondition();
    }

    @Override
    public void populateComboBoxes() 
    {
	conditionPanel.populateNodeComboBox();
    }

    @Override
	public JComponent getWidget() { return card; }
    
    @Override
	public boolean updateReference(UDTriggerCondition eventCondition,
			AbstractReferenceUpdater updater) {
	U7Cmd cmd = getCmd(eventCondition);
	if (cmd == null) return false;
	// Reference updates are delegated to the command along with d2d.tvar; without a command there
	// is nothing to update.
	return cmd.updateReference(d2d.tvar, updater);
    }
    
    @Override
    public void populateSearchReplaceComboBoxes(JComboBox searchComboBox, JComboBox replaceComboBox)
    {
    }
}
