/*
 * Wraps one linkdef element. It reads the protocol attribute, which also serves as the group id,
 * and builds a driver control from the same element. The driver control's id is the link
 * definition id, or null when there is no control.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;

public class U7LinkDef {
	final U7 u7; 
	final String protocolId;
	final U7DriverControl dc;
	public U7DriverControl getDriverControl() {return dc;}
	public String getLinkDefId() {return dc!=null? dc.getId(): null;}
	public String getProtocolId() {return protocolId;}
	public String getGroupId() {return protocolId;}	
	
	public U7LinkDef(U7 u7, XMLElement el) {
		this.u7 = u7;
		
		protocolId = el.getProperty("protocol");
		
		this.dc = U7DriverControl.newLinkDef(u7, "", el, true, "p");

	}
}
