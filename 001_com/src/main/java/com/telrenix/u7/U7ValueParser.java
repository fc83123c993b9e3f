/*
 * Turns an XML value element into a U7Value, kept in u7Value and read through getValue. The
 * element is a <p id> wrapping a val or var child, or a bare val/var when the caller supplies the
 * id. The uom must be registered in u7.uomMgr. Malformed input raises IllegalArgumentException in
 * parseValueEx, which parseValueGen logs and turns into false.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.Vector;

public class U7ValueParser 
{
	final U7 u7;
		
	private void fail(String s) {
		throw new IllegalArgumentException(s);
	}
	
	public U7ValueParser(U7 u7) {
		this.u7 = u7;
	}
	
	/**
	 * Parses at once; the outcome is visible only through getValue.
	 */
	public U7ValueParser(U7 u7, XMLElement xml) {
		this.u7 = u7;
		parseValue(xml, false);
	}
	
	public U7ValueParser(U7 u7, XMLElement xml, boolean typeOnly) {
		this.u7 = u7;
		parseValue(xml, typeOnly);
	}
	
	
	public boolean parseValue(XMLElement el, boolean typeOnly) {
		return parseValueGen(el, typeOnly, null);
	}
	
	public boolean parseValueOnly(XMLElement el, boolean typeOnly, String id) {
		return parseValueGen(el, typeOnly, id);
	}
	
	/**
	 * Returns false on any failure; because u7Value is cleared at the start of parsing, getValue
	 * then gives null.
	 */
	private boolean parseValueGen(XMLElement el, boolean typeOnly, String id) {
		try {
			parseValueEx(el, typeOnly, id);
			return true;
		} catch(Exception e) {
			try {
				System.err.println("U7ValueParser failed: " + e.getMessage());
				if (el == null) {
					System.err.println("XML object is null");
				} else {
					System.out.println(el.toString());
				}				
				System.err.println(el.toString() + "\n----");
				e.printStackTrace();
				System.err.println(el.toString() + "\n----");
			} catch(Exception ee){}
		}
		return false;
	}
	
	// a given id accepts a bare val/var element, otherwise a <p> element with children is expected
	private void parseValueEx(XMLElement valueEl, boolean typeOnly, String id) {
		u7Value = null;
		
		String tag = valueEl.getTagName();
		String valId = null;
		Vector<XMLElement> children = null;
		if (id!= null && (tag.equalsIgnoreCase("val") || tag.equalsIgnoreCase("var")) ) {
			valId = id;
			children = new Vector<XMLElement>();
			children.add(valueEl);
		} else {
			if (!valueEl.getTagName().equalsIgnoreCase("p")) {
				fail("Unrecognized value tag [" + valueEl.getTagName() + "]");
			}
			valId = valueEl.getProperty("id");
			children = valueEl.getChildren();
		}
		
		boolean varFlag = false;
		U7Uom uom = null;
		int varType = -1;
		int varId = -1;
		Integer prec = null;
		Integer val = null;
		
		if (valId == null) {
			fail("Missing 'id' attribute");
		}
		
		// Only the first val or var child is read; any later children are skipped.
		for (XMLElement child: children) {
			varFlag = child.getTagName().equalsIgnoreCase("var");
			if (varFlag || child.getTagName().equalsIgnoreCase("val")) {
				String txtval = child.getContents();
				
				String uomId = child.getProperty("uom");
				if (uomId == null) {
					fail("Missing 'uom' attribute");
				}
				uom = u7.uomMgr.get(uomId);
				if (uom == null) {
					fail("Unsupported Unit of Measure [" + uomId + "]");
				}
				// A type-only parse accepts only an empty val and records just its uom.
				if (typeOnly) {
					if (varFlag || txtval != null) {
						fail("Unexpected val/var tag");
					}
					break;
				}
				if (varFlag) {
					varType = UDUtil.parseInteger(child.getProperty("type"), -1);
					varId = UDUtil.parseInteger(child.getProperty("id"), -1);
				} else {
					String precStr = child.getProperty("prec", null);
					// A missing prec defaults to 0, while a present but non-numeric one fails.
					prec = (precStr==null) ? Integer.valueOf(0) : UDUtil.parseInteger(precStr, null);
					if (prec == null) {
						fail("Expected numeric prec instead of [" + precStr + "]");
					}
					val = UDUtil.parseInteger(txtval, null);
					if (val == null) {
						fail("Expected integer value instead of [" + txtval + "]");
					}
				}
				break;
			}
		}
		
		// A variable with a missing or negative type or id becomes the shared null value. For
		// example, <p id="ST"><val uom="17" prec="1">725</val></p> yields literal ST with value
		// 725 at precision 1 when uom 17 is registered.
		if (varFlag) {
			u7Value = (varType >= 0 && varId >=0) ? U7Value.newVariable(valId, uom.getId(), varType, varId): U7Value.nullValue();
		} else {
			if (typeOnly) {
				u7Value = U7Value.newTypeOnly(valId, uom.getId());
			} else {
				u7Value = U7Value.newLiteral(u7, valId, uom.getId(), val, prec, null);
			}
		}

	}
	
	public U7Value getValue() {
		return u7Value;
	}
	U7Value u7Value =  null;
}
