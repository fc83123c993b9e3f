package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDUom;

/**
 * Builds the editor that a generated editor id stands for, when the profile does not define it
 * (only for a U7 that converts editor ids). A generated id is "_UOM" or "_UOM_PREC" (also with the
 * prefix "ZW_"): a unit whose values are a list gets that list, any other unit the whole integer
 * range at the precision (0 when not given).
 */
public class U7EditorCreator {
	final U7 u7;

	public U7EditorCreator(U7 u7) {
		this.u7 = u7;
	}

	/**
	 * @return the editor with the id, or null when the id does not name a known unit
	 */
	public U7Editor convertId(String editorId) {
		// Takes the text after the first underscore: "_17_2" and "ZW_17_2" both give ["17", "2"].
		// With no underscore, the whole id is used.
		String[] parts = editorId.substring(editorId.indexOf('_') + 1).split("_");
		Integer uom = UDUtil.parseInteger(parts[0], null);
		// A missing precision is 0. A precision that is not a number gives null and rejects the
		// id.
		Integer prec = parts.length > 1 ? UDUtil.parseInteger(parts[1], null) : Integer.valueOf(0);
		// Only a unit, or a unit and a precision of 0 to 9, is accepted.
		if (parts.length > 2 || uom == null || prec == null || prec < 0 || prec > 9 || !u7.uomMgr.exists(parts[0]))
			return null;

		XMLElement range = new XMLElement();
		range.setName("range");
		range.setAttribute("uom", parts[0]);
		// A unit with a value list gets no bounds here.
		if (UDUom.getSubset(parts[0]) == null) {
			range.setAttribute("prec", prec.toString());
			range.setAttribute("min", UDUtil.toDecimalString(Integer.MIN_VALUE, prec));
			range.setAttribute("max", UDUtil.toDecimalString(Integer.MAX_VALUE, prec));
			range.setAttribute("step", UDUtil.toDecimalString(1, prec));
		}
		XMLElement editor = new XMLElement();
		editor.setName("editor");
		editor.setAttribute("id", editorId);
		editor.addChild(range);
		try {
			return new U7Editor(u7, editor);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
