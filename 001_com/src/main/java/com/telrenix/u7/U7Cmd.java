/*
 * Holds one rule element and moves it between XML, readable text and reference remapping. The
 * element can be a condition (control, status, option), an action (cmd, option), a
 * variable-parameter status or option, or a link definition, and it carries a command id, node id,
 * compare operator and a list of U7Value parameters. setValues clears the object, picks the kind
 * from the tag, fills the fields and resolves the u7 instance; appendXml writes the same fields
 * back. appendNlsString and appendLinkNlsString build text from format strings with ${...}
 * placeholders. These read u7, so it must be resolved by setValues or finishChanges first.
 * updateReference rewrites node and variable references.
 */
package com.telrenix.u7;

import com.nanoxml.XMLElement;
import com.telrenix.common.UDUtil;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.d2d.AbstractReferenceUpdater;
import com.telrenix.ui.d2d.UDTriggerManager;
import com.telrenix.ui.d2d.UDTriggerVar;
import com.telrenix.upnp.UDControlPoint;

import java.util.ArrayList;
import java.util.Vector;

//for U7 request

public class U7Cmd {

	public static final boolean SUPPORT_SCENES_AS_NODES=true;

	/**
	 * Several kinds share the same tag text, so setValues tells them apart by the flags its
	 * callers pass as well as by the tag.
	 */
	public static final String VAR_PARAM_OPTION_TAG = "option";
	public static final String VAR_PARAM_STATUS_TAG = "status";

	public static final String ACTION_OPTION_TAG = "option";	
	public static final String ACTION_STATUS_TAG = "status";
	
	public static final String CONDITION_OPTION_TAG = "option";
	public static final String CONDITION_STATUS_TAG = "status";
	public static final String CONDITION_CONTROL_TAG = "control";

	public static final String ACTION_CMD_TAG = "cmd";
	public static final String LINK_TAG = "link";
	



	/**
	 * Returns true if the node address or any variable parameter was remapped. The current node is
	 * looked up as a device node and then as a group. If it is found and the requester maps it to
	 * a node with a different address, nodeId is updated or cleared. Each variable parameter is
	 * then offered to the requester as well.
	 */
	public boolean updateReference(UDTriggerVar trigVar, AbstractReferenceUpdater requester) {
		boolean rc = false;
		UDNode oldNode=null;
		if(nodeId != null) {
			oldNode = UDControlPoint.firstDevice.getNode(nodeId);
			if(oldNode==null) {
				oldNode=UDControlPoint.groups.get(nodeId);
			}
			
		}

		if(oldNode != null) {
			UDNode newNode = (UDNode)requester.getNewReference(oldNode);
			String oldU7Id = oldNode==null?null:oldNode.address;
			String newU7Id = newNode == null ? null : newNode.address;
			
			if(UDUtil.compare(oldU7Id, newU7Id)!=0) {
				rc = true;
				
				//without validation the new node is always accepted
				boolean deserts = requester.validateChange();
				
				// With validation on, the new address is dropped (nodeId becomes null) when the
				// new node has no definition or lacks the needed entry. For conditions and
				// variable parameters that entry is the status parameter named by cmdId; for
				// actions it is the action, checked only when cmdId is non-empty.
				if(deserts && newU7Id!=null) {
					U7NodeDef nodeDef = U7Global.inst().getNodeDef(newNode);
					if(nodeDef!=null) {
						if(isCondition() || isVarParam()) {
							U7DriverControl statusDc = nodeDef.getStatus();
							deserts = statusDc==null || statusDc.getParameter(getCmdId())==null;
						} else {
							deserts = getCmdId()!=null && getCmdId().length()>0 && nodeDef.getAction(getCmdId())==null;
						}
					}
				}
				
				// For example, if validateChange returns false, nodeId takes the new address even
				// when the new node lacks the command. A null new address always leaves nodeId
				// null.
				nodeId = deserts ? null : newU7Id;
			}
		}

		for(int i=0; i<params.size(); i++) {
			U7Value val = params.get(i);
			if(val.isNull()) continue;
			if(val.isVariable()) {
				UDTriggerVar.VarEntry oldParamVar = trigVar.getVarEntry(val.getVarType(), val.getVarId());
				Object newObj = requester.getNewReference(oldParamVar);
				
				// This is an identity comparison, so getting the same entry back means no change.
				// A replacement that is not a VarEntry is ignored.
				if(newObj != oldParamVar) {
					if(newObj instanceof UDTriggerVar.VarEntry) {
						rc = true;
						UDTriggerVar.VarEntry newParamVar = (UDTriggerVar.VarEntry)newObj;
						// The old value is replaced at the same index, so parameter order and
						// therefore the XML order are kept.
						U7Value newVal = U7Value.newVariable(val, newParamVar.getVarTypeId(), newParamVar.getVarId());
						params.set(i, newVal);
					}					
				}
			}
		}
		
		return rc;
	}

	/**
	 * A link definition must use the link tag, and its command id may be absent.
	 */
	public boolean setLinkValues(XMLElement cmdXml) {
		return setValues(cmdXml, false, false, true);
	}	
	

	public boolean setResponseValues(XMLElement cmdXml) {		
		return setValues(cmdXml, false, false, false);
	}
	
	/**
	 * The isProgram flag arrives in setValues as isVarParamStatus. There it rejects the cmd tag
	 * and admits the var-param status and option tags.
	 */
	public boolean setResponseValues(XMLElement cmdXml, boolean isProgram) {		
		return setValues(cmdXml, false, isProgram, false);
	}
	

	public boolean setConditionValues(XMLElement cmdXml) {
		return setValues(cmdXml, true, false, false);
	}
	
	/**
	 * For conditions the isProgram flag only changes how parameter values are parsed.
	 */
	public boolean setConditionValues(XMLElement cmdXml, boolean isProgram) {
		return setValues(cmdXml, true, isProgram, false);
	}
	

	/**
	 * Returns false as soon as the element does not fit, leaving whatever fields were filled
	 * before that point. Returns true once the kind, command id, node and parameters are read.
	 */
	private boolean setValues(XMLElement cmdXml, boolean isCondition, boolean isVarParamStatus, boolean isLinkDef) {
		clear();
		
		if(UDDebugLevel.debug_U7Cmd ) {
			System.out.println("U7 CMD:\n" + cmdXml.toString() + "\n----");
		}
		
		if(isLinkDef) {
			if(!cmdXml.getTagName().equalsIgnoreCase(LINK_TAG)) return false;
			setIsLink();
			
		} else if(isCondition) {
			if(cmdXml.getTagName().equalsIgnoreCase(CONDITION_CONTROL_TAG)) {
				setIsControlCondition();
			} else if(cmdXml.getTagName().equalsIgnoreCase(CONDITION_STATUS_TAG)) {
				setIsStatusCondition();
			} else if(cmdXml.getTagName().equalsIgnoreCase(CONDITION_OPTION_TAG)) {
				setIsOptionCondition();
			} else return false;
		} else {
			// The cmd tag is accepted only outside program var-param parsing, and the status tag
			// only inside it.
			if(!isVarParamStatus && cmdXml.getTagName().equalsIgnoreCase(U7Cmd.ACTION_CMD_TAG)) {
				setIsCommand();
			} else if(cmdXml.getTagName().equalsIgnoreCase(U7Cmd.ACTION_OPTION_TAG)) {
				setIsOptionAction();
			} else if(isVarParamStatus && cmdXml.getTagName().equalsIgnoreCase(U7Cmd.VAR_PARAM_STATUS_TAG)) {
				setIsVarParamStatus();
			} else if(isVarParamStatus && cmdXml.getTagName().equalsIgnoreCase(U7Cmd.VAR_PARAM_OPTION_TAG)) {
				setIsVarParamOption();
			} else return false;
		}			
		
		
		// cmdIdTag was just set by the setIs call above: "cmd" for links and "id" for every other
		// kind.
		this.cmdId = cmdXml.getProperty(cmdIdTag);
		
		//cmdId blank is okay for link definition
		if(cmdId == null)  {
			if(!isLink())
				return false;
			cmdId = "";
		}

		//link definition
		if(isLink()) {
			
			// Every link needs a type.
			link.linkTypeId = cmdXml.getProperty("type");

			if(link.linkTypeId == null) return false;
			
			//build in link definition
			link.linkDefId = cmdXml.getProperty("linkdef");
			
			// A native link must also name its link definition.
			if(link.linkDefId == null && link.isNative()) return false;
			
		}


		//operator
		compareOp = cmdXml.getProperty("op");
		//condition without operator
		if(isCondition() && compareOp == null) return false;


		//node id
		this.nodeId = cmdXml.getProperty("node");
		// The node must resolve to a U7 instance; a missing node attribute or an unknown node
		// rejects the element. The value parser below is bound to that instance.
		u7 = nodeId == null ? null : U7Global.inst().getInstance(U7Global.inst().getNode(nodeId));
		if(u7 == null) return false;
		U7ValueParser vp = new U7ValueParser(u7) ;		

		//parameters 
		Vector<XMLElement>children = cmdXml.getChildren();
		// A status condition takes exactly one child, parsed as a bare value against cmdId.
		if(isStatusCondition()) {
			//for STATUS condition, there should be only one value
			if(children.size() != 1) return false;
			if(!vp.parseValueOnly((XMLElement)children.get(0), isVarParamStatus, cmdId)) return false;
			addParameter(vp.getValue());		
		} else if(isVarParamStatus()) {
			// A var-param status has no children. Its uom attribute must name a unit known to
			// u7.uomMgr, and it is stored as a type-only value carrying cmdId and that uom.
			if(children.size() != 0) return false;

			//the uom is given as an attribute
			String uomId = cmdXml.getProperty("uom");
			if(uomId == null || u7.uomMgr.get(uomId)==null) return false;
			addParameter(U7Value.newTypeOnly(cmdId, uomId));
		} else {
			//every other parameter is a <p> child; values that fail to parse are skipped
			for(XMLElement child : children) {				
				// Children other than p are ignored.
				if(!child.getTagName().equalsIgnoreCase("p")) continue;
				if(vp.parseValue(child, isVarParamStatus)) {
					addParameter(vp.getValue());
				} 
			}			
		}

		// True even when some p values failed to parse and were left out.
		return true;	
	}

	///for saving
	public StringBuilder appendXml(StringBuilder sb) {
		// A status condition takes its id attribute from the first parameter's id, not from cmdId.
		// If the parameter, node or operator is missing, nothing at all is written.
		if(this.isStatusCondition()) {
			
			if(params.size() < 1 || nodeId==null || compareOp==null) {
				return sb;
			}
			
			//assume we have only one parameter
			U7Value param = params.get(0);
			sb.append("<").append(tagName).append(" ").append(cmdIdTag).append("=\"").append(param.getId()).append("\"");	
			sb.append(" node=\"").append(nodeId).append("\"");
			sb.append(" op=\"").append(compareOp).append("\"");				
			sb.append(">");
			param.appendXml(sb);		
			sb.append("</").append(tagName).append(">");
		} else if(this.isVarParamStatus()) {
			// Written as a self-closing element with the unit in a uom attribute, mirroring what
			// setValues reads.
			if(params.size() < 1 || nodeId==null) return sb;			
			//assume we have only one parameter
			U7Value param = params.get(0);
			sb.append("<").append(tagName).append(" ").append(cmdIdTag).append("=\"").append(param.getId()).append("\"");	
			sb.append(" node=\"").append(nodeId).append("\"");
			sb.append(" uom=\"").append(param.getUomId()).append("\"");
			sb.append("/>");
		} else  {
			sb.append("<").append(tagName);
			// A link with an empty command id omits the attribute. This matches setValues, which
			// turns a missing cmd attribute into "".
			if(cmdId != null &&  (!isLink() || cmdId.length()>0)) {
				sb.append(" ").append(this.cmdIdTag).append("=\"").append(cmdId).append("\"");
			}
			if(nodeId != null) {
				sb.append(" node=\"").append(nodeId).append("\"");
			}
			if(isCondition() && compareOp != null) {
				sb.append(" op=\"").append(compareOp).append("\"");
			}
			
			if(isLink()) {
				if(link.getLinkDefId()!=null) {
					sb.append(" linkdef=\"").append(link.getLinkDefId()).append("\"");
				}
				if(link.getLinkTypeId()!=null) {
					sb.append(" type=\"").append(link.getLinkTypeId()).append("\"");
				}
			}
			
			sb.append(">");
			
			for(U7Value param : this.params) {
				//assume we can skip the null param
				if(param.isNull()) continue;
				sb.append("<p id=\"").append(param.getId()).append("\">");
				param.appendXml(sb);
				sb.append("</p>");
			}
			sb.append("</").append(tagName).append(">");
		}
		
		return sb;
	}
	
	/**
	 * Returns false when formatting throws; any text appended to sb before the exception stays
	 * there.
	 */
	public boolean formatParameters(final U7NodeDef nodeDef, final StringBuilder sb, final U7DriverControl dc, String format) {
		boolean state = true;
		try {
			formatParametersEx(nodeDef, sb, dc, format);
		} catch(Exception x) {
			x.printStackTrace();
			state = false;		
		}
		return state;
	}

	//format: sections of three fields (param id, format without value, format with value),
	//each delimited by the first non-blank character of the section
	private StringBuilder formatParametersEx(final U7NodeDef nodeDef, final StringBuilder sb, final U7DriverControl dc, String format) {
		
		// Parses the format as a chain of sections, each with its own separator. The first
		// non-blank character becomes the separator, and the next three occurrences of it close
		// the param id, the no-value format and the value format. For example, "/lvl/none/${c}
		// ${v}/" yields lvl, none and "${c} ${v}". A trailing section with fewer than three
		// closing separators is dropped.
		format = format.trim();
		char [] ca = format.toCharArray();
		int p0 = 0;
		int state = 0;
		char separator = 0;
		int len = sb.length();
		// Reused for every section; each completed section overwrites all three fields.
		String [] ids = new String[3];
		
		for(int i=0; i<ca.length; i++) {
			char c = ca[i];
			switch(state) {
			case 0:
				if(!Character.isWhitespace(c)) {
					separator = c;
					state++;
					p0 = i+1;
				}
				break;
			case 1:
			case 2:
			case 3:
				if(c!=separator) break;
				ids[state-1] = format.substring(p0, i);
				p0 = i+1;
				state++;
				if(state != 4) break;
				formatSection(nodeDef, sb, dc, ids[0], ids[1], ids[2]);
				state=0;
				break;				
			}			
		}
		
		// If no section added text, for example an unfinished format like "${c}", the command name
		// is appended instead, but only when dc is present.
		if(len ==sb.length() && dc!= null) {
			sb.append(u7.nls.getCmdName(nodeDef,dc.getId()));
		}
		return sb;

	}

	
	/**
	 * Looks for the driver parameter whose id matches paramId, ignoring case. An empty paramId
	 * matches only a parameter whose id is empty. Without a match, the section is formatted with
	 * no parameter data.
	 */
	private StringBuilder formatSection(final U7NodeDef nodeDef, final StringBuilder sb, final U7DriverControl dc, String paramId, String noValFormat, String format) {
		if(dc!= null && paramId != null) {
			for(U7Parm parm : dc.getParameters()) {
				if(!paramId.equalsIgnoreCase(parm.getId())) continue;
				return formatSectionParm(nodeDef, sb, dc, parm, noValFormat, format, paramId);
			}			
		}
		//next format without parm data
		return formatSectionParm(nodeDef, sb, dc, null, noValFormat, format, paramId);
	}

	private StringBuilder formatSectionParm(final U7NodeDef nodeDef, final StringBuilder sb, final U7DriverControl dc, U7Parm parm, String noValFormat, String format, String id) {
		// Only fills the ${c} placeholder when there is no driver parameter to name.
		if(id==null) id = "[DC-UNK]";
		U7Nls nls = nodeDef.getU7().nls;
		
		
		String parmId = parm==null ? null :parm.getId();
		String stem = null;
		
		U7Value param = null;
		if(parmId!=null) {
			for(U7Value value : getParameters()) {
				if(parmId.equalsIgnoreCase(value.getId())) {
					param = value;
					// The stem depends on both the driver parameter and the unit of this value,
					// and it is passed on to U7FmtValue.
					stem = nodeDef.getUomNlsStem(parm,value.getUomId());
					break;
				}
			}					
		}
		
		//target string
		if(param == null) {
			// With no matching value the no-value format is used, so ${uom}, ${v} and ${vo} become
			// empty.
			format = noValFormat;
		} 
		
		
		
		String valUom="";
		String uom="";
		String val="";
		if(param == null) {
		} else if(param.isVariable()) {
			//variable
			String udcSuffix = param.getUomId()==null ? null : u7.uomMgr.get(param.getUomId()).getNiceName();
			// For a variable, ${v} gets the quoted qualified variable name plus the unit's nice
			// name, ${vo} gets the name only, and ${uom} stays empty.
			valUom = "'" + UDTriggerManager.getTriggerVar().getQualifiedVariableName(param.getVarType(), param.getVarId()) + (udcSuffix==null||udcSuffix.length()==0?"":" " + udcSuffix) + "'";
			val = "'" + UDTriggerManager.getTriggerVar().getQualifiedVariableName(param.getVarType(), param.getVarId()) + "'";

		} else {
			U7FmtValue fmtval = new U7FmtValue(this.u7,param, stem);
			uom=fmtval.fmtUom;
			valUom=fmtval.fmtValUom;
			val=fmtval.fmtVal;
		}
	
		// String.replace throws on a null replacement, so a missing value-with-unit text becomes
		// empty.
		if(valUom==null) valUom="";
		
		String s = format.replace("${uom}", uom).replace("${v}", valUom).replace("${vo}", val);
		
		//replace parm id and parm Nls
		if(isCondition() || isVarParamStatus()) {
			if(U7Global.allowControlCondParms() && isControlCondition()) {
				s = s.replace("${c}", dc==null?"[DC-NULL]":nls.getCmdName(nodeDef, dc.getId())).replace("${id}", nls.getParamName(nodeDef, parm));			
			} else {
				s = s.replace("${c}", parm==null ? id : nls.getSTStatusName(nodeDef, parm.getId())).replace("${id}", "");
			}
		} else {
			s = s.replace("${c}", dc==null?"[DC-NULL]":nls.getCmdName(nodeDef, dc.getId())).replace("${id}", nls.getParamName(nodeDef, parm));			
		}

		// ${op} is filled only for conditions with an operator; otherwise the placeholder stays in
		// the text.
		if(this.isCondition() && compareOp != null) {
			s = s.replace("${op}", nls.getCompareOp(compareOp));	
		}
				
		sb.append(s);
		return sb;
	}


	/**
	 * Fallback text such as "X a=5, ": the command id, then each non-null parameter as
	 * id=formatted value, each followed by a comma.
	 */
	private StringBuilder appendRawFormat(StringBuilder sb) {
		sb.append(this.getCmdId()).append(" ");
		for(U7Value param : this.getParameters()) {
			//skip the null param
			if(param.isNull()) continue;
			sb.append(param.getId()).append("=").append(param.getFormattedValUom()).append(", ");
		}		
		return sb;
	}

	private StringBuilder appendConditionNlsString(final StringBuilder sb, final U7NodeDef nodeDef) {
		if(nodeDef==null) {
			return appendRawFormat(sb);
		}
		
		U7Nls nls = nodeDef.getU7().nls;
		//control conditions
		if(isControlCondition()) {
			// The operator text comes first. The format is taken from the control-condition
			// format, then the action format, then the default. If formatting throws, raw text is
			// appended after whatever was already written.
			if(U7Global.allowControlCondParms()) {
				
				String format = null;	
				U7DriverControl dc = (nodeDef == null) ? null : nodeDef.getControl(getCmdId());
				if(dc!=null) {
					format = nls.getD2DCtlConditionFormatNull(nodeDef, dc.getId());
					if(format == null) 
						format = nls.getD2DActionFormatNull(nodeDef, dc.getId());
				}
				if(format == null) format = "///${c} ${v}/";
				//default nls
				sb.append(nls.getCtlCompareOp(getCompareOp())).append(" ");
				//formatting
				if(formatParameters(nodeDef, sb, dc, format)) return sb;
			} else {
				U7DriverControl dc = (nodeDef == null) ? null : nodeDef.getControl(getCmdId());
				// "${c}" never completes a section, since '$' becomes the separator and does not
				// occur again. Formatting therefore falls back to the command name, or to nothing
				// when the node has no such control.
				String format = "${c}";
				//default nls
				sb.append(nls.getCtlCompareOp(getCompareOp())).append(" ");
				//formatting
				if(format!=null && formatParameters(nodeDef, sb, dc, format)) return sb;
			}
		} else if(isStatusCondition() && getParameters().size()==1) {
			U7DriverControl dc = isOptionCondition() ? nodeDef.getOptionsDef(getCmdId()) : nodeDef.getStatus();


			if(dc!=null) {
				// The single parameter's id selects the status-condition format. The same format
				// serves with and without a value.
				String id = getParameters().isEmpty() ? "" :getParameters().get(0).getId();
				String format = nls.getD2DStatusConditionFormatNull(nodeDef, id);
				if(format == null) {
					format = "${c} ${op} ${v}";
				}
				formatSection(nodeDef, sb, dc, id, format, format);
				return sb;
			}
		} else if(isOptionCondition() && getParameters().size()==1) {
			U7DriverControl dc = isOptionCondition() ? nodeDef.getOptionsDef(getCmdId()) : nodeDef.getStatus();

			if(dc!=null) {
				String format = "${id} ${op} ${v}";			
				sb.append(nls.getGlobalName("OPTION", "Option")).append(" ");
				//formatting
				formatSection(nodeDef, sb, dc, getParameters().isEmpty() ? "" : getParameters().get(0).getId(), format, format);
				return sb;
			}	
		}		
		// Reached when nodeDef lacks the needed control, or when a status or option condition does
		// not have exactly one parameter.
		return appendRawFormat(sb);

	}

	private StringBuilder appendActionNlsString(final StringBuilder sb, final U7NodeDef nodeDef,
			String format) {
		if(nodeDef==null) {
			return appendRawFormat(sb);
		}
		
		U7Nls nls = nodeDef.getU7().nls;
		
		// A format passed in overrides the looked-up one. The result of formatParameters is
		// ignored, so a failure still returns the partial text.
		if(isActionCommand() || isLink()) {
			U7DriverControl dc = (nodeDef == null) ? null : nodeDef.getAction(getCmdId());
			if(format==null) {
				format = dc != null ? nls.getD2DActionFormatNull(nodeDef, dc.getId()):null;
				if(format == null) format = "///${c} ${v}/";
				//default nls
			}
			//formatting
			formatParameters(nodeDef, sb, dc, format);	
			return sb;
		} else if(isVarParamStatus()) {
			U7DriverControl dc = nodeDef.getStatus();
			if(dc!=null) {
				if(format==null) {
					format = nls.getGlobalName("PGM-VAR-PARAM-STATUS-FMT", null);
					if(format==null) {
						format = "${c} ${uom}";
					}
				}
								
				// Here the format is used directly as a template, not split into sections, and one
				// copy is appended per parameter with no separator between them.
				for(U7Value value : getParameters()) {
					formatSection(nodeDef, sb, dc, value.getId(), format, format);		
				}
				return sb;
			}
		} else if(this.isActionOption() || this.isVarParamOption()) {
			U7DriverControl dc = (nodeDef == null) ? null : nodeDef.getOptionsDef(this.getCmdId());
			if(dc!=null) {
				if(format==null) {
					format = nls.getGlobalName(this.isActionOption() ? "PGM-ACT-OPTION-FMT" : "PGM-VAR-PARAM-FMT", null);
					if(format == null) format = "'${id}' = '${v}'";
					//default nls
				}
				
				
				sb.append(nls.getGlobalName("OPTION", "Option")).append(" ");
				//formatting
				for(U7Value value : getParameters()) {
					formatSection(nodeDef, sb, dc, value.getId(), format, format);		
				}
				return sb;
			}
		}
		
		return appendRawFormat(sb);		
	}


		
	
	public StringBuilder appendLinkNlsString(final StringBuilder sb, final U7NodeDef nodeDef,
			String id) {
		if(nodeDef==null) {
			return appendRawFormat(sb);
		}
		
		U7Nls nls = nodeDef.getU7().nls;
		
		String format = nls.getLinkFormatNull(nodeDef, id);
		U7LinkDef linkDef = nodeDef.getLinkDef(id);
		U7DriverControl dc = linkDef==null ? null : linkDef.dc;
		
		// With no link format and a definition that has no parameters, nothing is appended.
		if(format == null && dc!=null && dc.getParameters().length==0) {
			return sb;
		}
		// "////" gives one section with an empty param id and empty formats, so the output is the
		// command name when dc is present and nothing otherwise.
		if(format == null) format = "////";
		
		//formatting
		formatParameters(nodeDef, sb, dc, format);
		return sb;
		
	}

	
	/**
	 * Conditions and everything else (actions, options, var params, links) take separate paths.
	 * Links reach the action path here, not appendLinkNlsString.
	 */
	public StringBuilder appendNlsString(final StringBuilder sb, final U7NodeDef nodeDef) {
		return isCondition() ? appendConditionNlsString(sb, nodeDef) : appendActionNlsString(sb, nodeDef, null);
	}

	public Link getLink() {
		return link;
	}

	public void setCompareOp(String compareOp) {
		this.compareOp = compareOp;
	}

	public String getCompareOp() {
		return compareOp;
	}
	
	public boolean isCondition() {
		return (nplType == NPLType.CONDITION_OPTION ||
				nplType == NPLType.CONDITION_CONTROL ||nplType == NPLType.CONDITION_STATUS);

	}

	public boolean isControlCondition() {
		return (nplType == NPLType.CONDITION_CONTROL);
	}

	public boolean isOptionCondition() {
		return (nplType == NPLType.CONDITION_OPTION);
	}	

	public boolean isStatusCondition() {
		return (nplType == NPLType.CONDITION_STATUS);
	}

	
	public boolean isLink() {
		return (nplType == NPLType.LINK);
	}

	public boolean isVarParamStatus() {
		return (nplType == NPLType.VAR_PARAM_STATUS);
	}

	public boolean isVarParamOption() {
		return ( nplType == NPLType.VAR_PARAM_OPTION);
	}

	public boolean isActionOption() {
		return nplType == (NPLType.ACTION_OPTION);
	}

	public boolean isActionCommand() {
		return (nplType == NPLType.ACTION_CMD);
	}

	/**
	 * Covers both var-param kinds; updateReference validates these against the status definition
	 * like conditions.
	 */
	public boolean isVarParam() {
		return nplType == NPLType.VAR_PARAM_OPTION || nplType == NPLType.VAR_PARAM_STATUS;
	}

	//condition
	public void setIsOptionCondition() {
		nplType = NPLType.CONDITION_OPTION;
		tagName = CONDITION_OPTION_TAG;	
		cmdIdTag = "id";
	}

	public void setIsStatusCondition() {
		nplType = NPLType.CONDITION_STATUS;
		tagName = CONDITION_STATUS_TAG;	
		cmdIdTag = "id";
	}

	public void setIsControlCondition() {
		nplType = NPLType.CONDITION_CONTROL;
		tagName = CONDITION_CONTROL_TAG;	
		cmdIdTag = "id";
	}

	//action and var param
	public void setIsOptionAction() {
		nplType = NPLType.ACTION_OPTION;
		tagName = ACTION_OPTION_TAG;		
		cmdIdTag = "id";
	}

	public void setIsVarParamOption() {
		nplType = NPLType.VAR_PARAM_OPTION;
		tagName = VAR_PARAM_OPTION_TAG;		
		cmdIdTag = "id";
	}
	
	public void setIsVarParamStatus() {
		nplType = NPLType.VAR_PARAM_STATUS;
		tagName = VAR_PARAM_STATUS_TAG;	
		cmdIdTag = "id";
	}

	/**
	 * Each call creates a fresh Link, so earlier link type and definition ids are dropped.
	 */
	public void setIsLink() {
		link = new Link();
		nplType = NPLType.LINK;
		tagName = LINK_TAG;
		cmdIdTag = "cmd";
	}
	
	public void setIsCommand() {
		nplType = NPLType.ACTION_CMD;
		tagName = ACTION_CMD_TAG;
		cmdIdTag = "id";
	}


	public void setCmdId(String cmdId) {
		this.cmdId = cmdId;
	}

	public String getCmdId() {
		return cmdId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	
	public String getNodeId() {
		return nodeId;
	}

	public ArrayList<U7Value> getParameters() {
		return params;
	}

		
	public void addParameter(U7Value param) {		
		//add all parameters
		params.add(param);
	}
	
	/**
	 * Re-resolves u7 from nodeId, for use after setNodeId. The formatting code reads u7.nls and
	 * u7.uomMgr.
	 */
	public void finishChanges() {
		u7 = U7Global.inst().getInstance(U7Global.inst().getNode(nodeId));
	}
	
	/**
	 * Resets the kind, tag, operator, ids and parameters. It leaves u7, cmdIdTag and link as they
	 * were.
	 */
	public void clear() {
		nplType =  NPLType.UNINITIALIZED;
		tagName = null;
		compareOp = null;
		cmdId = null;
		nodeId = null;
		params.clear();
	}
	
	//internal
	private U7 u7;
	private NPLType nplType;
	private String tagName;
	private String compareOp;
	private String cmdId;
	private String nodeId;

	private String cmdIdTag = "id";
	
	/**
	 * getParameters returns this live list, so callers and updateReference change it in place.
	 */
	private  ArrayList<U7Value> params = new  ArrayList<U7Value>() ;	

	private  enum NPLType {UNINITIALIZED, CONDITION_OPTION, CONDITION_STATUS, CONDITION_CONTROL, ACTION_CMD, ACTION_OPTION, VAR_PARAM_STATUS, VAR_PARAM_OPTION, LINK };

	/**
	 * Assigned only by setIsLink.
	 */
	private Link link;

	
	@Override
	public String toString() {
		return "U7Cmd [cmdId=" + cmdId + ", params=" + params + "]";
	}



	public static class Link {

		public boolean isCtl() {
			return bIsControl;
		}
		
		public boolean isRsp() {
			return !bIsControl;
		}
		
		/**
		 * The link type checks compare the type id to fixed names, ignoring case, and are false
		 * when no type is set.
		 */
		public boolean isNative() {
			return linkTypeId != null && linkTypeId.equalsIgnoreCase("native");
		}
		
		public boolean isCommand() {
			return linkTypeId != null && linkTypeId.equalsIgnoreCase("cmd");
		}
		
		public boolean isDefault() {
			return linkTypeId != null && linkTypeId.equalsIgnoreCase("default");
		}
		
		public boolean isIgnore() {
			return linkTypeId != null && linkTypeId.equalsIgnoreCase("ignore");
		}

		
		public void setIsNative() {
			setLinkTypeId("native");
		}
			
		public void setIsDefault() {
			setLinkTypeId("default");
		}
		
		public void setIsIgnore() {
			setLinkTypeId("ignore");
		}
		
		public void setIsCommand() {
			setLinkTypeId("cmd");
		}
		
		public void setLinkTypeId(String linkTypeId) {
			this.linkTypeId = linkTypeId;
		}

		public String getLinkTypeId() {
			return linkTypeId;
		}

		public void setLinkDefId(String linkDefId) {
			this.linkDefId = linkDefId;
		}

		public String getLinkDefId() {
			return linkDefId;
		}
		
		
		String linkDefId;
		String linkTypeId;
		boolean bIsControl;
	}
}
