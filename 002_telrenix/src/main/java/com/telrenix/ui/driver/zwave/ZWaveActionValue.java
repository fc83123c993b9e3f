/*
 * Turns a node's raw action value into display strings: a localized title, the value scaled by the
 * action's precision, and a unit or an enumerated label, all read from localized resources.
 * formatValue resolves the title first, then returns early for disabled nodes, missing values and
 * non-integers, then inserts the decimal point, and finally tries three label keys before falling
 * back to number plus unit. Results come back as immutable ActValue records.
 */
package com.telrenix.ui.driver.zwave;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDNode;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.ui.UPnPClientApplet;

public class ZWaveActionValue {
	/**
	 * Display strings for one action; fmtValUom joins value and unit, while fmtVal and fmtUom keep
	 * them apart for layouts that show the unit below when showUomBelow is set.
	 */
	public static class ActValue {
		public final boolean showUomBelow;
		public final String title,fmtValUom,fmtVal,fmtUom;
		public final boolean noSpace;
		
		public ActValue(String title, String fmtValUom,String fmtVal, String fmtUom, boolean showUomBelow) {
			this(title,fmtValUom,fmtVal,fmtUom,showUomBelow,false);
		}
		
		public ActValue(String title, String fmtValUom,String fmtVal, String fmtUom, boolean showUomBelow, boolean noSpace) {
			this.title= title;
			this.fmtValUom=fmtValUom;
			this.fmtVal=fmtVal;
			this.fmtUom=fmtUom;
			this.showUomBelow=showUomBelow;
			this.noSpace = noSpace;
		}
	}
	
	/**
	 * Shared fallback when the node has no info for the action, so the precision and unit getters
	 * below need no null checks.
	 */
	private static final UDNode.ActionInfo nullActInfo = new UDNode.ActionInfo(null, null);
	private final UZW uzw;
	
	public ZWaveActionValue(UZW uzw) {
		this.uzw = uzw;
	}
	
	public ActValue formatValue(UDNode node, String action) {
		return formatValue(node,action,node.getAction(action));
	}
	
	public ActValue formatValue(UDNode node, String action, String value) {
		UDNode.ActionInfo	actInfo =  node.getActionInfo(action);
		if(actInfo == null) actInfo = nullActInfo; 
		
		
		// Tries the node-type-specific key before the generic one; if neither exists the title is
		// a single space.
		String fmtAct = UDDriversNLS.getStringNull("UZW_DC_"+action+"_NT_"+uzw.getCustomNodeType(node)+"_NAME");
		if(fmtAct == null) {
			fmtAct = UDDriversNLS.getStringNull("UZW_DC_"+action+"_NAME");
			if(fmtAct == null) fmtAct = " ";
		}
		
		if (UPnPClientApplet.isAdminExt()) {
			fmtAct += " - "+action;
		}
		
		if(!node.isEnabled) {
			return new ActValue(fmtAct,"--","--","",false);
		}
		
		if(value == null) {
			return new ActValue(fmtAct,"","","",false);
		}
	
		// Non-integer values are shown as they are, without scaling or unit.
		if(UDUtil.parseInteger(value, null) == null) {
			return new ActValue(fmtAct,value,value,"",false);
		}
		
		String fmtVal = value;
		
		int precision = actInfo.getPrecision() == null ? 0 : actInfo.getPrecision();
		if(value.length()>0) {
			// With precision 2, "1234" becomes "12.34", and "5" is padded to "005" and becomes
			// "0.05"; the padded string replaces value, so the label lookups below use "005".
			if(precision > 0) {
				if(value.length() <= precision ) {
					value = "0000000000000000"+value;
					value = value.substring(value.length() - precision - 1);
				}
				fmtVal = value.substring(0,value.length() - precision)+
				"."+value.substring(value.length() - precision);
			}
		}
		
		if(actInfo.getUomId() == null )
			return new ActValue(fmtAct,fmtVal,fmtVal,"",false);
		
		final String uomName= "UD_UOM_"+actInfo.getUomId();
		
		final String customUomName= "UZW_UOM_"+actInfo.getUomId();
		String opts = UDDriversNLS.getStringNull(uomName+"_OPTS");
		
		boolean bShowUnitBelow = true;
		boolean noSpace = false;

		if(opts!=null) {
			if(opts.toLowerCase().contains("sameline")) {
				bShowUnitBelow = false;
			}
			if(opts.toLowerCase().contains("nospace")) {
				noSpace = true;
			}
		}
		
		String realFmtUom = UDDriversNLS.getStringNull(uomName+"_NAME");
		if(realFmtUom == null) realFmtUom = "";
		
		// Label lookup order is node-type custom key, then custom unit key, then generic unit key;
		// the first hit wins and is shown without a unit, and an empty label becomes a space.
		final String customValue = UDDriversNLS.getStringNull(customUomName+"_NT_"+uzw.getCustomNodeType(node)+"_VAL_"+value);
		if(customValue == null) {
			final String customEnumValue = UDDriversNLS.getStringNull(customUomName+"_VAL_"+value);
			if(customEnumValue == null) {
				final String uomEnumValue = UDDriversNLS.getStringNull(uomName+"_VAL_"+value);
				if(uomEnumValue != null) {
					//using uom value
					value = uomEnumValue.length() == 0 ? " ":uomEnumValue;
					return new ActValue(fmtAct,value,value,"",false);
				}
			}
			else {
				//using custom value
				value = customEnumValue.length() == 0 ? " ":customEnumValue;
				return new ActValue(fmtAct,value,value,"",false);
			}
		}
		else {
			//using custom value
			value = customValue.length() == 0 ? " ":customValue;
			return new ActValue(fmtAct,value,value,"",false);
		}
		
		// The unit is appended only when both unit and value are non-empty, with a space between
		// unless the options contain nospace.
		String fmtValUom = 
			((realFmtUom.length() > 0 && fmtVal.length() > 0) ? fmtVal+
				(noSpace? "" : " ")+realFmtUom : fmtVal);
		return new ActValue(fmtAct,fmtValUom,fmtVal,realFmtUom, bShowUnitBelow, noSpace);
	}
}
