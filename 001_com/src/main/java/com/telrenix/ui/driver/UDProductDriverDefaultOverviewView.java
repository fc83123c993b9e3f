package com.telrenix.ui.driver;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.views.OverviewView;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base for a product driver's overview view. Subclasses fill the scrolled body returned by
 * getViewBody in buildViewPane.
 */
abstract public class UDProductDriverDefaultOverviewView extends OverviewView {
	
	private UDProxyDevice device;
	private JPanel viewBody;
	private JScrollPane viewPanel;
	
	private JPanel topPanel = null; // top panel that holds the major status labels
								// of the app
	
	public JButton createButton(String label, String actionCommand, ActionListener actionListener, JPanel container) {
		JButton button = GUISystem.createButton(label, actionCommand);
		if(actionListener != null)
			button.addActionListener(actionListener);
		// Unlike the location view's version, container must be non-null here.
		container.add (button);
		return button;
	}
	
	public UDProxyDevice getDevice() {
		return this.device;
	}
	
	/**
	 * Executes command on the server adapter
	 */

	public void widgetChanged (UDWidget widget) {
		final String cmd = widget.getControl ();
		final String val = widget.getValue ().toString();
		final String id = selectedTreeNode.id;

		// The request is sent off the caller's thread, to the node selected when the widget
		// changed.
		new Thread () {
			public void run () {				
				device.submitRequest(cmd, val, id);
			}
		}.start();
	}
	
	public boolean addDefaultButtons() {
		return false;
	}
	
	/** 
	 *  Main constructor
	 *  
	 * @param title
	 *            title of the view
	 * @param overviewRows
	 *            the UI rows
	 * @param device
	 *            the device this view belongs to
	 */
	public UDProductDriverDefaultOverviewView(String title, String[][] overviewRows, UDProxyDevice device) {
		super (title, overviewRows, device);
		this.viewBody = new JPanel();
		this.viewPanel = new JScrollPane(this.viewBody);
		this.viewPanel.setBackground (GUISystem.BACKGROUND_COLOR);
		this.viewPanel.setBorder (GUISystem.UD_BORDER);
		this.viewPanel.setViewportView (this.viewBody);
		
		// Kept as a separate field for getDevice and widgetChanged.
		this.device = device;
	}
	
	public JPanel getViewBody(){
		return this.viewBody;
	}
	
	abstract public void buildViewPane ();
	
	public void refreshMemberships() {}
	
	private static final Object refreshSynchLock = new Object();
	
	
}
