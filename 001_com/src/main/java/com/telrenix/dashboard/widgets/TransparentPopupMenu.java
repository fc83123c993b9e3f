/*
 * Popup menu painted with partial transparency. paint composites the whole menu over what lies
 * beneath it, using an alpha that defaults to 0.8 and can be changed with setAlpha.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPopupMenu;

public class TransparentPopupMenu extends JPopupMenu {

	/**
	 * Must be between 0.0 and 1.0, because AlphaComposite.getInstance throws
	 * IllegalArgumentException at paint time for other values.
	 */
	private float alpha = 0.8f;
	

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public TransparentPopupMenu() {
		super();
		setOpaque(false);
		setBackground(DbUI.MENU_BACKGROUND);
	}

	@Override
	public void paint(Graphics g) {
		// Painting works on a copy of the Graphics, so the composite does not carry over to the
		// caller's context; the copy is disposed afterwards.
		Graphics2D g2 = (Graphics2D) g.create();
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		g2.setComposite(ac);
		super.paint(g2);
		g2.dispose();
	}

}
