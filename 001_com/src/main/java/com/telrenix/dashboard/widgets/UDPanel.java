package com.telrenix.dashboard.widgets;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel with a background image, drawn unscaled from the top-left corner under its children.
 * With no image it paints like a plain panel.
 */
@SuppressWarnings("serial")
public class UDPanel extends JPanel {
	private Image image = null;

	public UDPanel(ImageIcon background) {
		image = background == null ? null : background.getImage();
	}

	public void paintComponent(Graphics g) {
		// The background fill comes first so it does not cover the image; children paint
		// afterwards, over it.
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, null);
		}
	}
}
