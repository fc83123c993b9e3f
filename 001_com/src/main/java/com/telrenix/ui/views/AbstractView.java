/*
 * Base Swing panel for the view of a selected tree node. The constructor builds a title area, a
 * center panel and a bottom operations panel, and subclasses fill them. Callers set the node with
 * setSelectedNode and start the view once through Start. They then call refreshView, which
 * rewrites the border path, title and subtitle from the node's kind and, with REFRESH_CHILD,
 * queues the subclass refresh on the event thread. getViewType classifies the node by its parent,
 * and getGroupDevices uses that class to choose which devices a group operation reaches.
 */
package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UD2Skin;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.FolderNode;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The abstract base class for program operation
 * Each view should extend
 */
public abstract class AbstractView extends JPanel {
	protected UDLabel		title = null;
	protected JPanel		titlePanel = null;
	protected JLabel		type = null;
	protected JPanel		center = null;
	protected JPanel		ops = null;
	public UDProxyDevice   device = null;

	/**
	 * Set only after start() returns, so Start runs start at most once per view.
	 */
	private boolean	isStarted = false;
	public UDTreeNode selectedTreeNode = null;
	
	/**
	 * Codes returned by getViewType; REFRESH_CHILD is instead a flag for refreshView, which queues
	 * refresh only when passed exactly this value.
	 */
	public static char GLOBAL_VIEW = 0;
	public static char GROUP_VIEW = 1;
	public static char ROOT_DEVICE_VIEW = 2;
	public static char OTHER_VIEW = 3;
	public static char REFRESH_CHILD = 0x80;
	
	protected abstract void start();
	
	//will be invoked when being switched out
	public void stop() {
	}
	
	/**
	 * Drops the event info and delegates, so subclasses that do not need it implement only the
	 * four-argument form.
	 */
	public boolean updateView(final UDProxyDevice device, final UDIEventProcessor.Info info, final UDControl control, final Object value, final UDNode responder) {
		return updateView(device, control, value, responder);
	}
	
	public abstract boolean updateView(UDProxyDevice device, UDControl control, Object value, UDNode responder);
	
	public abstract void refresh();
	
	//refreshes the title area of the current view;
	//with REFRESH_CHILD, refresh() is also run later on the event thread
	public void refreshView(char what) {
		// Runs before the button updates below because it sets applyAll's visibility, which
		// decides whether applyAll is disabled.
		if(applyAll != null) {
			setGroupApply();
		}
		if(apply != null) apply.setEnabled(false);
		if(applyAll != null && applyAll.isVisible()) applyAll.setEnabled(false);
		String name = null;
		String d_type = null;
		String path = null;
		UDNode node = null;
		
		if(selectedTreeNode instanceof GroupNode) {
			name = selectedTreeNode.name;
			// A root group node is labeled by its device: a skin string looked up under the
			// company-name key, given the device make, then " / " and the model.
			if(selectedTreeNode.isRoot) {
				StringBuffer buf = new StringBuffer(UD2Skin.getString("oem.company.name", selectedTreeNode.device.getMake()));
				buf.append(" / ");
				buf.append(selectedTreeNode.device.getModel());
				d_type = buf.toString();
			} else if(selectedTreeNode.id != null) {
				// The group is looked up so the border path can use it; an id of 12 gives the
				// subtitle "12 - Managed Scene".
				node = UDControlPoint.groups.get(selectedTreeNode.id);
				StringBuilder buf = new StringBuilder(selectedTreeNode.id);
				buf.append(" - Managed Scene");
				d_type = buf.toString();
			} else {
				d_type = "Managed Scene";
			}
		} else if(selectedTreeNode instanceof FolderNode) {
			name = selectedTreeNode.name;
			d_type = "Folder";
			if(selectedTreeNode.id != null) { 
				if(UDControlPoint.folders != null) {
					node = UDControlPoint.folders.get(selectedTreeNode.id);
				}
			}
		} else {
			// Any other node gets the subtitle "address  -  description" only when its device
			// knows the node id; otherwise d_type stays null and the subtitle is blanked.
			if(device != null) {
				if(selectedTreeNode.id != null) {
					node = device.getNode(selectedTreeNode.id);
					if(node != null) {
						String other = UPnPClientApplet.client.formatNodeAddress(node);
						StringBuilder buf = new StringBuilder(String.valueOf(other));
						buf.append("  -  ");
						buf.append(UPnPClientApplet.client.getDeviceDescription(node));
						d_type = buf.toString();
					}
				}
			}
			name = selectedTreeNode.name;
		}		
		// node can still be null here, for example for a root group, a folder without an id or an
		// unknown device node.
		path = ViewUtil.getNodePathOnlyOrRoot(selectedTreeNode == null?null:selectedTreeNode.device, node, "");
		titlePanel.setBorder(BorderFactory.createTitledBorder(path));	
		title.setText(GUISystem.getDisplayed(name, true));
		type.setText(d_type);
		// Any other char, such as the complement passed after a button press, updates only the
		// title area.
		if(what == REFRESH_CHILD) {
			// refresh runs after this call on the event thread, where device events update the
			// same widgets, so the two never take and put back their listeners at once.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}
	
	public void refreshView() {
		refreshView(REFRESH_CHILD);
	}
	
	/**
	 * Subclasses build their widgets in start(), which this guard keeps from running a second
	 * time.
	 */
	public void Start()
	{
		if(isStarted) return;
		start();
		isStarted = true;
	}
		
	/**
	 * Only the title text changes; the subtitle and border path keep their values until the next
	 * refreshView.
	 */
	public void renamed() {
		if(selectedTreeNode == null) return;
		title.setText(GUISystem.getDisplayed(selectedTreeNode.name, true));
	}
	
	/**
	 * Clipboard hooks are no-ops by default: copy returns null, and paste and pasteToGroup ignore
	 * their data.
	 */
	public Object copy() {
		return null;
	}

	public void paste(Object data) {
	}

	public void pasteToGroup(Object data, UDTreeNode treeNode) {
	}

	public AbstractView(String name) {
		setName(name);
		setLayout(new BorderLayout());
		setBackground(GUISystem.BACKGROUND_COLOR);
		
		titlePanel = new JPanel();
		GUISystem.initComponent(titlePanel);
		titlePanel.setLayout(new BorderLayout());
		titlePanel.setBorder(GUISystem.UD_THIN_BORDER);
		title = new UDLabel();
		title.setHorizontalAlignment(SwingConstants.CENTER);
		titlePanel.add(title, BorderLayout.NORTH);
		type = new JLabel();				
		type.setFont(GUISystem.UD_FONT_TITLE);
		type.setForeground(GUISystem.SUBTITLE_COLOR);
		type.setBackground(GUISystem.BACKGROUND_COLOR);
		type.setHorizontalAlignment(SwingConstants.CENTER);
		titlePanel.add(type, BorderLayout.SOUTH);
		add(titlePanel, BorderLayout.NORTH);
		
		center = new JPanel();
		GUISystem.initComponent(center);
	
		add(center, BorderLayout.CENTER);	
	
		ops = new JPanel();
		GUISystem.initComponent(ops);
		ops.setBorder(GUISystem.UD_THIN_BORDER);
		add(ops, BorderLayout.SOUTH);
	}

		
	/**
	 * treeNode must not be null; its device becomes the view's device. Call this before
	 * refreshView or getViewType, which read selectedTreeNode.
	 */
	public void setSelectedNode(UDTreeNode treeNode) {
		selectedTreeNode = treeNode;
		device = treeNode.device;
	}
	/**
	 * Compared by identity, so only the exact proxy shown in this view disables the panel; onLine
	 * re-enables it the same way.
	 */
	public void offLine(UDProxyDevice dev) {
		if(dev == device) {
			setEnabled(false);
		}
	}
	
	public void onLine(UDProxyDevice dev) {
		if(dev == device) {
			setEnabled(true);
		}
	}
	
	 /**
	  * A node under a RootNode is global, one under a root GroupNode is a device root, and one
	  * under any other GroupNode is a group. Any other parent, including a folder, a device
	  * location or none, gives OTHER_VIEW.
	  */
	 public char getViewType() {
		 UDTreeNode parent = (UDTreeNode)selectedTreeNode.getParent();
		 if( parent instanceof RootNode) {			
			 return GLOBAL_VIEW;
		 }
		 if(parent instanceof GroupNode) {
			 if(parent.isRoot) {
				 return ROOT_DEVICE_VIEW;
			 }
			 return GROUP_VIEW;
		 }
		 return OTHER_VIEW;
	 }
	 
	 protected JButton apply = null;
	 protected JButton applyAll = null;
	 
	 /**
	  * Hides applyAll, then shows it only when the node's group is not the tree root, looking one
	  * level past a DeviceLocationNode; a node under a location inside group "Kitchen" gets "Save
	  * and Copy to all in Kitchen".
	  */
	 protected void setGroupApply() {
		 if(this.applyAll == null) return;
		 UDTreeNode parent = (UDTreeNode)selectedTreeNode.getParent();
		 this.applyAll.setVisible(false);
		 
		 if(parent instanceof GroupNode && parent == UPnPClientApplet.tree.getRootNode()) {
			 return;
		 } else if(parent instanceof DeviceLocationNode) {
			 parent = (UDTreeNode)parent.getParent();
		 }
		 if(parent instanceof GroupNode) {
			 this.applyAll.setVisible(true);
			 StringBuffer buf = new StringBuffer("Save and Copy to all in ");
			 buf.append(parent.name);
			 applyAll.setText(buf.toString());
		 }
	 }
	 
	 /**
	  * The branch is chosen from the selected node's type, but the group id comes from node. A
	  * global view reaches every known device, a group view reaches the device keys of that group,
	  * and other views reach only node.device. Returns null when the group id is unknown.
	  */
	 public Enumeration getGroupDevices(UDTreeNode node) {
		 char is_group_view = getViewType();
		 Enumeration e= null;
		 if(is_group_view == GLOBAL_VIEW || is_group_view == GROUP_VIEW) {
			 if(is_group_view == GLOBAL_VIEW) {
				 e = UDControlPoint.devices.elements();
			 } else {
				 UDGroup group = UDControlPoint.groups.get(node.id);
				 if(group != null) {
					 e = group.deviceNodes.keys();
				 }
			 }
		 } else {
			 Vector myDevice = new Vector();
			 myDevice.add(node.device);
			 e = myDevice.elements();
		 }
		 return e;
	 }
	 
	 public Enumeration getGroupDevices() {
		 return getGroupDevices(selectedTreeNode);
	 }

}
