/*
 * Marks the opening or closing of a parenthesised group of trigger conditions. An opening paren
 * writes its And or Or tag before the paren tag and can show that word in its text prefix; a
 * closing paren writes only the closing tag.
 */
package com.telrenix.ui.d2d;

class UDTriggerParen extends UDTriggerEntry
{
	boolean isOr;
	boolean isOpen;

	UDTriggerParen(boolean or, boolean open)
	{
		isOr = or;
		isOpen = open;
	}

	public StringBuffer appendXml(StringBuffer sb)
	{
		if (isOpen)
		{
			sb.append(isOr ? "<or />" : "<and />");
		}
		sb.append(isOpen ? "<paren>" : "</paren>");
		return sb;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		String open = showLines ? "-(" : " (";
		String close = showLines ? "-)" : " )";
		if (isOpen && showConjunction)
		{
			appendPrefix(sb, isOr ? "Or" : "And").append(open);
		}
		else
		{
			appendPrefix(sb, "").append(isOpen ? open : close);
		}
		return sb.toString();
	}
}
