/*
 * Parses an XML list of IR codes into a table model. Each recognised start tag sets a field of the
 * current IRCode from the tag's data. Each row end tag files that code into a set sorted by name
 * and starts a fresh one. The document end adds the sorted codes to the table model. setTableModel
 * must be called before parsing, or no rows are collected.
 */
package com.telrenix.ui.ir;

import com.telrenix.common.xml.UDXmlParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class IRCodeParser extends UDXmlParser {

	public IRCodeParser () {
		super();
		tags = staticTags;
		irCode = new IRCode();
	}
	
	public IRCode getIrCode() {
		return irCode;
	}
	
	public void setTableModel(IRSummaryTableModel tableModel) {
		this.tableModel = tableModel;
	}

	enum Err {
		D2D_UNEXPECTED_STATE,
		D2D_EXPECTED_STATUS_TAG,
		D2D_EXPECTED_POSITIVE_INT,
		D2D_EXPECTED_INT,
	}

	enum Tag {
		T_UNKNOWN,
		T_EVENT_INFO,
		T_BUTTON_ACTION,
		T_IR_DEF,
		T_IR,
		T_RAW,
		T_CODE,
		T_ACT,
		T_NAME,
		T_ROW,
	};
	
	enum Act {
		T_PRESS,
		T_HOLD,
		T_RELEASE,
	};
	
	/**
	 * Tag names not in this map reach onStartTag with a null tag number.
	 */
	protected static HashMap<String, Enum> staticTags = new HashMap<String, Enum>();
	static {
		HashMap<String, Enum> t = new HashMap<String, Enum>();
		t.put( "eventInfo", Tag.T_EVENT_INFO);
		t.put( "row", Tag.T_ROW);
		t.put( "name", Tag.T_NAME);
		t.put( "ir", Tag.T_IR);
		t.put( "def", Tag.T_IR_DEF);
		t.put( "ba", Tag.T_BUTTON_ACTION);
		t.put( "raw", Tag.T_RAW);
		t.put( "code", Tag.T_CODE);
		t.put( "act", Tag.T_ACT);
		staticTags = t;
	}
	
	TreeSet<IRCode> icsSorted = null;
	IRSummaryTableModel tableModel;
	IRCode irCode;
	
	/**
	 * Logs the parser state and stops parsing, so later tags are not handled.
	 */
	void parseError (Err err) {
		System.out.println("\nD2D Parse error: "+err+
				", tag="+xmlTagName+
				", num="+xmlTagNum+
				", nest="+xmlNestingLevel+
				", parent="+getOuterTagName()+
				", data="+xmlData);
		stopParse();
	}
	
	/**
	 * Null or empty data gives 0, and data that fails to parse logs an error and gives 0. A
	 * negative number logs an error but is still returned. For example, "1A" in base 16 gives 26.
	 */
	int parseUInt (String data, int base)  {
		int ret = 0;
		try {
			if (data == null || data.length() == 0) return 0;
			ret = Integer.parseInt(data, base);
			if (ret < 0) parseError(Err.D2D_EXPECTED_POSITIVE_INT);		
		} catch (Exception e) {
			parseError(Err.D2D_EXPECTED_INT);
		}
		return ret;		
	}
	int parseUInt (String data)  {
		return parseUInt(data, 10);		
	}

	@Override
	protected void onStartDocument() {
		// A new set for each document, so codes from an earlier parse are not carried over.
		icsSorted = new TreeSet<IRCode> ();
	}

	@Override
	protected void onEndDocument() {
		
		// Skipped when onStartDocument did not run for this parse.
		if (icsSorted == null) return;   // something went wrong
		
		Iterator<IRCode> it = icsSorted.iterator();
		while (it.hasNext()) {
			IRCode ic = it.next();
			tableModel.add(ic);
		}
		icsSorted = null;
	}

	/**
	 * Null or empty input becomes "0"; any other value is returned unchanged.
	 */
	String getTime(String val) {
		if ((val == null) || (val.length() == 0)) val = "0";
		return val;
	}
	
	@Override
	protected void onStartTag() {
		
		if (xmlTagNum == null) {
			System.out.println("Unrecognized tag: "+xmlTagName);
			return;
		}

		switch ((Tag) xmlTagNum) {
		case T_UNKNOWN:
			break;
		case T_NAME:
			irCode.setName(xmlData);
			break;
		case T_RAW:
			irCode.setRaw(parseUInt(xmlData, 16));
			break;
		case T_CODE:
			irCode.setCode(parseUInt(xmlData, 16));
			break;
		case T_ACT:
			// Matched without regard to case. An unrecognised value leaves the current action
			// unchanged, which is PRESS for a fresh code.
			if (xmlData.equalsIgnoreCase("PRE")) irCode.setPress();
			else if (xmlData.equalsIgnoreCase("PRE2")) irCode.setDouble();
			else if (xmlData.equalsIgnoreCase("HLD")) irCode.setHold();
			else if (xmlData.equalsIgnoreCase("REL")) irCode.setRelease();
			break;
		case T_BUTTON_ACTION:
			break;
		case T_IR:
			break;
		case T_EVENT_INFO:
			break;
		case T_IR_DEF:
			break;
		case T_ROW:
			break;
		
		}
	}

	@Override
	protected void onEndTag() {
		if (xmlTagNum == Tag.T_ROW) {
			// Without a table model the row is not stored and irCode is not replaced, so the next
			// row writes into the same object.
			if (tableModel == null) return;
			// A row whose name equals an earlier row's name is not added, because the set compares
			// by name.
			icsSorted.add(irCode);
			// A new object, so the next row cannot overwrite the code just stored.
			irCode = new IRCode();
		}
	}

}
