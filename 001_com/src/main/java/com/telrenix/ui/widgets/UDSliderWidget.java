/*
 * Wraps a JSlider as a widget for one device control, with values passed in and out as decimal
 * strings such as "42". A private listener shows the current value in a popup while the thumb is
 * pressed or dragged. It calls the base class changed() only when a mouse release, mouse click or
 * arrow-key release leaves the slider at a value different from old_value. Programmatic updates
 * (setWidgetValue, clearWidget) detach that listener while they set the slider and attach it again
 * afterwards.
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

    protected JSlider slider = null;
    /**
     * Baseline for change detection: a change is reported only when the slider differs from this
     * value; the mouse handlers and keyPressed update it.
     */
    protected int old_value 	= 0;  	

    UDSliderUI sui = null;

    public void disableListeners() {
        slider.removeMouseListener(sui);
        slider.removeMouseMotionListener(sui);
        slider.removeKeyListener(sui);
    }

    public void enableListeners() {
        slider.addMouseListener(sui);
        slider.addMouseMotionListener(sui);
        slider.addKeyListener(sui);

    }

    /**
     * Range 0 to 100, major ticks every 20, minor every 2; a null name makes the base constructor
     * take name, label and description from the control.
     */
    public UDSliderWidget(UDControl control, boolean addLabel)
    {
        this(control,addLabel,0,100,20,2,null, null, null);
    }

    public UDSliderWidget(UDControl control, boolean addLabel, int min, int max, int majorTickSpacing, int minorTickSpacing, String name, String label, String desc)
    {
        super(control,addLabel, name, label, desc);
        slider 	= new JSlider();
        GUISystem.initComponent(slider);
        slider.setMinimum(min);
        slider.setMaximum(max);
        slider.setMajorTickSpacing(majorTickSpacing);
        slider.setMinorTickSpacing(minorTickSpacing);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        sui = new UDSliderUI();
        enableListeners();
        // Copies the control's read-only flag over the base default of true.
        this.isReadOnly = control.isReadOnly;   		
    }

    public void clearWidget() {
    	disableListeners();

        slider.setValue(0);

        enableListeners();
    }

    public Object getValue() {
        // Converts the slider position to text, so 42 becomes "42"; getToolTipText and the popup
        // show this string.
        return new Integer(slider.getValue()).toString();
    }

    public String getToolTipText() {
        return (String)getValue();
    }

    public String getLabelForValue(Object value, UDNode node, short uomId) {
        // The slider maps no value to a label, so it returns null for every input.
        return null;
    }

    public void setWidgetValue(Object value, UDNode node) 
    {
    	disableListeners();

        // The value is a String holding a decimal integer; null or "N/A" (the base setValue hides
        // the widget then) and other non-numeric text show 0, as clearWidget does.
        slider.setValue(UDUtil.parseInteger((String)value, 0));

        enableListeners();
    }

    public void setOldValue(int old_value){
        this.old_value = old_value;
    }

    public JComponent getWidgetComponent() {
        return slider;
    }

    public  int getOldValue(){
        return old_value;
    }

    /**
     * Serves only as the mouse, motion and key listener for the widget's slider; the handlers
     * below read the inherited slider field set in the constructor.
     */
    private class UDSliderUI extends BasicSliderUI
    implements MouseMotionListener, KeyListener, MouseListener
    {

        final JPopupMenu pop = new JPopupMenu();
        JMenuItem item = new JMenuItem();
        JPanel parent;
        JLabel lblPop = new JLabel("",SwingConstants.CENTER);

        public UDSliderUI() {
            super(UDSliderWidget.this.slider);
            // BasicSliderUI's own slider field hides the widget's in the handlers below, and only
            // installUI sets it, which never runs for this listener: it names the widget's slider.
            slider = UDSliderWidget.this.slider;
           // Runs while the outer sui field is still null, since it is assigned only after this
           // constructor returns; the widget constructor attaches the listener afterwards.
           enableListeners();

            pop.add(item);
        }

        // Shows the current value in a popup next to the pointer
        public void setPop(MouseEvent e) {
            item.setText(getToolTipText());
            pop.show(e.getComponent(), e.getX()+10, e.getY()+10);
        }

        public void mouseDragged(MouseEvent e) {
            setPop(e);
        }

        public void mouseMoved(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Press shows the popup at once, before any drag, so the value is visible from the first
         * touch.
         */
        public void mousePressed(MouseEvent e) {
            setPop(e);

        }

        /**
         * Swing sends the click after the release, so when mouseReleased has already reported the
         * move, old_value matches and nothing fires twice.
         */
        public void mouseClicked(MouseEvent e) {
            if ( getWidgetComponent().isEnabled()) {
                if( old_value != slider.getValue() ) {
                    changed();
                    old_value = slider.getValue();
                } 
            }
        }

        /**
         * Hides the popup, then reports a move only if the widget is enabled and the value
         * differs; e.g. old_value 20, released at 40 calls changed() once and stores 40.
         */
        public void mouseReleased(MouseEvent e) {
            pop.setVisible(false);
            if ( getWidgetComponent().isEnabled()) {
                if( old_value != slider.getValue() ) {
                    changed();
                    old_value = slider.getValue();
                } 
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        /**
         * Key listeners run before the slider's key bindings, so this records the value before an
         * arrow key moves the thumb.
         */
        public void keyPressed(KeyEvent e) {
            if ( e.getKeyCode() == KeyEvent.VK_RIGHT    ||
                    e.getKeyCode() == KeyEvent.VK_LEFT  ||
                    e.getKeyCode() == KeyEvent.VK_UP    ||
                    e.getKeyCode() == KeyEvent.VK_DOWN ) {
                old_value = slider.getValue();
            }
        }

        /**
         * Compares with the value recorded on key press but does not store the new one; the next
         * arrow press records a fresh baseline.
         */
        public void keyReleased(KeyEvent e) {
            if ( e.getKeyCode() == KeyEvent.VK_RIGHT    ||
                    e.getKeyCode() == KeyEvent.VK_LEFT  ||
                    e.getKeyCode() == KeyEvent.VK_UP    ||
                    e.getKeyCode() == KeyEvent.VK_DOWN ) { 
                if ( getWidgetComponent().isEnabled()) {
                    if( old_value != slider.getValue() ) {
                        changed();
                    } 
                }
            }
        }

    }

}
