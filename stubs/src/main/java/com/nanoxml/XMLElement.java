// Stand-in: the served NanoXML Lite (be.cyberelf.nanoxml:lite) under the package the console imports.
package com.nanoxml;

import java.util.Hashtable;

public class XMLElement extends nanoxml.XMLElement {
	private final Hashtable entities;
	private final boolean skipLeadingWhitespace;
	private final boolean ignoreCase;

	public XMLElement() {
		this(new Hashtable(), false, true, true);
	}

	public XMLElement(Hashtable entities, boolean skipLeadingWhitespace, boolean ignoreCase) {
		this(entities, skipLeadingWhitespace, true, ignoreCase);
	}

	protected XMLElement(Hashtable entities, boolean skipLeadingWhitespace, boolean fillBasicConversionTable, boolean ignoreCase) {
		super(entities, skipLeadingWhitespace, fillBasicConversionTable, ignoreCase);
		this.entities = entities;
		this.skipLeadingWhitespace = skipLeadingWhitespace;
		this.ignoreCase = ignoreCase;
	}

	@Override
	protected nanoxml.XMLElement createAnotherElement() {
		return new XMLElement(entities, skipLeadingWhitespace, false, ignoreCase);
	}
}
