/*
 * Helpers for one U7: mapping node values through a node definition's event map, checking names
 * and profile numbers, forming node addresses, and sorting nodes by path. The two toMappedValue
 * overloads chain: the node-based one builds a literal from the node's action info and passes it
 * to the definition-based one for unit and precision mapping.
 */
package com.telrenix.u7;

import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDUom;
import com.telrenix.ui.views.ViewUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class U7Util {
	U7 u7;
	final Pattern namePattern;
	
	public U7Util(U7 u7) {
		this.u7 = u7;
		namePattern = Pattern.compile("[^a-zA-Z0-9_]");	
	}
	
	/**
	 * Returns val unchanged unless the definition's event map has an entry for val's uom. That
	 * entry must have a different target uom, or a different target precision when bIgnoreMapPrec
	 * is false. Otherwise the scaled integer is made real (725 at precision 1 is 72.5), converted
	 * by UDUom.convert and rescaled. A failed conversion also returns val.
	 */
	public U7Value toMappedValue(U7NodeDef def, U7Parm parm, U7Value val, UDNode node, String cmdId, boolean bIgnoreMapPrec) {
		if (val.getUomId() == null || def.getEventMapId() == null) {
			return val;
		}
		U7EventMap uem = u7.eventMaps.getEventMap(def.getEventMapId());
		if (uem == null) {
			return val;
		}
		U7EventMap.U7EventMapEntry uee = uem.getByUom(val.getUomId());
		if (uee == null) {
			return val;
		}
		if (UDUtil.compare(uee.toUomId, val.getUomId())!=0 || (!bIgnoreMapPrec && uee.toPrec!=null && uee.toPrec!=val.getPrecision())) {
			// there is a map defined and it requires a conversion
			int precision = val.getPrecision();
			double multiplier = Math.pow(10, val.getPrecision());
			Double v =  UDUom.convert(((double)new Integer(val.getValue()).doubleValue()) / multiplier, val.getUomId(), uee.toUomId);
			if (v == null) {
				return val;
			}
			// Without a map precision the source precision is kept, so the result has as many
			// decimals as the input.
			if (!bIgnoreMapPrec && uee.toPrec!=null) {
				precision = uee.toPrec;
				multiplier = Math.pow(10, precision);
			}
			
			// Rounds half up, e.g. 72.35 at precision 1 gives 724;
			// negatives are floored after the 0.5 is added.
			int vi = (int)Math.floor(v*multiplier+0.5);
			String fmtVal = def.getUomNlsStem(parm, uee.toUomId);
			val = U7Value.newLiteral(u7, val.getId(), uee.toUomId, vi, precision, fmtVal);
			
		}
		return val;
	}
	
	/**
	 * Returns null if the node, its definition, the action info, the status control or its
	 * parameter for actionId is missing. A missing precision counts as 0 and a missing uom as "0";
	 * the action's text is set on the mapped result.
	 */
	public U7Value toMappedValue(UDNode node, String actionId) {
		if (node ==  null)
			return null;
		U7NodeDef def = U7Global.inst().getNodeDef(node);
		if (def == null) {
			return null;
		}
		UDNode.ActionInfo info = node.getActionInfo(actionId);
		if (info == null) {
			return null;
		}
		
		U7DriverControl u7ctrl = def.getStatus();
		if (u7ctrl == null) {
			return null;
		}
		
		U7Parm parm = u7ctrl.getParameter(actionId);
		if (parm == null) {
			return null;
		}
		
		int precision = info.getPrecision()== null? 0 : info.getPrecision();
		String uomId = (info.getUomId() == null) ? "0" : info.getUomId();
		String fmtVal = def.getUomNlsStem(parm, uomId);
		U7Value val = U7Value.newLiteral(u7, parm.getId(), uomId, info.getValue(), precision, fmtVal);
		val = u7.util.toMappedValue(def, parm, val, node,  parm.getId(), false);
		val.setValueText(info.getText());
		return val;
	}
	
	/**
	 * True only for a non-null string made entirely of ASCII letters, digits and underscores, e.g.
	 * "a_1" but not "a-1".
	 */
	public boolean isName(String str) {
		
		if (str != null) {
			Matcher matcher = namePattern.matcher(str);
			if (!matcher.find()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A profile (family instance) number is 1 to 999, the instance part of a node address.
	 */
	public boolean isValidProfileNumber(Integer profileNumber) {
		return profileNumber != null && profileNumber >= 1 && profileNumber <= 999;
	}
	
	public String toNodeAddress(String addr) {
		return String.format("%s_%s", u7.getNodeAddressPrefix(), addr);
	}
	
	/**
	 * Orders nodes by path text, optionally with groups first. Paths are cached in nameMap on
	 * first use, so a rename after that is not seen by this comparator instance.
	 */
	public static class NodePathCmp implements Comparator<UDNode> {
		public HashMap <UDNode, String> nameMap = new HashMap <UDNode, String>();
		final boolean groupsFirst;
		
		public NodePathCmp(boolean groupsFirst) {
			this.groupsFirst = groupsFirst;
			nameMap.clear();
		}
		public NodePathCmp() {
			this(false);
		}
		@Override
		public int compare(UDNode n1, UDNode n2) {
			
			if (groupsFirst) {
				if (n1 instanceof UDGroup && !(n2 instanceof UDGroup)) {
					return -1;
				}
				if (n2 instanceof UDGroup && !(n1 instanceof UDGroup)) {
					return 1;
				}
			}
			
			String path1 = nameMap.get(n1);
			String path2 = nameMap.get(n2);
			if (path1 == null) {
				path1 = ViewUtil.getNodePath(n1);
				nameMap.put(n1, path1);
			}
			if (path2 == null) {
				path2 = ViewUtil.getNodePath(n2);
				nameMap.put(n2, path2);
			}
			
			return path1.compareTo(path2);
		}
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			return false;
		}
	};
	
}
