package com.telrenix.client.ui;

import com.nanoxml.XMLElement;
import com.torriren.insteon.client.InsteonOps;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDDialog;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.RootNode;
import com.telrenix.ui.tree.UDTree;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class InsteonButtonGroups extends UDDialog {
	private static final long serialVersionUID = 1L;

	private int num_groups;
	private BGTree tree;
	private RootNode rootNode;
	private UDProxyDevice device;
	private JButton reset;
	private InsteonButtonGroups2 btg2;
	private boolean warningShown=false;

	@SuppressWarnings("unchecked")
	private void addMutex(UDTreeNode node) {
		ArrayList<String> list = new ArrayList<String>();
		for(Enumeration<UDTreeNode> e =  node.children(); e.hasMoreElements(); ) {
			UDTreeNode n = (UDTreeNode)e.nextElement();
			list.add(n.id);
		}
		this.btg2.addMutex(list);
	}

	@SuppressWarnings("unchecked")
	private void removeMutex(UDTreeNode n1, UDTreeNode n2) {
		ArrayList<String> list = new ArrayList<String>();
		for(Enumeration<UDTreeNode> e =  n2.children(); e.hasMoreElements(); ) {
			UDTreeNode n = (UDTreeNode)e.nextElement();
			list.add(n.id);
		}
		this.btg2.removeMutex(n1.id, list) ;
	}
	
	

	public InsteonButtonGroups(UDNode node, UDProxyDevice device, char modemLinked ) {
		super("Buttons Grouping");
		setModal(true);
		
		super.addKeyHandlers();
		this.device = device;
		
		this.getContentPane().remove(body);
		this.getContentPane().add(new UDLabel("<html><b><font color=\"red\">WARNING:</font><br>It is highly recommended that button groupings are migrated/accomplished through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>.<br>By doing so correct status of the buttons are also reflected in ISY regardless of their groupings.<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!</b></html>"), BorderLayout.NORTH);
		this.getContentPane().add(body,BorderLayout.CENTER);

		
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		
		this.body.setLayout(new BorderLayout());
		

		ArrayList<UDNode> buttons = InsteonOps.getAssociatedDevices(node, device);
		

		num_groups = buttons.size() == 5 ? 2 : 4;
		this.setBounds(10,10, buttons.size()*180, buttons.size()*100 );

	    GUISystem.centerComponent(this,0,20);

	    this.reset =  GUISystem.createButton("Reset");
        this.reset.addActionListener(this);
        this.operations.add(this.reset);
        
        btg2 = new InsteonButtonGroups2(node,  device,  modemLinked);
		
		makeTree(buttons);
		JScrollPane s1 = new JScrollPane(this.btg2);
		this.body.add(s1, BorderLayout.NORTH);
		refresh();
	}

	private void makeTree(ArrayList<UDNode> buttons ) {
		DeviceLocationNode n;


		this.rootNode = new RootNode("KeypadLinc",null);
		this.rootNode.setMenuEnabled(false);
		for (UDNode bt:buttons) {
			if (!InsteonOps.isKeypadLincButton(bt)) {
				rootNode.id=bt.address;
				break;
			}
		}

		tree = new BGTree( this.rootNode );
		
		this.tree.setBorder(BorderFactory.createTitledBorder("Mutually Exclusive Buttons"));
		this.body.add(this.tree.getScrollPane(), BorderLayout.CENTER);

		for (UDNode bt:buttons) {

			n = new DeviceLocationNode( bt.name, bt.address, null , this.device);
			n.setMenuEnabled(false);
			tree.addObject(this.rootNode, n, true);
		}

		for (int i=1; i< num_groups+1; i++) {
			String num = Integer.toString(i);
			GroupNode g = new GroupNode("Mutually Exclusive Buttons" + " " + num, num ,null );
			g.setMenuEnabled(false);
			tree.addObject(this.rootNode, g, true);
		}
	}

	private void addDIMLButton(XMLElement group, UDTreeNode node) {
		XMLElement r = new XMLElement();
		r.setTagName("BT");
		r.setContent(node.id);
		group.addChild(r);
	}
	@SuppressWarnings("unchecked")
	public String toDIML() {
		XMLElement root = new XMLElement();
		root.setTagName("BGS");

		UDTreeNode rootNode=null;
		UDTreeNode n = null;
		

		for(Enumeration<UDTreeNode> e =  this.rootNode.children(); e.hasMoreElements(); ) {
			rootNode = e.nextElement();
			if (rootNode instanceof DeviceLocationNode) {
				addDIMLButton(root, rootNode);
				continue;
			}

			if	(rootNode.getChildCount()==0) continue;
			if	(rootNode.getChildCount()==1) {
				n = (UDTreeNode) rootNode.children().nextElement();
				addDIMLButton(root, n);
				continue;
			}

			XMLElement group = new XMLElement();
			group.setTagName("BG");
			root.addChild(group);
			for(Enumeration<UDTreeNode> ee =  rootNode.children(); ee.hasMoreElements(); ) {
				n = ee.nextElement();
				addDIMLButton(group, n);
			}
		}
		
		ArrayList<XMLElement> children = this.btg2.toDIML();
		
		Iterator<XMLElement> iter = children.iterator();
		
		while (iter.hasNext()) {
			XMLElement r = iter.next();
			
			root.addChild(r);
		}
		
		return root.toString();

	}

	@SuppressWarnings("unchecked")
	public void refresh() {
		Object result=this.device.sendDeviceSpecific("G_BG", rootNode.id, null, '\u0001', null);

		if (result==null) return ;

		Reader r = new StringReader((String)result);
		XMLElement root = new XMLElement();
		int buttonGroupIndex=0;
		
		ArrayList<UDTreeNode> list = this.tree.getButtonGroups();
		UDTreeNode bg=null;

		try {
			root.parseFromReader(r);
			for(Enumeration<XMLElement> e =  root.getChildren().elements(); e.hasMoreElements(); ) {
				XMLElement n = e.nextElement();
				if (n.getTagName().equals("BG")) {
					bg = list.get(buttonGroupIndex++);
					for(Enumeration<XMLElement> ee =  n.getChildren().elements(); ee.hasMoreElements(); ) {
						XMLElement bt=ee.nextElement();
						if (bt.getTagName().equals("BT")) {
							UDTreeNode n2 = this.tree.getDeviceLocationNode(bt.getContents());
							if (n2==null) continue;
							this.tree.removeNode(n2);
							this.tree.addObject(bg, n2);
							addMutex(bg);
						}
					}
				} else if (n.getTagName().equals("BGNM")) {
					this.btg2.update(n);
				}
			}

			this.tree.expandAll();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==reset) {
			int res = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
					"<html><b><font color=\"red\">WARNING:</font><br>It is highly recommended that button groupings are migrated/accomplished through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>.<br>By doing so correct status of the buttons are also reflected in ISY regardless of their groupings.<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!</b></html><br><br>Are you sure you would like to proceed with this operation?</b></html>",
					"Confirm" ,JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (res == JOptionPane.YES_OPTION) {
				warningShown = true;
				this.btg2.reset();
				this.tree.reset();
			}
		} else super.actionPerformed(e);

	}
	@Override
	public boolean ok() {
		if (!warningShown) {
				int res = JOptionPane.showConfirmDialog(GUISystem.getActiveFrame(),
				"<html><b><font color=\"red\">WARNING:</font><br>It is highly recommended that button groupings are migrated/accomplished through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>.<br>By doing so correct status of the buttons are also reflected in ISY regardless of their groupings.<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!</b></html><br><br>Are you sure you would like to proceed with this operation?</b></html>",
				"Confirm" ,JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (res != JOptionPane.YES_OPTION) {
					return true;
				}
		}
		warningShown=false;
		
		new Thread() {
			public void run() {
				StringBuffer r = new StringBuffer(toDIML());
				device.sendDeviceSpecific("S_BG", rootNode.id, null, '\u0001', r);
			}
		}.start();
		return true;
	}

	private class BGTree extends UDTree {
		private static final long serialVersionUID = 7847872060831996983L;

		public BGTree(RootNode root) {
			super(root,false);
			super.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
			this.setDropTarget(new ButtonDropTarget(InsteonButtonGroups.this.tree, this));
			this.setCellRenderer( UPnPClientApplet.client.getTreeCellRenderer());
		}

		public UDTreeNode validateHoveredNode(Point p1) {

			TreePath path = this.getPathForLocation(p1.x, p1.y);

			if (path ==null) return null;


			UDTreeNode target = (UDTreeNode) path.getLastPathComponent();

			if (!(target instanceof GroupNode)) return null;

			UDTreeNode selected = (UDTreeNode) this.getSelectedNode();
			if (selected instanceof GroupNode ) return null;
			
			if (target == null || target== selected)  {
				return null;
			}

			@SuppressWarnings("unchecked")
			Enumeration<UDTreeNode> e = target.children();

			while (e.hasMoreElements()) {
				if (e.nextElement().equals(selected)) return null;
			}
			
			return target;
		}
		public void dragOver(DropTargetDragEvent p1) {
			if (validateHoveredNode(p1.getLocation())==null) {
				p1.rejectDrag();
			} else {
				p1.acceptDrag(DnDConstants.ACTION_COPY);
			}
		}

		public void drop(DropTargetDropEvent p1) {
			UDTreeNode target = validateHoveredNode(p1.getLocation());

			if (target==null) {
				p1.rejectDrop();
				p1.dropComplete(false);
			} else {
				UDTreeNode selected = (UDTreeNode)this.getSelectedNode();
				UDTreeNode selectedParent = (UDTreeNode) selected.getParent();
				this.removeNode(selected);
				this.addObject(target,  selected, true);
				p1.dropComplete(true);
				if (selectedParent instanceof RootNode) {
					addMutex(target);
					return;
				} 
				
				if (target instanceof RootNode) {
					removeMutex(selected, selectedParent);
					return;
				}
				
				 removeMutex(selected, selectedParent);
				 addMutex(target);
				
			}
		}
		@SuppressWarnings("unchecked")
		public UDTreeNode getDeviceLocationNode(String address) {
			Enumeration<UDTreeNode> e = rootNode.children();
			while (e.hasMoreElements()) {
				UDTreeNode n = e.nextElement();
				if (n instanceof DeviceLocationNode) {
					if (n.id.equals(address)) return n;
				}
			}
			return null;
		}
		@SuppressWarnings("unchecked")
		public ArrayList<UDTreeNode> getButtonGroups() {
			ArrayList<UDTreeNode> list = new ArrayList<UDTreeNode>();
			Enumeration<UDTreeNode> e = rootNode.children();
			while (e.hasMoreElements()) {
				UDTreeNode n = e.nextElement();
				if (n instanceof GroupNode) {
					list.add(n);
				}
				
			}
			return list;
		}
		@SuppressWarnings("unchecked")
		public ArrayList<UDTreeNode> getButtons() {
			ArrayList<UDTreeNode> list = new ArrayList<UDTreeNode>();
			Enumeration<UDTreeNode> e = rootNode.children();
			while (e.hasMoreElements()) {
				UDTreeNode n = e.nextElement();
				if (n instanceof GroupNode) {
					Enumeration<UDTreeNode> e2 = n.children();
					while (e2.hasMoreElements()) {
						list.add(e2.nextElement());
					}
				}
				
			}
			return list;
		}

		public void reset() {
			ArrayList<UDTreeNode> list = getButtons();
			for(UDTreeNode n : list) {
				InsteonButtonGroups.this.tree.removeNode(n);
				InsteonButtonGroups.this.tree.addObject(rootNode, n, true);
				
			}
			InsteonButtonGroups.this.actionPerformed(new ActionEvent(InsteonButtonGroups.this.ok, 26, "none"));
		}
		
	}

	public class ButtonDropTarget extends DropTarget {
		private static final long serialVersionUID = -5017457552239206210L;

		public ButtonDropTarget(Component p1, DropTargetListener p2) {
			super(p1, DnDConstants.ACTION_COPY_OR_MOVE, p2);
		}
	}
}
