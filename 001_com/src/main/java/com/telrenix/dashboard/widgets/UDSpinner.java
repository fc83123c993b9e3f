/*
 * Restyles a JSpinner's editor text field with dashboard colours and font, and lightens its
 * background while it holds focus. Key listeners go to the editor rather than the spinner. The
 * styling and focus handling are reapplied whenever the editor is replaced.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

@SuppressWarnings({ "rawtypes", "serial" })
public class UDSpinner extends JSpinner {  
   
	@SuppressWarnings("rawtypes")
	public UDSpinner(SpinnerModel mode) {
		super(mode) ;
        initializeEditor();        
   }
   
	public UDSpinner() {
        initializeEditor();        
	}

	@Override
	public void setEditor(JComponent editor) {
        super.setEditor(editor);
        initializeEditor();        
	}

	private DefaultEditor editor = null;
	   
	@Override
	public void addKeyListener(KeyListener keyL) {
	    // Key events reach the editor, so listeners attached to the spinner itself are forwarded
	    // there.
	    editor.addKeyListener(keyL);
	}

	private void initializeEditor() {
		// Requires a DefaultEditor, which the standard number, date and list editors are; any
		// other editor type throws ClassCastException.
		editor = (DefaultEditor)getEditor();
		editor.getTextField().setForeground(DbUI.SPINNER_FOREGROUND);
		editor.getTextField().setBackground(DbUI.SPINNER_BACKGROUND);
		editor.getTextField().setFont(DbUI.UD_FONT);
		editor.setBorder(null);
		
		// Attached to the current editor's field, so a replaced editor gets its own listener.
		editor.getTextField().addFocusListener( new FocusListener() {
			@Override
			public void focusGained(FocusEvent evt) {
				editor.getTextField().setBackground(DbUI.INPUT_FOCUSED_COLOR);
			}
			
			@Override
			public void focusLost(FocusEvent evt) {
				editor.getTextField().setBackground(DbUI.SPINNER_BACKGROUND);
			}
			
		} );
		
	}
}
