/*
 * Supplies the program editor with a condition type whose roots are the entries of the poll map,
 * compared only with "is" or "is not" against the NCA entries whose command equals the key
 * getNCACat builds from the module and its category. Filling the lists refills the roots and the
 * operators, and the values only when a value list is given; changing the root refills just the
 * values. Each refill passes the previous selection back to setSelected. When the condition has no
 * control type, the written XML takes the category of the module from the map.
 */
package com.telrenix.ui.d2d;

import com.telrenix.ui.modules.UDModulesMapEntry;

import java.util.Map;
import java.util.TreeSet;

import javax.swing.JComboBox;

/**
 * Condition type for the modules the device polls (internet modules): the root is a module, by its
 * entry id; the values it can be compared with are the NCA entries of its category (see getNCACat).
 * Written as <inet><id>module</id><op>op</op><control>category</control><action>value</action></inet>.
 */
public class UDTriggerConditionTypeModule extends UDTriggerConditionType
{
	private final Map<Integer, UDModulesMapEntry> inetPollMap;

	/**
	 * @return the NCA command under which the values of a module's control (category) are kept
	 */
	public static String getNCACat(Integer node, Integer ctlType)
	{
		// String concatenation turns a null into the text "null". For example, node 5 with
		// category 2 gives "INET.5.2", and an unknown module gives "INET.5.null".
		return "INET." + node + "." + ctlType;
	}

	public UDTriggerConditionTypeModule(Map<Integer, UDModulesMapEntry> inetPollMap)
	{
		super(false);
		this.inetPollMap = inetPollMap;
		setName("Module");
	}

	@Override
	public String getRootName(Object id)
	{
		// An id that is not in the map shows as its own text, so a condition can still be shown
		// when its module has left the map.
		UDModulesMapEntry e = inetPollMap.get(id);
		return e == null ? String.valueOf(id) : e.toString();
	}

	@Override
	public Object getRootValue(Object entry)
	{
		// Combo items are map entries and are reduced to their entry id. Anything else, including
		// null when nothing is selected, passes through unchanged.
		return entry instanceof UDModulesMapEntry ? (Object) ((UDModulesMapEntry) entry).getEntryId() : entry;
	}

	@Override
	public void selectRoot(JComboBox rootCombo, Object id)
	{
		setSelected(rootCombo, inetPollMap.get(id));
	}

	private Integer getCategory(Object id)
	{
		UDModulesMapEntry e = id == null ? null : inetPollMap.get(id); // none selected while the list is refilled
		return e == null ? null : e.getCategoryId();
	}

	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition c)
	{
		// The condition's own control type wins. Only when it is null is the category looked up
		// from the module, and an unknown module leaves the control element empty.
		Object ctl = c.ctlType != null ? c.ctlType : getCategory(c.node);
		sb.append("<inet><id>").append(c.node).append("</id>");
		sb.append("<op>").append(c.op == null ? "" : c.op.getCmd()).append("</op>");
		sb.append("<control>").append(ctl == null ? "" : ctl).append("</control>");
		sb.append("<action>").append(c.ctlValue == null ? "" : c.ctlValue.getValue()).append("</action>");
		if (c.subcat != null)
			sb.append("<channel>").append(c.subcat).append("</channel>");
		return sb.append("</inet>");
	}

	@Override
	public void populateComboBoxes(JComboBox rootCombo, JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox opCombo, JComboBox valueCombo)
	{
		Object sel = getSelected(rootCombo);
		rootCombo.removeAllItems();
		// The TreeSet puts the entries in their natural order and drops any that compare equal, so
		// the list order does not follow the map's order.
		for (UDModulesMapEntry e : new TreeSet<UDModulesMapEntry>(inetPollMap.values()))
			rootCombo.addItem(e);
		setSelected(rootCombo, sel);
		if (opCombo != null)
		{
			sel = getSelected(opCombo);
			opCombo.removeAllItems();
			opCombo.addItem(NCA.is);
			opCombo.addItem(NCA.isNot);
			setSelected(opCombo, sel);
		}
		// onRootSelectionChange uses valueCombo without a null check, so it is only called when
		// one is given.
		if (valueCombo != null)
			onRootSelectionChange(rootCombo, subcatCombo, controlCombo, opCombo, valueCombo);
	}

	@Override
	public void onRootSelectionChange(JComboBox rootCombo, JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox opCombo, JComboBox valueCombo)
	{
		Object id = getRootValue(getSelected(rootCombo));
		// With no root selected, both the id and the category are null, and the key becomes
		// "INET.null.null".
		String cat = getNCACat((Integer) id, getCategory(id));
		Object sel = getSelected(valueCombo);
		valueCombo.removeAllItems();
		// Scans every NCA entry in sorted order and keeps only those whose command equals the
		// module's key.
		for (NCAEntry e : new TreeSet<NCAEntry>(NCAEntry.cmdValueToNCA.values()))
		{
			if (cat.equals(e.getCmd()))
				valueCombo.addItem(e);
		}
		setSelected(valueCombo, sel);
	}

	@Override
	public void onControlSelectionChange(JComboBox rootCombo, JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox opCombo, JComboBox valueCombo)
	{
	}
}
