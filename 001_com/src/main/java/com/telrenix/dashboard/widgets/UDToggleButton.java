/*
 * Flat JToggleButton for the dashboard: no filled content area, border or focus ring, default
 * foreground, text under the icon, and the toolbar button style on macOS. The constructors differ
 * in what they add: nothing, a label with prefix-looked-up icons plus a fixed selected icon, or a
 * label with explicit normal and down icons. The putText methods move the text relative to the
 * icon after construction; each sets both the vertical and the horizontal position.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class UDToggleButton extends JToggleButton{

    
	public UDToggleButton() {
        super();
        this.setContentAreaFilled(false);
        this.setOpaque(false);
        this.setBorder(null);
        this.setFocusPainted(false);      
        this.setForeground(DbUI.DEFAULT_FOREGROUND);
        putTextAtBottom();
        
        if (GUISystem.isMac()) {
        	// Client property read by the Aqua look and feel on macOS; other look and feels ignore
        	// it.
        	putClientProperty( "JToggleButton.buttonType", "toolbar" ); // $NON-NLS-1$
        } 
    }
	
    public UDToggleButton(String label, String toolTip, String prefix) {
        super();
        this.setContentAreaFilled(false);
        this.setOpaque(false);
        this.setBorder(null);
        this.setFocusPainted(false);
        this.setText(label);
        this.setForeground(DbUI.DEFAULT_FOREGROUND);
        this.setToolTipText(toolTip);
        this.setRolloverEnabled(true);
        putTextAtBottom();
        setIcons(prefix);
        // Set after setIcons, so the selected state shows DbImages.ok whatever prefix was given.
        setSelectedIcon(DbImages.ok);
        
        if (GUISystem.isMac()) {
        	putClientProperty( "JToggleButton.buttonType", "toolbar" ); // $NON-NLS-1$
        } 
    }
    
    public UDToggleButton(String label, String toolTip, ImageIcon icon, ImageIcon downIcon) {
        super();
        this.setContentAreaFilled(false);
        this.setOpaque(false);
        this.setBorder(null);
        this.setFocusPainted(false);
        this.setText(label);
        this.setForeground(DbUI.DEFAULT_FOREGROUND);
        this.setToolTipText(toolTip);
        putTextAtBottom();
        setIcon(icon);
        // downIcon serves both pressed and rollover, so hovering looks the same as pressing.
        setPressedIcon(downIcon);
        setRolloverIcon(downIcon);
        
        if (GUISystem.isMac()) {
        	putClientProperty( "JToggleButton.buttonType", "toolbar" ); // $NON-NLS-1$
        } 
    }
    
    public void setIcons(String prefix) {
        // Indexes 0, 1 and 2 are taken as normal, pressed and rollover, so the array needs at
        // least three entries or this throws ArrayIndexOutOfBoundsException.
        ImageIcon[] icons = DbImages.getIcons(prefix);
        setIcon(icons[0]);
        setPressedIcon(icons[1]);
        setRolloverIcon(icons[2]);
    }
    
    public void putTextOnLeft() {
        // CENTER, LEFT, RIGHT, TOP and BOTTOM are the SwingConstants values inherited through
        // AbstractButton.
        this.setVerticalTextPosition(CENTER);
        this.setHorizontalTextPosition(LEFT);
    }
    
    public void putTextOnRight() {
        this.setVerticalTextPosition(CENTER);
        this.setHorizontalTextPosition(RIGHT);
    }
    
    public void putTextAtBottom() {
        this.setVerticalTextPosition(BOTTOM);
        this.setHorizontalTextPosition(CENTER);
    }
    
    public void putTextAtTop() {
        this.setVerticalTextPosition(TOP);
        this.setHorizontalTextPosition(CENTER);
    }
           
    
}
