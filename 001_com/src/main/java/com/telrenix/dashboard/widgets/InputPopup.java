/*
 * Message popup with a text field; its OK button stays disabled until the user types a key or
 * releases the mouse in the field.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class InputPopup extends MessagePopup {
	public InputPopup(Frame parent, String title, int type, int messageType) {
		// The title argument goes to MessagePopup's message parameter, so it becomes the label
		// text.
		super(parent, title, type, messageType);
		ok.setEnabled(false);
		
		input = new UDTextField(20);
		input.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				ok.setEnabled(true);				
			}
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			@Override
			public void keyPressed(KeyEvent e) {
				
			}
		});
		
		input.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				ok.setEnabled(true);
			}
			
			@Override
			public void mousePressed(MouseEvent event) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent event) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent event) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent event) {
				
			}
		});
		add(input);
		// Packs again so the dialog grows to fit the added field.
		pack();
		
	}
	
	public String getInputValue() {
		return input.getText();
	}
	
	public void setInputValue(String s) {
		// Setting text in code does not enable OK. Selecting all the text lets the user's first
		// keystroke replace it.
		input.setText(s);
		input.selectAll();
	}
	
	UDTextField input;
		
}
