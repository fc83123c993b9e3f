/*
 * Models one condition line of a trigger and renders it three ways: as display text for the
 * editor, as trigger XML, and as legacy U7 device XML. The kind of condition is picked by ntype:
 * "Program" conditions point at another trigger through node and triggerRefid, "X10" ones delegate
 * to the x10 sub-object, types that d2d.tm.getConditionType resolves take over rendering and
 * reference updates, and the rest are written as device conditions from node, op and ctlValue. For
 * program conditions node may hold nothing but an id until refreshNode runs, so toString,
 * appendXml and updateReference call it before reading node.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;

class UDTriggerCondition extends UDTriggerEntry {
	String ntype;
	String conjunction;
	Object node;
	Object ctlType;	
	Object subcat;
	NCAEntry op;  // Comparison Operator
	NCAEntry ctlValue; // control type

	UDTriggerX10 x10;
	UDTriggerVarOpExpr.Values varValues;
	
	Object customValues;
	
	/**
	 * Id of the referenced program trigger, where 0 means none; refreshNode uses it to fill node
	 * while node is still null.
	 */
	int triggerRefid = 0;
	/**
	 * Makes a device condition write its address in a <group> tag instead of <node>.
	 */
	boolean isGroup = false;
	
	/**
	 * Acts only for "Program" conditions, and only fills node when it is null, so an already set
	 * node is never replaced here.
	 */
	void refreshNode() {
		if (ntype != "Program") {
			return;
		}
		
		if (node == null) {
			node = d2d.tm.getTrigger(triggerRefid);
		}
	}
	
	@Override
	public boolean updateReference(AbstractReferenceUpdater updater) {
		refreshNode();
		if (ntype == "Program") {
			UDTrigger updatedTrigger = (UDTrigger)updater.getNewTriggerReference((UDTrigger)node, triggerRefid);
			// No change when the updater hands back the same trigger, unless both are null while
			// triggerRefid is still set. E.g. triggerRefid 5, the lookup leaves node null and the
			// updater returns null: the check fails, triggerRefid becomes 0 and true is returned.
			if ((updatedTrigger == node) && ((updatedTrigger != null) || (triggerRefid == 0)))
				return false;
			
			this.node = updatedTrigger;
			this.triggerRefid = (updatedTrigger==null ? 0 : updatedTrigger.id); 
		} else if (ntype == "X10") {
			Object updatedReference = updater.getNewReference(this.x10);
			if (updatedReference == x10) {
				return false;
			}
			// The x10 object is kept and only its address is taken from the replacement.
			x10.copyAddress((UDTriggerX10)updatedReference);			
		}
		else {
			UDTriggerConditionType cType = d2d.tm.getConditionType(ntype);
			
			// this is a custom type. Pass the updater to it. Return what it returns.
			if (cType instanceof UDTriggerConditionCustomType) {
				return ((UDTriggerConditionCustomType)cType).updateReference(this, updater);
			}
			
            // if there is a condition type, let it convert the node to a replaceable node
			// that can be updated by the reference updater
			if (cType != null) {
				// The condition type maps node to and from a form the updater can compare; object
				// identity of that converted form decides whether anything changed.
				Object convertedNode = cType.convertToReplaceableNode(node);
				Object updatedReference = updater.getNewReference(convertedNode);
				if (convertedNode == updatedReference) {
					return false;
				}
				
				node = cType.convertFromReplaceableNode(updatedReference);
			}
			else {
				Object updatedReference = updater.getNewReference(node);
				if (node == updatedReference) {
					return false;
				}
				
				node = updatedReference;
			}
			
		}
		
		return true;
	}

	/**
	 * The start of a continuation line: as wide as this entry's prefix, plus one space.
	 */
	String getNewlinePrefix() {
		return getPrefix("") + " ";
	}
	
	/**
	 * A legacy device condition ("Status (Old)", "Control (Old)") in the U7 form, e.g.
	 * <status id="ST" node="N" op="IS"><val uom="100" prec="0">255</val></status> or
	 * <control id="DON" node="N" op="IS" />. The control may carry UOM="u" PREC="p" after its id.
	 * Null when there is nothing to convert (no node or control).
	 */
	String toU7Xml(String control, String value) {
		if (node == null || control == null || control.trim().length() == 0)
			return null;
		// Tokens after the id become attributes of <val>, with the defaults UOM="0" and PREC="-1"
		// dropped. E.g. control @DON UOM="100" PREC="-1" gives id DON and the attribute string
		// UOM="100".
		String[] tokens = control.trim().split(" ");
		String id = tokens[0].startsWith("@") ? tokens[0].substring(1) : tokens[0];
		String uomPrec = "";
		for (int i = 1; i < tokens.length; i++) {
			if (!tokens[i].equalsIgnoreCase("UOM=\"0\"") && !tokens[i].equalsIgnoreCase("PREC=\"-1\""))
				uomPrec += " " + tokens[i];
		}
		boolean isStatus = ntype == "Status (Old)";
		String tag = isStatus ? "status" : "control";
		StringBuilder sb = new StringBuilder("<").append(tag).append(" id=\"").append(id).append("\" node=\"");
		// node must be a UDNode here; a missing op is written as IS.
		sb.append(((UDNode) node).address).append("\" op=\"").append(op == null ? "IS" : op.getCmd()).append("\"");
		if (value == null)
			return sb.append(" />").toString();
		String val = "<val" + uomPrec + ">" + value + "</val>";
		// Status values sit directly in the element, while control values are wrapped in a <p>
		// with an empty id.
		sb.append(">").append(isStatus ? val : "<p id=\"\">" + val + "</p>");
		return sb.append("</").append(tag).append(">").toString();
	}
	
	/**
	 * Every condition starts with an X10 sub-condition whose operator is the "=" entry, so X10
	 * rendering can read x10.op without a null check.
	 */
	public UDTriggerCondition() {
		x10 = new UDTriggerX10();
		x10.op = d2d.td.getNCAEntry("=");
	}
	
	@Override
	public String toString() {
		UDTriggerConditionType cType = d2d.tm.getConditionType(ntype);
		boolean isCustom = (cType instanceof UDTriggerConditionCustomType);
		String rootName = null;
		StringBuffer ps = new StringBuffer();
		refreshNode();
		// Custom types and conditions without a node are rendered as HTML, and at the end their
		// spaces become &nbsp; so the spacing survives; otherwise the root name is looked up here,
		// before the type branches.
		if (isCustom || node==null ) {
			ps.append("<html><body>");
		} else {
			rootName = (cType != null ? cType.getRootName(node) : d2d.getName(node));
		}
		
		appendPrefix(ps, (showConjunction ? conjunction : ""));
		
	    if (isCustom) {
	    	ps.append(" ").append(((UDTriggerConditionCustomType)cType).toSourceString(this));
	    }
		else if (ntype == "X10") {
			ps.append(" X10");
			ps.append(x10.toString());
			ps.append(" ").append(x10.op.getName()).append(" Received");
		}  
		else {
			refreshNode(); 
		  
		    String ntypecp = ntype;		    
	    	// A program condition that points at a folder is labelled Folder instead of Program.
	    	if (ntype == "Program" && node != null && ((UDTrigger)node).isFolder())
	    		ntypecp = "Folder ";
	    	
		    ps.append(" ").append(ntypecp).append(" ");
		    
			// rootName is null here when node was null or when the name lookup returned null.
			if (rootName == null) {
				ps.append("&lt;Not Specified&gt;");
			} else {
				ps.append("'").append(rootName).append("'");
			}
			
			if (cType != null) {
				if (subcat != null)
				   ps.append(" '").append(cType.getSubcatName(subcat)).append("'");
				if (cType.getUseControlComboBox()) {
				   ps.append(" ").append(cType.getControlName(node, ctlType));
				}
			}			
			
			// op and ctlValue are appended through their toString, so a null one shows as the text
			// null.
			ps.append(" ").append(op).append(" ");
			
			if (ntype == "Control (Old)") {
				ps.append("switched ");
			}
			
			ps.append(ctlValue);
		}
		
	    if (isCustom || node==null ) {
	    	ps.append("</body></html>");
	    }
		
		return ( (isCustom || node==null ) ? ps.toString().replaceAll(" ", "&nbsp;") : ps.toString());			
	}
	
	@Override
	public StringBuffer appendXml(StringBuffer s) {
		
		refreshNode();
		
		s.append(toXmlConjunctionTag(conjunction));
		
        UDTriggerConditionType cType = d2d.tm.getConditionType(ntype);
        // A registered condition type, custom or not, writes the whole condition body itself and
        // takes precedence over the Program and X10 branches.
        if (cType != null) {
        	cType.appendXml(s, this);
        }        
		else if (ntype == "Program") {
			UDTrigger trigger = (UDTrigger)node;			
			// A missing trigger is written as refid 0; ctlValue must be set, because its command
			// becomes an empty element.
			int id = (trigger==null ? 0 : trigger.getId());
			s.append("<triggerref>");
			s.append("<refid>").append(id).append("</refid>");			
			s.append("<").append(ctlValue.getCmd()).append(" />");
			s.append("</triggerref>");
			
		} else if (ntype == "X10") {
			x10.appendXml(s);
		}
		else {
			
		    
			String addr = (node == null ? "" : ((UDNode)node).address);
			
			s.append("<device>");
			
			if (ntype == "Status (Old)") {
			   s.append("<status />");
			}
	
			if (isGroup) {
			   s.append("<group>").append(addr).append("</group>");
			}
			else {
			   s.append("<node>").append(addr).append("</node>");
			}
			
			s.append("<op>").append(op == null ? "" : op.getCmd()).append("</op>");
			if (ctlValue != null) {
				
			   // The command's first token is the control id; the rest become attributes of
			   // <action>, minus the defaults UOM="0" and PREC="-1". E.g. command ST UOM="0"
			   // PREC="2" with value 50 gives <control>ST</control><action PREC="2">50</action>.
			   String bs = ctlValue.getCmd().trim();
			   String[] bv = bs.split(" ");
			   
			   bs = bv[0];			   
			   s.append("<control>").append(bs==null ? "" : bs).append("</control>");
			   // Without a value only the control is written and the extra tokens are ignored.
			   if (ctlValue.getValue() != null) {
			     s.append("<action");
				
				 for(int i = 1; i < bv.length; i++) {
				   String cs = bv[i];   
				   if (!cs.equalsIgnoreCase("UOM=\"0\"") && !cs.equalsIgnoreCase("PREC=\"-1\"")) {
				       s.append(" ").append(cs);   
				   }
				 }
				 
			     s.append(">").append(ctlValue.getValue()).append("</action>");
			   }			   
			}
			else {			   
			   s.append("<control />");
			}
			s.append("</device>");			
		}
		return s;
	}
	

}
