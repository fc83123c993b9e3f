/*
 * Sets the contract for link command editors: a key prefix, the widget that picks a command, the
 * parameters widget, moving a U7Cmd into and out of the widgets, and an emptiness test.
 */
package com.telrenix.ui.u7.links;

import com.telrenix.u7.U7Cmd;
import com.telrenix.u7.U7NodeDef;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class U7EditorPanel extends JPanel {

	public U7EditorPanel() {
		super();
	}
	public abstract  String getKeyPrefix();
	public abstract JComponent getCmdComponent();
	public abstract JComponent getParametersComponent();
	public abstract void setCmd(final U7Cmd cmd, final String sCmdId);
	public abstract U7Cmd getCmd (U7Cmd cmd, final String sCmdId);
	public abstract boolean isEmpty();
	public abstract U7NodeDef getRspNodeDef();
}
