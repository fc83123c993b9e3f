package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/** 
 * Represents a node control and its parameters.
 */
public class U7DriverControl {
	@Override
    public String toString() {
		return name;
	}

	private final U7 u7;
	private final String id;
	private String name;
	private final U7Parm[] parms;
	private boolean useCommandsForLinks = false;
	public String getId() { return id; }
	public String getName() { return name; }
	/** True for a link def whose links are set with the responder's commands (cmds="T"). */
	public boolean useCommandsForLinks() { return useCommandsForLinks; }
	public U7 getU7() { return u7;}
	
	public U7Parm[] getParameters() { return parms;}	
	/**
	 * Get the parameter by its ID
	 * @param id
	 * @return parameter indetified by id. Null if not found
	 */
	public U7Parm getParameter(final String id) {
		for(U7Parm s: parms) {
			if (s.getId().equalsIgnoreCase(id)) {
				return s;
			}
		}
		
		return null;
	}	
	private final boolean isCommand;
	public boolean isCommand() { return isCommand;}	
	
	/** The status or options of a node def: parameters tagged ptype, no id needed. */
	public static U7DriverControl newStatus(U7 u7, String nodeDefId, XMLElement xml, boolean hasValues, String ptype) {
		return new U7DriverControl(u7, nodeDefId, xml, false, hasValues, ptype);
	}

	/** A command the node sends or accepts; its parameters are taken when hasValues. */
	public static U7DriverControl newCommand(U7 u7, String nodeDefId, XMLElement xml, boolean hasValues) {
		return new U7DriverControl(u7, nodeDefId, xml, true, hasValues);
	}

	/** A link def: named by the link def names of the NLS. */
	public static U7DriverControl newLinkDef(U7 u7, String nodeDefId, XMLElement xml, boolean hasValues, String ptype) {
		U7DriverControl dc = new U7DriverControl(u7, nodeDefId, xml, true, hasValues, ptype);
		dc.name = u7.nls.getLinkDefName(nodeDefId.length() == 0 ? null : nodeDefId, dc.id, null);
		dc.useCommandsForLinks = UDUtil.isTrue(xml.getProperty("cmds", "F"));
		return dc;
	}

	/**
	 * @param u7
	 * @param nodeDefId
	 * @param ctlN
	 * @param isCommand
	 * @param hasValues
	 */
	public U7DriverControl(final U7 u7, final String nodeDefId, final XMLElement ctlN, final boolean isCommand, final boolean hasValues) {
		this(u7,nodeDefId,ctlN,isCommand,hasValues,"p");
	}
		
	/**
	 * @param u7
	 * @param nodeDefId
	 * @param ctlN
	 * @param isCommand
	 * @param hasValues
	 * @param ptype
	 */
	public U7DriverControl(final U7 u7, final String nodeDefId, final XMLElement ctlN, final boolean isCommand, final boolean hasValues, String ptype) {	
		this.u7=u7;
		this.isCommand=isCommand;
		// Only commands require an id; other controls may have none and get an empty name.
		id=ctlN.getProperty("id",null);
		if (isCommand) {
			if (id==null) throw new IllegalArgumentException("U7DriverControl id=null");
		}
		if (id==null) {
			name="";
		}
		else {
			name=u7.nls.getCmdName(nodeDefId, id);
		}
		
		// Without hasValues, vp stays null and any child element is rejected.
		ArrayList<U7Parm> vp=hasValues?new ArrayList<U7Parm>() : null;
		
		//Parse result
		Vector<XMLElement> parmN=ctlN.getChildren();
		SortedSet<String> pset=new TreeSet<String>();
		for (XMLElement n: parmN) {
			// Every child must use the ptype tag, "p" by default, or construction fails.
			if (n.getTagName().equals(ptype)==false) {
				throw new IllegalArgumentException("U7DriverControl tagName["+n.getTagName()+"]");
			}
			
			if (vp==null) throw new IllegalArgumentException("U7DriverControl unexpected param");
			U7Parm dp=new U7Parm(u7,n);
			// Duplicate parameter ids are rejected, and the check is case-sensitive although
			// getParameter matches ignoring case.
			if (pset.contains(dp.getId())) {
				throw new IllegalArgumentException("U7DriverControl dup param ["+dp.getId()+"]");
			}
			
			vp.add(dp);
			pset.add(dp.getId());
		}
 
		// A control with no values still gets an empty array, so getParameters never returns null.
		parms=(vp==null)? new U7Parm[0]: vp.toArray(new U7Parm[vp.size()]);
	}
	
}
