package com.telrenix.common.xml;

import com.nanoxml.XMLElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the console's event-style XML readers (programs, program status, IR codes, links). It
 * walks an element tree depth first. For each element it sets the xml* fields and calls
 * onStartTag, walks the children, sets the fields to the element again and calls onEndTag.
 * onStartDocument comes before the first element and onEndDocument after the walk, even when the
 * walk was stopped.
 * <p>
 * The fields: xmlTagName is the element name; xmlTagNum is its entry in tags (looked up as it is,
 * then in lower case), null when it has none; xmlData is its text ("" when it has none or has
 * child elements); xmlNestingLevel is 1 for the root and one more for each level down;
 * xmlElement is the element. getOuterTagName/getOuterTagNum give the same for the enclosing
 * element, null at the root.
 */
public abstract class UDXmlParser {

	/**
	 * Element names to the subclass's tag numbers.
	 */
	protected HashMap<String, ? super Enum<?>> tags = new HashMap<String, Enum<?>>();

	protected String xmlTagName = null;
	protected Enum<?> xmlTagNum = null;
	protected String xmlData = null;
	protected int xmlNestingLevel = 0;
	protected XMLElement xmlElement = null;

	/**
	 * True when the last parse failed: the text was not well-formed XML, or the walk was stopped.
	 */
	public boolean xmlError = false;

	private final List<XMLElement> outer = new ArrayList<XMLElement>();
	private boolean stopped = false;
	private boolean skipChildren = false;

	protected abstract void onStartDocument();

	protected abstract void onEndDocument();

	protected abstract void onStartTag();

	protected abstract void onEndTag();

	/**
	 * Parses the text and walks it; false when it is not well-formed XML (nothing is called then)
	 * or the walk was stopped.
	 */
	public boolean parse(String xml) {
		XMLElement root = new XMLElement();
		try {
			root.parseString(xml);
		} catch (Exception e) {
			System.err.println("XML parse error: " + e.getMessage());
			xmlError = true;
			return false;
		}
		return parse(root);
	}

	/**
	 * Walks the tree; false when the walk was stopped.
	 */
	public boolean parse(XMLElement root) {
		stopped = false;
		xmlError = false;
		// A walk stopped part way leaves ancestors in outer, so outer is cleared before each walk.
		outer.clear();
		onStartDocument();
		if (root != null)
			walk(root);
		outer.clear();
		onEndDocument();
		// This is set only after onEndDocument, so xmlError still reads false inside onEndDocument
		// even when the walk was stopped.
		xmlError = stopped;
		return !stopped;
	}

	/**
	 * Ends the walk: no start or end tag is reported after the current one.
	 */
	protected void stopParse() {
		stopped = true;
	}

	/**
	 * Called from onStartTag: the children of the current element are not walked; its end tag is
	 * still reported.
	 */
	protected void skipSubTree() {
		skipChildren = true;
	}

	protected String getOuterTagName() {
		return outer.isEmpty() ? null : outer.get(outer.size() - 1).getName();
	}

	protected Enum<?> getOuterTagNum() {
		return outer.isEmpty() ? null : lookup(outer.get(outer.size() - 1).getName());
	}

	private void walk(XMLElement e) {
		setCurrent(e);
		// Reset before onStartTag so a skip asked for on an earlier element does not carry over to
		// this one.
		skipChildren = false;
		onStartTag();
		// Stopping here returns before the element is pushed. No end tag is then reported for it
		// or for any enclosing element.
		if (stopped)
			return;
		// Copied and reset now, because walking the children reuses the field.
		boolean skip = skipChildren;
		skipChildren = false;
		outer.add(e);
		// Every child is cast to XMLElement.
		for (Object child : skip ? new ArrayList<Object>() : e.getChildren()) {
			walk((XMLElement) child);
			if (stopped)
				return;
		}
		// Popped before setCurrent so xmlNestingLevel at the end tag equals the level at the start
		// tag.
		outer.remove(outer.size() - 1);
		// Walking the children overwrote the xml* fields, so they are pointed at this element
		// again.
		setCurrent(e);
		onEndTag();
	}

	private void setCurrent(XMLElement e) {
		xmlElement = e;
		xmlTagName = e.getName();
		xmlTagNum = lookup(xmlTagName);
		xmlData = e.getContent() == null ? "" : e.getContent();
		xmlNestingLevel = outer.size() + 1;
	}

	private Enum<?> lookup(String name) {
		if (name == null || tags == null)
			return null;
		Object num = tags.get(name);
		// A lower-case key matches any spelling: "Program" finds "program". A key holding capitals
		// is found only by the exact name.
		if (num == null)
			num = tags.get(name.toLowerCase());
		return (Enum<?>) num;
	}
}
