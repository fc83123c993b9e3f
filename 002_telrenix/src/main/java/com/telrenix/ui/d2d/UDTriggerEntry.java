package com.telrenix.ui.d2d;

class UDTriggerEntry
{
	/**
	 * Width of the column that holds the conjunction, such as "And" or "Or", before the entry
	 * text.
	 */
	final int PREFIX_LEN = 6;
	int indentLevel = 0;
	boolean showConjunction;
	boolean showLines;
	boolean showIndent;

	/**
	 * Pads with "&nbsp; " pairs; each pair fills two columns, and an odd remainder adds one
	 * "&nbsp;". For example maxlen 9 and "Or" give space 7, so three pairs and one extra.
	 */
	StringBuffer appendPadded(StringBuffer sb, int maxlen, String s)
	{
		sb.append(s);
		int space = (maxlen - s.length());
		int i;
		for (i=0; i<(space/2); ++i)
		{
			sb.append("&nbsp; ");
		}
		if ((space > 0) && ((space % 2) > 0))
		{
			sb.append("&nbsp;");
		}
		return sb;
	}

	String toXmlConjunctionTag(String conj)
	{
		return conj.equals("Or") ? "<or />" : "<and />";
	}

	void indent(StringBuffer sb)
	{
		String indent = "     ";
		String conj = showLines ? " |   " : "     ";
		
		// SPACE SO WE START UNDER THE HEADING
		if (indentLevel == 0) return;
		sb.append(indent);
		
		int i;
		for (i=1; i<indentLevel; ++i)
		{
			sb.append(conj);
		}
	}

	/**
	 * The conjunction is right-aligned in PREFIX_LEN columns, less the tree-line width when
	 * indented. For example "And" at level 0 gets 3 spaces; an opcode longer than the width gets
	 * no padding.
	 */
	StringBuffer appendPrefix(StringBuffer sb, String opc, boolean star)
	{
		String indent = "               ";
		String conj = showLines ? " |" : "   ";
		int len = PREFIX_LEN;
		len -= (indentLevel > 0) ? conj.length() : 0;
		len -= opc.length();

		sb.append(star ? "*" : " ");
		if (showIndent)
		{
			indent(sb);
		}
		if (indentLevel > 0)
		{
			sb.append(conj);
		}
		sb.append((len > 0) ? indent.substring(0,len) : "");
		sb.append(opc);
		return sb;
	}

	StringBuffer appendPrefix(StringBuffer sb, String opc)
	{
		return appendPrefix(sb, opc, false);
	}

	public StringBuffer appendXml(StringBuffer sb)
	{
		System.out.println("appendXml - not implemented by subclass");
		return sb;
	}

	public String toString()
	{
		return "UDTriggerEntry";
	}

	public boolean updateReference(AbstractReferenceUpdater updater)
	{
		return false;
	}
}
