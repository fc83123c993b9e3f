/*
 * Shows the device's user folders as an editable tree, builds it from a path listing and turns
 * edits and drops into device calls. makeSubTree adds one path at a time, reusing folder nodes
 * that findNode finds and marking new ones as saved. Renames and new folders reach the device
 * through treeNodesChanged, which listens to the tree's own model and restores the old name when
 * the device call fails. Drag and drop tells from the transferred data whether local files are
 * being uploaded or a tree node moved, and a drop runs the matching upload or move on a new
 * thread.
 */
package com.telrenix.ui.modules.net.web;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.ui.modules.net.Util;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class WebDirTree extends UDTreeBase implements TreeModelListener  {
    
	private static final long serialVersionUID = -3844197424884282827L;
	/**
	 * Set on every dragOver and read by validateHoveredNode and drop, so both see the kind of
	 * transfer last hovered.
	 */
	private boolean isJFCSource = false;
	
    public WebDirTree (UDTreeNodeBase rootNode) {
        super(rootNode, true); 
        setCellRenderer(new WebDirTreeCellRenderer());
        setEditable(true);
		setInvokesStopCellEditing(true);
		treeModel.addTreeModelListener(this);
		 
		// The tree itself is the listener for drag events over it.
		super.setDropTarget( new DropTarget(this, this) );   
    
	 }

    @Override
    public UDTreeNodeBase validateHoveredNode (UDTreeNodeBase node) {
        
    	WebDirNode n = (WebDirNode)node;
    	// Only folders other than the root take drops.
    	if ( n.isFolder() == false || n.isRoot () )  {
    		return null;
    	}
    	
    	if ( isJFCSource == true ) {
    		// On Linux the chooser's multi-file selection is checked; on other systems, its single
    		// selected file.
    		if ( GUISystem.IS_LINUX ) {
    			if ( WebModulePanel.jfc.getSelectedFiles() == null ) {
    				return null;    			
    			}
    		} else {
    			if ( WebModulePanel.jfc.getSelectedFile() == null ) {
    				return null;    			
    			}
    		}
    		
    		// we are copying a file from the local harddisk to ISY
    		if ( n.isUserRootDirectory() ) {
    			// Into /USER, only a local item named exactly WEB may be copied.
    			if ( WebModulePanel.jfc.getSelectedFile().getName().equals("WEB") ) {
    				return n;
    			} else {
    				return null;
    			}
    		}
    		return n;
    	}
    	    	
    	if ( n.isUserRootDirectory() ) {
    		// cannot move folders to /USER
    		return null;
    	}
    	
    	// we are moving a folder on isy to another folder on isy
    	return n;
    }
    

	public void dragExit(DropTargetEvent dte) {
	}

	/**
	 * A String payload in the first flavor counts as a move within the tree; any other payload
	 * counts as local files, and any exception counts as a move.
	 */
	private boolean isJFCSource ( Transferable transfer ) {
	
		try {
			
			return ( !(transfer.getTransferData(transfer.getTransferDataFlavors()[0]) instanceof String ) );
		} catch ( Exception e ) {
			e.printStackTrace();
			return false;
		}		
	}
			
	
	public void dragOver(DropTargetDragEvent dtde) {

		isJFCSource = isJFCSource(dtde.getTransferable());
		// Accepted drags are always offered as a copy, whatever the source.
		if ( validateHoveredNode (dtde.getLocation() ) == null ) {
			dtde.rejectDrag();
		} else
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
		WebDirNode n = (WebDirNode) getSelectedNode();
		if ( n.isRoot() || n.isUserRootDirectory() ) {
			dtde.rejectDrag();
		}
		dtde.acceptDrag( DnDConstants.ACTION_COPY_OR_MOVE );

	}

	public void drop(final DropTargetDropEvent dtde) {

		

		(new Thread () {
			public void run() {
				
				try {
					// Any failure of acceptDrop is ignored and the transfer still runs;
					// dropComplete(true) follows once the upload or move returns.
					dtde.acceptDrop(DnDConstants.ACTION_COPY);
				} catch ( Exception e ) {};
				
				if ( isJFCSource ) (new BackupRestore()).doLocalLoad();
				else (new BackupRestore()).doISYMove();

				dtde.dropComplete(true);
			}
		}).start();

	}

    public void dropActionChanged(DropTargetDragEvent dtde) {

    }
	
	/**
	 * The event path ends at the parent, and the changed child is found by the first child index.
	 * With no indices, the exception is swallowed and the last path element is used.
	 */
	private WebDirNode getNodeFromEvent (TreeModelEvent e) {

		Object nodes[] = e.getPath();
		WebDirNode node = (WebDirNode) nodes[nodes.length - 1];
		try {
			node = (WebDirNode) node.getChildAt(e.getChildIndices()[0]);
		} catch ( Exception ex ) {
			
		}
		return node;
	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {

		WebDirNode node = getNodeFromEvent(e);
		// After an edit, the typed text is held as the node's user object; null means there is
		// nothing to apply.
		String n = (String)node.getUserObject();

		if ( n == null ) {
			
			return;
		}

		// Captured before setName so the move call and a revert both have the old values.
		String oldFullPath = node.getFullPath();
		String oldName = node.getName();
		// Invalid names, and unchanged names of saved nodes, are ignored; a new folder is created
		// even under its default name. On device failure the old name is restored so tree and
		// device stay in step.
		if ( Util.validateName(n) && ( oldName.equals(n) == false || node.isSaved() == false ) ) {
			node.setName(n);

			if ( node.isSaved() == false ) {
				// Unsaved nodes come from New Folder; creating the directory at the new full path
				// is what marks them saved.
				if ( UDControlPoint.firstDevice.makeUserDirectory(node.getFullPath())) {
					node.setSaved(true);
				} else {
					Util.showError(16004,node.getFullPath());
					node.setName(oldName);
				}
			} else {

				// Saved nodes are renamed by moving the object between full paths, e.g.
				// /USER/WEB/a to /USER/WEB/b.
				if (UDControlPoint.firstDevice.moveUserObject(oldFullPath, node.getFullPath()) == false ) {
					Util.showError(16003,node.getFullPath());
					node.setName(oldName);
				}

			}

		}
		repaint();
	}


	@Override
	public void treeNodesInserted(TreeModelEvent e) {

	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {

	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {

	}

	
	/**
	 * Linear search of the direct children by name, ignoring case; with isFolderOnly set, files of
	 * the same name are skipped. A null parent gives null.
	 */
	public WebDirNode findNode (WebDirNode parent, String name, boolean isFolderOnly) {

		if ( parent == null ) {
			return null;
		}
		WebDirNode n;
		for ( int i = 0; i < parent.getChildCount(); i++ ) {
			n = (WebDirNode)parent.getChildAt(i);
			if ( isFolderOnly == false || n.isFolder() ) 	{
				if ( n.equals(name) == true )  {
					return n;
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks the path one segment at a time. For "/USER/WEB/a.htm", USER and WEB are found or added
	 * as folders, and a.htm is added as a folder only if isFolderLeaf is true. Returns the last
	 * segment's node, or null for a path with no segments.
	 */
	public WebDirNode makeSubTree (String fileName, boolean isFolderLeaf ) {

		StringTokenizer stok = new StringTokenizer(fileName, "/");
		
		int ln = 0;
		WebDirNode parentNode = null;
		WebDirNode childNode;
		String t;
		boolean isFolder;
		// Parent path for the next segment, always ending in a slash, e.g. "/USER/" while WEB is
		// handled.
		StringBuffer path = new StringBuffer("/");

		WebDirNode rootNode;
		
		while ( stok.hasMoreTokens() ) {
			t = stok.nextToken();
			if ( ln == 0 ) {
				rootNode = (WebDirNode)getRootNode();
				parentNode = findNode( rootNode, t, true)  ;
			} else {
				// rootNode here is the parent that a missing node gets added under.
				rootNode = parentNode;
				childNode = findNode ( parentNode, t, true );
				parentNode = childNode;
			}

			if ( parentNode == null ) {
				
				isFolder = stok.hasMoreTokens()?true:isFolderLeaf;
				// add  
				childNode = new WebDirNode (t, path.toString(), isFolder );
				// Nodes built from the listing already exist on the device, so renaming them later
				// moves them instead of creating them.
				childNode.setSaved(true);
				addObject(rootNode, childNode, false);
				parentNode = childNode;
			}
			
			ln++;
			
			path.append(t);
			path.append("/");
		}
		return parentNode;		
	}

	
	public boolean doKeyEvent(KeyEvent e) {
		return true;	
	}

	public boolean doMouseEvent(MouseEvent e) {
		// The node clicked is the one a popup menu acts on: its Upload copies into it.
		TreePath tp = getPathForLocation(e.getX(), e.getY());
		if (tp != null)
			hoveredNode = (UDTreeNodeBase) tp.getLastPathComponent();
		return true;
	}

	public WebDirNode getHoveredNode() {
		// On Mac, the selected node stands in for the hovered one.
		return (GUISystem.isMac()?(WebDirNode)getSelectedNode() : (WebDirNode)hoveredNode);
	}

	public boolean restoreState () {
		return true;
		
	}
	
	public void saveState () {
		
	}
	

	
	public void newFolder() {
		
		WebDirNode node = (WebDirNode)getSelectedNode();
		if ( node == null ) return;
		// Refused on the root and /USER; anywhere else, MKDIR runs directly on the calling thread.
		if ( !node.isWebRoot() ) node.performAction( new ActionEvent ( this, (int)( Math.random() ), "MKDIR" ) );
	}
	
}
