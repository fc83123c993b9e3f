package com.telrenix.ui.d2d;

/**
 * The Class UDTriggerEntry.
 */
class UDTriggerEntry {
	
	/** The Constant PREFIX_LEN. */
	final int PREFIX_LEN = 6;
	
	/**
	 * Instantiates a new UD trigger entry.
	 */
	UDTriggerEntry() {
    	neverShowConjunction = false;
    	showLines = false;
    	showConjunction = false;
	}
	
	/**
	 * Sets the never show conjunction.
	 *
	 * @param b the new never show conjunction
	 */
	public void setNeverShowConjunction (final boolean b) {
		neverShowConjunction = b;
	}
	
	/**
	 * Gets the never show conjunction.
	 *
	 * @return the never show conjunction
	 */
	public boolean getNeverShowConjunction () {
		return neverShowConjunction;
	}
	
	/** The indent level. */
	int indentLevel = 0;
	
	/**
	 * Append padded.
	 *
	 * @param output the output
	 * @param pad the pad
	 * @param s the s
	 * @return the string buffer
	 */
	StringBuffer appendPadded(final StringBuffer output, final int pad, final String s) {
		output.append(s);
		// Each "&nbsp; " pair fills two columns and an odd remainder adds one more. Example: pad
		// 10 and "abc" give three pairs plus one, 7 columns in all. If s is longer than pad,
		// nothing is added.
		for (int i=0, x=(pad-s.length())/2; i<x; i++) {
			output.append("&nbsp; ");
		}
		
		if ((pad-s.length())%2 > 0) {
			output.append("&nbsp;");
		}
		
		return output;
	}
	
	/** The never show conjunction. */
	boolean neverShowConjunction;
	
	/** The show lines. */
	boolean showLines;
	
	/** The show conjunction. */
	boolean showConjunction;
	
	/** The show indent. */
	boolean showIndent;
	
	/**
	 * To xml conjunction tag.
	 *
	 * @param s the s
	 * @return the string
	 */
	String toXmlConjunctionTag(final String s) {
		// Anything other than exactly "Or", including unknown text, becomes an and tag.
		if (s.equals("Or"))
		{
			return "<or />";
		}
		else
		{
			return "<and />";
		}
	}
	
	/**
	 * Indent.
	 *
	 * @param sb the sb
	 */
	void indent(final StringBuffer sb) {
		final String indentSegment = showLines ? " |   " : 
								  "     "  ;
		

		// Level 0 has no indent. Level 1 gets only the fixed five spaces, and each further level
		// adds one segment.
		if (indentLevel == 0)
		{
			return;
		}
			
		sb.append("     ");

		for (int i=1; i<indentLevel; i++) {
			sb.append(indentSegment);
		}
	}
	

	/**
	 * Append prefix.
	 *
	 * @param output the output
	 * @param s the s
	 * @param indentConj the indent conj
	 * @return the string buffer
	 */
	StringBuffer appendPrefix(final StringBuffer output, final String s, final boolean indentConj) {

		final String bs = "               ";
		
		final String indentSegment = showLines ? " |" : 
														  "   "  ;
		
		final int inc = indentConj ? 1 : 0;
		// The first column is a marker: "*" when indentConj is set, otherwise a space.
		output.append((inc>0) ? "*" : " ");
		
		// Pad width to line up s. Example: PREFIX_LEN 6, indentLevel above 0 with showLines (" |",
		// length 2) and s "Or" give pl = 2. pl never exceeds 6, so the 15-space source is long
		// enough.
		final int pl = PREFIX_LEN - ((indentLevel>0) ? indentSegment.length() : 0) - s.length();
		
		if (showIndent)
		{
			indent(output);
		}
		
		if (indentLevel >0)
		{
			output.append(indentSegment);
		}
		
		if (pl > 0) {
			output.append(bs.substring(0, pl));
		}
		
		output.append(s);
		return output;
	}

	/**
	 * Append prefix.
	 *
	 * @param output the output
	 * @param s the s
	 * @return the string buffer
	 */
	StringBuffer appendPrefix(final StringBuffer output, final String s) {
		return appendPrefix(output, s, false);
	}

	/**
	 * Gets the prefix.
	 *
	 * @param s the s
	 * @return the prefix
	 */
	public String getPrefix(final String s) {
		return appendPrefix(new StringBuffer(), s, false).toString();
	}
	
	/**
	 * Append xml.
	 *
	 * @param output the output
	 * @return the string buffer
	 */
	public StringBuffer appendXml(final StringBuffer output) {
		System.out.println("appendXml - not implemented by subclass");
		return output;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "UDTriggerEntry";
	}
	
	/**
	 * Update reference.
	 *
	 * @param ru the ru
	 * @return true, if successful
	 */
	public boolean updateReference(AbstractReferenceUpdater ru)
	{
		return false;
	}
}
