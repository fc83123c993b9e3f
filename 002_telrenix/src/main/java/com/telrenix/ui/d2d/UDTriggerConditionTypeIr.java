/*
 * Defines the IR trigger condition type. Its root is an IR code, stored in a condition as an
 * Integer and shown in the editor as the IRCode found for it in the map passed to the constructor.
 * The convert methods and getRootValue move between those two forms. The combo boxes list the
 * map's codes in sorted order plus fixed operator and press-kind items, and appendXml writes code,
 * operator and press kind as an <ir> fragment.
 */
package com.telrenix.ui.d2d;

import com.telrenix.ui.ir.IRCode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JComboBox;

public class UDTriggerConditionTypeIr extends UDTriggerConditionType {
	private Collection<IRCode> getIrMapValues() {		
		return irMap == null ? null : irMap.values();
	}

	/**
	 * An Integer with an entry in irMap becomes that IRCode. A code with no entry, or any other
	 * object, is returned unchanged, so unknown codes still round-trip.
	 */
	@Override
	public Object convertToReplaceableNode(Object node) { 
		Object ncaEntry = null; 	
		if (node instanceof Integer) 
			ncaEntry = irMap.get((Integer)node); 	
		return (ncaEntry == null) ? node : ncaEntry;	
	}

	/**
	 * Inverse of convertToReplaceableNode: an IRCode gives back its Integer code, and anything
	 * else passes through.
	 */
	@Override
	public Object convertFromReplaceableNode(Object node) { 
		if (node instanceof IRCode) 
			return ((IRCode)node).getCode();	
		return node;	
	}
	
	public boolean entryIdIsInt() {
		return true;
	}

	@Override
	public String getRootName(Object node) 
	{
		// node must be an Integer or null. A code missing from the map is shown as its number;
		// code 42 with no entry shows "42".
		final IRCode entry = (IRCode)getEntry(node);
		return entry == null ? String.valueOf((Integer)node) : entry.getName();
	}
	
	public Object getEntry(Object node) {
	
		return irMap == null ? null : (IRCode)irMap.get((Integer)node);
	}

	private Map<Integer,IRCode> irMap;
	private NCAEntry ncaEqual;		
	private NCAEntry ncaNotEqual;	
	private NCAEntry ncaPressed;	
	private NCAEntry ncaDouble;	
	private NCAEntry ncaHeld;	
	private NCAEntry ncaReleased;	


	public UDTriggerConditionTypeIr(Map<Integer,IRCode> irMap) {
		super(true);
		
		this.irMap = irMap;
		this.setName("IR");
		ncaEqual	= NCAEntry.create("is",  	"=");
		ncaNotEqual	= NCAEntry.create("is not",	"!=");
		
		ncaPressed	= NCAEntry.create("Pressed",	"PRE");
		ncaDouble	= NCAEntry.create("Double Pressed",	"PRE2");
		ncaHeld		= NCAEntry.create("Held",	"HLD");
		ncaReleased	= NCAEntry.create("Released","REL");
	}

	@Override
	public StringBuffer appendXml(StringBuffer sb, UDTriggerCondition cond) {
		// cond.node must hold an Integer code. Unlike the Elk type, the op and control tags are
		// always written, empty when unset: code 17 with no operator or control gives
		// <ir><code>17</code><op></op><control></control></ir>.
		final int code = (Integer)cond.node;
		sb.append("<ir>");
		sb.append("<code>").append( code).append("</code>");
		sb.append("<op>").append(cond.op == null ? "" : cond.op.getCmd() ).append("</op>");
		sb.append("<control>").append(cond.ctlValue == null ? "" : cond.ctlValue.getCmd()).append("</control>");
		sb.append("</ir>");
		return sb;
	}

	@Override
	public void selectRoot(JComboBox cb, Object root) {
		// The stored root is the Integer code, so it is mapped to its IRCode before selecting; a
		// code absent from the map passes null to setSelected.
		if (!(root instanceof Integer))
			return;
		final int code = (Integer)root;
		setSelected(cb, irMap.get(code));
	}
	
	@Override
	public Object getRootValue(Object root) 
	{
		if (root != null && root instanceof IRCode)
			return ((IRCode)root).getCode();
		return root;
	}


	@Override
	public void populateComboBoxes(JComboBox cbRoot, JComboBox cbRootQual, JComboBox cbAction, 
			JComboBox cbOp, JComboBox cbCtlValue) {
		// The old selection is read before the list is cleared, so it survives repopulation.
		Object oldRootSel = this.getSelected(cbRoot);
		cbRoot.removeAllItems();
		Collection<IRCode> irs = getIrMapValues();


		// The TreeSet orders the codes by IRCode's own ordering, and codes that compare equal
		// collapse into one item.
		final TreeSet<IRCode> irSort = new TreeSet<IRCode>(irs);
		for (Iterator<IRCode> iterator = irSort.iterator(); iterator.hasNext();) {
			IRCode ir = (IRCode) iterator.next();
			cbRoot.addItem(ir);
		}
		setSelected(cbRoot, oldRootSel);

		// The operator and control boxes are optional here; a null box is skipped.
		if (cbOp != null) {
			Object oldRootOp = this.getSelected(cbOp);
			cbOp.removeAllItems();
			cbOp.addItem(ncaEqual);
			cbOp.addItem(ncaNotEqual);
			this.setSelected(cbOp, oldRootOp);
		}
		
		if (cbCtlValue != null) {
			Object oldRootOp = this.getSelected(cbCtlValue);
			cbCtlValue.removeAllItems();
			cbCtlValue.addItem(ncaPressed);
			cbCtlValue.addItem(ncaDouble);
			cbCtlValue.addItem(ncaHeld);
			cbCtlValue.addItem(ncaReleased);
			this.setSelected(cbCtlValue, oldRootOp);
		}

	}

	@Override
	public void onRootSelectionChange(JComboBox cbRoot, JComboBox cbRootQual, JComboBox cbAction, JComboBox cbOp, JComboBox cbCtlValue) {
		
	}

	@Override
	public void onControlSelectionChange(JComboBox cbRoot, JComboBox cbRootQual, JComboBox cbAction, JComboBox cbOp, JComboBox cbCtlValue) {
		
	}
}
