/*
 * Flat icon button with its text below the icon by default, plus factories for the dashboard's
 * common buttons. The no-argument constructor turns off content fill, opacity, border and focus
 * painting. When GUISystem.isMac() reports true, it also sets the toolbar button-type client
 * property. The other constructors chain to it, then set text, tooltip and icons. Named icons are
 * looked up through DbImages.getIcons to get normal, pressed and rollover images. The factories
 * fall back to a localised DbNLS string when the label passed in is null.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class UDButton extends JButton {

    /**
     * The width and height of DbImages.on's icon plus 20 pixels each, so a 32x32 icon gives 52x52.
     * The value is computed once, when the class loads.
     */
    protected static Dimension PREF_SIZE = new Dimension(
            	DbImages.on.getIconWidth() + 20, 
            	DbImages.on.getIconHeight() + 20);
    
    public UDButton(){
        setContentAreaFilled(false);
        setOpaque(false);
        setBorder(null);        
        setFocusPainted(false);
        setForeground(DbUI.DEFAULT_FOREGROUND);
        putTextAtBottom();
		if(GUISystem.isMac()){
			putClientProperty( "JButton.buttonType", "toolbar" );
        }
    }

    /**
     * icon is a lookup name rather than an image; setIcons turns it into three images.
     */
    public  UDButton(String title, String tt, String icon)
    {
       this();
       setText(title);
       setToolTipText(tt);
       setRolloverEnabled(true);
       setIcons(icon);
    }
    
    public  UDButton(String title, String tt, ImageIcon icon, ImageIcon rI)
    {
       this();
       setText(title);
       setToolTipText(tt);
       setIcon(icon);
       // The same image is used for both the pressed and the rollover state.
       setPressedIcon(rI);
       setRolloverIcon(rI);
    }
   
    /**
     * Expects getIcons to return at least three images, in the order normal, pressed, rollover. A
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setIcons(String icon)
    {
    	ImageIcon[] icons = DbImages.getIcons(icon);
        setIcon(icons[0]);        
        setPressedIcon(icons[1]);
        setRolloverIcon(icons[2]);
    }
     
    public void putTextOnLeft()
    {
        setVerticalTextPosition(AbstractButton.CENTER);
        setHorizontalTextPosition(AbstractButton.LEFT);
    }
    public void putTextOnRight()
    {
        setVerticalTextPosition(AbstractButton.CENTER);
        setHorizontalTextPosition(AbstractButton.RIGHT);
    }

    public void putTextAtBottom()
    {
        setVerticalTextPosition(AbstractButton.BOTTOM);
        setHorizontalTextPosition(AbstractButton.CENTER);
    }

    public void putTextAtTop()
    {
        setVerticalTextPosition(AbstractButton.TOP);
        setHorizontalTextPosition(AbstractButton.CENTER);
    }
 

    
    /**
     * A null argument uses the localised OK text; the button has no tooltip.
     */
    public static UDButton createOKButton(String nlsOk)
    {
        return new UDButton((nlsOk==null)?DbNLS.getString("OK"):nlsOk, null, "ok");
    }
    
    public static UDButton createCancelButton(String nlsCncl)
    {
        return new UDButton((nlsCncl==null)?DbNLS.getString("CANCEL"):nlsCncl, null, "cancel");
    }
    
    /**
     * Uses the same CANCEL fallback text as createCancelButton, but with the disable icon set.
     */
    public static UDButton createDisableButton(String nlsCncl)
    {
        return new UDButton((nlsCncl==null)?DbNLS.getString("CANCEL"):nlsCncl, null, "disable");
    }
         
    /**
     * Search and find share the same label fallback and tooltip and differ only in their icon set.
     */
    public static UDButton createSearchButton(String nlsSearch)
    {
        return new UDButton((nlsSearch==null)? DbNLS.getString("FIND") : nlsSearch , DbNLS.getString("FIND"), "search");
    }
    
    public static UDButton createFindButton(String nlsFind)
    {
        return new UDButton((nlsFind==null)? DbNLS.getString("FIND") : nlsFind , DbNLS.getString("FIND"), "find");
    }
    
    /**
     * The tooltip is always the localised REFRESH text, even when a custom label is given; the
     * icons come from the query set.
     */
    public static UDButton createRefreshButton(String nlsRefresh)
    {
        return new UDButton(
                (nlsRefresh==null)? DbNLS.getString("REFRESH") : nlsRefresh ,
                DbNLS.getString("REFRESH"), "query");
    }
    
    /**
     * This factory and the ones below make icon-only buttons: the text is null and the localised
     * string becomes the tooltip.
     */
    public static UDButton createHelpButton()
    {
        return new UDButton(
                null,
                DbNLS.getString("HELP"), 
                "helpButton");
    }

    public static UDButton createMinimizeButton(){
        return new UDButton(
        		null,
                DbNLS.getString("MINIMIZE"), "minimize");
    }

    public static UDButton createCloseButton(){
        return new UDButton(
        		null,
                DbNLS.getString("CLOSE"), "close");
    }

    public static UDButton createSaveButton()
    {
        return new UDButton(
        		null, 
        		DbNLS.getString("SAVE"),"save");
    }
    
    public static UDButton createConfigButton()
    {
        return new UDButton(
        		null, 
        		DbNLS.getString("SETTINGS_TT"),"portletConfig");
    }    
    
    public static UDButton createToolsButton()
    {
        return new UDButton(null, 
        		DbNLS.getString("TOOLS_TT"),"tools");
    }    
    
    public static UDButton createViewSelectionButton()
    {
        return new UDButton(null, 
        		DbNLS.getString("VIEW_SELECTION_TT"),"view");
    }    
}
