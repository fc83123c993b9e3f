/*
 * Tracks which trigger ids from 0 to span-1 are empty, used or deleted, with one char flag per id.
 * nextEmpty scans upward from 1 for the first id not marked used, so deleted ids are handed out
 * again. It returns 0 when every id from 1 to MAX_ID-1 is used, and isValidId rejects 0.
 */
package com.telrenix.ui.d2d;

class UDTriggerId
{
	public final int 	MAX_ID; 
	public static final char 	EMPTY	= 0;
	public static final char 	USED	= 1;
	public static final char 	DELETED	= 2;

	public char[] flags;

    public UDTriggerId(int span)
    {
       	MAX_ID = span;
    	flags = new char[MAX_ID];
    	clear();   
    }
 
	public void clear()
	{
		for (int i=0; i<flags.length; ++i)
		{
			setEmpty(i);
		}		
	}

	public int nextEmpty()
	{
		int i = 1;
		while ((i<MAX_ID) && isUsed(i))
		{
			++i;
		}	
		return (i == MAX_ID) ? 0 : i;
	}
	
	public boolean isValidId(int id)
	{
		boolean rc = true;
		if ((id <= 0) || (id >= MAX_ID))
		{
			rc = false;
		}
		return rc;
	}


	public void setEmpty(int id)
	{
		flags[id] = EMPTY;
	}
	
	public boolean isEmpty(int id)
	{
		if (flags[id] == EMPTY)
		{
			return true;
		}
		return false;
	}

	public void setUsed(int id)
	{
		flags[id] = USED;
	}
	
	public boolean isUsed(int id)
	{
		if (flags[id] == USED)
		{
			return true;
		}
		return false;
	}

	public void setDeleted(int id)
	{
		flags[id] = DELETED;
	}
	
	public boolean isDeleted(int id)
	{
		if (flags[id] == DELETED)
		{
			return true;
		}
		return false;
	}
}
