/*
 * Places components at absolute pixel positions in a panel whose layout manager it sets to null,
 * moving a cursor left to right along a row and then down row by row. add puts hGap before each
 * component and moves x past its width; nextLine moves y down by vGap plus the row height and
 * returns x to the starting column. The running x and y double as the used width and height for
 * getMinimumDimension.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JPanel;

public class UDFixedLayout {
	private JPanel container = null;
	private int x = 0, begin = 0;
	private int y, hGap, vGap, height;
	
	public static int DEFAULT_VERTICAL_GAP = 5;
	public static int DEFAULT_HORIZONTAL_GAP = 5;
	public static int DEFAULT_COMPONENT_HEIGHT = 23;
	public static int DEFAULT_X = 10;
	public static int DEFAULT_Y = 15;
	
	public UDFixedLayout(JPanel container, int height, int x, int y, int hGap, int vGap) {
		container.setLayout(null);
		this.container = container;
		container.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.height = height;
		this.hGap = hGap;
		this.vGap = vGap;		
		this.y = y;
		this.x = x; this.begin = x;
	}
	
	public UDFixedLayout(JPanel container) {
		this(container, DEFAULT_COMPONENT_HEIGHT, DEFAULT_X, DEFAULT_Y, DEFAULT_HORIZONTAL_GAP, DEFAULT_VERTICAL_GAP);
	}
	
	public void nextLine(JPanel container) {
		// Can switch to another panel, so later rows may go into a different container while y
		// keeps counting from the earlier rows.
		this.container = container;
		y += vGap;
		y += height;
		x = begin;
	}
	
	public void setHeight(int h) {
		this.height = h;
	}
	
	public void resetHeight() {
		setHeight(DEFAULT_COMPONENT_HEIGHT);
	}
	
	public int getTotalHeight() {
		return y;
	}
	public int getTotalWidth() {
		return x;
	}
	public void setVGap(int vg) {
		vGap = vg;
	}
	public void resetVGap() {
		setVGap(DEFAULT_VERTICAL_GAP);
	}
	public void setHGap(int hg) {
		hGap = hg;
	}
	public void resetHGap() {
		setHGap(DEFAULT_HORIZONTAL_GAP);
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setX(int x) {
		this.x = x;
		
	}
	public void add(Component c, int w) {
		x += hGap;
		container.add(c);
		// With the defaults, the first add of width 100 on a row starting at x=10 gets bounds
		// (15,15,100,23) and leaves x at 115.
		c.setBounds(x,y,w,height);
		c.setLocation(x,y);
		x += w;	
	}
	public void indent(int w) {
		add(Box.createHorizontalStrut(w), w);
	}
	
	public Dimension getMinimumDimension() {
		return new Dimension(getTotalWidth() + 10, getTotalHeight() + 10);
	}
}
