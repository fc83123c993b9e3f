/*
 * Builds trigger conditions on IR codes. The condition's node is an Integer code, looked up in the
 * IRCode map given to the constructor for display and for selection. The root box lists the map's
 * IRCodes in TreeSet order. The operator box offers is and is not, and the control box offers
 * pressed, double pressed, held and released. appendXml writes the code, the operator command and
 * the control command into an ir element.
 */
package com.telrenix.ui.d2d;

import com.telrenix.ui.ir.IRCode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JComboBox;

public class UDTriggerConditionTypeIr extends UDTriggerConditionType {

    private NCAEntry ncaEqual, ncaNotEqual;
    private Map<Integer, IRCode> irMap;
    private NCAEntry ncaPressed, ncaDouble, ncaHeld, ncaReleased;

    @Override
    public String getRootName(Object code) {
	IRCode irCode = (IRCode)this.getEntry(code);
	// A code missing from the map is shown as its number, so 42 with no entry displays as "42".
	return (irCode == null) ? ((Integer)code)+"" : irCode.getName(); 
    }
    
    public Object getEntry(Object code) {
	return irMap==null ? null : irMap.get((Integer)code);
    }

    public boolean entryIdIsInt() { return true; }

    /**
     * Together with convertFromReplaceableNode this forms a round trip. An Integer found in the
     * map becomes its IRCode for replacement, and an IRCode turns back into its code. Anything
     * else passes through unchanged.
     */
    @Override
    public Object convertToReplaceableNode(Object entry)
    {
	Object code = null;
	
	if (entry instanceof Integer) code = irMap.get((Integer)entry);
	
	return code == null ? entry : code;
    }
    
    @Override
    public Object convertFromReplaceableNode(Object in)
    {
	if (in instanceof IRCode)
	{
	    return ((IRCode)in).getCode();
	}
	
	return in;
    }
    
    public UDTriggerConditionTypeIr(Map<Integer, IRCode> irMap)
    {
	super(true);
	this.irMap = irMap;
	this.setName("IR");
	this.ncaEqual = NCA.is;
	this.ncaNotEqual = NCA.isNot;
        // Each control entry carries its command string, and that string is what appendXml writes
        // inside the control element.
        ncaPressed =  NCAEntry.create("Pressed","PRE");
        ncaDouble =  NCAEntry.create("Double Pressed","PRE2");
        ncaHeld = NCAEntry.create("Held","HLD");
        ncaReleased = NCAEntry.create("Released", "REL");
    }
    
    private Collection<IRCode> getIrMapValues()
    {
    	return irMap == null ? null : irMap.values();
   }
    
    @Override
    public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition v) 
    {	    
	    // The node must be an Integer code. A missing operator or control still writes its
	    // element, but empty; for example, code 5 held with no operator gives
	    // <code>5</code><op></op><control>HLD</control>.
	    int irCode = ((Integer)v.node).intValue();
	    sb.append("<ir>");
	    
	    sb.append("<code>").append(irCode).append("</code>");
	    sb.append("<op>").append(v.op == null ? "" : v.op.getCmd()).append("</op>");
	    sb.append("<control>").append(v.ctlValue == null ? "" : v.ctlValue.getCmd()).append("</control>");
	    
	    sb.append("</ir>");
	return sb;
    }
	
    @Override
	public void selectRoot(JComboBox irComboBox, Object entryId) {
    	if (!(entryId instanceof Integer)) return;
    	
    	int irCode = ((Integer)entryId).intValue();
    	// Non-Integer ids are ignored; an Integer code is turned into its IRCode before
    	// setSelected, since the box holds IRCode items.
    	setSelected(irComboBox, irMap.get(irCode));
    }
    
    @Override
    public Object getRootValue(Object entry)
    {
       	// The reverse of that lookup: an IRCode yields its code, and anything else is returned
       	// unchanged.
       	if (entry == null || !(entry instanceof IRCode)) return entry;	 

		IRCode irCode = (IRCode) entry;
		return irCode.getCode();
    }
	
    @Override
    public void populateComboBoxes(JComboBox irComboBox, JComboBox empty1,
    		JComboBox empty2, JComboBox opComboBox, JComboBox ctlComboBox) {
    	
		Collection<IRCode> ircodes = this.getIrMapValues();
		
		Object ir =  this.getSelected(irComboBox);

    	irComboBox.removeAllItems();

		// The TreeSet orders the codes by IRCode's own ordering, and IRCodes that compare equal
		// are listed once.
		Iterator<IRCode> ircodeIter = new TreeSet<IRCode>(ircodes).iterator();

		while (ircodeIter.hasNext()) 
		{
		    IRCode irCode = ircodeIter.next();
		    irComboBox.addItem(irCode);
		}
		
		this.setSelected(irComboBox, ir);

		// Either box may be passed as null, and each one is refilled only when present.
		if (opComboBox != null)
		{
		    Object sel = this.getSelected(opComboBox);
		    opComboBox.removeAllItems();
		    opComboBox.addItem(ncaEqual);
		    opComboBox.addItem(ncaNotEqual);
		    this.setSelected(opComboBox, sel);
		}
		
		if (ctlComboBox != null)
		{
		    Object sel = this.getSelected(ctlComboBox);
		    ctlComboBox.removeAllItems();
		    ctlComboBox.addItem(ncaPressed);
		    ctlComboBox.addItem(ncaDouble);
		    ctlComboBox.addItem(ncaHeld);
		    ctlComboBox.addItem(ncaReleased);
		    this.setSelected(ctlComboBox, sel);
		}
    }

    /**
     * The operator and control lists do not depend on which code is chosen, so selection changes
     * need no refill.
     */
    @Override
    public void onRootSelectionChange(JComboBox group,
	    JComboBox empty1, JComboBox empty2, JComboBox empty3,
	    JComboBox empty4) {
    }
    
    @Override
    public void onControlSelectionChange(JComboBox group,
	    JComboBox empty1, JComboBox empty2, JComboBox empty3,
	    JComboBox empty4) {
    }
}
