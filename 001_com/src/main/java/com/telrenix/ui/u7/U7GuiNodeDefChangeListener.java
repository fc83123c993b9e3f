/*
 * Callback for GUI code that must react when a node definition is replaced.
 */
package com.telrenix.ui.u7;

import com.telrenix.u7.U7NodeDef;

public abstract class U7GuiNodeDefChangeListener {

	abstract public void nodeDefReplaced (U7NodeDef newNodeDef);
}
