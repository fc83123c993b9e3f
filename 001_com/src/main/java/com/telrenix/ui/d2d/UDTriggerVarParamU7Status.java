/*
 * Trigger parameter that wraps a U7Cmd and reports itself as "status" or "option", depending on
 * the constructor flag. Processor builds one from XML and returns it only when the command accepts
 * the response values. The command's node id is looked up in the first device's nodes and then in
 * the groups, both for display text and for the node definition used by the command's NLS string.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;
import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7Global;
import com.telrenix.u7.U7NodeDef;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDControlPoint;

import javax.swing.JComponent;

public class UDTriggerVarParamU7Status extends UDTriggerVarProcessor.PType {
	
	private final String id;
	private final String name;
	U7Cmd cmd;

	@Override
	public String getId() {
		return this.id;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public JComponent getLabel() {
		return null;
	}
		
	public UDTriggerVarParamU7Status(boolean isStatus) {
		this.id = isStatus ? "status":"option";
		this.name = isStatus ? "Status":"Option";
	}
	
	/**
	 * Created on first parse; toSourceString, appendXml and updateReferences read the field
	 * directly, so before a parse they see null.
	 */
	private U7Cmd getCmd() {
		if( this.cmd == null ) {
			this.cmd = new U7Cmd();
		}
		
		return this.cmd;
	}
	
	private U7NodeDef getRuleset(UDNode n) {
		return U7Global.inst().getNodeDef(n);
	}
	
	private UDNode getNode(U7Cmd cmd) {
		if( cmd == null )
			return null;
		
		String s = cmd.getNodeId();
		if( s == null )
			return null;
		
		UDNode n = UDControlPoint.firstDevice.getNode(s);
		if( n == null ) {
			n = UDControlPoint.groups.get(s);
		}
		
		return n;
	}
	
	@Override
	public String toSourceString() {
		UDNode n = this.getNode(this.cmd);
		if( n == null ) {
			// With no command or no matching node, the text reads e.g. "Node Status [null entry]".
			return  new StringBuilder().append("Node ").append(name).append(" [null entry]").toString();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("'");
		sb.append(ViewUtil.getNodePath(n));
		sb.append("' ");
		cmd.appendNlsString(sb, getRuleset(n));
		
		return sb.toString();
	}
	
	/**
	 * xmlCompatible is not used, and nothing is appended while cmd is null.
	 */
	@Override
	public StringBuffer appendXml(StringBuffer sb, boolean xmlCompatible) {
		
		StringBuilder sb2 = new StringBuilder();
		if( this.cmd != null ) {
			this.cmd.appendXml(sb2);
			sb.append(sb2.toString());
		}
		
		return sb;
	}

	@Override
	public boolean parseXml(XMLElement xe) {
		return getCmd().setResponseValues(xe, true);
	}

	public static class Processor extends UDTriggerVarProcessor.ProcessorType {
		boolean isStatus;
		
		public Processor(boolean isStatus) {
			this.isStatus = isStatus;
		}
		
		@Override
		public String getId() {
			return isStatus ? "status" : "option";
		}

		@Override
		public UDTriggerVarProcessor.PType parseXml(XMLElement xe) {
			UDTriggerVarParamU7Status t = new UDTriggerVarParamU7Status(isStatus);
			return  t.parseXml(xe) ? t : null;
		}
	}
	
	/**
	 * Returns false whether or not the command was updated.
	 */
	@Override
	public boolean updateReferences(AbstractReferenceUpdater  updater) {	
		if( this.cmd != null ) {
			this.cmd.updateReference(d2d.tm.getTriggerVar(), updater);
		}
		
		return false;
	}
}
