/*
 * Base for the tree's nodes. Each node holds a name and an id, an icon, and flags for menu,
 * changed, saved and selected state. It also serves itself as drag-and-drop data under one
 * tree-path flavor. toString gives the name, which the renderer shows as row text. compareTo
 * orders nodes by that name for Collections.sort.
 */
package com.telrenix.ui.tree;

import com.telrenix.common.UDUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

abstract public class UDTreeNodeBase extends DefaultMutableTreeNode implements Transferable, Comparable<UDTreeNodeBase> {

	public String name = null;
	public String id = null;
	private Icon icon = null;
	private boolean menuEnabled = true;
	private boolean isChanged = false;
	private boolean isSaved = false;
	private boolean isSelected = false;

	public boolean isNodeEnabled() {
		return true;
	}

	/**
	 * Flavor whose representation class is TreePath; flavors, returned by getTransferDataFlavors,
	 * holds only this one.
	 */
	public static DataFlavor TREE_PATH_FLAVOR = new DataFlavor(javax.swing.tree.TreePath.class, "Tree Path");
	DataFlavor[] flavors = { TREE_PATH_FLAVOR };

	/**
	 * Static fields, so one node and one clipboard value are shared by the whole process.
	 */
	public static class ClipBoard {
		public static UDTreeNodeBase node = null;
		public static Object clipBoard = null;
	}

	public UDTreeNodeBase(String name, String id) {
		super();
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public void setID(String theValue) {
		id = theValue;
	}

	/**
	 * True when both name and id match by UDUtil.isEqual. The parameter type makes this an
	 * overload, so calls typed as Object use identity. A null argument throws.
	 */
	public boolean equals(UDTreeNodeBase anotherNode) {
		if (UDUtil.isEqual(name, anotherNode.name) && UDUtil.isEqual(id, anotherNode.id)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setMenuEnabled(boolean enabled) {
		this.menuEnabled = enabled;
	}

	public boolean isMenuEnabled() {
		return this.menuEnabled;
	}

	public abstract JPopupMenu getMenu(int clickCount);
	
	public JPopupMenu getMenu(int clickCount, UDTreeBase tree) {
	    return null;
	}

	
    public boolean isChanged() {
	    return isChanged;
    }

	
    public void setChanged(boolean isChanged) {
	    this.isChanged = isChanged;
    }

	@Override
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Any flavor whose representation class is TreePath is accepted, not only
		// TREE_PATH_FLAVOR.
		if (flavor.getRepresentationClass() == TreePath.class) {
			return true;
		}
		return false;
	}

	@Override
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// The node itself is returned as the transfer data.
		if (isDataFlavorSupported(flavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public int compareTo(UDTreeNodeBase other) {
		// If either name is null, the result is -1 either way, e.g. null against "a" and "a"
		// against null both give -1.
		int ret = -1;
		if (other == this) { return 0; }

		if (name == null || other.name == null) { return ret; }

		// Otherwise String order applies, e.g. "Zed" before "alpha", since uppercase sorts first.
		if (name.equals(other.name)) {
			ret = 0;
		} else {
			ret = name.compareTo(other.name);
		}

		return ret;
	}

	public boolean isSaved() {
		return this.isSaved;
	}

	public void setSaved(boolean state) {
		this.isSaved = state;
	}

	public void setSelected(boolean state) {
		this.isSelected = state;
	}

	public boolean isSelected() {
		return this.isSelected;
	}
}
