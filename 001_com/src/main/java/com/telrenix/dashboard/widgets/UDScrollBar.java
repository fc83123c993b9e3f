/*
 * Defines a scrollbar 20 px thick with a flat track, a raised 3D thumb and image arrow buttons,
 * used by UDScrollPane.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class UDScrollBar extends JScrollBar {
	/**
	 * These sizes are shared by every instance and passed straight to setPreferredSize; 100 px is
	 * the preferred length along the scroll direction.
	 */
	private static Dimension verticalPreferredSize = new Dimension(20,100);
	private static Dimension horizontalPreferredSize = new Dimension(100,20);

	public UDScrollBar(int orientation) {
		super(orientation);
		super.setOpaque(false);
		super.setPreferredSize(orientation==JScrollBar.HORIZONTAL?horizontalPreferredSize:verticalPreferredSize);
		setUI(new UDScrollBarUI());				
	}
	
	public void setUI(BasicScrollBarUI ui) {
		super.setUI(ui);
		
    }
	
	
	/**
	 * BasicScrollBarUI asks for the decrease button with NORTH or WEST and the increase button
	 * with SOUTH or EAST, depending on orientation. Any other value gets a UDButton with no icons
	 * set.
	 */
	class UDScrollBarUI extends BasicScrollBarUI {
		@Override
		protected JButton createDecreaseButton(int orientation) {
			UDButton ret = new UDButton();
			if(orientation==SwingConstants.NORTH) {
				ret.setIcons("scrollUp");
			} else if(orientation==SwingConstants.WEST) {
				ret.setIcons("scrollLeft");
			}
			return ret;
		}
		
		@Override
		protected JButton createIncreaseButton(int orientation) {
			UDButton ret = new UDButton();
			if(orientation==SwingConstants.SOUTH) {
				ret.setIcons("scrollDown");
			} else if(orientation==SwingConstants.EAST) {
				ret.setIcons("scrollRight");
			}
			return ret;
		}	    
		
		/**
		 * Fills the thumb bounds as a raised 3D rectangle in the bar colour.
		 */
		@Override
		protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
			g.setColor(DbUI.SCROLLBAR_BAR_COLOR);
			int x=(int)thumbBounds.getX();
			int y=(int)thumbBounds.getY();
			int width=(int)thumbBounds.getWidth();
			int height=(int)thumbBounds.getHeight();
			g.fill3DRect(x, y, width, height, true);			
		}
		
		/**
		 * Fills the whole track flat in the background colour; the basic UI paints the track
		 * before the thumb.
		 */
		@Override
		protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
			g.setColor(DbUI.SCROLLBAR_BACKGROUND_COLOR);
			g.fillRect((int)trackBounds.getX(), (int)trackBounds.getY(), (int)trackBounds.getWidth(), (int)trackBounds.getHeight());
		}
	}
}
