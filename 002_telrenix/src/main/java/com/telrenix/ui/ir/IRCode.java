/*
 * Holds one IR code entry: a name, a code, a raw value and a button action. Entries sort and print
 * by name. appendXml writes the name and the hexadecimal raw value and code, but not the action.
 */
package com.telrenix.ui.ir;

import com.telrenix.common.UDUtil;

public class IRCode implements Cloneable, Comparable<IRCode> {
	@Override
	public int compareTo(IRCode o) {
		// Codes with the same name compare as equal, so a sorted set keeps only the first of them.
		return name.compareTo(o.getName());
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * Builds a new IRCode that carries the same name, code, raw value and action.
	 */
	public IRCode clone() {
		IRCode icNew = new IRCode();
		icNew.name = name;
		icNew.code = code;
		icNew.raw = raw;
		icNew.action = action;
		return icNew;
	}
	
	String name;
	int code = 0;
	int raw = 0;
	enum Action { PRESS, HOLD, RELEASE, DOUBLE };
	Action action = Action.PRESS;
	
	public StringBuffer appendXml(StringBuffer resultBuf){
		resultBuf.append("<name>"+UDUtil.encodeXmlText(String.valueOf(name), false)+"</name>");
		// Written as uppercase hex with no prefix. For example, raw 255 gives <raw>FF</raw>.
		resultBuf.append(String.format("<raw>%X</raw>", raw));
		resultBuf.append(String.format("<code>%X</code>", code));	
		
		return resultBuf;
	}




	/**
	 * When the codes match, this takes the other entry's raw value and action and returns true.
	 * Otherwise nothing changes and it returns false.
	 */
	public boolean buttonAction(IRCode ic) {
		if (code != ic.code) return false;
		raw = ic.raw;
		action = ic.action;
		return true;
	}

	public void setName(int code) {
		name = IRButtonNames.getButtonName(code);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}


	public void setRaw(int raw) {
		this.raw = raw;
	}

	public int getRaw() {
		return raw;
	}

	public void setDouble() {
		this.action = Action.DOUBLE;
	}

	public boolean isDouble() {
		if (action == Action.DOUBLE) return true;
		return false;
	}

	public void setPress() {
		this.action = Action.PRESS;
	}

	public boolean isPress() {
		if (action == Action.PRESS) return true;
		return false;
	}

	public void setHold() {
		this.action = Action.HOLD;
	}

	public boolean isHold() {
		if (action == Action.HOLD) return true;
		return false;
	}

	public void setRelease() {
		this.action = Action.RELEASE;
	}

	public boolean isRelease() {
		if (action == Action.RELEASE) return true;
		return false;
	}


}
