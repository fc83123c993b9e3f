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
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;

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
	private UDProxyDevice dev;
	private JButton reset;
	private InsteonButtonGroups2 btg2;
	private boolean warningShown = false;
	private void addMutex(UDTreeNode parent) {
		ArrayList<String>al = new ArrayList<String>();
		
		for (Enumeration<?> e = parent.children(); e.hasMoreElements();) {
			al.add(((UDTreeNode)e.nextElement()).id);
		}
		btg2.addMutex(al);
	}
	
	private void removeMutex(UDTreeNode child, UDTreeNode oldParent) {
		ArrayList<String>al = new ArrayList<String>();
		
		for (Enumeration<?> e = oldParent.children(); e.hasMoreElements();) {
			al.add(((UDTreeNode)e.nextElement()).id);
		}
		btg2.removeMutex(child.id, al);
	}

	public InsteonButtonGroups(UDNode node, UDProxyDevice dev, char version) {
		super("Buttons Grouping");
		super.setModal(true);
		super.addKeyHandlers();		
		
		this.dev = dev;
		
		getContentPane().remove(body); // remove the box added earlier
		
		UDLabel jl1 = new UDLabel(
				"<html>"+
						"<b>"+
						"<font color=\"red\">" +
						"WARNING:"+
						"</font>"+

						"<br>It is highly recommended that button groupings are migrated/accomplished "+
						"through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>."+
						"<br>By doing so correct status of the "+
						"buttons are also reflected in ISY regardless of their groupings."+
						"<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!"+
				"</b>"+
				
				"</html>"
				);
		
		super.getContentPane().add(jl1,BorderLayout.NORTH);
		super.getContentPane().add(body,BorderLayout.CENTER);
		super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);		
		body.setLayout(new BorderLayout());
		ArrayList<UDNode> allButtons = InsteonOps.getAssociatedDevices(node, dev);
		
		num_groups = allButtons.size() == 5 ? 2 : 4;		
		
		this.setBounds(10,10,allButtons.size()*180, allButtons.size()*100);
		GUISystem.centerComponent(this, 0, 20);
		reset = GUISystem.createButton("Reset");		
		reset.addActionListener(this);

		operations.add(reset);		
		btg2 = new InsteonButtonGroups2(node, dev, version);
		makeTree(allButtons);		
		JScrollPane northPane = new JScrollPane(btg2);
		body.add(northPane, BorderLayout.NORTH);
		refresh();
	}
	
	private void makeTree(ArrayList<UDNode> allButtons)  {
		rootNode = new RootNode("KeypadLinc", null); rootNode.setMenuEnabled(false);
		for(UDNode n:allButtons) {
			if(!InsteonOps.isKeypadLincButton(n)) {
				rootNode.id = n.address;
				break;
			}
		}
		tree = new BGTree(rootNode);
		tree.setBorder(BorderFactory.createTitledBorder("Mutually Exclusive Buttons"));				
		body.add(tree.getScrollPane(), BorderLayout.CENTER);
		
		for(UDNode n:allButtons)
		{				
			DeviceLocationNode lln = new DeviceLocationNode(n.name, n.address, null, dev);
			lln.setMenuEnabled(false);			
			tree.addObject(rootNode, lln, true);
		}
		
		String address;
		for(int i=1; i< (num_groups+1); i++) {
			address = Integer.toString(i);
			GroupNode g = new GroupNode("Mutually Exclusive Buttons"+" "+address, address, null);
			g.setMenuEnabled(false);
			tree.addObject(rootNode, g, true);			
		}
	}	
	
	private void addDIMLButton(XMLElement root, UDTreeNode n) {
		XMLElement e = new XMLElement();
		e.setTagName("BT");
		e.setContent(n.id);
		root.addChild(e);
	}
	
	public String toDIML() {
		XMLElement root = new XMLElement();
		root.setTagName("BGS");
		for (Enumeration<?> e = rootNode.children(); e.hasMoreElements();) {
			UDTreeNode n = (UDTreeNode) e.nextElement();
			if(n instanceof DeviceLocationNode) {
				addDIMLButton(root, n);
			}
			else {
				if(n.getChildCount() == 0) continue;
				if(n.getChildCount() == 1) {
					addDIMLButton(root, (UDTreeNode)n.children().nextElement());
				}
				else {
					XMLElement ee = new XMLElement();
					ee.setTagName("BG");
					root.addChild(ee);
					for (Enumeration<?> e0 = n.children(); e0.hasMoreElements();) {
						addDIMLButton(ee, (UDTreeNode) e0.nextElement());
					}
				}
			}
		}
		
		ArrayList<XMLElement> childNodes = btg2.toDIML();
		for(XMLElement node:childNodes) {
			root.addChild(node);
		}
		return root.toString();
	}
	
	public void refresh() {
		Object res = dev.sendDeviceSpecific("G_BG", rootNode.id, null, '\u0001', null);
		if (res == null) return;		
		StringReader xmlBuffer = new StringReader((String)res);				
		XMLElement xml = new XMLElement();
		ArrayList<UDTreeNode> list = tree.getButtonGroups();
		int i = 0;
		
		
		try {
			xml.parseFromReader(xmlBuffer);
			for ( Enumeration<?> e = xml.getChildren().elements(); e.hasMoreElements(); ) {				
				XMLElement ee = (XMLElement) (e.nextElement());
				if(ee.getTagName().equals("BG")) {
					UDTreeNode tn = list.get(i++);					
					for ( Enumeration<?> e0 = ee.getChildren().elements(); e0.hasMoreElements(); ) {				
						XMLElement xe = (XMLElement) (e0.nextElement());
						if(xe.getTagName().equals("BT")) {
							UDTreeNode n = tree.getDeviceLocationNode(xe.getContents());
							if(n == null) continue;
							tree.removeNode(n);
							tree.addObject(tn, n);															
							addMutex(tn);
						}
					}											
				}
				else if(ee.getTagName().equals("BGNM")) {
					btg2.update(ee);
				}
			}
			tree.expandAll();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == reset) {
			int sres = JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(), 
					"<html>"+
							"<b>"+
							"<font color=\"red\">" +
							"WARNING:"+
							"</font>"+

							"<br>It is highly recommended that button groupings are migrated/accomplished "+
							"through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>."+
							"<br>By doing so correct status of the "+
							"buttons are also reflected in ISY regardless of their groupings."+
							"<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!"+
					"</b>"+
					"</html>"+

					"<br><br>"+
					"Are you sure you would like to proceed with this operation?" +
					"</b>"+
					"</html>",

					"Confirm",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (sres != JOptionPane.YES_OPTION) return;	
			warningShown = true;
			btg2.reset();
			tree.reset();
		}
		else super.actionPerformed(e);
	}	
	
	@Override
	public boolean ok() {
		if (!warningShown) {
			int sres = JOptionPane.showConfirmDialog(
					GUISystem.getActiveFrame(), 
					"<html>"+
							"<b>"+
							"<font color=\"red\">" +
							"WARNING:"+
							"</font>"+

							"<br>It is highly recommended that button groupings are migrated/accomplished "+
							"through <font color=\"red\">Scenes</font> by adjusting respective <font color=\"red\">On Levels</font>."+
							"<br>By doing so correct status of the "+
							"buttons are also reflected in ISY regardless of their groupings."+
							"<br><font color=\"red\">Note:</font> any changes made on this screen, and especially <font color=\"red\">Reset</font> may irrecoverably corrupt any associated scenes!"+
					"</b>"+
					"</html>"+

					"<br><br>"+
					"Are you sure you would like to proceed with this operation?" +
					"</b>"+
					"</html>",

					"Confirm",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (sres != JOptionPane.YES_OPTION) return true;			
		}
		warningShown = false;
		new Thread() {
			@Override
			public void run() {
				StringBuffer xml = new StringBuffer(toDIML());
				dev.sendDeviceSpecific("S_BG", rootNode.id, null, '\u0001', xml);
			}
		}.start();
		return true;
	}
	
	public class ButtonDropTarget extends DropTarget {
		private static final long serialVersionUID = -5017457552239206210L;
		public ButtonDropTarget(Component component, final DropTargetListener sourceListener) {
			super(component, DnDConstants.ACTION_COPY_OR_MOVE, sourceListener);
		}
	}	
	
	private class BGTree extends UDTree {
		private static final long serialVersionUID = 7847872060831996983L;

		public BGTree(RootNode node) {
			super(node, false);
			super.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			this.setDropTarget(new ButtonDropTarget(tree, this));
			this.setCellRenderer(UPnPClientApplet.client.getTreeCellRenderer("BG_TREE"));
		}
		
		@Override
		public UDTreeNode validateHoveredNode(Point p) {
			TreePath tp = getPathForLocation(p.x, p.y);

			if (tp == null) {
				return null;
			}
			UDTreeNode hoveredNode = (UDTreeNode) tp.getLastPathComponent();
			if(!(hoveredNode instanceof GroupNode)) return null;
			
			UDTreeNode defaultNode = (UDTreeNode) getSelectedNode();
			if ((defaultNode instanceof GroupNode) ||
				hoveredNode == null || hoveredNode == defaultNode) {
				return null;
			}			
			for (Enumeration<?> e = hoveredNode.children(); e.hasMoreElements();) {
				UDTreeNode n = (UDTreeNode)e.nextElement();
				if(n.equals(defaultNode))
					return null;				
			}
			return hoveredNode;
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
			UDTreeNode hoveredNode = validateHoveredNode(dtde.getLocation());
			if (hoveredNode == null) {
				dtde.rejectDrag();
			} else {
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
			}			
		}

		@Override
		public void drop(DropTargetDropEvent e) {
			UDTreeNode hoveredNode = validateHoveredNode(e.getLocation());
			if (hoveredNode == null) {
				e.rejectDrop();
				e.dropComplete(false);
			} else {
				UDTreeNode defaultNode = (UDTreeNode) getSelectedNode();
				UDTreeNode defaultNodeParent = (UDTreeNode)defaultNode.getParent();
				removeNode(defaultNode);
				addObject(hoveredNode, defaultNode, true);
				e.dropComplete(true);
				if( defaultNodeParent instanceof RootNode) {
					addMutex(hoveredNode);
				}
				else if(hoveredNode instanceof RootNode) {
					removeMutex(defaultNode, defaultNodeParent);
				}
				else {
					removeMutex(defaultNode, defaultNodeParent);
					addMutex(hoveredNode);
				}
			}
		}		
		
		public UDTreeNode getDeviceLocationNode(String id) {
			for (Enumeration<?> e = rootNode.children(); e.hasMoreElements();) {
				UDTreeNode n = (UDTreeNode) e.nextElement();
				if(n instanceof DeviceLocationNode && n.id.equals(id)) {
					return n;
				}
			}
			return null;
		}
		
		public ArrayList<UDTreeNode> getButtonGroups() {
			ArrayList<UDTreeNode> bgs = new ArrayList<UDTreeNode>();
			for (Enumeration<?> e = rootNode.children(); e.hasMoreElements();) {
				UDTreeNode n = (UDTreeNode) e.nextElement();
				if(n instanceof GroupNode)
					bgs.add(n);
			}
			return bgs;
		}
		
		public ArrayList<UDTreeNode> getButtons() {
			ArrayList<UDTreeNode> bs = new ArrayList<UDTreeNode>();
			for (Enumeration<?> e = rootNode.children(); e.hasMoreElements();) {
				UDTreeNode n = (UDTreeNode) e.nextElement();
				if(n instanceof GroupNode) {
					for (Enumeration<?> ee = n.children(); ee.hasMoreElements();) {
						bs.add(((UDTreeNode)ee.nextElement()));
					}
				}
			}
			return bs;
		}
		
		public void reset() {
			ArrayList<UDTreeNode> buttons = getButtons();
			for(UDTreeNode n:buttons) {
				tree.removeNode(n);
				tree.addObject(rootNode, n, true);
			}
			// commit the reset as if OK had been pressed
			InsteonButtonGroups.this.actionPerformed(new ActionEvent(InsteonButtonGroups.this.ok, 26, "none"));
		}		
	}	
	
}
