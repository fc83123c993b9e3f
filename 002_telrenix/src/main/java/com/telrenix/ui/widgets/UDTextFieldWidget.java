/*
 * An editable text field that reports a change only when Enter is pressed. Setting or clearing it
 * in code detaches the key listener during the update.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class UDTextFieldWidget extends UDWidget implements KeyListener {
	JTextField t=null;
	
	public UDTextFieldWidget(UDControl control, boolean hasLabel) {
		super(control, hasLabel);
		
		this.t = new JTextField();
		this.t.addKeyListener(this);
		this.t.setPreferredSize(GUISystem.TEXT_FIELD_SIZE);
		
		isReadOnly = false;
	}
	
	@Override
	public void clearWidget() {
		this.t.removeKeyListener(this);		
		this.t.setText("");
		this.t.addKeyListener(this);		
	}

	@Override
	public Object getValue() {
		return this.t.getText();
	}
	
	@Override
	public String getLabelForValue(Object value, UDNode node, short fmt) {
		return null;
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		this.t.removeKeyListener(this);
		
		// The value is cast to String, and null empties the field as JTextField.setText does.
		this.t.setText((String)value);
		
		this.t.addKeyListener(this);
	}

	public void keyTyped(KeyEvent e) {}
	/**
	 * Typing alone never calls changed(). getValue returns whatever text is in the field at that
	 * moment.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			changed();
		}
	}
	public void keyReleased(KeyEvent e) {}

	@Override
	public JComponent getWidgetComponent() {
		return this.t;
	}
}
