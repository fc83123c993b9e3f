package com.telrenix.common.ui.widgets;

import javax.swing.JEditorPane;

/**
 * An editor pane whose text may be set from the buffer it was built in.
 */
public class UDEditorPane extends JEditorPane {

	public void setText(StringBuffer text) {
		// The buffer is read once, now; later appends to it do not show.
		setText(text.toString());
	}
}
