/*
 * Parses, writes and renders trigger expressions of the form "variable op parameter", such as "x
 * += 5", for either a condition or an action. Two shared instances are built at class load: the
 * condition one allows the standard status operators and only number or variable parameters, and
 * the action one allows arithmetic, random and init operators plus system-value and status
 * parameters. Each instance keeps two processor maps, one that reads the variable from the
 * expression element itself and one that reads the parameter child. The parsed pieces travel in a
 * Values holder, which the other methods read back.
 */
package com.telrenix.ui.d2d;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;

import java.util.ArrayList;
import java.util.Vector;

public class UDTriggerVarOpExpr {
	UDTriggerVarProcessor varMap;
	UDTriggerVarProcessor varParmMap;
	NCAEntry [] ops;
	/**
	 * Declared above the two shared instances so it is already filled when the static block calls
	 * initAsAction; moved below them, initAsAction would store null.
	 */
	private static final NCAEntry [] actionOps = createActionOps();
	
	
	public static final UDTriggerVarOpExpr varConditionExpr = new UDTriggerVarOpExpr(); 
	public static final UDTriggerVarOpExpr varActionExpr = new UDTriggerVarOpExpr();
	/**
	 * Copies the standard arithmetic operators in their order, then appends randomEq and initTo,
	 * giving a fixed array shared by every action expression.
	 */
	private static NCAEntry[] createActionOps() {
		
		ArrayList<NCAEntry> al = new ArrayList<NCAEntry>();
		for (NCAEntry e : NCA.stdArithmeticOps) {
			al.add(e);
		}
		al.add(NCA.randomEq);
		al.add(NCA.initTo);
		NCAEntry [] ops = al.toArray(new NCAEntry[al.size()]);
		return ops;
		
	}
	
	static {
		varConditionExpr.initAsCondition();
		varActionExpr.initAsAction();
	}
	
	public void initAsCondition() {
		this.ops = NCA.stdStatusOps;
		
		this.varMap = new UDTriggerVarProcessor();
		this.varMap.addVarType();

		this.varParmMap = new UDTriggerVarProcessor();
		this.varParmMap.addNumType();
		this.varParmMap.addVarType();
	}
	
	public void initAsAction() {
		this.ops = actionOps;
		
		this.varMap = new UDTriggerVarProcessor();
		this.varMap.addVarType();

		this.varParmMap = new UDTriggerVarProcessor();
		this.varParmMap.addNumType();
		this.varParmMap.addVarType();
		this.varParmMap.add(new UDTriggerVarParamU7SystemValues.Processor());
		this.varParmMap.add(new UDTriggerVarParamU7Status.Processor(true));
	}
	
	public static class Values {
		
		String pTypeName;
		UDTriggerVarProcessor.PType varInfo;
		UDTriggerVarProcessor.PType varParmInfo;
		NCAEntry op;
		
		public Values() {
			clear();
		}
		
		public void clear() {
			this.pTypeName = null;
			this.varInfo = null;
			this.varParmInfo = null;
			this.op = null;
		}
	}
	
	/**
	 * Returns false on any mismatch, but fields parsed before the failure stay set in values, so
	 * callers should check the result rather than the fields.
	 */
	boolean parseXml(XMLElement element, Values values) {
		values.clear();
		
		// We expect two children: an op, and a parameter
		if (element.countChildren()!=2)
			return false;
		
		// Children are taken by position, so the op element must come first and the parameter
		// second.
		Vector children = element.getChildren();
		
		XMLElement opNode = (XMLElement) children.get(0);
		XMLElement parmNode = (XMLElement) children.get(1);

		// The processor for the variable is chosen by the tag of the expression element itself,
		// not by a child, and that same element is parsed as the variable.
		UDTriggerVarProcessor.ProcessorType varInfoProcessor = varMap.getProcessor(element.getTagName());
		UDTriggerVarProcessor.ProcessorType varParmProcessor = varParmMap.getProcessor(parmNode.getTagName());
		
		if (varInfoProcessor==null || varParmProcessor==null)
			return false;

		values.varInfo = varInfoProcessor.parseXml(element);
		// The op is looked up by the element's text content; unknown text yields null and fails
		// the parse below.
		values.op = d2d.td.getNCAEntry(opNode.getContents());
		
		values.varParmInfo = varParmProcessor.parseXml(parmNode);
		
		if (values.varInfo==null || values.op==null || values.varParmInfo==null)
			return false;
		
		return true;
	}

	/**
	 * Writes nothing when either operand is missing; a missing op is only skipped, and the closing
	 * var tag is still written.
	 */
	StringBuffer appendXml(StringBuffer sb, Values values) {

		UDTriggerVarProcessor.PType varParamInfo = values==null ? null : values.varInfo;
		UDTriggerVarProcessor.PType varParamParmInfo = values==null ? null : values.varParmInfo;

		if (varParamInfo==null || varParamParmInfo==null)
			return sb;

		// The variable is written with isAction false and the parameter with true; with the
		// system-value type that means an open tag versus a self-closing one.
		varParamInfo.appendXml(sb, false);
		
		if (values.op!=null)
			sb.append("<op>").append(values.op.getCmd()).append("</op>");
		
		varParamParmInfo.appendXml(sb, true);
		
		sb.append("</var>");
		return sb;
	}

	public String toSourceString(Values values) {
		if (values==null || values.op==null)
			return "Var [Null Variable Entry]";
		
		UDTriggerVarProcessor.PType varParamInfo = values==null ? null : values.varInfo;
		UDTriggerVarProcessor.PType varParamParmInfo = values==null ? null : values.varParmInfo;

		if (varParamInfo==null || varParamParmInfo==null)
			return "Var [Null Variable Entry]";
		
		String opTxt = UDUtil.toXmlText(values.op.getName());
		// The operator name is escaped through toXmlText; with "x", "+=" and "5" the result is "x
		// += 5".
		return varParamInfo.toSourceString()+" "+opTxt+" "+varParamParmInfo.toSourceString();
	}

	
	public boolean updateReferences(Values values, AbstractReferenceUpdater updater) {
		if (values==null || updater==null)
			return false;

		boolean changed = false;
		// Both calls always run, with no short-circuit, so the parameter is updated even when the
		// variable already changed.
		if (values.varInfo.updateReferences(updater))
			changed = true;
		if (values.varParmInfo.updateReferences(updater))
			changed = true;
		return changed;
	}

}
