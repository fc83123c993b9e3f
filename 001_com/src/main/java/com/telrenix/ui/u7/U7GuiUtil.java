/*
 * Static helpers: a debug check, access to the trigger variable and a factory for a small
 * borderless cycle button whose icon follows hover and press.
 */
package com.telrenix.ui.u7;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.d2d.UDTriggerManager;
import com.telrenix.ui.d2d.UDTriggerVar;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class U7GuiUtil {

	private static final boolean useIcon = true;
	private static final Dimension cycleButtonSize = new Dimension (14,14);
	/**
	 * Private and never changed in this class, so inDebug returns false while it stays 0.
	 */
	private static int debugLevel = 0;
	
	public U7GuiUtil () {}
	
	public static boolean inDebug () {
		if (debugLevel >0) return true;
		return false;
	}
	/**
	 * Return the Trigger Var
	 */
	public static UDTriggerVar getTriggerVar() {
		return UDTriggerManager.getTriggerVar();
	}
	
	public static Dimension getCycleButtonSize () {
		return cycleButtonSize;
	}
	public static JButton createCycleButton() {

		final JButton b = new JButton(); 
		// With no border, no content fill and equal minimum, preferred and maximum sizes, only the
		// 14x14 icon shows and layouts cannot stretch it.
		b.setBorder(BorderFactory.createEmptyBorder());
		b.setContentAreaFilled(false);
		b.setPreferredSize (cycleButtonSize );
		b.setMinimumSize (cycleButtonSize );
		b.setMaximumSize (cycleButtonSize );
		b.setIcon(GUISystem.cycleButtonIcon);
		b.setFocusPainted(false);

		b.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e)  {b.setIcon(GUISystem.cycleButtonHoverIcon);}           
			public void mouseExited(MouseEvent e)  {b.setIcon(GUISystem.cycleButtonIcon);} 
			public void mousePressed(MouseEvent e)  {b.setIcon(GUISystem.cycleButtonPressedIcon);}
			
			// The plain icon is restored on release even if the pointer is still over the button.
			public void mouseReleased(MouseEvent e)  {
				b.setIcon(GUISystem.cycleButtonIcon);
				
			}
		});

		return b;
	}
}
