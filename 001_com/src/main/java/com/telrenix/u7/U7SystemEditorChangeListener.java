/*
 * Callback base for system editor changes: subclasses implement systemEditorChanged, and each
 * instance keeps the key of its U7 and a benign flag, false by default.
 */
package com.telrenix.u7;

public abstract class U7SystemEditorChangeListener 
{
	final String u7Key;
	boolean bIsBenign;

	
	public U7SystemEditorChangeListener(U7 u7) {
		this(u7, false);
	}
	
	public U7SystemEditorChangeListener(U7 u7, boolean bIsBenign) {
		this.u7Key = u7.getKey();
		this.bIsBenign = bIsBenign;
	}
	
	public boolean isBenign() { return bIsBenign; }
	public String getU7Key() { return u7Key; }

	public abstract void systemEditorChanged(U7Editor editor);
}
