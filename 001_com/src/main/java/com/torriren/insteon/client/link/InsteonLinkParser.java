/*
 * Streams a links XML document and hands each parsed link to subclasses. The constructor maps tag
 * names to Tag values, and UDXmlParser callbacks drive a small state machine. The machine enters
 * T_D on a d element and fills the shared linkRow from its child tags. On each closing d it calls
 * onNextEntry and then clears the row.
 */
package com.torriren.insteon.client.link;

import com.torriren.insteon.client.InsteonNLS;
import com.telrenix.common.UDDebug;
import com.telrenix.common.xml.UDXmlParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Abstract class for parsing links pages
 */
public abstract class InsteonLinkParser extends UDXmlParser {
	/**
	 * Current parse context: T_BEGIN before any d, T_D while inside a d, and otherwise the tag
	 * that encloses the last closed d.
	 */
	Tag state;
	DateFormat df;
	/**
	 * Shared by every entry and cleared after each onNextEntry call, so a subclass that keeps a
	 * record must copy it, for example with clone().
	 */
	public InsteonLinkRecord linkRow;

	/**
	 * Parse error type
	 */
	enum Err {
		ERR_UNEXPECTED_STATE,
		ERR_EXPECTED_STATUS_TAG,
		ERR_EXPECTED_POSITIVE_INT,
		ERR_EXPECTED_INT,
		ERR_EXPECTED_DATE
	}
	
	/**
	 * tags used in parse
	 */
	enum Tag {
		T_BEGIN,
		
		T_EVENT_INFO,
		T_D,
		T_DS,
		T_STATE,
		T_ADDR,
			
		T_ERR,
		T_TYPE
	}
	
	/**
	 * Called once for each closing d tag, with linkRow holding the fields read inside that d.
	 */
	abstract public void onNextEntry(InsteonLinkRecord linkRec);
	
	public InsteonLinkParser() {
		tags = new HashMap<String, Enum<?>>();
		// eventInfo
		tags.put("eventInfo", Tag.T_EVENT_INFO);
		// ds row
		tags.put("ds", Tag.T_DS);
		tags.put("d", Tag.T_D);
		// d fields
		tags.put("state", Tag.T_STATE);
		tags.put("addr", Tag.T_ADDR);
		tags.put("err", Tag.T_ERR);
		tags.put("type", Tag.T_TYPE);
		df = new SimpleDateFormat("yyMMdd HH:mm:ss");
	}
	
	private String toBinaryDeviceType(String dev) {
		StringTokenizer i = new StringTokenizer(dev, ".");
		
		int j = 0;
		char [] bin = new char[4];
		while(i.hasMoreTokens()  && (j < 4) ) {
			int k = 0;
			try {
				k = Integer.parseInt(i.nextToken());
			}catch(Exception e) {
				// ignore
			}
			
			bin[j++] = (char) k;
		}
		
		String s = new String(bin);
		return s;
	}
	
	
	// utilities
	void parseError(Err error) {
		UDDebug.println("\nD2D Parse error: " + error + ", tag=" + xmlTagName + 
				", num=" + xmlTagNum + ", nest=" + xmlNestingLevel + ", parent=" +
				getOuterTagName() + ", state=" + state + ", data=" + xmlData);
		// Stops the whole parse, so every later entry in the document is skipped.
		stopParse();
	}

	// UDXmlParser implementation
	@Override
	protected
	void onStartDocument() {
		linkRow = new InsteonLinkRecord();
		state = Tag.T_BEGIN;
	}

	@Override
	protected
	void onEndDocument() {
	}

	@Override
	protected
	void onStartTag() {
		Tag tag = (Tag) xmlTagNum;
		if (tag == null) {
			UDDebug.println("onStartTag: Unrecognized tag: " + xmlTagName);
			return;
		}

		switch (state) {
		case T_BEGIN:
		case T_DS:
			// eventInfo and ds are allowed as wrappers and do not change state; any other known
			// tag here is a parse error.
			if (tag == Tag.T_EVENT_INFO || tag == Tag.T_DS) {
				break;
			}
			if(tag == Tag.T_D) {
				state = tag;
				break;
			}
			
			parseError(Err.ERR_EXPECTED_STATUS_TAG);
			break;
		case T_D:
			switch (tag) {
			case T_STATE:
				linkRow.state = InsteonLinkRecord.State.get(xmlData);
				break;
			case T_ADDR:
				linkRow.address = xmlData; 
				break;
			case T_ERR:
				linkRow.errCode = InsteonLinkRecord.ErrCode.get(xmlData);
				break;
			case T_TYPE:
				linkRow.type = xmlData;
				// The all-255 type leaves the description empty instead of looking it up.
				if (xmlData.equals("255.255.255.255")) 
					linkRow.typeName = "";
				else {
					String binaryType = toBinaryDeviceType(linkRow.type);
					linkRow.typeName = InsteonNLS.getDeviceDescription(binaryType);
				}
			default:
				break;
			}
			
			break;
			
		default:
			parseError(Err.ERR_UNEXPECTED_STATE);
			UDDebug.println("Link Parser: Unexpected state=" + state + ", tagname='" + xmlTagName + "'" + "(" + xmlTagNum + ")");
			break;
		}
	}

	@Override
	protected
	void onEndTag() {
		Tag tag = (Tag) xmlTagNum;
		if (tag == null) {
			UDDebug.println("onEndTag: Unrecognized tag: " + xmlTagName);
			return;
		}

		switch (tag) {
		case T_D:
			// Restores the enclosing tag as the state, such as T_DS for a d inside ds, so a
			// following d is still accepted.
			state = (Tag) getOuterTagNum();
			// prepare to process
			onNextEntry(linkRow);
			linkRow.clear(); // for next one
			break;
			
		default:
			break;
		}
	}
}
