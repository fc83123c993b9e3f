package com.telrenix.common.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog of a heading, a body that scrolls when it is higher than the screen allows, and a row
 * of buttons.
 */
public class UDScrollDialog extends JDialog {

	public UDScrollDialog() {
		super(GUISystem.getActiveFrame());
	}

	/**
	 * @return the highest the body may be shown before it scrolls: two thirds of the screen
	 */
	public int getMaxViewportHeight() {
		// Example: a screen 1080 pixels high gives 720.
		return Toolkit.getDefaultToolkit().getScreenSize().height * 2 / 3;
	}

	public void startDialog(String title, JComponent heading, JComponent body, JButton[] buttons) {
		setTitle(title);
		getContentPane().setLayout(new BorderLayout(5, 5));
		heading.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		getContentPane().add(heading, BorderLayout.NORTH);

		JScrollPane sp = new JScrollPane(body);
		// Without a border only the body shows.
		sp.setBorder(null);
		Dimension d = body.getPreferredSize();
		// The body keeps its width; its height is capped. Example: a body 1000 pixels high on a
		// 1080-pixel screen shows 720 and scrolls.
		sp.getViewport().setPreferredSize(new Dimension(d.width, Math.min(d.height, getMaxViewportHeight())));
		getContentPane().add(sp, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		for (JButton b : buttons)
			buttonPanel.add(b);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Sizes the dialog but does not show it; the caller calls setVisible.
		pack();
	}
}
