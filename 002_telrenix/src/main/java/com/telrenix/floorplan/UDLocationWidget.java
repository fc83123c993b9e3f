package com.telrenix.floorplan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.widget.LabelWidget;
import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

/**
 * A location (a room) on the floor plan, holding the widgets of the nodes placed in it. A location
 * made from a scene of the device (isGroup) has that scene's address as id.
 */
public class UDLocationWidget extends Widget {
	public static final Dimension DEFAULT_SIZE = new Dimension(260, 180);
	static final Color BORDER = new Color(90, 110, 150);
	static final Color SELECTED = new Color(220, 60, 40);

	private final String id;
	private final boolean group;
	private final LabelWidget title;

	public UDLocationWidget(Scene scene, String id, String name, Dimension size, boolean group) {
		super(scene);
		this.id = id;
		this.group = group;
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(2, BORDER));
		// A null size falls back to DEFAULT_SIZE, 260 by 180.
		if (size == null)
			size = DEFAULT_SIZE;
		setPreferredBounds(new Rectangle(0, 0, size.width, size.height));
		title = new LabelWidget(scene, name);
		title.setFont(scene.getDefaultFont().deriveFont(Font.BOLD));
		// With a 12-point bold font the baseline is at y 16, so the text starts about 4 below the
		// top.
		title.setPreferredLocation(new Point(6, 4 + title.getFont().getSize())); // a label is placed at its baseline
		addChild(title);
	}

	public String getId() {
		return id;
	}

	public boolean isGroup() {
		return group;
	}

	public String getName() {
		return title.getLabel();
	}

	public void setName(String name) {
		title.setLabel(name);
	}

	public void setSelected(boolean selected) {
		// The border keeps the constructor's width of 2, so selecting a location changes only its
		// colour and not its insets.
		setBorder(BorderFactory.createLineBorder(2, selected ? SELECTED : BORDER));
	}
}
