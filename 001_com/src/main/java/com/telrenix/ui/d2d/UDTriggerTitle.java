package com.telrenix.ui.d2d;

/**
 * The title of a section (If, Then, Else) in the program content list; selecting it picks the list
 * that new lines go to.
 */
public class UDTriggerTitle
{
	/** The section: UDTriggerManager.IX_LIST_IF, IX_LIST_THEN or IX_LIST_ELSE. */
	public final int id;
	public final String desc;

	public UDTriggerTitle(int id, String desc)
	{
		this.id = id;
		this.desc = desc;
	}

	@Override
	public String toString()
	{
		// This text is what the content list shows for the section.
		return desc;
	}
}
