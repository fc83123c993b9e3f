/*
 * Holds one condition of a trigger and turns it into display text, XML or an updated reference.
 * The string ntype picks how node is read: "Program" means a UDTrigger that may be held only as
 * the id triggerRefid, and "X10" uses the x10 part. A name that d2d.tm.getConditionType knows
 * hands the work to that UDTriggerConditionType, and anything else is treated as a UDNode. Each of
 * the three public operations calls refreshNode first, so an id-only program reference is resolved
 * before use.
 */
package com.telrenix.ui.d2d;

import com.telrenix.device.model.UDNode;

class UDTriggerCondition extends UDTriggerEntry
{
	String ntype;
	String conjunction;
	Object node;
	Object ctlType;
	Object subcat;
	NCAEntry op;
	NCAEntry ctlValue;
	UDTriggerX10 x10;
	UDTriggerWidgetNumVar.Values varValues;
	Object customValues;
	int triggerRefid = 0;

	boolean isGroup = false;

	/**
	 * Only fills in a missing program trigger from triggerRefid and never overwrites a node that
	 * is already set.
	 */
	void refreshNode()
	{
		if ( ntype == "Program"  && node == null)
		{
			node = d2d.tm.getTrigger(triggerRefid);
		}
	}


	@Override
	public boolean updateReference(AbstractReferenceUpdater updater)
	{
		refreshNode();

		Object replaceable;
		Object replacement;

		if ( ntype == "Program" )
		{
			UDTrigger trg = (UDTrigger) node;
			UDTrigger newTrg = (UDTrigger) updater.getNewTriggerReference(trg, triggerRefid);
			// Unchanged means the same non-null trigger, or no trigger and no pending id. If
			// triggerRefid is 7 but no trigger was found and the updater also returns null, this
			// test fails, node stays null, triggerRefid becomes 0 and true is returned.
			if (newTrg == trg && (newTrg != null || triggerRefid == 0) )
			{
				return false;
			}

			node = newTrg;
			triggerRefid = (newTrg == null) ? 0 : newTrg.id;
		}
		else if (ntype == "X10")
		{
			replaceable = x10;
			replacement = updater.getNewReference(replaceable);
			if (replaceable == replacement)
			{
				return false;
			}
			// The address is copied into the existing x10 object rather than swapping the object,
			// so the condition keeps its own x10 instance.
			x10.copyAddress((UDTriggerX10) replacement);
		}
		else
		{

			UDTriggerConditionType ctype = d2d.tm.getConditionType(ntype);

			if (ctype != null && ctype instanceof UDTriggerConditionCustomType)
			{
				// Custom types handle their references entirely, so none of the code below runs
				// for them.
				return ((UDTriggerConditionCustomType)ctype).updateReference(this, updater);
			}
			
			if (ctype != null)
			{
				// The node is converted to the form the updater works on, and the result is
				// converted back before it is stored.
				replaceable = ctype.convertToReplaceableNode(node);
				replacement = updater.getNewReference(replaceable);
				if (replaceable == replacement)
				{
					return false;
				}

				node = ctype.convertFromReplaceableNode(replacement);
			}
			else
			{
				replacement = updater.getNewReference(node);
				if (node == replacement)
				{
					return false;
				}

				node = replacement;
			}
		}

		return true;
	}

	public UDTriggerCondition()
	{
		x10 = new UDTriggerX10();
		x10.op = d2d.td.getNCAEntry("=");
	}

	@Override
	public String toString()
	{
		String prefix;
		UDTriggerConditionType ctype = d2d.tm.getConditionType(ntype);
		boolean custom = (ctype != null && ctype instanceof UDTriggerConditionCustomType); 
		String nodeName = null;
		StringBuffer sb = new StringBuffer();

		refreshNode();

		// Custom and unset conditions are rendered as HTML, and their spaces become &nbsp; at the
		// end.
		if ( custom || node == null)
		{
			sb.append("<html><body>");
		}
		else
		{
			nodeName = ctype != null ? ctype.getRootName(node) : d2d.getName(node) ;
		}

		prefix = conjunction;

		// When showConjunction is false, appendPrefix gets an empty prefix, so the conjunction is
		// left out of the text.
		if (!showConjunction )
		{
			prefix="";
		}

		appendPrefix(sb, prefix);

		if (custom)
		{
			sb.append(" ");
			sb.append( ((UDTriggerConditionCustomType)ctype).toSourceString(this) );
		}
		else if (ntype == "X10")
		{
			sb.append(" X10");
			sb.append(x10.toString());
			sb.append(" ").append(x10.op.getName()).append(" Received");
		}
		else
		{
			refreshNode();
			String t = ntype;

			if (ntype == "Program"  )
			{
				UDTrigger trg = (UDTrigger) node;

				if (trg != null && trg.isFolder())
				{
					t = "Folder ";
				}
			}
			sb.append(" ").append(t).append(" ");
			if (nodeName == null)
			{
				sb.append("&lt;Not Specified&gt;");
			}
			else
			{
				sb.append("'").append(nodeName).append("'");
			}

			if (ctype != null)
			{
				if (subcat != null)
				{
					sb.append(" '").append(ctype.getSubcatName(subcat)).append("'");
				}

				if (ctype.getUseControlComboBox())
				{
					sb.append(" ").append(ctype.getControlName(node, ctlType));
				}
			}

			// A null op or ctlValue is appended as the text "null".
			sb.append(" ").append(op).append(" ");

			if (ntype == "Control")
			{
				sb.append("switched ");
			}

			sb.append(ctlValue);
		}

		if ( custom || node == null)
		{
			sb.append("</body></html>");
			return sb.toString().replaceAll(" ", "&nbsp;");
		}

		return sb.toString();
	}

	@Override
	public StringBuffer appendXml(StringBuffer sb)
	{
		refreshNode();

		String prevSeg = toXmlConjunctionTag (conjunction);
		sb.append(prevSeg);

		UDTriggerConditionType ctype = d2d.tm.getConditionType(ntype);
		if (ctype != null)
		{
			ctype.appendXml(sb, this);
		}
		else if (ntype == "Program" )
		{
			UDTrigger trg = (UDTrigger) node;
			// An unresolved program reference is written with refid 0. The command of ctlValue
			// becomes the name of an empty element, so ctlValue must be set on this path.
			int triggerId = trg == null ? 0 : trg.getId();
			sb.append("<triggerref>");
			sb.append("<refid>").append(triggerId).append("</refid>");
			sb.append("<").append(ctlValue.getCmd()).append(" />");
			sb.append("</triggerref>");
		}
		else if (ntype == "X10")
		{
			x10.appendXml(sb);
		}
		else
		{
			String nodeAddress = node == null ? "" : ((UDNode)node).address;

			sb.append("<device>");
			if (ntype == "Status " )
			{
				sb.append("<status />");
			}

			if (isGroup )
			{
				sb.append("<group>").append(nodeAddress).append("</group>");
			}
			else
			{
				sb.append("<node>").append(nodeAddress).append("</node>");
			}
			sb.append("<op>").append( (op == null)? "" : op.getCmd() ).append("</op>");

			if (ctlValue != null)
			{
				// The first space-separated token of the command is the control name, and the
				// remaining tokens become attributes of action, except UOM="0" and PREC="-1". For
				// the command ST UOM="17" PREC="-1" with value 72, this writes
				// <control>ST</control><action UOM="17">72</action>.
				String[] split = ctlValue.getCmd().trim().split(" ");
				String para = split[0];
				sb.append("<control>").append( (para == null)? "" : para ).append("</control>");

				if (ctlValue.getValue() != null)
				{
					sb.append("<action");

					for (int i = 1; i < split.length; i++)
					{
						if(split[i].equalsIgnoreCase("UOM=\"0\""))
							continue;

						if(split[i].equalsIgnoreCase("PREC=\"-1\""))
							continue;

						sb.append(" ").append(split[i]);
					}

					sb.append(">").append(ctlValue.getValue()).append("</action>");
				}
			}
			else
			{
				sb.append("<control />");
			}
			sb.append("</device>");
		}

		return sb;
	}

}
