package com.telrenix.device.model.net;

import com.nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * A network resource: where and how to send (its control info, kept in the resource configuration
 * file) and what to send (the raw request, kept in a file of its own, getRuleFilePath). The
 * request is null until it is loaded from the device or edited.
 */
public class ResourceRule extends NetRule
{
	private ResourceControlInfo controlInfo = null;
	private byte[] content = null;

	public ResourceRule(String name, String id)
	{
		this.name = name;
		this.id = id;
	}

	public ResourceRule(String name, String id, ResourceControlInfo controlInfo, byte[] content)
	{
		this(name, id);
		this.controlInfo = controlInfo;
		this.content = content;
	}

	/**
	 * Reads name, id and ControlInfo children, ignoring case.
	 */
	public ResourceRule(XMLElement node)
	{
		// The request is not part of this node, so content stays null until setBinaryFileContent
		// is called.
		for (Enumeration<?> e = node.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			String t = c.getTagName();
			if (t.equalsIgnoreCase("name"))
				name = c.getContents();
			else if (t.equalsIgnoreCase("id"))
				id = c.getContents();
			else if (t.equalsIgnoreCase("ControlInfo"))
				controlInfo = new ResourceControlInfo(c);
		}
	}

	public ResourceControlInfo getControlInfo()
	{
		return controlInfo;
	}

	public void setControlInfo(ResourceControlInfo controlInfo)
	{
		this.controlInfo = controlInfo;
	}

	public void setBinaryFileContent(byte[] content)
	{
		this.content = content;
	}

	public byte[] toFileContent()
	{
		return content;
	}

	public String getRuleFilePath()
	{
		// The path depends on the id alone, so a copy made with a new id points at a different
		// file.
		return ResourceConfig.getResourcePath(id);
	}

	public boolean isEmpty()
	{
		// A rule without control info counts as empty, even when it has content.
		return controlInfo == null || controlInfo.isEmpty();
	}

	protected StringBuffer subToUDML()
	{
		// With no control info the rule adds no elements of its own.
		return controlInfo == null ? new StringBuffer() : controlInfo.toUDML();
	}

	public ResourceRule duplicate()
	{
		return copy(id, name);
	}

	/**
	 * Takes id before name, the reverse of the constructors.
	 */
	public ResourceRule copy(String id, String name)
	{
		// The content bytes are cloned, so changing the copy's request leaves this rule's request
		// as it was.
		return new ResourceRule(name, id, controlInfo == null ? null : controlInfo.duplicate(),
				content == null ? null : content.clone());
	}
}
