package com.telrenix.ui.d2d;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * An extension of UDTriggerConditionType allowing customized or
 * advanced conditions.
 *
 */
public abstract class UDTriggerConditionCustomType extends UDTriggerConditionType
{

	/**
	 * Subclasses move values between the condition and the custom widget returned by getWidget.
	 */
	public abstract void setWidgetFromValues(UDTriggerCondition c);

	public abstract void setValuesFromWidget(UDTriggerCondition c);

	public abstract String toSourceString(UDTriggerCondition c);

	public abstract JComponent getWidget();
	
	/**
	 * Updates the conditions replaceable references.
	 * @param c the condition to update
	 * @param replaceRefUpdater the object capable of replacing references.
	 * @return <code>true</code> if the reference was updated; 
	 * otherwise <code>false</code>.
	 */
	public abstract boolean updateReference(UDTriggerCondition c,
			AbstractReferenceUpdater replaceRefUpdater);

	public abstract void populateSearchReplaceComboBoxes(JComboBox searchCombo, JComboBox replaceCombo);
	

	/**
	 * The five-combo overload ignores its arguments and calls this, since custom types draw their
	 * own widget.
	 */
	public abstract void populateComboBoxes();
	
	public void populateComboBoxes(JComboBox rootCombo,
			JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox valueCombo, JComboBox extraCombo)
	{
		populateComboBoxes();
	}
	
	/**
	 * No-op by default; custom types do not use the shared combo rows.
	 */
	public void onRootSelectionChange(JComboBox rootCombo,
			JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox valueCombo, JComboBox extraCombo)
	{
		
	}
	
	public void onControlSelectionChange(JComboBox rootCombo,
			JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox valueCombo, JComboBox extraCombo)
	{
		
	}
}
