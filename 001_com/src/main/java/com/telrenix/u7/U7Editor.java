package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Represents a U7 editor available for parameters.
 */
public class U7Editor {
	final U7 u7;
	final String id;
	final U7Range[] ranges;	
	public String getEditorId() { return id;}

	/**
	 * @param u7
	 * @param udo
	 */
	public U7Editor(final U7 u7, final XMLElement udo) {
		this(u7, udo, false);
	}

	/**
	 * @param noRanges true for a system editor (_sys_*) as first declared: its ranges are not read
	 * here, the device gives them later (U7Global.updateSystemEditors)
	 */
	public U7Editor(final U7 u7, final XMLElement udo, final boolean noRanges) {
		this.u7=u7;
		
		//get ID
		id=udo.getProperty("id",null);
		if (id==null) {
			throw new IllegalArgumentException("U7Editor id=null");
		}
		
		//parse ranges
		SortedSet<Integer> uoms=new TreeSet<Integer>();
		Vector<XMLElement> tt=udo.getChildren(); 
		ArrayList<U7Range> nic4=new ArrayList<U7Range>();
		// Only "range" children are allowed, with at most one range for each unit.
		for (XMLElement r: noRanges ? new Vector<XMLElement>() : tt) {
			if (r.getTagName().equals("range")==false) {
				throw new IllegalArgumentException("U7Editor tagName["+r.getTagName()+"]");
			}
			U7Range range=new U7Range(u7,r);
			if (uoms.contains(range.getUom())) {
				throw new IllegalArgumentException("U7Editor duplicate Range ["+range.getUom()+"]");
			}
			nic4.add(range);
			uoms.add(range.getUom());
		}
		
		ranges=nic4.toArray(new U7Range[nic4.size()]);
		
		
	}
	public U7Range[] getRanges() {
		return ranges;
	}
	
	public U7Range getRangeByUom(final String uomStr) {
		Integer uom=UDUtil.parseInteger(uomStr,null);
		if(uom==null) {
			return null;
		}
		for (U7Range range: ranges) {
			// Integer is compared to the range unit, which unboxes when getUom returns an int; the
			// unit text must parse as an integer, or null is returned.
			if (uom==range.getUom()) {
				return range;
			}
		}
		return null;
	}
	
	/**
	 * Create a U7 Literal Value from this editor.
	 * @param u7Id id for field
	 * @param value actual int value for field
	 * @param uom unit of measure
	 * @return value
	 */
	public U7Value createU7Value(final String u7Id, final int value, final String uom) {
		// Units without a range give the shared null value, not a literal.
		U7Range range=getRangeByUom(uom);
		if (range==null) {
			return U7Value.nullValue();
		}
		return U7Value.newLiteral(u7, u7Id, uom, value, range.getPrec(),null);
	}
	
	public U7Value createU7Value(final String pId, final int varType,final int varId, final String uom) {
	    return U7Value.newVariable(pId, uom,varType, varId);
	}
}
