/*
 * Abstract callback whose onValueChange receives the object whose value changed.
 */
package com.telrenix.ui.u7;

public abstract class U7ValueChangeListener {

	public abstract void onValueChange(Object source);
}
