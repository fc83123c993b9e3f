package com.telrenix.ui.tree;

import com.telrenix.common.UDDebug;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.UDDashboardBase;
import com.telrenix.dashboard.portlets.device.DefaultDeviceProperties;
import com.telrenix.device.model.DeviceTypeInfo;
import com.telrenix.device.model.UDDebugLevel;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.UDNodeProperties;
import com.telrenix.device.model.UDNodes;
import com.telrenix.dialog.UDDialog;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.UDLinkOptions;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UDNodeMenuOptions;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.u7.U7ShowNativeLinks;
import com.telrenix.ui.u7.U7XRayDialog;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.ui.widgets.UDLabel;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public abstract class UDTreeNode extends UDTreeNodeBase implements ActionListener {
		
	protected AbstractView deviceView;
	public UDProxyDevice device =null;
	
	private JTextField newAddress       = null;
	
	private static boolean globalMenuEnabled= true;
	public boolean isRoot				= false;
		
	private boolean isController		=false;

	@Override
	public int compareTo(UDTreeNodeBase o) {
		UDTreeNodeComparator comp = UPnPClientApplet.client.getTreeNodeComparator();
		if (comp == null || !(o instanceof UDTreeNode))
			return super.compareTo(o);
		
		UDTreeNode other = (UDTreeNode) o;
		UDTreeNode g1 =  getGroupParent();
		UDTreeNode g2 =  other.getGroupParent();
		
		if (g1 == null || g1 != g2)
			return super.compareTo(o);
		
		return comp.compare (g1, this, other);
	}
	

	public UDTreeNode(String _name, String _id, AbstractView _deviceView,UDProxyDevice d) {
		super(_name, _id);
		deviceView = _deviceView;
		
		device = d;
		
	}
	
	public boolean equals (UDTreeNode n) {
		if ( name == n.name && id == n.id && device == n.device)
			return true;
		return false;
	}
	
	public AbstractView getView() {
		return deviceView;
	}
	
	public void setView(AbstractView v) {
		deviceView = v;
	}

	private boolean supportsMultiRemove() {
		UDTreeNode parentNode =  (UDTreeNode)getParent ();
		
		if (parentNode == null)
			return false;
	
	
		if (!(parentNode instanceof FolderNode) && !(parentNode instanceof GroupNode)) {
			return false;
		}
		
		if (parentNode instanceof RootNode) {
			return false;
		}
		
		if ( ((UDTreeNode)parentNode).isRoot) // root node
			return false;
			
		for( TreePath path : UPnPClientApplet.tree.getSelectionPaths()) {
			
			UDTreeNode node = (UDTreeNode)(path.getLastPathComponent());
			if (node == null)
				continue;
		
			if (!(node instanceof DeviceLocationNode))
				return false;
			
			if (node.getParent() != parentNode)
				return false;
		}
		return true;
	}
	
	@Override
	public JPopupMenu getMenu(int tabSelected) {
				
		if (!isMenuEnabled() || !globalMenuEnabled)
			return null;
		
		JPopupMenu menu = new JPopupMenu();
		
		UDTreeNode parentNode =  (UDTreeNode)getParent ();
		boolean newFolderMenu=false;
		if (parentNode == null || this instanceof FolderNode) {
		    JMenuItem newfolderItem = new JMenuItem("New Folder");
		    newfolderItem.addActionListener (this);
		    newfolderItem.setActionCommand("NEW_FOLDER");
		    menu.add(newfolderItem);
		    menu.add(new JSeparator());

		    newfolderItem.setIcon(((DefaultTreeCellRenderer)UPnPClientApplet.tree.getCellRenderer()).getOpenIcon());
		}
		UDNodeMenuOptions nodeOptions =  UPnPClientApplet.client.getNodeMenuOptions(this);
		if (nodeOptions == null)
			nodeOptions = new UDNodeMenuOptions();
		
		
		UDNode currentNode = device != null && id != null ? device.getNode(id) : null;
		
		boolean showXray = !(currentNode != null && UDControlPoint.groups.get(id) == null && UDControlPoint.folders.get(id) == null);
		boolean supportNodeXRay = currentNode != null  && !currentNode.isDefaultFamilyId();
		
		if (!UDTreeNode.this.isNodeEnabled() || this instanceof FolderNode ) {
			
		} // a group / a node and is enabled
		else if (UPnPClientApplet.tree.getSelectionCount() > 1) {
		
			ArrayList<UDTreeNodeBase> nodes = UPnPClientApplet.tree.getSelectedNodes();
			boolean addGroup = true;
			for (UDTreeNodeBase node: nodes) {
				if (node instanceof GroupNode || node instanceof FolderNode) {
					addGroup = false;
					break;
				}
			}
			
			if (addGroup) {
				JMenuItem group = new JMenuItem("Add to Scene ...");
				group.setActionCommand("MoveTo");
				group.setIcon ( GUISystem.groupIcon);
				group.addActionListener (this);
				group.setEnabled ( UDTreeNode.this.isNodeEnabled());
				menu.add(group);
			} else {
				
				newFolderMenu = true;
				JMenuItem moveToFolder = new JMenuItem( "Move to Folder ..." );				
				moveToFolder.setActionCommand("MoveToFolder");
				moveToFolder.setIcon(((DefaultTreeCellRenderer)UPnPClientApplet.tree.getCellRenderer()).getOpenIcon());
				moveToFolder.addActionListener(this);				
				menu.add(moveToFolder);

				// remove from folder (if parentNode is a folder)
				if (parentNode instanceof FolderNode) {
					JMenuItem removeFromFolder = new JMenuItem("Remove from Folder");
					removeFromFolder.setIcon(GUISystem.removeFromIcon);
					removeFromFolder.setActionCommand("RMVFF");
					removeFromFolder.addActionListener(this);
					menu.add(removeFromFolder);
				}
			}
			
			if (!newFolderMenu && (!(this instanceof DeviceLocationNode) || !(parentNode instanceof DeviceLocationNode) )) {
				TreePath paths[] = UPnPClientApplet.tree.getSelectionPaths ();
				if (!(paths != null && paths.length > 1 && parentNode instanceof GroupNode && !((UDTreeNode)parentNode).isRoot )) {
					JMenuItem moveToFolder = new JMenuItem( "Move to Folder ..." );				
					moveToFolder.setActionCommand("MoveToFolder");
					moveToFolder.setIcon(((DefaultTreeCellRenderer)UPnPClientApplet.tree.getCellRenderer()).getOpenIcon());
					moveToFolder.addActionListener(this);				
					menu.add(moveToFolder);
				}
			}
			
			
			if(supportsMultiRemove()) {
				if (parentNode instanceof GroupNode) {
					JMenuItem group = new JMenuItem("Remove from Scene");
					group.setActionCommand("Move");
					group.setIcon(GUISystem.removeFromIcon);
					group.addActionListener(this);					
					menu.add(group);
				} else {
					JMenuItem removeFromFolder = new JMenuItem("Remove from Folder");
					removeFromFolder.setIcon(GUISystem.removeFromIcon);
					removeFromFolder.setActionCommand("RMVFF");
					removeFromFolder.addActionListener(this);
					menu.add(removeFromFolder);
				}
			}
			
			return menu;
		}
		else if (supportsQueryAll()) {
			JMenuItem query = new JMenuItem ("Query");
			query.setActionCommand("QA");
			query.setIcon(GUISystem.queryIcon);
			query.addActionListener (this);
			menu.add(query);
			menu.add(new JSeparator());
		}

		if(supportsRename()) {
			JMenuItem rename = new JMenuItem("Rename");
			rename.setActionCommand("RN");
			rename.addActionListener(this);
			rename.setIcon(GUISystem.menuRenameIcon);
			menu.add(rename);
		}
		
		if(getClass() == DeviceLocationNode.class) {
			JMenuItem disableEnable = new JMenuItem(UDTreeNode.this.isNodeEnabled()?"Disable":"Enable");
			disableEnable.setActionCommand(UDTreeNode.this.isNodeEnabled()?"DISABLE_NODE":"ENABLE_NODE");
			disableEnable.addActionListener(this);
			disableEnable.setIcon(UDTreeNode.this.isNodeEnabled()?GUISystem.disableIcon:GUISystem.enableIcon);
			menu.add(disableEnable);
			
			
			
			final JMenuItem groupingMenu;

			if (children().hasMoreElements() || parentNode instanceof DeviceLocationNode) {
				groupingMenu = new JMenuItem("Ungroup Devices");
				groupingMenu.setActionCommand("UNGROUP_DEVICES");
				groupingMenu.setIcon(GUISystem.collapseAllIcon);
			} else if ((!(parentNode instanceof GroupNode) || ((UDTreeNode)parentNode).isRoot == true) && 
					UPnPClientApplet.client.getAssociatedDevices(this).size()> 1){
				groupingMenu = new JMenuItem("Group Devices");
				groupingMenu.setActionCommand("GROUP_DEVICES");
				groupingMenu.setIcon(GUISystem.expandAllIcon);
			} else {
				groupingMenu = null;
			}
			
			if(groupingMenu != null) {
				groupingMenu.addActionListener(this);	
				menu.add(groupingMenu);
			}
		}
		
		if (getClass() == DeviceLocationNode.class) {
			menu.add(new JSeparator());
				
			 // Remove the device
			if (((UDTreeNode)parentNode).isRoot == true
					|| (parentNode instanceof FolderNode) 			
				) {
				JMenuItem rv = new JMenuItem("Delete");
				rv.setActionCommand("RV");
				rv.addActionListener(this);
				rv.setIcon(GUISystem.removeIcon);
				menu.add(rv);
			}			
			// remove from group (if any)
			if (!((UDTreeNode)parentNode).isRoot == true && isNodeEnabled() && parentNode instanceof GroupNode) {
				JMenuItem group = new JMenuItem("Remove from Scene");
				group.setIcon(GUISystem.removeFromIcon);
				group.setActionCommand("Move");
				group.addActionListener(this);
				menu.add(group);
			}
			
			if (parentNode instanceof FolderNode) {
				JMenuItem removeFF = new JMenuItem("Remove from Folder");
				removeFF.setIcon(GUISystem.removeFromIcon);
				removeFF.setActionCommand("RMVFF");
				removeFF.addActionListener(this);				
				menu.add(removeFF);
			}
			
			if (isNodeEnabled() && UPnPClientApplet.client.supportsMoveToScene(this)) {
				JMenuItem moveToGroup = new JMenuItem("Add to Scene ..." );
				moveToGroup.setActionCommand("MoveTo" );
				moveToGroup.addActionListener(this);
				moveToGroup.setIcon(GUISystem.groupIcon);
				menu.add(moveToGroup);
			}
			
			boolean addMoveToFolder = !newFolderMenu && 
										((this instanceof DeviceLocationNode && parentNode instanceof DeviceLocationNode) == false ) && 
										!((this instanceof DeviceLocationNode) && (parentNode instanceof GroupNode ) && ((UDTreeNode)parentNode).isRoot == false)
										? true : false;
			
			if (addMoveToFolder) {
				JMenuItem moveToFolder = new JMenuItem( "Move to Folder ..." );				
				moveToFolder.setActionCommand("MoveToFolder");
				moveToFolder.setIcon(((DefaultTreeCellRenderer)UPnPClientApplet.tree.getCellRenderer()).getOpenIcon());
				moveToFolder.addActionListener(this);				
				menu.add(moveToFolder);
			}
			
			JMenuItem commitToDev=null, restoreFromDevice=null;
			
			
			if (isNodeEnabled() && nodeOptions.supportsWriteToDevice()) {
				menu.add(new JSeparator());
				
				commitToDev = new JMenuItem ("Write Updates to Device");
				commitToDev.setActionCommand("WriteToDevice");
				commitToDev.setIcon(GUISystem.batchModeOffIcon);
				commitToDev.addActionListener(this);
				menu.add(commitToDev);
				menu.add(new JSeparator());

				if (UPnPClientApplet.client.supportsRestoreDevice()) {
					final JMenuItem restoreDevice = new JMenuItem ("Restore Device");
					restoreDevice.setActionCommand("Restore");
					restoreDevice.setIcon(GUISystem.restoreDeviceIcon);
					restoreDevice.addActionListener(this);
					menu.add(restoreDevice);
				}
				
				if (UPnPClientApplet.client.supportsRestoreFromDevice()) { 
					
					restoreFromDevice = new JMenuItem ("Restore From Device");
					restoreFromDevice.setIcon(GUISystem.restoreFromDeviceIcon);
					restoreFromDevice.setActionCommand("RestoreFromDevice");
					restoreFromDevice.addActionListener(this);
					menu.add(restoreFromDevice);
				}
				
				if(((UDTreeNode)parentNode).isRoot == true) {
					UDMenuSystem.addReplaceableMenuItems(menu);				
				} else {
					UDMenuSystem.addRestoreLinkMenuItems(menu);
				}
			
				if (UPnPClientApplet.client.supportsCopyPaste(this)) {
					menu.add(new JSeparator());
				}
				
			}
		} // node
		else if (getClass() == GroupNode.class) { // group
			
			menu.add(new JSeparator());
			if(((GroupNode)this).isRoot == true) {
				// start linking
				if (UPnPClientApplet.client.supportsDeviceDiscovery()) {
					final JMenuItem stopLinkB = new JMenuItem (device.isDeviceInDiscoveryMode()?"Finish Linking":"Start Linking");
					stopLinkB.setIcon(device.isDeviceInDiscoveryMode()? GUISystem.stopIcon: GUISystem.linkingIcon);
					stopLinkB.setActionCommand(device.isDeviceInDiscoveryMode()? "ULNKB":"LNKB");
					stopLinkB.addActionListener(UDMenuSystem.menuSystem);
					menu.add (stopLinkB);
				}
								
				if (UPnPClientApplet.client.supportsManualNodeAddition()) {
					JMenuItem newFolderItem = new JMenuItem("New "+UPnPClientApplet.client.getNodeLabel());
					newFolderItem.addActionListener (this);
					newFolderItem.setActionCommand("AN");
					newFolderItem.setIcon(GUISystem.nodeIcon);
					menu.add(newFolderItem);
				}
							
			} else {
				JMenuItem rv = new JMenuItem("Delete Scene");
				rv.setActionCommand("RV");
				rv.addActionListener(this);
				rv.setIcon(GUISystem.removeIcon);
				
				menu.add(rv);
									
				if (parentNode instanceof FolderNode) {
					JMenuItem removeFF = new JMenuItem("Remove from Folder");
					removeFF.setActionCommand("RMVFF");
					removeFF.addActionListener(this);
					removeFF.setIcon(GUISystem.removeFromIcon);
					menu.add(removeFF);
				}
				
				JMenuItem moveToFolder = new JMenuItem( "Move to Folder ..." );				
				moveToFolder.setActionCommand("MoveToFolder");
				moveToFolder.setIcon(((DefaultTreeCellRenderer)UPnPClientApplet.tree.getCellRenderer()).getOpenIcon());
				moveToFolder.addActionListener(this);				
				menu.add(moveToFolder);
			}
		} // group
		else if (getClass() == FolderNode.class) { // folder
			menu.add(new JSeparator());
			JMenuItem rv = new JMenuItem("Delete Folder");
			rv.setActionCommand("RV");
			rv.addActionListener(this);
			rv.setIcon(GUISystem.removeIcon);
			menu.add(rv);
			
			JMenuItem moveToFolder = new JMenuItem( "Move to Folder ..." );				
			moveToFolder.setActionCommand("MoveToFolder");
			moveToFolder.setIcon(((DefaultTreeCellRenderer)UPnPClientApplet.tree.getCellRenderer()).getOpenIcon());
			moveToFolder.addActionListener(this);
			menu.add(moveToFolder);
			
			if (parentNode instanceof FolderNode) {
				JMenuItem removeFF = new JMenuItem("Remove from Folder");
				removeFF.setIcon(GUISystem.removeFromIcon);
				removeFF.setActionCommand("RMVFF");
				removeFF.addActionListener(this);
				menu.add(removeFF);
			}
		}
		
		if ( supportsCopyPaste()) {
			JMenuItem copy = new JMenuItem("Copy");
			copy.setActionCommand("CP");
			copy.addActionListener(this);
			menu.add(copy);

			JMenuItem copyToAll = null;
			if (UPnPClientApplet.client.supportsCopyAll(this)) {				
				copyToAll = new JMenuItem("Copy to All");
				copyToAll.setActionCommand("CPA");
				copyToAll.addActionListener(this);
				menu.add(copyToAll);
			}
			
			JMenuItem paste = new JMenuItem("Paste");
			paste.setActionCommand("PST");
			paste.addActionListener(this);
			menu.add(paste);
			
			boolean canCopy = (deviceView.copy() != null);
			
			copy.setEnabled (canCopy);
			
			if (!canCopy) {
				
			} else if (!(parentNode instanceof GroupNode) || (parentNode != (UPnPClientApplet.tree.getRootNode()))) {
				
				if (!(parentNode instanceof DeviceLocationNode)) {
				    
				} else {
					UDTreeNode grandParent =  (UDTreeNode)((UDTreeNode)parentNode).getParent();
					
				}
			} else {
				canCopy = false;
			}
			
			if (copyToAll != null) 
				copyToAll.setEnabled (canCopy);
			
		    
			if (ClipBoard.clipBoard != null && ClipBoard.node.getClass() == getClass() && ClipBoard.node != this) {
				paste.setEnabled(true);
			} else {
				paste.setEnabled(false);
			}
		    
		}
		
		if( UPnPClientApplet.client.nodeMenuOptionNotes && 
				(getClass() == DeviceLocationNode.class || getClass() == GroupNode.class)) {
			menu.add(new JSeparator());
			
			JMenuItem notes = new JMenuItem("Notes");
			notes.setActionCommand("PROPS");
			notes.addActionListener(this);
			notes.setIcon(GUISystem.menuNotesIcon);
			menu.add(notes);
		}
		
		// Show all links that match the device level address
		JMenuItem nativeLinks  = new JMenuItem("Show Native Links");
		nativeLinks.setActionCommand("SHOW_NATIVE_LINKS");
		nativeLinks.addActionListener(this);
		nativeLinks.setIcon(GUISystem.menuNotesIcon);
		menu.add(nativeLinks);
		
		
		UPnPClientApplet.client.addNodeMenuItems(this, menu, this);
		
		JMenuItem[] items = currentNode == null || currentNode.isDefaultFamilyId() ? UPnPClientApplet.client.getNodesDiagnosticsMenuItems(this) : null;
		if (items != null && items.length > 0) {
			menu.add(new JSeparator());
			JMenu diag = new JMenu("Diagnostics");
			diag.setIcon (GUISystem.diagnostics);
			menu.add(diag);
			for (int i=0; i < items.length; i++)
				diag.add(items[i]);
		}
		
		UPnPClientApplet.client.addNodeOtherMenuItems(this, menu, this);
		if (UPnPClientApplet.client.supportsNodeXRay(currentNode) || showXray) {
			menu.add(new JSeparator());
			JMenuItem xrayOfNode = new JMenuItem("X-Ray");
			xrayOfNode.setActionCommand("GEN_NODE_XRAY");
			xrayOfNode.addActionListener(this);
			menu.add(xrayOfNode);		
		}
		
		if (UDControlPoint.firstDevice.getProductInfo().isPolEisy() ) {
			menu.add(new JSeparator());
			JMenuItem powerManage = new JMenuItem("Power Management");
			powerManage.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						DefaultDeviceProperties portlet;
						
						UDDashboardBase.initNLS ();
						portlet = new DefaultDeviceProperties(null, currentNode);														

						TreePath tp = UPnPClientApplet.tree.getSelectionPath();
						if(tp == null) return;
						
						Rectangle rect = UPnPClientApplet.tree.getPathBounds(tp);
						if (portlet != null) {
							portlet.showAt(UPnPClientApplet.tree, rect.x, rect.y);
						}
					}
				});
			menu.add(powerManage);
		}
		return menu;
	}

	@Override
	public void actionPerformed (ActionEvent ae) {
		final String actionCommand;
		actionCommand = ae.getActionCommand();
		
		doAction(actionCommand, null);
	}

	public void doAction(final String actionCommand, UDTreeNodeBase treeNode) {
		final UDTreeNodeBase tnode = treeNode;
		
		Thread t = new Thread () {
			@Override
			public void run() {
				try {
					performAction (actionCommand, (UDTreeNode)tnode);
				} catch (Exception e){
					return;
				}
			}
		};
		t.start();
	} 
	

	
	private void showDialog (short type, UDTreeNode node) {	
		DeviceOperationsDialog dialog = new DeviceOperationsDialog(type,node.name);
	    
		GUISystem.centerComponent(dialog, 10, 10);
		JComponent dtlist = dialog.getDeviceList();
		if (dtlist instanceof JComboBox) {
			JComboBox box = (JComboBox) dtlist;
			if (box.getItemCount() > 1) {
				box.setSelectedIndex(1);
				box.setSelectedIndex (0);
			}
		}
		dialog.setVisible (true);
	}
	

	private void performAction(final String actionCommand, UDTreeNode node) {
		UDTreeNode rnode = node != null ? node : this;
		
		int tiDrawersCollection=-1;
		boolean ret = UPnPClientApplet.client.onNodeMenuAction(actionCommand, rnode);
		if (ret == true)
			return;
		
		if (actionCommand.equals ("RN"))
		{	
			if ( rnode instanceof RootNode ) {
				tiDrawersCollection = DeviceOperationsDialog.RENAME_NETWORK;
			}
			else			
				if ( rnode instanceof GroupNode ) {
					tiDrawersCollection = DeviceOperationsDialog.RENAME_GROUP;
				}
				else 
					if ( rnode instanceof FolderNode ) {
						tiDrawersCollection = DeviceOperationsDialog.RENAME_FOLDER;
					}
					else 
						if ( rnode instanceof DeviceLocationNode ) {
							tiDrawersCollection = DeviceOperationsDialog.RENAME_NODE;
							
						} else {
							return;
						}
			showDialog ((short)tiDrawersCollection, rnode);	
		} // rename
		else if (actionCommand.equals ("AN"))
		{
			boolean validType = false;
			if ( rnode instanceof RootNode ) {
				tiDrawersCollection = DeviceOperationsDialog.ADD_GROUP;
				validType = true;	
			} else if ((rnode instanceof GroupNode) && rnode.isRoot == true){
				tiDrawersCollection = DeviceOperationsDialog.ADD_NODE;		
				validType = true;
			}
			
			if (validType ) {
				showDialog ((short)tiDrawersCollection, rnode);
			}else {
				return;
			}
		}
		else if (actionCommand.equals ("NEW_FOLDER")) {
			tiDrawersCollection = DeviceOperationsDialog.ADD_FOLDER;			
			showDialog ((short)tiDrawersCollection, rnode);
		}			
		else if (actionCommand.equals( "RV"))// Remove the device
		{
			if ( rnode instanceof FolderNode ) {
				tiDrawersCollection = DeviceOperationsDialog.REMOVE_FOLDER;
			}
			else if ( rnode instanceof GroupNode ) {
				tiDrawersCollection = DeviceOperationsDialog.REMOVE_GROUP;
			}
			else if ( rnode instanceof DeviceLocationNode ) {
				tiDrawersCollection = DeviceOperationsDialog.REMOVE_NODE;
			}
			else 
				return;
			
			if (tiDrawersCollection == DeviceOperationsDialog.REMOVE_FOLDER) {
				UPnPClientApplet.client.removeFolder(this);
			} else if (tiDrawersCollection == DeviceOperationsDialog.REMOVE_GROUP		) {
				UPnPClientApplet.client.removeGroup(this);
			} else {
			    UPnPClientApplet.client.removeNode(this);
			}
		}
		else if (actionCommand.equals ("QA"))// Query
		{
			if (this instanceof RootNode )
				queryAllRoot ();
			else if (this instanceof GroupNode){
				if (this.isRoot == true) 
					queryAllDeviceRoot();
				else
					queryAllGroup ();
			} else if (this instanceof DeviceLocationNode){
				queryAllLocation ();
			}
			
		} // query all
		else	if (actionCommand.equals("CP")){
		    ClipBoard.node = this;
		    ClipBoard.clipBoard = deviceView.copy();
		} else if (actionCommand.equals("PST")){
		    deviceView.paste(ClipBoard.clipBoard);
		    ClipBoard.clipBoard = null;
		    ClipBoard.node = this;
		} else if (actionCommand.equals("CPA")){
		    ClipBoard.node = this;
		    ClipBoard.clipBoard = deviceView.copy();
		    
		    UDTreeNode parentNode =  getGroupParent ();		    
		    deviceView.pasteToGroup (ClipBoard.clipBoard, parentNode);
		    ClipBoard.clipBoard = null;
		}
		else if (actionCommand.equals("Move")) {
		    final UDTreeNode parentNode = (UDTreeNode) getParent();
		    
		    if (UPnPClientApplet.tree.getSelectionCount() == 1) {
		        if (parentNode instanceof GroupNode) {
		            UPnPClientApplet.client.removeFromGroup (this,parentNode);
		        } else {
		            doAction("RV", this); // remove
		        }
		    } else {
		    	Thread t = new Thread () {
					@Override
						public void run () {
							GUISystem.setHourGlass(true);
			            	TreePath paths[] = UPnPClientApplet.tree.getSelectionPaths ();
			            	for ( TreePath path : paths ) {
			            		UDTreeNode node = (UDTreeNode) (path.getLastPathComponent ());
			            		if (node == null){}// branch was collapsed
			            		else if (node instanceof GroupNode){} // should not happen
			            		else if ( node instanceof FolderNode) {} // should not happen
			            		else if ( node instanceof DeviceLocationNode)
			            			UPnPClientApplet.client.removeFromGroup (node, parentNode);
			                
			            		}
			            	GUISystem.setHourGlass(false);
							}
				};
						
						
				t.start();
				}
		} else if (actionCommand.equals("MoveTo")) {
			Object[] gro = UDNodes.getSortedGroups (false).toArray();
			
			UDGroup gp = (UDGroup) JOptionPane.showInputDialog (
								GUISystem.getActiveFrame(), 
								"<html><b>Available Scenes:</b></html>", 
								"Choose Scene",
								JOptionPane.QUESTION_MESSAGE,
								null,
								gro,
								gro[0]);
					
		    if (gp == null)
		        return;	    
	
		   UDTreeNode parentNode = (UDTreeNode) UPnPClientApplet.tree.getGroupNodes().get (gp.address);
		   
		   parentNode = (UDTreeNode) UPnPClientApplet.tree.validateHoveredNode (parentNode);
		   
		   if (parentNode == null) {
		       Errors.showError(6000, null);
		       Errors.resetStatus();
		       return;
		   }

		   UPnPClientApplet.tree.drop(parentNode);
		}
		else if (actionCommand.equals("MoveToFolder")) {
		    // chooser entry showing the folder's full path
		    class FWH implements Comparable<FWH> {
		        public FolderNode folder = null;

		        public FWH(FolderNode folder) {
		            this.folder = folder;
		        }

		        @Override
		        public String toString() {
		            ArrayList<UDTreeNode> chain = new ArrayList<UDTreeNode>();
		            for (UDTreeNode f = folder; f instanceof FolderNode; f = (UDTreeNode) f.getParent())
		                chain.add(f);

		            StringBuffer sb = new StringBuffer();
		            for (int i = chain.size() - 1; i >= 0; i--) {
		                sb.append(chain.get(i).name);
		                if (i > 0)
		                    sb.append(" / ");
		            }
		            return sb.toString();
		        }

		        @Override
		        public int compareTo(FWH other) {
		            return folder.name.compareToIgnoreCase(other.folder.name);
		        }
		    }

		    Hashtable ftable = UPnPClientApplet.tree.getFolderNodes();
		    ArrayList<FWH> list = new ArrayList<FWH>();
		    Object[] folders;
		    
		    for (Enumeration<FolderNode> farray = ftable.elements(); farray.hasMoreElements();) {
		        FolderNode folderNode = (FolderNode)farray.nextElement();

		        UDTreeNode parent = (UDTreeNode)getParent();
		        boolean save = false;
		        try {
		            save = folderNode.id.equals(id) || (parent.id != null && parent.id.equals(folderNode.id)) ? false : true;
		        } catch (Exception e) {
		            save = false;
		        }
		        if (save)
		            list.add (new FWH(folderNode));
		    }
		    
		    Collections.sort(list);
		    folders = list.toArray();
		    
			FWH folder = (FWH) JOptionPane.showInputDialog (
								GUISystem.getActiveFrame(), 
								"<html><b>Available Folders:</b></html>", 
								"Choose Folder",
								JOptionPane.QUESTION_MESSAGE,
								null,
								folders,
								folders[0]);
					
		    if (folder == null)
		        return;	    
	
		    UDTreeNode parentNode = (UDTreeNode) UPnPClientApplet.tree.getFolderNodes().get (folder.folder.id);
		   
		    parentNode = (UDTreeNode) UPnPClientApplet.tree.validateHoveredNode (parentNode);
		    
		    if (parentNode == null) {
		        Errors.showError(6001, null);
		        Errors.resetStatus();
		        return;
		    }

		   UPnPClientApplet.tree.drop(parentNode);
		}
		else if (actionCommand.equals("Restore")) {
			int choice = UPnPClientApplet.client.getRestoreDeviceMessage(device.getNode(id));
			if( choice != JOptionPane.CANCEL_OPTION) {

				Thread t = new Thread () {
					@Override
					public void run () {	
						device.restoreDeviceFromNode (id);
					}
				};
				t.start();
			}
		}
		else if (actionCommand.equals("RestoreFromDevice")) {				
			int choice = UPnPClientApplet.client.getRestoreFromDeviceMessage(device.getNode(id));
			if( choice != JOptionPane.CANCEL_OPTION) {
				Thread t = new Thread () {
					@Override
					public void run () {				
						device.restoreNodesFromDevice(id); 
					}
				};
				t.start();
			}
		} else if (actionCommand.equals("WriteToDevice")) {
			Thread t = new Thread () {
				@Override
				public void run() {		
					device.writeUpdatesToDevice(id); 
				}
			};
			t.start();
		} else if (actionCommand.equals("PROPS")) {
			UDNodePropertiesDialog dialog = null;
			UDNodeProperties props = null;
			try
			  {
				  GUISystem.setBusy(true);
				  props = device.getNodeProperties (id);
				  dialog = new UDNodePropertiesDialog (props);
			  }
			finally {GUISystem.setBusy(false);}
		
			dialog.setVisible(true);
		
			if (!dialog.isCanceled) {
				device.saveNodeProperties (id, dialog.getProperties().getDIML());
			}
		} else if (actionCommand.equals("SHOW_NATIVE_LINKS")) {
			UDNode currentNode = device != null && id != null ? device.getNode(id) : null;
			if (currentNode != null) {
				try {
					U7ShowNativeLinks dialog = new U7ShowNativeLinks();
					dialog.showMatchingLinksForDevice(currentNode);
				} catch (Exception ex) {					
					
				}
			}
		}
		else if (actionCommand.equals("GEN_NODE_XRAY")) {
			UDNode currentNode = device != null && id != null ? device.getNode(id) : null;
			boolean skipMyXRay = currentNode != null && UPnPClientApplet.client.showNodeXRay(currentNode);
			if (skipMyXRay)
				return;
			final String nodeAddr = id;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					try {
						new U7XRayDialog(nodeAddr);
					} catch (Exception ex_inner) {
						System.err.println("X-Ray dialog failed");
						ex_inner.printStackTrace();
					}

				}
			});
		} else if (actionCommand.equals("DISABLE_NODE") || actionCommand.equals ("ENABLE_NODE")) {
			final boolean enable= actionCommand.equals("ENABLE_NODE");
			final TreePath[] paths = UPnPClientApplet.tree.getSelectionPaths();

			if (paths.length == 0) // no nodes are selected
				return;
			
			Thread t = new Thread () {
				@Override
				public void run () {
					for (int i=0; i < paths.length; i++) {
						UDTreeNode tNode = (UDTreeNode)paths[i].getLastPathComponent();
						if (tNode instanceof  DeviceLocationNode) {
							UDNode node = tNode.device.getNode(tNode.id);
							if (node != null)
								UPnPClientApplet.client.setNodeEnabled(node, enable);
						}
					}
				}
			};
			t.start();
		} else if (actionCommand.equals ("GROUP_DEVICES") || actionCommand.equals ("UNGROUP_DEVICES")) {
			final boolean ungroup = actionCommand.equals ("UNGROUP_DEVICES");

			
			Thread t = new Thread () {
				@Override
				public void run () {
					UPnPClientApplet.client.setDeviceGroupings (UDTreeNode.this, ungroup);
				}
			};
			t.start();
		} else if (actionCommand.equals ("RMVFF")) {
			Thread t = new Thread () {
				@Override
				public void run () {
					TreePath paths[] = UPnPClientApplet.tree.getSelectionPaths ();                
                    for ( TreePath path : paths ) {
                        UDTreeNode node = (UDTreeNode) (path.getLastPathComponent ());
                        if (node == null){// branch was collapsed
                        } else if (node instanceof DeviceLocationNode || node instanceof GroupNode || node instanceof FolderNode) {
                            
                            int tiDrawersCollection = -1;
                            
                            if (node instanceof DeviceLocationNode )
                               tiDrawersCollection = 1;
                            else if (node instanceof GroupNode )
                               tiDrawersCollection = 2;
                            else if (node instanceof FolderNode )
                               tiDrawersCollection = 3;
                                
                            UDControlPoint.firstDevice.setParent (node.id, tiDrawersCollection, null, 0);
                        }                           
                    }
				}
			};
					
			t.start();
		}
	}
	
	public UDTreeNode getGroupParent() {
		UDTreeNode g;
		
		UDTreeNode node =  ((UDTreeNode)getParent ());
		if (node == null)
			return null;
		
		if (node instanceof GroupNode)
			g =  node;
		else
			g =  ((UDTreeNode)node.getParent());

		return g;
	}
	
	private void queryAllLocation () {
		device.queryAll(id, false);
	}

	private void queryAllDeviceRoot (){
		device.queryAll(UDControlPoint.getRootDeviceGroupAddress(device), true);
	}
	
	private void queryAllGroup () {
	    UDGroup group = UDControlPoint.groups.get(id);
	    for (Enumeration<UDProxyDevice> dev_enum = UDControlPoint.devices.elements();dev_enum.hasMoreElements();) {
	    	UDProxyDevice dev = dev_enum.nextElement();
	        
	        if (group.deviceNodes.get (dev) != null)
	            dev.queryAll(group.address, true);
	    }
	}
	
	private void queryAllRoot () {
	  	for (Enumeration<UDProxyDevice> dev_enum = UDControlPoint.devices.elements();dev_enum.hasMoreElements();)
    	{	    		
    		UDProxyDevice dev = dev_enum.nextElement();
    		UDTreeNode topNode = UPnPClientApplet.tree.getRootDeviceNode(dev);
	    	if (topNode == null)
	    	{
	    		continue;
	    	} 
	    	dev.queryAll(topNode.id, true);
	    }
	}
	
	private boolean supportsCopyPaste() {
		if ((this instanceof GroupNode) || (this instanceof FolderNode))
			return false;
			
		return UPnPClientApplet.client.supportsCopyPaste(this);
	}
	
	private boolean supportsRename() {
		return (this instanceof DeviceLocationNode) || (this instanceof GroupNode) ||
		(this instanceof FolderNode);
	}
	
	private boolean supportsQueryAll() {
		return (this instanceof GroupNode) || (this instanceof DeviceLocationNode);
	}
	
	public boolean isEnabled () {
		boolean disabled = false;
		
		if (getClass() == RootNode.class) {
			if (UDControlPoint.getAllDevicesStatus() == UDControlPoint.ALL_DEVICES_ON_LINE_AND_AUTHENTICATED)
			 return true;
			
			return false;
			
		}			
		
	    else if (this instanceof GroupNode){
	        if(isRoot == true) {
	            disabled = device.isCommunicatable();
	        } else {
	            disabled = true;
	        }
	        return disabled;
	    } else if (id == GUISystem.NO_ID) {
	    	return ((UDTreeNode)getParent()).isEnabled(); // follows the parent
	    } else if (this instanceof FolderNode){
	    	return true;
	    }
		UDNode node = device.getPrimaryNode(id);
		disabled = node == null ? true : node.isInError();
		disabled = disabled || !device.isCommunicatable();
		
		return disabled?false:true;
	}
	
	@Override
	public boolean isNodeEnabled() {
	    if ((this instanceof GroupNode || this instanceof FolderNode)){
	        return true;
	    }else if (id == GUISystem.NO_ID) { // node not defined
	        return true;
	    }
	    
	    UDNode node = device.getNode(id);
	    return (node != null && node.isEnabled) ? true : false;
	}
	
	public boolean isController () {
		return isController;
	}
	
	public void setController (boolean val) {
		isController = val;
	}

	public static boolean isGlobalMenuEnabled() {
		return globalMenuEnabled;
	}

	public static void setGlobalMenuEnabled(boolean globalMenuEnabled) {
		UDTreeNode.globalMenuEnabled = globalMenuEnabled;
	}

	public ArrayList<DeviceLocationNode> getDeviceLocationNodes() {
		DeviceLocationNode node;
		
		ArrayList<DeviceLocationNode> list = new ArrayList<DeviceLocationNode>();
		for (int i=0; i< getChildCount(); i++) {
			UDTreeNode cNode = (UDTreeNode) getChildAt(i);
			if (cNode instanceof DeviceLocationNode) {
				node = (DeviceLocationNode)cNode;
				list.add(node);
			}
			if (cNode.getChildCount() > 0) {
				for (DeviceLocationNode n: cNode.getDeviceLocationNodes())
					list.add(n);
			}
		}		
		return list;
	}

	/*==================Dialog =====================*/
	private UDTreeNode getThisNode() {
		return this;
	}
	
	public class DeviceOperationsDialog extends UDDialog implements KeyListener {

		private static final long serialVersionUID = 6483253354761447657L;
		
		private JTextField  val = null;
		private short type = -1;		
		
		public static final short RENAME_NETWORK = 1;
		public static final short RENAME_GROUP = 2;
		public static final short RENAME_FOLDER = 3;
		public static final short RENAME_NODE = 4;
		public static final short ADD_GROUP = 5;	
		public static final short ADD_FOLDER = 6;
		public static final short ADD_NODE = 7;
		public static final short REMOVE_GROUP=8;
		public static final short REMOVE_NODE =9;
		public static final short REMOVE_FOLDER = 10;
		public static final short FACTORY_RESET = 11;
		
		private UDLabel namelab = null;
		private UDLinkOptions linkOpsPanel = null;
		
		private String deviceType = null;
		private JComponent dtList = null;
		private JRadioButton thisRename = null,
				manualRename = null, 
				automaticRename = null,
				promptSuffixRename = null;
		
		public JComponent getDeviceList(){
			return dtList;
		}

		public DeviceOperationsDialog(short type, String name) {		
			super ("");

			super.addKeyHandlers();		
			setModal(true);	
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.LINE_START;		
			c.ipadx = 20;
			
			body.setLayout(new GridBagLayout());
		    
			if (!GUISystem.isMac() && GUISystem.FONT_SIZE >=  15) {
				Dimension dim = super.getSize();
				if (GUISystem.FONT_SIZE == 15) dim.height = 125;
				else dim.height = 145;
				super.setSize(dim);
			}			
			
			super.setResizable(true);
		    this.type = type;

		    UDLabel addrlab = new UDLabel ("Address");
		    newAddress = new JTextField(id);
		    newAddress.setEnabled(false);
		    newAddress.addKeyListener(this);
		    
		    if (UPnPClientApplet.client.showNodeAddressInDialogs()) {
			    c.gridx=0;
				c.gridy=0;		
				c.ipadx = 100;
				c.anchor = GridBagConstraints.LINE_START;
		    	body.add(addrlab, c);

				c.gridx=1;
				c.ipadx = 200;
				c.anchor = GridBagConstraints.LINE_END;
		    	body.add(newAddress, c);
		    }
		    
		    namelab = new UDLabel("Name");
	   	    val = new JTextField ( name );
		    val.selectAll();
		    
		    c.gridx=0;
			c.gridy=2;
			c.ipadx = 10;
			c.anchor = GridBagConstraints.LINE_START;
		    body.add(namelab, c);
			
			c.gridx=1;
			c.ipadx = 200;
			c.anchor = GridBagConstraints.LINE_END;
			body.add(val, c);
			
			
			if (type == DeviceOperationsDialog.ADD_NODE && 
					UPnPClientApplet.client.supportsManualNodeAdditionCrawl() ) {
				dtList = UPnPClientApplet.client.getDeviceTypeList (new DeviceTypeListener());
				if (dtList != null) {
					if (dtList instanceof JComboBox) {
						JComboBox box = (JComboBox) dtList;
						if (box.getMaximumRowCount() < 25)
							box.setMaximumRowCount(25);
					}
					Dimension d = dtList.getPreferredSize();
					if (d.width > 280) {
						Dimension dim = this.getSize();
						dim.width += (d.width - 260);
						super.setSize(dim);
					}
					UDLabel devTypeLabel = new UDLabel("Device Type");            
				    c.gridx=0;
				    c.gridy = 3;
					c.ipadx = 10;
					c.anchor = GridBagConstraints.LINE_START;
				    body.add(devTypeLabel, c);
					
					c.gridx=1;
					c.ipadx = 10;
					c.anchor = GridBagConstraints.LINE_END;
					body.add (dtList, c);
		
				}
				linkOpsPanel = new UDLinkOptions();
				if (linkOpsPanel.getNumOptions() > 0) {					
					c.gridwidth = 2;
					
					c.gridx=0;
				    c.gridy = 5;
					body.add(new UDLabel(" "), c);
					
					c.gridy = 6;
					body.add(linkOpsPanel,c);
					Dimension dim = this.getSize();
					dim.height += (linkOpsPanel.getNumOptions() * 5) + 30;
					dim.width +=50;
					super.setSize(dim);
				} else {
					Dimension dim = this.getSize();
					dim.width += 50;
					super.setSize(dim);
				}
			}
		    if ( type < DeviceOperationsDialog.ADD_GROUP ) {
		    	setTitle("Rename " +name);
			    if ( type == DeviceOperationsDialog.RENAME_NODE ) { 
			    	
			       RenameActionListener _l = this.new RenameActionListener();  
					    
			       if (UPnPClientApplet.client.getAssociatedDevices(getThisNode()).size() > 1 ) {
			    	   thisRename = new JRadioButton ("Rename this device only");
					   automaticRename = new JRadioButton ("<html>Rename all associated devices by replacing the prefix of each name<br>with a new common prefix<br><html>");
					   promptSuffixRename = new JRadioButton ("<html>Rename all associated devices by entering a common prefix,<br>and then entering a different suffix for each one</html>");
					   manualRename = new JRadioButton ("Rename all associated devices"); 
					   
					   GUISystem.initComponent(automaticRename);
					   GUISystem.initComponent(promptSuffixRename);
					   GUISystem.initComponent(manualRename);
					   GUISystem.initComponent(thisRename);

					   ButtonGroup smartLinkGroup = new ButtonGroup();
					   smartLinkGroup.add (automaticRename);
					   smartLinkGroup.add (promptSuffixRename);	
					   smartLinkGroup.add (manualRename);	
					   smartLinkGroup.add (thisRename);
					   
					   automaticRename.addActionListener(_l);
					   promptSuffixRename.addActionListener(_l);
					   manualRename.addActionListener(_l);
					   thisRename.addActionListener(_l);
					   
					   thisRename.setSelected(true);
					   		
					   c.gridwidth = 2;
					   
					   c.gridx=0;
					   c.gridy=3;
					   c.ipadx = 10;
					   c.anchor = GridBagConstraints.LINE_START;
					   body.add(thisRename, c);

					   c.gridx=0;
					   c.gridy=4;
					   c.ipadx = 10;
					   c.anchor = GridBagConstraints.LINE_START;
					   body.add(manualRename, c);
					   
					   c.gridx=0;
					   c.gridy=5;
					   c.ipadx = 10;
					   c.anchor = GridBagConstraints.LINE_START;
					   body.add(promptSuffixRename, c);
					   
					   c.gridx=0;
					   c.gridy=6;
					   c.ipadx = 10;
					   c.anchor = GridBagConstraints.LINE_START;
					   body.add(automaticRename, c);
					   
					   c.gridx=0;
					   c.gridy=7;
					   c.ipadx = 0;
					   c.ipady = 10;
					   c.anchor = GridBagConstraints.CENTER;
					   int save = c.fill;
					   c.fill = GridBagConstraints.NONE;
					   JLabel automaticRenameText = new JLabel ("<html><center><font color=\"red\" >(The prefix of a name is made up of all characters up to the last <b>'.'</b> or <b>'-'</b>)</font></center><html>");
					   GUISystem.initComponent (automaticRenameText, true);
					   body.add(automaticRenameText, c);
					   c.fill = save;
						
					   this.pack();
			       } 
			    } else {
			        if ( type <  DeviceOperationsDialog.RENAME_NODE )
			            newAddress.setEnabled(false);
			      
					return;
			    }
			    	
		    } else if ((type ==DeviceOperationsDialog.ADD_NODE) || (type==DeviceOperationsDialog.ADD_GROUP) || 
		    		(type==DeviceOperationsDialog.ADD_FOLDER)){
	    		setTitle(NLS.getNewNodeLabel( 
	    				(type==DeviceOperationsDialog.ADD_NODE)?UPnPClientApplet.client.getNodeLabel():
	    					(type==DeviceOperationsDialog.ADD_GROUP? "Scene": "Folder" )));
		    	if ( type==DeviceOperationsDialog.ADD_NODE ) {  
		    		if (UPnPClientApplet.client.addNodeAcceptsName() ) {
		    			val.setText("");
		    			val.setEnabled(true);
		    			val.setVisible(true);
		    			namelab.setVisible (true);
		    			Dimension dim = this.getSize();
		    			dim.height += 40;
		    			this.setSize(dim);
		    		} else{
		    			val.setText("N/A");
		    			val.setVisible(false);
		    			namelab.setVisible(false);
		    		}
		    	} else {
		    		val.setText("");
		    	}

	    		if (UPnPClientApplet.client.requiresSceneAddress()) {
	    			newAddress.setText("");
		    	    newAddress.setEnabled(true);
	    		} else {
	    			newAddress.setText(type== DeviceOperationsDialog.ADD_NODE?"": "Global");
	    			newAddress.setEnabled(type == DeviceOperationsDialog.ADD_NODE ? true: false);			    	
	    		}
		    } 
	   }
		
	    @Override
	    public boolean ok() { 
	    	
	    	/* hack to set debug levels  */
	    	if (type == RENAME_GROUP) {
	    		String[] args = val.getText().toLowerCase().split(" ");
	    		if (args.length > 0 ) {
	    			if (args[0].equalsIgnoreCase(">>debug")) {
	    				UDDebugLevel.setDebugLevel(args);
			    		return false; // debug mode 
	    			} else if (args[0].equalsIgnoreCase(">>debugoff")) {
	    				UDDebugLevel.setDebugLevel(null);
			    		return false; // debug mode 
	    			}
	    		}
	    		
	    	}	    	
	    	/*=======================*/

	    	if ((type != ADD_NODE && val.getText ().equals("")) || (type !=RENAME_NETWORK && newAddress.getText().equals("")))
	    		return false;
	    
	    	if (type!=ADD_NODE && !GUISystem.validateElement (val.getText(), false))
	    		return false;
	    	
	    	new Thread () {
	    		@Override
	    		public void run() {
	               UDTreeNode selectedNode = (UDTreeNode)UPnPClientApplet.tree.getSelectedNode(); 
	           
	               device =  device == null? UDControlPoint.firstDevice:device;
	    	    
	               if (type == DeviceOperationsDialog.RENAME_NETWORK )
	               {
	            	   for (Enumeration<UDProxyDevice> dev_enum = UDControlPoint.devices.elements();dev_enum.hasMoreElements();)
	            	    {	    		
	            	    	Object o = dev_enum.nextElement();
	            	    	UDProxyDevice dev = (UDProxyDevice) o;
	            	    	dev.renameNetwork(val.getText());
	            	   }
	               } else if (type == DeviceOperationsDialog.RENAME_NODE ) {	 
	            	  ArrayList<UDNode> list = UPnPClientApplet.client.getAssociatedDevices(getThisNode());
	            	  
	            	  if (list.size() == 1) {
	            		  device.renameNode (id, val.getText ());
	            	  } else if (thisRename.isSelected()) {
	            		  device.renameNode (id, val.getText ());
	            	  } else {
	            		  String target = val.getText();
	            		  for(UDNode node : list) {
	            			  String newName = target;
	            			  String suffix = null;
	            			  
	            			  if (manualRename.isSelected()) {
	            				  newName  = JOptionPane.showInputDialog (GUISystem.getActiveFrame(),
	            						  						  NLS.getRenameSuffixPrompt(node.name, node.address, true),"Confirm",JOptionPane.QUESTION_MESSAGE);
	            				  if (newName ==  null)
	            				 	  return;
	            			  } else if (automaticRename.isSelected()) {
	            				  if (node.name.lastIndexOf('-') > 0 ) {
	            					  suffix = node.name.substring(node.name.lastIndexOf('-'));
	            				  } else if (node.name.lastIndexOf('.') > 0 ) {
	            					  suffix = node.name.substring(node.name.lastIndexOf('.'));
	            				  }
	            			  } else{
	            				  // prompt and use this suffix 
	            				  suffix  = JOptionPane.showInputDialog (GUISystem.getActiveFrame(),
	            						  						  NLS.getRenameSuffixPrompt(node.name, node.address,false),"Confirm",JOptionPane.QUESTION_MESSAGE);
	            				  if (suffix == null)
		            				  return;
	            			  }
	            			  
	            			  if (suffix != null) { 
	            				  newName = String.format("%s%s", newName,suffix);
	            			  }
	            			  device.renameNode (node.address, newName);
	            		  }
	            	  }
	               } else if ( type == DeviceOperationsDialog.RENAME_FOLDER){
	                   device.renameFolder(id,val.getText());
	               } else if (type == DeviceOperationsDialog.ADD_NODE) {

	               	String addr = UPnPClientApplet.client.formatNodeAddress(newAddress.getText(), deviceType);
	               	if (addr == null) {
	               		Errors.showError(7000, null);
	                	return;
	               	}
	               	device.addNode(addr, val.getText(), deviceType, (linkOpsPanel != null ? linkOpsPanel : new UDLinkOptions()).getLinkOption());
	               	
	               } else if (type == DeviceOperationsDialog.RENAME_GROUP ) {	  
	            	  String cmd = val.getText();
	            	  String msg = null;
	            	  
	            	  if (cmd != null) {
		            	  if (cmd.equalsIgnoreCase("\\TestOn")) {
		            		  UPnPClientApplet.client.setGuiTestMode(true);
		            		  msg = "GUI Test Mode On";
		            	  } else if (cmd.equalsIgnoreCase("\\TestOff")) {
		            		  UPnPClientApplet.client.setGuiTestMode(false);
		            		  msg = "GUI Test Mode Off";
		            	  } else if (cmd.startsWith("\\Test")) {
		            		  String level = cmd.substring("\\Test".length()).trim();
		            		  if (UDDebug.setLevel(level))
		            			  msg = String.format("GUI Debug Level set to [%s]", level);
		            		  else
		            			  msg = String.format("GUI Debug Level unchanged, unrecognized level [%s]", level);
		            	  }
	            	  }
	            	  
	            	  if (msg != null) {
	            		  System.out.printf("-----\n%s\n-----", msg);
	            		  return;
	            	  }
	            	  UDControlPoint.renameGroup (selectedNode.id, val.getText());	            	  
	               } else if (type == DeviceOperationsDialog.ADD_GROUP) {
	            	   if (UPnPClientApplet.client.requiresSceneAddress()) {
	            		   String f = UPnPClientApplet.client.validateSceneAddress(newAddress.getText());
	            		   if (f != null) {
	            			   newAddress.setText(f);
	            			   UDControlPoint.addGroup (val.getText(), f,'\u0004');
	            		   } else {
	            			   newAddress.setText("");
	            		   }
	            	   } else {
	            		   UDControlPoint.addGroup(val.getText(), '\u0004');
	            	   }
	               } else if (type == DeviceOperationsDialog.ADD_FOLDER) {
	            	   UDControlPoint.addFolder (val.getText());	            	   
	               }
	            }
	    	}.start();
	       	    	
	       	 return true;
	    }

		public void keyPressed(KeyEvent e) {
	
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				
				if (ok ())
				{		
					dispose();				
				}				
			} else         	    
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
		    	    dispose();
		    }
			}
	
		public void keyReleased(KeyEvent e) {
			
		}
	
		public void keyTyped(KeyEvent e) {
			
		}
	
		private class DeviceTypeListener implements ItemListener {
		
			public void itemStateChanged(ItemEvent arg0) {
				deviceType = ((DeviceTypeInfo)arg0.getItem()).getUDML();
			}
		}
	
		private class RenameActionListener implements ActionListener {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (e.getSource() == thisRename) {
					namelab.setEnabled(true);
					namelab.setText("Name");
					namelab.setForeground(GUISystem.FOREGROUND_COLOR);
					val.setEnabled(true);
					val.selectAll();
					DeviceOperationsDialog.this.pack();
					DeviceOperationsDialog.this.val.requestFocusInWindow();
					return;
				} else if (e.getSource() == manualRename) {
					namelab.setEnabled(false);
					val.setEnabled(false);
				} else if (e.getSource() == automaticRename || 
						e.getSource() == promptSuffixRename) { 
					namelab.setEnabled(true);
					namelab.setForeground(Color.RED);
					namelab.setText("Prefix");
					val.setEnabled(true);
					val.selectAll();
					DeviceOperationsDialog.this.pack();
					DeviceOperationsDialog.this.val.requestFocusInWindow();
					return;
				}
				DeviceOperationsDialog.this.pack();
			}
		}		
	}

}
