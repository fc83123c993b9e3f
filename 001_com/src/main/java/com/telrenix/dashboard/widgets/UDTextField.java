/*
 * Text field that shows a focus colour and selects all of its text on focus, restores the normal
 * background on focus loss, and opens a TextOpsMenu at the pointer on the platform's popup
 * trigger. The two-argument constructor installs a document that limits what can be inserted.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class UDTextField extends JTextField{
    public UDTextField(int size) {
        super(size);
        init(this);
    }
    
    public UDTextField(int size, int sizeLimit) {
        // size is the column count for layout and sizeLimit caps the total characters; the null
        // text starts the field empty.
        super(new LengthLimitedDocument(sizeLimit), null, size);    
        init(this);
    }
    
    public UDTextField() {
        super();
        init(this);
    }
    
    private void init (final JTextComponent comp) {
        this.addFocusListener( new FocusListener() {
            public void focusGained(FocusEvent evt) {
                setBackground(DbUI.INPUT_FOCUSED_COLOR);
                selectAll();
            }
            
            public void focusLost(FocusEvent evt) {
                setBackground(DbUI.TEXTFIELD_BACKGROUND);
            }
            
        } );
        
        this.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                // Tested on both press and release because platforms differ in which of the two
                // events reports the popup trigger.
                if(e.isPopupTrigger())
                   new TextOpsMenu(comp).show(comp, e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                if(e.isPopupTrigger())
                new TextOpsMenu(comp).show(comp, e.getX(), e.getY());
            }});
    }

    // Accepts only hexadecimal characters, up to the given total length
    static class LengthLimitedDocument extends PlainDocument {
        
        int limit;

        public LengthLimitedDocument(int limit ) {
            this.limit = limit;
        }
            
        public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException {
            // A null insert is ignored.
            if (str == null) return;
                
            // One bad character rejects the whole string, so pasting "1A-2" inserts nothing rather
            // than "1A2".
            for (int i=0; i<str.length(); i++) {
                if (!((str.charAt(i) <= '9') && (str.charAt(i) >= '0') || 
                        (str.charAt(i) <= 'F') && (str.charAt(i) >= 'A') ||
                        (str.charAt(i) <= 'f') && (str.charAt(i) >= 'a'))) {
                    return;
                }            
            }

            // Counts the whole text after insertion: with limit 4 and "AB" present, "CDE" would
            // make 5 and is dropped entirely, while "CD" fits.
            if ( (getLength() + str.length()) <= limit) {
                super.insertString(offset, str, attr);
            }
        }       
    }
}
