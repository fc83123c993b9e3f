/*
 * Interns NCVEntry objects so that each key maps to one shared instance. The key is either the
 * value's string or the id, value, unit and precision joined with underscores. A static registry
 * in value mode holds the assignment and comparison operators and answers getGlobal.
 */
package com.telrenix.u7;

import java.util.Map;
import java.util.TreeMap;

/**
 * Registry of named constant values. The global instance is keyed by value
 * and holds the program operators.
 */
public class NCV {
	Map<Object, NCVEntry> ncvMap=new TreeMap<Object, NCVEntry>();
	final boolean valueIsKey;
	
	/**
	 * This must sit above the operator fields, since static initializers run in source order and
	 * create is called on it.
	 */
	private static final NCV ncvGlobal = new NCV(true);
	

	public static final NCVEntry 
	assignEq=ncvGlobal.create(" =", "EQ", "")
		, addEq=ncvGlobal.create("+=", "ADD=", ""), subtractEq=ncvGlobal.create("-=", "SUB=", "")
		, multiplyEq=ncvGlobal.create("*=", "MUL=", ""), divideEq=ncvGlobal.create("/=", "DIV=", "")
		, remainderEq=ncvGlobal.create("%=", "REM=", ""), andEq=ncvGlobal.create("&=", "AND=", "")
		, orEq=ncvGlobal.create("|=", "OR=", ""), xorEq=ncvGlobal.create("^=", "XOR=", "")
		, is=ncvGlobal.create("is", "IS", "")
		, isNot=ncvGlobal.create("is not", "ISNOT", "")
		, LT=ncvGlobal.create("<", "LT", "")
		, GT=ncvGlobal.create(">", "GT", "")
		, LE=ncvGlobal.create("<=", "LE", "")
		, GE=ncvGlobal.create(">=", "GE", "");
	
	public static final NCVEntry[] binaryComparisonOps = new NCVEntry[] {is, isNot};
	
	public static final NCVEntry[] allComparisonOps = new NCVEntry[] {is, isNot, LT, GT, LE, GE};
	
	public NCV() {
		this(false);
	}
	
	public NCV(boolean valueIsKey) {
		this.valueIsKey=valueIsKey;
	}
	
	private String makeKey(String id, Object value, String uomId, int prec) {
		// For example, assignEq is stored under "EQ", so getGlobal("EQ") returns it; otherwise id
		// "x", value 5, unit "u" and precision 0 give "x_5_u_0".
		if (valueIsKey) {
			return value.toString();
		}
		return id+"_"+value+"_"+uomId+"_"+prec;
	}
	
	public NCVEntry create(U7Value u7v) {
		return create(u7v.getId(), u7v.getValue(), u7v.getUomId(), u7v.getPrecision());
	}
	
	public NCVEntry create(String id, Object value, String uomId) {
		return create(id, value, uomId, 0);
	}
	
	public NCVEntry create(String id, Object value, String uomId, int prec) {
		String key=makeKey(id, value, uomId, prec);
		// The first entry made for a key is kept, and later calls with that key return it even if
		// the name, unit or precision differ.
		NCVEntry e=ncvMap.get(key);
		if (e==null) {
			e=new NCVEntry(id, value, uomId, prec);
			ncvMap.put(key, e);
		}
		return e;
	}
	
	public NCVEntry getByValue(Object value) {
		if (valueIsKey && value!=null) {
			return  ncvMap.get(value.toString());
		}
		return null;
	}
	
	public static NCVEntry getGlobal(Object value) {
		return ncvGlobal.getByValue(value);
	}
	
}
