package com.telrenix.ui.tree;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.device.model.UDGroup;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class UDTree extends UDTreeBase{

	private boolean state_restored = false;
	public UDTree(UDTreeNode root) {
		this(root, true);
		
		sp.setBorder(GUISystem.UD_THIN_BORDER);		
	}
	public UDTree(UDTreeNode root, boolean rootVisible) {
		super(root, rootVisible);
	}

	public void onTreeClick(int clickType, UDTreeNodeBase node){
		if(node == null || !(node instanceof UDTreeNode))
			return;
		
		UPnPClientApplet.client.onTreeClick(clickType, (UDTreeNode) node);
	}
	

	public UDTreeNode validateHoveredNode (UDTreeNodeBase selectedNode, UDTreeNode hoveredNode){
		if(selectedNode instanceof GroupNode && ((GroupNode)selectedNode).isRoot)//connotusus devices can not be moved
			return null;
		
		if(hoveredNode.isRoot && selectedNode instanceof FolderNode)//non-connotusus device node to root node - move to the top level
			return hoveredNode;
		
		if(selectedNode instanceof GroupNode && hoveredNode instanceof GroupNode)
			return null;
		if(selectedNode instanceof FolderNode && hoveredNode instanceof GroupNode)
			return null;		
		
		for(TreeNode p = hoveredNode.getParent(); p != null; p = p.getParent())
			if(p == selectedNode )//no loop
				return null;
		
		if(hoveredNode != null  && hoveredNode != selectedNode && !hoveredNode.isRoot &&
				(hoveredNode.getClass() == GroupNode.class || 
				hoveredNode.getClass() == FolderNode.class)){			
			
			if(selectedNode.isNodeEnabled()== false && !(hoveredNode instanceof FolderNode))
				return null; //disabled devices can only be moved to the root level
			
			if(selectedNode instanceof DeviceLocationNode && hoveredNode instanceof FolderNode){
				UDTreeNode selectedParent = (UDTreeNode) selectedNode.getParent();
				
				if(selectedParent instanceof DeviceLocationNode)
					return null; //not allowed
				
				if(selectedParent instanceof GroupNode && ((GroupNode)selectedParent).isRoot == false)
					return null; //connotus device's childdren can not be moved outside of their parents 
			}
			
			Enumeration<?> childrendesc = hoveredNode.children();
			while(childrendesc.hasMoreElements()){
				UDTreeNode ch = (UDTreeNode) childrendesc.nextElement();
				if(ch.equals(selectedNode))//no dups
					return null;		
			}
			
			return hoveredNode;		
		}
		
		return null;
	}
	
	public UDTreeNodeBase validateHoveredNode(UDTreeNodeBase hoveredNode) {
		TreePath[] nodes = super.getSelectionPaths();
		for (TreePath nn : nodes) {
			if ( validateHoveredNode ( (UDTreeNode) nn.getLastPathComponent(), (UDTreeNode) hoveredNode ) == null)
				return null;
		}
		return hoveredNode;
	}	
	
	@Override
	public void dragEnter(DropTargetDragEvent arg0) {
		if(getSelectedNode() instanceof DeviceLocationNode == false)
			arg0.rejectDrag();
		
		if(getSelectedNode().isNodeEnabled() == false)
			arg0.rejectDrag();
	}

	@Override
	public void dragOver(DropTargetDragEvent arg0) {
		Point pt = arg0.getLocation();
		 // Scroll the tree as our mouse drags over
        AutoScrollingDropTarget asdt = (AutoScrollingDropTarget) getDropTarget();
        asdt.updateAutoscroll(pt);

        if ( this.validateHoveredNode(arg0.getLocation()) == null) {
        	arg0.rejectDrag();
        	
        	return ;
        }
        else {
           	arg0.acceptDrag(DnDConstants.ACTION_COPY);
        }
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent arg0) {
	
	}

	public void doDrop(final UDListDialog dlg) {
		final UDDropNodesInfo dropNodesInfo = (UDDropNodesInfo) dlg.getContent();
		if ( dropNodesInfo == null) {
			dlg.cancel();
			return ;
		}
		for(int i=0;i<dropNodesInfo.size();i++){
			if(dlg.isCanceled)
				break;			
			UDDropNodesInfo.DropNodeInfo dn = dropNodesInfo.getDropNode(i);			
			if(dn ==null || dn.getStatus() != '\0')
				continue;
			dn.setStatus('\u0001');
			dlg.selectElement(dn);			
			dlg.repaint();
			final UDTreeNode sNode = dn.getSelectedNode();
			final char flag = dn.getUserDropFlag();
			if(flag == '\u00ff') 
				continue;
			
			final String sNode_id = sNode.id;
			final String dropNode_id = dropNodesInfo.getDropTarget().id;
			
			(new Thread() {
				public void run() {
					if(sNode.device.moveNode(sNode_id, dropNode_id, flag)){
						dropNodesInfo.setSceneProfile(sNode, dropNodesInfo.getDropTarget(), flag);					
					}
				}					
			}).start();			
			
			while(true){//let the thread start too

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					dlg.cancel();
					return;
				}
				
				if(GUISystem.isBusy())
					continue;
				
				if(dlg.isCanceled)
					break;
				
				if(dn.getStatus() != '\u0004')
					dn.setStatus('\u0003');
				dlg.repaint();				
				break;
			
			}			
		}		
	}	
	
	public boolean drop( final UDTreeNode dropTarget){		
		final UDTreeNode rr = dropTarget;
		
		final TreePath tp[] = this.getSelectionPaths();
		final TreePath tp1[] = tp;
		if (tp1.length == 0)
			return (false);

		if (dropTarget instanceof FolderNode || dropTarget.isRoot) {
			(new Thread() {
				@Override
				public void run()
				{					
					for (int i = 0; i < tp1.length; i++) {
						UDTreeNode dn = (UDTreeNode) tp1[i]
								.getLastPathComponent();
						int type = 0;

						if (dn instanceof FolderNode){
							type = 3;
						}else if (dn instanceof GroupNode) {
							type = 2;
						}else if (dn instanceof DeviceLocationNode) {
							type = 1;
						}

						if (type == 0)
							continue;

						final String parentId = rr.isRoot ? null : rr.id;		
						final int orderId =  rr.isRoot ? 0 : 3;

						UDControlPoint.firstDevice.setParent(dn.id, type, parentId, orderId);
					}					
				}}).start();
			return true;
		}

		UDGroup dgrp = (UDGroup) UDControlPoint.groups.get(dropTarget.id);
		if (dgrp == null)
			return false; // device location
		
		final UDDropNodesInfo info = new UDDropNodesInfo(dropTarget);
		for (int i = 0; i < tp.length; i++) {
			final TreePath tp2 = tp[i];
			final UDTreeNode sNode = (UDTreeNode) tp2
					.getLastPathComponent();
			info.addDropNode(sNode);
		}
		
		final UDListDialog dlg = UPnPClientApplet.client.getMoveDialog(info);
		if(dlg == null)
			return false;
		
		Errors.addErrorListener(dlg);
		
		if(info.requiresUserIntervention()) 
			dlg.setVisible(true);
		if(dlg.isCanceled){
			Errors.removeErrorListener(dlg);
			return false;
		}
		
		dlg.start();
		UPnPClientApplet.setModalStatusMonitor(false);
		do {		
			doDrop(dlg);
			if (dlg.isCanceled)
				break;		
			dlg.refresh(info);
			if (info.isCompleted()) 
				break;			
		} while (true);

		Errors.removeErrorListener(dlg);
		if(dlg.hasFailures()){
			dlg.cancel.setText("Ok");
			dlg.cancel.setEnabled(true);
			dlg.ok.setVisible(false);
			dlg.setStarted(false);
		}else dlg.dispose();
		UPnPClientApplet.setModalStatusMonitor(true);
			
		return true;
		
	}
	
	@Override
	public void drop(final DropTargetDropEvent dtde) {
		final UDTreeNode dropTarget = (UDTreeNode) validateHoveredNode(dtde.getLocation());
		if(dropTarget == null){
			dtde.rejectDrop();
			 dtde.dropComplete(false);
			return;
		}
		
		new Thread(){
			@Override
			public void run(){
				dtde.dropComplete(drop(dropTarget));
			}
		}.start();			
		
	}

	@Override
	public void dragExit(DropTargetEvent arg0) {		
	}
	
	public Hashtable<String, DeviceLocationNode> getUniqueDeviceLocationNodes(String udn)
	{

		Hashtable<String, DeviceLocationNode> ret = new Hashtable<String, DeviceLocationNode>();
		UDProxyDevice dn = UDControlPoint.devices.get(udn);
		if (dn == null)
			return null;

		Enumeration<?> fnodes = this.getRootDeviceNode(dn).children();
		// get device location nodes

		while (fnodes.hasMoreElements()) {
			UDTreeNode tmp = (UDTreeNode) fnodes.nextElement();
			if (tmp instanceof DeviceLocationNode) {
				ret.put(tmp.id, (DeviceLocationNode)tmp);
				
				Enumeration<?> fnodes2 = tmp.children();
				while (fnodes2.hasMoreElements()) {
					UDTreeNode tmp2 = (UDTreeNode) fnodes2.nextElement();
					if(tmp2 instanceof DeviceLocationNode){
						ret.put(tmp2.id, (DeviceLocationNode)tmp2);
					}
				}				
			} 			
		}

		// get folder nodes
		Enumeration<?> fnodesall = getFolderNodes().elements();

		while (fnodesall.hasMoreElements()) {
			FolderNode fnode = (FolderNode) fnodesall.nextElement();
			fnodes = fnode.children();
			while (fnodes.hasMoreElements()) {
				UDTreeNode tmp = (UDTreeNode) fnodes.nextElement();
				if (tmp instanceof DeviceLocationNode) {					
					ret.put(tmp.id, (DeviceLocationNode)tmp);
					
					Enumeration<?> fnodes2 = tmp.children();
					while (fnodes2.hasMoreElements()) {
						UDTreeNode tmp2 = (UDTreeNode) fnodes2.nextElement();
						if(tmp2 instanceof DeviceLocationNode){							
							ret.put(tmp2.id, (DeviceLocationNode)tmp2);
						}
					}	
				} 
			}
		}

		return ret;
	}
	
	public DeviceLocationNode getDeviceLocationNode(String udn, String lid)
	{
		Hashtable<String, DeviceLocationNode> locations = getUniqueDeviceLocationNodes(udn);
		if(locations == null)
			return null;
		return (DeviceLocationNode) locations.get(lid);		
	}
	
	public FolderNode getFolderNode(String udn, String lid)
	{
		if(lid ==null)
			return null;
		
		Hashtable<String, FolderNode> nodes = getFolderNodes();
		return (FolderNode) nodes.get(lid);
	}

	public Hashtable<String, DeviceLocationNode> getDeviceLocationNodes(UDTreeNode rootNode, UDProxyDevice dn)
	{		
		ArrayList<DeviceLocationNode> all = getDeviceLocationNodes(rootNode);
		Hashtable<String, DeviceLocationNode> ret = new Hashtable<String, DeviceLocationNode>();

		int sz = all.size();
		for (int i = 0; i < sz; i++) {
			if (all.get(i).device == dn)
				ret.put(all.get(i).id, all.get(i));
		}

		all.clear();
		return ret;
	}

	public Hashtable<String, GroupNode> getGroupNodes() {
		Hashtable<String, GroupNode> ret = new Hashtable<String, GroupNode>();

		Enumeration<?> fnodes = getRootNode().children();
		// get device location nodes

		while (fnodes.hasMoreElements()) {
			UDTreeNode tmp = (UDTreeNode) fnodes.nextElement();
			if (tmp instanceof GroupNode) {
				ret.put(tmp.id, (GroupNode) tmp);
			}
		}

		// get folder nodes
		Enumeration<?> fnodesall = this.getFolderNodes().elements();

		while (fnodesall.hasMoreElements()) {
			UDTreeNode fnode = (UDTreeNode) fnodesall.nextElement();
			fnodes = fnode.children();
			while (fnodes.hasMoreElements()) {
				UDTreeNode tmp = (UDTreeNode) fnodes.nextElement();
				if (tmp instanceof GroupNode) {
					ret.put(tmp.id, (GroupNode) tmp);
				}
			}
		}

		return ret;
	}

	public UDTreeNode getRootDeviceNode(UDProxyDevice dn) {
		Enumeration<?> fnodes = this.getRootNode().children();
		// get device location nodes

		while (fnodes.hasMoreElements()) {
			UDTreeNode tmp = (UDTreeNode) fnodes.nextElement();
			if (tmp instanceof GroupNode
					&& tmp.isRoot &&
					tmp.device == dn)
				return tmp;
		}

		return null;
	}

	public ArrayList<DeviceLocationNode> getDeviceLocationNodes() {

		return getDeviceLocationNodes((UDTreeNode) this.rootNode);
	}

	public ArrayList<DeviceLocationNode> getDeviceLocationNodes(UDTreeNode rootNode) {

		if (!(rootNode instanceof RootNode) &&
				!(rootNode instanceof GroupNode) &&
				!(rootNode instanceof FolderNode))
			return null;

		ArrayList<DeviceLocationNode> ret = new ArrayList<DeviceLocationNode>();
		getDeviceLocationNodes(rootNode, ret);
		return ret;
	}
	
	public Hashtable<String, FolderNode> getFolderNodes(UDTreeNodeBase rootNode)
	{
		Hashtable<String, FolderNode> ret = new Hashtable<String, FolderNode>();

		Enumeration<?> ch = rootNode.children();
		while (ch.hasMoreElements()) {
			UDTreeNode nn = (UDTreeNode) ch.nextElement();
			if (nn instanceof FolderNode) {
				ret.put(nn.id, (FolderNode) nn);
				
				Hashtable<String, FolderNode> sz = getFolderNodes(nn);
				Enumeration<FolderNode> enm = sz.elements(); 
				while(enm.hasMoreElements()){
					FolderNode fn = enm.nextElement();
					ret.put(fn.id, fn);					
				}
			}
		}
		return ret;
	}
	
	public Hashtable<String, FolderNode> getFolderNodes()
	{
		return getFolderNodes(this.getRootNode());
	}
	private void getDeviceLocationNodes(UDTreeNode rootNode,
			ArrayList<DeviceLocationNode> al) {

		if (rootNode instanceof DeviceLocationNode) {
			al.add((DeviceLocationNode) rootNode);
			Enumeration<?> ch = rootNode.children();
			while (ch.hasMoreElements()) {
				UDTreeNode nn = (UDTreeNode) ch.nextElement();
				if (nn instanceof DeviceLocationNode) {
					al.add((DeviceLocationNode) nn);
				}
			}
			return;
		}		
		Enumeration<?> ch = rootNode.children();
		while (ch.hasMoreElements()) {
			UDTreeNode nn = (UDTreeNode) ch.nextElement();
			getDeviceLocationNodes(nn, al);
		}
		
		if(rootNode.isRoot){
			Enumeration<FolderNode> fns = getFolderNodes().elements();
			while(fns.hasMoreElements()){
				final FolderNode nodezz = fns.nextElement();
				getDeviceLocationNodes(nodezz, al);
			}
		}
	}
	
	public String getTreeStateFileLocation(){
		return GUISystem.TREE_STATE_PATH;
	}
	@Override
	public void saveState() {
		int sel = -1;
		
		if(getTreeStateFileLocation() == null)
			return;
		
		sel = UPnPClientApplet.tree.getLeadSelectionRow();		
		Enumeration<?> enm = this.getExpandedDescendants(new TreePath(this.getRootNode()));
		TreePath selPath = null;
		UDTreeNodeBase node = null;
		ArrayList<String> ids = new ArrayList<String>();
		if(enm != null)
		while(enm.hasMoreElements()){
			selPath =(TreePath) enm.nextElement();
			node = (UDTreeNodeBase) selPath.getLastPathComponent();
		
			ids.add(node.id);
		}			
		
		try{
			FileOutputStream fileOut =  new FileOutputStream(getTreeStateFileLocation());			
			ObjectOutput out = new ObjectOutputStream(fileOut);
			out.writeInt(sel);
			out.writeObject(ids);			
			out.flush();
			return;
		}catch(Exception ex){			
		}		
	}
	
	public boolean restoreState() {		
		if(state_restored)
			return true;
		
		if(getTreeStateFileLocation() == null)
			return true;
	
		int sel = -1;
		ArrayList<String> expanded_items = new ArrayList<String>();
		try{
			FileInputStream file_in = new FileInputStream(getTreeStateFileLocation());			
			ObjectInputStream in = new ObjectInputStream(file_in);
			sel = in.readInt();
			expanded_items = (ArrayList<String>) in.readObject();
			
		}catch(Exception ex){
			return false;
		}
		
		if(expanded_items.size() >0){
			this.expandRow(0);
			this.repaint();
		}	
	
		for(int r=0;r<this.getRowCount();r++){
			TreePath selPath = this.getPathForRow(r);
			
			UDTreeNodeBase node = (UDTreeNodeBase) selPath.getLastPathComponent();
			if(node.id == null || node.id.equals("0"))
				continue;
			
			if(expanded_items.contains(node.id))
				this.expandRow(r);
		}
	
		if(sel > 0){
			TreePath selPath = UPnPClientApplet.tree.getPathForRow(sel);
			if(selPath != null)
				UPnPClientApplet.tree.selectNode(selPath);
		}
		else{
			this.clearSelection();
			this.selectNode(this.getRootNode());
		}

		state_restored = true;
		return true;
	}
	
	protected void  sort(UDTreeNodeBase parent){		
		int id = 0;
		ArrayList<DeviceLocationNode> devices = new ArrayList<DeviceLocationNode>();
		for(int i=0;i<parent.getChildCount();i++){
			UDTreeNodeBase n = (UDTreeNodeBase) parent.getChildAt(i);
			if(n instanceof DeviceLocationNode){
				DeviceLocationNode sc = (DeviceLocationNode) n;
				devices.add(sc);
			}			
		}
		
		ArrayList<FolderNode> folders = new ArrayList<FolderNode>();
		for(int i=0;i<parent.getChildCount();i++){
			UDTreeNodeBase n = (UDTreeNodeBase) parent.getChildAt(i);
			if(n instanceof FolderNode){
				FolderNode sc = (FolderNode) n;
				folders.add(sc);
			}			
		}
		
		ArrayList<GroupNode> groups = new ArrayList<GroupNode>();
		for(int i=0;i<parent.getChildCount();i++){
			UDTreeNodeBase n = (UDTreeNodeBase) parent.getChildAt(i);
			if(n instanceof GroupNode){
				GroupNode sc = (GroupNode) n;
				groups.add(sc);
			}			
		}		
		
		Collections.sort(devices);
		Collections.sort(folders);
		Collections.sort(groups);
		
		for(DeviceLocationNode sc : devices){
			parent.insert(sc, id++);
			if(sc.getChildCount() >0)
				sort(sc);
		}
		
		for(FolderNode sc : folders){
			parent.insert(sc, id++);
			if(sc.getChildCount() >0)
				sort(sc);
		}
		
		for(GroupNode sc : groups){
			parent.insert(sc, id++);
			if(sc.getChildCount() >0)
				sort(sc);
		}
	}
	
	public void sort(){
		UDTreeNodeBase rootN = ((UDTreeNodeBase)getRootNode());
		UDTreeNode udd = this.getRootDeviceNode(UDControlPoint.firstDevice);
		
		ArrayList<FolderNode> folders = new ArrayList<FolderNode>();
		for(int i=0;i<rootN.getChildCount();i++){
			UDTreeNodeBase n = (UDTreeNodeBase) rootN.getChildAt(i);
			if(n instanceof FolderNode){
				FolderNode sc = (FolderNode) n;
				folders.add(sc);
			}			
		}
		
		ArrayList<GroupNode> groups = new ArrayList<GroupNode>();
		for(int i=0;i<rootN.getChildCount();i++){
			UDTreeNodeBase n = (UDTreeNodeBase) rootN.getChildAt(i);
			if(n != udd && n instanceof GroupNode){
				GroupNode sc = (GroupNode) n;
				groups.add(sc);
			}			
		}
		
		
		Collections.sort(folders);
		Collections.sort(groups);
		
		int id = rootN.getIndex(udd);
		
		for(FolderNode sc : folders){
			id++;
			rootN.insert(sc, id);			
		}
		
		for(GroupNode sc : groups){
			id++;
			rootN.insert(sc, id);			
		}	
		
		for(int i=0;i<rootN.getChildCount();i++){
			UDTreeNodeBase n = (UDTreeNodeBase) rootN.getChildAt(i);
			sort(n);			
		}		
		this.treeModel.reload();
		this.treeModel.reload(rootN);
	}	
	
	public UDTreeNodeBase getNodeAtHomeLocation(UDTreeNodeBase root,String locationId ){
		Enumeration<?> ch = root.children();
		while(ch.hasMoreElements()){
			UDTreeNodeBase node = (UDTreeNodeBase) ch.nextElement();
			
			if(node.id.equals(locationId))
				return node;
			
			if(node instanceof UDTreeNode == false)
				continue;
			
			UDTreeNode nn = (UDTreeNode) node;
			if(nn.isRoot == false){
				if ( nn instanceof DeviceLocationNode == false &&  nn instanceof FolderNode == false)
					continue;
			}						
			
			UDTreeNodeBase found = getNodeAtHomeLocation(node,locationId);
			if(found!=null)
				return found;			
		}
		return null;		
	}
	
	public UDTreeNodeBase getNodeAtHomeLocation(String id){
		UDTreeNodeBase root = this.getRootNode();		
		return getNodeAtHomeLocation(root,id);
	}
	
	public boolean selectNodeAtHomeLocation(String id) {
		UDTreeNodeBase nn =  getGroupNodes().get(id);
		if ( nn == null) {		
			nn =  getNodeAtHomeLocation(id);		
		}
		if(nn == null)
			return false;
		selectNode(nn);
		return true;
	}	
}
