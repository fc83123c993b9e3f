package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.tree.UDTreeScrollingDropTarget;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** A {@link javax.swing.JTree JTree} with features specific to the Trigger (Programs) page. */
@SuppressWarnings("serial")
class UDTriggerTree implements
	TreeModelListener, 
	DropTargetListener 
{
	private static final long serialVersionUID = -206958591L;
	PopupMenu pMenu;
	UDTriggerManager tm;
	UDTriggerUI ui;
	DropTarget target;
	JTree tree;
	Map<Integer, UDTrigger> triggerMap;
	UDTrigger rootNode;
	DefaultTreeModel treeModel;
	
	
	
	/**
	 * Manages the change to a user object when the user does the
	 * double-click/rename-in-place thing to change the name.  Also makes
	 * sure the tree is still sorted in the event the new value has changed its
	 * position in sort order.
	 */
	public void treeNodesChanged(TreeModelEvent e) {
		

		UDTriggerTreeNode node =
			(UDTriggerTreeNode) e.getTreePath().getLastPathComponent();

		/*
		 * If the event lists children, then the changed
		 * node is the child of the node we've already
		 * gotten.  Otherwise, the changed node and the
		 * specified node are the same.
		 */
		try {
			// A node-level change event carries no child indices, so the array is null and the
			// NullPointerException is swallowed, keeping the node taken from the path.
			node = (UDTriggerTreeNode)node.getChildAt(e.getChildIndices()[0]);
		} 
		catch (NullPointerException ex) {}
            
		String newLabel = (String) node.getUserObject();
		if (newLabel == null)
			return;
		
		// Typing ">>AdminExt" as a name toggles the admin-extension flag. The name check below
		// still runs, and the '>' rejects this label as a name.
		if (newLabel.equals(">>AdminExt")) {
			d2d.setAdminExt(!d2d.isAdminExt());
		}
		else if (newLabel.toLowerCase().startsWith(">>debug")) {
			// ">>debug N" sets level N; an unparsable N leaves it at 1. Bare ">>debug" toggles
			// between 0 and 1.
			int newLevel=1;
			int indexOfSpace = newLabel.indexOf(" ");
			if (indexOfSpace>0) {
				String num = newLabel.substring(indexOfSpace+1);
				try {
					newLevel = Integer.parseInt(num);
				} 
				catch (Exception ex) {}
			}
			else {
				if (d2d.debugLevel() != 0)
					newLevel = 0;
			}
		
			d2d.setDebugLevel(newLevel);
		}
		
		// A name containing any of these characters is reported on the console and never stored on
		// the node.
		final String specialChars[] = {
			"\\", "<", ">", "&"
		};
		int i=0;
		boolean valid=true;

		while (valid && i < specialChars.length) {
			if (newLabel.contains(specialChars[i])) {
				System.out.println("Name cannot contain: "
					+ specialChars[i]);
				valid=false;
			}

			i++;
		}

		boolean changed=false;


		if (valid && node instanceof UDTrigger) {
			UDTrigger n = (UDTrigger) node;
			// Renaming to the same text changes nothing, so no re-sort and no changed flag.
			if (!n.getName().equals(newLabel)) {
				n.setName(newLabel);
				n.setChanged(true);
				changed=true;
			}
		}
		
		if (changed) {
			UDTriggerTreeNode parent = (UDTriggerTreeNode)node.getParent();

			// only really reinsert if the node has a parent
			if (node.getParent() != null) {
				// Removing and reinserting keeps siblings sorted after the new name changes the
				// node's position.
				treeModel.removeNodeFromParent(node); 
				insertNodeSorted(node, parent, true);
			}
		}
	}

	/*
	 *  Vestigial functions required by the interface.
	 */
	public void treeNodesInserted(TreeModelEvent e) {}
	public void treeNodesRemoved(TreeModelEvent e) {}
	public void treeStructureChanged(TreeModelEvent e) {}
	
	public void dragEnter(DropTargetDragEvent dtde) {}
	public void dragOver(DropTargetDragEvent dtde) {}
	public void dragExit(DropTargetEvent e) {}
	public void dropActionChanged(DropTargetDragEvent dtde) {}

	public void drop(DropTargetDropEvent e) 
	{
		Point where = e.getLocation();
		TreePath nodePath =
			tree.getClosestPathForLocation(where.x,where.y);

		TreePath selNodePath = tree.getSelectionPath();

		// Paths are compared by reference, not equals. Dropping with nothing selected, or away
		// from every row, is rejected.
		if (   nodePath != null 
			&& selNodePath != null
			&& nodePath != selNodePath) {
 
			UDTriggerTreeNode targetNode = (UDTriggerTreeNode)
				nodePath.getLastPathComponent(); 
 
			UDTriggerTreeNode selNode = (UDTriggerTreeNode)
				selNodePath.getLastPathComponent(); 


		   // If you drop something onto a trigger, have it down in its folder
		   if (targetNode!=null && targetNode.isTrigger())
			   targetNode = (UDTriggerTreeNode) targetNode.getParent();

			// Refuses to move a folder into itself or into its own subtree, which would create a
			// cycle. It also skips a drop back into the current parent.
			if (   targetNode != null
				&& selNode != null
				&& !targetNode.isNodeAncestor(selNode)	// no asymmetric relationships!
				&& targetNode != selNode.getParent()) {		// don't touch the already inserted
				UDTrigger sel = ((UDTrigger)selNode);
				// parent changed
				sel.setChanged(true);
				// parentId is rewritten here so the stored parent agrees with the tree position
				// after the move.
				sel.parentId = ((UDTrigger)targetNode).id;

				treeModel.removeNodeFromParent(selNode); 
				insertNodeSorted(selNode, targetNode, true);
 
				e.dropComplete(true);
				return;
			}
		}
		// Both calls run only on the failure path; a successful drop returns before reaching them.
		e.rejectDrop();
		e.dropComplete(false);
	}

	
	/** Insert the specified node into the specified parent sorted
	 * alphabetically (case insensitive); programs come before folders.
	 */
	void insertNodeSorted(UDTriggerTreeNode node, UDTriggerTreeNode parent, boolean selectInserted) {

		String label = node.toString();

		int i = 0; 
		int n = parent.getChildCount();
 
		// Children are kept as all programs first, then all folders, each group in
		// case-insensitive name order. For example, inserting program "b" into [a, c, Folder]
		// gives index 1.
		if (node.isTrigger()) {
			for (; i < n; i++) {
				// stop at the first folder or the first program we sort before
				UDTriggerTreeNode child = (UDTriggerTreeNode)parent.getChildAt(i);
				if (child.isFolder() || child.toString().compareToIgnoreCase(label) > 0)
					break;
			}
		}
		else {
			// skip programs
			for (; i < n && !((UDTriggerTreeNode)parent.getChildAt(i)).isFolder(); i++) {
			}
			// skip folders we sort after
			for (; i < n && parent.getChildAt(i).toString().compareToIgnoreCase(label) < 0; i++) {
			}
		}

		// insertNodeInto fires tree model events, so listeners and the view update.
		treeModel.insertNodeInto(node, parent, i);
		if (selectInserted) {
			selectNode(node);
		}
	}

	
	
	/**
	 * Shows a tree path in the calling object's tree.  Expands it, sets it
	 * selected, and scrolls it to whether it is now visible or not.
	 */
	public  void selectNode(TreePath path) {

		tree.expandPath(path);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);

	}

	
	/**
	 * Shows a tree node in the calling object's tree.
	 * Expands it, sets it selected, and scrolls it to whether it is now visible or not.
	 */
	public void selectNode(UDTriggerTreeNode node) {

		// The null check runs first; a TreePath built from a node is never null, so the later
		// check always passes.
		if(node == null) {
			return;
		}
		TreePath path = new TreePath(node.getPath());
		if (path!=null) {
			selectNode(path);
		}

	}

	
	/**
	 * Selects the root node if nothing is selected yet.
	 */
	public void refreshSelected() {
		// If no tree node is selected yet, select a node as the default
		if (getSelectedNode() == null && rootNode != null)
			selectNode(rootNode);
	}

	
	/**
	 * @return the root node of the tree
	 */
	public UDTrigger getRootNode() {
		return rootNode;
	}

	
	/**
	 * Replaces the root node; a null root is replaced by a new empty "My Programs" folder.
	 */
	public void replaceRootNode(UDTrigger newRoot) {
		
		// Re-setting the same root is a no-op, which avoids deleting the current root below.
		if (rootNode != null && rootNode == newRoot)
			return;

		// The old root is dropped from the map and marked deleted only if the map still holds this
		// exact instance under its id.
		if (rootNode != null && rootNode == triggerMap.get(rootNode.getId())) {
			// make sure it can't come back from the dead
			triggerMap.remove(rootNode.getId());
			tm.tid.setDeleted((rootNode.getId()));
			tm.removeReference(rootNode);
		}

		if (newRoot==null) {
			// There is always a root: passing null creates a fresh empty folder flagged as
			// changed.
			newRoot = new UDTrigger("My Programs", tm);
			newRoot.setFolder(true);
			newRoot.changed = true;
			triggerMap.put(newRoot.getId(), newRoot);
		}
		rootNode = newRoot;
		treeModel.setRoot(rootNode);
	}
	/**
	 * @return treeNode (which may implement UDDataInterface) corresponding to
	 * currently selected node. 
	 */
	public UDTriggerTreeNode getSelectedNode() {
		return (UDTriggerTreeNode)tree.getLastSelectedPathComponent();
	}

	
	/**
	 * Initiates edit-in-place node name change in given node
	 */
	public UDTriggerTreeNode renameNode(UDTriggerTreeNode n) {
		TreePath nodePath =
			n == null ? null : new TreePath(n.getPath());

		// A null node returns null without editing.
		if (nodePath != null) {
			tree.expandPath(nodePath);
			tree.scrollPathToVisible(nodePath);
			tree.startEditingAtPath(nodePath);
		}
		return n;
	}

	
	/** Creates new "New Program" or "New Folder" or whatever node
	 * beneath the currently selected folder or beneath the root.
	 */
	private void addNew(UDTriggerTreeNode newNode) {
		
		// With no selection, the new node goes under the root.
		UDTriggerTreeNode parentNode = rootNode;

		TreePath selected = 
			tree.getSelectionPath();

		if (selected != null) {
			parentNode = (UDTriggerTreeNode) selected.getLastPathComponent();
			// Always put it in the current folder, not ontop of trigger
			if (parentNode.isTrigger()) 
				parentNode = (UDTriggerTreeNode) parentNode.getParent();
		}

		// Keep the parent id in sync with the folder it is inserted into
		if (newNode instanceof UDTrigger && parentNode!=null) {
			((UDTrigger)newNode).parentId = ((UDTrigger)parentNode).getId();
		}
	
		// Index 0 places the new node first, unsorted, ahead of the rename. A later rename through
		// treeNodesChanged re-sorts it.
		treeModel.insertNodeInto(newNode, parentNode, 0);
		renameNode(newNode);
	}
 
	/**
	 * Invokes the double-click/rename-in-place thing.
	 */
	public void renameSelectedNode() {
		
		renameNode(getSelectedNode());

	}

	
	/** Recursively flattens tree subtree and save in linked list */
	private void enumerateSubtree(LinkedList<UDTriggerTreeNode> list, final UDTriggerTreeNode root, boolean ordered) {
		// ordered=true lists each folder before its contents; false lists contents first, then the
		// folder. The children-first order lets deletion take leaves off before their folders.
		if (ordered) 
			list.add(root);

		if (root.getChildCount() > 0) {
			for (Enumeration e = root.children(); e.hasMoreElements();) {
				final UDTriggerTreeNode n = (UDTriggerTreeNode) e.nextElement();
				// Only folder children are descended into; any other node is added as a leaf even
				// if it has children.
				if (n instanceof UDTrigger && ((UDTrigger)n).isFolder())
					enumerateSubtree(list, n, ordered);
				else
					list.add(n);
			}
		}
		if (!ordered)
			list.add(root);
	}

	
	/**
	 * Utility method - sets the entire tree open.
	 */
	public void expandAll() {
		int row = 0;
	
		// getRowCount is re-read each pass because expanding a row adds rows below it, so the loop
		// reaches nested rows too.
		while (row < tree.getRowCount())
			tree.expandRow(row++);
	}
	
	/**
	 * Closes a tree node and all of its descendants.
	 * 
	 * @param current Tree node to close.
	 */
	public void collapseNode(UDTriggerTreeNode current) {
	
		UDTriggerTreeNode	node = null;
		TreePath			path = null;
	
		// First recursively close all of the current node's children...
		for (Enumeration e = current.children(); e.hasMoreElements();) {
			node = (UDTriggerTreeNode) e.nextElement();
			collapseNode(node);
			path = new TreePath(node.getPath());
			tree.collapsePath(path);
		}
		
		// Then close the current node itself.
		path = new TreePath(current.getPath());
		tree.collapsePath(path);
	}
	
	/**
	 * Convenience method closes all open tree nodes.
	 */
	public void collapseAll() {
	
		collapseNode(rootNode);
		
	}

	
	/** Flattens tree subtree and return in linked list */
	public LinkedList<UDTriggerTreeNode> enumerateSubtree(final UDTriggerTreeNode root) {
		LinkedList<UDTriggerTreeNode> list = new LinkedList<UDTriggerTreeNode>();
		enumerateSubtree(list, root, false);
		return list;
	}

	/** Flattens tree subtree and return in linked list */
	public LinkedList<UDTriggerTreeNode> enumerateSubtree(final UDTriggerTreeNode root, boolean preserveOrder) {
		LinkedList<UDTriggerTreeNode> list = new LinkedList<UDTriggerTreeNode>();
		enumerateSubtree(list, root, preserveOrder);
		return list;
	}

	public UDTriggerTreeNode removeSelectedNode() {
		UDTriggerTreeNode nodeToBeRemoved = getSelectedNode();

		if (nodeToBeRemoved == null)
			return null;

		String msg=null;

		if (!nodeToBeRemoved.isFolder()) 
			msg = "Delete program '" + nodeToBeRemoved + "'?";
		else {
			// Deleting the root only empties it; the root node itself always stays. An empty root
			// shows no prompt and returns null.
			if (nodeToBeRemoved == rootNode) {
				// an empty root has nothing to delete
				if (nodeToBeRemoved.getChildCount() > 0) {
					msg = "Delete contents of '" + nodeToBeRemoved + "'?";
					msg += "\n\nWarning! This will delete all of your folders and programs\n";
				}
			}
			else {
				msg = "Delete folder '" + nodeToBeRemoved + "'";
				if (nodeToBeRemoved.getChildCount() > 0)
					msg+= " and its contents";
				msg +="?";
			}
		}

		if (msg!=null && d2d.verifyAction(msg, "Confirm Delete")) {
			boolean triggerDeleted=false;
			synchronized(triggerMap) {

				// The list is children-first, so each node is removed after its descendants. The
				// root is skipped so the tree keeps a root.
				for (UDTriggerTreeNode n : enumerateSubtree(nodeToBeRemoved)) {
					// pull it off the map too
					if (n != rootNode) {
						if (n instanceof UDTrigger) {
							UDTrigger t = (UDTrigger) n;
							triggerMap.remove(t.getId());
							tm.tid.setDeleted(t.getId());
							tm.removeReference(t);
							// Status values are refreshed only when a program, not just a folder,
							// was deleted.
							if (t.isTrigger())
								triggerDeleted=true;
						}
						treeModel.removeNodeFromParent(n);
					}
				}
				
			}
			if (triggerDeleted)
				d2d.tsm.valuesUpdate();

			return nodeToBeRemoved;
		}

		return null;
	}

	public void addNewNode(boolean folder) {
		String newName = folder ? "New Folder" : "New Program";
		UDTrigger t = new UDTrigger(newName, tm);
		// Id 0 means no id could be allocated, so nothing is added to the map or the tree.
		if (t.getId()==0) {
			System.out.println("Max triggers allocated " + d2d.tid.MAX_ID);
		}
		else {
			t.setFolder(folder);
			// Add to MAP
			triggerMap.put(t.getId(), t);

			d2d.tsm.valuesUpdate();
			addNew(t);
		}
	}

	public void addNewFolder() {
		addNewNode(true);
	}

	public void addNewTrigger() {
		addNewNode(false);
	}

	public JTree getTree() {
		return tree;
	}

	void addNode(UDTriggerTreeNode parent, UDTriggerTreeNode node) {
		if (parent == null) {
			parent = (UDTriggerTreeNode)treeModel.getRoot();
		}
		insertNodeSorted(node, parent, false);
	}

	public boolean addTrigger(UDTrigger t)
	{
		triggerMap.put(t.getId(), t);
		return true;
	}

	/**
	 * Inserts the trigger under its parent; triggers whose parent is unknown go under the root.
	 * 
	 * @param t */
	public void positionTriggerInTree(UDTrigger t)
	{
		// skip nodes that are already in the tree
		if (t.getParent() != null)
			return;

		UDTrigger parent = triggerMap.get(t.parentId);
		// Unknown parent: attach to the root
		if (t != rootNode && parent==null) {
			parent = rootNode;
			t.parentId = rootNode.id;
			t.setChanged(true);
		}

		if (parent != null) {
			try {
				insertNodeSorted(t, parent, false);
			} catch(IllegalArgumentException e) {
				// insertion failed: put it under the root instead
				t.parentId = rootNode.id;
				t.setChanged(true);
				insertNodeSorted(t, rootNode, false);
			}

		}
	}
	
	public void expandRoot() {
		// After instantiating the nodes, expand the root element
		tree.expandPath(new TreePath(rootNode));
		tree.invalidate();
	}
	public boolean replaceRootFromCollection(Collection<UDTrigger> triggers)
	{
		// A top-level folder (parentId 0) replaces the root only while the current root is missing
		// or empty, so loaded children are never orphaned.
		if (rootNode==null || rootNode.getChildCount() == 0) {

			// Search for a top-level folder to use as root
			for (UDTrigger t : triggers) {
				// NEVER add the current root !
				if (t!=rootNode && t.parentId==0) {
					if (t.isFolder())
					{
						replaceRootNode(t);
						return true;
					}
				}
			}
		}
		return false;
	}

	
	/**
	 * Populates the tree with the triggers known to the trigger manager.
	 */
	public void buildTreeFromMap() {

		Collection<UDTrigger> triggers = d2d.tm.getTriggerList();

		// check existence of and replace root
		replaceRootFromCollection(triggers);
		// load the rest
		for (UDTrigger t : triggers) {
			positionTriggerInTree(t);
		}

		expandRoot();

		d2d.tsm.valuesUpdate();
	}

	public UDTriggerTree(UDTriggerManager tm, UDTriggerUI ui) {
		this.tm = tm;
		this.ui = ui;

		// Build Tree Tree
		rootNode = new UDTrigger ("My Programs", tm);
		rootNode.setFolder(true);
		rootNode.changed = true;

		treeModel = new DefaultTreeModel( rootNode);

		treeModel.addTreeModelListener( this);

		tree = new JTree(treeModel);

		tree.setRowHeight(GUISystem.UD_TREE_ROW_HEIGHT);

		UDTriggerTreeCellRenderer cellRenderer = new UDTriggerTreeCellRenderer();
		tree.setCellRenderer(cellRenderer);
		tree.setInvokesStopCellEditing(true);

		tree.setDragEnabled(true);

		// This drop target is replaced a few lines below by the auto-scrolling one, which is given
		// this object as its listener.
		target = new DropTarget(tree, this);
		tree.setDropTarget(target);
		tree.setFocusable(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.setEditable(true);
		tree.setExpandsSelectedPaths(true);

		tree.setScrollsOnExpand(true);
		// dragging to edge causes auto scrolling
		tree.setDropTarget (new UDTreeScrollingDropTarget(ui.triggerTreeJScrollPane, tree, this));

		triggerMap = new HashMap<Integer, UDTrigger>();
		// The root is in the map from the start so children whose parentId names it find it.
		triggerMap.put(rootNode.getId(), rootNode);

		new PopupMenu(tree);
	}

	public void clearTree() {
		if (rootNode!=null) {
			// Children are detached first; replaceRootNode(null) then installs a fresh root. The
			// map is cleared afterwards, which also removes the fresh root that replaceRootNode
			// just added.
			rootNode.removeAllChildren();
			replaceRootNode(null);
		}
		triggerMap.clear();
		tm.tid.clear();
	}}
