/*
 * Records one selected tree entry as a numeric type and an address. It is built either from a live
 * tree node or from a saved node element, and toUDML writes it back in the same node element form.
 */
package com.telrenix.dashboard.widgets.tree;

import com.nanoxml.XMLElement;
import com.telrenix.ui.tree.UDTreeNodeBase;

public class SelectedDeviceListNode {
	public static int TYPE_NONE =	0;	
	public static int TYPE_ROOT =	1;
	public static int TYPE_DEVICE =	2;
	public static int TYPE_SCENE =	3;
	public static int TYPE_FOLDER =	4;
	
	private int type;
	private String address;
	
	/**
	 * A null id, as the root has, becomes the address root, which matches the key getSelectedNode
	 * uses for null.
	 */
	public SelectedDeviceListNode(UDTreeNodeBase n) {
		this.address = n.id;
		if (this.address == null)
			this.address = "root";
		
		if (n instanceof DbRootNode)
			this.type = TYPE_ROOT;
		else if (n instanceof DbDeviceNode)
			this.type = TYPE_DEVICE;
		else if (n instanceof DbSceneNode)
			this.type = TYPE_SCENE;
		else if (n instanceof DbFolderNode)
			this.type = TYPE_FOLDER;
		else
			this.type = TYPE_NONE;
	}
	
	/**
	 * Unparsable or out-of-range type values fall back to TYPE_NONE; for example, 7 or abc both
	 * give 0.
	 */
	public SelectedDeviceListNode(XMLElement e) {
		try {
			this.type = Integer.parseInt(e.getProperty("type"));
			if(this.type < SelectedDeviceListNode.TYPE_NONE || this.type > SelectedDeviceListNode.TYPE_FOLDER)
				this.type = SelectedDeviceListNode.TYPE_NONE;
		} catch (Exception ex) {
			this.type = SelectedDeviceListNode.TYPE_NONE;
		}
		
		this.address = e.getContents();
	}

	/**
	 * For type 2 and address A this gives <node type="2">A</node>; the address is inserted as it
	 * is.
	 */
	public String toUDML() {
		String res = String.format("<node type=\"%d\">%s</node>",
				type, address); 
		
		return res;		
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
