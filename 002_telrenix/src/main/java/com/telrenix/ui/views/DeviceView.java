/*
 * Binds UDWidgets to a device's controls and keeps them in step with that device's node.
 * Subclasses register each widget, which attaches it to its control under this view and adds this
 * view as its change listener. updateView pushes event values into the matching widget. refresh
 * walks the panel tree for components named with the widget prefix and reloads their values from
 * the node's stored actions. Both paths detach the widget's listeners while setting values, so a
 * programmatic update does not come back as a user change.
 */
package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.ui.widgets.WidgetChangeListener;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class DeviceView extends AbstractView implements WidgetChangeListener {
	
	public abstract void startSpecific();
	public DeviceView(String name) {
		super(name);
	}
	public boolean updateView (UDProxyDevice device, UDControl c, Object value, UDNode node) {
		if (node == null) {
			return false;
		}
		// Events for another device or another node address are ignored but still return true;
		// false comes back only when node is null, or when the event matches but the control or
		// value is null.
		if (this.device == device && selectedNode.id.equals (node.address)) {
			if (c == null || value == null) {
				return false;
			}
				
			UDWidget w=c.getWidget (this);
			if (w == null || value == null) {
				return true;
			}
			// Listeners are removed before the three calls and restored after, so setting the
			// value and acknowledging it fires no change notifications.
			Vector listeners=w.removeWidgetChangeListeners();
			w.setIsyValue (value, node);
			w.setValue (value, node);
			w.ack();
			w.setWidgetChangeListeners (listeners);
		}
		return true;
	}
	/**
	 * The two register methods differ only in the flag passed to addWidget, true marking the
	 * default widget.
	 */
	protected void registerWidget (UDWidget w) {
		w.control.addWidget (this, w, false);
		w.addWidgetChangeListener (this);
	}
	protected void registerDefaultWidget (UDWidget w) {
		w.control.addWidget (this, w, true);
		w.addWidgetChangeListener (this);
	}
	/**
	 * Returns early when there is no id or the node is not found. Each widget is cleared before
	 * loading, so a control with no stored action is left empty. isChanged is reset so a loaded
	 * value does not count as an edit.
	 */
	public void refresh() {
    	if (selectedNode.id == null)
    		return;
		UDNode node=device.getNode (selectedNode.id);
		if (node == null)
			return;
    	ArrayList list=new ArrayList();
    	getWidgets (this, list);
    	for (int i=0; i<list.size(); i++) {
    		UDControl c=(UDControl) list.get (i);
    		UDWidget w=c.getWidget (this);
			Vector listeners=w.removeWidgetChangeListeners();
    		w.clear();
			String val=node.getAction (c.name);
			if (val != null) {
				w.setValue (val, node);
				w.isChanged=false;
			}
			w.setWidgetChangeListeners (listeners);
    	}
	}
	
	 /**
	  * Only unnamed JPanels are searched recursively. Another component counts when its name
	  * starts with "WIDGET"; the text after the first WIDGET_ID_LEN characters is the control key,
	  * and the control is listed only if it has a widget for this view.
	  */
	 protected void getWidgets (JPanel panel, ArrayList<UDControl> list) {
	    	Component c[]=panel.getComponents();
	    	for (int i=0; i<c.length; i++) {
	    		
	    		/* unnamed panels are searched recursively; named components are checked for a widget id */
	    	
	    		if (c[i] instanceof JPanel && c[i].getName() == null) {
	    			getWidgets ((JPanel)c[i], list);
	    		}
	    		else {
	    			String name=c[i].getName();
	    			if (name !=null && name.length() >= GUISystem.WIDGET_ID_LEN && name.substring (0,GUISystem.WIDGET_ID_LEN).equals ("WIDGET")) {
	    				name=name.substring (GUISystem.WIDGET_ID_LEN);
	    				UDControl dc=device.controls.get (name);
	    				if (dc != null && dc.getWidget (this) != null) {
	    					list.add(dc);
	    				}
	    			}
	    		}
	    	}
	    }	  
	
}
