/*
 * Base class for Swing widgets tied to a device control: subclasses supply the component and how
 * values are shown, and this class adds an optional label, a changed flag and change listeners.
 * Values come in through setValue, which hides the component and label for null or "N/A" and then
 * passes the value to setWidgetValue. changed() sets the flag and notifies each listener, while
 * the silent setters detach the listener list during a set and put it back afterwards. The label
 * exists only once getComponent has run with addLabel true.
 */
package com.telrenix.ui.widgets;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The base UD Widget for all UD Widgets.
 */

public abstract class UDWidget {

	public boolean isChanged=false;
	/**
	 * Null only while a silent set has detached the list; changed() then notifies nobody.
	 */
	private Vector<WidgetChangeListener> widgetListeners = null;    
	
	public UDControl control=null;
	public String name=null;
	
	private boolean addLabel;
	private Object defaultValue;
	protected UDLabel label=null;
	public boolean isReadOnly = true;
	
	private Object isyValue;
	
    public UDWidget(UDControl control, boolean addLabel)  {
    	
    	name = control.name;
    	this.addLabel = addLabel;
    	this.control = control;
    	widgetListeners = new Vector<WidgetChangeListener>();
    }

    
    public void addWidgetChangeListener(WidgetChangeListener wcl) {
    	
    	widgetListeners.add(wcl);
    }
    
    /**
     * Until setWidgetChangeListeners restores a list, addWidgetChangeListener would throw
     * NullPointerException on the null field.
     */
    public Vector<WidgetChangeListener> removeWidgetChangeListeners() {
    	
    	Vector<WidgetChangeListener> tmp = widgetListeners;
    	widgetListeners = null;
    	return tmp;
    }
    
    public void setWidgetChangeListeners(Vector<WidgetChangeListener> wcl) {
    	
    	widgetListeners = wcl;
    }
    
    
    public void reset(){
    	isChanged=false;
    }
         
    /**
     * Iterates by index over the list as it stands at call time; listeners run on the caller's
     * thread.
     */
    protected void changed(){
    	isChanged=true;
        if ( widgetListeners != null ) {
        	for ( int i = 0; i < widgetListeners.size(); i ++ ) {
        		WidgetChangeListener wcl = widgetListeners.get(i);
        		wcl.widgetChanged ( this );
        	}
        }
    }
    
    public void clear() {
    	
    	clearWidget();
    	isChanged=false;
    }
    
    public JComponent getComponent(JComponent p) {
    	
    	JComponent pp= null;
    	
    	// With a label, both label and widget go into pp, which is either the caller's container p
    	// or a new FlowLayout panel; each call builds a fresh UDLabel and replaces the field.
    	if ( addLabel ) {
    		if ( p != null ){
    			pp = p;
    		} else {
	    		pp = new JPanel();
	    		pp.setLayout(new FlowLayout());
    		}
    		
    		pp.setBackground(GUISystem.BACKGROUND_COLOR);
    		label = new UDLabel(control.name, control.label, control.desc);
    		pp.add(label);
        	pp.add(getWidgetComponent());
	    } else {
    		pp= getWidgetComponent();
	    }
    	
    	// For a control named "ST" the name becomes "WIDGETST"; without a label this names the
    	// subclass's own component.
    	pp.setName("WIDGET"+name);

    	return pp;
    }
    
    public JComponent getComponent(){
    	return getComponent(null);
    }
    
    public void setValueSilent(Object value, UDNode n) {
    	// Listeners are detached so any change event raised while setting is not delivered, then
    	// reattached.
    	Vector<WidgetChangeListener> tmp = removeWidgetChangeListeners();
		setValue(value, n);
		setWidgetChangeListeners(tmp);
    }
    
    public void setIsyValue(Object value, UDNode n) {
    	isyValue = value;
    }
    
    public Object getIsyValue(){
    	return isyValue;
    }
    
    public void setValue(Object value, UDNode n) {
		
    	// Uses the value's own equals, so a String "N/A" hides the widget and label while a blank
    	// string still shows them.
    	if (( value == null ) || value.equals("N/A") ) {
    		getWidgetComponent().setVisible(false);
    		if ( label != null )
    			label.setVisible(false);
		} else {
    		getWidgetComponent().setVisible(true);
    		if ( label != null )
    			label.setVisible(true);
		}
		setWidgetValue(value, n);
	}

	public String getControl(){

    	return name;
    }
    
    public Object getDefaultValue(){
    	return defaultValue;
    }
    
    public void setDefaultValue(Object defValue) {
    	defaultValue = defValue;
    }
    
    public abstract JComponent getWidgetComponent();

    public abstract void clearWidget();
    public abstract Object getValue();
    public abstract String getLabelForValue(Object value, UDNode n, short precision);
    public abstract void setWidgetValue( Object value, UDNode n);    
    
    
    public void setWidgetValueSilent( Object value, UDNode n) {
    	Vector<WidgetChangeListener> tmp = removeWidgetChangeListeners();
		setWidgetValue(value, n);
		setWidgetChangeListeners(tmp);
    }
    

    public void setEnabled(boolean b) {
    	if ( label!= null ) {
    		label.setEnabled(b);
    	} 
    	getWidgetComponent().setEnabled(b);
    }
    
    public void setVisible(boolean b){
    	if ( label!= null ) {
    		label.setVisible(b);
       	}
    	getWidgetComponent().setVisible(b);
    }

    /**
     * label is null until getComponent has run with addLabel true, so calling this earlier throws
     * NullPointerException.
     */
    public void setLabelText(String s){
    	label.setText(s);
    }
    
    public String getLabelText(){
    	return label.getText();
    }
    
    
	public void ack() {
		
		if ( label != null ) {
			// briefly show an "ok" icon next to the label
			Thread t = new Thread() {
				public void run() {
					try {
						label.setIcon(GUISystem.getImageIconFromResource(label, "/com/telrenix/resources/images/ok.gif"));
						Thread.sleep(500);
						label.setIcon(null);
					} catch (Exception e) {
					}
				}
			};
			t.start();
		}
	}
}
