/*
 * A Swing panel base for views of the node selected in the device tree, with a title/subtitle
 * header, a center area and an ops footer. setSelectedNode pairs the node with its device.
 * refreshView rebuilds the header and the apply buttons, then queues the subclass refresh() on the
 * event thread. Start runs start() once. onLine/offLine enable or disable the panel when an event
 * names this view's device. getViewType classifies the node by its parent, and getGroupDevices
 * uses that to pick the devices an operation targets.
 */
package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDIEventProcessor;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class AbstractView extends JPanel {
	protected UDLabel title=null;
	protected JLabel type=null;
    protected JPanel center=null;
    protected JPanel ops=null;
    /**
     * Taken from the selected node in setSelectedNode; onLine and offLine compare against it by
     * identity, not equality.
     */
    public UDProxyDevice device=null;
    /**
     * Set only after start() returns, so Start calls start() once per instance unless start()
     * throws, in which case the next call tries again.
     */
    private boolean isStarted=false;
    public UDTreeNode selectedNode=null;
    protected abstract void start();
    /**
     * Codes returned by getViewType; the four values 0 to 3 are distinct, so they can be compared
     * with ==.
     */
    public static char GLOBAL_VIEW=0;
    public static char GROUP_VIEW=1;
    public static char ROOT_DEVICE_VIEW=2;
    public static char OTHER_VIEW=3;
    public void stop() {
    	
    }
    /**
     * Drops eventInfo and delegates to the four-argument form; a subclass that needs the event
     * details overrides this one.
     */
    public boolean updateView (UDProxyDevice device, UDIEventProcessor.Info eventInfo, UDControl c, Object value, UDNode node) {
    	return updateView (device, c, value, node);
    }
    public abstract boolean updateView (UDProxyDevice device, UDControl c, Object value, UDNode node);
    public abstract void refresh();
    protected JButton apply=null;
    protected JButton applyAll=null;
    
    
    
    /**
     * refreshView(char) queues refresh() only when given exactly this value; any other value
     * updates just the header and buttons.
     */
    public static char REFRESH_CHILD=0x80;
    public void refreshView() {
		refreshView (REFRESH_CHILD);
	}
    public void refreshView(char refreshChild) {
        String s=null;
    	String t=null;
    	// setGroupApply runs first so applyAll's visibility is settled before it is disabled;
    	// after every refresh, apply is disabled, and applyAll is disabled only when visible.
    	if (applyAll != null)
    		setGroupApply();
		if (apply != null)
			apply.setEnabled (false);
		if (applyAll != null && applyAll.isVisible())
			applyAll.setEnabled (false);
		if (selectedNode instanceof GroupNode) {
			t=selectedNode.name;
			// A root group's subtitle is the UD2Skin "oem.company.name" string (looked up with the
			// device make), then " / " and the model; a group with id "12" gets "12 - Managed
			// Scene", and one with no id gets just "Managed Scene".
			if (selectedNode.isRoot) {
				StringBuffer buffer=new StringBuffer (UD2Skin.getString ("oem.company.name", selectedNode.device.getMake()));
				buffer.append (" / ");
				buffer.append (selectedNode.device.getModel());
				s=buffer.toString();
			}
			else if (selectedNode.id != null) {
			    	String a=selectedNode.id;
			    	s=a + " - Managed Scene";
			    }
			else
				s="Managed Scene";
		} else {
			// The subtitle is the client's formatted node address, two spaces, a dash, two spaces
			// and the device description; it stays null when the device or id is missing or the
			// node is not found.
			if (device != null && selectedNode.id != null) {			
			    	UDNode node = device.getNode(selectedNode.id);
			    	if (node != null) {
				    	String a=UPnPClientApplet.client.formatNodeAddress (node);
				    	s=a + "  -  "+ UPnPClientApplet.client.getDeviceDescription (node);
			    	}			
			}
			t=selectedNode.name;
		}
		title.setText(GUISystem.getDisplayed (t, true));
		type.setText(s);
		// refresh() runs after this call on the event thread, where device events update the same
		// widgets, so the two never take and put back their listeners at once.
		if (refreshChild == REFRESH_CHILD) { 
			/* run the refresh on the event thread */
			SwingUtilities.invokeLater (new Runnable () {
				public void run () {
					AbstractView.this.refresh();
				}
				
			});
		}
	}
    public void Start() {
    	if (isStarted) return;
    	start();
    	isStarted=true;
    }
    public void renamed() {
    	if (selectedNode == null)
    		return;
    	title.setText(GUISystem.getDisplayed (selectedNode.name,true));
    }
    /**
     * Defaults: copy yields null, and paste and pasteToGroup do nothing; views that support
     * clipboard actions override them.
     */
    public Object copy() {
    	return null;
    }
    public void paste(Object source) {    	
    }
    public void pasteToGroup(Object source, UDTreeNode switchNode) {
    	
    }
	/**
	 * Builds the fixed frame: title north and subtitle south inside the bordered top panel, an
	 * empty center, and a bordered ops panel south for subclasses to fill.
	 */
	public AbstractView (String name) {
	    super ();
	    this.setName (name);
	    setLayout (new BorderLayout());
	    setBackground (GUISystem.BACKGROUND_COLOR);
	    
	    JPanel top=new JPanel();
	    GUISystem.initComponent (top);
	    top.setLayout(new BorderLayout());
	    top.setBorder (GUISystem.UD_THIN_BORDER);
	    title=new UDLabel ();
	    title.setHorizontalAlignment (SwingConstants.CENTER);
	    top.add (title,BorderLayout.NORTH);
	    type=new JLabel();
	    type.setFont (GUISystem.UD_FONT_TITLE);
	    type.setForeground (GUISystem.SUBTITLE_COLOR);
	    type.setBackground (GUISystem.BACKGROUND_COLOR);
	    type.setHorizontalAlignment (SwingConstants.CENTER);
	    top.add (type,BorderLayout.SOUTH);

	    add (top, BorderLayout.NORTH);
	    center=new JPanel();
	    GUISystem.initComponent (center);
	    add (center,BorderLayout.CENTER);
	    ops=new JPanel();
	    GUISystem.initComponent (ops);
	    ops.setBorder (GUISystem.UD_THIN_BORDER);
	    add (ops, BorderLayout.SOUTH);
	}
	
	/**
	 * The node must be non-null; its device replaces this view's device, so the two never come
	 * from different selections.
	 */
	public void setSelectedNode(UDTreeNode selectedNode) {
		this.selectedNode=selectedNode;
		device=selectedNode.device;
	}
	public void offLine (UDProxyDevice device) {
		if (device == this.device)
			setEnabled (false);
	}
	public void onLine (UDProxyDevice device) {
		if (device == this.device)
			setEnabled (true);
	}
	/**
	 * Example: a RootNode parent gives GLOBAL_VIEW, a GroupNode parent with isRoot gives
	 * ROOT_DEVICE_VIEW, and any other GroupNode gives GROUP_VIEW. Any other parent, or no parent
	 * (instanceof fails on null), gives OTHER_VIEW.
	 */
	public char getViewType() {
		UDTreeNode parent=(UDTreeNode)selectedNode.getParent();
		if (parent instanceof RootNode)
			return GLOBAL_VIEW;
		else if (parent instanceof GroupNode) {
			if (parent.isRoot)
				return ROOT_DEVICE_VIEW;
			else
				return GROUP_VIEW;
		} else
			return OTHER_VIEW;
	}
	/**
	 * applyAll is hidden first and stays hidden when the parent is the tree's root group; a
	 * DeviceLocationNode parent is skipped in favour of its own parent. If the result is a
	 * GroupNode named "Kitchen", the button reads "Save and Copy to all in Kitchen".
	 */
	protected void setGroupApply() {
		if (applyAll == null)
			return;
		UDTreeNode node=(UDTreeNode)selectedNode.getParent();
		applyAll.setVisible(false);
		if (node instanceof GroupNode && node == UPnPClientApplet.tree.getRootNode())
			return;
		if (node instanceof DeviceLocationNode)
			node=(UDTreeNode)node.getParent();
		if (node instanceof GroupNode) {
			applyAll.setVisible(true);
			StringBuffer buffer=new StringBuffer ("Save and Copy to all in ");
			buffer.append(node.name);
			applyAll.setText(buffer.toString());
		}
			
	}
	/**
	 * The view type comes from selectedNode, not destNode. GLOBAL_VIEW yields every control-point
	 * device, and GROUP_VIEW yields the keys of the group found under destNode.id, or null if
	 * there is no such group. Any other type yields a one-element enumeration holding destNode's
	 * device.
	 */
	public Enumeration getGroupDevices (UDTreeNode destNode) {
		Enumeration devs=null;	
		
		char viewType=getViewType ();		
		if (viewType == GLOBAL_VIEW || viewType == GROUP_VIEW) {
		    if (viewType == GLOBAL_VIEW)
	        	devs=UDControlPoint.devices.elements();
		    else {
		    	UDGroup group=UDControlPoint.groups.get (destNode.id);
		    	if (group != null)
					devs=group.deviceNodes.keys();
		    }
		}
		else {
			Vector tmp=new Vector();
			tmp.add(destNode.device);
			devs=tmp.elements();		
		}
		return devs;
		
	}
	public Enumeration getGroupDevices () {
		return getGroupDevices (selectedNode);
	}
}
