package com.telrenix.ui.tree;

import com.telrenix.common.ui.GUISystem;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base JTree for the device trees. It builds its own scroll pane and drop target, and it keeps a
 * reference to the tree model for every insert and remove.
 */
public abstract class UDTreeBase extends JTree implements DropTargetListener {

    private static final long serialVersionUID = 8203811898712132715L;
	protected JScrollPane sp = null;
	protected ActionListener menuListener = null;
	protected DefaultTreeModel treeModel = null;
	protected UDTreeNodeBase rootNode = null;
	protected UDTreeNodeBase hoveredNode = null;
	private static final int AUTOSCROLL_MARGIN = 2;

	/**
	 * Callback for when a node is clicked.
	 *
	 * @param count
	 * @param node
	 *
	 */

	public  void onTreeClick(int count, UDTreeNodeBase node) {
        
    }

	public UDTreeBase(UDTreeNodeBase rootNode) {
		this(rootNode, true);
	}
	
	/**
	 * Creates an instance of {@code UDTreeBase}.
	 *
	 * @param rootNode Root node of the tree. tree may contain any other object as child. However, it is recommended that
	 *        all children are of UDTreeNodeBase
	 */
	public UDTreeBase(UDTreeNodeBase rootNode, boolean addActionListener) {
		super(rootNode);
		// The cast holds because JTree(TreeNode) builds a DefaultTreeModel. If the model is
		// swapped before this point, the cast fails.
		treeModel = (DefaultTreeModel) getModel();
		// The root is read back from the model rather than the argument. replaceRootNode also sets
		// this field when the root is replaced.
		this.rootNode = (UDTreeNodeBase) treeModel.getRoot();

		setEditable(false);
		super.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setShowsRootHandles(true);
		setExpandsSelectedPaths(true);
		setScrollsOnExpand(true);
		setRowHeight(GUISystem.UD_TREE_ROW_HEIGHT);
		setDragEnabled(true);

		sp = new JScrollPane(this);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		setBackground(GUISystem.BACKGROUND_COLOR);
		// Drag events go to this tree's dragEnter/dragOver. The drop target scrolls the pane that
		// was created just above, so the pane has to exist first.
		setDropTarget(new AutoScrollingDropTarget(sp, this, this));
		setLargeModel(true);
		
		if ( addActionListener) {
			addListeners();
		}

	}
	
	public void addListeners() {
		PopupMenuListener menuListener = new PopupMenuListener();
		addMouseListener(menuListener);
		addKeyListener(menuListener);
	
	}

	/**
	 * Sets the menu listener for the tree. used by right click menu
	 *
	 * @param listener Listener that is invoked when the context menu item is clicked.
	 */
	public void setMenuListener(ActionListener listener) {
		menuListener = listener;
	}

	/**
	 * Replace the root node with the added node.
	 *
	 * @param addedNode The node to be replaced with.
	 */
	public void replaceRootNode(UDTreeNodeBase addedNode) {
		// The model field, the JTree model and the rootNode field are all replaced.
		treeModel = new DefaultTreeModel(addedNode);
		rootNode = addedNode;
		setModel(treeModel);
	}

	public UDTreeNodeBase getRootNode() {
		UDTreeNodeBase rootNode = (UDTreeNodeBase) getModel().getRoot();
		return rootNode;
	}

	/**
	 * Gets the scroll pane that contains the tree.
	 *
	 * @return
	 *
	 */
	public JScrollPane getScrollPane() {
		return sp;
	}

	/**
	 * Gets the currently selected node and removes it.
	 *
	 */
	public boolean removeCurrentNode() {
		final TreePath currentSelection = getSelectionPath();
		return removeNode(currentSelection);
	}

	/**
	 * removes a node from the tree.
	 *
	 */
	public boolean removeNode(UDTreeNodeBase node) {
		// The path is built from the node's own ancestry, not the current selection. A node that
		// is detached from the tree cannot be removed and returns false.
		return removeNode(new TreePath(node.getPath()));
	}
	
	private boolean removeNode(TreePath currentSelection) {
		if (currentSelection != null) {
			UDTreeNodeBase currentNode = (UDTreeNodeBase) (currentSelection.getLastPathComponent());
			MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
			// The root has no parent and is never removed. For it, and for a null path, the method
			// returns false.
			if (parent != null) {
				// The removal goes through the model so that listeners are notified and the JTree
				// repaints.
				treeModel.removeNodeFromParent(currentNode);
				return true;
			}
		}
		return false;
	}
	
	public UDTreeNodeBase renameNode(UDTreeNodeBase node) {
		// For a null node nothing is expanded or edited, and null is returned. The constructor
		// turns editing off, so startEditingAtPath only takes effect if a subclass enables it
		// again.
		TreePath sp = node==null?null:new TreePath(node.getPath());
		if ( sp != null) {
			expandPath(sp);
			scrollPathToVisible(sp);
			startEditingAtPath(sp);
		}
		return node;
	}

	/**
	 * Enters the rename mode for the currently selected node.
	 */
	public UDTreeNodeBase renameSelectedNode() {
		return renameNode(getSelectedNode());
	}

	/**
	 * Adds a child to the currently selected node.
	 *
	 * @param child The new child to be added.
	 */
	public UDTreeNodeBase addObject(UDTreeNodeBase child) {
		UDTreeNodeBase parentNode = null;
		TreePath parentPath = getSelectionPath();

		if (parentPath == null) {
			// With no selection, the child goes under the current root.
			parentNode = rootNode;
		} else {
			parentNode = (UDTreeNodeBase) (parentPath.getLastPathComponent());
		}
		return (addObject(parentNode, child, true));
	}

	/**
	 * Adds a child to the given parent node without scrolling to it.
	 *
	 * @param parent The parent node; the root node is used if null.
	 * @param child The new child to be added.
	 */
	public UDTreeNodeBase addObject(UDTreeNodeBase parent, UDTreeNodeBase child) {
		return (addObject(parent, child, false));
	}

	public UDTreeNodeBase addObject(UDTreeNodeBase parent, UDTreeNodeBase child, boolean shouldBeVisible) {

		if (child == null) {
			return (null);
		}

		if (parent == null) {
			parent = rootNode;
		}

		// It is key to invoke this on the TreeModel, and NOT
		// DefaultMutableTreeNode
		treeModel.insertNodeInto(child, parent, parent.getChildCount());

		// Make sure the user can see the lovely new node.
		if (shouldBeVisible) {
			scrollPathToVisible(new TreePath(child.getPath()));
		}
		return (child);
	}

	/**
	 * Selects and scrolls the node to visible in the tree control.
	 *
	 * @param path Editable path that will be expanded to.
	 */
	public void selectNode(TreePath path) {
		scrollPathToVisible(path);
		super.getSelectionModel().setSelectionPath(path);
	}
	
	public void selectNode(UDTreeNodeBase node) {
		selectNode(new TreePath(node.getPath()));
	}
	
	public void selectNodeNoScroll(UDTreeNodeBase node) {
		TreePath path = new TreePath(node.getPath());
		super.getSelectionModel().setSelectionPath(path);
	}

	public UDTreeNodeBase getNode(int row) {
		TreePath path = getPathForRow(row);
		if (path == null) {
			return null;
		}
		return (UDTreeNodeBase) path.getLastPathComponent();
	}

	public ArrayList<UDTreeNodeBase> getSelectedNodes() {
		int[] rows = getSelectionRows();
		ArrayList<UDTreeNodeBase> ret = new ArrayList<UDTreeNodeBase>();

		// Row indices are mapped back to nodes. Rows that no longer resolve to a path are skipped,
		// so the list can be shorter than the selection.
		for (int row: rows) {
			UDTreeNodeBase node = getNode(row);
			if ( node != null) {
				ret.add(node);
			}
		}
		return ret;
	}

	/**
	 * Gets the selected node and selects the root if there is no selection.
	 */
	public UDTreeNodeBase getSelectedNode() {
		// This getter has a side effect: it selects and scrolls to the root when nothing is
		// selected. Callers can therefore rely on a non-null result only while the root is in the
		// model.
		if ( super.getSelectionPath()==null) {
			selectNode(rootNode);
		}
		UDTreeNodeBase node = (UDTreeNodeBase) (super.getSelectionPath().getLastPathComponent());
		return node;
	}
	/**
	 * Gets the selected node, or null if there is no selection.
	 */
	public UDTreeNodeBase getSelectedNodeNoSelect() {
		TreePath currentSelection = super.getSelectionPath();
		if ( currentSelection == null) {
		    return null;
		}
		UDTreeNodeBase node = (UDTreeNodeBase) (super.getSelectionPath().getLastPathComponent());
		return node;
	}

	public abstract UDTreeNodeBase validateHoveredNode(UDTreeNodeBase hoveredNode);

	/* DnD listeners */
	/**
	 * Called when a drag or drop operation enters the scope of the drop target.
	 */
	@Override
	public  abstract void dragEnter(DropTargetDragEvent event);

	/**
	 * The hovered node is recorded before the subclass check, even if the subclass rejects it. A
	 * null return means the pointer is over no row, or over a node that is not a valid drop
	 * target.
	 */
	public UDTreeNodeBase validateHoveredNode(Point mousePos) {
		TreePath tp = getPathForLocation(mousePos.x, mousePos.y);
		if (tp == null) {
			return null;
		}
		hoveredNode = (UDTreeNodeBase) tp.getLastPathComponent();

		UDTreeNodeBase node = validateHoveredNode(hoveredNode);

		return node;
	}

	/**
	 * Handles auto scroll and accepts or rejects the drag.
	 *
	 * @param e
	 *
	 */
	@Override
	public void dragOver(DropTargetDragEvent e) {
		Point mousePos = e.getLocation();
		((AutoScrollingDropTarget) getDropTarget()).updateAutoscroll(mousePos);
		Object node = validateHoveredNode(e.getLocation());
		if (node == null) {
			e.rejectDrag();
		} else {
			e.acceptDrag(DnDConstants.ACTION_COPY);
		}
	}

	/**
	 * Gets the autoscroll insets
	 */
	public Insets getAutoscrollInsets() {
		// Each inset is the distance from the tree edge to the edge of the visible viewport, plus
		// a 2-pixel margin. For example, a tree at y=-100 in a viewport at y=0 gets a top inset of
		// 0-(-100)+2 = 102.
		Rectangle bounds = getBounds();
		Rectangle visibleRect = getParent().getBounds();
		return new Insets(visibleRect.y - bounds.y + AUTOSCROLL_MARGIN, visibleRect.x - bounds.x + AUTOSCROLL_MARGIN,
				bounds.height - visibleRect.height - visibleRect.y + bounds.y + AUTOSCROLL_MARGIN,
				bounds.width - visibleRect.width - visibleRect.x + bounds.x + AUTOSCROLL_MARGIN);
	}

	public void expandAll() {
		int row = 0;
		// The row count is read again on each pass because expanding a row adds rows. The loop
		// therefore also expands nested levels that become visible.
		while (row < getRowCount()) {
			expandRow(row);
			row++;
		}
	}

	public void expandNode(UDTreeNodeBase parentNode) {
		Enumeration children = parentNode.children();

		Object obj = null;
		UDTreeNodeBase child = null;

		// Children are expanded deepest first, and the parent's own path is expanded last.
		while (children.hasMoreElements()) {
			child = (UDTreeNodeBase) children.nextElement();
			expandNode(child);
			expandPath(new TreePath(child.getPath()));
		}

		expandPath(new TreePath(parentNode.getPath()));
	}

	public void scrollNodeToVisible(UDTreeNodeBase node) {
		super.scrollPathToVisible(new TreePath(node.getPath()));
	}

	public void collapseNode(UDTreeNodeBase parentNode) {
		Enumeration children = parentNode.children();

		Object obj = null;
		UDTreeNodeBase child = null;

		// Descendants are collapsed before their parents, so that subtrees stay collapsed when the
		// parents are later reopened.
		while (children.hasMoreElements()) {
			child = (UDTreeNodeBase) children.nextElement();
			collapseNode(child);
			collapsePath(new TreePath(child.getPath()));
		}

		collapsePath(new TreePath(parentNode.getPath()));
	}

	public void collapseAll() {
		collapseNode(rootNode);
	}

	public ArrayList<UDTreeNodeBase> getChildren(UDTreeNodeBase node) {
		ArrayList<UDTreeNodeBase> children = new ArrayList<UDTreeNodeBase>();

		for (Enumeration e = node.children(); e.hasMoreElements();) {
			children.add((UDTreeNodeBase) e.nextElement());
		}
		return children;
	}

	/**
	 * key event. to do extra processing, override this
	 *
	 */
	public boolean doKeyEvent(KeyEvent e) {
		// Key actions apply to a single node only. With several nodes selected, the listener stops
		// handling the key.
		if (getSelectedNodes() != null && getSelectedNodes().size() > 1) {
			return false;
		}

		// F2 and Delete are forwarded as node actions with the codes "RN" and "RV".
		if (e.getKeyCode() == KeyEvent.VK_F2) {
			((UDTreeNode) (getSelectedNode())).doAction("RN", getSelectedNode());

		} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			UDTreeNodeBase aNode = getSelectedNode();
			// The root of the tree, and any group marked as a root, cannot be deleted from the
			// keyboard.
			if (aNode instanceof RootNode) {
				return false;
			}
			if (aNode instanceof GroupNode) {
				if (((GroupNode) aNode).isRoot) {
					return false;
				}
			}
			((UDTreeNode) (getSelectedNode())).doAction("RV", getSelectedNode());
		} else if (e.getKeyCode() == KeyEvent.VK_F10 || e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {

			UDTreeNodeBase aNode = getSelectedNode();
			if (aNode == null) {
				return false;
			}
			// The keyboard menu is requested as if it were a single click.
			JPopupMenu menu = aNode.getMenu(1);

			// Listeners are added to the items of the menu that was just fetched. If getMenu
			// returns a menu that is reused, the same listener is attached again on each opening.
			if (menuListener != null) {
				Component[] menuComps = menu.getComponents();
				for (Component c: menuComps) {
					if (!(c instanceof JSeparator)) {
						((JMenuItem) c).addActionListener(menuListener);
					}
				}
			}

			TreePath tp = getSelectionPath();
			if (tp == null) {
				return false;
			}

			Rectangle r = getPathBounds(tp);
			// The keyboard menu is anchored at the right edge of the selected row, 10 pixels below
			// the row's top.
			showPopup(menu, r.x + r.width, r.y + 10);
		}

		return true;
	}

	/**
	 * mouse event. to do extra processing, override this
	 *
	 */
	public boolean doMouseEvent(MouseEvent e) {
		return true;
	}

	public void nodeChanged(UDTreeNodeBase node) {
		treeModel.nodeChanged(node);
	}

	public UDTreeNodeBase sortNode(UDTreeNodeBase parentNode) {
		Enumeration children = parentNode.children();
		ArrayList<UDTreeNodeBase> children_ = new ArrayList<UDTreeNodeBase>();

		UDTreeNodeBase child = null;

		for (Enumeration e = children; e.hasMoreElements();) {
			children_.add((UDTreeNodeBase) e.nextElement());
		}

		// The order comes from compareTo, which sorts by name. Nodes without a name fall into an
		// unstable order.
		Collections.sort(children_);

		for (int i = 0; i < children_.size(); i++) {
			child = children_.get(i);
			if (child.getChildCount() > 0) {
				sortNode(child);
			}
			// Inserting a node that is already a child first detaches it. The list is already in
			// sorted order, so reinserting at index i rebuilds the sorted child order. This
			// bypasses the model, and sort() reloads afterwards.
			parentNode.insert(child, i);
		}
		return parentNode;
	}

	public void sort() {
		// Structure listeners are notified by the reload after sortNode changes the children
		// directly. The first reload comes before the sort.
		treeModel.reload();
		UDTreeNodeBase childNode = getRootNode();
		childNode = sortNode(childNode);
		treeModel.reload(childNode);
	}

	public void removeAllNodes() {
		UDTreeNodeBase node = getRootNode();
		if (node == null) {
			return;
		}
		// Each child of the root is removed in turn, together with its subtree.
		while (node.getChildCount() > 0) {
			removeNode((UDTreeNodeBase) node.getChildAt(0));
		}
	}

	private class PopupMenuListener extends MouseAdapter implements KeyListener {
		@Override
		public void mousePressed(MouseEvent e) {
			if (!doMouseEvent(e)) {
				return;
			}
			// On Mac and Linux the popup trigger comes on press. On other systems it comes on
			// release. Double clicks also open the menu here.
			if (GUISystem.IS_MAC || GUISystem.IS_LINUX) {
				if (e.getClickCount() > 1 || e.isPopupTrigger()) {
					TreePath tp[] = getSelectionPaths();
					// The clicked row becomes the selection only when at most one node is already
					// selected, so an existing multi-selection is kept for the menu.
					if (tp == null || tp.length <= 1) {
						TreePath path = getPathForLocation(e.getX(), e.getY());
						((UDTreeBase) (e.getSource())).selectNode(path);
					}
					showPopup(e);
				}
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			onTreeClick(e.getClickCount(), getSelectedNode());
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!doMouseEvent(e)) {
				return;
			}
			// The press handler has already dealt with these platforms, so the menu must not open
			// a second time.
			if (GUISystem.IS_MAC || GUISystem.IS_LINUX) {
				return;
			}

			if (e.isPopupTrigger()) {
				TreePath tp[] = getSelectionPaths();
				if (tp == null || tp.length <= 1) {
					TreePath path = getPathForLocation(e.getX(), e.getY());

					((UDTreeBase) (e.getSource())).selectNode(path);
				}
				showPopup(e);
			}
		}

		@Override
		public void keyReleased(KeyEvent event) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (!doKeyEvent(e)) {
				return;
			}
		}

		@Override
		public void keyTyped(KeyEvent event) {
		}

		private void showPopup(MouseEvent e) {
			UDTreeNodeBase selN = getSelectedNode();
			if (selN == null) {
				return;
			}
			JPopupMenu menu = selN.getMenu(e.getClickCount());

			if (menuListener != null) {
				Component[] menuComps = menu.getComponents();
				for (Component c: menuComps) {
					if (!(c instanceof JSeparator)) {

						((JMenuItem) c).addActionListener(menuListener);
					}
				}
			}
			UDTreeBase.this.showPopup(menu, e.getX(), e.getY());
		}
	}

	protected void showPopup(JPopupMenu menu, int x, int y) {
		if ( menu == null)
			return;
		// shift the menu up by its approximate height unless that would go above the top
		int MAC_ROWSIZE = 13;
		int compCnt = menu.getComponentCount();
		
		y -= ( compCnt*MAC_ROWSIZE);
		if (y<0) {
			// If the menu would go above the top edge, it is shown at the original y instead.
			y = y + (compCnt*MAC_ROWSIZE);
		}

		menu.show(this, x, y);
	}

	public abstract void saveState();
	public abstract boolean restoreState();

}
