/*
 * Bevel border that can draw any subset of its four sides. The mode bit mask is tested by four
 * small helpers. The raised and lowered paint overrides draw each side's outer and inner lines
 * only when that side's bit is set. The constructors without a mode pass -1, which has every bit
 * set, so they draw all four sides.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.BevelBorder;

public class UDBevelBorder extends BevelBorder {

    /**
     * Bit mask built from the DRAW_* flags. For example, DRAW_TOP | DRAW_BOTTOM gives 0x03, which
     * draws only the horizontal edges.
     */
    int mode;
    
	/**
	 * Each flag uses its own bit, so flags can be OR-ed together into one mode value.
	 */
	public static byte DRAW_BOTTOM 	= 0x01;
	public static byte DRAW_TOP		= 0x02;
	public static byte DRAW_LEFT	= 0x04;
	public static byte DRAW_RIGHT	= 0x08;
	
	public UDBevelBorder(int bevelType, int mode)
	{
		super(bevelType);
		this.mode = mode;
	}
	
	public UDBevelBorder(int bevelType)
	{
		this(bevelType, -1);
	}

	public UDBevelBorder(int bevelType, Color highlight,
    				   	Color shadow, int mode)
	{
		super(bevelType, highlight, shadow);
		this.mode = mode;
	}

	public UDBevelBorder(int bevelType, Color highlight,
	   					 Color shadow)
	{
		this(bevelType, highlight, shadow,-1);
	}
	
	/**
	 * Each of these helpers returns true when its flag's bit is set in mode.
	 */
	private boolean drawLeft(){
		if((mode&DRAW_LEFT)==DRAW_LEFT)
			return true;
		return false;
	}
	
	private boolean drawRight(){
		if((mode&DRAW_RIGHT)==DRAW_RIGHT)
			return true;
		return false;
	}
	private boolean drawBottom(){
		if((mode&DRAW_BOTTOM)==DRAW_BOTTOM)
			return true;
		return false;
	}
	
	private boolean drawTop(){
		if((mode&DRAW_TOP)==DRAW_TOP)
			return true;
		return false;
	}
	
	/**
	 * Highlight colours go on the left and top and shadow colours on the bottom and right. Each
	 * side is an outer line at the edge and an inner line one pixel further in.
	 */
	@Override
	protected void paintRaisedBevel(Component c, Graphics g, int x, int y,
			int width, int height) {
		Color oldColor = g.getColor();
		int h = height;
		int w = width;

		// Translating makes every coordinate relative to the border's corner. The translation and
		// the colour are restored at the end so that later painting is unaffected.
		g.translate(x, y);

		g.setColor(getHighlightOuterColor(c));
		if(drawLeft())
			g.drawLine(0, 0, 0, h - 2);
		if(drawTop())
			g.drawLine(1, 0, w - 2, 0);

		g.setColor(getHighlightInnerColor(c));
		if(drawLeft())
			g.drawLine(1, 1, 1, h - 3);
		if(drawTop())
			g.drawLine(2, 1, w - 3, 1);

		g.setColor(getShadowOuterColor(c));
		if(drawBottom())
			g.drawLine(0, h - 1, w - 1, h - 1);
		if(drawRight())
			g.drawLine(w - 1, 0, w - 1, h - 2);

		g.setColor(getShadowInnerColor(c));
		if(drawBottom())
			g.drawLine(1, h - 2, w - 2, h - 2);
		
		if(drawRight())
			g.drawLine(w - 2, 1, w - 2, h - 3);
		
		g.translate(-x, -y);
		g.setColor(oldColor);
	}
	
    /**
     * Swaps the colour roles of the raised bevel: shadow colours on the left and top, highlight
     * colours on the bottom and right.
     */
    @Override
    protected void paintLoweredBevel(Component c, Graphics g, int x, int y,
    		int width, int height) {
    	Color oldColor = g.getColor();
    	int h = height;
    	int w = width;

    	g.translate(x, y);

    	g.setColor(getShadowInnerColor(c));
		if(drawLeft())
			g.drawLine(0, 0, 0, h - 1);
		if(drawTop())
			g.drawLine(1, 0, w - 1, 0);

    	g.setColor(getShadowOuterColor(c));
		if(drawLeft())
			g.drawLine(1, 1, 1, h - 2);
		if(drawTop())
			g.drawLine(2, 1, w - 2, 1);

    	g.setColor(getHighlightOuterColor(c));
		if(drawBottom())
			g.drawLine(1, h - 1, w - 1, h - 1);
		if(drawRight())
			g.drawLine(w - 1, 1, w - 1, h - 2);

    	g.setColor(getHighlightInnerColor(c));
		if(drawBottom())
			g.drawLine(2, h - 2, w - 2, h - 2);
		if(drawRight())
			g.drawLine(w - 2, 2, w - 2, h - 3);

    	g.translate(-x, -y);
    	g.setColor(oldColor);
    }

}
