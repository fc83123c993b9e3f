/*
 * A JLabel given the application's standard component setup, with an optional delicate font. The
 * name/label/desc constructor stores the action name as the component name, so widgets can find
 * items by value while showing the label.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.ui.GUISystem;

import javax.swing.JLabel;

/**
 * Displays a text label
 */
public class UDLabel extends JLabel {
	private static final long serialVersionUID = 4934432989572130939L;
	
	
	public UDLabel(String text,boolean isDelicate) {
	    super(text);
	    
	    GUISystem.initComponent(this);
	    
	    if (isDelicate)
	    {
	    	setFont(GUISystem.UD_FONT_DELICATE);
	    }
	}
	
	public UDLabel(String text) {
	    this(text, false);
	}

	public UDLabel(String text, int alignment) {
		super(text, alignment);
		
	    GUISystem.initComponent(this);
	}

	public UDLabel(String name, String label, String desc) {
	    super();
	    
		setName(name);
	    setup(name, label, desc);
	    
	    GUISystem.initComponent(this);
	}

	/**
	 * The text falls back to the name when the label is null, and the tooltip falls back to the
	 * text when desc is null. For example, ("on", null, null) shows "on" and has "on" as its
	 * tooltip.
	 */
	public void setup(String name, String label, String desc) {
		if (label==null) setText(name);
		else setText(label);
		
		if (desc==null) super.setToolTipText(getText());
		else super.setToolTipText(desc);
	}

	public UDLabel() {
		super();
	    
	    GUISystem.initComponent(this);
	}
	
	/**
	 * Returns the text so that lists and combo boxes display the label.
	 */
	public String toString() {
		return getText();
	}
}
