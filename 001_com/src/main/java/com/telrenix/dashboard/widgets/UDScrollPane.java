/*
 * Supplies a borderless, transparent scroll pane whose parent shows through the viewport. The
 * default bars are replaced by UDScrollBar only when addVerticalScrollBar or
 * addHorizontalScrollBar is called.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class UDScrollPane  extends JScrollPane {
	
	public UDScrollPane(Component comp) {	
		super(comp);
		init();
	}
	public UDScrollPane() {
		super();
		init();
	}
	

	public void addVerticalScrollBar() {
		
		super.setVerticalScrollBar(new UDScrollBar(JScrollBar.VERTICAL));		 		
	}

	public void addHorizontalScrollBar() {
		super.setHorizontalScrollBar(new UDScrollBar(JScrollBar.HORIZONTAL));		
	}
	
	private void init() {
		 getViewport().setOpaque(false);
		 super.setOpaque(false);
		 getViewport().setBackground(null);
		 super.setBorder(null);
	}

}
