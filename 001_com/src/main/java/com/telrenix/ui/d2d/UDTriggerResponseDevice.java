/*
 * Holds one device target and one command entry for a program response that sets a device, and
 * renders them in three forms. toU7Xml builds a device command element: getXmlInfo splits the
 * command text, a driver-specific implied type for the node's family may rewrite the id, unit and
 * value, and fixed renamings run last. toString gives display text and appendXml gives the stored
 * device record. updateReference swaps node for the replacement that a reference updater supplies.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.driver.UDImpliedType;
import com.telrenix.ui.driver.brultech.BrultechImpliedType;
import com.telrenix.ui.driver.gnc.GNCImpliedType;
import com.telrenix.ui.driver.ipd.IPDImpliedType;
import com.telrenix.ui.driver.ncd.NCDImpliedType;
import com.telrenix.ui.driver.rcs.RCSImpliedType;
import com.telrenix.ui.driver.udi.em3.EM3ImpliedType;

class UDTriggerResponseDevice 
{
	/**
	 * Target device or scene; when null, toU7Xml returns null and the other renderers write a
	 * placeholder or an empty address.
	 */
	UDNode node;
	/**
	 * Command text plus optional value; appendXml splits getCmd() into a control token and
	 * attribute tokens.
	 */
	NCAEntry action;
	
	public boolean updateReference(AbstractReferenceUpdater r)
	{
		// Compared by identity, so false means the updater left this response unchanged.
		UDNode n = (UDNode) r.getNewReference(node);
		if (node==n)
			return false;
		
		node = n;
		return true;
	}
	
	/**
	 * Scratch fields filled by getXmlInfo and then rewritten step by step in toU7Xml before the
	 * XML string is built.
	 */
	private static class XmlInfo {
		public String nodeAddress;
		public String id;
		public String uomPrec;
		public String val;
	}
	
	public boolean getXmlInfo(XmlInfo xmlInfo, String cmd, String value)
	{		
		if (node==null) return false;
		xmlInfo.nodeAddress = node.address;
		xmlInfo.uomPrec = "";
		xmlInfo.val = null;
		if (cmd!=null && (cmd = cmd.trim())!=null)
		{
			// Splits on single spaces, so a run of spaces yields empty tokens that each add one
			// extra space to uomPrec.
			String [] cmdTokens = cmd.split(" ");
			xmlInfo.id = cmdTokens[0];
			if (xmlInfo.id.startsWith("@"))
				xmlInfo.id=xmlInfo.id.substring(1);
			if (value != null)
			{
				for (int i=1; i < cmdTokens.length; i++)
					if (cmdTokens[i].equalsIgnoreCase("UOM=\"0\"")==false && cmdTokens[i].equalsIgnoreCase("PREC=\"-1\"")==false)
						xmlInfo.uomPrec+=" "+cmdTokens[i];
				xmlInfo.val = value;
			}
		}		
		else return true;
		
		return true;
	}
	
	/*
	 *  if node is selected:
	 *    <cmd node="NODEADDRESS" id="SETCOMMAND"><p id=""><val uom="?" prec="?">SETVALUE</val></p></cmd>
	 *    <cmd node="NODEADDRESS" id="SETCOMMAND" />
	 *  if group is selected:
	 *    SEE ABOVE cmd with node=<group address>
	 */
	String toU7Xml(String cmd, String value)
	{		
		// A command is required; a null value is allowed and produces a parameterless command.
		if (this.node==null || cmd == null)
			return null;
		
		XmlInfo xmlInfo = new XmlInfo();
		
		if (getXmlInfo(xmlInfo, cmd, value)==false)  return null;
		
		if (value!=null)
		{
			// need to handle Level modifiers ++ --
			if ((value.startsWith("++") || value.startsWith("--")) && (xmlInfo.id.equalsIgnoreCase("CLISPH") || xmlInfo.id.equalsIgnoreCase("CLISPC")))
			{
				xmlInfo.id = xmlInfo.id.toUpperCase()+"D";
				xmlInfo.val = value.substring(1);
			}
		}

		
		UDNode n = node;
		UDImpliedType c = null;
		
		// The family checks run in sequence without else, so when several match, the last matching
		// one (Insteon) decides which implied type is used.
		if (UDTriggerUtil.isBrultech(n)) 
			c = new BrultechImpliedType(n, xmlInfo.id, xmlInfo.val, null);
		
		if (UDTriggerUtil.isUDI(n)) 
			c = new EM3ImpliedType(n, xmlInfo.id, xmlInfo.val, null);
		
		if (UDTriggerUtil.isGNC(n)) 
			c = new GNCImpliedType(n, xmlInfo.id, xmlInfo.val, null);
		
		if (UDTriggerUtil.isRCS(n)) 
			c = new RCSImpliedType(n, xmlInfo.id, xmlInfo.val, null);
		
		if (UDTriggerUtil.isNCD(n)) 
			c = new NCDImpliedType(n, xmlInfo.id, xmlInfo.val, null);
			
		if (UDTriggerUtil.isInsteon(n)) {
			// Insteon S_BL is renamed BL before the implied type sees it.
			if (xmlInfo.id.equalsIgnoreCase("S_BL")) {
				xmlInfo.id = "BL";
			}
			c = new IPDImpliedType(n, xmlInfo.id, xmlInfo.val, null);
		}

		// The implied type's id, unit and value replace the parsed ones only when it reports a
		// unit/precision or has no value; an error result aborts the whole command with null.
		if (c!=null)
			if(c.hasUomPrec() || c.getValue() == null) {
				if (c.isError()) return null;
				xmlInfo.id = c.getCmdId();
				xmlInfo.uomPrec = c.getUomPrec();
				xmlInfo.val = c.getValue();
			}
		
		// ADRPST without a unit defaults to UOM 25, precision 0
		if (xmlInfo.id.equalsIgnoreCase("ADRPST") && (xmlInfo.uomPrec==null || xmlInfo.uomPrec.length()==0))
			xmlInfo.uomPrec = "UOM=\"25\" PREC=\"0\"";
		
		// SETTIME and ST become bare commands without a parameter; ST is sent as QUERY.
		if (xmlInfo.id.equalsIgnoreCase("SETTIME"))
		{
			xmlInfo.id="SETTIME";
			xmlInfo.uomPrec = "";
			xmlInfo.val = null;
		}
		if (xmlInfo.id.equalsIgnoreCase("ST"))
		{
			xmlInfo.id="QUERY";
			xmlInfo.uomPrec = "";
			xmlInfo.val = null;
		}
		if (xmlInfo.id.equalsIgnoreCase("SECMD"))
		{
			// Tests the caller's original value, not xmlInfo.val. "0" maps to UNLOCK and "1" to
			// LOCK; any other value keeps SECMD with its parameter.
			if (value.equals("0"))
			{
				 xmlInfo.id="UNLOCK";
				 xmlInfo.uomPrec = "";
				 xmlInfo.val = null;
			}
			else if (value.equals("1"))
			{
				 xmlInfo.id="LOCK";
				 xmlInfo.uomPrec = "";
				 xmlInfo.val = null;
			}
		}
		
		// BMAN with no value or "1" becomes FDUP and any other value FDDOWN; SMAN becomes FDSTOP.
		// All three are sent without a parameter.
		if(xmlInfo.id.equalsIgnoreCase("BMAN")) {
			if(xmlInfo.val == null || xmlInfo.val.equals("1") == true) {
				xmlInfo.id = "FDUP";
			} else {
				xmlInfo.id = "FDDOWN";
			}
			xmlInfo.uomPrec = "";
			xmlInfo.val = null;
		} else if (xmlInfo.id.equalsIgnoreCase("SMAN")) {
			xmlInfo.id = "FDSTOP";
			xmlInfo.uomPrec = "";
			xmlInfo.val = null;
		}
		
		// With no value the result is e.g. <cmd node="A" id="QUERY" />; otherwise the uomPrec text
		// is placed inside the val tag, e.g. <val  UOM="51" PREC="0">50</val>, wrapped in a p
		// element with an empty id.
		String xml = "<cmd node=\""+xmlInfo.nodeAddress+"\" id=\""+xmlInfo.id+"\"";
		if (xmlInfo.val==null)
			xml+=" />";
		else
			xml += "><p id=\"\"><val "+xmlInfo.uomPrec+">"+xmlInfo.val+"</val></p></cmd>";
		
		return xml;
	}
	
	@Override
	public String toString()
	{
		StringBuffer st = new StringBuffer();
		
		st.append("Set ");
		
		// The placeholder is written with HTML entities, so it shows as angle brackets only where
		// this text is rendered as HTML.
		if (node==null) st.append("&lt;Not Specified&gt;");
		else {
			if (node instanceof UDGroup) st.append("Scene ");
			st.append("'").append(d2d.getName(node)).append("'");
		}
		st.append(" ").append(action);
		
		return st.toString();
	}
	
	/**
	 * Writes a group or node element (an empty node when node is null) and a control element with
	 * the first command token, keeping any "@". An action element follows only when the entry has
	 * a value, with the same UOM/PREC filtering as getXmlInfo.
	 */
	public StringBuffer appendXml(StringBuffer xml)
	{
		xml.append("<device>");
		
		String address;
		if (node==null) address = "";
		else address = node.address;
		
		if(node instanceof UDGroup) 
			xml.append("<group>").append(address).append("</group>");
		else 
			xml.append("<node>").append(address).append("</node>");
		
		if (action == null)
			xml.append("<control />");
		else
		{
			String [] cmdTokens = action.getCmd().trim().split(" ");
			String tag = cmdTokens[0];
			if (tag==null) tag = "";
			xml.append("<control>").append(tag).append("</control>");
			if (action.getValue()!=null)
			{
				xml.append("<action");
				for (int i=1; i < cmdTokens.length; i++)
					if (cmdTokens[i].equalsIgnoreCase("UOM=\"0\"")==false && cmdTokens[i].equalsIgnoreCase("PREC=\"-1\"")==false)
						xml.append(" "+cmdTokens[i]);
				xml.append(">").append(action.getValue()).append("</action>");
			}
		}
		
		
		xml.append("</device>");			
		return xml;
	}
}
