/*
 * Describes the allowed values of a parameter either as a unit of measure with precision, step and
 * min/max bounds, or as an integer subset whose ends give the bounds. The XML constructor accepts
 * either an explicit numeric range or a subset form. It validates the result, checks the UOM
 * against the U7's UOM manager and reads optional per-value nls strings. Two other constructors
 * build the same shapes directly.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.common.util.UDIntSubset;
import com.telrenix.device.model.UDUom;

import java.util.Map;
import java.util.TreeMap;

final public class U7Range {
	final String uomStr;
	final int uom;
	final int prec;
	final int step;
	final int min;
	final int max;
	final UDIntSubset subset;
	final String nlsStem;
	TreeMap<Integer, String> nlsMap;

	public U7Range(U7 u7, XMLElement xml) {
		
		
		Integer uom, prec = 0, step=1, min=0, max=0;
		UDIntSubset subset=null;
		
		String attrUom = xml.getProperty("uom" , null);
		String attrPrec = xml.getProperty("prec" , null);
		String attrMin = xml.getProperty("min" , null);
		String attrMax = xml.getProperty("max" , null);
		String attrStep = xml.getProperty("step", null);
		String attrSubset = xml.getProperty("subset", null);
		String attrNls = xml.getProperty("nls", null);

		// For tags other than range only uom is read, so the defaults prec 0, step 1, min 0 and
		// max 0 are what get validated.
		uom = UDUtil.parseInteger(xml.getProperty("uom", null), null);

		if ( xml.getTagName().equalsIgnoreCase("range")) {

			uom = UDUtil.parseInteger(attrUom, null);
			prec = UDUtil.parseInteger(attrPrec, prec);
			int precInt = prec==null ? 0 : prec;
			// min and max have no default, so a numeric range missing either one fails; step
			// defaults to 1.
			min = UDUtil.toPrecInt(attrMin, precInt, null);
			max = UDUtil.toPrecInt(attrMax, precInt, null);
			step = UDUtil.toPrecInt(attrStep, precInt, step);



			// check for a range
			if (  attrSubset==null
					&& uom!=null && prec!=null && min!=null && max!=null && step!=null
					&& uom>=0 && prec>=0 && step>0 && max>=min ) {
			}
			// check for a subset
			else if (uom!=null && attrPrec==null && attrMin==null && attrMax==null && attrStep==null
					&& uom>=0 ) {
				try {
					if ( attrSubset!=null ) {
						subset = new UDIntSubset(attrSubset, "-", ",");
					}
					else {
						subset =  UDUom.getSubset(uom+"");
					}
				}
				catch (Exception e ) {
					throw new IllegalArgumentException("U7Range subset ["+attrSubset+"]");
				}

				if ( subset==null ) {
					throw new IllegalArgumentException("U7Range invalid subset ["+attrSubset+"]");
				}
				prec=0;
				step=1;
				min = subset.minValue();
				max = subset.maxValue();
			}
			else {
				throw new IllegalArgumentException("U7Range");
			}
		}

		// validate the resulting values
		if ( uom==null || prec==null || min==null || max==null || step==null
				|| uom<0 || prec<0 || step<=0 || max<min ) {
			throw new IllegalArgumentException("U7Range");
		}

		uomStr = uom+"";
		this.uom=uom;
		this.prec=prec;
		this.step=step;
		this.min=min;
		this.max=max;
		this.subset=subset;
		nlsStem = attrNls;

		// Checked on the raw attribute text after the fields are set, so an unknown UOM still
		// fails construction.
		if ( !u7.uomMgr.exists(attrUom) ) {
			throw new IllegalArgumentException("U7Range unrecognized UOM ["+attrUom+"]\n"+xml.toString());
		}
		
		for ( Object obj : xml.getChildren()) {
			XMLElement child = (XMLElement)obj;
			// Each nls child is read as id-to-text pairs; ids must parse as integers and the text
			// is unescaped from XML. nlsMap stays null when there is no nls child.
			if ( !child.getTagName().equals("nls") ) continue;
			
			nlsMap = new TreeMap<Integer, String>();
			
			for ( Object obj1 : child.getChildren()) {
				XMLElement nls = (XMLElement)obj1;
				String idStr = nls.getProperty("id", null);
				String data = nls.getContents();
				if ( idStr==null ) {
					throw new IllegalArgumentException("U7Editor nls id missing");
				}
				Integer n = UDUtil.toPrecInt(idStr, 0, null);
				if ( n==null ) {
					throw new IllegalArgumentException("U7Editor invalid nls id ["+idStr+"]");
				}
				if ( data==null) {
					throw new IllegalArgumentException("U7Editor nls formatted string missing");
				}
				data = UDUtil.fromXmlText(data);
				nlsMap.put(n, data);
			}
		}
	}
	
	/**
	 * Bounds follow the same rules as the XML form; nlsMap and nlsStem stay null.
	 */
	public U7Range( int uom, int prec, int step, int min, int max) {
		if ( uom<0 || prec<0 || step<=0 || max < min ) {
			throw new IllegalArgumentException("U7Range");
		}

		this.uom=uom;
		uomStr = uom+"";
		this.prec=prec;
		this.step=step;
		this.min=min;
		this.max=max;
		subset=null;
		nlsStem = null;
	}
	
	public U7Range ( int uom, UDIntSubset subset, String nlsStem ) {
		if ( uom<0 || subset==null) {
			throw new IllegalArgumentException("U7Range");
		}

		this.uom=uom;
		uomStr = uom+"";
		prec=0;
		step=1;
		// min and max follow the subset.
		min = subset.minValue();
		max = subset.maxValue();
		this.subset=subset;
		this.nlsStem = nlsStem;
	}
	
	public Map<Integer, String> getNlsMap() {
		return nlsMap;
	}
	
	public String getNlsStem() {
		return nlsStem;
	}
	
	public UDIntSubset getSubset() {
		return subset;
	}
	public String getUomId() {
		return uomStr;
	}
	public int getUom() {
		return uom;
	}
	public int getPrec() {
		return prec;
	}
	public int getStep() {
		return step;
	}
	public int getMin() {
		return min;
	}
	public int getMax() {
		return max;
	}
}
