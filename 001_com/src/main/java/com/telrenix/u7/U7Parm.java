/*
 * Parses one parameter element into an immutable descriptor. It rejects the element with
 * IllegalArgumentException when the id is missing, when a flag is not a recognised boolean, or
 * when a name fails the U7 name check.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

public class U7Parm {


	private final String id;

	private final String editorId;
	private final String nlsStem;
	private final boolean optional;
	private final boolean hidden;
	private final String statusRef;

	public String getId() { return id;}
	public String getEditorId(){return editorId;}
	public String getNlsStem(){return nlsStem;}
	public boolean isOptional(){return optional;}
	public boolean isHidden(){return hidden;}
	public String getStatusRef(){return statusRef;}

	public U7Parm(U7 u7, XMLElement xml) {
		id = xml.getProperty("id", null);
		if ( id==null ) {
			throw new IllegalArgumentException("U7Parm id=null");
		}

		// optional and hide default to F when absent; any value that UDUtil judges neither false
		// nor true is rejected.
		String value = xml.getProperty("optional", "F");
		if ( UDUtil.isFalse(value) ) {
			optional = false;
		}
		else if ( UDUtil.isTrue(value) ) {
			optional = true;
		}
		else {
			throw new IllegalArgumentException("U7Parm invalid: optional="+value);
		}

		value = xml.getProperty("hide", "F");
		if ( UDUtil.isFalse(value) ) {
			hidden = false;
		}
		else if ( UDUtil.isTrue(value) ) {
			hidden = true;
		}
		else {
			throw new IllegalArgumentException("U7Parm invalid: hide="+value);
		}
		statusRef = xml.getProperty("init");
		editorId = xml.getProperty("editor");
		nlsStem = xml.getProperty("nls");

		// init may be absent, but when present it must be a valid name; id and editor are checked
		// every time.
		if ( statusRef!=null && !u7.util.isName(statusRef)) {
			throw new IllegalArgumentException("U7Parm invalid init ["+statusRef+"]");
		}

		if ( !u7.util.isName(id) ){
			throw new IllegalArgumentException("U7Parm invalid name ["+id+"]");
		}

		if ( !u7.util.isName(editorId) ) {
			throw new IllegalArgumentException("U7Parm invalid editor name ["+editorId+"]");
		}

	}

}
