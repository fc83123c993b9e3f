package com.telrenix.ui.d2d;

import javax.swing.JComboBox;

/**
 * Used to handle a class of conditions for a trigger.  This allows
 * a trigger condition to be represented more than one way.  For
 * example, a condition can be either an existing treenode, X10, or
 * variables all using the same GUI row. 
 * 
 *
 */
public abstract class UDTriggerConditionType
{
	private String conditionTypeName;
	private boolean  supportsSearchReplace = false;
	private boolean useControlComboBox = false;
	private boolean useSubcatComboBox = false;
	
	public UDTriggerConditionType()
	{
		this(false);
	}
	
	public UDTriggerConditionType(boolean useSearchReplace)
	{
		supportsSearchReplace = useSearchReplace;
	}
	
	public void setUseSubcatComboBox(boolean b)
	{
		useSubcatComboBox = b;
	}
	
	public void setUseControlComboBox(boolean b)
	{
		useControlComboBox = b;
	}
	
	public void setSupportsSearchReplace(boolean b)
	{
		supportsSearchReplace = b;
	}

	public boolean getSupportsSearchReplace()
	{
		return supportsSearchReplace;
	}

	public boolean getUseSubcatComboBox()
	{
		return useSubcatComboBox;
	}

	public boolean getUseControlComboBox()
	{
		return useControlComboBox;
	}

	/**
	 * Retrieves the selected object from the specified combo box.
	 * @param combo the combo box
	 * @return the selected object, or <code>null</code> if the combo box is empty.
	 */
	public Object getSelected(JComboBox combo)
	{
		// An empty combo yields null even if a stale selection remains.
		if(combo.getItemCount() <= 0)
		{
			return null;
		}
		return combo.getSelectedItem();
	}
	
	/**
	 * Does nothing on an empty combo. If the value is null or not found, and nothing is selected,
	 * the first item is chosen, so a populated combo always ends with a selection.
	 */
	public void setSelected(JComboBox combo, Object selected)
	{
		if(combo.getItemCount() <= 0)
		{
			return ;
		}
		
		if (selected != null)
		{
			combo.setSelectedItem(selected);
		}
		
		if (combo.getSelectedIndex() < 0)
		{
			combo.setSelectedIndex(0);
		}
	}

	/*
	 * Populates the supplied combo boxes if necessary.
	 * 
	 */
	public abstract void populateComboBoxes(JComboBox rootCombo,
			JComboBox subcatCombo, JComboBox controlCombo, JComboBox valueCombo, JComboBox extraCombo);


	/**
	 * Called when the user selects a new root combo box object.
	 * 
	 * @param rootCombo the root combo box
	 * @param subcatCombo the subcategory combo box
	 * @param controlCombo the control combo box
	 * @param valueCombo the value combo box
	 * @param extraCombo another combo box
	 */
	public abstract void onRootSelectionChange(JComboBox rootCombo,
			JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox valueCombo, JComboBox extraCombo);

	/**
	 * Called when the user selects a new control combo box object.
	 * 
	 * @param rootCombo the root combo box
	 * @param subcatCombo the subcategory combo box
	 * @param controlCombo the control combo box
	 * @param valueCombo the value combo box
	 * @param extraCombo another combo box
	 */
	
	public abstract void onControlSelectionChange(JComboBox rootCombo,
			JComboBox subcatCombo, JComboBox controlCombo,
			JComboBox valueCombo, JComboBox extraCombo);
	
	/**
	 * Sets a new root object
	 * 
	 * @param rootCombo the root combo box.
	 * @param rootValue the value to set the root to.
	 */
	public void selectRoot(JComboBox rootCombo, Object rootValue)
	{
		setSelected(rootCombo, rootValue);
	}
	
	public Object getRootValue(Object root)
	{
		return root;
	}
	

	/**
	 * Sets a new subcategory object.
	 * 
	 * @param rootObject the root object
	 * @param subcatCombo the subcategory combo box.
	 * @param subcatValue the value to set the subcategory to.
	 */
	public void selectSubcat(Object rootObject, JComboBox subcatCombo, Object subcatValue)
	{
		setSelected(subcatCombo, subcatValue);
	}


	/**
	 * Sets a new control object.
	 * 
	 * @param rootObject the root object
	 * @param controlCombo the control combo box.
	 * @param controlValue the value to set the control to.
	 */
	public void selectControl(Object rootObject, JComboBox controlCombo, Object controlValue)
	{
		setSelected(controlCombo, controlValue);
	}


	public Object getSubcatValue(Object subcatObject)
	{
		return subcatObject;
	}

	public Object getControlValue(Object controlObject)
	{
		return controlObject;
	}

	/**
	 * Gets the name to use for the specified subcategory combo object.
	 * 
	 * @param subcatObject
	 * @return the name to use for the specified subcategory combo object.
	 */
	public String getSubcatName(Object subcatObject)
	{
		// A null subcategory renders as the text "null" instead of throwing.
		return subcatObject != null ? subcatObject.toString() : "null";
	}

	/**
	 * Gets the name to use for the specified control combo object.
	 * 
	 * @param rootObject the root object.
	 * @param controlObject the control object.
	 * @return the name to use for the specified control combo object.
	 */
	public String getControlName(Object rootObject, Object controlObject)
	{
		return controlObject != null ? controlObject.toString() : "null";
	}
	
	/**
	 * Never returns null; an unset name shows as an empty string.
	 */
	public String toString()
	{
		return conditionTypeName == null ? "" : conditionTypeName;
	}
	
	public void setName(String name)
	{
		// A null name is stored as an empty string, but getName can still return null before
		// setName is first called.
		conditionTypeName = name == null ? "" : name;
	}
	
	public String getName()
	{
		return conditionTypeName;
	}

	public abstract String getRootName(Object rootObject);
	
	public abstract StringBuffer appendXml(StringBuffer sb, UDTriggerCondition c);
	
	/**
	 * Identity by default. Subclasses can map a root object to whatever the reference updater
	 * replaces, and convertFromReplaceableNode must reverse that mapping.
	 */
	public Object convertToReplaceableNode(Object rootObject)
	{
		return rootObject;
	}
	
	public Object convertFromReplaceableNode(Object replaceable)
	{
		return replaceable;
	}
	
}
