/*
 * A Swing tree node marked as either a folder or a trigger: each setter sets one flag to its
 * argument and the other to the opposite, and both constructors start it as a trigger.
 */
package com.telrenix.ui.d2d;

import javax.swing.tree.DefaultMutableTreeNode;

class UDTriggerTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = -206959103L;

	public UDTriggerTreeNode()
	{
		super();
		setTrigger(true);
	}

	public UDTriggerTreeNode(String text)
	{
		super(text);
		setTrigger(true);
	}

	public boolean isFolder()
	{
		return folder;
	}

	public boolean isTrigger()
	{
		return trigger;
	}

	public void setFolder(boolean s)
	{
		folder = s;
		trigger = !s;
	}

	public void setTrigger(boolean s)
	{
		folder = !s;
		trigger = s;
	}

	boolean	folder;
	boolean	trigger;
}
