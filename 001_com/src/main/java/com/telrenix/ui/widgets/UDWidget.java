/*
 * Base class for widgets that show and edit one device control's value. It keeps the control, the
 * display name, label and description, and a list of change listeners that changed() notifies in
 * order. getComponent builds the Swing component, optionally placing a UDLabel before the
 * subclass's widget. setValue hides the widget and label for null or "N/A" before passing the
 * value to the subclass's setWidgetValue. The silent variants take the listener list away during
 * an update, so changed() still sets isChanged but reaches no listener.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class UDWidget {

    public boolean isChanged = false;
    private Vector<WidgetChangeListener> widgetListeners = null;

    public UDControl control = null; 
    private boolean addLabel    = false;
    private Object defaultValue;
    protected UDLabel label = null;
    public boolean isReadOnly = true;
    public String name = null;
    private String labelStr = null;
    private String descStr = null;

    public String getControlName() {
        return name;
    }

    /**
     * Must not be called while the list is removed by removeWidgetChangeListeners, as the field is
     * null until setWidgetChangeListeners restores it.
     */
    public void addWidgetChangeListener(WidgetChangeListener wcl) {
        widgetListeners.add(wcl);
    }

    public Vector<WidgetChangeListener> removeWidgetChangeListeners() {
        Vector<WidgetChangeListener> wl = widgetListeners;
        widgetListeners = null;
        return wl;
    }

    public void setWidgetChangeListeners(Vector<WidgetChangeListener> wl) {
        widgetListeners = wl;
    }

    public void reset() {
        isChanged = false;
    }

    /**
     * Sets the flag even when listeners are detached; listeners are called on the calling thread
     * in the order they were added.
     */
    protected void changed() {

        isChanged = true;
        if ( widgetListeners != null ) {
            for(int ii=0; ii < widgetListeners.size(); ii++ ) {
                ((WidgetChangeListener)(widgetListeners.get(ii))).widgetChanged(this);
            }
        }
    }

    /**
     * Resets the flag after clearWidget, so a change raised while clearing does not remain marked.
     */
    public void clear() {
        clearWidget();
        isChanged = false;
    }

    public UDWidget(UDControl control, boolean addLabel) {
        this (control,addLabel, null, null, null);
    }
    /**
     * Only a null name selects the control's values: name null takes name, label and desc all from
     * the control and ignores label and desc; a given name uses label and desc exactly as passed,
     * even when they are null.
     */
    public UDWidget(UDControl control, boolean addLabel, String name, String label, String desc)
    {
        this.addLabel = addLabel;
        this.control     = control;
        this.name = (name == null)?control.name:name;
        this.labelStr = (name == null)?control.label:label;
        this.descStr = (name == null)?control.desc:desc;

        widgetListeners = new Vector<WidgetChangeListener>();
    }

    /**
     * The label field is created only here and only when addLabel is set; until then ack,
     * setEnabled and setVisible skip the label, and setLabelText and getLabelText would fail on
     * null.
     */
    public JComponent getComponent(JComponent parent) {

        JComponent ret = null;

        if ( addLabel )
        {
            // With no parent a new FlowLayout panel holds label and widget; with a parent both are
            // added to it and the parent is returned.
            if ( parent  == null )
            {
                JPanel pnl = new JPanel();
                pnl.setLayout(new FlowLayout());
                ret = pnl;
            }
            else
            {
                ret = parent;
            }
            ret.setBackground(GUISystem.BACKGROUND_COLOR);
            ret.add(label = new UDLabel(name, labelStr, descStr));
            ret.add(getWidgetComponent());	 	    
        }
        else
        {
            ret = getWidgetComponent();
        }
        // The component name is the prefix plus the widget name, e.g. "WIDGETlevel".
        ret.setName("WIDGET" + name); 
        return ret;
    }

    public JComponent getComponent() {
        return getComponent(null);
    }
    
    private Object isyValue;
    /**
     * Restores the same list object afterwards, so listeners added before the call remain.
     */
    public void setValueSilent(Object value, UDNode node) {
        Vector wlm = removeWidgetChangeListeners();
        setValue(value, node);
        setWidgetChangeListeners(wlm);
    }
    
    /**
     * Only stores the value for getIsyValue; node is ignored and the widget display is not
     * changed.
     */
    public void setIsyValue(Object value, UDNode node) {
        isyValue = value;
    }
    
    public Object getIsyValue() {
        return isyValue;
    }

    public void setValue(Object value, UDNode node)
    {
        // Visibility is set before the subclass receives the value, which it gets even when null
        // or "N/A".
        if ( value == null || value.equals("N/A") ) {
            getWidgetComponent().setVisible(false);
            if ( label != null )
                label.setVisible(false);
        } else {
            getWidgetComponent().setVisible(true);
            if ( label != null )
                label.setVisible(true);

        }
        setWidgetValue(value, node);

    }

    public String getControl() {
        return name;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public abstract JComponent getWidgetComponent();
    public abstract void clearWidget();
    public abstract Object getValue();
    public abstract String getLabelForValue(Object value, UDNode node, short uomId);
    public abstract void setWidgetValue(Object value, UDNode node);

    public void setWidgetValueSilent(Object value, UDNode node) {
        Vector wlm = removeWidgetChangeListeners();
        setWidgetValue(value, node);
        setWidgetChangeListeners(wlm);
    }

    public void setEnabled(boolean b) {
        if ( label != null )
            label.setEnabled(b);
        getWidgetComponent().setEnabled(b);
    }

    public void setVisible(boolean b) {
        if ( label != null )
            label.setVisible(b);
        getWidgetComponent().setVisible(b);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public String getLabelText() {    	
        return label.getText();
    }

    // Briefly shows an OK icon on the label
    public void ack() {

        // Does nothing when getComponent has not created a label.
        if ( label == null )
            return;
        // Runs on its own thread so the half-second sleep does not block the caller; any failure
        // loading or setting the icon is swallowed.
        new Thread() {
            public void run() {
                try {
                    label.setIcon(GUISystem.getImageIconFromResource(label, "/com/telrenix/resources/images/ok.gif"));
                    Thread.sleep(500);
                    label.setIcon(null);
                } catch (Exception e) {}
            }
        }.start();
    }

}
