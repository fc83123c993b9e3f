/*
 * Immutable unit-tagged value of one of four kinds: the shared null value, a type-only value with
 * just id and uom, a literal stored as a scaled integer with a precision, or a variable reference
 * by type and id. Instances come only from the static factories, and only valueText can change
 * afterwards. appendXml writes the element forms that U7ValueParser reads.
 */
package com.telrenix.u7;

import com.telrenix.common.UDUtil;

public final class U7Value 
{
	/**
	 * Every caller of nullValue() gets this one instance. It is the only U7Value of kind NULL,
	 * because the main constructor rejects that kind.
	 */
	private static U7Value nullValue = new U7Value();
	private enum ValType {NULL, TYPE_ONLY, LITERAL, VARIABLE};

	public static U7Value newTypeOnly(String id, String uomId) {
		return new U7Value(id, uomId, 0, 0, -1, -1, ValType.TYPE_ONLY, null);
	}
	
	public static U7Value newTypePrecOnly(String id, String uomId, int precision) {
		return new U7Value(id, uomId, 0, precision, -1, -1, ValType.TYPE_ONLY, null);
	}
	public static U7Value newLiteral(U7 u7, String id, String uomId, int value, int precision, String fmtVal) {
		U7FmtValue fmtval = new U7FmtValue(u7, uomId, value, precision, fmtVal);
		return new U7Value(id, uomId, value, precision, -1, -1, ValType.LITERAL, fmtval);
	}
	
	public static U7Value newVariable(String id, String uomId, int varType, int varId) {
		return new U7Value(id, uomId, 0, 0, varType, varId, ValType.VARIABLE, null);
	}
	
	public static U7Value newVariable(U7Value otherValue, int varType, int varId) {
		return new U7Value(otherValue.getId(), otherValue.getUomId(), 0, 0, varType, varId, ValType.VARIABLE, null);
	}
	
	final String id;
	final String uom;
	final int prec;
	/**
	 * Scaled integer: 725 with prec 1 stands for 72.5. It is 0 for variables and type-only values.
	 */
	final int value;
	
	/**
	 * Both are -1 unless the value is a variable.
	 */
	final int varType;
	final int varId;
	
	final ValType valType;
	final U7FmtValue fmtValue;
	String valueText;

	/**
	 * Throws IllegalArgumentException for a null or NULL kind, a null id or uom, or a negative
	 * precision.
	 */
	private U7Value(String id, String uom, int value, int prec, int varType, int varId, ValType valType, U7FmtValue fmtValue) {
		if (valType == null || valType==ValType.NULL || id == null || uom == null || prec < 0) {
			throw new IllegalArgumentException("U7Value [" + id + "] [" + uom + "] [" + prec + "]");
		}
		this.id = id;
		this.uom = uom;
		this.value = value;
		this.prec = prec;
		this.varType = varType;
		this.varId = varId;
		this.valType = valType;
		this.fmtValue = fmtValue;
		
		this.valueText = null;
	}
	private U7Value() {
		id = null;
		uom = null;
		value = 0;
		prec = 0;
		varType = -1;
		varId = -1;
		valType = ValType.NULL;
		fmtValue = null;
		this.valueText = null;
	}
	
	public void setValueText(String valueText) {
		this.valueText =  valueText;
	}
	
	public static U7Value nullValue() {
		return nullValue;
	}	

	/**
	 * Variables show an empty value in toString, since their value field is unused.
	 */
	private String formatValue() {
		if (isVariable()) {
			return "";
		}
		return UDUtil.toDecimalString(value, prec);
	}
	
	/**
	 * A literal with uom 17, prec 1 and value 725 appends <val uom="17" prec="1">725</val>. A
	 * type-only value omits prec and content, and the null value appends nothing.
	 */
	public StringBuilder appendXml(StringBuilder sb) {
		if (isNull()) {
			return sb;
		}
		if (isVariable()) {
			sb.append(String.format("<var uom=\"%s\" type=\"%d\" id=\"%d\" />", uom, varType, varId));
		} 
		else if (valType == ValType.NULL ||  valType == ValType.TYPE_ONLY) {
			sb.append(String.format("<val uom=\"%s\" />", uom)); 
		} 
		else {
			sb.append(String.format("<val uom=\"%s\" prec=\"%d\">%d</val>", uom, prec, value));
		}
		return sb;
	}
	
	public boolean isNull() {
		if (valType == ValType.NULL) {
			return true;
		}
		return false;
	}
	
	public boolean isTypeOnly() {
		if (valType == ValType.TYPE_ONLY) {
			return true;
		}
		return false;
	}
	
	public boolean isVariable() {
		if (valType == ValType.VARIABLE) {
			return true;
		}
		return false;
	}

	public boolean isLiteral() {
		if (valType == ValType.LITERAL) {
			return true;
		}
		return false;
	}
	
	public int getVarType() { return varType; }
	public int getVarId() { return varId; }
	public String getId() { return id; }
	public String getUomId() { return uom; }
	public int getValue() { return value; }
	public int getPrecision() { return prec; } 
	
	/**
	 * Gives the string "null" rather than null when there is no formatted value, which holds for
	 * every kind except literals.
	 */
	public String getFormattedValUom() {
		return fmtValue == null ? "null" : fmtValue.fmtValUom ; 
	}
	
	public U7FmtValue getFormattedValue() {
		return fmtValue; 
	}
	
	public String getValueText() { return valueText; } 
	
	public String getDecimalValueString() {	
		return UDUtil.toDecimalString(value, prec);
	}
		
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("U7Value: [");
		sb.append(id);
		sb.append("] uom=[");
		sb.append(uom);
		sb.append("] prec=[");
		sb.append(prec);
		sb.append("] val=[");
		sb.append(formatValue());
		sb.append("] var=");
		sb.append(varType);
		sb.append(".");
		sb.append(varId);
		return sb.toString();
	}
	
	public void dump() {
		System.out.println(toString());
	}
	
}
