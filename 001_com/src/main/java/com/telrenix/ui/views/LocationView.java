package com.telrenix.ui.views;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.ControlAction;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDTree;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.u7.U7GuiManager;
import com.telrenix.ui.widgets.UDWidget;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public abstract class LocationView extends DeviceView implements
		ActionListener, TreeSelectionListener {
	private class MembershipTree extends UDTree {
		public MembershipTree(UDTreeNode root) {
			super(root);
		}

		protected void sort(UDTreeNodeBase node) {
			ArrayList childList = new ArrayList();
			for (int i = 0; i < node.getChildCount(); i++) {
				childList.add((UDTreeNodeBase) node.getChildAt(i));
			}
			Collections.sort(childList);
			int k = 0;
			Iterator it = childList.iterator();
			while (it.hasNext()) {
				UDTreeNodeBase m = (UDTreeNodeBase) it.next();
				node.insert(m, k++);

				if (m.getChildCount() > 0)
					sort(m);
			}
		}

		public void sort() {
			UDTreeNodeBase node = getRootNode();
			for (int i = 0; i < node.getChildCount(); i++) {
				sort((UDTreeNodeBase) node.getChildAt(i));
			}
			treeModel.reload();
			treeModel.reload(node);
		}
	}

	private MembershipTree controllers = null;
	JPanel cp = null;
	protected boolean show_management_tree = true;

	public LocationView(String name) {
		super(name);
		center.setLayout(new BorderLayout());
	}

	public boolean addDefaultButtons() {
		return true;
	}

	public void start() {

		ops.setLayout(new FlowLayout());
		if (addDefaultButtons()) {
			apply = new JButton("Save");
			apply.setActionCommand("S");
			apply.addActionListener(this);
			apply.setEnabled(false);
			ops.add(apply);
			applyAll = new JButton();
			applyAll.setActionCommand("L");
			applyAll.addActionListener(this);
			applyAll.setVisible(false);
			ops.add(applyAll);
			JButton op = new JButton("Restore Defaults");
			op.setActionCommand("D");
			op.addActionListener(this);
			ops.add(op);
			op = new JButton("Refresh");
			op.setActionCommand("R");
			op.addActionListener(this);
			ops.add(op);
		}
		startSpecific();
	}

	public synchronized void refresh() {
		super.refresh();
		if (!show_management_tree)
			return;
		UDProxyDevice device = (UDProxyDevice) this.device;
		UDNode node = device.getNode(selectedTreeNode.id);
		if (node == null) {
			return;
		}
		try {
			boolean is_controller = UPnPClientApplet.client
					.isNodeController(node);
			LocationView loc = U7GuiManager.mgr.getLocationView(node, device);
			DeviceLocationNode node_location = new DeviceLocationNode(node.name,
					node.address, loc, device);

			// membership
			if (controllers == null) {
				controllers = new MembershipTree(node_location);
				controllers.setDragEnabled(false);
				controllers.getSelectionModel().setSelectionMode(
						TreeSelectionModel.SINGLE_TREE_SELECTION);
				controllers.setCellRenderer(UPnPClientApplet.client
						.getTreeCellRenderer("MEMSHIP"));
				controllers.addTreeSelectionListener(this);
				center.add(controllers.getScrollPane(), BorderLayout.EAST);
				GUISystem.initComponent(controllers.getScrollPane());
				controllers.getScrollPane().setBorder(
						BorderFactory.createTitledBorder("Membership"));
			} else {
				controllers.replaceRootNode(node_location);
			}

			RootNode node_controllers = new RootNode("Is Controller for",
					UPnPClientApplet.client.getRootView(null));
			node_controllers.setIcon(GUISystem.membershipIcon);
			RootNode node_responders = new RootNode("Is Responder to",
					UPnPClientApplet.client.getRootView(null));
			node_responders.setIcon(GUISystem.membershipIcon);
			if (is_controller)
				node_location.add(node_controllers);
			node_location.add(node_responders);
			node_location.setMenuEnabled(false);

			/*
			 * There are two categories of groups a node is associated with:
			 * a) Groups where the node is a responder.
			 * b) Groups where the node is a controller (master). These are
			 * only shown if the node is marked as a controller.
			 */
			ArrayList nodeGroups = UDControlPoint.getNodeGroups(selectedTreeNode.id, selectedTreeNode.device);
			//Segregate controller and responder groups
			if (is_controller) {
				// Insert every group this node is master of, with its other members, into Controller for
				node_location.isRoot = true;
				for (int i = 0; i < nodeGroups.size(); i++) {
					UDGroup temp_group = (UDGroup) nodeGroups.get(i);
					if (temp_group.isRootNode()) // root group - ignore
						continue;
					if (temp_group.isNodeMaster(node.address, device) == false)
						continue;
					GroupNode group_node = new GroupNode(temp_group.name,
							temp_group.address, UPnPClientApplet.client
									.getGroupView(null));
					group_node.setMenuEnabled(false);
					controllers.addObject(node_controllers, group_node, true);
					Enumeration e1 = UDControlPoint.devices.elements();
					while (e1.hasMoreElements()) {
						UDProxyDevice device1 = (UDProxyDevice) e1
								.nextElement();
						Set nodes = (Set) temp_group.deviceNodes.get(device1);
						if (nodes == null)
							continue;
						Iterator it = nodes.iterator();
						while (it.hasNext()) {
							String node_id = (String) it.next();
							UDNode node2 = device1.nodes.get(node_id);
							if (node2 == null || node2 == node)
								continue;

							LocationView location = U7GuiManager.mgr
									.getLocationView(node2, this.device);
							DeviceLocationNode node_location1 = new DeviceLocationNode(
									node2.name, node2.address, location, device1);
							node_location1.setMenuEnabled(false);
							controllers.addObject(group_node,
									node_location1, true);
						}
					}
				}
			}
			// Insert all Master Nodes into Responder to
			for (int i = 0; i < nodeGroups.size(); i++) {
				UDGroup temp_group = (UDGroup) nodeGroups.get(i);
				if (temp_group.isRootNode()) // root group - ignore
					continue;
				GroupNode group_node = new GroupNode(temp_group.name,
						temp_group.address, UPnPClientApplet.client
								.getGroupView(null));
				group_node.setMenuEnabled(false);
				controllers.addObject(node_responders, group_node, true);

				Enumeration code_tmp = UDControlPoint.devices.elements();
				while (code_tmp.hasMoreElements()) {
					UDProxyDevice device1 = (UDProxyDevice) code_tmp
							.nextElement();
					Set nodes = (Set) temp_group.deviceNodes.get(device1);
					if (nodes == null)
						continue;
					Iterator e2 = nodes.iterator();
					while (e2.hasNext()) {
						String node_id = (String) e2.next();
						UDNode node2 = device1.nodes.get(node_id);
						if (node2 == null || node2 == node)
							continue;

						if (temp_group.isNodeMaster(node2.address, device1) == false)
							continue;
						AbstractView loc_view = UPnPClientApplet.client.getScenesView(null);
						DeviceLocationNode node_location1 = new DeviceLocationNode(
								node2.name, node2.address, loc_view,device1);
						node_location1.setMenuEnabled(false);
						controllers.addObject(group_node,
								node_location1, true);
					}
				}
			}
			repaint();
			controllers.sort();
			controllers.expandAll();
			controllers.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitToGroup(boolean isRestoreDefaults, boolean checkChanged) {
		ArrayList widgets = new ArrayList();
		getWidgets(this, widgets);
		UDTreeNode treeNode = this.selectedTreeNode.getGroupParent();
		Enumeration e = super.getGroupDevices(treeNode);
		while(e.hasMoreElements()) {
			UDProxyDevice device = (UDProxyDevice)e.nextElement();

			for (int i = 0; i < widgets.size(); i++) {
				UDControl c = (UDControl) widgets.get(i);
				UDWidget wi = c.getWidget(this);
				if (isRestoreDefaults == false) {
					if (checkChanged == false
							&& wi.isChanged == false)
						continue;
					device.submitUDMLRequest(
							c.name,
							(String) wi.getValue(),
							treeNode.id,
							'\u0004');
				} else {
					Object d = wi.getDefaultValue();
					if (d != null) {
						device.submitUDMLRequest(
								c.name,
								(String) d,
								treeNode.id,
								'\u0004');
					}
				}
			}
		}
	}

	private void submit(boolean isRestoreDefaults) {
		ArrayList widgets = new ArrayList();
		getWidgets(this, widgets);
		for (int i = 0; i < widgets.size(); i++) {
			UDControl c = (UDControl) widgets.get(i);
			UDWidget wi = c.getWidget(this);
			if (isRestoreDefaults == false) {
				if (wi.isChanged == false)
					continue;
				device.submitUDMLRequest(c.name, (String) wi.getValue(),
						super.selectedTreeNode.id,
						'\ufffb');
			} else {
				Object d = wi.getDefaultValue();
				if (d != null) {
					device.submitUDMLRequest(c.name, (String) d,
							super.selectedTreeNode.id,
							'\ufffb');
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("S") || command.equals("D")) {
			submit(command.equals("D"));
		} else if (command.equals("L")) {
			submitToGroup(false, false);
		}

		refreshView((char) ~REFRESH_CHILD);
	}

	public Object copy() {
		ArrayList datas = new ArrayList();

		Object v = null;
		ArrayList widgets = new ArrayList();
		getWidgets(this, widgets);
		for (int i = 0; i < widgets.size(); i++) {
			UDControl c = (UDControl) widgets.get(i);
			if (c.isReadOnly == false) {
				UDWidget wi = c.getWidget(this);
				v = wi.getValue();
				ControlAction setting = new ControlAction(c.name, (String) v,
						null);
				datas.add(setting);
			}
		}
		return datas;
	}

	public void paste(Object data) {
		ArrayList datas = (ArrayList) data;
		for (int i = 0; i < datas.size(); i++) {
			ControlAction a = (ControlAction) datas.get(i);
			device.submitUDMLRequest(a.control, a.action,
					super.selectedTreeNode.id, '\ufffb');
		}
	}

	public void pasteToGroup(Object datas, UDTreeNode treeNode) {
		ArrayList list = (ArrayList) datas;
		Enumeration e = super.getGroupDevices(treeNode);
		while (e.hasMoreElements()) {
			UDProxyDevice device = (UDProxyDevice) e.nextElement();
			for (int i = 0; i < list.size(); i++) {
				ControlAction a = (ControlAction) list.get(i);
				device.submitUDMLRequest(a.control, a.action, treeNode.id,
						'\u0004');
			}
		}
	}

	public void widgetChanged(UDWidget widget) {
		apply.setEnabled(true);
		if (applyAll.isVisible()) {
			applyAll.setEnabled(true);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (e.getNewLeadSelectionPath() == null)
			return;
		UDTreeNode n = (UDTreeNode) e.getNewLeadSelectionPath()
				.getLastPathComponent();
		if (n.id == null)
			return;
		if (n instanceof GroupNode) {
			n = (UDTreeNode) UPnPClientApplet.tree.getGroupNodes().get(n.id);
			UPnPClientApplet.tree.selectNode(n);
		} else {
			UDTreeNode group = (UDTreeNode) n.getParent();
			if (group instanceof GroupNode) {
				UDTreeNode parent = (UDTreeNode) UPnPClientApplet.tree
						.getGroupNodes().get(group.id);
				Enumeration en = parent.children();
				while (en.hasMoreElements()) {
					UDTreeNode node = (UDTreeNode) en.nextElement();
					if (node instanceof DeviceLocationNode
							&& node.id.equals(n.id)) {
						UPnPClientApplet.tree.selectNode(node);
						break;
					}

				}
			}
		}
	}

	public void refreshMemberships() {
		if (controllers == null)
			return;
		controllers.repaint();
	}
}
