package com.telrenix.device.model.net;

import com.telrenix.common.UDUtil;

/**
 * A named rule of a network configuration, with the id the device knows it by. A rule may have a
 * file of its own on the device (getRuleFilePath), written from toFileContent when modified.
 */
public abstract class NetRule implements Comparable<NetRule>
{
	protected String name = null;
	protected String id = null;
	private boolean modified = false;
	/**
	 * A new rule counts as saved and unmodified until the setters say otherwise.
	 */
	private boolean saved = true;

	public NetRule()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * False for a rule the device does not hold yet.
	 */
	public boolean isSaved()
	{
		return saved;
	}

	public void setSaved(boolean saved)
	{
		this.saved = saved;
	}

	public StringBuffer toUDML()
	{
		StringBuffer sb = new StringBuffer("<NetRule>");
		// The id is appended as it is. A null id is written as the text "null".
		sb.append("<id>").append(id).append("</id>");
		// The name is escaped for XML, and a null name is written as empty.
		sb.append("<name>").append(UDUtil.toXmlText(name == null ? "" : name)).append("</name>");
		sb.append(subToUDML());
		return sb.append("</NetRule>");
	}

	public String toString()
	{
		return name;
	}

	/**
	 * By name, then by id.
	 */
	public int compareTo(NetRule o)
	{
		// String.valueOf turns null into "null", so a null name or id sorts as that text instead
		// of throwing.
		int c = String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
		return c != 0 ? c : String.valueOf(id).compareTo(String.valueOf(o.id));
	}

	protected abstract StringBuffer subToUDML();

	/**
	 * The content of the rule's own file, or null when the rule has none or it is not loaded.
	 */
	public abstract byte[] toFileContent();

	public abstract String getRuleFilePath();

	public abstract boolean isEmpty();

	public abstract NetRule duplicate();

	public abstract NetRule copy(String id, String name);
}
