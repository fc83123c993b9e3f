/*
 * Provides the "Variable" condition type, which keeps its data in each condition's varValues. It
 * leaves display text, XML, editing and reference updates to one UDTriggerWidgetNumVar owned by
 * the type. That widget is shared by every condition using this type object, so
 * setWidgetFromValues must load a condition before it is edited, and setValuesFromWidget then
 * writes the widget back.
 */
package com.telrenix.ui.d2d;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class UDTriggerConditionCustomTypeVar extends UDTriggerConditionCustomType
{
	private UDTriggerWidgetNumVar varWidget;

	public UDTriggerConditionCustomTypeVar()
	{
		super();
		setSupportsSearchReplace(true);
		varWidget = new UDTriggerWidgetNumVar(false);
		setName("Variable");
	}
	
	public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition c)
	{
		// A condition with no values yet adds nothing to the XML.
		if (c.varValues != null)
		{
			varWidget.appendXml(sb, c.varValues);
		}
		return sb;
	}

	public String toSourceString(UDTriggerCondition c)
	{
		return varWidget.toSourceString(c != null ? c.varValues : null); 
	}
	
	public String getRootName(Object node)
	{
		return "Variable";
	}

	public void setWidgetFromValues(UDTriggerCondition c)
	{
		varWidget.setWidgetFromValues(c.varValues);
	}

	public void setValuesFromWidget(UDTriggerCondition c)
	{
		// A condition without values gets a new Values object, so saving always leaves varValues
		// set.
		UDTriggerWidgetNumVar.Values values = (c.varValues != null) ? c.varValues : new UDTriggerWidgetNumVar.Values();
		varWidget.setValuesFromWidget(values);
		c.varValues = values;
	}

	public void populateComboBoxes()
	{
	}

	public JComponent getWidget()
	{
		return varWidget;
	}
	
	public boolean updateReference(UDTriggerCondition c, AbstractReferenceUpdater replaceRefUpdater)
	{
		return varWidget.updateVarReferences(c.varValues, replaceRefUpdater);
	}
	
	public void populateSearchReplaceComboBoxes(JComboBox searchCombo, JComboBox replaceCombo)
	{
		d2d.tvar.populateComboBoxes(searchCombo, replaceCombo);
	}

}
