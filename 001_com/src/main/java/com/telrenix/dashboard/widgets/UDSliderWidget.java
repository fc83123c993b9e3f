/*
 * Wraps a JSlider as a dashboard widget whose value travels as a decimal string: setWidgetValue
 * parses incoming text into the slider, and getValue turns the position back into text. One
 * private listener object handles mouse, motion and key events on the slider. It shows a small
 * popup with the current value while the thumb is pressed or dragged. It calls changed() when a
 * release, click or left/right arrow step ends at a value different from the one recorded on mouse
 * entry or key press. Programmatic updates are bracketed by disableListeners and enableListeners.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.common.UDUtil;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class UDSliderWidget extends UDWidget{
protected JSlider slider = null;
/**
 * Baseline for change detection, starting at 0; the release, click and key-release handlers
 * compare the slider against it before calling changed().
 */
protected int old_value = 0;
UDSliderUI sliderUI = null;

/**
 * Removes the same UDSliderUI instance that enableListeners adds, so calls must stay paired: AWT
 * keeps duplicate registrations, and two enableListeners calls in a row would deliver every event,
 * and so changed(), twice.
 */
public void disableListeners() {
    slider.removeMouseListener(sliderUI);
    slider.removeMouseMotionListener(sliderUI);
    slider.removeKeyListener(sliderUI);
}

public void enableListeners() {
    slider.addMouseListener(sliderUI);
    slider.addMouseMotionListener(sliderUI);
    slider.addKeyListener(sliderUI);
}

public UDSliderWidget (String name, String key, String toolTip, boolean readonly, int min, int max, int majorSpacing, int minorSpacing) {
    super(name, key, toolTip, readonly);
    slider = new JSlider();
    slider.setOpaque(false);
    slider.setToolTipText(toolTip); 
    slider.setMinimum(min);
    slider.setMaximum(max);
    slider.setMajorTickSpacing(majorSpacing);
    slider.setMinorTickSpacing(minorSpacing);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);
    // Must follow the slider's creation, because the UDSliderUI constructor reads this widget's
    // slider field.
    sliderUI = new UDSliderUI();
    enableListeners();
}

public UDSliderWidget (String name, String key, String toolTip, boolean readonly) {
    // Range 0 to 100, labelled major ticks every 20 and minor ticks every 2.
    this(name, key, toolTip, readonly, 0, 100, 20, 2);
}

public void clearWidget() {
	disableListeners();
	// If 0 lies outside min..max, the slider's model clamps it to the nearest bound, so a 10..50
	// slider shows 10.
	slider.setValue(0);
	enableListeners();
}

public Object getValue() {
    // Always a String, e.g. position 37 gives "37"; getToolTipText casts it and the popup label
    // shows it.
    return new Integer(slider.getValue()).toString();
}

public String getToolTipText () {
	// Relies on getValue returning a String, so an override of getValue that returns another type
	// makes this throw ClassCastException.
	return (String)getValue();
}

public String getLabelForValue(Object value, UDNode node, short prop) {
    return null;
}

public void setWidgetValue(Object value, UDNode node) {
	disableListeners();
    // value is a String holding an int; null or "N/A" (the base setValue hides the widget then)
    // and other non-numeric text show 0, as clearWidget does.
    slider.setValue(UDUtil.parseInteger((String) value, 0));
    enableListeners();
}
public JComponent getWidgetComponent() {
    return slider;
}

/**
 * The value captured at the last mouse entry or arrow-key press, i.e. the position before the
 * user's current change.
 */
public int getOldValue() {
    return old_value;
}

/**
 * One object serves all three listener roles, so the widget can add and remove it as a unit; the
 * popup and its label are built once and reused for every drag.
 */
private class UDSliderUI extends BasicSliderUI implements MouseMotionListener, KeyListener, MouseListener {
    TransparentPopupMenu pop = null;
    JLabel label = null;
    public UDSliderUI() {
        super(UDSliderWidget.this.slider);
        // BasicSliderUI's own slider field hides the widget's in the handlers below, and only
        // installUI sets it, which never runs for this listener: it names the widget's slider.
        slider = UDSliderWidget.this.slider;
        pop = new TransparentPopupMenu();
        pop.setBorder(null);
        pop.setBorderPainted(false);
        // The popup is 80x30 with a 50x30 opaque label pinned to its east side.
        pop.setPreferredSize(new Dimension(80,30));
        label = new JLabel("", JLabel.CENTER);
        label.setOpaque(true);
        label.setFont(DbUI.UD_FONT);
        label.setForeground(DbUI.SLIDER_POPUP_COLOR);
        label.setPreferredSize(new Dimension(50,30));
        pop.setLayout(new BorderLayout());
        pop.add(label, BorderLayout.EAST);
    }
    
    /**
     * The label is refreshed from the widget's current value on every press and drag, and the
     * popup is placed 5 px right and 10 px below the pointer, in the slider's coordinates, so it
     * follows the thumb.
     */
    public void setPop(MouseEvent e) {
       label.setText(getToolTipText());
       pop.show(e.getComponent(), e.getX()+5,e.getY()+10);
    }
    public void mouseDragged(MouseEvent e) {
        setPop(e);
    }    
    public void mouseMoved(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
       setPop(e);
   }    
    public void mouseClicked(MouseEvent e) {
        // A disabled slider never reports a change.
        if (getWidgetComponent().isEnabled()) { 
            if (old_value != slider.getValue())
                changed();            
        }
    }
    public void mouseReleased(MouseEvent e) {
        // Hidden before the checks, so the popup disappears even when nothing changed or the
        // slider is disabled.
        pop.setVisible(false);
        if (getWidgetComponent().isEnabled()) {
            if(old_value != slider.getValue())
                changed();
        }
    }

    public void mouseEntered(MouseEvent e) {
        // Entering at 40, dragging to 55 and releasing calls changed(), and getOldValue then gives
        // 40.
        old_value = slider.getValue();
    }
    public void mouseExited(MouseEvent e) {
        
    }
    public void keyPressed(KeyEvent e) {
        // Only left and right arrows refresh the baseline; other keys neither set it here nor
        // trigger changed() on release.
        if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT) {
            old_value = slider.getValue();   
        }
    }
    public void keyReleased(KeyEvent e) {
        // changed() fires only if the step actually moved the value; a right arrow at the maximum
        // leaves it equal, so nothing fires.
        if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_LEFT) {
            if (getWidgetComponent().isEnabled())
                if(old_value != slider.getValue())
                    changed();
        }
    }
    public void keyTyped(KeyEvent e) {
    }
}
}
