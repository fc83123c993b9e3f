/*
 * Provides a popup menu that paints a background image behind transparent, tool-tipped menu items,
 * plus static helpers that build such items for other menus.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class UDPopupMenu extends JPopupMenu
{
	

	/**
	 * Background drawn by paintComponent; it is null when the constructor gets no icon, and then
	 * nothing is painted.
	 */
	private Image image = null;
	public UDPopupMenu ()
	{
		this(DbImages.menuBackground);
	}

	public UDPopupMenu (ImageIcon icon)
	{
		image = icon==null?null:icon.getImage();		
		setAutoscrolls(true);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setBorderPainted(true);
		setOpaque(true);
		pack();
	}

	/**
	 * Draws the image unscaled at the top-left without calling super.paintComponent, so this
	 * method fills nothing the image does not cover.
	 */
	public void paintComponent(Graphics g)
	{	
		if (image != null) {
			g.drawImage (image, 0, 0, null );
		}
	}
	
	public JMenuItem addItem (String name, String tooltip, ImageIcon icon)
	{
		JMenuItem item = createMenuItem(name, tooltip, icon);
		super.add(item);
		return item;
	}

	public void addSeparator ()
	{
		super.add(new JSeparator());
		
	}

	public JMenuItem addItem (JMenuItem item)
	{
		super.add(item);
		return item;
	}

	public JMenuItem addItem (String name, String tooltip, String iconName)
	{
		return addItem (name, tooltip, DbImages.getMenuIcon(iconName));
	}
	
	public static JMenuItem createMenuItem (String name, String tooltip, String iconName)
	{
		return createMenuItem(name, tooltip, DbImages.getMenuIcon(iconName));
	}
	
	/**
	 * Items are made non-opaque so the menu's background image shows through them.
	 */
	public static JMenuItem createMenuItem (String name, String tooltip, ImageIcon icon)
	{
		JMenuItem item = new JMenuItem (name,icon);
		item.setToolTipText(tooltip);
		item.setForeground(DbUI.DEFAULT_FOREGROUND);
		item.setRolloverEnabled(true);
		item.setOpaque(false);
		return item;
	}	
}
