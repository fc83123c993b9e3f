/*
 * A 0–100 slider that calls changed() when the user moves it. The inner UDSliderUI handles its
 * mouse and key events: pressing or dragging pops up the current value, while a mouse release, a
 * click or an arrow-key release reports a change only when the value differs from old_value.
 * Changes made in code detach these listeners around the update.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

public class UDSliderWidget extends UDWidget {

    protected JSlider t = null;
    /**
     * The baseline for deciding whether the user moved the slider. Mouse changes update it, and
     * arrow-key presses record it before the key steps the slider.
     */
    protected int old_value = 0;
    
    private class UDSliderUI extends BasicSliderUI implements MouseMotionListener, KeyListener,
    											MouseListener {
    	/**
    	 * Holds one item whose text shows the current value while the slider is pressed or
    	 * dragged.
    	 */
    	final JPopupMenu pop;
    	JMenuItem item;
    	JPanel parent;
    	JLabel lblPop;
    	
    	public UDSliderUI() {
            // Needs t to be set, so it can only be built after the JSlider exists.
            super(t);
        	
    		this.pop = new JPopupMenu();
    		item = new JMenuItem();
    		lblPop = new JLabel("", SwingConstants.CENTER);

    		enableListeners();

        	this.pop.add(item);
    	}
    	
    	public void setPop(MouseEvent e) {
    		// The popup text is the value as a decimal string, placed 10 pixels right of and below
    		// the pointer.
    		item.setText(UDSliderWidget.this.getToolTipText());
    		pop.show(e.getComponent(), e.getX()+10, e.getY()+10);
    	}
    	
		@Override
		public void mouseDragged(MouseEvent e) {
			setPop(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {			
		}

		@Override
		public void keyTyped(KeyEvent e) {}
		
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {
			setPop(e);
		}
		@Override
		public void mouseClicked(MouseEvent e) {
			// Reported only while the slider is enabled and its value has moved, for example from
			// 40 to 60. old_value is then updated, so a click that follows a release does not
			// report the same move again.
			if (UDSliderWidget.this.getWidgetComponent().isEnabled() && old_value !=t.getValue()){
				UDSliderWidget.this.changed();
				old_value = t.getValue();
			}
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			// Hides the value popup when the button is released.
			pop.setVisible(false);
			if (UDSliderWidget.this.getWidgetComponent().isEnabled() && old_value !=t.getValue()){
				UDSliderWidget.this.changed();
				old_value = t.getValue();
			}	
		}
		@Override
		public void keyPressed(KeyEvent e) {
			// Records the value before the arrow key steps it, so keyReleased can compare.
			// keyReleased itself does not update old_value.
			if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
				old_value =t.getValue();
		}
		@Override
		public void keyReleased(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
			{
				if (UDSliderWidget.this.getWidgetComponent().isEnabled() && old_value !=t.getValue())
				{
					UDSliderWidget.this.changed();
				}
			}
		}

    }
    
    /**
     * Created in the outer constructor once the slider exists.
     */
    UDSliderUI sui=null;
    
    public void disableListeners() {
        this.t.removeMouseListener(sui);
        this.t.removeMouseMotionListener(sui);
    	this.t.removeKeyListener(sui);
    }
    
    public void enableListeners() {
        this.t.addMouseListener(sui);
        this.t.addMouseMotionListener(sui);
    	this.t.addKeyListener(sui);    	
    }
    
	public UDSliderWidget(UDControl control, boolean hasLabel) {
		super(control, hasLabel);
		
		this.t = new JSlider();
		
		GUISystem.initComponent(this.t);

        // Labels every 20 (0, 20, … 100) with minor ticks every 2.
        this.t.setMinimum(0);
        this.t.setMaximum(100);
        this.t.setMajorTickSpacing(20);
        this.t.setMinorTickSpacing(2);
        this.t.setPaintTicks(true);
        this.t.setPaintLabels(true);
		sui = new UDSliderUI();
        
		isReadOnly = control.isReadOnly;
	}
	
	@Override
	public void clearWidget() {
		this.disableListeners();
		// Resets to 0 and leaves old_value unchanged.
		this.t.setValue(0);
		this.enableListeners();
	}

	@Override
	public Object getValue() {
		// Returned as a decimal string, for example 75 becomes "75". The tooltip and popup show
		// this same text.
		return new Integer(this.t.getValue()).toString();
	}
	
	public String getToolTipText() {
		return (String)this.getValue();
	}

	@Override
	public String getLabelForValue(Object value, UDNode node, short fmt) {
		// No text labels; the slider shows numbers only.
		return null;
	}

	@Override
	public void setWidgetValue(Object value, UDNode node) {
		this.disableListeners();
		
		// The value is a decimal String; null or "N/A" (the base setValue hides the widget then)
		// and other non-numeric text show 0, as clearWidget does.
		this.t.setValue(UDUtil.parseInteger((String)value, 0));
		
		this.enableListeners();
	}
	
	/**
	 * setWidgetValue does not touch old_value. Callers can set it here so that the next user move
	 * is compared with the new position.
	 */
	public void setOldValue(int oldValue) {
		this.old_value = oldValue;

	}

	@Override
	public JComponent getWidgetComponent() {
		return this.t;
	}
	public int getOldValue() {
		return this.old_value;
	}
}
