/*
 * Static helpers that produce the application's standard borders: a lowered etched border,
 * optionally titled at the top left with the title font and colour from DbUI. getCompTitledBorder
 * installs on the container a ComponentTitledBorder built from titleC, the container and a default
 * titled border.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class UDBorder {
    
    public static TitledBorder 
    	getDefaultTitledBorder(String title)
		{
	        return BorderFactory.createTitledBorder(
	        		BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
	        		title, TitledBorder.LEFT, TitledBorder.TOP, 
	        		DbUI.UD_FONT_TITLE, DbUI.DEVICE_TITLE_FOREGROUND);	        	 
		}
     
    public static Border getDefaultBorder()
    {
    	 return BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    }
    
    public static TitledBorder getCompTitledBorder(JComponent container, JComponent titleC, String title)
    {
    	// The method returns this inner titled border, not the ComponentTitledBorder it sets on
    	// the container.
    	TitledBorder titledBorder = UDBorder.getDefaultTitledBorder(title);
        ComponentTitledBorder compTitledBorder
            = new ComponentTitledBorder(titleC, container, titledBorder);
        container.setBorder(compTitledBorder);       
        return titledBorder;
    }
}
