/*
 * Base for condition types that supply their own editing widget, source text, XML and reference
 * updates; UDTriggerCondition hands these jobs over whenever its type is an instance of this
 * class.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class UDTriggerConditionCustomType extends UDTriggerConditionType {

    /**
     * By default it declines to parse and returns false; subclasses that read their own XML
     * override it.
     */
    public boolean parseCondition(XMLElement xml, UDTriggerCondition cond) {
    	return false;
    }

    abstract public void setWidgetFromValues(UDTriggerCondition c);
	abstract public void setValuesFromWidget(UDTriggerCondition c);
	abstract public String toSourceString(UDTriggerCondition c);
	abstract public JComponent getWidget();
	abstract public boolean updateReference(UDTriggerCondition c, AbstractReferenceUpdater updater);
	
	public void onRootSelectionChange(JComboBox ruleCb, JComboBox triggerCb,
			JComboBox subcatCb, JComboBox ntype, JComboBox ptype) {		
	}	
	
	public void onControlSelectionChange(JComboBox ruleCb, JComboBox triggerCb, JComboBox ctlType,JComboBox subcatCb, JComboBox ntype) {
	}

    /**
     * The combo boxes are ignored by default and the call goes on to the no-argument
     * populateComboBoxes.
     */
    public void populateComboBoxes(JComboBox ruleCb, JComboBox triggerCb, JComboBox subcatCb, JComboBox ntype, JComboBox ptype) {
    	populateComboBoxes();
    }
    
    
    abstract public void populateComboBoxes();	
    abstract public void populateSearchReplaceComboBoxes(JComboBox varCb, JComboBox limCb); 
}
