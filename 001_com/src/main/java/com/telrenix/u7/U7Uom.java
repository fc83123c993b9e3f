/*
 * Holds the display strings and layout options for one unit of measure, all read from UDDriversNLS
 * in the constructor under keys starting UD_UOM_<id>_.
 */
package com.telrenix.u7;

import com.telrenix.resources.nls.UDDriversNLS;

public final class U7Uom {
	final int convertType;
	final String id;
	final String desc;
	final String label;
	final String name;
	final String sym;
	final boolean bIsSameLine;
	final boolean bIsNoSpace;
	final boolean bIsSpinner;
	final U7Nls.RawNls nlsRaw;
	final String prefix;
	final boolean bIsNotSpinner;
	
	private String getGlobalString(String key, boolean bIgnoreNull) {
		String s = UDDriversNLS.getStringNull(key);
		// Required keys that are missing become a visible [NLSG:key] marker; optional ones stay
		// null.
		if (s==null && !bIgnoreNull) {
			s = "[NLSG:" +  key + "]";
		}
		return s;
	}
	
	public U7Uom(U7Nls.RawNls nlsRaw, String id, int convertType) {
		this.id = id;
		this.nlsRaw = nlsRaw;
		this.convertType = convertType;
		this.prefix = "UD_UOM_" + id + "_";
		this.desc = getGlobalString(prefix + "DESC", false);
		this.label = getGlobalString(prefix + "LABEL", false);
		this.name = getGlobalString(prefix + "NAME", false);
		this.sym = getGlobalString(prefix + "SYM", false);
		
		// OPTS is optional and matched case-insensitively by substring, so "SameLine,NoSpace" sets
		// both of those flags.
		String opts = getGlobalString(prefix + "OPTS", true);
		this.bIsSameLine =  (opts != null && opts.toLowerCase().contains("sameline"));
		this.bIsNoSpace = (opts != null && opts.toLowerCase().contains("nospace"));
		this.bIsNotSpinner = (opts != null && opts.toLowerCase().contains("nospinner"));
		
		// nospinner is tested first because it also contains the text spinner, which would
		// otherwise turn the spinner flag on.
		if (bIsNotSpinner) {
			this.bIsSpinner = false;
		} else {
			this.bIsSpinner = (opts != null && opts.toLowerCase().contains("spinner"));
		}
		
	}
	public boolean isSameLine() { return bIsSameLine; }
	public boolean isNoSpace() { return bIsNoSpace; }
	public boolean cannotBeSpinner() { return bIsNotSpinner; }
	public boolean isSpinner() { return bIsSpinner; }
	
	public String getId() { return id; }
	public String getDescription() { return desc; }
	public String getNiceName() { return label; }
	public String getName() { return name; }
	public String getSymbol() { return sym; }
	/**
	 * Returns the name for enumerated value v under key UD_UOM_<id>_VAL_<v>, or null if there is
	 * none.
	 */
	public String getValueName(int v) {
		return getGlobalString(prefix+"VAL_"+v, true);
	}
}
