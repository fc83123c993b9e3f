/*
 * Holds an immutable name, value, unit id and precision; toString returns the name, so string
 * conversion yields the name rather than the value.
 */
package com.telrenix.u7;

public final class NCVEntry {
	final String name; // status or op name
	final Object value;
	final String uomId;
	final int prec;
	
	public NCVEntry(String name, Object v, String uomId, int prec) {
		this.name=name;
		this.value=v;
		this.uomId=uomId;
		this.prec=prec;
	}
	
	public String getString() {
		return name;
	}
	
	public Object getValue() {
		return value;
	}

	public String getUomId() {
		return uomId;
	}
	
	public int getPrec() {
		return prec;
	}
	
	public String toString() {
		return name;
	}
}
