/*
 * Condition type for variable conditions: the values live on the condition's varValues and one
 * UDTriggerWidgetNumVar edits, renders, writes and updates them. setValuesFromWidget fills
 * varValues, after which appendXml, toSourceString and updateReference read it.
 */
package com.telrenix.ui.d2d;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class UDTriggerConditionCustomTypeVar extends UDTriggerConditionCustomType {

    /**
     * The single widget of this type; each method loads or reads a condition's values through it
     * rather than keeping state per condition.
     */
    private UDTriggerWidgetNumVar varWidget;
    
	public UDTriggerConditionCustomTypeVar() {
		this.setSupportsSearchReplace(true);
		this.varWidget = new UDTriggerWidgetNumVar(false);
		this.setName("Variable");
	}

	@Override
	public StringBuffer appendXml(StringBuffer s, UDTriggerCondition c) {
	    // A condition with no values yet writes nothing.
	    if (c.varValues != null) {
	    	this.varWidget.appendXml(s, c.varValues);
	    }
		return s;
	}

	@Override
	public String toSourceString(UDTriggerCondition c) {
		return this.varWidget.toSourceString((c==null ? null : c.varValues));
	}	

	@Override
	public String getRootName(Object o) {
		return "Variable";
	}
		

	@Override
	public void setWidgetFromValues(UDTriggerCondition c) {
		this.varWidget.setWidgetFromValues(c.varValues);
	}
	
	@Override
	public void setValuesFromWidget(UDTriggerCondition c) {
		// An existing values object is filled in place; a new one is made only when the condition
		// has none.
		final UDTriggerVarOpExpr.Values nvals = (c.varValues!=null ? c.varValues : new UDTriggerVarOpExpr.Values());
		this.varWidget.setValuesFromWidget(nvals);
		c.varValues = nvals;
	}
	
	@Override
	public void populateComboBoxes() {
		// nothing to populate
	}

	@Override
	public JComponent getWidget() {
		return this.varWidget;
	}
	
	@Override
	public boolean updateReference(UDTriggerCondition c, AbstractReferenceUpdater updater) {
	    return this.varWidget.updateVarReferences(c.varValues, updater);
	}

	@Override
	public void populateSearchReplaceComboBoxes(JComboBox varCb, JComboBox recvValCb) {
		// The lists are filled from d2d.tvar, not from the widget.
		d2d.tvar.populateComboBoxes(varCb, recvValCb);		
	}
}
