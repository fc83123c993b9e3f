package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.device.model.UDNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * defines a user-interface widget as represented by a component for a type of
 * property
 * 
 */
public abstract class UDWidget {
	// flag that's set when the value of the widget has been changed
	public boolean isChanged = false;
	/**
	 * Set up empty in the constructor; removeWidgetChangeListeners() can later leave it null,
	 * which changed() tolerates.
	 */
	private Vector<WidgetChangeListener> widgetListeners = null;
	
	// optionally, a label for this widget
	private boolean addLabel = false;

	// optionally, a default value of a type that associates
	//	with getValue()/setWidgetValue()
	private Object defaultValue;

	// components
	protected String controlName = null;
	protected String displayName = null;
	protected String toolTipText = null;
	protected JLabel label = null;
	
	/**
	 * Starts true; nothing in this class reads or changes it.
	 */
	public boolean isReadOnly = true;

	/**
	 * constructor
	 * 
	 * @param controlName
	 * @param displayName
	 * @param toolTipText
	 * @param addLabel
	 */
	public UDWidget(String controlName, String displayName, String toolTipText,
			boolean addLabel) {
		this.controlName = controlName;
		this.displayName = displayName;
		this.toolTipText = toolTipText;
		this.addLabel = addLabel;

		// Starts empty rather than null so addWidgetChangeListener works right after construction.
		widgetListeners = new Vector<WidgetChangeListener>();
	}

	/**
	 * get the swing component for the widget type
	 * 
	 * @return swing component
	 */
	public abstract JComponent getWidgetComponent();

	/**
	 * add widget change listener
	 * 
	 * @param l
	 */
	public void addWidgetChangeListener(WidgetChangeListener l) {
		// Throws if the listeners were taken away by removeWidgetChangeListeners() and not yet
		// restored with setWidgetChangeListeners().
		widgetListeners.add(l);
	}
	
	/**
	 * remove widget change listeners
	 * 
	 * @return existing listeners
	 */
	public Vector<WidgetChangeListener> removeWidgetChangeListeners() {
		Vector<WidgetChangeListener> l = this.widgetListeners;
		
		// Leaves the field null so changed() fires nothing until a vector is put back; pairs with
		// setWidgetChangeListeners() to mute notifications during programmatic updates.
		this.widgetListeners = null;
		
		return l;
	}
	
	/**
	 * set widget change listeners
	 * 
	 * @param l
	 */
	public void setWidgetChangeListeners(Vector<WidgetChangeListener> l) {
		this.widgetListeners = l;
	}
	
	/**
	 * reset the changed nature of this widget
	 * 
	 */
	public void reset() {
		this.isChanged = false;
	}
	
	/**
	 * called by subclass to indicate the value is changed
	 * additionally, invokes widget change listeners
	 * 
	 */
	protected void changed() {
	    // The flag is set before listeners run, so a listener sees isChanged already true.
	    this.isChanged = true;
	    if (widgetListeners != null) {
		    // Indexed loop over the live vector; a listener that adds or removes listeners during
		    // the callback changes what this loop visits.
		    for (int i=0; i<widgetListeners.size(); i++)
		    	widgetListeners.get(i).widgetChanged(this);
	    }
	}

	/**
	 * clear widget properties
	 * 
	 */
	public abstract void clearWidget();

	/**
	 * clear the widget and reset its changed flag
	 */
	public void clear() {
		clearWidget();
		// Cleared after clearWidget(), so any changed() fired while clearing is undone.
		isChanged = false;
	}

	/**
	 * get component for the widget (including a label if so configured)
	 * 
	 * @param component
	 * 
	 * @return jcomponent for the widget
	 */
	public JComponent getComponent(JComponent component) {
		JComponent c = null;

		if (this.addLabel == true) {
			JComponent j;
			
			// A caller-supplied container keeps its own layout, so label and widget are added
			// without BorderLayout constraints.
			if (component != null)
				j = component;
			else {
				j = new JPanel();
		    	j.setOpaque(false);
				j.setLayout(new BorderLayout());
			}
			
			// A new label is made on every call and replaces the previous one, so later label
			// calls act only on the newest one.
			label = new JLabel(displayName, SwingConstants.LEFT);
			label.setToolTipText(toolTipText);
			
			// labelSize must be set before this call to take effect; setting it later does not
			// resize an existing label.
			if (this.labelSize != null) {
				label.setMinimumSize(labelSize);
				label.setPreferredSize(labelSize);
			}
			
			if (component == null) {
				j.add(label, BorderLayout.WEST);
				j.add(getWidgetComponent(), BorderLayout.CENTER);
			} else {
				j.add(label);
				j.add(getWidgetComponent());
			}
			
			c = j;
		} else {
			c = getWidgetComponent();
		}

		return c;
	}

	public JComponent getComponent() {
		return getComponent(null);
	}
	
	/**
	 * get the value associated with the widget
	 * 
	 * @return value
	 */
	public abstract Object getValue();

	/**
	 * get a label associated with the value
	 * 
	 * @param value
	 * @param node
	 * @param sub
	 * @return label
	 */
	public abstract String getLabelForValue(Object value, UDNode node, short sub);
	
	/**
	 * set the value of the widget component
	 * 
	 * @param value
	 * @param node
	 */
	public abstract void setWidgetValue(Object value, UDNode node);

	/**
	 * set a value for the widget
	 * 
	 * @param value
	 * @param node
	 */
	public void setValue(Object value, UDNode node) {
		// if value = "N/A", hide the component
		if (value == null || value.equals("N/A")) {
			// Null or "N/A" hides the widget and its label, but setWidgetValue still runs with
			// that value.
			getWidgetComponent().setVisible(false);
			if (this.label != null)
				label.setVisible(false);
		} else {
			getWidgetComponent().setVisible(true);
			if (this.label != null)
				label.setVisible(true);
		}

		setWidgetValue(value, node);
	}

	/**
	 * get the control associated with the widget
	 * 
	 * @return control
	 */
	public String getControl() {
		return controlName;
	}

	/**
	 * get default value
	 * 
	 * @return default value object
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * set default value for the widget
	 * 
	 * @param defaultValue
	 */
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * enable or disable the widget
	 * 
	 * @param flag
	 */
	public void setEnabled(boolean flag) {
		if (label != null)
			label.setEnabled(flag);
		getWidgetComponent().setEnabled(flag);
	}

	/**
	 * make the widget visible or hide it
	 * 
	 * @param flag
	 */
	public void setVisible(boolean flag) {
		if (label != null)
			label.setVisible(flag);
		getWidgetComponent().setVisible(flag);
	}

	/**
	 * set the label text for the widget
	 * 
	 * @param text
	 */
	public void setLabelText(String text) {
		// Throws NullPointerException unless getComponent() has already built the label with
		// addLabel true.
		label.setText(text);
	}

	/**
	 * get label text
	 * 
	 * @return text
	 */
	public String getLabelText() {
		return label.getText();
	}
	
	/**
	 * do a small ack: briefly show the querying icon on the label
	 *
	 */
	public void ack() {
 		if (this.label != null) {
 			// Runs off the Swing event thread and sleeps 500 ms; overlapping calls can clear each
 			// other's icon early.
 			Thread t = new Thread() {
 				public void run() {
 					try {
 						label.setIcon(DbImages.querying);
 						Thread.sleep(500);
 						label.setIcon(null);
 					} catch (Exception e) {
 						
 					}
 				}
 			};
 			
 			t.start();
 		}
	}
	
	private Dimension labelSize = null;

	
	public void setLabelSize(Dimension labelSize) {
		this.labelSize = labelSize;
	}
}
